/*
 * Shows a web page in a WebView. When the "url" extra is non-empty it loads that page straight
 * away. Otherwise loadAlbumMainTemplate asks the server for the album template, builds the page
 * address from the app server base and the user's stored data, and then loads it. In both paths
 * JavaScript is enabled, MyClient drives the progress bar, and pre.setisPhotoShow(false) is called
 * once loading starts. The back and ok buttons both only finish the activity.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

public class PhotoWebActivity extends BaseActivity {

    /**
     * Updated by MyClient as the page loads and hidden once progress reaches 100.
     */
    public ProgressBar progressBar;
    public WebView mWebView;
    public TextView  ok;
    public ImageView back;
    public TextView ad_ok;

    public int tag;
    public String title, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_layout_2);
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "幼信通";
        }
        // A non-empty url skips the template request entirely.
        url = getIntent().getStringExtra("url");
        back = (ImageView) findViewById(R.id.back);
        ok = (TextView) findViewById(R.id.ok);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mWebView = (WebView) findViewById(R.id.base_webview);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!TextUtils.isEmpty(url)) {

            WebSettings setting = mWebView.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setCacheMode(WebSettings.LOAD_NORMAL);
            // The client is set before loadUrl, so the first progress callbacks already reach the
            // bar.
            mWebView.setWebChromeClient(new MyClient());
            mWebView.loadUrl(url);
            pre.setisPhotoShow(false);
        }else {
            loadAlbumMainTemplate();//相册首页模版
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    public void loadAlbumMainTemplate() {
        // Sends no extra parameters and leaves the request settings at their defaults.
        loadDateFromNet("getAlbumMainTemplateApp.action",
                new ParamsListener() {

                    @Override
                    public void onAddParamsListener(LinkedHashMap<String, String> params) {
                    }

                    @Override
                    public void onAddIntercalateListener(WebServiceParams intercalate) {

                    }
                }, new WebService.CallBack() {

                    @Override
                    public void success(JsonObject result) {
                        GUtils.getString(result,"price","");
                        GUtils.getAsJsonArray(result,"info");
                        String productid = GUtils.getString(result,"productid","");
                        // The page address comes from getGrowthDetailsUrl, which builds it from
                        // the server base and the stored user data.
                        url =  getGrowthDetailsUrl(productid);

                        progressBar = (ProgressBar) findViewById(R.id.progressBar);
                        mWebView = (WebView) findViewById(R.id.base_webview);
                        if (!TextUtils.isEmpty(url)) {
                            WebSettings setting = mWebView.getSettings();
                            setting.setJavaScriptEnabled(true);
                            setting.setCacheMode(WebSettings.LOAD_NORMAL);
                            mWebView.setWebChromeClient(new MyClient());

                            mWebView.loadUrl(url);

                            pre.setisPhotoShow(false);

                        } else {
                            base.toast("获取不到网址！");

                        }
                    }

                    @Override
                    public void onDb(JsonObject result, WebService task) {

                    }

                    @Override
                    public void failure(String result) {
                        // Any request failure shows the "no template" toast, and nothing is
                        // loaded.
                        base.toast("暂无任何模版！");
                    }
                });
    }
    //相册数据url
    private String getGrowthDetailsUrl(String productid) {
        // For a server base S, the result is
        // S/getAlbumIntroduceApp.action?account=<userid>&imei=<imei>&output=json&businessid=<businessid>&roletype=<roletype>.
        // The values are appended without URL encoding.
        StringBuffer url = new StringBuffer();
        String header = pro.getAppServer();
        url.append(header + "/getAlbumIntroduceApp.action?");
        url.append("account="+pre.getUser().getUserid());
        url.append("&");
        url.append("imei="+pre.getPhoneImei());
        url.append("&");
        url.append("output=json");
        url.append("&");
        url.append("businessid=" + pre.getUser().getBusinessid());
        url.append("&");
        url.append("roletype=" + pre.getRoleType());
        return url.toString();
    }
    /**
     * Reports page-load progress to the bar.
     */
    public class MyClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden and the loading dialog dismissed; for example, a value of
            // 45 just sets the bar to 45. Once hidden, this code never shows the bar again for
            // later loads.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);

                base.hideLoadingDialog();

            } else {
                progressBar.setProgress(newProgress);
            }
        }
    }
}
