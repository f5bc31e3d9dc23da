/*
 * Shows a print template as a web page and lets the user go on to photo selection. onCreate reads
 * initParam before building the layout, because it decides whether url and name come from a
 * Temple, a FreeTemple or plain "url"/"name" extras, and the title uses name. Pressing the make
 * button first writes the chosen template's fields to the "templedata" preferences and then starts
 * GwSelectPhotoActivity with no extras, so the template reaches that screen only through those
 * preferences. MyClient tracks the page load on the progress bar.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWParentPrintPhotoEntityNew;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;

public class GWParentPrintPhotoCheckActivity extends BaseTitleActivity {

	private ProgressBar progressBar;
	private WebView wvContent;
	private Button btnMake;

	/**
	 * These default to "", but the preview branch can set them to null when extras are missing;
	 * TextUtils.isEmpty treats both the same.
	 */
	private String url = "";
	private String name = "";
	// 哪个类型页面能过来的
	private String initParam;
	private GWParentPrintPhotoEntityNew.Temple temple;// 列表页面过来
	private GWParentPrintPhotoEntityNew.FreeTemple freeTemple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			initParam = intent.getStringExtra("initParam");
			if ("temple".equals(initParam)) {
				temple = (GWParentPrintPhotoEntityNew.Temple) intent.getSerializableExtra("temple");
				if (temple != null) {
					url = temple.url;
					name = temple.name;
				}
			} else if ("freetemple".equals(initParam)) {
				freeTemple = (GWParentPrintPhotoEntityNew.FreeTemple) intent.getSerializableExtra("freetemple");
				if (freeTemple != null) {
					url = freeTemple.url;
					name = freeTemple.name;
				}
			} else if ("preview".equals(initParam)) {
				url = intent.getStringExtra("url");
				name = intent.getStringExtra("name");
			}
		}
		// Runs after the extras are read so that setTitleText gets the resolved name.
		initConetntView(R.layout.gw_parent_print_photo_check);
		setTitleShow(true, false);
		setTitleText(name);
		initView();
		initEvent();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		wvContent = (WebView) findViewById(R.id.wv_content);
		btnMake = (Button) findViewById(R.id.btn_make);
		WebSettings setting = wvContent.getSettings();
		// JavaScript is enabled, and returning false from shouldOverrideUrlLoading keeps link
		// navigation inside this WebView.
		setting.setJavaScriptEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_NORMAL);
		wvContent.setWebChromeClient(new MyClient());
		wvContent.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		if (!TextUtils.isEmpty(url)) {
			wvContent.loadUrl(url);
		} else {
			base.toast("很抱歉,地址为空");
		}
		// Preview mode hides the make button; saveTempleData writes nothing for "preview", so it
		// would have nothing to store.
		if ("preview".equals(initParam)) {
			btnMake.setVisibility(View.GONE);
		}

	}

	private void initEvent() {
		btnMake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToSelectPhoto();
			}
		});
	}

	/**
	 * 跳转选择照片页面
	 */
	private void jumpToSelectPhoto() {
		// The save must happen before the start, because the next screen gets the template only
		// through the "templedata" preferences.
		saveTempleData();
		Intent intent = new Intent(this, GwSelectPhotoActivity.class);
		startActivity(intent);

	}

	/**
	 * 保存该对象
	 */
	private void saveTempleData() {
		// Both branches write the same nine keys. "type" is "2" for list templates and "1" for
		// free templates, and "materialtype" is always "1". If the matching object is null,
		// earlier stored values stay.
		if ("temple".equals(initParam)) {
			if (temple != null) {
				SharedPreferencesUtils.putString(this, "templedata", "payprice", temple.payprice);
				SharedPreferencesUtils.putString(this, "templedata", "productid", temple.productid);
				SharedPreferencesUtils.putString(this, "templedata", "templateid", temple.templateid);
				SharedPreferencesUtils.putString(this, "templedata", "pagenum", temple.pagenum);
				SharedPreferencesUtils.putString(this, "templedata", "maximage", temple.maximage);
				SharedPreferencesUtils.putString(this, "templedata", "name", temple.name);
				SharedPreferencesUtils.putString(this, "templedata", "image", temple.image);
				SharedPreferencesUtils.putString(this, "templedata", "materialtype", "1");
				SharedPreferencesUtils.putString(this, "templedata", "type", "2");

			}

		} else if ("freetemple".equals(initParam)) {
			if (freeTemple != null) {
				SharedPreferencesUtils.putString(this, "templedata", "payprice", freeTemple.payprice);
				SharedPreferencesUtils.putString(this, "templedata", "productid", freeTemple.productid);
				SharedPreferencesUtils.putString(this, "templedata", "templateid", freeTemple.templateid);
				SharedPreferencesUtils.putString(this, "templedata", "pagenum", freeTemple.pagenum);
				SharedPreferencesUtils.putString(this, "templedata", "maximage", freeTemple.maximage);
				SharedPreferencesUtils.putString(this, "templedata", "name", freeTemple.name);
				SharedPreferencesUtils.putString(this, "templedata", "image", freeTemple.image);
				SharedPreferencesUtils.putString(this, "templedata", "materialtype", "1");
				SharedPreferencesUtils.putString(this, "templedata", "type", "1");

			}
		}

	}

	/**
	 * onCreateWindow only defers to the default behaviour; onProgressChanged drives the progress
	 * bar.
	 */
	public class MyClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
			return super.onCreateWindow(view, dialog, userGesture, resultMsg);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is hidden and the loading dialog is dismissed when base exists;
			// nothing shows the bar again for later navigations.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
				if (base != null) {
					base.hideLoadingDialog();
				}
			} else {
				progressBar.setProgress(newProgress);// 设置进度值
			}
		}
	}
}
