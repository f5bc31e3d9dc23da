/*
 * Shows the app version and checks the server for a newer release. When one is offered, it
 * downloads the APK with a progress dialog and launches the installer. checklastVersion sends a
 * request through loadDateFromNet and parses the "info" object into a VersionInfo. MyAlerDialogtip
 * asks the user to confirm, then configures the shared downloadManager, whose callbacks update pd
 * and install the file on completion. The screen also hosts an image grid: adding opens resource
 * selection, results replace the list, and deleting removes a path. downloadManager is created in
 * onCreate and released in onDestroy.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.model.entity.DownloadConfig;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VersionInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SelectImageGridAdapter;
import com.torrelia.parent.kindergarten.utils.DownloadManager;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AboutActivity extends BaseTitleActivity {
	private static final String TEST = "http://imgsrc.baidu.com/forum/pic/item/0a184134970a304e4be9c714d1c8a786c8175c18.jpg";
	/**
	 * Downloads go to the "hy" folder under external storage. The trailing slash lets a file name
	 * be appended directly.
	 */
	private static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hy/";
	private TextView tvVersionName;
	private TextView tvCheckUpdate;
	private RelativeLayout rlCheckUpdate;
	private DownloadManager downloadManager;
	private DownloadConfig downloadConfig;
	/**
	 * A new dialog is created at each download start. The callbacks check for null because pd is
	 * unset until onStart runs.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.about_layout);
		downloadManager = new DownloadManager(this);
		downloadConfig = new DownloadConfig();
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (downloadManager != null) {
			downloadManager.onDestory();
		}
	}

	private GridView gridView;
	private SelectImageGridAdapter adapter;
	private List<String> datas;

	private void initData() {
		datas = new ArrayList<String>();
	}

	private void initView() {
		setTitleShow(true, false);
		setTitleText(getString(R.string.about_yuanding));
		findViews();
		tvVersionName.setText("幼信通 " + pre.getVersionName());
		registerListener();
	}

	private void registerListener() {
		rlCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		tvCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				checklastVersion();
			}
		});
	}

	private void findViews() {
		tvVersionName = (TextView) findViewById(R.id.tv_about_versionname);
		tvCheckUpdate = (TextView) findViewById(R.id.tv_check_update);
		rlCheckUpdate = (RelativeLayout) findViewById(R.id.rl_about_checkupdate);

		gridView = (GridView) findViewById(R.id.grid_view);
		// The adapter starts with the empty datas list. After onPictureSelectResults, datas and
		// the adapter share the list only because the new list is also passed to setDatas.
		adapter = new SelectImageGridAdapter(this, datas);
		adapter.setCanAdd(true);
		adapter.setCanDelete(true);
		adapter.setPreviewListener(new SelectImageGridAdapter.OnPreviewListener() {
			@Override
			public void onPreview(View v, int position, List<String> paths) {

			}
		});
		adapter.setAddPicListener(new SelectImageGridAdapter.OnAddPicListener() {
			@Override
			public void onAdd(View v) {
				Builder builder = new Builder().num(10);
				// The chosen resources come back in onPictureSelectResults.
				selectResource(builder);
			}
		});
		adapter.setOnDeleteListener(new SelectImageGridAdapter.OnDeleteListener() {

			@Override
			public void onDelete(View v, int position, String path) {
				// remove(Object) drops the first matching path, so a duplicate path keeps its
				// later copies.
				datas.remove(path);
				adapter.notifyDataSetChanged();
			}
		});
		gridView.setAdapter(adapter);
	}

	/**
	 * 检查最新版本
	 */
	public void checklastVersion() {

		String url = "personalUpgradedApp.action";

		// Adds no request parameters or extra settings.
		ParamsListener listener = new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {

			}
		};

		WebService.CallBack callBack = new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				JsonObject upgraded = GUtils.getAsJsonObject(result, "info");
				VersionInfo info = new VersionInfo();
				info.content = GUtils.getString(upgraded, "content");
				info.url = GUtils.getString(upgraded, "url");
				info.version = GUtils.getString(upgraded, "version");
				info.isugraded = GUtils.getString(upgraded, "isupgraded");
				info.version = GUtils.getString(upgraded, "version");

				// The prompt appears only when "isupgraded" is present and not "0". For example,
				// "1" opens the dialog with the content and url, while an empty or missing value
				// shows a toast.
				if (info == null || TextUtils.isEmpty(info.isugraded) || info.isugraded.equals("0")) {
					base.toast("当前已经是最新版本");
				} else {
					MyAlerDialogtip(info.content, info.url);
				}
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		};
		loadDateFromNet(url, listener, callBack);
	}

	@SuppressLint("InflateParams")
	private void MyAlerDialogtip(String tip, final String url) {
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		if (!builder.isShowing()) {
			// setContentView below runs after show(), replacing the default alert layout, so the
			// view lookups must come after it.
			builder.show();
		}

		// Back and outside taps cannot close the dialog, so the user must pick one of the two
		// buttons.
		builder.setCancelable(false);
		builder.setView(null, 0, 0, 0, 0);
		builder.setContentView(R.layout.popwindow_alerdialog);
		builder.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView tipTextView = (TextView) builder.findViewById(R.id.id_alter_title);
		Button cancelButton = (Button) builder.findViewById(R.id.id_alter_cancel);
		Button okButton = (Button) builder.findViewById(R.id.id_alter_ok);
		tipTextView.setText(tip);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				builder.dismiss();
				// Chained setters fill the shared downloadConfig with the url, DIR and a fixed
				// file name, so each download reuses the same target name.
				downloadManager.setConfig(downloadConfig.url(url).dir(DIR).fileName("abc"));

				downloadManager.setCallback(new DownloadManager.CallBack() {

					@Override
					public void onStart() {
						Log.d("TAG", "onStart");
						showProgressDialog();
					}

					@Override
					public void onDownloading(int progress) {
						Log.d("TAG", "progress=" + progress);
						if (pd != null) {
							// Progress values map onto the 0..100 range set by setMax(100).
							pd.setProgress(progress);
						}
					}

					@Override
					public void onComplete() {
						Log.d("TAG", "onComplete");
						if (pd != null) {
							pd.dismiss();
							// Installs only if onStart created the dialog. The path is the
							// config's directory plus file name, e.g. DIR followed by "abc".
							installApk(downloadConfig.getDestFileDir() + downloadConfig.getDestFileName());
						}
					}

					@Override
					public void onError() {
						Log.d("TAG", "onError");
						if (pd != null) {
							pd.dismiss();
						}
					}
				});
				downloadManager.start();
			}
		});
	}

	private void showProgressDialog() {
		pd = new ProgressDialog(this);
		pd.setTitle("软件更新");
		pd.setMax(100);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.setProgress(0);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog's only button stops the download, since cancel and outside touch are
		// disabled.
		pd.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (downloadManager != null) {
					downloadManager.cancel();
				}
			}
		});
		pd.show();
	}

	/**
	 * 下载完毕后自动安装apk
	 *
	 * @param filePath
	 *            下载文件的完整路径
	 */
	private void installApk(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行动作
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
		super.onPictureSelectResults(photoList, extras);
		// Replaces the whole list with the new selection, so earlier picks do not accumulate.
		datas = ResourceEntity.getPathListFormResource(photoList);
		// When exactly five paths come back, the add tile is turned off.
		if (datas.size() == 5) {
			adapter.setCanAdd(false);
			adapter.notifyDataSetChanged();
		}
		adapter.setDatas(datas);
		adapter.notifyDataSetChanged();

	}
}
