/*
 * Shows a bundled HTML page in a WebView, chosen by the "initParam" intent extra. "privacyPolicy"
 * loads disclaimer.html under the privacy-policy title, and "userProtocol" loads clause.html under
 * the terms-of-use title.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.webkit.WebView;

import com.torrelia.parent.kindergarten.R;

/**
 * 使用协议界面
 */
public class SystemSettingUseProtocolActivity extends BaseTitleActivity {

	private String initParm;
	private final static String URL = "http://app.example/app/agreement.jsp";
	private final static String ENCODING = "utf-8";
	private final static String MIME_TYPE = "text/html";
	private WebView wvUseProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no intent, initParm stays null and neither branch below matches.
		if (getIntent() != null) {
			initParm = getIntent().getStringExtra("initParam");
		}

		initConetntView(R.layout.syssetting_use_protocol_layout);
		initView();
		initEvent();
	}

	private void initEvent() {

	}

	private void initView() {
		setTitleShow(true, false);

		findViews();
		// Any other value sets no title text and loads no page.
		if ("privacyPolicy".equals(initParm)) {
			setTitleText(getString(R.string.privacy_policy));
			wvUseProtocol.loadUrl("file:///android_asset/disclaimer.html");
		} else if ("userProtocol".equals(initParm)) {
			setTitleText(getString(R.string.use_terms));
			wvUseProtocol.loadUrl("file:///android_asset/clause.html");
		}

	}

	private void findViews() {
		wvUseProtocol = (WebView) findViewById(R.id.wv_use_protocol);
	}

}
