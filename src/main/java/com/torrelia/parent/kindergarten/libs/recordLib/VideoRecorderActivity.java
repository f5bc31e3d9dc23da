/*
 * Full-screen video capture screen. It reads a capture configuration and an output name from the
 * launching intent, then builds a VideoRecorder over the SurfaceView's holder. The recorder's
 * callbacks switch the controls between the preview, recording and stopped states. While the
 * shared isRecording flag stays true, a background thread posts the elapsed milliseconds once a
 * second to a main-thread Handler that shows them as mm:ss. On confirm, the recorder is released
 * and the file path is returned as the result. Each resulting resource is then filled in,
 * registered with TManager, announced to the media scanner and posted on EventBus.
 */
package com.torrelia.parent.kindergarten.libs.recordLib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.TManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Video;
import com.torrelia.parent.kindergarten.libs.recordLib.camera.CameraWrapper;
import com.torrelia.parent.kindergarten.libs.recordLib.camera.NativeCamera;
import com.torrelia.parent.kindergarten.libs.recordLib.configuration.CaptureConfiguration;
import com.torrelia.parent.kindergarten.libs.recordLib.recorder.AlreadyUsedException;
import com.torrelia.parent.kindergarten.libs.recordLib.recorder.VideoRecorder;
import com.torrelia.parent.kindergarten.libs.recordLib.recorder.VideoRecorderInterface;
import com.torrelia.parent.kindergarten.model.eventbus.EvbResResultMessage;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class VideoRecorderActivity extends Activity implements
		VideoRecorderInterface, View.OnClickListener {
	/**
	 * Intent extra keys. CONFIG carries the parcelable CaptureConfiguration. EXTRA_OUTPUT_FILENAME
	 * carries the output name in the launching intent and the full file path in the result intent.
	 */
	public static final String CONFIG = "CONFIG";
	public static final String EXTRA_OUTPUT_FILENAME = "EXTRA_OUTPUT_FILENAME";
	private CaptureConfiguration config;
	private VideoFile mVideoFile = null;
	private VideoRecorder recorder;

	private SurfaceView id_record_video_sv;
	private ImageButton id_record_btn;
	private TextView id_record_control_retry;
	private TextView id_record_control_ok;

	private ImageView record_back;
	private ImageView record_time_point;
	private TextView record_time;
	private TextView record_maxtime;
	private Handler handler;
	private TimerThread timerThread;
	/**
	 * Written on the UI thread by startTimmer and pauseTimmer and read by TimerThread's loop,
	 * which exits at its next check after the flag turns false.
	 */
	private boolean isRecording = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_record_video);
		initView();
		initConfig(id_record_video_sv.getHolder());
		// Built after initConfig on the thread running onCreate. Messages with what 100 carry the
		// elapsed milliseconds as a Long. Zero is skipped, so the label keeps its reset text, and
		// 65000 shows as 01:05.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == 100) {
					Long timer = (Long) msg.obj;
					if (timer > 0) {
						CharSequence sysTimeStr = DateFormat.format("mm:ss",
								timer);
						record_time.setText(sysTimeStr);
					}
				}
				return false;
			}
		});

	}

	private void initConfig(SurfaceHolder holder) {
		this.config = ((CaptureConfiguration) getIntent().getParcelableExtra(
				CONFIG));
		String output_extras = getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME);
		this.mVideoFile = new VideoFile(output_extras);
		// Without both a config and a holder no recorder is built, and releaseAllResources checks
		// for that null.
		if ((this.config != null) && (holder != null)) {
			WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display mDisplay = mWindowManager.getDefaultDisplay();
			// The camera wrapper receives the display rotation read at creation time.
			this.recorder = new VideoRecorder(this, this.config,
					this.mVideoFile, new CameraWrapper(new NativeCamera(),
							mDisplay.getRotation()), holder);
			// The preview height is the screen width times the configured width/height ratio. For
			// example, a 640x480 config on a 1080px-wide screen gives ratio = 1.333 and a view 1440px
			// tall.
			float ratio = (float) config.getVideoWidth()
					/ (float) config.getVideoHeight();
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams lp = id_record_video_sv.getLayoutParams();
			lp.height = (int) (screenWidth * ratio);
			id_record_video_sv.setLayoutParams(lp);

		}
		previewUI();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back releases the camera and closes the
		// screen, and repeats fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			releaseAllResources();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.record_back) {
			releaseAllResources();
			finish();
		} else if (v.getId() == R.id.id_record_control_retry) {
			reRecord(null);
		} else if (v.getId() == R.id.id_record_btn) {
			toggleRecord();
		} else if (v.getId() == R.id.id_record_control_ok) {
			completeRecord();
		}
	}

	private void initView() {
		record_back = (ImageView) findViewById(R.id.record_back);
		record_time_point = (ImageView) findViewById(R.id.record_time_point);
		record_time = (TextView) findViewById(R.id.record_time);
		record_maxtime = (TextView) findViewById(R.id.record_maxtime);

		id_record_video_sv = (SurfaceView) findViewById(R.id.id_record_video_sv);
		id_record_control_retry = (TextView) findViewById(R.id.id_record_control_retry);
		id_record_btn = (ImageButton) findViewById(R.id.id_record_btn);
		id_record_control_ok = (TextView) findViewById(R.id.id_record_control_ok);

		record_back.setOnClickListener(this);
		id_record_control_retry.setOnClickListener(this);
		id_record_btn.setOnClickListener(this);
		id_record_control_ok.setOnClickListener(this);
	}

	/**
	 * Idle layout: retry and confirm are hidden and the button shows the idle icon. The timer
	 * labels follow getShowTimer. A negative max duration hides the limit label; otherwise the
	 * limit is shown in whole seconds by integer division, so 15500 ms shows 15.
	 */
	private void previewUI() {
		id_record_control_retry.setVisibility(View.INVISIBLE);
		id_record_control_ok.setVisibility(View.INVISIBLE);
		id_record_btn.setImageResource(R.drawable.recordpre_icon);
		if (config.getShowTimer()) {
			record_time.setVisibility(View.VISIBLE);
			record_time_point.setVisibility(View.VISIBLE);
		} else {
			record_time.setVisibility(View.INVISIBLE);
			record_time_point.setVisibility(View.INVISIBLE);
		}
		if (config.getMaxCaptureDuration() < 0) {
			record_maxtime.setVisibility(View.INVISIBLE);
		} else {
			record_maxtime.setVisibility(View.VISIBLE);
			record_maxtime.setText("最多录制" + config.getMaxCaptureDuration()
					/ 1000 + "秒");
		}
	}

	/**
	 * After a stop, retry and confirm become available and the button returns to the idle icon.
	 */
	private void stopUI() {
		id_record_control_retry.setVisibility(View.VISIBLE);
		id_record_control_ok.setVisibility(View.VISIBLE);
		id_record_btn.setImageResource(R.drawable.recordpre_icon);
	}

	/**
	 * Reuses previewUI for label visibility and hiding retry and confirm, then swaps in the
	 * recording icon.
	 */
	private void recordingUI() {
		previewUI();
		id_record_btn.setImageResource(R.drawable.recording_icon);
	}

	@Override
	public void onRecordingStopped(String message) {
		stopUI();
		pauseTimmer();
	}

	@Override
	public void onRecordingStarted() {
		recordingUI();
		startTimmer();
	}

	/**
	 * Failures leave the UI and the timer untouched.
	 */
	@Override
	public void onRecordingFailed(String message) {

	}

	@Override
	public void onRecordingReset(String message) {
		previewUI();
		CharSequence sysTimeStr = DateFormat.format("mm:ss", 0);
		record_time.setText(sysTimeStr);
	}

	/**
	 * The recorder alternates between starting and stopping. AlreadyUsedException is only logged,
	 * so the screen stays open.
	 */
	private void toggleRecord() {
		try {
			recorder.toggleRecording();
		} catch (AlreadyUsedException e) {

			CLog.d("VideoCapture_Activity",
					"Cannot toggle recording after cleaning up all resources");
		}
	}

	/**
	 * The retry button passes a null message. Any exception from the reset is logged and
	 * swallowed.
	 */
	private void reRecord(String message) {

		try {
			recorder.resetRecording(message);
		} catch (Exception e) {
			CLog.d("VideoCapture_Activity", e.getMessage());
		}
	}

	/**
	 * The recorder is released before the file at the full path is looked up, hashed and
	 * thumbnailed. The result is set before finish so the caller receives the path.
	 */
	private void completeRecord() {
		releaseAllResources();

		Intent data = new Intent();
		data.putExtra(EXTRA_OUTPUT_FILENAME, mVideoFile.getFullPath());
		setResult(RESULT_OK, data);

		ArrayList<ResourceEntity> entities = ResourceEntity.obtainResource(
				VideoRecorderActivity.this.getContentResolver(),
				mVideoFile.getFullPath());
		sendResourceBroadCast(entities, getIntent().getStringExtra(
				"SELECTOR_RESOURCE_EXTRAS"));
		finish();
	}

	private void releaseAllResources() {
		if (recorder != null)
			recorder.releaseAllResources();
	}

	/**
	 * With the timer disabled, no thread starts and isRecording stays false.
	 */
	public void startTimmer() {
		if (config.getShowTimer()) {
			timerThread = new TimerThread();
			isRecording = true;
			timerThread.start();
		}
	}

	public void pauseTimmer() {
		isRecording = false;
	}

	public class TimerThread extends Thread {
		/**
		 * Elapsed milliseconds of the current recording, advanced only after a full one-second
		 * sleep.
		 */
		long startTime = 0;

		@Override
		public void run() {
			startTime = 0;
			// 最多计时一小时
			while (isRecording && startTime <= 3600000 && handler != null) {
				handler.obtainMessage(100, 0, 0, startTime).sendToTarget();
				try {
					Thread.sleep(1000);
					startTime = startTime + 1000;
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Copies every field onto a new Video and marks it not selected.
	 */
	private Video getVideoEntity(String path, String date, long size,
			String type, String time, String name, String thumbnail, String md5) {
		Video video = new Video();
		video.path = path;
		video.date = date;
		video.size = size;
		video.type = type;
		video.time = time;
		video.name = name;
		video.thumbnail = thumbnail;
		video.md5 = md5;
		video.isSelected = false;
		return video;
	}

	/**
	 * For each entity whose file exists, this fills in the hash, the current time as date, the
	 * size, the extension, the name and a mini video thumbnail. The thumbnail is saved under the
	 * thumbnail directory with the size plus "thumbnail" as its name, for example 204800thumbnail.
	 * On any exception, md5 becomes "-1" and the fields already set stay as they are. Every entity
	 * is still added to TManager, whether or not its file exists. A null or empty list skips
	 * everything, including the broadcast and the event.
	 */
	private void sendResourceBroadCast(ArrayList<ResourceEntity> ph, String extras) {
		if (ph != null && ph.size() > 0) {
			for (ResourceEntity photo : ph) {
				try {
					File file = new File(photo.path);
					if (file.exists()) {
						photo.md5 = MD5Util.getFileMD5(new File(photo.path));
						photo.date = "" + System.currentTimeMillis();
						photo.size = file.length();
						photo.type = StringUtils.getExtensionName(file.getName());
						photo.time = ResourceEntity.getTime(""
								+ System.currentTimeMillis());
						photo.name = file.getName();
						Bitmap thumbImg = ThumbnailUtils.createVideoThumbnail(
								photo.path, MediaStore.Images.Thumbnails.MINI_KIND);
						String thumbnail = ImageUtils.saveImageToGallery(this,
								thumbImg, NativeFileManager.getThumbnailImagePath(),
								photo.size + "thumbnail");
						photo.thumbnail = thumbnail;
					}
				} catch (Exception e) {
					photo.md5 = "-1";
				}
				TManager.addVideoToApplication(getVideoEntity(photo.path, photo.date,
						photo.size, photo.type, photo.time, photo.name,
						photo.thumbnail, photo.md5));
			}
			// 通知媒体库扫描录像目录
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(new File(NativeFileManager.getRecordVideoPath()))));
			// Subscribers receive the resource list together with the SELECTOR_RESOURCE_EXTRAS
			// value from the launching intent.
			EvbResResultMessage resResultMessage = new EvbResResultMessage();
			resResultMessage.phList = ph;
			resResultMessage.extras = extras;
			EventBus.getDefault().post(resResultMessage);
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go straight to the recorder, and its return value decides whether the event
		// counts as consumed.
		return recorder.onTouchEvent(event);
	}
}
