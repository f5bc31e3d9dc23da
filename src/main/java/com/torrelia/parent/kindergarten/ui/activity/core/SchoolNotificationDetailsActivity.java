/*
 * Shows one school notice in a WebView, loading the page named by the "url" extra under a
 * school-notice title with a share-style right button. An empty or missing url only raises a "no
 * content" toast, and the load is still attempted with that value.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.StringUtils;

/**
 * @描述:学校通知详情
 */
public class SchoolNotificationDetailsActivity extends BaseTitleActivity {
	WebView webview;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.webview_layout);
		initView();
	}

	private void initView() {
		setTitleShow(true,true);
		setRightBackgroundResource(R.drawable.selector_bottom_blog_share_icon);
		setTitleText(getString(R.string.school_notice));

		// The whole page comes from the "url" extra; nothing else is read from the intent.
		url = getIntent().getStringExtra("url");
		base.toast(url);
		if (StringUtils.isEmpty(url)) {
			base.toast("暂无内容");
		}


		webview = (WebView) findViewById(R.id.webview_show);
		webview.loadUrl(url);
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
		});

	}

}
