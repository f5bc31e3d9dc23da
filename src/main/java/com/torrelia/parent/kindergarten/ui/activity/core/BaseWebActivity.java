/*
 * Hosts a WebView screen whose page, title bar, share menu and payment links all come from Intent
 * extras. onCreate reads the extras and then takes one of two paths: it loads the given url with a
 * JavaScript bridge named jsIntent, or, when tag is 1, it asks the server for an album template
 * and loads an album introduction page built from stored account data. Pages that call the bridge
 * can open native screens or start a payment through PayManager. Bridge calls act only while the
 * current page's host matches the launch url's host, and their UI work is posted to a main-looper
 * Handler. The title's right button opens WeChat share menus and report or delete server calls,
 * and payment results open a web share-and-pay screen through IntentUtils on the success or error
 * url.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.pay.PayManager;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.parent.MyDesignActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PayDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils.PopWindowCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

public class BaseWebActivity extends BaseTitleActivity {


    /**
     * Read from the tag extra in onCreate, default 0. The value 1 switches to the album-template
     * path, where the WebView is set up only after the server replies.
     */
    public int tag;
    /**
     * When this equals notice, onBack sends the BaseNotificationActivity refresh before leaving.
     */
    private String initParam;
    public String title = "";
    public String url = "";
    private boolean isShowTitle = true;
    /**
     * Decides what the title's right button does: true opens one of the share popups, while false
     * falls back to showShare, which needs the preloaded bitmap.
     */
    private boolean share = false;
    private String ntype = "";
    /**
     * Passed as the message id to the report and delete calls made from showMorePopWindow.
     */
    private String noticeid;


    /**
     * Stays null until onCreate's non-album path or the album template reply assigns it, which is
     * why every lifecycle method checks it first.
     */
    public WebView mWebView;
    public ProgressBar progressBar;

    public TextView ad_ok;

    private PopupWindow mPopupWindow;


    /**
     * Set from the isdelete extra; when true, the delete row of the notice share popup is made
     * visible.
     */
    private boolean isCanDelete = false;


    private ImageView back_icon;

    private Button btnBottom;
    /**
     * Written on the main thread by onPageStarted and read by isTrustedPage from the JavaScript
     * bridge thread, hence volatile.
     */
    private volatile String currentUrl = "";
    private boolean isShowBottomBtn = false;
    /**
     * Only the bottom button is routed here, and it starts the useProDiet request.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bottom:
                    useProDiet();
                    break;
            }
        }
    };
    /**
     * Bound to the main looper so that bridge callbacks and the share-image threads can hand
     * dialog, payment and share work back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.base_web_layout);
        setTitleShow(true, false);

        // Stays empty unless the image extra is set; a non-empty value is loaded in the background
        // into bitmap for showShare.
        String image = "";
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for absent keys, so string fields such as title and url
            // become null rather than keeping their empty defaults, while the booleans fall back
            // to the defaults given here.
            isShowTitle = intent.getBooleanExtra("isShowTitle", true);
            share = intent.getBooleanExtra("share", false);
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            image = intent.getStringExtra("image");
            initParam = intent.getStringExtra("initParam");
            noticeid = intent.getStringExtra("noticeid");
            isCanDelete = intent.getBooleanExtra("isdelete", false);
            ntype = intent.getStringExtra("ntype");
            isShowBottomBtn = intent.getBooleanExtra("isShowBottomBtn", false);
            isWebAd = intent.getBooleanExtra("iswebad",false);
            shareurl = intent.getStringExtra("shareurl");
            sharetitle = intent.getStringExtra("sharetitle");
            sharecontent = intent.getStringExtra("sharedescript");
            shareimage = intent.getStringExtra("shareimage");
            paysuccessurl = intent.getStringExtra("paysuccessurl");
            payerrorurl = intent.getStringExtra("payerrorurl");
        }
        // A null or empty share title is replaced with the app's default text before any share
        // menu can use it.
        if(TextUtils.isEmpty(sharetitle)){
            sharetitle="幼信通";
        }

        btnBottom = (Button) findViewById(R.id.btn_bottom);
        back_icon = (ImageView) findViewById(R.id.back_icon);

        // Only the isShowBottomBtn extra reveals the bottom button; useProDiet hides it again
        // after a successful request.
        if (isShowBottomBtn) {
            btnBottom.setVisibility(View.VISIBLE);
        } else {
            btnBottom.setVisibility(View.GONE);
        }

        btnBottom.setOnClickListener(clickListener);


        // With sharing on, the title bar is configured again with its second flag true and the
        // right button gets the share icon; the tap is handled in rightButtonOnClickListener.
        if (share) {
            setTitleShow(true, true);
            setRightBackgroundResource(R.drawable.base_share_icon);
        }

        // Without a title bar, the floating back icon takes over navigation: it steps back through
        // the WebView history first and closes the screen only when no history is left.
        if (!isShowTitle) {
            hideTitle(true);
            back_icon.setVisibility(View.VISIBLE);
            back_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }

                }
            });
        } else {
            back_icon.setVisibility(View.GONE);
            // A null or empty title is replaced with the app name text before it is shown.
            if (TextUtils.isEmpty(title)) {
                title = "幼信通";
            }
            setTitleText(title);

        }

        // The image is only loaded into memory. onLoadingComplete keeps it in bitmap and the other
        // callbacks leave bitmap null, so showShare only works once loading completes.
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
                    bitmap = loadedImage;


                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
        }
        tag = getIntent().getIntExtra("tag", 0);
        pro.getProperty("rolecode");
        // The WeChat API object is created and registered here, before any share path can call
        // shareToWeixin and its isWXAppInstalled check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");


        // tag 1 defers all WebView setup to the album template reply; any other value uses the url
        // extra right away.
        if (tag == 1) {
            loadAlbumMainTemplate();
        } else {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            mWebView = (WebView) findViewById(R.id.base_webview);
            if (!TextUtils.isEmpty(url)) {
                WebSettings setting = mWebView.getSettings();
                setting.setJavaScriptEnabled(true);
                // Mode 0 is WebSettings.LOAD_DEFAULT, the standard cache behaviour.
                setting.setCacheMode(0);
                mWebView.setWebChromeClient(new MyClient());
                // The bridge is registered only on this path. Pages reach the two onIntent
                // overloads through the jsIntent object, and the overloads differ by argument
                // count: three for navigation, twelve for payment.
                mWebView.addJavascriptInterface(new JavaScriptInterface(), "jsIntent");
                // Seeding currentUrl with the launch url lets isTrustedPage match before the first
                // onPageStarted callback arrives.
                currentUrl = url;
                mWebView.loadUrl(url);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Each navigation, including link taps kept inside the WebView, updates
                        // the host that isTrustedPage compares.
                        currentUrl = url;
                    }

                    @Override
                    //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边。
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
            } else {
                // With no url, the WebView is left unconfigured and only a toast is shown.
                base.toast("获取不到网址！");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public boolean onBack() {
        // Returning true after goBack tells the caller the back press was consumed, so the screen
        // stays open while WebView history remains.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;

        } else {
            // The notice refresh is sent before super.onBack, so it goes out before the base class
            // handles the back press.
            if (initParam != null && initParam.equals("notice")) {
                refresh("BaseNotificationActivity");
            }
            return super.onBack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Stops any in-flight page load once the screen is no longer visible; onResume only
            // resumes the WebView and does not reload it.
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers album launches whose template reply never arrived, because
        // mWebView is never assigned in that case.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }


    private void useProDiet() {
        // Sends openProfessorRecipeApp.action with no extra parameters or dialog settings. A
        // status of 1 broadcasts the open_pro_diet_success refresh and hides the bottom button;
        // any other status shows the server's describe text, and a failure shows the error code.
        loadDateFromNet("openProfessorRecipeApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {


            }

            @Override
            public void onAddIntercalateListener(WebServiceParams params) {

            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject jsonObject) {

                String status = GUtils.getString(jsonObject, "status");
                String describe = GUtils.getString(jsonObject, "describe");
                if ("1".equals(status)) {
                    refresh("open_pro_diet_success");
                    btnBottom.setVisibility(View.GONE);
                    base.toast(describe);
                } else {
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject jsonObject, WebService webService) {
            }


            @Override
            public void failure(String errorCode) {
                base.toast(errorCode);
            }
        });
    }


    /**
     * Drives progressBar from page progress; onCreateWindow only defers to the default
     * WebChromeClient behaviour.
     */
    public class MyClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden and the loading dialog from base is closed. Lower values
            // just move the bar, so 45 shows it 45 percent full on the default maximum of 100.
            if (newProgress == 100) {
                // 网页加载完成
                progressBar.setVisibility(View.GONE);
                base.hideLoadingDialog();
            } else {
                // 加载中
                progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Example: with share and iswebad both true, showWebShareMorePopWindow opens with the
        // shareurl extra. With share true and iswebad false, the notice menu opens with the launch
        // url, noticeid, title and report type 3. With share false, showShare runs only if the
        // image extra has finished loading into bitmap.
        if (share) {
            if(isWebAd){
                showWebShareMorePopWindow(shareurl, false);
            }else{
                showMorePopWindow(url, noticeid, title, "3", isCanDelete);
            }

        } else {
            if (bitmap != null) {
                showShare();
            } else {
                base.toast("分享失败！");
            }
        }
    }


    /**
     * Sends a webpage message to WeChat with the given title, description and link. flag becomes
     * the request scene, where the SDK uses 0 for a chat and 1 for the timeline; if the WeChat app
     * is not installed, only a toast is shown.
     */
    private void shareToWeixin(
            String TITLE, String description, String targetUrl, Bitmap image, int flag) {

        if (!api.isWXAppInstalled()) {

            base.toast("您还未安装微信客户端");
        } else {
            WXWebpageObject urlobject = new WXWebpageObject();
            urlobject.webpageUrl = targetUrl;
            WXMediaMessage msgurl = new WXMediaMessage();
            msgurl.mediaObject = urlobject;
            msgurl.description = description;
            msgurl.title = TITLE;
            // The thumbnail is scaled to 120 by 180. createScaledBitmap can return the source
            // itself when the size already matches, so the recycle below frees only a separate
            // copy and never the caller's bitmap.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(image, 120, 180, true);
            msgurl.setThumbImage(thumbBmp);
            SendMessageToWX.Req requrl = new SendMessageToWX.Req();
            requrl.transaction = Utils.buildTransaction("img");
            requrl.message = msgurl;
            requrl.scene = flag;
            api.sendReq(requrl);
            if (thumbBmp != image) {
                thumbBmp.recycle();
            }
        }
    }

    /**
     * Bottom popup for notice pages. The two WeChat rows share the url with &type=share appended,
     * the report row sends complaintApp with the current user's name, and the delete row asks for
     * confirmation before deleteTask; content serves as both the share description and the report
     * content.
     */
    public void showMorePopWindow(final String url, final String id, final String content, final String type, boolean isCanDelete) {
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new PopWindowCallBack() {

            @Override
            public void showPop(PopupWindow pop) {
                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // The dim background is shown together with the popup and removed by the dismiss
                // listener set in handle, both with the argument 400.
                showDimBg(400);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                pop.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        dismissDimBg(400);
                    }
                });
                TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);

                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                LinearLayout classroom_more_delete = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_delete);

                LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
                LinearLayout lin_jubao = (LinearLayout) inflaterView.findViewById(R.id.lin_jubao);
                // lin_jubao is hidden with INVISIBLE, which keeps its space in the row; the delete
                // container is made visible only when isCanDelete is true.
                lin_jubao.setVisibility(View.INVISIBLE);
                if (isCanDelete) {
                    lin_delete.setVisibility(View.VISIBLE);
                }


                ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
                classroom_more_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });

                classroom_more_weixin.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // &type=share is appended directly, so url is expected to already carry a
                        // query string. Scene 0 here and scene 1 in the next row select chat and
                        // timeline, and no thumbnail bitmap is passed.
                        if (!TextUtils.isEmpty(url)) {
                            ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getSchoolNotificationTitle(getLocalContext()), content, url + "&type=share", null, 0);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });
                classroom_more_pengyouquan.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getSchoolNotificationTitle(getLocalContext()), content, url + "&type=share", null, 1);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });
                classroom_more_jubao.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports under the given id and type, using the name from getMyInfo at
                        // the moment of the tap.
                        complaintApp(id, getMyInfo().getName(), type, content);
                        pop.dismiss();
                    }
                });
                classroom_more_delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirmation runs in a MaterialDialog: the left button only closes it,
                        // and the right one calls deleteTask and then closes it. The popup itself
                        // is dismissed right after the dialog is shown.
                        final MaterialDialog dialog = new MaterialDialog(getLocalContext());
                        dialog.content("确定要删除?");
                        dialog.setOnBtnLeftClickL(
                                new OnBtnLeftClickL() {
                                    @Override
                                    public void onBtnLeftClick() {// 左边
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setOnBtnRightClickL(
                                new OnBtnRightClickL() {
                                    @Override
                                    public void onBtnRightClick() {
                                        deleteTask(id);
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                        pop.dismiss();
                    }
                });

            }
        });
    }


    /**
     * Uses the same layout as showMorePopWindow but for web ad pages. Shares use the sharetitle,
     * sharecontent and shareimage fields with the given url unchanged, and the report and delete
     * rows only close their UI without calling the server.
     */
    public void showWebShareMorePopWindow(final String url, boolean isCanDelete) {
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new PopWindowCallBack() {

            @Override
            public void showPop(PopupWindow pop) {
                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                showDimBg(400);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                pop.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        dismissDimBg(400);
                    }
                });
                TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);

                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                LinearLayout classroom_more_delete = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_delete);

                LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
                LinearLayout lin_jubao = (LinearLayout) inflaterView.findViewById(R.id.lin_jubao);
                lin_jubao.setVisibility(View.INVISIBLE);
                if (isCanDelete) {
                    lin_delete.setVisibility(View.VISIBLE);
                }


                ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
                classroom_more_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });

                classroom_more_weixin.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            // With a share image, the bitmap is fetched on a new thread with a 540
                            // by 540 request, since that is a network read, and the share is then
                            // posted back to the main handler. The popup closes at once, before
                            // the share runs.
                            if(!TextUtils.isEmpty(shareimage)){
                                new Thread(){
                                    public void run() {
                                        final Bitmap iconbmp = ShareUtils.getBitmapFromUrl(shareimage,540,540);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShareUtils.shareToWeixin(getLocalContext(),sharetitle, sharecontent, url, iconbmp, 0);
                                            }
                                        });
                                    }
                                }.start();
                            }else{
                                // Without a share image, the message goes out immediately with no
                                // thumbnail.
                                ShareUtils.shareToWeixin(getLocalContext(),sharetitle, sharecontent, url, null, 0);
                            }
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });
                classroom_more_pengyouquan.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            // Timeline version of the row above; it is identical except for scene
                            // 1.
                            if(!TextUtils.isEmpty(shareimage)){
                                new Thread(){
                                    public void run() {
                                        final Bitmap iconbmp = ShareUtils.getBitmapFromUrl(shareimage,540,540);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShareUtils.shareToWeixin(getLocalContext(),sharetitle, sharecontent, url, iconbmp, 1);
                                            }
                                        });
                                    }
                                }.start();
                            }else{
                                ShareUtils.shareToWeixin(getLocalContext(),sharetitle, sharecontent, url, null, 1);
                            }
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });
                classroom_more_jubao.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In this popup the report row only closes the popup.
                        pop.dismiss();
                    }
                });
                classroom_more_delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final MaterialDialog dialog = new MaterialDialog(getLocalContext());
                        dialog.content("确定要删除?");
                        dialog.setOnBtnLeftClickL(
                                new OnBtnLeftClickL() {
                                    @Override
                                    public void onBtnLeftClick() {// 左边
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setOnBtnRightClickL(
                                new OnBtnRightClickL() {
                                    @Override
                                    public void onBtnRightClick() {
                                        // Confirming only closes the dialog; this popup makes no
                                        // delete request.
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                        pop.dismiss();
                    }
                });

            }
        });
    }


    //举报
    private void complaintApp(final String messageid, final String poster, final String type, final String content) {

        // Posts complaintApp.action with messageid, poster, type and content in that insertion
        // order, kept by the LinkedHashMap, and shows a submitting dialog. Success shows a toast
        // and failure shows the error code.
        loadDateFromNet("complaintApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                map.put("messageid", messageid);
                map.put("poster", poster);
                map.put("type", type);
                map.put("content", content);
            }

            @Override
            public void onAddIntercalateListener(
                    WebServiceParams params) {
                params.isShowDialog = true;
                params.DialogMessage = "正在提交...";
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject jsonObject) {
                base.toast("举报成功");
            }

            @Override
            public void onDb(JsonObject jsonObject,
                             WebService webService) {
            }


            @Override
            public void failure(String errorCode) {
                base.toast(errorCode);
            }
        });

    }

    //删除
    private void deleteTask(final String messageid) {

        // Posts deleteNoticeApp.action for messageid with a progress dialog, with isDialogType
        // also set. On success it shows a toast, broadcasts delete_refresh and then finishes this
        // screen; failure only shows the error code.
        loadDateFromNet("deleteNoticeApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                map.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(
                    WebServiceParams params) {
                params.isDialogType = true;
                params.isShowDialog = true;
                params.DialogMessage = "正在删除该条记录";
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject jsonObject) {
                base.toast("删除成功，正在刷新");
                refresh("delete_refresh");
                finish();
            }

            @Override
            public void onDb(JsonObject jsonObject,
                             WebService webService) {
            }


            @Override
            public void failure(String errorCode) {
                base.toast(errorCode);
            }
        });

    }

    /**
     * 加载相册模板
     */
    public void loadAlbumMainTemplate() {


        // Fetches the album template with no parameters and reads productid from the reply to
        // build the introduce page url through getGrowthDetailsUrl. The WebView is configured here
        // instead of in onCreate and gets no jsIntent bridge; a failure toasts that no template
        // exists.
        loadDateFromNet("getAlbumMainTemplateApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> arg0) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams arg0) {
            }
        }, new WebService.CallBack() {

            @Override
            public void onDb(JsonObject arg0, WebService arg1) {

            }

            @Override
            public void success(JsonObject jsonObject) {
                GUtils.getString(jsonObject, "price", "");
                GUtils.getAsJsonArray(jsonObject, "info");
                String productid = GUtils.getString(jsonObject, "productid", "");

                url = getGrowthDetailsUrl(productid);
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                mWebView = (WebView) findViewById(R.id.base_webview);
                if (!TextUtils.isEmpty(url)) {
                    WebSettings setting = mWebView.getSettings();
                    setting.setJavaScriptEnabled(true);
                    setting.setCacheMode(0);
                    mWebView.setWebChromeClient(new MyClient());
                    mWebView.loadUrl(url);
                    pre.setisPhotoShow(false);
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边。
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });
                } else {
                    base.toast("获取不到网址！");
                }

            }

            @Override
            public void failure(String errorCode) {
                base.toast("暂无任何模版！");

            }
        });
    }

    /**
     * 拼接相册介绍页的url及账号参数
     */
    private String getGrowthDetailsUrl(String productid) {
        // Builds the url from the app server followed by five query parameters in fixed order. For
        // user id U, phone imei I, business id B and role type R, the result is
        // header/getAlbumIntroduceApp.action?account=U&imei=I&output=json&businessid=B&roletype=R.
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
     * Created and registered in onCreate; only shareToWeixin uses it.
     */
    private IWXAPI api;
    /**
     * Filled asynchronously by the ImageLoader callback for the image extra, and null until then.
     */
    private Bitmap bitmap;

    /**
     * Compares the host of the launch url with the host of the page now loading, and a null host
     * gives false. Example: if a page opened on host h1 navigates to h2, every bridge call returns
     * without acting; going back to h1 allows them again.
     */
    private boolean isTrustedPage() {
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(currentUrl).getHost());
    }

    /**
     * Exposed to pages as jsIntent. WebView calls these methods on its own background thread, not
     * on the UI thread.
     */
    public class JavaScriptInterface {
        public JavaScriptInterface() {

        }

        @JavascriptInterface
        public void onIntent(String type, String number, String blogtype) {
            if (!isTrustedPage()) {
                return;
            }
            Intent intent = null;
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("1")) {
                    //跳转到商品详情
                    //先判断blogtype
                    if (!TextUtils.isEmpty(number)) {
                        int typee;
                        // blogtype maps to the goods details type: 4 gives 1, 5 or 7 give 5, and 6
                        // gives 4, while any other value opens nothing. blogtype is dereferenced
                        // directly, so a page must pass it for type 1.
                        if (blogtype.equals("4")) {
                            typee = 1;
                            IntentUtils.startGoodsDetailsActivity(getLocalContext(), number, typee);
                        } else if (blogtype.equals("5") || blogtype.equals("7")) {
                            typee = 5;
                            IntentUtils.startGoodsDetailsActivity(getLocalContext(), number, typee);
                        } else if (blogtype.equals("6")) {
                            typee = 4;
                            IntentUtils.startGoodsDetailsActivity(getLocalContext(), number, typee);
                        }
                    }
                } else if (type.equals("2")) {
                    if (!TextUtils.isEmpty(number)) {
                        intent = new Intent();
                        intent.setClass(BaseWebActivity.this, NotificationReadNumberActivity.class);
                        intent.putExtra("messageid", number);
                    }
                } else if (type.equals("3")) {
                    intent = new Intent();
                    intent.setClass(BaseWebActivity.this, MyDesignActivity.class);
                    //我的设计
                } else if (type.equals("4")) {
                    if (!TextUtils.isEmpty(number)) {
                        IntentUtils.startPostDetailsActivity(BaseWebActivity.this, number);
                    }
                } else if (type.equals("5")) {
                    if (!TextUtils.isEmpty(number)) {
                        IntentUtils.startActivityDetailsActivity(BaseWebActivity.this, number, blogtype);
                    }
                } else if (type.equals("6")) {
                    // Type 6 pays with the PayMessage serialized into the launching intent, not
                    // with page data; if there is none, the call ends here.
                    payMessage = (PayMessage) getIntent().getSerializableExtra("payMessage");
                    if (payMessage == null) {
                        return;
                    }
                    // The activity is registered under pay so onPaySuccess can clear that group
                    // with clearActivity. payManager is created before the dialog because pay
                    // relies on it.
                    registerActivityInfo("pay");
                    payManager = new PayManager(BaseWebActivity.this);


                    // The dialog must be built on the UI thread, so it is posted to handler;
                    // choosing an option calls pay and then closes the dialog.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final PayDialog dialog = new PayDialog(getLocalContext());
                            dialog.setCallBack(new PayDialog.PayCallBack() {

                                @Override
                                public void onClick(boolean isZhifubao) {
                                    pay(payMessage, isZhifubao);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }
            // Only types 2 and 3 set intent. Type 2 without a number leaves it null, so nothing
            // starts.
            if (intent != null) {
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void onIntent(String blogtype, String messageid, String message_sum, String paytype, String subject, String total_fe,
                             String models, String body, String payuse, String studentid, String leaves, String payusername) {
            if (!isTrustedPage()) {
                return;
            }
            //调起支付
            PayMessage payMessage = new PayMessage();
            payMessage.messageid = messageid;
            payMessage.num = message_sum;
            // If paytype fails to parse, the price parse is skipped as well and both keep
            // PayMessage's defaults; a bad total_fe leaves only price at its default.
            try {
                payMessage.payType = Integer.parseInt(paytype);
                payMessage.price = Float.parseFloat(total_fe);
            } catch (Exception e) {
            }
            payMessage.models = models;
            payMessage.name_ = subject;
            payMessage.body_ = body;
            payMessage.payuse = payuse;
            payMessage.studentid = studentid;
            payMessage.leaves = leaves;
            payMessage.blogtype = blogtype;

            payMessage.payusername = payusername;


            payManager = new PayManager(BaseWebActivity.this);
            // The payment call is posted so that payManager.pay runs on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    payManager.pay(payMessage);
                }
            });
        }
    }

    /**
     * Created by the bridge payment paths; pay expects it to be set already.
     */
    private PayManager payManager;
    private PayMessage payMessage;

    /**
     * Share popup used when share is off. Both rows post the launch title, a fixed description,
     * url and the loaded bitmap, with scene 1 from weixin_pay_textview and scene 0 from
     * zhifubao_pay_textview. mPopupWindow is taken from the handle callback so the click handlers
     * can close it.
     */
    public void showShare() {
        View v = View.inflate(this, R.layout.show_share_layout, null);

        TextView weixin_pay_textview = (TextView) v.findViewById(R.id.weixin_pay_textview);
        TextView zhifubao_pay_textview = (TextView) v.findViewById(R.id.zhifubao_pay_textview);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1, new PopWindowCallBack() {

            @Override
            public void showPop(PopupWindow pop) {
                pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void handle(View inflaterView, PopupWindow pop) {
                mPopupWindow = pop;
            }
        });


        weixin_pay_textview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareToWeixin(title, "幼信通相册火热进行中...", url, bitmap, 1);
                mPopupWindow.dismiss();
            }
        });
        zhifubao_pay_textview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareToWeixin(title, "幼信通相册火热进行中...", url, bitmap, 0);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * These six fields are filled from the shareurl, sharetitle, sharedescript, shareimage,
     * paysuccessurl and payerrorurl extras. Absent extras become null, except sharetitle, which
     * onCreate replaces with a default.
     */
    private String shareurl = "";
    private String sharetitle = "";
    private String sharecontent = "";
    private String shareimage = "";
    private String paysuccessurl = "";
    private String payerrorurl = "";


    /**
     * Set from the iswebad extra; with share on, it chooses the web share popup over the notice
     * popup.
     */
    private boolean isWebAd = false;


    @Override
    public void onPaySuccess(final int paytype, String extDat) {
        base.toast("支付成功");
        clearActivity("pay");
        refresh("blogdetails");
        IntentUtils.startWebShareAndPayActivity(BaseWebActivity.this, paysuccessurl, title, shareurl, sharetitle, sharecontent, shareimage, paysuccessurl, payerrorurl);
        finish();
    }

    @Override
    public void onPayFailure(int paytype, String extDat) {
        super.onPayFailure(paytype, extDat);
        IntentUtils.startWebShareAndPayActivity(BaseWebActivity.this, payerrorurl, title, shareurl, sharetitle, sharecontent, shareimage, paysuccessurl, payerrorurl);
        finish();
    }


    /**
     * Overwrites payType from the dialog choice, where isZhifubao true sets 1 and false sets 2,
     * then hands the message to payManager, which the type 6 bridge path must already have
     * created.
     */
    public void pay(PayMessage payMessage, boolean isZhifubao) {
        if (isZhifubao) {
            payMessage.payType = 1;
        } else {
            payMessage.payType = 2;
        }
        payManager.pay(payMessage);
    }


}
