/*
 * Shows a service page in a WebView, with a price and a buy button, for the GWOpenServiceEntity
 * passed in the "paymessage" extra. Tapping buy opens PayDialog; its choice goes to pay(), which
 * builds a PayMessage for PayManager. The base class reports the outcome through onPaySuccess or
 * onPayFailure, and success refreshes other screens and closes this one. Without the extra, the
 * views and PayManager are not set up.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.parent;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWOpenServiceEntity;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.pay.PayManager;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PayDialog;

public class GWParentOpenServiceActivity extends BaseTitleActivity {
    /**
     * Read from the "paymessage" extra; when it is null, pay() does nothing and no views are
     * wired.
     */
    private GWOpenServiceEntity payMessage;
    private TextView gw_main_openservice_price, gw_main_openservice_buy;
    private WebView gw_main_openservice_webview;
    private ProgressBar progressBar;
    private PayManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payMessage = (GWOpenServiceEntity) getIntent().getSerializableExtra("paymessage");
        initConetntView(R.layout.activity_gwparent_open_service);
        setTitleShow(true, false);
        setTitleText("在园特写");
        if (payMessage != null) {
            initView();
            // Created only after initView and only when the entity exists, so pay() always finds
            // it whenever payMessage is set.
            manager = new PayManager((BaseActivity) getLocalContext());
        }

    }

    /**
     * 发起支付，isZhiFuBao为true时使用支付宝
     */
    public void pay(boolean isZhiFuBao) {
        if (payMessage != null) {
            // Only a non-empty price other than "0" is sent; for example, "12.5" becomes 12.5f. A
            // non-numeric price makes Float.parseFloat throw NumberFormatException.
            if (!TextUtils.isEmpty(payMessage.price) && !payMessage.price.equals("0")) {
                PayMessage message = new PayMessage();
                message.price = Float.parseFloat(payMessage.price);
                message.payuse = "6";
                // payType is 1 for Alipay and 2 for the other choice.
                message.payType = isZhiFuBao ? 1 : 2;
                message.num = "1";
                message.name_ = "云相册服务";
                message.body_ = "云相册服务";
                manager.pay(message);
            } else {
                base.toast("没有商品价格");
            }
        }
    }

    @Override
    public void onPaySuccess(int paytype, String extDat) {
        super.onPaySuccess(paytype, extDat);
        base.toast("云相册服务购买成功");
        // Sends the "TEXIES" key with a new empty Object to the base refresh mechanism before this
        // screen closes.
        refresh("TEXIES", new Object());
        finish();
    }

    @Override
    public void onPayFailure(int paytype, String extDat) {
        super.onPayFailure(paytype, extDat);
        base.toast("云相册服务购买失败");
    }


    /**
     * 按钮点击事件
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the buy view reacts; the webview and price branches do nothing.
            if (v.getId() == R.id.gw_main_openservice_webview) {

            } else if (v.getId() == R.id.gw_main_openservice_price) {

            } else if (v.getId() == R.id.gw_main_openservice_buy) {
                PayDialog dialog = new PayDialog(getLocalContext());
                dialog.setCallBack(new PayDialog.PayCallBack() {
                    @Override
                    public void onClick(boolean isZhifubao) {
                        if (isZhifubao) {
                            pay(true);
                        } else {
                            pay(false);
                        }
                    }
                });
                dialog.show();
            }
        }
    };


    private void initView() {
        gw_main_openservice_webview = (WebView) findViewById(R.id.gw_main_openservice_webview);
        gw_main_openservice_price = (TextView) findViewById(R.id.gw_main_openservice_price);
        gw_main_openservice_buy = (TextView) findViewById(R.id.gw_main_openservice_buy);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        initWebViewSetting(gw_main_openservice_webview);
        // A price of "30" shows "￥30"; an empty price shows the no-price text.
        gw_main_openservice_price.setText(TextUtils.isEmpty(payMessage.price) ? "暂无价格" : "￥" + payMessage.price);

        // Purchase is enabled only for exactly "1". Any other value, null included, disables the
        // button and shows the end-of-term text, while the price stays visible either way.
        if ("1".equals(payMessage.isablebuy)) {
            gw_main_openservice_buy.setEnabled(true);
            gw_main_openservice_price.setTextColor(getResources().getColor(R.color.orange_btn));
            gw_main_openservice_buy.setText("立即订购");
            gw_main_openservice_price.setVisibility(View.VISIBLE);
        } else {
            gw_main_openservice_buy.setEnabled(false);
            gw_main_openservice_price.setTextColor(getResources().getColor(R.color.colorTextBlack));
            gw_main_openservice_buy.setText("该学期已结束,下学期再来吧");
            gw_main_openservice_price.setVisibility(View.VISIBLE);
        }
        // Loads only addresses beginning with "http", which also covers https; any other value
        // shows an error toast and leaves the WebView empty.
        if (!TextUtils.isEmpty(payMessage.url) && payMessage.url.startsWith("http")) {
            gw_main_openservice_webview.setWebChromeClient(new MyClient());
            gw_main_openservice_webview.loadUrl(payMessage.url);
            gw_main_openservice_webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps clicked links loading inside this WebView rather than
                    // handing them to another app.
                    return false;
                }
            });
        } else {
            base.toast("网址错误，加载失败！");
        }
        gw_main_openservice_webview.setOnClickListener(clickListener);
        gw_main_openservice_price.setOnClickListener(clickListener);
        gw_main_openservice_buy.setOnClickListener(clickListener);
    }


    private void initWebViewSetting(WebView webView) {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            // JavaScript is turned on for the loaded service page, and the cache uses the default
            // mode.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        }
    }

    public class MyClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden and the base loading dialog is closed; lower values only
            // update the bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                base.hideLoadingDialog();
            } else {
                progressBar.setProgress(newProgress);
            }
        }
    }
}
