/*
 * Shows the mall home tab: a pull-to-refresh list of goods, a header holding an ad carousel and
 * category tiles, and a title bar with cart and order buttons. onCreateViewLazy builds the title
 * bar, then the header, then the list. lazyLoadData starts the first request through onInit. The
 * onInit, onHeader, onFooter and onSilent paths all call loadData, which posts to
 * familyClubApp.action and hands the reply to doJson. doJson refills or extends the shared goods
 * list and updates the badges. It also stores a paging cursor in messid, which the next footer
 * load sends back to the server.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.DeanHelperActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryActiveActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryCakeActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryTeaActiveActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryTicketActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallMainTabActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallRecommendGoodsDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallShoppingCarActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.mall.MallMainTabAdapter;
import com.torrelia.parent.kindergarten.ui.fragment.lazy.MyLazyFragment;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.MyOnClickListener;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @brief 商城首页
 */
public class MallMainTabFragment extends MyLazyFragment implements IRefresh
{
    /**
     * Key compared in onRefresh; a refresh event triggers a silent reload only when its tag equals
     * this exact string.
     */
    private static final String tag = "MallMainTabActivity"; // 输出标签
    private RefreshListView refresh_list_view;
    /**
     * Goods list shared with the adapter; doJson clears or appends to it and then passes it to
     * adapter.initData.
     */
    private List<MallMainGoodsEntity> data = new ArrayList<>();
    private MallMainTabAdapter adapter;
    private View headerView;
    private SquareFrameLayout mall_square;
    private TextView left_redpoint;
    private TextView id_title_right_redpoint;
    private ImagePagerView mall_viewpager;
    private PointIndicateView mall_indicator;
    /**
     * Indicator dot size and spacing in pixels, computed in initView and used by doJson when the
     * carousel indicator is rebuilt.
     */
    private int pointWidth;
    private int pointPadding;
    private FrescoImageView mall_cake_iv;
    private FrescoImageView mall_activity_iv;
    private FrescoImageView mall_techeractivity_iv;
    private SquareFrameLayout mall_techeractivity_square;
    private FrescoImageView mall_fruit_iv;
    private FrescoImageView mall_ticket_iv;
    /**
     * Paging cursor sent by onFooter; "0" asks for the first page, and doJson replaces it with the
     * pageid of the last goods item received.
     */
    private String messid = "0";
    /**
     * Last parsed server reply, kept so the carousel click listener can look up the ad behind a
     * tapped page.
     */
    MallMainEntity mMallMainEntity;
    private RelativeLayout containLayout;

    public static MallMainTabFragment newInstance()
    {
        return new MallMainTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState)
    {
        super.onCreateViewLazy(savedInstanceState);
        // The order matters: initTitleView sets containLayout and initHeaderView creates
        // headerView, and initView uses both.
        setContentView(R.layout.fragment_mall_main_tab);
        initTitleView(getContentView());

        initHeaderView();

        initView(getContentView());

    }

