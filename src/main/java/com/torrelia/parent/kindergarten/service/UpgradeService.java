/*
 * Downloads an update APK in the background while showing its progress in a single status-bar
 * notification, then opens the system installer. onStartCommand reads the download URL and
 * version, sets the target file and notification, and starts updateRunnable on a new thread. That
 * thread calls downloadUpdateFile, which writes the file, updates the notification and posts
 * EvbProgressMessage events. The result goes back to updateHandler as a Message, so the completion
 * and failure steps run on the thread that created the service.
 */
package com.torrelia.parent.kindergarten.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.eventbus.EvbInstallMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbProgressMessage;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * app版本升级
 */
public class UpgradeService extends BaseService  {
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	private String downloadUrl = null;
	private File updateDir = null;
	private File updateFile = null;
	// 通知栏
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	// 通知栏跳转Intent
	private PendingIntent updatePendingIntent = null;
	private String version;
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下载完成
			case DOWNLOAD_COMPLETE:
				// 点击安装PendingIntent
				updateNotificationManager.cancel(notificationId);
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				startActivity(installIntent);
				// Other components learn the file name and folder of the finished APK through
				// EventBus.
				EvbInstallMessage install = new EvbInstallMessage(getdownloadApkName(version),updateDir.getPath());
				EventBus.getDefault().post(install);
				// The same install Intent is reused so that tapping the notification later opens
				// the installer again.
				updatePendingIntent = PendingIntent.getActivity(
						UpgradeService.this, 0, installIntent, 0);
				updateNotification.tickerText = "版本下载完成";
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;// 铃声和振动提醒
				updateNotification.setLatestEventInfo(UpgradeService.this,
						"版本升级", "下载完成,点击安装。", updatePendingIntent);
				updateNotificationManager.notify(notificationId,
						updateNotification);
				// 停止服务
				stopSelf();
				break;

			// 下载失败
			case DOWNLOAD_FAIL:
				// 发送通知
				updateNotification.setLatestEventInfo(UpgradeService.this,
						"版本升级", "下载出错,请稍后重试。", null);
				updateNotificationManager.notify(notificationId,
						updateNotification);
				// The service is not stopped here, so the error notification stays under the same
				// notificationId.
				NativeFileManager.clearApkPath();
				break;
			default:
				stopSelf();
				break;
			}
		}
	};
	/**
	 * One id is shared by the progress, completion and failure notifications, so each one replaces
	 * the previous entry.
	 */
	private int notificationId = 0x111;


	/**
	 * For example, version "2.1" gives "youxint_2.1.apk"; protected so subclasses can change the
	 * name or the icon.
	 */
	protected String getdownloadApkName(String version){
		return  "youxint_" + version + ".apk";
	}
	protected int getIc_launcher() {
		return R.drawable.ic_launcher;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			// 下载路径
			downloadUrl = intent.getStringExtra("url");
			version = intent.getStringExtra("version");
			// A missing "version" extra falls back to the version name that pre supplies.
			if(version == null)
				version = pre.getVersionName();
			if (Utils.StringIsNotEmpty(downloadUrl)) {
				// 创建文件
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					// The target paths are set only when external storage is mounted; if they stay
					// null, run's exists() call throws and the failure path reports DOWNLOAD_FAIL.
					updateDir = new File(NativeFileManager.ApkPath);
					updateFile = new File(updateDir.getPath(), getdownloadApkName(version));
				}

				// 创建通知
				updateNotificationManager = (NotificationManager) this
						.getSystemService(NOTIFICATION_SERVICE);
				updateNotification = new Notification();

				// 设置通知的事件消息
				updateNotification.icon = getIc_launcher(); // 通知栏图标
				updateNotification.tickerText = "版本下载"; // 通知栏标题
				updateNotification.setLatestEventInfo(this, "版本升级下载", "0%",
						null); // 通知栏内容
				updateNotificationManager.notify(notificationId,
						updateNotification); // 开始下载
				new Thread(new updateRunnable()).start();// 这个是下载的重要代码
			}
		}
		// The restart behaviour after the service is killed is whatever BaseService returns.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 线程
	 */
	class updateRunnable implements Runnable {
		/**
		 * One Message is obtained when the runnable is built and is sent at most once; its what
		 * field is set to COMPLETE first and changed to FAIL only in the catch.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = UpgradeService.DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}

				// A zero byte count sends nothing here, because downloadUpdateFile has already
				// sent DOWNLOAD_FAIL for that case.
				if (downloadUpdateFile(downloadUrl, updateFile) > 0) {
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = UpgradeService.DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 下载文件
	 * 
	 * @return 已下载的字节数
	 * @throws Exception
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		long downloadCount = 0;
		long updateCount = 0;
		long responseLength = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "android");
			httpConnection.setConnectTimeout(10 * 1000);
			httpConnection.setReadTimeout(20 * 1000);
			responseLength = httpConnection.getContentLength();
			// Only a 404 response is rejected here; the thrown exception reaches run's catch,
			// which reports DOWNLOAD_FAIL.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[1024];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				downloadCount += readsize; 
				long percent = responseLength > 0 ? downloadCount * 100 / responseLength : 0;
				// 每增长2%才更新一次通知
				if (updateCount != 0 && percent - 2 <= updateCount) {
					continue;
				}
				updateCount += 2;
				updateNotification.setLatestEventInfo(this, "版本升级下载",
						percent + "%", null);
				updateNotificationManager.notify(notificationId,
						updateNotification);
				// Progress events carry only values from 1 to 100, so the 0% update is shown in
				// the notification alone.
				if(percent >0&&percent <= 100) {
					EvbProgressMessage progressMessage = new EvbProgressMessage(percent,0);
					EventBus.getDefault().post(progressMessage);
				}
				MyApplication.isdownapk = true;
			}
			if (downloadCount <= 0) {
				Message message = updateHandler.obtainMessage();
				message.what = UpgradeService.DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		} finally {
			// The download flag is cleared on every exit, including a 404 or a read error, before
			// the streams are closed.
			MyApplication.isdownapk = false;
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return downloadCount;
	}
}
