/*
 * Shows a camera preview on a SurfaceView, records an MPEG-4 clip through MediaRecorder and posts
 * the finished file over EventBus. The camera opens when the surface is created. A tap on the
 * record button posts a delayed start message to a Handler. The Handler prepares the recorder on
 * the unlocked camera and starts a thread that reports elapsed time every half second. The Handler
 * updates the label, marks the clip usable after 3.9 seconds and stops it past 61 seconds.
 * Stopping releases both recorder and camera, so a retry reopens the camera; confirming releases
 * everything, posts the result and finishes.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.eventbus.EvbResResultMessage;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.Bimp;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.MediaUtils;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the holder's callback in onCreate, so no camera work happens until surfaceCreated
 * runs.
 */
public class RecordVideoActivity extends BaseTitleActivity implements SurfaceHolder.Callback, PreviewCallback {

    public static final String ACTION = "com.torrelia.photo.selector";
    /**
     * 开始录制
     */
    private static final int RECMSG_START = 1;
    /**
     * 暂停录制
     */
    private static final int RECMSG_PAUSE = 2;
    /**
     * 停止录制
     */
    private static final int RECMSG_STOP = 3;

    //更新时间
    private static final int MSG_UPDATE_TIME = 0x4;

    private String roleType = null;

    private String blogType = null;

    private SurfaceHolder surfaceHolder;
    private ImageButton recdBtn;
    private ImageView record_back;
    private TextView recReBtn, recOkBtn;
    private SurfaceView recSV;//surfaceview
    private boolean isPreview = false;//是否在浏览状态
    private MediaRecorder mediaRecorder;//录制视频的类
    private Camera camera = null;
    private int rate;
    /**
     * Filled each time initCamera or initCameraFocus reads the parameters; initMedia picks the
     * recording size from it, and a null list gives 640x480.
     */
    private List<Size> supportedVideoSizes;
    private List<Size> supportedPictureSizes;
    private TextView record_time;
    // 记录开始录制的时间
    private long firstTime = 0;
    // 记录某一次暂停的时间点
    private long startPauseTime = 0;
    // 记录录制的总时长
    private long totalTime = 0;
    /**
     * True only between a successful MediaRecorder.start and the next stop or release; the timing
     * thread loops on it and the record button toggles on it.
     */
    private boolean isRecord = false;
    private Handler mHandler;
    private Runnable mTimeRunnable;
    /**
     * Recreated by initThread for every recording, because a Thread can be started only once.
     */
    Thread threadTime = null;

    /**
     * Set in onCreate and cleared when the surface is destroyed; surfaceCreated opens the camera
     * only while it is set.
     */
    private boolean flag = false;

    /**
     * Becomes true once a timing tick exceeds 3900 ms; the confirm button requires it, and each
     * start and retry clears it.
     */
    private boolean isCanUse = false;

