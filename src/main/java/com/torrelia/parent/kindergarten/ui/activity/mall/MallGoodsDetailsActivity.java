/*
 * Shows one mall item in one of several layouts, chosen by the integer "type" extra. Types 2 and 3
 * load an activity with paged comments and offer sign-up or a contact dialog; types 1, 4 and 5
 * load goods data, a one-shot comment list and cart or buy actions. onCreate reads the extras,
 * initView binds views and listeners, and initViewWithType then calls onInit, which routes to
 * loadActivityData or loadGoodsDate. Their callbacks fill the screen through doActivityJson or
 * initContent. The chosen model and quantity (currentModel, currentNum) are shared by the model
 * dialog, the cake event in onRefresh, throwGoodsAnimation (which posts addTrolleyTask when its
 * animation ends) and buildPayConfig for direct purchase.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.graphics.Color;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ActivityDetailEntity;
import com.torrelia.parent.kindergarten.model.entity.CakeModel;
import com.torrelia.parent.kindergarten.model.entity.GoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.GoodsEntityComment;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePostCommentActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ActivityDetailCommentAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.GooodsDetailsCommentAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.ButtomMessageDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.dialog.SelectGoodsModelDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.ObservableScrollView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.TAnimator;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Implements IRefresh so the load hooks (onInit, onHeader, onFooter, onSilent) and broadcast
 * events through onRefresh arrive here. Implements View.OnClickListener so one onClick handles the
 * buttons registered in initView.
 */
public class MallGoodsDetailsActivity extends BaseTitleActivity implements View.OnClickListener, IRefresh {

    /**
     * Goods price, sales and model block; shown for types 1 and 5 and hidden for the
     * activity-style layouts of types 2, 3 and 4.
     */
    private LinearLayout mall_goodsdetails_lin;
    /** 活动显示 */
    private LinearLayout mall_activitydetails_lin;
    /** 活动的价格 */
    private TextView mall_activity_price_tv;
    /** 活动的时间 */
    private TextView mall_activity_time_tv;
    /** 活动的地址 */
    private TextView mall_activity_address_tv;
    /** 活动人数 */
    private TextView mall_activity_personnum_tv;
    /** 活动人数条目 */
    private RelativeLayout mall_activity_personnum_rela;

    /** 底部样式 底部的购买和加入购物车 */
    private LinearLayout baby_toy_details_tory;
    /** 底部样式 底部的购买 */
    private TextView baby_toy_details_buy;
    /** 底部样式 底部的加入购物车 */
    private TextView baby_toy_details_addtory;

    /** 客服的联系方式 隐藏在商品图片的轮播上面 */
    private ImageView baby_toy_kefu_text;
    /** 客服的联系方式 出现在导航条 */
    private ImageView baby_toy_kefu_text_top;
    /** 分享 隐藏在商品图片的轮播上面 */
    private ImageView baby_toy_share_text;
    /** 分享 出现在导航条 */
    private ImageView baby_toy_share_text_top;

    /** 商品详情可以刷新的控件 */
    private XBaseRefreshView base_refresh;
    /** 商品详情的ScrollView */
    private ObservableScrollView srcollview;
    /** 用于改变导航条状态的外部frame对象 */
    private FrameLayout frame_;

    /** 商品的标题 */
    private TextView baby_toy_details_text;
    /** 商品价格 */
    private TextView baby_toy_details_price;
    /** 商品的原价格 */
    private TextView baby_toy_details_oldprice;
    /** 商品的简单描述 */
    private TextView baby_toy_details_remarks;
    /** 购物车的红点 */
    private TextView view_with_redpoint;

    /** 商品的返回按钮 */
    private ImageView baby_toy_details_back;

    /** 配置型号布局 */
    private RelativeLayout baby_toy_details_xinghao;
    /** 配置型号文本 */
    private TextView baby_toy_details_xinghao_textview;

    /** 购物车入口 */
    private RelativeLayout toy_car;

    /** 商品的图片轮播图 */
    private ImagePagerView baby_toy_details_introduce;
    /** 图片轮播图里面的点 */
    private PointIndicateView baby_toy_details_indicate;

    /**
     * Goods thumbnail used as the flying image of the add-to-cart animation. Its top and left
     * positions, read once, anchor the curve in throwGoodsAnimation, and its image is set from
     * goods.miniature after the goods load.
     */
    private FrescoImageView image_to_car;

    /** 导航条详情 */
    private LinearLayout baby_toy_details_navigation_details_lin;
    /** 导航条评论 */
    private LinearLayout baby_toy_details_navigation_comment_lin;
    /** 这个是当有评论的时候 需要在导航条显示数量 */
    private TextView baby_toy_details_navigation_comment_text;
    /** 详情的底部条 */
    private View baby_toy_details_navigation_details_view;
    /** 评论的底部条 */
    private View baby_toy_details_navigation_comment_view;

    /** 显示webView的内容 */
    private WebView baby_toy_details_content_webview;
    /** 评论内容的lin */
    private LinearLayout baby_toy_details_comment_lin;

    /** 评论的内容 */
    private NoScrollListView baby_toy_details_comment_listview;

    /**
     * Mode taken from the intent's "type" extra: 2 and 3 count as activity types and 1 as cake. 0,
     * the default when the extra is absent, matches no branch in initViewWithType, so nothing is
     * loaded.
     */
    private int type = 0;
    /**
     * Records which tab switchNavigation last showed: true for the web detail page, false for the
     * comment list.
     */
    private boolean isWebDetails = true;
    /**
     * Intent extra key for the item id, stored in productid and sent as messageid, goodsid or
     * activityid depending on the request.
     */
    public static final String PRODUCTID = "PRODUCTID";

    /**
     * Activity info from the latest activity response; doBuyAction hands it to the sign-up screen,
     * so it is still null there if no response has arrived.
     */
    private ActivityDetailEntity.ActivityDetailInfo activityDetailInfo;

    /**
     * Whole parsed activity response, read by onClick and doBuyAction for the service contact,
     * share data and phone contacts. Those paths show a toast or do nothing while it is null.
     */
    private ActivityDetailEntity activityDetailEntity;
    /**
     * Activity comments accumulated across pages. A first-page load (messageid "0") clears the
     * list, load-more appends to it, and the adapter is given this same list after each response.
     */
    ArrayList<ActivityDetailEntity.ActivityDetailComment> detailComments = new ArrayList<>();
    /** 1的时候加载新的评论内容 2的时候回复评论 */
    private static final int REQ_NEW_COMMNET = 1, REQ_REPLY_COMMNET = 2;

    /**
     * Id of the item shown. It starts empty and is replaced by the PRODUCTID extra, which leaves
     * it null when that extra is missing.
     */
    private String productid = "";

    /** 活动是否可以报名的intent的key */
    public static final String ACTIVITYSTATUS = "ACTIVITYSTATUS";

    /**
     * Gate for the "refresh_baby_toy" event in onRefresh. addTrolleyTask clears it around its own
     * broadcast of that event, so this screen skips reloading its goods data if the event reaches
     * it during that call.
     */
    private boolean isRespRefreshBabyToy = true;

