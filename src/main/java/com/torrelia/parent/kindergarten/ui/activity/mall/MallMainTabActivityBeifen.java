/*
 * Shows the mall home screen: a pull-to-refresh list of goods, topped by a header with an ad image
 * pager, indicator dots and five category tiles. Every load goes through loadData to the
 * "familyClubApp.action" endpoint, and doJson parses each response into MallMainEntity. doJson
 * then updates the header images, the cart and order badges and the ads, and appends goods to the
 * shared data list that the adapter renders. A messageid of "0" marks a first-page load and clears
 * the list, while messid holds the paging cursor that onFooter sends. initHeaderView must run
 * before initView, because initView attaches headerView and ends by calling onInit, whose response
 * writes into the header views.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.MallMainEntity;
import com.torrelia.parent.kindergarten.model.entity.MallMainGoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.mall.MallMainTabAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MallMainTabActivityBeifen extends BaseTitleActivity implements IRefresh {
    /**
     * onRefresh compares the tag it receives with this value and starts a silent reload only on a
     * match.
     */
    private static final String tag = "MallMainTabActivity";

    private RefreshListView refresh_list_view;

    /**
     * The adapter renders this list; doJson clears it for first-page responses and appends to it
     * otherwise.
     */
    private List<MallMainGoodsEntity> data = new ArrayList<>();
    private MallMainTabAdapter adapter;
    private View headerView;//headerview

    private SquareFrameLayout mall_square;
    private ImagePagerView mall_viewpager;
    private PointIndicateView mall_indicator;
    /**
     * Dot size and spacing in pixels, computed in initView and used by doJson to build the ad
     * indicator.
     */
    private int pointWidth;
    private int pointPadding;
    private FrescoImageView mall_cake_iv;
    private FrescoImageView mall_activity_iv;
    private FrescoImageView mall_fruit_iv;
    private FrescoImageView mall_ticket_iv;
    private FrescoImageView mall_techeractivity_iv;
    private SquareFrameLayout mall_techeractivity_square;//家长角色隐藏 老师园长角色显示

    /**
     * Holds the most recently parsed response; the ad pager's click handler reads its newadimages
     * to find the tapped ad, so each response replaces which ads a tap resolves to.
     */
    MallMainEntity mMallMainEntity;


    /**
     * Paging cursor: the pageid of the last goods item in the latest non-empty response, sent as
     * messageid by onFooter; if the last item's pageid is "37", the next footer load asks for
     * messageid "37".
     */
    private String messid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_mall_main_tab);

        // The left title button is restyled as the shopping-cart entry, and the right one shows
        // the order icon with a two-line label.
        setTitleShow(true, true);
        setLeftDrawable(null, null, null, null);
        setLeftBackgroundResource(R.drawable.mall_shopping_car_icon_2);
        getRightButton().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mall_mydingdan_icon), null, null, null);
        getRightButton().setBackground(null);
        getRightButton().setTextSize(10);
        getRightButton().setText("我的\n订单");
        setTitleText(getResources().getString(R.string._my_mall_));

        // initHeaderView must come first, otherwise initView would add a null headerView and the
        // first response would write into unbound header fields.
        initHeaderView();
        initView();

    }

    @Override
    protected void leftButtonOnClickListener(TextView leftButton) {
        Intent intent = new Intent(getLocalContext(), MallShoppingCarActivity.class);
        startActivity(intent);
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        Intent intent = new Intent(getLocalContext(), MyOrderActivity.class);
        startActivity(intent);
    }

    private void initView() {

        // 10dp and 5dp are converted to pixels once here for the indicator dots.
        pointWidth = Utils.dp2px(this, 10);
        pointPadding = Utils.dp2px(this, 5);

        refresh_list_view = (RefreshListView) findViewById(R.id.refresh_list_view);
        adapter = new MallMainTabAdapter(getLocalContext(), data, R.layout.mall_main_tab_listitem);

        refresh_list_view.setDeliver(getResources().getColor(R.color.white), Utils.dp2px(getLocalContext(), 8));

        // The header is added before setAdapter, which older ListView versions require for header
        // views to appear.
        refresh_list_view.getListView().addHeaderView(headerView);
        setRefreshViewTime(refresh_list_view.getRefreshView());
        refresh_list_view.setAdapter(adapter);


        refresh_list_view.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });


        refresh_list_view.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row; getItemAtPosition returns null for it because it
                // was added without data, so header taps are ignored by the null check.
                MallMainGoodsEntity entity = (MallMainGoodsEntity) parent.getItemAtPosition(position);
                if (entity != null) {
                    Intent intent = new Intent(getLocalContext(), MallRecommendGoodsDetailsActivity.class);
                    // The goods id is passed under the extra key "articleid".
                    intent.putExtra("articleid", entity.id);
                    startActivity(intent);
                }
            }
        });
        onInit();

    }


    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        // Only a matching tag triggers onSilent, which reloads the first page with neither a
        // dialog nor a pull indicator.
        if (!TextUtils.isEmpty(tag) && tag.equals(MallMainTabActivityBeifen.tag)) {
            onSilent();
        }
    }

    private void initHeaderView() {
        headerView = View.inflate(getLocalContext(), R.layout.mall_main_listheader_view, null);
        mall_square = (SquareFrameLayout) headerView.findViewById(R.id.mall_square);
        mall_viewpager = (ImagePagerView) headerView.findViewById(R.id.mall_viewpager);
        mall_indicator = (PointIndicateView) headerView.findViewById(R.id.mall_indicator);

        mall_cake_iv = (FrescoImageView) headerView.findViewById(R.id.mall_cake_iv);
        mall_activity_iv = (FrescoImageView) headerView.findViewById(R.id.mall_activity_iv);
        mall_fruit_iv = (FrescoImageView) headerView.findViewById(R.id.mall_fruit_iv);
        mall_ticket_iv = (FrescoImageView) headerView.findViewById(R.id.mall_ticket_iv);

        mall_techeractivity_iv = (FrescoImageView) headerView.findViewById(R.id.mall_techeractivity_iv);
        mall_techeractivity_square = (SquareFrameLayout) headerView.findViewById(R.id.mall_techeractivity_square);


        if (mall_viewpager != null) {
            mall_viewpager.setListener(new ImagePagerView.OnItemClickListener() {
                @Override
                public void onItemClick(FrescoImageView iamge, int position) {
                    // The index is checked against the current ad list so that a stale pager
                    // position cannot read past its end; with 3 ads, positions 0 to 2 open
                    // details.
                    if (mMallMainEntity != null && mMallMainEntity.newadimages.size() > 0 && position < mMallMainEntity.newadimages.size()) {
                        MallMainEntity.NewadimagesEntity ad = mMallMainEntity.newadimages.get(position);
                        IntentUtils.jumpToDetails(getLocalContext(), ad.type, ad.url, ad.goodstype, ad.adtitle, ad.shareurl, ad.sharetitle, ad.sharedescript, ad.shareimage, "CHILDTOP");
                    }
                }
            });
        }
        mall_viewpager.setOnPageChangeListener(new ImagePagerView.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted indicator dot on the selected ad page.
                mall_indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // switRoleType calls one of these callbacks for the current role: parents get the
        // teacher-activity tile hidden, teachers and deans see it.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {
                mall_techeractivity_square.setVisibility(View.GONE);
            }

            @Override
            public void onTeacher(RoleType role) {
                mall_techeractivity_square.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDean(RoleType role) {
                mall_techeractivity_square.setVisibility(View.VISIBLE);
            }
        });


        mall_techeractivity_iv.setOnClickListener(clickListener);
        mall_cake_iv.setOnClickListener(clickListener);
        mall_activity_iv.setOnClickListener(clickListener);
        mall_fruit_iv.setOnClickListener(clickListener);
        mall_ticket_iv.setOnClickListener(clickListener);

    }


    /**
     * The five header tiles share this listener, which picks a category screen by view id. Each
     * screen gets a title, an int type and either a category or a childtype extra. The two "活动"
     * tiles differ only in type (3 vs 2) and childtype ("2" vs "0").
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (v.getId() == R.id.mall_cake_iv) {
                intent = new Intent(getLocalContext(), MallGoodCategoryCakeActivity.class);
                intent.putExtra("title", "蛋糕");
                intent.putExtra("type", 1);
                intent.putExtra("category", "4");
            } else if (v.getId() == R.id.mall_techeractivity_iv) {
                intent = new Intent(getLocalContext(), MallGoodCategoryTeaActiveActivity.class);
                intent.putExtra("title", "活动");
                intent.putExtra("childtype", "2");
                intent.putExtra("type", 3);
            } else if (v.getId() == R.id.mall_activity_iv) {
                intent = new Intent(getLocalContext(), MallGoodCategoryActiveActivity.class);
                intent.putExtra("title", "活动");
                intent.putExtra("childtype", "0");
                intent.putExtra("type", 2);
            } else if (v.getId() == R.id.mall_fruit_iv) {
                intent = new Intent(getLocalContext(), MallGoodCategoryFruitActivity.class);
                intent.putExtra("title", "严选优品");
                intent.putExtra("type", 5);
                intent.putExtra("category", "0");
            } else if (v.getId() == R.id.mall_ticket_iv) {
                intent = new Intent(getLocalContext(), MallGoodCategoryTicketActivity.class);
                intent.putExtra("title", "玩票");
                intent.putExtra("type", 4);
                intent.putExtra("category", "6");
            }
            // intent stays null for any view id not listed above, so such clicks do nothing.
            if (intent != null)
                startActivity(intent);
        }
    };

    /************************************
     * 数据请求
     **********************************/
    public void loadData(final String messageid, final String sizetype, final boolean isShowDialog, final boolean isPullRefresh) {
        // Puts messageid and sizetype into the request parameters, sets the dialog and
        // pull-refresh flags on the request settings, and hands the list's refresh view to the
        // request. It routes a successful result to doJson.
        loadDateFromNet("familyClubApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("sizetype", sizetype);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isPullRefresh;
                intercalate.pullToRefreshView = refresh_list_view.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // messageid is passed on so that doJson can tell a first-page response from a
                // next-page one.
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            // Failures are ignored, leaving the list, the badges and the cursor as they were.
            @Override
            public void failure(String result) {

            }
        });


    }


    private void doJson(JsonObject result, String messageid) {


        // A first-page response clears the list before parsing, so the list ends empty even if the
        // response then fails to parse.
        if (!TextUtils.isEmpty(messageid) && messageid.equals("0")) {
            data.clear();
        }
        mMallMainEntity = GUtils.fromJson(result.toString(), MallMainEntity.class);
        if (mMallMainEntity != null) {
            // The cart badge shows shopcatnum unless it is empty or "0".
            if (!TextUtils.isEmpty(mMallMainEntity.shopcatnum) && !mMallMainEntity.shopcatnum.equals("0")) {
                getLeftRedPointView().setVisibility(View.VISIBLE);
                getLeftRedPointView().setText(mMallMainEntity.shopcatnum);
            } else {
                getLeftRedPointView().setVisibility(View.GONE);
            }


            // The five tile images are reloaded from the background URLs on every response,
            // including next-page loads.
            mall_cake_iv.setImageUri(mMallMainEntity.cakebackground);
            mall_activity_iv.setImageUri(mMallMainEntity.activitybackground);
            mall_fruit_iv.setImageUri(mMallMainEntity.hejiabackground);
            mall_ticket_iv.setImageUri(mMallMainEntity.ticketbackground);
            mall_techeractivity_iv.setImageUri(mMallMainEntity.schoolactivitybackground);

            // Goods are appended, and the cursor only advances when the response carries items, so
            // an empty page keeps messid unchanged.
            if (mMallMainEntity.info != null && mMallMainEntity.info.size() > 0) {
                data.addAll(mMallMainEntity.info);
                messid = mMallMainEntity.info.get(mMallMainEntity.info.size() - 1).pageid;
            }
            // The ad block is rebuilt from scratch: the image URLs are collected in order, the
            // indicator is reset to the ad count and the pager gets the new list. With no ads the
            // whole square is hidden.
            if (mMallMainEntity.newadimages != null && mMallMainEntity.newadimages.size() > 0) {
                mall_square.setVisibility(View.VISIBLE);
                List<String> imageres = new ArrayList<>();
                for (int i = 0; i < mMallMainEntity.newadimages.size(); i++) {
                    imageres.add(mMallMainEntity.newadimages.get(i).imageurl);
                }
                mall_indicator.initView(mMallMainEntity.newadimages.size(), -1, -1, pointPadding, pointWidth, pointWidth);
                mall_viewpager.setRes(imageres);
            } else {
                mall_square.setVisibility(View.GONE);
            }
            // The order badge shows ordernum unless it is null or "0".
            if (mMallMainEntity.ordernum != null && !mMallMainEntity.ordernum.equals("0")) {
                getRightRedPointView().setVisibility(View.VISIBLE);
                getRightRedPointView().setText(mMallMainEntity.ordernum);
            } else {
                getRightRedPointView().setVisibility(View.GONE);
            }

        }
        // The adapter is handed the list after every successful response, even when parsing
        // yielded nothing.
        adapter.initData(data);
    }


    @Override
    public void onInit() {
        // First load: page "0" with sizetype "1", showing a blocking dialog.
        loadData("0", "1", true, false);
    }

    @Override
    public void onHeader() {
        // Pull-down refresh: same request as onInit, but using the pull indicator instead of a
        // dialog.
        loadData("0", "1", false, true);
    }

    @Override
    public void onFooter() {
        // Load-more: continues from messid with sizetype "0", so the results are appended rather
        // than replacing the list.
        loadData(messid, "0", false, true);
    }

    @Override
    public void onSilent() {
        loadData("0", "1", false, false);
    }
}
