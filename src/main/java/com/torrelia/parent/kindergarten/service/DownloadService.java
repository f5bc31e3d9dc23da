/*
 * Downloads one file described by the DownloadConfig in the start intent and reports each stage as
 * a "DOWNLOADRESULT" broadcast carrying a STATUS code and, for progress, a percentage.
 * onStartCommand either cancels the current call or, when nothing is running, broadcasts START and
 * calls start. start wraps download with a callback that turns progress, success, completion and
 * errors into broadcasts, and download enqueues an OkHttp call whose body saveFile writes to disk.
 * The flags isRuning and isSuccess are shared by these callbacks to block a second start and to
 * silence late progress. An app-wide flag marks the service as running until it is destroyed.
 */
package com.torrelia.parent.kindergarten.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.entity.DownloadConfig;
import com.torrelia.parent.kindergarten.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService extends Service {
	/**
	 * Intent extra keys read by receivers of ACTION broadcasts.
	 */
	public static final String STATUS = "STATUS";
	public static final String PROGRESS = "PROGRESS";
	public static final String ALLPROGRESS = "ALLPROGRESS";
	/**
	 * 下载完成
	 */
	public static final int COMPLETE = 1;
	/**
	 * START is sent once before the request, and DOWNLOADING carries PROGRESS as a percentage from
	 * 0 to 100.
	 */
	public static final int START = 2;
	public static final int DOWNLOADING = 3;
	/**
	 * 下载失败
	 */
	public static final int ERROR = 4;

	/**
	 * SUCCESS is sent when the response arrives, before the file is written, so a receiver can see
	 * SUCCESS followed by ERROR if saving fails.
	 */
	public static final int SUCCESS = 5;

	public static final String ACTION = "DOWNLOADRESULT";
	/**
	 * getAllSize adds lengths to this set and sums it, so a length already present is counted only
	 * once.
	 */
	private HashSet<Long> allLength;
	private Call call;
	private OkHttpClient client;
	/**
	 * Fraction between 0 and 1 that was last broadcast as progress.
	 */
	private double currentProgress;
	/**
	 * Minimum gain in percentage points between progress broadcasts: from 0.10, a fraction of 0.13
	 * gains 3 points and is skipped, while 0.16 gains 6 and is sent as 16.
	 */
	private static final int UPDATE_PROGRESS_INTERVAL = 5;
	private DownloadConfig config;
	/**
	 * False while a download is under way and true after it completes; once true, progress and
	 * finish events are no longer forwarded and cancel does nothing.
	 */
	private boolean isSuccess = false;
	/**
	 * Set when START is broadcast and cleared on completion or error, so start intents arriving
	 * during a download are ignored.
	 */
	private boolean isRuning = false;
	private boolean isProgress = false;
	/**
	 * 连接超时
	 */
	public static final int Connecttime = 60;
	/**
	 * 读取超时
	 */
	public static final int readTimeout = 60;
	/**
	 * 写入超时
	 */
	public static final int writeTimeout = 60;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// init runs before super.onCreate, so the client and the length set exist before any start
		// command is handled.
		init();
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the app-wide flag that onStartCommand set when the download began.
		MyApplication.downapkServiceRuning = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Every start intent replaces config, including cancel intents and intents ignored
			// during a download, and onResponse reads this field for the destination path.
			config = (DownloadConfig) intent.getSerializableExtra("config");
			boolean isCannel = intent.getBooleanExtra("cancel", false);
			if (isCannel) {
				cancel();
			} else {
				// Only one download runs per service instance.
				if (config != null && !isRuning) {
					MyApplication.downapkServiceRuning = true;
					sendStartMessage();
					start();
				}
			}
		} else {
			// A null intent starts no work, so the service stops at once.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void init() {
		this.allLength = new HashSet<Long>();
		this.client = new OkHttpClient.Builder().connectTimeout(Connecttime, TimeUnit.SECONDS)
				.readTimeout(readTimeout, TimeUnit.SECONDS).writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
	}

	private void start() {
		download(config, new DownloadCallBack() {

			@Override
			public void onSuccess(Response response) {
				sendSuccessMessage();
			}

			@Override
			public void onError(Request request, IOException e) {
				sendErrorMessage();
			}

			@Override
			public void onUIStart(long bytesRead, long contentLength, boolean done) {

			}

			// Progress is bytesRead divided by contentLength, and a broadcast goes out only once
			// it has grown by UPDATE_PROGRESS_INTERVAL points; the progress <= 1.0 check skips
			// fractions above 100%.
			@Override
			public void onUIProgress(long bytesRead, long contentLength, boolean done) {
				if (!done) {
					double progress = (bytesRead * 1.0 / contentLength);
					if ((progress * 100) - (currentProgress * 100) >= UPDATE_PROGRESS_INTERVAL && progress <= 1.0) {
						sendProgressMessage((int) (progress * 100));
						currentProgress = progress;
					}
					L.i("progress->" + progress);
				} else {
					// A done event always reports 100 regardless of the last step sent.
					double progress = 1.0;
					sendProgressMessage((int) (progress * 100));
				}
			}

			@Override
			public void onUIFinish(long bytesRead, long contentLength, boolean done) {
				sendCompleteMessage();
			}
		});
	}

	private void sendStartMessage() {
		Intent i = new Intent(ACTION);
		i.putExtra(STATUS, START);
		sendBroadcast(i);
		// isRuning is set here, before start is called, so a second intent arriving immediately is
		// already refused.
		isRuning = true;
	}

	private void sendProgressMessage(int progress) {
		Intent i = new Intent(ACTION);
		i.putExtra(STATUS, DOWNLOADING);
		i.putExtra(PROGRESS, progress);
		sendBroadcast(i);
	}

	private void sendSuccessMessage() {
		Intent i = new Intent(ACTION);
		i.putExtra(STATUS, SUCCESS);
		sendBroadcast(i);
	}

	private void sendCompleteMessage() {
		// Marks the download finished so late progress is dropped and cancel becomes a no-op, then
		// stops the service.
		isSuccess = true;
		Intent i = new Intent(ACTION);
		i.putExtra(STATUS, COMPLETE);
		sendBroadcast(i);
		isRuning = false;
		stopSelf();
	}

	private void sendErrorMessage() {
		isSuccess = false;
		Intent i = new Intent(ACTION);
		i.putExtra(STATUS, ERROR);
		sendBroadcast(i);
		// Clears isRuning before stopping, so an error leaves no running state behind.
		isRuning = false;
		stopSelf();
	}

	private void download(DownloadConfig downloadConfig, DownloadCallBack listener) {
		if (downloadConfig != null) {
			isSuccess = false;
			// Plain GET of the configured URL.
			final Request request = new Request.Builder().url(downloadConfig.getUrl()).get().build();
			// ProgressHelper wraps the client so reading the response body reports progress to
			// this listener, which forwards events only while isSuccess is still false.
			call = ProgressHelper.addProgressResponseListener(client, new UIProgressListener() {
				@Override
				public void onUIStart(long bytesRead, long contentLength, boolean done) {

				}

				@Override
				public void onUIProgress(long bytesRead, long contentLength, boolean done) {
					if (!isSuccess && listener != null) {
						listener.onUIProgress(bytesRead, contentLength, done);
					}
				}

				@Override
				public void onUIFinish(long bytesRead, long contentLength, boolean done) {
					if (!isSuccess && listener != null) {
						listener.onUIFinish(bytesRead, contentLength, done);
					}
				}
			}).newCall(request);
			// enqueue returns at once; the callbacks run on an OkHttp thread, not the main thread.
			call.enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// Failures are forwarded whatever isSuccess is, which ends in an ERROR
					// broadcast and stopSelf.
					if (listener != null) {
						listener.onError(request, e);
						L.i("-onFailure-->" + e.getMessage());
					}

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// A response with a non-successful HTTP code triggers neither callback, so no
					// success or error is broadcast for it.
					if (!isSuccess && listener != null && response.isSuccessful()) {
						L.i("-isSuccessful-->");
						listener.onSuccess(response);
						try {
							// Reading the body here is what drives the progress events; an
							// IOException while saving is reported as an error.
							saveFile(response, config.getDestFileDir(), config.getDestFileName());
						} catch (IOException e) {
							L.i("-saveFile-->" + e.getMessage());
							listener.onError(request, e);
						}
					}
				}
			});
		}
	}

	/**
	 * 保存下载文件
	 */
	public File saveFile(Response response, String destFileDir, String destFileName) throws IOException {
		// Creates the target directory if needed, writes the body in 2048-byte chunks to a file it
		// creates or overwrites, and returns that file; close errors on either stream are ignored
		// so the first exception is the one thrown.
		InputStream is = null;
		byte[] buf = new byte[2048];
		int len = 0;
		FileOutputStream fos = null;
		try {
			is = response.body().byteStream();
			response.body().contentLength();
			long sum = 0;
			File dir = new File(destFileDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, destFileName);
			fos = new FileOutputStream(file);
			while ((len = is.read(buf)) != -1) {
				sum += len;
				fos.write(buf, 0, len);
			}
			fos.flush();
			return file;

		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
	}

	private void cancel() {
		// Cancels only when a call exists and has not completed, then stops the service without
		// broadcasting any status.
		if (call != null && !isSuccess) {
			L.i("-cancel-->");
			call.cancel();
			stopSelf();
		}

	}

	/**
	 * Adds the given length to the set and returns the sum of all distinct lengths stored so far.
	 */
	private long getAllSize(long progress) {
		long allSize = 0;
		allLength.add(progress);
		Iterator<Long> iterator = allLength.iterator();
		while (iterator.hasNext()) {
			allSize += iterator.next();
		}
		return allSize;
	}

	protected class DownloadParams {
		public DownloadParams() {
		}
	}

	/**
	 * Returns the first known extension, in the order checked, that the name contains; it is used
	 * only when the name also ends with it, otherwise "jpg" stays, so "a.jpg.png" gives "jpg" and
	 * png is never tested. Empty or null names also give "jpg".
	 */
	public String getExtensionName(String filename) {
		String extension = "jpg";
		String JPEG = "JPEG";
		String PNG = "PNG";
		String png = "png";
		String jpeg = "jpeg";
		String jpg = "jpg";
		String gp3 = "3gp";
		String MP4 = "MP4";
		String mp4 = "mp4";
		if (!TextUtils.isEmpty(filename)) {
			if (filename.contains(jpg)) {
				if (filename.endsWith(jpg)) {
					extension = jpg;
				}
			} else if (filename.contains(jpeg)) {
				if (filename.endsWith(jpeg)) {
					extension = jpeg;
				}
			} else if (filename.contains(png)) {
				if (filename.endsWith(png)) {
					extension = png;
				}
			} else if (filename.contains(PNG)) {
				if (filename.endsWith(PNG)) {
					extension = PNG;
				}
			} else if (filename.contains(JPEG)) {
				if (filename.endsWith(JPEG)) {
					extension = JPEG;
				}
			} else if (filename.contains(MP4)) {
				if (filename.endsWith(MP4)) {
					extension = MP4;
				}
			} else if (filename.contains(mp4)) {
				if (filename.endsWith(mp4)) {
					extension = mp4;
				}
			} else if (filename.contains(gp3)) {
				if (filename.endsWith(gp3)) {
					extension = gp3;
				}
			}
		}
		return extension;
	}

	/**
	 * Removes the matched extension plus the character before it, such as "photo.png" of length 9
	 * giving substring(0, 5), which is "photo". It uses the same contains-then-endsWith rule, so
	 * an unmatched name comes back unchanged.
	 */
	private String getFileName(String filename) {
		String result = filename;
		String JPEG = "JPEG";
		String PNG = "PNG";
		String png = "png";
		String jpeg = "jpeg";
		String jpg = "jpg";
		String gp3 = "3gp";
		String MP4 = "MP4";
		String mp4 = "mp4";
		if (!TextUtils.isEmpty(filename)) {
			if (filename.contains(jpg)) {
				if (filename.endsWith(jpg)) {
					result = filename.substring(0, filename.length() - jpg.length() - 1);
				}
			} else if (filename.contains(jpeg)) {
				if (filename.endsWith(jpeg)) {
					result = filename.substring(0, filename.length() - jpeg.length() - 1);
				}
			} else if (filename.contains(png)) {
				if (filename.endsWith(png)) {
					result = filename.substring(0, filename.length() - png.length() - 1);
				}
			} else if (filename.contains(PNG)) {
				if (filename.endsWith(PNG)) {
					result = filename.substring(0, filename.length() - PNG.length() - 1);
				}
			} else if (filename.contains(JPEG)) {
				if (filename.endsWith(JPEG)) {
					result = filename.substring(0, filename.length() - JPEG.length() - 1);
				}
			} else if (filename.contains(mp4)) {
				if (filename.endsWith(mp4)) {
					result = filename.substring(0, filename.length() - mp4.length() - 1);
				}
			} else if (filename.contains(MP4)) {
				if (filename.endsWith(MP4)) {
					result = filename.substring(0, filename.length() - MP4.length() - 1);
				}
			} else if (filename.contains(gp3)) {
				if (filename.endsWith(gp3)) {
					result = filename.substring(0, filename.length() - gp3.length() - 1);
				}
			}
		}
		return result;
	}
}