    /**
     * On a successful focus this clears any one-shot preview callback; a failed focus changes
     * nothing.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {
            if (autoFocusSuccess) {
                camera.setOneShotPreviewCallback(null);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private void initHander() {
        // Work is done in dispatchMessage on the thread that created the Handler, here the main
        // thread because initHander runs from onCreate, so the timing thread can safely drive UI
        // changes through it.
        mHandler = new Handler() {

            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case RECMSG_START://开始录制
                        // startRecord sets isRecord only when the recorder really started, so the
                        // timing thread runs only for a live recording.
                        startRecord();
                        if (isRecord) {
                            initThread();
                            threadTime.start();
                        }
                        break;
                    case RECMSG_PAUSE://暂停
                        // A pause that arrives after the recording has already stopped, for
                        // example after the 61-second limit, is ignored.
                        if (isRecord)
                            stopRecord();
                        break;
                    case MSG_UPDATE_TIME://更新时间
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // Milliseconds since firstTime; for example, 61500 just after a minute
                            // takes the branch below.
                            long getProTime = bundle.getLong("prostime");
                            //超过61秒自动完成录制
                            if (getProTime > 61000) {
                                // The stop time is stamped here because stopRecord computes
                                // totalTime from startPauseTime; returning skips the label update.
                                startPauseTime = System.currentTimeMillis();
                                stopRecord();
                                return;
                            }
                            //录制时间超过3.9秒后视频才可使用
                            if (getProTime > 3900) {
                                isCanUse = true;
                            }
                            // The count is treated as a millisecond time and shown as minutes and
                            // seconds, for example 65000 as 01:05 where the zone offset is a whole
                            // number of hours.
                            CharSequence sysTimeStr = DateFormat.format("mm:ss", getProTime);
                            record_time.setText(sysTimeStr);
                        }
                        break;
                }
            }
        };
    }

    private void initThread() {
        // While isRecord is true, posts the elapsed time to mHandler every 500 ms; it exits at the
        // first check after isRecord turns false, so one more tick may still arrive.
        threadTime = new Thread() {
            public void run() {
                try {
                    long currentTime = 0;
                    while (isRecord) {
                        currentTime = System.currentTimeMillis() - firstTime;
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putLong("prostime", currentTime);
                        msg.setData(bundle);
                        msg.what = MSG_UPDATE_TIME;
                        mHandler.sendMessage(msg);
                        sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the surface callback is added, so the first surfaceCreated opens the camera.
        flag = true;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initConetntView(R.layout.activity_record_video);
        setTitleShow(true, false);
        hideTitle(true);
        setTitleText(getString(R.string.tab_menu_record_video));
        roleType = getIntent().getStringExtra("role_type");
        blogType = getIntent().getStringExtra("Blog_Type");
        recReBtn = (TextView) findViewById(R.id.id_record_control_retry);
        recOkBtn = (TextView) findViewById(R.id.id_record_control_ok);
        record_back = (ImageView) findViewById(R.id.record_back);
        record_time = (TextView) findViewById(R.id.record_time);
        recdBtn = (ImageButton) findViewById(R.id.id_record_btn);
        recSV = (SurfaceView) findViewById(R.id.id_record_video_sv);
        // Confirm and retry stay hidden until a recording stops.
        recOkBtn.setVisibility(View.GONE);
        recReBtn.setVisibility(View.GONE);
        recOkBtn.setOnClickListener(recOkOnClickListener);
        recReBtn.setOnClickListener(recReOnClickListener);
        recdBtn.setOnClickListener(recordOnClickListener);
        record_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                releaseRes();
                finish();
            }
        });
        surfaceHolder = recSV.getHolder();
        // Push buffers are what older platforms need for a camera preview surface; newer ones
        // ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        Bimp.clearData();
        initHander();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Keeps the latest holder so initCamera and initMedia attach to the current surface.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (flag) {
            surfaceHolder = holder;
            initCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Errors here are swallowed so teardown continues; for example, after stopRecord the
        // camera is null and this call throws a NullPointerException.
        try {
            surfaceHolder.addCallback(null);
            camera.setPreviewCallback(null);
        } catch (RuntimeException e) {

        }
        recSV = null;
        releaseRes();
        // Because flag is cleared and the activity finishes, leaving the screen (which destroys
        // the surface) ends recording rather than pausing it.
        flag = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void initCameraFocus() {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        supportedVideoSizes = parameters.getSupportedVideoSizes();
        supportedPictureSizes = parameters.getSupportedPictureSizes();
        rate = parameters.getPreviewFrameRate();
        parameters.setPreviewFrameRate(20);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.set("jpeg-quality", 90);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            parameters.set("rotation", 90); // 镜头角度转90度（默认摄像头是横拍）
            camera.setDisplayOrientation(90);
        } else {
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }

        List<String> fmList = parameters.getSupportedFocusModes();
        // API 14 and above use auto focus plus a one-shot autoFocus; older versions use
        // continuous-video, but only when the device lists it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.autoFocus(myAutoFocusCallback);
        } else if (fmList.contains("continuous-video")) {
            parameters.setFocusMode("continuous-video");
        }
        camera.cancelAutoFocus();
    }

    /**
     * 初始化摄像头
     */
    @SuppressLint("NewApi")
    private void initCamera() {
        try {
            // Camera.open returns the first back-facing camera, or null when there is none; then
            // nothing is set up and isPreview stays false.
            camera = Camera.open();
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                supportedVideoSizes = parameters.getSupportedVideoSizes();
                supportedPictureSizes = parameters.getSupportedPictureSizes();
                parameters.setPreviewFrameRate(20);
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.set("jpeg-quality", 95);
                // Portrait is assumed unless the device is landscape; the sensor is rotated 90
                // degrees for a portrait display.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    camera.setDisplayOrientation(90);
                } else {
                    camera.setDisplayOrientation(0);
                }

                List<String> fmList = parameters.getSupportedFocusModes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else if (fmList.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                }
                // Parameters are applied before the preview surface is attached and the preview
                // started.
                camera.setParameters(parameters);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                // Any pending focus is cancelled, and a fresh autoFocus is requested on API 14 and
                // above.
                camera.cancelAutoFocus();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    camera.autoFocus(myAutoFocusCallback);
                }
                isPreview = true;
                // Starts the 4-second refocus timer; releaseRes cancels it.
                timer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化MediaRecorder
     */
    @SuppressLint("NewApi")
    private void initMedia() {
        // When the video path is empty, the method returns without configuring the recorder, so
        // the start call in startRecord fails and its catch reports the error.
        String sdPath = MediaUtils.getVideoDefaultPath();
        if (Utils.StringIsEmpty(sdPath)) {
            base.toast("请插入SD卡");
            return;
        }
        if (camera != null) {
            try {
                // The preview is stopped and the camera unlocked so MediaRecorder can take it
                // over; failures are ignored and setup continues.
                if (isPreview) {
                    camera.stopPreview();
                }
                camera.unlock();
            } catch (Exception e) {

            }
            // An existing recorder is reset, which returns it to the idle state that
            // setAudioSource requires.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            } else {
                mediaRecorder.reset();
            }
            // MediaRecorder needs this order: camera and sources, then output format, then
            // encoders and size, with prepare last. Reordering these setters throws
            // IllegalStateException.
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频源
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//视频源
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//输出格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频格式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//视频格式  
            // The widest supported size not over 960 pixels; see getVideoSize for a traced
            // example.
            int[] size = getVideoSize(supportedVideoSizes, 960);
            L.i("w:" + size[0] + " h:" + size[1]);
            mediaRecorder.setVideoSize(size[0], size[1]);//视频录制区域大小
            mediaRecorder.setVideoFrameRate(30);
            // 1024 * 1024 = 1,048,576 bits per second.
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);//视频比特率，数值越大越清晰，花费空间也越大
            mediaRecorder.setOutputFile(sdPath);//输出文件
            // The hint is 90 even in landscape, so players rotate the clip as portrait.
            mediaRecorder.setOrientationHint(90);
            // 61000 ms matches the Handler's own cutoff; the file cap is 20 * 1,048,576 =
            // 20,971,520 bytes.
            mediaRecorder.setMaxDuration(61000);
            mediaRecorder.setMaxFileSize(1024 * 1024 * 20);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());//预览surface
            mediaRecorder.setOnErrorListener(new OnErrorListener() {

                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // reset leaves the recorder idle; it must be configured again before another
                    // start.
                    if (mr != null) {
                        try {
                            mr.reset();// You can reuse the object by going back to setAudioSource() step
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            //录制指定的时间或文件大小的回调函数  
            mediaRecorder.setOnInfoListener(new OnInfoListener() {

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                }
            });
            // An IOException, usually from the output file, releases and nulls the recorder. The
            // start that follows then throws a NullPointerException, and startRecord shows its
            // error toast.
            try {
                mediaRecorder.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                base.toast("打开SD卡失败!");
                mediaRecorder.release();
                mediaRecorder = null;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        // The result buttons are hidden and isCanUse cleared before anything can fail. isRecord
        // becomes true only after start succeeds; on failure the recorder is released and nulled
        // so the next tap builds a new one.
        isCanUse = false;
        recReBtn.setVisibility(View.GONE);
        recOkBtn.setVisibility(View.GONE);
        try {
            initMedia();
            mediaRecorder.start();
            isRecord = true;
        } catch (Exception e) {
            isRecord = false;
            base.toast("摄像头异常,请重新录制！");
            try {
                mediaRecorder.release();
            } catch (Exception e1) {
                base.toast("摄像头异常,请重新录制！");
            }
            mediaRecorder = null;
            e.printStackTrace();
        }
    }

    /**
     * 停止录制
     */
    private void stopRecord() {
        // Example: a stop at 3500 ms elapsed. The last tick saw at most 3500, so isCanUse is false
        // and this warning shows. totalTime is 3500, over 3000, so confirm is enabled below, but
        // its click still refuses because isCanUse is false.
        if (!isCanUse) {
            base.toast("录制时间必须大于3秒");
        }
        recReBtn.setVisibility(View.VISIBLE);
        recOkBtn.setVisibility(View.VISIBLE);
        try {
            if (mediaRecorder != null) {
                // The recorder is stopped and released before the camera it holds is released.
                releaseRecord();
                isRecord = false;
                mHandler.removeCallbacks(mTimeRunnable);
                stopPreview();
                // Camera is released here, so a retry must reopen it through initCamera.
                camera.release();
                camera = null;
                // The record button stays disabled until the retry button enables it again.
                recdBtn.setEnabled(false);
                // startPauseTime comes from the stop tap or from the 61-second cutoff in the
                // Handler.
                totalTime = startPauseTime - firstTime;
                if (totalTime <= 3000) {
                    base.toast("录制时间太短!");
                    recOkBtn.setEnabled(false);
                } else {
                    recOkBtn.setEnabled(true);
                }
                recReBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            base.toast("摄像头异常,请重新录制！");
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    private void releaseRes() {
        // Recorder first, since it holds the unlocked camera, then the camera, then the refocus
        // timer.
        releaseRecord();
        isRecord = false;
        freeCameraResource(); 
        timer.cancel();
    }


    /**
     * 开始预览
     */
    private void startPreview() {
        // isPreview keeps repeated calls from starting twice. In the retry handler the camera is
        // already null, so this does nothing and initCamera starts the preview instead.
        if (!isPreview && camera != null) {
            isPreview = true;
            camera.startPreview();
        }

    }

    private void stopPreview() {
        if (isPreview && camera != null) {
            isPreview = false;
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
    }

    private final OnClickListener recordOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only a warning; the tap is still processed below.
            if (camera == null) {
                base.toast("摄像头没有初始化");
            }
            if (isRecord) {
                ((ImageButton) v).setImageResource(R.drawable.recordpre_icon);
                // Pending start and pause messages are cleared so rapid taps do not queue both.
                mHandler.removeMessages(RECMSG_START);
                mHandler.removeMessages(RECMSG_PAUSE);
                // Under 3000 ms the pause is posted with a 10 ms delay, otherwise at once; either
                // way the Handler calls stopRecord, which flags the short clip.
                startPauseTime = System.currentTimeMillis();
                if (startPauseTime - firstTime < 3000) {
                    //录制时间大于3秒才允许暂停,否则延迟发送暂停请求
                    mHandler.sendEmptyMessageDelayed(RECMSG_PAUSE, 10);
                } else {
                    mHandler.sendEmptyMessage(RECMSG_PAUSE);
                }
            } else {
                ((ImageButton) v).setImageResource(R.drawable.recording_icon);
                // firstTime is stamped at the tap, but recording starts about 300 ms later, so
                // elapsed time includes that delay.
                firstTime = System.currentTimeMillis();// 获取开始录制的时间
                mHandler.removeMessages(RECMSG_START);
                mHandler.removeMessages(RECMSG_PAUSE);
                mHandler.sendEmptyMessageDelayed(RECMSG_START, 300);
            }
        }
    };
    //录制成功点击
    private final OnClickListener recOkOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isCanUse) {
                // Disabled first so a second tap cannot send twice. The recorder and camera are
                // released before the file at the video path is read and posted.
                v.setEnabled(false);
                String path = MediaUtils.getVideoDefaultPath();
                releaseRes();
                sendResourceBroadCast(ResourceEntity.obtainResource(getContentResolver(), path), getIntent().getStringExtra("SELECTOR_RESOURCE_EXTRAS"));
            } else {
                base.toast("视频长度必须大于3秒");
            }
        }
    };
    //重新录制点击
    private final OnClickListener recReOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Camera was released in stopRecord, so initCamera reopens it and restarts the
            // preview. initMedia then prepares a recorder, which startRecord later resets and
            // configures again.
            isCanUse = false;
            startPreview();
            recdBtn.setEnabled(true);
            record_time.setText(getString(R.string.text_time_zero));
            initCamera();
            initMedia();
            recOkBtn.setEnabled(true);
            recReBtn.setVisibility(View.GONE);
            recOkBtn.setVisibility(View.GONE);
        }
    };

    /**
     * Ticks every 4000 ms for up to one hour.
     */
    CountDownTimer timer = new CountDownTimer(3600000, 4000) {

        // 每4秒调用一次，录制中时重新对焦
        @Override
        public void onTick(long millisUntilFinished) {
            if (camera != null) {
                // Refocuses only while recording; on success initCameraFocus reruns.
                if (isRecord)
                    camera.autoFocus(new AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                initCameraFocus();
                            }
                        }
                    });
            }
        }

        // 倒计时结束调用
        @Override
        public void onFinish() {
        }
    };

    /**
     * 补全资源信息并通过EventBus发送结果
     */
    private void sendResourceBroadCast(ArrayList<ResourceEntity> list, String extras) {
        // A null or empty list does nothing, and the activity does not finish.
        if (list != null && list.size() > 0) {
            for (ResourceEntity photo : list) {
                try {
                    File file = new File(photo.path);
                    if (file.exists()) {
                        // Each item whose file exists gets its hash, timestamps, size, extension
                        // and name filled in. Any exception sets md5 to "-1", leaves later fields
                        // unset, and the item is still posted.
                        photo.md5 = MD5Util.getFileMD5(new File(photo.path));
                        photo.date = "" + System.currentTimeMillis();
                        photo.size = file.length();
                        photo.type = StringUtils.getExtensionName(file.getName());
                        photo.time = ResourceEntity.getTime(System.currentTimeMillis() + "");
                        photo.name = file.getName();
                        Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(photo.path, MediaStore.Images.Thumbnails.MINI_KIND);
                        // The name argument is the byte size followed by "thumbnail", for example
                        // 1048576thumbnail.
                        String thumbnails = ImageUtils.saveImageToGallery(getLocalContext(), thumbnailBitmap, NativeFileManager.getThumbnailImagePath(), photo.size + "thumbnail");
                        photo.thumbnail = thumbnails;
                    }
                } catch (Exception e) {
                    photo.md5 = "-1";
                }
            }
            EvbResResultMessage message = new EvbResResultMessage();
            message.phList = list;
            message.extras = extras;
            EventBus.getDefault().post(message);
            // The activity finishes only after the message is posted.
            finish();
        }
    }

    /**
     * 释放摄像头资源
     */
    private void freeCameraResource() {
        if (camera != null) {
            // lock takes the camera back from the recorder before release. A failure is swallowed
            // and leaves camera non-null.
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            } catch (Exception e) {

            }

        }
    }

    /**
     * 释放录制资源
     */
    private void releaseRecord() {
        if (mediaRecorder != null) {
            // Cleared first so a failure during stop does not reach the reset listener.
            mediaRecorder.setOnErrorListener(null);
            try {
                // stop throws when nothing valid was recorded, for example right after start; that
                // is logged, and release still runs in finally.
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaRecorder.release();
            }
        }
        // Nulled even when it was already null, so later calls see no recorder.
        mediaRecorder = null;
    }

    //旧方法：从列表末尾寻找第一个宽度不超过给定宽度的尺寸
    private int[] getVideoSizeOld(List<Size> supportedVideoSizes, int hopeWidthSize) {
        // 640x480 when the list is null or no width fits; the result depends on the order the
        // camera reports sizes.
        int[] size = new int[]{640, 480};
        if (supportedVideoSizes == null) {
            return size;
        }
        for (int i = supportedVideoSizes.size() - 1; i >= 0; i--) {
            int width = supportedVideoSizes.get(i).width;
            int height = supportedVideoSizes.get(i).height;
            if (width <= hopeWidthSize) {
                size[0] = width;
                size[1] = height;
                return size;
            }
        }
        return size;
    }

    //循环寻找一个最接近给定宽度的尺寸
    private int[] getVideoSize(List<Size> supportedVideoSizes, int hopeWidthSize) {
        // Example with a target of 960 and sizes 1920x1080, 1280x720, 960x540 and 640x480. The
        // first two are too wide. 960x540 has gap 0 (less than 960) and is chosen, and 640 (gap
        // 320) cannot beat it. When no width is at most 960, the 640x480 default is returned.
        int[] size = new int[]{640, 480};//默认
        if (supportedVideoSizes == null) {
            return size;
        }
        int tempGap = hopeWidthSize;
        for (int i = 0; i < supportedVideoSizes.size(); i++) {
            Size supportSize = supportedVideoSizes.get(i);
            if (supportSize == null) {
                continue;
            }
            int width = supportSize.width;
            int height = supportSize.height;
            int gap = Math.abs(width - hopeWidthSize);
            if (width <= hopeWidthSize && tempGap > gap) {
                tempGap = gap;
                size[0] = supportSize.width;
                size[1] = supportSize.height;
            }
        }
        return size;
    }
}
