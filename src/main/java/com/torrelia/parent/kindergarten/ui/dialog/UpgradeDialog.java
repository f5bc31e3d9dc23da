/*
 * Shows an upgrade prompt whose title and text come from an UpgradeEntity, and drives the APK
 * download and install from its two buttons. Confirm installs an APK that is already on disk when
 * it is complete and signed like the running app. Otherwise confirm starts UpgradeService to
 * download in the background. Cancel, when on Wi-Fi, starts a quiet DownloadService download into
 * NativeFileManager.ApkPath, so a later confirm can install the file. Call setUpgradeEntity and
 * setVersion before show, because the listeners and the file name read those fields.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.entity.DownloadConfig;
import com.torrelia.parent.kindergarten.model.entity.UpgradeEntity;
import com.torrelia.parent.kindergarten.service.DownloadService;
import com.torrelia.parent.kindergarten.service.UpgradeService;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.NetworkUtils;
import com.torrelia.parent.kindergarten.utils.ToastUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.io.File;
import java.util.Arrays;

public class UpgradeDialog extends BaseDialog {

	private TextView upgrade_title;
	private TextView upgrade_content;
	private ImageButton upgrade_ok;
	private ImageButton upgrade_cancel;
	/**
	 * When this is null, the confirm button gets no listener and cancel only dismisses.
	 */
	private UpgradeEntity upgradeEntity;
	private View v;
	/**
	 * Forms the cached file name "youxint_" + version + ".apk". A null value becomes the text
	 * "null" in that name.
	 */
	private String version;
	private Activity activity;
	
	public void setUpgradeEntity(UpgradeEntity upgradeEntity) {
		this.upgradeEntity = upgradeEntity;
	}
	
	public void setVersion(String version){
		this.version = version;
	}

	public UpgradeDialog(Activity context) {
		super(context);
		this.activity = context;
	}

	@Override
	public View onCreateView() {
		// Scales the dialog width to 0.9 of the base width before inflating the layout.
		widthScale(0.9f);
		v = View.inflate(getContext(), R.layout.upgrade_layout, null);
		upgrade_title = (TextView) v.findViewById(R.id.upgrade_title);
		upgrade_content = (TextView) v.findViewById(R.id.upgrade_content);
		upgrade_ok = (ImageButton) v.findViewById(R.id.upgrade_ok);
		upgrade_cancel = (ImageButton) v.findViewById(R.id.upgrade_cancel);
		return v;
	}

	@Override
	public boolean setUiBeforShow() {

		if (upgradeEntity != null) {
			upgrade_title.setText(upgradeEntity.title);
			upgrade_content.setText(upgradeEntity.content);
			upgrade_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks run in order: SD card, then a non-empty URL, then network. An empty
					// URL shows no message and simply falls through to dismiss.
					if(Utils.isHaveSDcard()){
						if(!TextUtils.isEmpty(upgradeEntity.url)){
							//进入升级服务
							if(Utils.isNetworkConnected(getContext())){
								// Passing false only looks for a finished file and never starts a
								// download from here.
								File file = doDownloadApkInWifi(upgradeEntity.url, false);
								// Installs directly only when the cached file is at least 16 MiB
								// (16*1024*1024 = 16,777,216 bytes) and carries this app's package
								// name and signatures; any failed check falls back to the service
								// download.
								if(file!=null && file.exists() && file.length()>=16*1024*1024 && activity != null && isSignedAsInstalledApp(file)){
									Uri uri = Uri.fromFile(file); 
									Intent installIntent = new Intent(Intent.ACTION_VIEW);
									// NEW_TASK is set on the install intent before it is started
									// from the activity.
									installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
									activity.startActivity(installIntent);
								}else{
									// The service receives the entity's own version, while the
									// cached file name uses the version field set through
									// setVersion.
									Intent upgrade = new Intent(context, UpgradeService.class);
									upgrade.putExtra("url", upgradeEntity.url);
									upgrade.putExtra("version", upgradeEntity.version);
									context.startService(upgrade);
									ToastUtils.makeText(getContext(), "后台下载中，通知栏可以查看进度哦！");
								}
								
							}else{
								ToastUtils.makeText(getContext(), "当前无网络，请检查！");
							}
						}
					}else{
						ToastUtils.makeText(getContext(), "请插入sdcard后尝试下载！");
					}
					// Runs on every branch, so the dialog closes whatever the outcome of the tap.
					dismiss();
				}
			});
		}
		
		upgrade_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On Wi-Fi, cancelling still prefetches the APK so that the next prompt can
				// install it at once.
				if (upgradeEntity != null && NetworkUtils.isWifi(getContext())){
					doDownloadApkInWifi(upgradeEntity.url, true);
				}
				dismiss();
			}
		});

		return false;
	}

	/**
	 * Compares the archive's signatures with the installed package's signatures. Returns true only
	 * when the archive parses, has at least one signature, has the same package name, and its
	 * signature array equals the installed one element by element in order. A missing installed
	 * package yields false.
	 */
	private boolean isSignedAsInstalledApp(File apk) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& activity.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 返回已下载完整的APK文件，没有则返回null
	 * <p class="note">
	 * <strong>isDownload: </strong>为true且APK不存在时，启动后台下载<br>
	 */
	public File doDownloadApkInWifi(String url, boolean isDownload) {
		File fApk = new File(NativeFileManager.ApkPath, "youxint_"+version+".apk");
		// While MyApplication reports the download service as running, or without an activity, the
		// method returns null without touching the file.
		if (!MyApplication.downapkServiceRuning && activity!=null) {
			// A path that is not a regular file, or is smaller than 16 MiB, counts as incomplete.
			if (!fApk.isFile() || !fApk.exists() || fApk.length()<16*1024*1024) {
				if (isDownload) {
					File fileDiar = new File(
							NativeFileManager.ApkPath);
					// Creates the download directory first so that DownloadService can write into
					// it.
					if (!fileDiar.exists()) {
						fileDiar.mkdirs();//如果不存在,就创建
					}
					final DownloadConfig config = new DownloadConfig();
					config.url(url);
					config.dir(NativeFileManager.ApkPath);
					config.fileName("youxint_"+version+".apk");//自定义文件名
					Intent intent = new Intent(activity, DownloadService.class);
					intent.putExtra("config", config);
					activity.startService(intent);
				}
				// Returns null even after starting a download, because the file is not ready yet.
				fApk = null;
			}
		}else{
			fApk = null;
		}
		return fApk;
	}
}
