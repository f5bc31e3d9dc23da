/*
 * Shows a web page from the intent's "url" extra in a WebView, with a progress bar fed by MyClient
 * and an optional "more" button in the title bar. When the isShowMore extra is set, the right
 * button opens a bottom popup with share rows. When a messageid extra is also present, the popup
 * adds a delete row. Deleting runs as a chain: a confirm dialog, the "delNewsApp.action" request,
 * a broadcast plus a result dialog on status "1", then a jump to one of two school survey screens
 * picked by the initParam extra.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.LinkedHashMap;

public class WebViewShowActivity extends BaseTitleActivity {
    WebView webview;
    String url;
    String title;
    private ProgressBar progressBar;
    private String messageid;
    private boolean isShowMore;  //右上角的更多按钮是否显示
    private String sharetitle;
    private String sharecontent;
    /**
     * Chooses the screen opened after a successful delete; only "school_home" selects
     * SchoolSurveyMainActivity.
     */
    private String initParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // All extras are read before initView, which depends on isShowMore, title and url. With no
        // intent, every field keeps its default of null or false.
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            messageid = intent.getStringExtra("messageid");
            initParam = intent.getStringExtra("initParam");
            isShowMore = intent.getBooleanExtra("isShowMore", false);
            sharetitle = intent.getStringExtra("sharetitle");
            sharecontent = intent.getStringExtra("sharecontent");
        }
        initConetntView(R.layout.webview_layout);
        initView();
    }

    /**
     * url, title and content feed the two share rows. showPop anchors the popup at the bottom of
     * the window's content view with no offset and dims the background with showDimBg(400). handle
     * wires each row, and its dismiss listener undims with the same 400 value, so every way of
     * closing the popup restores the screen.
     */
    public void showMorePopWindow(final String url, final String title, final String content,
                                  final String type) {
        View v = View.inflate(this, R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom,
                new ViewUtils.PopWindowCallBack() {

                    @Override
                    public void showPop(PopupWindow pop) {
                        View v = getWindow().getDecorView().findViewById(android.R.id.content);
                        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        showDimBg(400);
                    }

                    @Override
                    public void handle(View inflaterView, final PopupWindow pop) {
                        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                dismissDimBg(400);
                            }
                        });
                        TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
                        LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                        LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                        LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                        LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
                        TextView tvJubao = (TextView) inflaterView.findViewById(R.id.tv_jubao);
                        // The report row and its label are always hidden.
                        tvJubao.setVisibility(View.GONE);
                        classroom_more_jubao.setVisibility(View.GONE);
                        // Delete is offered only for a page opened with a non-empty messageid. The
                        // popup closes right after the confirm dialog is requested.
                        if (!TextUtils.isEmpty(messageid)) {
                            lin_delete.setVisibility(View.VISIBLE);
                            lin_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showConfirmDeleteDialog("确定删除吗?", messageid);
                                    pop.dismiss();
                                }
                            });
                        } else {
                            lin_delete.setVisibility(View.GONE);
                        }

                        ViewUtils.setEdgeWithView(WebViewShowActivity.this, classroom_more_cancel, 0f, 0f, "#c4c4c4", "#ffffff", true);

                        classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                            }
                        });

                        classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both share rows append "&type=share" to the url and differ only
                                // in the last argument to shareToWeixin, 0 here and 1 below. An
                                // empty url shows a toast instead. Either way the popup closes.
                                if (!TextUtils.isEmpty(url)) {
                                    ShareUtils.shareToWeixin(getLocalContext(), title, content, url + "&type=share", null, 0);
                                } else {
                                    base.toast("暂无分享地址");
                                }
                                pop.dismiss();

                            }
                        });
                        classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    ShareUtils.shareToWeixin(getLocalContext(), title, content, url + "&type=share", null, 1);
                                } else {
                                    base.toast("暂无分享地址");
                                }
                                pop.dismiss();

                            }
                        });
                        classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();

                            }
                        });

                    }
                });
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webview = (WebView) findViewById(R.id.webview_show);
        // With isShowMore the title bar's right side is shown with the more icon; otherwise it
        // stays hidden.
        if (isShowMore) {
            setTitleShow(true, true);
            setRightBackgroundResource(R.drawable.classroom_more_icon_2);
        }else{
            setTitleShow(true, false);
        }

        if(!StringUtils.isEmpty(title)){
            setTitleText(title);
        }else{
            setTitleText("");
        }
        // A missing url only shows a toast; loadUrl below is still called with it.
        if (StringUtils.isEmpty(url)) {
            base.toast("暂无内容");
        }
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings setting = webview.getSettings();
        // JavaScript is enabled and MyClient is attached before loadUrl, so progress from the
        // first load already reaches the progress bar.
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NORMAL);
        webview.setWebChromeClient(new MyClient());
        // 加载需要显示的网页
        webview.loadUrl(url);
        // 设置Web视图
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;

            }
        });
    }

    /**
     * Drives progressBar from page progress. At 100 the bar is hidden and the base loading dialog,
     * if any, is closed. The shown code never makes the bar visible again, so later pages in the
     * same WebView load without it.
     */
    public class MyClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog,
                                      boolean userGesture, Message resultMsg) {
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                if (base != null) {
                    base.hideLoadingDialog();
                }

            } else {
                progressBar.setProgress(newProgress);

            }

        }

    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Empty share title or content falls back to the page title. Because the fields themselves
        // are overwritten, the fallback also holds for later taps.
        if (isShowMore) {
            if (TextUtils.isEmpty(sharetitle)) {
                sharetitle = title;
            }
            if (TextUtils.isEmpty(sharecontent)) {
                sharecontent = title;
            }
            showMorePopWindow(url, sharetitle, sharecontent, "");
        }

    }

    /**
     * The dialog's cancelable and touch-outside flags are turned off, so the user must press one
     * of its two buttons. Cancel only dismisses it.
     */
    private void showConfirmDeleteDialog(String message, final String messageid) {
        final PromptDialog confirmDialog = new PromptDialog(this);
        confirmDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

            @Override
            public void beforeUIShow() {
                confirmDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {

                    @Override
                    public boolean rightClick(View v) {
                        // The dialog is dismissed only while the activity is not finishing, but
                        // the delete request is sent either way.
                        if (!WebViewShowActivity.this.isFinishing()) {
                            confirmDialog.dismiss();
                        }
                        deleteSchoolNews(messageid);
                        return false;
                    }
                });

                confirmDialog.setLeftButton(getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {

                    @Override
                    public void leftClick(View v) {
                        if (!WebViewShowActivity.this.isFinishing()) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                confirmDialog.setTitleText(R.string.warm_prompt);
                confirmDialog.setMessageText(message);
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        });
        confirmDialog.show();
    }

    /**
     * Sends a broadcast with action "action_dean_get_info" and no extras; here it runs only after
     * a successful delete.
     */
    public void sendEditTeacherSuccessBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_dean_get_info");
        sendBroadcast(intent);
    }

    /**
     * A reply counts as success only when its "status" is "1"; any other value shows a failure
     * toast. A request failure shows the text the callback receives. No intercalate settings are
     * changed, so the request layer's defaults apply.
     */
    private void deleteSchoolNews(String messageid) {
        loadDateFromNet("delNewsApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                if ("1".equals(status)) {
                    sendEditTeacherSuccessBroadcast();
                    showResultDialog("删除成功");
                } else {
                    base.toast("删除失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });

    }

    /**
     * Shown after a successful delete. It can be closed only with its confirm button, which
     * dismisses it and then opens the next screen.
     */
    private void showResultDialog(String message) {
        final PromptDialog resultDialog = new PromptDialog(this);
        resultDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

            @Override
            public void beforeUIShow() {
                resultDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {

                    @Override
                    public boolean rightClick(View v) {
                        if (!WebViewShowActivity.this.isFinishing()) {
                            resultDialog.dismiss();
                        }
                        jumpToSchoolSurveyNews();
                        return false;
                    }
                });
                resultDialog.setTitleText(R.string.warm_prompt);
                resultDialog.setMessageText(message);
                resultDialog.setCancelable(false);
                resultDialog.setCanceledOnTouchOutside(false);
            }
        });
        resultDialog.show();
    }

    private void jumpToSchoolSurveyNews() {
        // "school_home" opens SchoolSurveyMainActivity; any other value, null included, opens
        // SchoolSurveyNewsActivity. This activity is not finished here.
        if ("school_home".equals(initParam)) {
            Intent intent = new Intent(this, SchoolSurveyMainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SchoolSurveyNewsActivity.class);
            startActivity(intent);
        }

    }
}