    @Override
    protected void lazyLoadData()
    {
        super.lazyLoadData();
        // The first load of a fresh fragment goes through onInit, so it shows a progress dialog
        // and requests the first page.
        onInit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Reached through title_clickListener when the left title button is tapped; opens the shopping
     * cart.
     */
    protected void leftButtonOnClickListener(TextView leftButton)
    {
        Intent intent = new Intent(getActivity(), MallShoppingCarActivity.class);
        startActivity(intent);
    }

    /**
     * Reached through title_clickListener when the second right title area is tapped; opens the
     * order list.
     */
    protected void rightButtonOnClickListener(TextView rightButton)
    {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        startActivity(intent);

    }

    private void initView(View view)
    {
        // Converts the indicator sizes from dp to pixels for the current screen before any reply
        // can need them.
        pointWidth = Utils.dp2px(getActivity(), 10);
        pointPadding = Utils.dp2px(getActivity(), 5);
        refresh_list_view = (RefreshListView) view.findViewById(R.id.refresh_list_view);
        adapter = new MallMainTabAdapter(getActivity(), data, R.layout.mall_main_tab_listitem);
        refresh_list_view.setDeliver(getResources().getColor(R.color.white), Utils.dp2px(getActivity(), 8));
        // The header built in initHeaderView becomes list row 0, so list positions are shifted by
        // one against the data list.
        refresh_list_view.getListView().addHeaderView(headerView);
        setRefreshViewTime(refresh_list_view.getRefreshView());
        // The adapter holds the same list object that doJson later fills.
        refresh_list_view.setAdapter(adapter);
        refresh_list_view.setRefreshListener(new XRefreshListener()
        {
            @Override
            public void onHeaderRefresh()
            {
                onHeader();
            }

            @Override
            public void onFooterRefresh()
            {
                onFooter();
            }
        });

        refresh_list_view.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getItemAtPosition maps the raw position through the header. A tap on the header
                // row yields no goods entity, so the null check skips it.
                MallMainGoodsEntity entity = (MallMainGoodsEntity) parent.getItemAtPosition(position);
                if (entity != null)
                {
                    Intent intent = new Intent(getActivity(), MallRecommendGoodsDetailsActivity.class);
                    // The goods id travels to the details screen under the "articleid" key.
                    intent.putExtra("articleid", entity.id);
                    startActivity(intent);
                }
            }

        });

        // The fragment's own title bar is shown only when MallMainTabActivity hosts it; under any
        // other host it is hidden.
        if (getActivity() instanceof MallMainTabActivity)
        {
            containLayout.setVisibility(View.VISIBLE);
        } else
        {
            containLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh(String tag, Object object)
    {
        super.onRefresh(tag, object);
        // Only events carrying this fragment's tag cause a reload, and that reload is silent, with
        // no dialog or pull animation.
        if (!TextUtils.isEmpty(tag) && tag.equals(MallMainTabFragment.tag))
        {
            onSilent();
        }

    }

    private TextView leftButton;
    private TextView rightButton_2;
    private TextView rightButton_1;
    private TextView topTitle;
    private RelativeLayout rea_2;
    private RelativeLayout rea_1;

    /**
     * Binds the title bar views and applies the mall look: a cart background on the left and a
     * two-line order label with an icon on the right. title_clickListener acts only on the left
     * button and the second right area.
     */
    private void initTitleView(View view)
    {

        left_redpoint = (TextView) view.findViewById(R.id.left_redpoint);
        containLayout = (RelativeLayout) view.findViewById(R.id.id_title_layout);
        topTitle = (TextView) view.findViewById(R.id.id_title_name);
        leftButton = (TextView) view.findViewById(R.id.id_title_left);
        rightButton_2 = (TextView) view.findViewById(R.id.id_title_right_2);
        rightButton_1 = (TextView) view.findViewById(R.id.id_title_right_1);
        id_title_right_redpoint = (TextView) view.findViewById(R.id.id_title_right_redpoint);

        rea_1 = (RelativeLayout) view.findViewById(R.id.id_title_right_1_lin);
        rea_2 = (RelativeLayout) view.findViewById(R.id.id_title_right_2_lin);

        leftButton.setOnClickListener(title_clickListener);
        rea_1.setOnClickListener(title_clickListener);
        rea_2.setOnClickListener(title_clickListener);

        setTitleShow(true, true);
        setLeftDrawable(null, null, null, null);
        setLeftBackgroundResource(R.drawable.mall_shopping_car_icon_2);

        // getRightButton returns rightButton_2, so this styling applies to the second right
        // button.
        getRightButton().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mall_mydingdan_icon), null, null, null);
        getRightButton().setBackground(null);
        getRightButton().setTextSize(10);
        getRightButton().setText("我的\n订单");

        setTitleText(getResources().getString(R.string._my_mall_));
    }

    /**
     * Inflates the list header, then wires carousel taps, indicator sync, role-based tile
     * visibility and the tile click handler.
     */
    private void initHeaderView()
    {
        headerView = View.inflate(getActivity(), R.layout.mall_main_listheader_view, null);
        mall_square = (SquareFrameLayout) headerView.findViewById(R.id.mall_square);
        mall_viewpager = (ImagePagerView) headerView.findViewById(R.id.mall_viewpager);
        mall_indicator = (PointIndicateView) headerView.findViewById(R.id.mall_indicator);

        mall_cake_iv = (FrescoImageView) headerView.findViewById(R.id.mall_cake_iv);
        mall_activity_iv = (FrescoImageView) headerView.findViewById(R.id.mall_activity_iv);
        mall_fruit_iv = (FrescoImageView) headerView.findViewById(R.id.mall_fruit_iv);
        mall_ticket_iv = (FrescoImageView) headerView.findViewById(R.id.mall_ticket_iv);

        mall_techeractivity_iv = (FrescoImageView) headerView.findViewById(R.id.mall_techeractivity_iv);
        mall_techeractivity_square = (SquareFrameLayout) headerView.findViewById(R.id.mall_techeractivity_square);

        if (mall_viewpager != null)
        {

            mall_viewpager.setListener(new ImagePagerView.OnItemClickListener()
            {
                @Override
                public void onItemClick(FrescoImageView iamge, int position)
                {
                    // Checks the position against the ad list in the last reply. A tap before any
                    // reply, or on a page beyond the current ads, does nothing.
                    if (mMallMainEntity != null && mMallMainEntity.newadimages.size() > 0 && position < mMallMainEntity.newadimages.size())
                    {
                        MallMainEntity.NewadimagesEntity ad = mMallMainEntity.newadimages.get(position);
                        // The ad's type, url and share fields decide where IntentUtils sends the
                        // user; "CHILDTOP" is passed as the last argument.
                        IntentUtils.jumpToDetails(getActivity(), ad.type, ad.url, ad.goodstype, ad.adtitle, ad.shareurl, ad.sharetitle, ad.sharedescript, ad.shareimage, "CHILDTOP");
                    }
                }
            });
        }

        mall_viewpager.setOnPageChangeListener(new ImagePagerView.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the highlighted dot in step with the visible carousel page.
                mall_indicator.setCurrentPosition(position);
            }
        });

        // The teacher activity tile is hidden for the patriarch role and shown for the teacher and
        // dean roles.
        switRoleType(new RoleTypeCallBack()
        {
            @Override
            public void onPatriarch(RoleType role)
            {
                mall_techeractivity_square.setVisibility(View.GONE);
            }

            @Override
            public void onTeacher(RoleType role)
            {
                mall_techeractivity_square.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDean(RoleType role)
            {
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
     * Maps each category tile to its screen and extras such as title, type and category. A view id
     * that matches no branch leaves intent null, and nothing starts.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = null;
            if (v.getId() == R.id.mall_cake_iv)
            {
                intent = new Intent(getActivity(), MallGoodCategoryCakeActivity.class);
                intent.putExtra("title", "蛋糕");
                intent.putExtra("type", 1);
                // A string "4", unlike the int "type" extra, so the receiving screen must read it
                // as a string.
                intent.putExtra("category", "4");
            } else if (v.getId() == R.id.mall_techeractivity_iv)
            {
                intent = new Intent(getActivity(), MallGoodCategoryTeaActiveActivity.class);
                intent.putExtra("title", "活动");
                intent.putExtra("childtype", "2");
                intent.putExtra("type", 3);

            } else if (v.getId() == R.id.mall_activity_iv)
            {
                intent = new Intent(getActivity(), MallGoodCategoryActiveActivity.class);
                intent.putExtra("title", "活动");
                intent.putExtra("childtype", "0");
                intent.putExtra("type", 2);
            } else if (v.getId() == R.id.mall_fruit_iv)
            {
                intent = new Intent(getActivity(), MallGoodCategoryActivity.class);
                intent.putExtra("fruittype", 2);
                intent.putExtra("category", "5");
                intent.putExtra("type", 5);
                intent.putExtra("title", "严选优品");
            } else if (v.getId() == R.id.mall_ticket_iv)
            {
                intent = new Intent(getActivity(), MallGoodCategoryTicketActivity.class);
                intent.putExtra("title", "玩.票儿");
                intent.putExtra("type", 4);
                intent.putExtra("category", "6");
            }
            if (intent != null)
            {
                startActivity(intent);
            }
        }
    };

    /**
     * messageid selects the page ("0" for the first page, otherwise a pageid from messid), and
     * sizetype is sent as given. isShowDialog and isPullRefresh go to the request settings
     * together with the list's refresh view.
     */
    public void loadData(final String messageid, final String sizetype, final boolean isShowDialog, final boolean isPullRefresh)
    {

        loadDateFromNet("familyClubApp.action", new ParamsListener()
        {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params)
            {
                params.put("messageid", messageid);
                params.put("sizetype", sizetype);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate)
            {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isPullRefresh;
                intercalate.pullToRefreshView = refresh_list_view.getRefreshView();
            }

        }, new WebService.CallBack()
        {
            @Override
            public void success(JsonObject result)
            {
                // messageid is passed along so doJson knows whether to replace or extend the list.
                doJson(result, messageid);
            }

            // Failures are ignored, so the list, badges and messid keep their previous values.
            @Override
            public void failure(String result)
            {
            }

            @Override
            public void onDb(JsonObject result, WebService webService)
            {

            }
        });
    }

    /**
     * Merges one reply into the screen. A messageid of "0" clears the list first, so it gets
     * replaced. Any other id appends, so a footer load with messid "37" adds the next page below
     * the current rows.
     */
    private void doJson(JsonObject result, String messageid)
    {
        if (!TextUtils.isEmpty(messageid) && messageid.equals("0"))
        {
            data.clear();
        }

        // If parsing yields null, only the clear above has taken effect. The adapter call at the
        // end then shows whatever remains.
        mMallMainEntity = GUtils.fromJson(result.toString(), MallMainEntity.class);
        if (mMallMainEntity != null)
        {
            // The cart badge is shown only for a non-empty count other than "0". A count of "3"
            // shows 3, and "0" or an empty value hides the badge.
            if (!TextUtils.isEmpty(mMallMainEntity.shopcatnum) && !mMallMainEntity.shopcatnum.equals("0"))
            {
                getLeftRedPointView().setVisibility(View.VISIBLE);
                getLeftRedPointView().setText(mMallMainEntity.shopcatnum);

                // When a DeanHelperActivity hosts the fragment, the badge is mirrored onto that
                // activity's own left_redpoint.
                if (getActivity() instanceof DeanHelperActivity)
                {
                    ((DeanHelperActivity) getActivity()).left_redpoint.setVisibility(View.VISIBLE);
                    ((DeanHelperActivity) getActivity()).left_redpoint.setText(mMallMainEntity.shopcatnum);
                }

            } else
            {
                getLeftRedPointView().setVisibility(View.GONE);

                if (getActivity() instanceof DeanHelperActivity)
                {
                    ((DeanHelperActivity) getActivity()).left_redpoint.setVisibility(View.GONE);
                }
            }

            // The tile backgrounds are reloaded from every parsed reply, including footer pages.
            mall_cake_iv.setImageUri(mMallMainEntity.cakebackground);
            mall_activity_iv.setImageUri(mMallMainEntity.activitybackground);
            mall_fruit_iv.setImageUri(mMallMainEntity.hejiabackground);
            mall_ticket_iv.setImageUri(mMallMainEntity.ticketbackground);
            mall_techeractivity_iv.setImageUri(mMallMainEntity.schoolactivitybackground);

            if (mMallMainEntity.info != null && mMallMainEntity.info.size() > 0)
            {
                data.addAll(mMallMainEntity.info);
                // The new cursor is the pageid of the last item in this reply. When info is empty,
                // messid stays the same, so the next footer load repeats the same request.
                messid = mMallMainEntity.info.get(mMallMainEntity.info.size() - 1).pageid;
            }
            if (mMallMainEntity.newadimages != null && mMallMainEntity.newadimages.size() > 0)
            {
                mall_square.setVisibility(View.VISIBLE);
                // Collects one image url per ad, in ad order, so carousel position i matches
                // newadimages index i in the click listener.
                List<String> imageres = new ArrayList<String>();
                for (int i = 0; i < mMallMainEntity.newadimages.size(); i++)
                {
                    imageres.add(mMallMainEntity.newadimages.get(i).imageurl);
                }
                // Sizes the indicator to one dot per ad, using the pixel sizes from initView.
                mall_indicator.initView(mMallMainEntity.newadimages.size(), -1, -1, pointPadding, pointWidth, pointWidth);
                mall_viewpager.setRes(imageres);
            } else
            {
                // Without ads, the whole carousel block is hidden.
                mall_square.setVisibility(View.GONE);
            }

            // The order badge follows the same show-or-hide rule as the cart badge. It is mirrored
            // onto a DeanHelperActivity host in the same way.
            if (mMallMainEntity.ordernum != null && !mMallMainEntity.ordernum.equals("0"))
            {
                getRightRedPointView().setVisibility(View.VISIBLE);
                getRightRedPointView().setText(mMallMainEntity.ordernum);

                if (getActivity() instanceof DeanHelperActivity)
                {
                    ((DeanHelperActivity) getActivity()).id_title_right_redpoint.setVisibility(View.VISIBLE);
                    ((DeanHelperActivity) getActivity()).id_title_right_redpoint.setText(mMallMainEntity.ordernum);
                }
            } else
            {
                getRightRedPointView().setVisibility(View.GONE);

                if (getActivity() instanceof DeanHelperActivity)
                {
                    ((DeanHelperActivity) getActivity()).id_title_right_redpoint.setVisibility(View.GONE);
                }
            }

        }

        // Runs on every successful reply, even when parsing failed, so a cleared list is shown
        // empty.
        adapter.initData(data);
    }

    /**
     * The right flag also enables or disables rea_2, so a hidden order button area cannot receive
     * clicks.
     */
    protected void setTitleShow(boolean leftButtonShow, boolean rightButtonShow)
    {
        if (!leftButtonShow)
        {
            leftButton.setVisibility(View.GONE);
        } else
        {
            leftButton.setVisibility(View.VISIBLE);
        }

        if (!rightButtonShow)
        {
            rightButton_2.setVisibility(View.GONE);
            rea_2.setEnabled(false);

        } else
        {
            rightButton_2.setVisibility(View.VISIBLE);
            rea_2.setEnabled(true);

        }
    }

    /**
     * Sets the left button's background image; initTitleView uses it for the cart icon.
     */
    protected void setLeftBackgroundResource(int resid)
    {
        leftButton.setBackgroundResource(resid);
    }

    /**
     * Places the given drawable on the right side of the left button's text.
     */
    protected void setLeftDrawable(Drawable background)
    {

        leftButton.setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);

    }

    protected void setLeftDrawable(Drawable left, Drawable top, Drawable right, Drawable buttom)
    {

        leftButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);

    }

    /**
     * Resource-id form of the single-drawable setter; 0 leaves a side empty.
     */
    protected void setLeftDrawable(int right)
    {

        leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);

    }

    protected void setLeftDrawable(int left, int top, int right, int buttom)
    {

        leftButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, buttom);

    }

    protected void setTitleText(CharSequence title)
    {
        topTitle.setText(title);

    }

    protected TextView getRightButton_1()
    {
        return rightButton_1;
    }

    /**
     * Returns the second right button, the one tied to rea_2 and the order screen.
     */
    protected TextView getRightButton()
    {
        return rightButton_2;
    }

    /**
     * Dispatches title taps by view id: the left button opens the cart and rea_2 opens orders.
     * Other ids fall through without action.
     */
    protected View.OnClickListener title_clickListener = new MyOnClickListener()
    {

        @Override
        public void myOnClick(View v)
        {
            if (v.getId() == R.id.id_title_left)
            {
                leftButtonOnClickListener(leftButton);
            } else if (v.getId() == R.id.id_title_right_2_lin)
            {
                rightButtonOnClickListener(rightButton_2);
            }

        }

    };

    /**
     * The left and right red point views are cart and order count badges that doJson shows or
     * hides.
     */
    public TextView getLeftRedPointView()
    {
        return left_redpoint;
    }

    public TextView getRightRedPointView()
    {
        return id_title_right_redpoint;
    }

    @Override
    public void onInit()
    {
        // The first page loads with a progress dialog and no pull state, sending sizetype "1".
        loadData("0", "1", true, false);

    }

    @Override
    public void onHeader()
    {
        // A pull-down reloads the first page without a dialog and marks the request as a pull
        // refresh.
        loadData("0", "1", false, true);

    }

    @Override
    public void onFooter()
    {
        // A pull-up asks for the page after messid with sizetype "0". doJson appends this reply
        // because messid is not "0" once a page has arrived.
        loadData(messid, "0", false, true);
    }

    @Override
    public void onSilent()
    {
        // Reloads the first page with neither a dialog nor pull state; onRefresh triggers it.
        loadData("0", "1", false, false);
    }
}