    /** 分页的响应id */
    private String pageid;

    /** 如果是活动的话 分页 显示 pageid会更新*/
    private void loadActivityData(String messageid, int sizetype, boolean isShowDialog, boolean isRefresh) {
        // Requests one page of activity detail plus comments. messageid "0" with sizetype 1 asks
        // for the first page, while onFooter passes the last loaded comment id (pageid) with
        // sizetype 0 to get the page after it.
        loadDateFromNet("foundActivityDetailApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The fixed type "9" is the same value sendComment passes to
                // PostIntent.getCommentIntent and initView passes to the activity comment adapter.
                params.put("type", "9");
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
                params.put("activityid", productid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                // The refresh view is handed to the request together with the pull-refresh flag,
                // so a pull started by the user is tied to this request.
                intercalate.pullToRefreshView = base_refresh;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                // messageid is forwarded so doActivityJson can tell a first-page load, which
                // replaces the comments, from load-more, which appends.
                doActivityJson(result, messageid);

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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because initView already uses iscake, productid and the
        // activity/goods split derived from type.
        if (getIntent() != null) {
            productid = getIntent().getStringExtra(PRODUCTID);
            // Defaults to true, so an activity opened without this extra offers sign-up.
            activityCanApply = getIntent().getBooleanExtra(ACTIVITYSTATUS, true);
            type = getIntent().getIntExtra("type", 0);
            // A missing extra makes iscake null, which every "1".equals check treats like any
            // non-cake value.
            iscake = getIntent().getStringExtra("iscake");
        }
        initConetntView(R.layout.baby_toy_details_activity);
        // The base title bar is hidden; this layout supplies its own back, share and service
        // icons.
        hideTitle(true);
        // initView must run before initViewWithType: the latter hides views the former binds, and
        // it overrides the clickable state that setOnClickListener in initView turns on.
        initView();
        initViewWithType(type);
        registerActivityInfo("pay");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (baby_toy_details_content_webview != null) {
            // Stops any page still loading in the detail WebView once the screen is no longer
            // visible.
            baby_toy_details_content_webview.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baby_toy_details_content_webview != null) {
            // Releases the WebView when the activity is torn down; the null check matters only if
            // findViewById found no WebView.
            baby_toy_details_content_webview.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, including the return from MallPayActivity. A later model dialog
        // result therefore adds to the cart instead of opening payment, unless doBuyAction sets
        // the flag again.
        isDirectBuy = false;
        if (baby_toy_details_content_webview != null) {
            baby_toy_details_content_webview.onResume();
        }
    }

    /**
     * 切换导航
     *
     * @param isWeb 是否显示详情网页
     */
    private void switchNavigation(boolean isWeb) {
        if (isWeb) {
            isWebDetails = true;
            baby_toy_details_content_webview.setVisibility(View.VISIBLE);
            baby_toy_details_comment_lin.setVisibility(View.GONE);
            // The active tab's underline is drawn in 0xFFFFC30D and the other tab's in white.
            baby_toy_details_navigation_details_view.setBackgroundColor(0xFFFFC30D);
            baby_toy_details_navigation_comment_view.setBackgroundColor(0xFFFFFFFF);
            // Load-more is off on the detail tab in every mode.
            base_refresh.setFooterRefreshEnable(false);
        } else {
            isWebDetails = false;
            baby_toy_details_content_webview.setVisibility(View.GONE);
            baby_toy_details_comment_lin.setVisibility(View.VISIBLE);
            baby_toy_details_navigation_details_view.setBackgroundColor(0xFFFFFFFF);
            baby_toy_details_navigation_comment_view.setBackgroundColor(0xFFFFC30D);
            // Only activity comments are paged (onFooter requests nothing for goods), so load-more
            // is offered only on the comment tab of types 2 and 3.
            if (isActivityType()) {
                base_refresh.setFooterRefreshEnable(true);
            } else {
                base_refresh.setFooterRefreshEnable(false);
            }
        }

    }

    private void initWebView(WebView webview) {
        if (webview != null) {
            WebSettings set = webview.getSettings();
            // JavaScript is enabled for the detail pages loaded from activity urlcontent or goods
            // content, with the default cache mode.
            set.setJavaScriptEnabled(true);
            set.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    /**
     * 选择型号的对话框
     */
    private SelectGoodsModelDialog selectGoodsdialog;
    /** 选中的对象 */
    private GoodsEntity.Model currentModel;
    /** 选中的数量 */
    private int currentNum = 1;

    @Override
    public void onRefresh(String action, Object obj) {
        // A CakeModel delivered with "addShoppingCar" becomes a GoodsEntity.Model carrying the
        // cake options. It then goes through the same animation-and-add path as a model picked in
        // the dialog.
        if ("addShoppingCar".equals(action) && obj != null && obj instanceof CakeModel) {
            CakeModel model = (CakeModel) obj;
            currentModel = new GoodsEntity.Model();
            currentModel.cakeModel = model;
            currentModel.id = model.modelid;
            currentModel.name = model.modelname;
            currentModel.price = model.price;
            // buynum must hold a decimal integer; Integer.parseInt throws NumberFormatException
            // for null or other text.
            currentNum = Integer.parseInt(model.buynum);
            throwGoodsAnimation(image_to_car, currentModel, currentNum);

        } else if (isRespRefreshBabyToy && "refresh_baby_toy".equals(action) && !isActivityType()) {
            // 刷新商品数据
            onInit();
        }
    }

    /** 根据类型来初始化View */
    private void initViewWithType(int type) {
        if (type == 2) {// 如果是活动的布局显示 直接进行分配 请求
            mall_goodsdetails_lin.setVisibility(View.GONE);
            mall_activitydetails_lin.setVisibility(View.VISIBLE);
            baby_toy_details_tory.setVisibility(View.GONE);
            baby_toy_details_addtory.setText("说两句");
            // When sign-up is closed, the button stays visible but is greyed and made unclickable.
            // This holds only because initView registered its click listener earlier and that
            // registration does not run again.
            if (activityCanApply) {
                baby_toy_details_buy.setVisibility(View.VISIBLE);
                baby_toy_details_buy.setText("马上报名");
                ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_buy, Utils.dp2px(getLocalContext(), 1),
                        0, "#ab3702", "#ff5000", true);
            } else {
                baby_toy_details_buy.setVisibility(View.VISIBLE);
                baby_toy_details_buy.setClickable(false);
                ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_buy, Utils.dp2px(getLocalContext(), 1),
                        0, "#c9cfd2", "#c9cfd2", true);
                baby_toy_details_buy.setText("已经结束");
            }
            ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_addtory, Utils.dp2px(getLocalContext(), 1),
                    0, "#be6f02", "#ff9402", true);
            // Type 2 comments arrive in the same activity response, so no separate loadComments
            // call is made.
            onInit();
        } else if (type == 3) {// 联系我们
            mall_goodsdetails_lin.setVisibility(View.GONE);
            mall_activitydetails_lin.setVisibility(View.VISIBLE);
            baby_toy_details_tory.setVisibility(View.GONE);
            // Contact mode hides the participant count and the comment button, leaving one button
            // that doBuyAction turns into the phone-contact dialog.
            mall_activity_personnum_rela.setVisibility(View.GONE);
            baby_toy_details_addtory.setVisibility(View.GONE);
            baby_toy_details_buy.setVisibility(View.VISIBLE);
            baby_toy_details_buy.setText("联系我们");
            ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_buy, Utils.dp2px(getLocalContext(), 0), 0,
                    "#ab3702", "#ff5000", true);
            onInit();
        } else if (type == 1) {
            // Cake goods: goods data and the comment list are fetched by two separate requests,
            // the latter with sizetype "1" and messageid "0".
            mall_goodsdetails_lin.setVisibility(View.VISIBLE);
            mall_activitydetails_lin.setVisibility(View.GONE);
            baby_toy_details_tory.setVisibility(View.VISIBLE);
            baby_toy_details_addtory.setText("加入购物车");
            baby_toy_details_buy.setText("马上购买");
            ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_addtory, Utils.dp2px(getLocalContext(), 1),
                    0, "#bf6f03", "#ff9402", true);
            ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_buy, Utils.dp2px(getLocalContext(), 1), 0,
                    "#ab3702", "#ff5000", true);
            onInit();
            loadComments(productid, "1", "0");
        } else if (type == 5) {
            // Same setup as type 1, but isCakeType is false, so model selection uses
            // SelectGoodsModelDialog instead of the cake model screen.
            mall_goodsdetails_lin.setVisibility(View.VISIBLE);
            mall_activitydetails_lin.setVisibility(View.GONE);
            baby_toy_details_tory.setVisibility(View.VISIBLE);
            baby_toy_details_addtory.setText("加入购物车");
            baby_toy_details_buy.setText("马上购买");
            ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_addtory, Utils.dp2px(getLocalContext(), 1),
                    0, "#bf6f03", "#ff9402", true);
            ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_buy, Utils.dp2px(getLocalContext(), 1), 0,
                    "#ab3702", "#ff5000", true);
            onInit();
            loadComments(productid, "1", "0");
        } else if (type == 4) {// 留言
            // Type 4 shows the activity-style block but loads goods data, because isActivityType
            // is false for it; initContent fills that block from the goods ticket fields.
            mall_goodsdetails_lin.setVisibility(View.GONE);
            mall_activitydetails_lin.setVisibility(View.VISIBLE);
            baby_toy_details_tory.setVisibility(View.GONE);
            mall_activity_personnum_rela.setVisibility(View.GONE);
            baby_toy_details_addtory.setVisibility(View.GONE);
            // The comment tab is relabelled, and a loadComments result with comments appends its
            // count to this text, e.g. "留言(3)" for three comments.
            baby_toy_details_navigation_comment_text.setText("留言");
            baby_toy_details_buy.setText("立即购买");
            ViewUtils.setEdgeWithView(getLocalContext(), baby_toy_details_buy, Utils.dp2px(getLocalContext(), 0), 0,
                    "#ab3702", "#ff5000", true);
            onInit();
            loadComments(productid, "1", "0");
        }

    }

    /** 判断是不是活动类型 */
    public boolean isActivityType() {
        // Types 2 and 3 use the activity endpoint, paged comments and the activity adapter; type 4
        // is not included and takes the goods path.
        return type == 3 || type == 2;
    }

    /** 是否是蛋糕类型 */
    public boolean isCakeType() {
        // Only type 1 routes model selection to MallCakeModelSelectActivity.
        return type == 1;
    }

    /**
     * 初始化View
     */
    private void initView() {
        mall_buttom_goods_lin = (LinearLayout) findViewById(R.id.mall_buttom_goods_lin);
        btn_get_cake = (Button) findViewById(R.id.btn_get_cake);
        // The bottom bar depends only on the iscake extra. "1" shows the single cake button, which
        // also triggers doBuyAction; any other value shows the normal goods bar.
        if ("1".equals(iscake)) {
            mall_buttom_goods_lin.setVisibility(View.GONE);
            btn_get_cake.setVisibility(View.VISIBLE);
        } else {
            mall_buttom_goods_lin.setVisibility(View.VISIBLE);
            btn_get_cake.setVisibility(View.GONE);
        }
        mall_goodsdetails_lin = (LinearLayout) findViewById(R.id.mall_goodsdetails_lin);
        mall_activitydetails_lin = (LinearLayout) findViewById(R.id.mall_activitydetails_lin);
        mall_activity_price_tv = (TextView) findViewById(R.id.mall_activity_price_tv);
        mall_activity_time_tv = (TextView) findViewById(R.id.mall_activity_time_tv);
        mall_activity_address_tv = (TextView) findViewById(R.id.mall_activity_address_tv);
        mall_activity_personnum_tv = (TextView) findViewById(R.id.mall_activity_personnum_tv);
        mall_activity_personnum_rela = (RelativeLayout) findViewById(R.id.mall_activity_personnum_rela);

        baby_toy_details_tory = (LinearLayout) findViewById(R.id.baby_toy_details_tory);
        baby_toy_details_buy = (TextView) findViewById(R.id.baby_toy_details_buy);
        baby_toy_details_addtory = (TextView) findViewById(R.id.baby_toy_details_addtory);
        baby_toy_kefu_text = (ImageView) findViewById(R.id.baby_toy_kefu_text);
        baby_toy_kefu_text_top = (ImageView) findViewById(R.id.baby_toy_kefu_text_top);
        baby_toy_share_text = (ImageView) findViewById(R.id.baby_toy_share_text);
        baby_toy_share_text_top = (ImageView) findViewById(R.id.baby_toy_share_text_top);
        base_refresh = (XBaseRefreshView) findViewById(R.id.base_refresh);
        srcollview = (ObservableScrollView) findViewById(R.id.srcollview);
        frame_ = (FrameLayout) findViewById(R.id.frame_);

        baby_toy_details_text = (TextView) findViewById(R.id.baby_toy_details_text);
        baby_toy_details_price = (TextView) findViewById(R.id.baby_toy_details_price);
        baby_toy_details_oldprice = (TextView) findViewById(R.id.baby_toy_details_oldprice);
        baby_toy_details_remarks = (TextView) findViewById(R.id.baby_toy_details_remarks);
        view_with_redpoint = (TextView) findViewById(R.id.view_with_redpoint);
        baby_toy_details_back = (ImageView) findViewById(R.id.baby_toy_details_back);
        baby_toy_details_xinghao = (RelativeLayout) findViewById(R.id.baby_toy_details_xinghao);
        baby_toy_details_xinghao_textview = (TextView) findViewById(R.id.baby_toy_details_xinghao_textview);
        toy_car = (RelativeLayout) findViewById(R.id.toy_car);
        baby_toy_details_introduce = (ImagePagerView) findViewById(R.id.baby_toy_details_introduce);
        baby_toy_details_indicate = (PointIndicateView) findViewById(R.id.baby_toy_details_indicate);
        image_to_car = (FrescoImageView) findViewById(R.id.image_to_car);
        baby_toy_details_navigation_details_lin = (LinearLayout) findViewById(R.id.baby_toy_details_navigation_details_lin);
        baby_toy_details_navigation_comment_lin = (LinearLayout) findViewById(R.id.baby_toy_details_navigation_comment_lin);
        baby_toy_details_navigation_comment_text = (TextView) findViewById(R.id.baby_toy_details_navigation_comment_text);
        baby_toy_details_navigation_details_view = findViewById(R.id.baby_toy_details_navigation_details_view);
        baby_toy_details_navigation_comment_view = findViewById(R.id.baby_toy_details_navigation_comment_view);
        baby_toy_details_content_webview = (WebView) findViewById(R.id.baby_toy_details_content_webview);
        baby_toy_details_comment_lin = (LinearLayout) findViewById(R.id.baby_toy_details_comment_lin);
        baby_toy_details_comment_listview = (NoScrollListView) findViewById(R.id.baby_toy_details_comment_listview);
        setRefreshViewTime(base_refresh);
        // Swaps the floating service and share icons for their toolbar copies once the floating
        // ones scroll up under the status bar.
        srcollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollStateChanged(ObservableScrollView scrollView, int scrollState) {

            }

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                Rect frcse = new Rect();
                Rect windrs = new Rect();
                baby_toy_kefu_text.getGlobalVisibleRect(frcse);
                getWindow().getDecorView().getWindowVisibleDisplayFrame(windrs);
                // The status bar height is taken once from the top of the window's visible frame
                // and cached in statusViewHeight.
                if (statusViewHeight == 0) {
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(windrs);
                    statusViewHeight = windrs.top;
                }
                // Example: with statusViewHeight 72 and 10 dp as 30 px, an icon top of 110 leaves
                // 38 > 30 and keeps the floating icons. A top of 95 leaves 23 ≤ 30, which switches
                // to the toolbar icons on a white bar.
                if (frcse.top - statusViewHeight <= Utils.dp2px(getLocalContext(), 10)) {// 显示导航条上面的客服和分享
                    baby_toy_kefu_text.setVisibility(View.GONE);
                    baby_toy_share_text.setVisibility(View.GONE);
                    baby_toy_kefu_text_top.setVisibility(View.VISIBLE);
                    baby_toy_share_text_top.setVisibility(View.VISIBLE);
                    frame_.setBackgroundColor(0xFFFFFFFF);
                } else {
                    baby_toy_kefu_text.setVisibility(View.VISIBLE);
                    baby_toy_share_text.setVisibility(View.VISIBLE);
                    baby_toy_kefu_text_top.setVisibility(View.GONE);
                    baby_toy_share_text_top.setVisibility(View.GONE);
                    frame_.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // Pull down reloads the first page through onHeader; pull up calls onFooter, which loads
        // only for activity types.
        base_refresh.setRefreshListener(new XRefreshListener() {

            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });

        // Only one comment adapter is created, matching the mode, and the other field stays null.
        // doActivityJson uses the activity adapter and loadComments the goods one.
        if (isActivityType()) {
            activityCommentadapter = new ActivityDetailCommentAdapter(this, detailComments,
                    R.layout.activity_detail_comment_item, 6, 9, productid);
            baby_toy_details_comment_listview.setAdapter(activityCommentadapter);
            activityCommentadapter.setListener(new ActivityDetailCommentAdapter.AdapterOnClickListener() {
                @Override
                public void onClick(View v, final ActivityDetailEntity.ActivityDetailComment data, int pos) {
                    // A tap on the user's own comment (non-empty userroleid that matches) offers
                    // deletion; a tap on any other comment opens a reply editor.
                    if (!TextUtils.isEmpty(pre.getUser().getUserroleid()) && data.userroleid.equals(pre.getUser().getUserroleid())) {
                        final PromptDialog dialog = new PromptDialog(getLocalContext());
                        dialog.show();
                        dialog.setTitle("删除评论");
                        dialog.setMessageText("您是否要删除该条评论？");
                        dialog.setLeftButtonText("取消");
                        dialog.setRightButtonText("确定");
                        dialog.setLeftOnClickListener(new PromptDialog.LeftOnClickListener() {

                            @Override
                            public void leftClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setRightOnClickListener(new PromptDialog.RightOnClickListener() {
                            @Override
                            public boolean rightClick(View v) {
                                // Sends console "2" with isFinish false, so a successful delete
                                // reloads the activity through onInit instead of closing the
                                // screen.
                                deleteTask(data.messageid, "2", false);
                                dialog.dismiss();
                                return false;
                            }
                        });
                    } else {
                        // checkIsHaveNick gates replies; when it returns false nothing opens here.
                        if (checkIsHaveNick()) {
                            Intent intent = new Intent(getLocalContext(), BasePostCommentActivity.class);
                            PostIntent postIntent = PostIntent.getReplyIntent(productid, data.userroleid, data.messageid,
                                    pos);
                            intent.putExtra("POSTINTENT", postIntent);
                            postIntent.isShowCamera = false;
                            // The reply result comes back through onActivityResult under
                            // REQ_REPLY_COMMNET.
                            startActivityForResult(intent, REQ_REPLY_COMMNET);
                        }
                    }
                }

                @Override
                public void onClickImage(View v, ArrayList<String> data, int pos) {
                    // Image taps open the comment's image list at the tapped position.
                    IntentUtils.startImageGridActivity(getLocalContext(), data, pos, true);
                }
            });
        } else {
            // Goods comments are fetched in one request, so load-more is disabled and the adapter
            // starts with an empty list.
            base_refresh.setFooterRefreshEnable(false);
            goodsCommentAdapter = new GooodsDetailsCommentAdapter(getLocalContext(), new ArrayList<>(),
                    R.layout.goods_details_comment_item);
            baby_toy_details_comment_listview.setAdapter(goodsCommentAdapter);
        }
        initWebView(baby_toy_details_content_webview);
        // Starts on the detail tab, which also sets the footer state for the current mode.
        switchNavigation(true);

        baby_toy_details_navigation_details_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchNavigation(true);
            }
        });
        baby_toy_details_navigation_comment_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchNavigation(false);
            }
        });
        // The model dialog reports the chosen model and count. They are stored as the current
        // selection and then either paid for at once or added to the cart, depending on
        // isDirectBuy.
        selectGoodsdialog = new SelectGoodsModelDialog(getLocalContext());
        selectGoodsdialog.setCallBack(new SelectGoodsModelDialog.CallBack() {

            @Override
            public void onAddTrolleyResult(GoodsEntity.Model model, int num) {
                currentModel = model;
                currentNum = num;
                if (currentModel != null) {
                    // The price label switches to the chosen model's price; with no model, only
                    // the count is shown.
                    baby_toy_details_price.setText("￥" + model.price);
                    baby_toy_details_xinghao_textview.setText("选择型号        当前型号：" + model.name + "    购买数量："
                            + num);
                } else {
                    baby_toy_details_xinghao_textview.setText("    购买数量：" + num);

                }
                if (isDirectBuy) {// 如果是立即支付的.就需要走这个逻辑
                    PayConfig config = new PayConfig();
                    // buildPayConfig reads the currentModel and currentNum just stored, so it
                    // yields one order, or an empty list when the dialog returned no model.
                    config.orderList = buildPayConfig();
                    Intent intent = new Intent(getLocalContext(), MallPayActivity.class);
                    intent.putExtra("isDerectPay", true);
                    intent.putExtra("config", config);
                    startActivity(intent);
                } else {
                    throwGoodsAnimation(image_to_car, currentModel, currentNum);
                }
            }
        });
       btn_get_cake.setOnClickListener(this);
        baby_toy_details_xinghao.setOnClickListener(this);
        baby_toy_details_buy.setOnClickListener(this);
        baby_toy_share_text.setOnClickListener(this);
        baby_toy_share_text_top.setOnClickListener(this);
        toy_car.setOnClickListener(this);
        baby_toy_details_addtory.setOnClickListener(this);
        baby_toy_kefu_text.setOnClickListener(this);
        baby_toy_kefu_text_top.setOnClickListener(this);
        baby_toy_details_back.setOnClickListener(this);
        // Strikes through the original price so it reads as the old price.
        baby_toy_details_oldprice.getPaint().setStrikeThruText(true);
        baby_toy_details_introduce.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the page the pager is showing.
                baby_toy_details_indicate.setCurrentPosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 删除自己的评论
     */
    private void deleteTask(final String messageid, final String console, final boolean isFinish) {
        // Deletes the comment with the given messageid on the server behind a progress dialog. On
        // success the screen either closes (isFinish true) or reloads through onInit.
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
                    finish();
                } else {
                    onInit();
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
     * 主要的按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the cart icon sets a target screen here; it is started once, after all the id
        // checks.
        Intent intent = null;
        if (v.getId() == R.id.btn_get_cake) {
            // The cake button and the bottom buy button share doBuyAction.
            doBuyAction();
        } else if (v.getId() == R.id.baby_toy_details_xinghao) {
            // Tapping the model row forces selection even when a model is already chosen.
            throwToShoppingCar(true);
        } else if (v.getId() == R.id.toy_car) {
            intent = new Intent(getLocalContext(), MallShoppingCarActivity.class);
        } else if (v.getId() == R.id.baby_toy_details_addtory) {
            // In activity modes the second bottom button posts a comment; in goods modes it adds
            // to the cart.
            if (isActivityType()) {
                sendComment();
            } else {
                throwToShoppingCar(false);
            }
        } else if (v.getId() == R.id.baby_toy_kefu_text || v.getId() == R.id.baby_toy_kefu_text_top) {
            if (isActivityType()) {
                // Activity service chat uses the response's service entry; before the response
                // arrives, a toast is shown instead.
                if (activityDetailEntity == null || activityDetailEntity.service == null) {
                    base.toast("暂无相关信息");
                } else {
                    jumpToService(activityDetailEntity.service.hxid, activityDetailEntity.service.name);
                }
            } else {
                // Goods service chat opens with the first service member; the names array is used
                // only to check that the list is non-empty.
                String[] names = getServiceMemberNames();
                if (names != null && names.length > 0) {
                    jumpToService(goods.servicelist.get(0));
                } else {
                    base.toast("暂无相关信息");
                }
            }
        } else if (v.getId() == R.id.baby_toy_details_back) {
            finish();
        } else if (v.getId() == R.id.baby_toy_details_buy) {
            doBuyAction();
        } else if (v.getId() == R.id.baby_toy_share_text || v.getId() == R.id.baby_toy_share_text_top) {
            if (isActivityType()) {
                if (activityDetailEntity != null && activityDetailEntity.info != null) {
                    // Activities pass their title as both the share content and the share title.
                    showMorePopWindow(activityDetailEntity.info.sharedurl, activityDetailEntity.info.title,
                            activityDetailEntity.info.title, false);
                } else {
                    base.toast("暂无相关信息");
                }
            } else {
                if (goods != null) {
                    showMorePopWindow(goods.shareurl, goods.sharetitle, goods.sharesubtitle, false);
                } else {
                    base.toast("暂无相关信息");
                }

            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 获取客服的名称列表
     */
    private String[] getServiceMemberNames() {
        // Returns null when goods or its service list is absent. Otherwise it returns an array the
        // size of the list, in which null members leave null slots.
        String[] result = null;
        if (goods != null && goods.servicelist != null) {
            result = new String[goods.servicelist.size()];
            for (int i = 0; i < goods.servicelist.size(); i++) {
                GoodsEntity.ServiceMember data = goods.servicelist.get(i);
                if (data != null) {
                    result[i] = data.username;
                }
            }
        }
        return result;
    }

    /** 跳转到客服 */
    private void jumpToService(String umid, String name) {
        // An empty chat id skips the jump silently.
        if (!StringUtils.isEmpty(umid)) {
            IntentUtils.startChattingActivity(getLocalContext(), false, umid, null, name);
        }
    }

    /** 跳转到客服 */
    private void jumpToService(GoodsEntity.ServiceMember serviceMember) {
        // Silently skips a null member or one without umid.
        if (serviceMember != null && !StringUtils.isEmpty(serviceMember.umid)) {
            IntentUtils.startChattingActivity(getLocalContext(), false, serviceMember.umid, null,
                    serviceMember.username);
        }
    }

    /**
     * 解析json获取活动信息
     */
    private void doActivityJson(JsonObject jsonRet, String messageid) {
        if (!StringUtils.isEmpty(jsonRet + "")) {
            // messageid "0" marks a first-page load, so the old comments are dropped before the
            // new ones are appended.
            if (!TextUtils.isEmpty(messageid) && messageid.equals("0"))
                detailComments.clear();
            activityDetailEntity = GUtils.fromJson(jsonRet + "", ActivityDetailEntity.class);
            activityDetailInfo = activityDetailEntity.info;
            if (activityDetailInfo != null) {
                baby_toy_details_text.setText(activityDetailInfo.title);
                mall_activity_price_tv.setText(activityDetailInfo.pricedescribe);
                mall_activity_time_tv.setText(activityDetailInfo.timedescribe);
                mall_activity_address_tv.setText(activityDetailInfo.address);
                mall_activity_personnum_tv.setText(activityDetailInfo.numdescribe);
                if (activityDetailInfo.images != null && activityDetailInfo.images.size() > 0) {
                    baby_toy_details_indicate.setVisibility(View.VISIBLE);
                    // The indicator is sized to one dot per image before the pager receives the
                    // same images.
                    baby_toy_details_indicate.initView(activityDetailInfo.images.size(), -1, -1,
                            Utils.dp2px(getLocalContext(), 5), Utils.dp2px(getLocalContext(), 10),
                            Utils.dp2px(getLocalContext(), 10));
                    baby_toy_details_introduce.setRes(activityDetailInfo.images);
                    // The web detail loads only inside the images check, so it is shown only for
                    // an activity with at least one image.
                    if (!TextUtils.isEmpty(activityDetailInfo.urlcontent)) {
                        baby_toy_details_content_webview.loadUrl(activityDetailInfo.urlcontent);
                    }
                }
            }
            detailComments.addAll(activityDetailEntity.comments);
            // The adapter is given the same list object on every response.
            activityCommentadapter.initData(detailComments);
            if (detailComments != null && detailComments.size() > 0) {
                // The last comment's messageid becomes the cursor for onFooter. For example, a
                // page ending with messageid "57" makes the next load-more send messageid 57 with
                // sizetype 0. An empty list keeps the previous cursor.
                pageid = detailComments.get(detailComments.size() - 1).messageid;
            }
        }

    }

    /**
     * 加载数据
     *
     * @param messageid 商品id
     */
    private void loadGoodsDate(final String messageid, boolean isPullRefresh) {
        // Fetches the goods detail by id; the goods data sits under "info" in the response.
        loadDateFromNet("mallCategoryDetailApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.pullToRefreshView = base_refresh;
                intercalate.isPullRefresh = isPullRefresh;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                if (result != null) {
                    JsonObject json_info = GUtils.getAsJsonObject(result, "info");
                    goods = GUtils.fromJson(json_info.toString(), GoodsEntity.class);
                    if (goods != null) {
                        image_to_car.setImageUri(goods.miniature);
                        // A null pricespace becomes empty, so the price labels read "￥" instead of
                        // "￥null".
                        if (goods.pricespace == null) {
                            goods.pricespace = "";
                        }
                    }
                    // The dialog receives the goods before initContent runs, so model selection
                    // uses the same data the screen shows.
                    selectGoodsdialog.setGoods(goods);
                    initContent(goods);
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

    /** 获取评论内容 */
    public void loadComments(final String goodsid, final String sizetype, final String messageid) {
        // Fetches goods comments without a dialog, using the given page arguments;
        // initViewWithType always asks for sizetype "1" and messageid "0".
        loadDateFromNet("mallCategoryCommentApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("goodsid", goodsid);
                params.put("sizetype", sizetype);
                params.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                comments = GUtils.fromJson(result.toString(), GoodsEntityComment.class);
                // The count is appended to the current tab text only when at least one comment
                // exists, e.g. "留言" with 3 comments becomes "留言(3)".
                if (comments != null && comments.info != null && comments.info.size() > 0) {
                    baby_toy_details_navigation_comment_text.setText(baby_toy_details_navigation_comment_text
                            .getText().toString()
                            + "(" + comments.info.size() + ")");
                }

                // The adapter is refilled with the info list even when it is empty.
                goodsCommentAdapter.initData(comments.info);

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

    /** 添加到购物车 type 1添加到购物车 */
    public void addTrolleyTask(final String messagesids, final String contenttype, final String number,
                               final CakeModel model) {
        // Posts one add-to-cart request with type "1". messageids carries the goods id and
        // contenttype the model id, and contenttype is left out when empty.
        loadDateFromNet("mallShoppingCartConsoleApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageids", messagesids);
                if (!TextUtils.isEmpty(contenttype))
                    params.put("contenttype", contenttype);
                params.put("type", "1");
                // With a cake model, the card text, candle, people count, send time and the cake's
                // own buynum are sent, and the number argument is ignored. Without a cake model,
                // number is sent.
                if (model != null) {
                    if (model.birthday != null)
                        params.put("birthdaycard", model.birthday);
                    if (model.candletype != null) {
                        // candlenum is sent only when candletype is the literal "数字蜡烛"; any other
                        // candle type, or none, sends "0".
                        params.put("candletype", model.candletype.equals("数字蜡烛") ? model.candlenum : "0");
                    } else {
                        params.put("candletype", "0");
                    }
                    params.put("peoplesum", model.peoplesum);
                    params.put("sendtime", model.sendtime);
                    if (model.buynum != null)
                        params.put("number", model.buynum);
                } else {
                    params.put("number", number);
                }

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isDialogType = true;
                intercalate.DialogMessage = "正在添加购物车...";
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                base.toast("添加成功");
                // The flag is false only for the duration of the broadcast and is restored right
                // after it.
                isRespRefreshBabyToy = false;
                /** 通知刷新购物车显示 */
                refresh("refresh_baby_toy");
                isRespRefreshBabyToy = true;
                JsonObject json_info = GUtils.getAsJsonObject(result, "info");
                // The cart count comes from info.shoppingcat and defaults to "1" when absent; an
                // empty value or "0" hides the red dot.
                goods.shoppingcat = GUtils.getString(json_info, "shoppingcat", "1");
                if (TextUtils.isEmpty(goods.shoppingcat) || "0".equals(goods.shoppingcat)) {
                    view_with_redpoint.setVisibility(View.GONE);
                    view_with_redpoint.setText("0");
                } else {
                    view_with_redpoint.setVisibility(View.VISIBLE);
                    view_with_redpoint.setText(goods.shoppingcat);
                }
                // 添加购物车成功
                if (currentModel == null) {
                    // The model row is refreshed after a successful add; the cake and non-cake
                    // branches below write the same text.
                    baby_toy_details_xinghao_textview.setText("    购买数量：" + currentNum);
                } else if (isCakeType()) {// 蛋糕
                    baby_toy_details_xinghao_textview.setText("选择型号        当前型号：" + currentModel.name + "    购买数量："
                            + currentNum);
                } else {
                    baby_toy_details_xinghao_textview.setText("选择型号        当前型号：" + currentModel.name + "    购买数量："
                            + currentNum);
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
     * Cached top and left of image_to_car. They are read on the first animation, and read again on
     * later calls while both are still 0, for example before layout.
     */
    int height, width;

    /**
     * Goods parsed from the latest goods response. It is null until that response arrives and is
     * read by throwGoodsAnimation, buildPayConfig and the share path.
     */
    private GoodsEntity goods;
    /** 动画特效 */
    public void throwGoodsAnimation(View goodview, final GoodsEntity.Model model, final int num) {
        if (height == 0 && width == 0) {
            height = image_to_car.getTop();
            width = image_to_car.getLeft();
        }
        // pending is a 20 dp horizontal offset; h, one third of the cached top, is the apex
        // height.
        int pending = 20;
        int h = height / 3;
        final long durantion = 1000;
        // Example: with width 500, height 900 and 20 dp as 60 px, start is (440, 900) and end is
        // (60, 900), because width cancels out of the end x.
        PointF start = new PointF(width - Utils.dp2px(getLocalContext(), pending), height);
        PointF end = new PointF(width + Utils.dp2px(getLocalContext(), pending) - width, height);
        // The apex lies halfway between start and end, at x 250 in that example.
        final PointF topPoint = new PointF((start.x + end.x) / 2, h);
        TAnimator tAnimator = new TAnimator(goodview, start, end, durantion) {
            @Override
            public float equation(float x, PointF start, PointF end) {
                // 经过起点、终点和顶点的抛物线
                float r_x1 = start.x;
                float r_x2= end.x;
                float from_to_x = topPoint.x - r_x1;
                float from_to_to_x = topPoint.x - r_x2;
                // a makes the curve pass through the apex. At x = topPoint.x the product equals
                // -topPoint.y, giving y = height - h (600 for height 900); at start.x and end.x
                // the product is 0, so y = height.
                float a = -topPoint.y / (from_to_x * from_to_to_x);
                float y= (x - r_x1) * a * (x - r_x2) + MallGoodsDetailsActivity.this.height;
                return y;
            }
        };
        // Five full turns (1800 degrees) over the same 1000 ms as the flight, played together with
        // it.
        ObjectAnimator zhuanAnimator = ObjectAnimator.ofFloat(goodview, "rotation", 0, 360 * 5);
        zhuanAnimator.setDuration(durantion);
        tAnimator.with(zhuanAnimator).start();
        // The cart request is delayed by the same duration, so it starts when the animation ends.
        // With both a passed and a current model, the model id is sent as contenttype, plus the
        // cake options when currentModel carries a cake.
        if (model != null && currentModel != null) {
            if (currentModel.cakeModel != null) {
                goodview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addTrolleyTask(goods.id, model.id, num + "", currentModel.cakeModel);
                    }
                }, durantion);
            } else {
                goodview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addTrolleyTask(goods.id, model.id, num + "", null);
                    }
                }, durantion);
            }
        } else {
            goodview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without a model, only the goods id and the count are sent.
                    addTrolleyTask(goods.id, null, num + "", null);
                }
            }, durantion);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; a cancelled editor leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_NEW_COMMNET) {// 新的评论 需要跳转到第一页
                onHeader();
            } else if (requestCode == REQ_REPLY_COMMNET) {// 回复评论 需要跳转到第一页
                onHeader();
            }
        }
    }

    /** 更新内容 */
    public void initContent(GoodsEntity data) {
        // Also fills the activity-style block, which is the visible one in type 4, from
        // pricespace, tickettime and ticketaddress.
        mall_activity_price_tv.setText("￥" + data.pricespace);
        mall_activity_time_tv.setText(data.tickettime);
        mall_activity_address_tv.setText(data.ticketaddress);
        baby_toy_details_price.setText("￥" + data.pricespace);
        baby_toy_details_text.setText(data.name);
        baby_toy_details_oldprice.setText("￥" + data.originalprice);
        // The sales line reads like "月销12笔" for monthlysales 12.
        baby_toy_details_remarks.setText("月销" + data.monthlysales + "笔");
        if (data.imagelist != null && data.imagelist.size() > 0) {
            baby_toy_details_indicate.setVisibility(View.VISIBLE);
            baby_toy_details_indicate.initView(data.imagelist.size(), -1, -1, Utils.dp2px(getLocalContext(), 5),
                    Utils.dp2px(getLocalContext(), 10), Utils.dp2px(getLocalContext(), 10));
            baby_toy_details_introduce.setRes(data.imagelist);
        }
        // An empty or "0" shoppingcat hides the cart red dot; any other value is shown as the
        // count.
        if (TextUtils.isEmpty(data.shoppingcat) || "0".equals(data.shoppingcat)) {
            view_with_redpoint.setVisibility(View.GONE);
            view_with_redpoint.setText("0");
        } else {
            view_with_redpoint.setVisibility(View.VISIBLE);
            view_with_redpoint.setText(data.shoppingcat);
        }
        if (!TextUtils.isEmpty(data.content)) {
            // content is treated as a URL and loaded into the detail WebView.
            baby_toy_details_content_webview.loadUrl(data.content);
        }

    }



    /**
     * 初始化加载
     */
    @Override
    public void onInit() {
        // The first activity load shows a progress dialog; the goods load runs without the
        // pull-refresh state.
        if (isActivityType()) {
            loadActivityData("0", 1, true, false);
        } else {
            loadGoodsDate(productid, false);
        }
    }

    /** 下拉刷新 */
    @Override
    public void onHeader() {
        // Pull refresh restarts the activity comments from the first page.
        if (isActivityType()) {
            loadActivityData("0", 1, false, true);
        } else {
            loadGoodsDate(productid, true);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onFooter() {
        // Goods modes have no further pages, so nothing is requested here; initView also disables
        // the footer for them.
        if (isActivityType()) {
            loadActivityData(pageid, 0, false, true);
        }

    }

    @Override
    public void onSilent() {
        // Same requests as onInit, but the activity load shows no dialog.
        if (isActivityType()) {
            loadActivityData("0", 1, false, false);
        } else {
            loadGoodsDate(productid, false);
        }

    }

    /** 分享弹窗 */
    public void showMorePopWindow(final String url, final String content, final String title, boolean isCanDelete) {
        // Inflates the share sheet and shows it at the bottom of the content view. 400 is passed
        // to showDimBg when it shows and to dismissDimBg when it is dismissed.
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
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
                        TextView classroom_more_cancel = (TextView) inflaterView
                                .findViewById(R.id.classroom_more_cancel);
                        LinearLayout classroom_more_weixin = (LinearLayout) inflaterView
                                .findViewById(R.id.classroom_more_weixin);
                        LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView
                                .findViewById(R.id.classroom_more_pengyouquan);
                        LinearLayout classroom_more_jubao = (LinearLayout) inflaterView
                                .findViewById(R.id.classroom_more_jubao);
                        LinearLayout lin_jubao = (LinearLayout) inflaterView.findViewById(R.id.lin_jubao);
                        LinearLayout classroom_more_delete = (LinearLayout) inflaterView
                                .findViewById(R.id.classroom_more_delete);
                        LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
                        // isCanDelete only reveals the lin_delete row; the delete item inside it
                        // and the report row are hidden either way, and every caller here passes
                        // false.
                        if (isCanDelete) {
                            lin_delete.setVisibility(View.VISIBLE);
                        }
                        classroom_more_delete.setVisibility(View.GONE);
                        lin_jubao.setVisibility(View.GONE);
                        ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4",
                                "#ffffff", true);
                        classroom_more_cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                            }
                        });
                        classroom_more_weixin.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Both share items need a non-empty url, and each closes the sheet
                                // whether or not sharing started.
                                if (!TextUtils.isEmpty(url)) {
                                    // Flag 0 comes from the classroom_more_weixin item and 1 from
                                    // classroom_more_pengyouquan.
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
        // content is passed through ShareUtils.getContent before sharing, and no thumbnail is
        // passed.
        ShareUtils.shareToWeixin(getLocalContext(), title, ShareUtils.getContent(content), url, null, flag);
    }
    /** 通用的跳转到购物车 如果是蛋糕类型的话 需要跳转到蛋糕选择型号 */
    private void throwToShoppingCar(boolean isForceSelect) {
        // A model already chosen, with no forced selection, goes straight to the cart animation;
        // both branches do the same thing.
        if (currentModel != null && !isForceSelect) {
            if (isCakeType()) {// 蛋糕
                baby_toy_details_xinghao_textview.setText("选择型号        当前型号：" + currentModel.name + "    购买数量："
                        + currentNum);
                throwGoodsAnimation(image_to_car, currentModel, currentNum);
            } else {
                baby_toy_details_xinghao_textview.setText("选择型号        当前型号：" + currentModel.name + "    购买数量："
                        + currentNum);
                throwGoodsAnimation(image_to_car, currentModel, currentNum);
            }
        } else {
            // isFinishing guards against opening a screen or dialog while the activity is closing.
            if (!isFinishing()) {
                // Cake goods open MallCakeModelSelectActivity, flagged as a purchase only when
                // iscake is "1". Other goods open the dialog with isDirectBuy false, so its result
                // goes to the cart.
                if (isCakeType()) {
                    Intent intent = new Intent(getLocalContext(), MallCakeModelSelectActivity.class);
                    intent.putExtra("goods", goods);
                    if ("1".equals(iscake)) {
                        intent.putExtra("isbuy", true);
                    } else {
                        intent.putExtra("isbuy", false);
                    }
                    intent.putExtra("iscake", iscake);
                    startActivity(intent);
                } else {
                    isDirectBuy = false;
                    selectGoodsdialog.show();
                }
            }

        }
    }

    /** 发表评论 */
    private void sendComment() {
        // Only activity modes post comments; the result returns under REQ_NEW_COMMNET and reloads
        // the first page.
        if (isActivityType()) {
            if (checkIsHaveNick()) {
                Intent sayIntent = new Intent(getLocalContext(), BasePostCommentActivity.class);
                sayIntent.putExtra("POSTINTENT",
                        PostIntent.getCommentIntent(productid, 9));
                startActivityForResult(sayIntent, REQ_NEW_COMMNET);
            }
        }
    }

    /** 立即购买动作 如果是活动 需要跳转到报名界面 如果不是活动 如果是蛋糕 则需要跳转到选择型号 */
    private void doBuyAction() {
        if (isActivityType()) {
            // 活动的立即报名
            if (type == 3) {// 联系我们的逻辑
                // Only the first contact entry is offered and dialled. With no contacts nothing is
                // shown, and nothing is shown before the details have loaded.
                if (activityDetailEntity != null && activityDetailEntity.info != null
                        && activityDetailEntity.info.contact != null && activityDetailEntity.info.contact.size() > 0) {
                    final ButtomMessageDialog dialog = new ButtomMessageDialog(getLocalContext());
                    dialog.setMessage("联系我们");
                    dialog.setButtonText(activityDetailEntity.info.contact.get(0), "取消");
                    dialog.getButtom_message_button_1().setTextColor(-45056);// 联系我们
                    dialog.getButtom_message_button_2().setTextColor(-16777216);// 取消
                    dialog.getButtom_message_content().setTextColor(-10066330);
                    dialog.setViewOneCallBack(new ButtomMessageDialog.ViewOneCallBack() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + activityDetailEntity.info.contact.get(0)));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    dialog.setViewTwoCallBack(new ButtomMessageDialog.ViewTwoCallBack() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                // Contact mode returns here, so it never reaches the sign-up screen.
                return;
            }
            // Other activity modes open sign-up with the last loaded activity info.
            Intent intent = new Intent(getLocalContext(), MallActivityApplyActivity.class);
            intent.putExtra("activity", activityDetailInfo);
            startActivity(intent);
        } else {
            if (currentModel == null) {// 判断是不是选择了对象
                if (!isFinishing()) {
                    if (isCakeType()) {
                        Intent intent = new Intent(getLocalContext(), MallCakeModelSelectActivity.class);
                        intent.putExtra("goods", goods);
                        intent.putExtra("isbuy", true);
                        intent.putExtra("iscake", iscake);
                        startActivity(intent);
                    } else {
                        // isDirectBuy true makes the dialog callback open payment instead of the
                        // cart.
                        isDirectBuy = true;
                        selectGoodsdialog.show();
                    }
                }
            } else {// 已经选择了模型 直接调用 支付界面
                // With a model already chosen, payment opens with one order built from the current
                // model and count.
                PayConfig config = new PayConfig();
                config.orderList = buildPayConfig();
                Intent intent = new Intent(getLocalContext(), MallPayActivity.class);
                intent.putExtra("config", config);
                intent.putExtra("isDerectPay", true);
                startActivity(intent);
            }

        }
    }

    /** 活动是否可以报名 */
    private boolean activityCanApply = true;
    /** 主要针对型号的点击 而且没有加入购物车的状态 我们需要加入购物车后紧接着直接支付 */
    private boolean isDirectBuy = false;
    /** 建立对象 */
    private ArrayList<PayOrder> buildPayConfig() {
        // Returns an empty list when no model is chosen; otherwise it returns exactly one order
        // for the chosen model and count.
        ArrayList<PayOrder> datas = new ArrayList<>();
        if (currentModel != null) {
            PayOrder order = new PayOrder();
            order.id = goods.id;
            order.modelName = currentModel.name;
            order.content = goods.desc;
            order.models = currentModel.id;
            order.buyNum = currentNum;
            order.image = goods.miniature;
            order.name = goods.name;
            // An empty maxredeem is written back into goods as "0" before it is copied to the
            // order.
            if (TextUtils.isEmpty(goods.maxredeem))
                goods.maxredeem = "0";
            order.maxredeem = goods.maxredeem;
            order.goodstype = goods.goodstype;
            if (currentModel != null && !TextUtils.isEmpty(currentModel.price)) {
                // The model price is parsed as a float, e.g. "12.5" gives 12.5f; Float.parseFloat
                // throws on non-numeric text.
                order.newprice = Float.parseFloat(currentModel.price);
            }
            order.cakeModel = currentModel.cakeModel;
            if (!TextUtils.isEmpty(goods.toredeem)) {
                // toredeem is sent only when present and must be a decimal integer for
                // Integer.parseInt.
                order.toredeem = Integer.parseInt(goods.toredeem);
            }

            datas.add(order);
        }
        return datas;
    }

    /** 获取改变页面导航条状态用到的参数 */
    private int statusViewHeight = 0;
    /** 评论Adapter */
    private ActivityDetailCommentAdapter activityCommentadapter;

    /**
     * Goods comment adapter, created only for non-activity types and refilled by loadComments.
     */
    private GooodsDetailsCommentAdapter goodsCommentAdapter;
    /** 评论的内容 */
    private GoodsEntityComment comments;
    /**
     * Single cake button shown instead of the goods bar when iscake is "1"; it is bound to
     * doBuyAction.
     */
    private Button btn_get_cake;
    /** 是否是蛋糕详情 */
    private String iscake = "0";
    /** 底部商品操作条 */
    private LinearLayout mall_buttom_goods_lin;

}
