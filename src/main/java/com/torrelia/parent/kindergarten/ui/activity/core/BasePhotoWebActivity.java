/*
 * Shows a web page in a WebView and lets the user share it to WeChat with a thumbnail. onCreate
 * reads title, url, image and tag from the intent. When tag is 1 it asks the server for the album
 * template and builds the page URL from stored user values; otherwise it loads the intent URL
 * directly. The image loads in the background into the bitmap field. The title-bar right button
 * opens a bottom popup whose two options call shareToWeixin, which sends the request and reports
 * one share through albumStatistics. MyClient drives the progress bar.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

public class BasePhotoWebActivity extends BaseTitleActivity {

    /**
     * Created and registered in onCreate; shareToWeixin calls through it, so sharing relies on
     * onCreate having run.
     */
    private IWXAPI api;

    /**
     * Set only when the image load completes; stays null if the extra is missing or loading fails,
     * and the share button then refuses to share.
     */
    private Bitmap bitmap;

    /**
     * title falls back to a default when the extra is empty; url is replaced by the built album
     * URL when tag is 1.
     */
    public String url, title;

    /**
     * Assigned from the popup callback in showShare so the option click listeners can dismiss the
     * popup.
     */
    private PopupWindow mPopupWindow;

    /**
     * Gray overlay shown behind the share popup and hidden again when it closes.
     */
    private View bg;

    /**
     * 1 selects the server-template path; any other value, including the default 0, loads the
     * intent URL.
     */
    public int tag;
    public WebView mWebView;
    public ProgressBar progressBar;
    public TextView ad_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.base_web_layout);
        setTitleShow(true, true);
        setRightBackgroundResource(R.drawable.make_photo_share_icon);
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "幼信通";
        }
        setTitleText(title);
        url = getIntent().getStringExtra("url");
        String image = getIntent().getStringExtra("image");
        bg = findViewById(R.id.gray_bg);
        // Loading is asynchronous: only a completed load is kept, and failures and cancellations
        // are silently ignored.
        ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                bitmap = loadedImage;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        tag = getIntent().getIntExtra("tag", 0);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // On the template path the URL is not known yet, so the views are looked up and loaded
        // inside the success callback instead.
        if (tag == 1) {
            loadAlbumMainTemplate();
        } else {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            mWebView = (WebView) findViewById(R.id.base_webview);

            // With no URL nothing is loaded and only a toast is shown.
            if (!TextUtils.isEmpty(url)) {
                WebSettings setting = mWebView.getSettings();
                setting.setJavaScriptEnabled(true);// 打开js
                setting.setCacheMode(WebSettings.LOAD_NORMAL);//设置缓存模式
                mWebView.setWebChromeClient(new MyClient());
                mWebView.loadUrl(url);
            } else {
                base.toast("获取不到网址！");
            }
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Guarded because shareToWeixin scales this bitmap, which needs a non-null source.
        if (bitmap == null) {
            base.toast("暂未获取到分享图片！");
        } else {
            showShare();
        }
    }

    /**
     * flag becomes the request scene; showShare passes 0 or 1, the SDK's chat-session and timeline
     * scene values.
     */
    private void shareToWeixin(String title, String des, String url, Bitmap bitmap, int flag) {
        if (!api.isWXAppInstalled()) {
            base.toast("您还未安装微信客户端");
        } else {
            WXWebpageObject msgurl = new WXWebpageObject();
            msgurl.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = msgurl;
            msg.description = des;
            msg.title = title;
            // Fixed 120x180 size with filtering, regardless of source shape; a 600x600 image is
            // stretched to 120 wide by 180 tall.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 180, true);
            msg.setThumbImage(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = Utils.buildTransaction("img");
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
            // Reported as soon as the request is handed to WeChat, not when the user finishes
            // sharing; the -1 arguments leave out page and album counts.
            albumStatistics(-1, -1, 1);
        }
    }

    /**
     * Calls the template endpoint with no extra parameters; on success only productid is passed on
     * to build the page URL.
     */
    public void loadAlbumMainTemplate() {
        loadDateFromNet("getAlbumMainTemplateApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                GUtils.getString(result, "price", "");
                GUtils.getAsJsonArray(result, "info");
                String productid = GUtils.getString(result, "productid", "");
                url = getGrowthDetailsUrl(productid);
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                mWebView = (WebView) findViewById(R.id.base_webview);
                if (!TextUtils.isEmpty(url)) {
                    WebSettings setting = mWebView.getSettings();
                    setting.setJavaScriptEnabled(true);// 打开js
                    setting.setCacheMode(WebSettings.LOAD_NORMAL);//设置缓存模式
                    mWebView.setWebChromeClient(new MyClient());
                    mWebView.loadUrl(url);
                    // Reached only when a URL was actually loaded.
                    pre.setisPhotoShow(false);
                } else {
                    base.toast("获取不到网址！");
                }
            }

            @Override
            public void failure(String result) {
                // Every failure response shows the same no-templates toast.
                base.toast("暂无任何模版！");
            }
        });
    }

    /**
     * Joins the server base, the endpoint path and the account, imei, output=json, businessid and
     * roletype query values with "&", all taken from stored user and phone data.
     */
    private String getGrowthDetailsUrl(String productid) {
        StringBuffer url = new StringBuffer();
        String header = pro.getAppServer();
        url.append(header + "/getAlbumIntroduceApp.action?");
        url.append("account=" + pre.getUser().getUserid());
        url.append("&");
        url.append("imei=" + pre.getPhoneImei());
        url.append("&");
        url.append("output=json");
        url.append("&");
        url.append("businessid=" + pre.getUser().getBusinessid());
        url.append("&");
        url.append("roletype=" + pre.getRoleType());
        return url.toString();
    }

    /**
     * Inflates a new popup view on each call; both text views share to WeChat, differing only in
     * the scene value 0 or 1.
     */
    public void showShare() {
        View v = View.inflate(this, R.layout.show_share_layout, null);
        TextView weixin_pay_textview = (TextView) v.findViewById(R.id.weixin_pay_textview);
        TextView zhifubao_pay_textview = (TextView) v.findViewById(R.id.zhifubao_pay_textview);
        // The popup spans the screen width and wraps its content height; handle stores the window
        // so the click listeners below can dismiss it.
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                pop.showAtLocation(BasePhotoWebActivity.this.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
                // The dismiss listener hides the overlay on every dismissal, whether from an
                // option click or any other close.
                bg.setVisibility(View.VISIBLE);
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bg.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void handle(View inflaterView, PopupWindow pop) {
                mPopupWindow = pop;
            }
        });

        weixin_pay_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWeixin(title, "这里满满的都是美好", url, bitmap, 0);
                // Dismisses only after the share call, so the popup closes even when WeChat is not
                // installed.
                mPopupWindow.dismiss();
            }
        });
        zhifubao_pay_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWeixin(title, "这里满满的都是美好", url, bitmap, 1);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Negative arguments are left out of the request, so (-1, -1, 1) sends only sharenumber=1. No
     * loading dialog is shown, and the reply is ignored.
     */
    public void albumStatistics(final int pagenumber, final int albumnumber, final int sharenumber) {
        loadDateFromNet("albumStatisticsApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                if (pagenumber >= 0)
                    params.put("pagenumber", pagenumber + "");
                if (albumnumber >= 0)
                    params.put("albumnumber", albumnumber + "");
                if (sharenumber >= 0)
                    params.put("sharenumber", sharenumber + "");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Keeps the background statistics call from showing a loading dialog over the
                // screen.
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {

            }

            @Override
            public void failure(String result) {

            }
        });
    }

    /**
     * Feeds page-load progress into progressBar; window creation falls back to the default
     * behaviour.
     */
    public class MyClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden with GONE and the loading dialog closed; earlier values
            // just move the bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                base.hideLoadingDialog();
            } else {
                progressBar.setProgress(newProgress);//设置进度值
            }

        }
    }
}
