/*
 * Shows an article detail screen: a list header with the title, time, a WebView page, like state,
 * liker avatars and a recommended-goods list, with the article's comments below it. onCreate reads
 * the article id, builds the header, then builds the list, which starts the first load through
 * onInit. Each response is parsed by doJson into mMallRecommendEntity and commentList, and
 * reFreshUi redraws the header from it. Liking, deleting and returning from the comment or reply
 * editor each end by reloading the data. The messageid of the last comment received is kept as the
 * cursor for loading the next page.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.MallGoodsCommentEntity;
import com.torrelia.parent.kindergarten.model.entity.MallRecommendEntity;
import com.torrelia.parent.kindergarten.model.entity.MallRecommendGoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePostCommentActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.mall.MallRecommendGoodsAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.mall.MallRecommendGoodsCommentAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @包名 com.torrelia.parent.kindergarten.ui.activity.mall
 * @类描述 新闻正文界面
 */
public class MallRecommendGoodsDetailsActivity extends BaseTitleActivity implements IRefresh {
    private TextView tv_new_comment;
    private RefreshListView refresh_listview;
    //评论----------------------------------------------------------------------------------------------
    private List<MallGoodsCommentEntity> commentList = new ArrayList<>();
    /**
     * Built over commentList, and doJson hands the same list back through initData after every
     * response.
     */
    private MallRecommendGoodsCommentAdapter adapter;
    /**
     * Request codes for the two editor screens; onActivityResult treats both the same way and
     * reloads on RESULT_OK.
     */
    private final static int REQ_NEW_COMMENT = 1;
    private final static int REQ_REPLY_COMMENT = 2;
    /**
     * Read from the "articleid" extra. It is sent as circleid when loading, as messageid when
     * liking, and as the target of new comments and replies; when it is empty, loadData sends no
     * request.
     */
    private String articleid; //文章id
    /**
     * Paging cursor, set from the last comment of the latest non-empty response and passed by
     * onFooter; an empty page leaves it unchanged.
     */
    private String messageid;
    private String productid;
    /**
     * Latest parsed response, null until a load succeeds; the share button checks it before doing
     * anything.
     */
    private MallRecommendEntity mMallRecommendEntity;
    /**
     * Inflated by initHeaderView and attached to the list in initView, so it must exist before
     * initView runs.
     */
    private View headerView; //ListviewHeaderView


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because initView ends with onInit, and loadData needs articleid to
        // build its request.
        articleid = getIntent().getStringExtra("articleid");
        initConetntView(R.layout.activity_mall_recommend_goods_details);
        setTitleShow(true, true);
        setTitleText("正文");
        setRightBackgroundResource(R.drawable.mall_share_icon_2);
        // The header is built first, because initView adds headerView to the list and would
        // otherwise add a null view.
        initHeaderView();
        initView();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Until details with a non-empty shared URL have loaded, tapping share does nothing.
        if (mMallRecommendEntity == null || mMallRecommendEntity.info == null || TextUtils.isEmpty(mMallRecommendEntity.info.sharedurl)) {
            return;
        }
        // isCanDelete is false, so the popup never shows its delete row for this screen.
        showMorePopWindow(mMallRecommendEntity.info.sharedurl, "幼信通-帖子详情", mMallRecommendEntity.info.title, false);
    }

    //====================================点击事件================================================
    private void jumpToComment() {
        Intent intent = new Intent(this, BasePostCommentActivity.class);
        PostIntent postIntent = PostIntent.getCommentIntent(articleid, 1);
        intent.putExtra("POSTINTENT", postIntent);
        // The result comes back to onActivityResult under REQ_NEW_COMMENT.
        startActivityForResult(intent, REQ_NEW_COMMENT);
    }

    //====================================初始化View================================================
    //====================================初始化View================================================

    private void initView() {
        adapter = new MallRecommendGoodsCommentAdapter(getLocalContext(), commentList, R.layout.mall_comment_listitem);
        refresh_listview = (RefreshListView) findViewById(R.id.refresh_listview);
        tv_new_comment = (TextView) findViewById(R.id.tv_new_comment);
        // The header is attached before setAdapter, the order ListView requires on older platform
        // versions.
        refresh_listview.getListView().addHeaderView(headerView);
        // Pull-to-refresh and load-more gestures are off, so reloads happen only through the calls
        // made in this class.
        refresh_listview.setHeaderRefreshEnable(false);
        refresh_listview.setFooterRefreshEnable(false);
        refresh_listview.setAdapter(adapter);
        tv_new_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens only when checkIsHaveNick returns true.
                if (checkIsHaveNick())
                    jumpToComment();
            }
        });
        adapter.setListener(new MallRecommendGoodsCommentAdapter.AdapterOnClickListener() {
            @Override
            public void onClick(View v, final MallGoodsCommentEntity commentDetail) {
                // If the signed-in user's role id equals the comment author's, the tap offers
                // deletion; otherwise it opens a reply. An empty own role id always takes the
                // reply branch.
                if (!TextUtils.isEmpty(pre.getUser().getUserroleid()) && pre.getUser().getUserroleid().equals(commentDetail.userroleid)) {
                    final PromptDialog dialog = new PromptDialog(getLocalContext());
                    dialog.show();
                    dialog.setTitle("温馨提示");
                    dialog.setMessageText("是否要删除该条评论？");
                    dialog.setLeftButton("取消", new PromptDialog.LeftOnClickListener() {
                        @Override
                        public void leftClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightButton("确定", new PromptDialog.RightOnClickListener() {
                        @Override
                        public boolean rightClick(View v) {
                            // isFinish is false, so after a successful delete the screen stays
                            // open and reloads its first page.
                            deleteTask(commentDetail.messageid, "1", false);
                            dialog.dismiss();
                            return false;
                        }
                    });
                } else {
                    if (checkIsHaveNick()) {
                        Intent intent = new Intent(getLocalContext(), BasePostCommentActivity.class);
                        // The reply targets the tapped comment's author and messageid within this
                        // article; the result returns under REQ_REPLY_COMMENT.
                        PostIntent postIntent = PostIntent.getReplyIntent(articleid, commentDetail.userroleid, commentDetail.messageid, 1);
                        intent.putExtra("POSTINTENT", postIntent);
                        postIntent.isShowCamera = false;
                        startActivityForResult(intent, REQ_REPLY_COMMENT);
                    }
                }
            }

            @Override
            public void onClickImage(View v, ArrayList<String> images, int position) {
                // Opens the image viewer on the tapped image's position in that comment's image
                // list.
                IntentUtils.startImageGridActivity(getLocalContext(), images, position, true);
            }
        });
        onInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == REQ_REPLY_COMMENT || requestCode == REQ_NEW_COMMENT)) {
            // Reloads the first page without a dialog, as a pull refresh, so the new comment or
            // reply appears.
            onHeader();
        }
    }

    //==================================================添加头部View=====================================================================
    //==================================================添加头部View=====================================================================
    private TextView mall_activity_mall_recommend_title;
    private TextView mall_activity_mall_recommend_date;
    private NoScrollListView mall_activity_goodslist_listview;
    private TextView mall_activity_mall_recommend_zan;
    private TextView mall_activity_mall_recommend_zan_num;
    private android.widget.LinearLayout mall_activity_mall_recommend_zan_icon;
    private android.webkit.WebView mall_activity_mall_recommend_webview;

    private void initHeaderView() {
        // Inflated with no parent, because the list adds it as a header view.
        headerView = View.inflate(getLocalContext(), R.layout.activity_mall_recommend_goods_details_list_headerview, null);
        this.mall_activity_goodslist_listview = (NoScrollListView) headerView.findViewById(R.id.mall_activity_goodslist_listview);
        this.mall_activity_mall_recommend_title = (TextView) headerView.findViewById(R.id.mall_activity_mall_recommend_title);
        this.mall_activity_mall_recommend_date = (TextView) headerView.findViewById(R.id.mall_activity_mall_recommend_date);
        this.mall_activity_mall_recommend_webview = (WebView) headerView.findViewById(R.id.mall_activity_mall_recommend_webview);
        this.mall_activity_mall_recommend_zan = (TextView) headerView.findViewById(R.id.mall_activity_mall_recommend_zan);
        this.mall_activity_mall_recommend_zan_num = (TextView) headerView.findViewById(R.id.mall_activity_mall_recommend_zan_num);
        this.mall_activity_mall_recommend_zan_icon = (LinearLayout) headerView.findViewById(R.id.mall_activity_mall_recommend_zan_icon);
        // All four views share clickListener, but only the like button triggers a request.
        mall_activity_mall_recommend_webview.setOnClickListener(clickListener);
        mall_activity_mall_recommend_zan.setOnClickListener(clickListener);
        mall_activity_mall_recommend_zan_num.setOnClickListener(clickListener);
        mall_activity_mall_recommend_zan_icon.setOnClickListener(clickListener);
        initWebView(mall_activity_mall_recommend_webview);
    }

    //初始化WebView
    private void initWebView(WebView webView) {
        if (webView == null)
            return;
        // MyClient only calls the default behaviour for its two overrides.
        webView.setWebChromeClient(new MyClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings setting = webView.getSettings();
        // JavaScript is turned on for the page loaded from info.urlcontent.
        setting.setJavaScriptEnabled(true);
        // LOAD_DEFAULT uses cached content according to its HTTP cache
        // headers.
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public class MyClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    // 点击事件
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the like case acts; every other listed id does nothing.
            switch (v.getId()) {
                case R.id.mall_activity_mall_recommend_webview:
                case R.id.mall_activity_mall_recommend_link_frescoiv:
                case R.id.mall_activity_mall_recommend_link_title:
                case R.id.mall_activity_mall_recommend_link_price:
                    break;
                case R.id.mall_activity_mall_recommend_zan:
                    //赞
                    zanTask(articleid);
                    break;
                case R.id.mall_activity_mall_recommend_zan_num:
                    break;
                case R.id.mall_activity_mall_recommend_zan_icon:
                    break;
            }
        }
    };

    /**
     * 点赞
     *
     * @param messageid
     */
    private void zanTask(final String messageid) {
        // Sends praiseApp.action with type "7". On success it toasts and calls onInit, which
        // reloads the first page, so iszan, zansum and the avatars refresh. Failures are silently
        // ignored.
        loadDateFromNet("praiseApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("type", "7");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = true;
                intercalate.DialogMessage = "正在点赞...";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                base.toast("点赞成功");
                onInit();
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
            }
        });
    }

    /**
     * 删除评论
     *
     * @param messageid
     */
    private void deleteTask(final String messageid, final String console, final boolean isFinish) {
        // Sends deleteCircleApp.action with the comment's messageid and the given console value.
        // On success with isFinish it calls refresh("circle") and closes the screen; otherwise it
        // reloads through onInit. On failure it toasts the server's message.
        loadDateFromNet("deleteCircleApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("console", console);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isDialogType = true;
                intercalate.isShowDialog = true;
                intercalate.DialogMessage = "正在删除该条记录";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                base.toast("删除成功，正在刷新");
                if (isFinish) {
                    refresh("circle");
                    finish();
                } else
                    onInit();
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

    //==================================================================================================================
    //==================================================================================================================

    /**
     * 第一次加载数据
     */
    @Override
    public void onInit() {
        // First load: cursor "0", sizetype 1, with a progress dialog. onSilent sends the same
        // request.
        loadData("0", 1, true, false, false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeader() {
        // Same first-page request as onInit, but flagged as a pull refresh and without a dialog.
        loadData("0", 1, false, true, false);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onFooter() {
        // Next page: sends the saved cursor with sizetype 0 and no dialog, so doJson appends
        // rather than replaces.
        loadData(messageid, 0, false, true, false);
    }

    /**
     * 同步刷新
     */
    @Override
    public void onSilent() {
        loadData("0", 1, true, false, false);
    }

    /**
     * The messageid parameter hides the field of the same name; this request's cursor is what
     * reaches doJson. Nothing is sent, and no callback runs, when articleid is empty.
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh, final boolean dialogType) {
        if (!TextUtils.isEmpty(articleid))
            loadDateFromNet("foundDetailApp.action", new ParamsListener() {
                @Override
                public void onAddParamsListener(LinkedHashMap<String, String> map) {
                    map.put("messageid", messageid);
                    map.put("sizetype", sizetype + "");
                    map.put("type", "1");
                    map.put("circleid", articleid);
                }

                @Override
                public void onAddIntercalateListener(WebServiceParams params) {
                    // Passes the list's refresh view and the three flags into the request settings
                    // for this call.
                    params.pullToRefreshView = refresh_listview.getRefreshView();
                    params.isShowDialog = isShowDialog;
                    params.isPullRefresh = isRefresh;
                    params.isDialogType = dialogType;
                }
            }, new WebService.CallBack() {
                @Override
                public void success(JsonObject result) {
                    // Passes this request's cursor so doJson can tell a first page from a later
                    // one.
                    doJson(result, messageid);
                }

                @Override
                public void onDb(JsonObject result, WebService ws) {
                }

                @Override
                public void failure(String result) {
                    base.toast(result);
                }
            });
    }

    //========================================解析Json================================================
    //========================================解析Json================================================
    public void doJson(JsonObject result, String messageid) {
        // A "0" cursor means a first page, so old comments are dropped. Example: the first load
        // returns A, B, C, giving a list of [A, B, C] with cursor C; a footer load with C returns
        // D, E, giving [A, B, C, D, E] with cursor E.
        if (messageid.equals("0")) {
            commentList.clear();
        }
        // The whole response is parsed again on every page, and the entity is replaced each time,
        // including on footer pages.
        mMallRecommendEntity = GUtils.fromJson(result.toString(), MallRecommendEntity.class);
        if (mMallRecommendEntity != null) {
            if (mMallRecommendEntity.comments != null && mMallRecommendEntity.comments.size() > 0) {
                // The cursor becomes the last comment's messageid of this page.
                this.messageid = mMallRecommendEntity.comments.get(mMallRecommendEntity.comments.size() - 1).messageid;
                commentList.addAll(mMallRecommendEntity.comments);

            }
            // The header is redrawn on every page, which also reloads the WebView.
            reFreshUi(mMallRecommendEntity);
        }
        // Runs even when parsing gives null, so a cleared first page still updates the list.
        adapter.initData(commentList);

    }

    /**
     * 刷新主界面的UI信息
     *
     * @param result
     */
    private void reFreshUi(MallRecommendEntity result) {
        // When info is missing, the header keeps whatever it showed before.
        if (result.info != null) {

            this.mall_activity_mall_recommend_title.setText(result.info.title);
            this.mall_activity_mall_recommend_date.setText(result.info.time);
            // Called on every refresh, so liking or paging reloads the article page too.
            mall_activity_mall_recommend_webview.loadUrl(result.info.urlcontent);
            // 是否赞过
            if (result.info.iszan.equals("1")) { // 1代表赞
                this.mall_activity_mall_recommend_zan.setBackgroundResource(R.drawable.circle_detail_zan_icon);
                mall_activity_mall_recommend_zan.setClickable(false);
            } else {
                this.mall_activity_mall_recommend_zan.setBackgroundResource(R.drawable.circle_detail_not_zan_icon);
                this.mall_activity_mall_recommend_zan.setClickable(true);
            }

            // 赞的人数
            if (result.info.zansum.equals("0")) {
                // 如果没人赞,就设置为不显示
                mall_activity_mall_recommend_zan_num.setVisibility(View.GONE);
            } else {
                // A count of "0" hides the text; any other value, for example "3", shows "3人赞过".
                mall_activity_mall_recommend_zan_num.setVisibility(View.VISIBLE);
                this.mall_activity_mall_recommend_zan_num.setText(result.info.zansum + "人赞过");
            }

            // 贴赞的头像
            if (result.info.zanicons != null && result.info.zanicons.size() > 0) {
                // Avatars are replaced only when the list is non-empty; an empty list leaves the
                // earlier avatars in place.
                addImageIconToLin(this.mall_activity_mall_recommend_zan_icon, result.info.zanicons);
            }

            // A new adapter is built on every refresh; this local adapter hides the comment
            // adapter field.
            if (result.info.recommend != null && result.info.recommend.size() > 0) {
                // 填充推荐商品
                MallRecommendGoodsAdapter adapter = new MallRecommendGoodsAdapter(getLocalContext(), result.info.recommend, R.layout.mall_activity_goodslist_item);
                mall_activity_goodslist_listview.setAdapter(adapter);
                mall_activity_goodslist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item is taken from the tapped row's adapter, so it is a
                        // recommended-goods entity.
                        MallRecommendGoodsEntity entity = (MallRecommendGoodsEntity) parent.getItemAtPosition(position);
                        if (entity != null) {
                            Intent intent = new Intent(getLocalContext(), MallGoodsDetailsActivity.class);
                            // The goods item's messageid is passed as PRODUCTID.
                            intent.putExtra("PRODUCTID", entity.messageid);
                            // goodstype "4" sends type 1, "5" or "7" send type 5, and "6" sends
                            // type 4. Any other non-empty value opens the details with no type
                            // extra; an empty or null goodstype opens nothing.
                            if (!TextUtils.isEmpty(entity.goodstype)) {
                                if (entity.goodstype.equals("4")) {
                                    intent.putExtra("type", 1);
                                } else if (entity.goodstype.equals("5") || entity.goodstype.equals("7")) {
                                    intent.putExtra("type", 5);

                                } else if (entity.goodstype.equals("6")) {
                                    intent.putExtra("type", 4);
                                }
                                startActivity(intent);
                            }
                        }

                    }
                });
            }
        }
    }

    // 添加点赞头像
    public void addImageIconToLin(LinearLayout lin, List<String> list) {
        // The old avatars are cleared first, so repeated refreshes do not stack avatars.
        lin.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // 限制到头像最多10个
            if (i < 10) {
                // Only the first ten URLs become images, though the loop still walks the whole
                // list; for example, 14 URLs give 10 avatars.
                String src = list.get(i);
                FrescoImageView image = new FrescoImageView(getLocalContext());
                image.setCircleImageUri(src);
                // Each avatar is a 25dp square with a 3dp right margin, converted to pixels for
                // this context.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(getLocalContext(), 25), Utils.dp2px(getLocalContext(), 25));
                params.rightMargin = Utils.dp2px(getLocalContext(), 3);
                image.setLayoutParams(params);
                lin.addView(image);
            }
        }
    }

    //显示popwindow
    public void showMorePopWindow(final String url, final String content, final String title, final boolean isCanDelete) {
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                View view = getWindow().getDecorView().findViewById(android.R.id.content);
                // The popup is anchored to the bottom of the content root, and the background dims
                // over 400; the dismiss listener clears the dim with the same 400.
                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                showDimBg(400);
            }

            @Override
            public void handle(View v, final PopupWindow pop) {
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissDimBg(400);
                    }
                });
                TextView classroom_more_cancel = (TextView) v.findViewById(R.id.classroom_more_cancel);
                LinearLayout classroom_more_weixin = (LinearLayout) v.findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) v.findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) v.findViewById(R.id.classroom_more_jubao);
                LinearLayout lin_jubao = (LinearLayout) v.findViewById(R.id.lin_jubao);
                LinearLayout lin_delete = (LinearLayout) v.findViewById(R.id.classroom_more_delete);
                LinearLayout lin_uu = (LinearLayout) v.findViewById(R.id.lin_delete);
                // The row with id lin_delete shows only when isCanDelete is true, while the views
                // with ids classroom_more_delete and lin_jubao are always hidden.
                if (isCanDelete) {
                    lin_uu.setVisibility(View.VISIBLE);
                }
                //设置隐藏
                lin_delete.setVisibility(View.GONE);
                lin_jubao.setVisibility(View.GONE);

                ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
                classroom_more_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
                classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            // Flag 0 is sent from the classroom_more_weixin row and 1 from the
                            // pengyouquan row. The popup closes whether or not a share was
                            // started.
                            shareWithType(url, content, title, 0);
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
                            shareWithType(url, content, title, 1);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });

            }
        });
    }

    public void shareWithType(String url, String content, String title, int flag) {
        // Sends the title, the content after ShareUtils.getContent, the URL, null and the flag to
        // ShareUtils.shareToWeixin.
        ShareUtils.shareToWeixin(getLocalContext(), title, ShareUtils.getContent(content), url, null, flag);
    }
}
