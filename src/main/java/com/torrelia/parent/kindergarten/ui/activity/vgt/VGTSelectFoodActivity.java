/*
 * Shows the goods a user can pick, grouped by category, as two linked lists: a category list on
 * the left and a sticky-header goods list on the right, with a basket bar showing the distinct
 * selected count and the total price. Category data comes from one network request in loadData.
 * Its callback fills categoryEntities, flattens the same good objects into allGoods, takes each
 * section's start position from the sticky adapter, and triggers the ad carousel request once.
 * Every quantity change, dialog result, detail-screen result or event-bus message is written into
 * both lists, by messageid or by group and child position, and then updateView recomputes the bar
 * and repaints. Leaving by back sends the selection to the basket service and clears the stored
 * copies, while scroll and touch callbacks on both lists decide when the collapse layout may move
 * down.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.StickyListHeaders.StickyListHeadersListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.Utils;
import com.torrelia.parent.kindergarten.model.entity.BasketGoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VGTAdEntity;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.model.entity.VGTOrderEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTAddFoodsDialogAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTCategoryAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VgtSelectGoodsDetailAdpater;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.dialog.VGTAddFoodsDialog;
import com.torrelia.parent.kindergarten.ui.view.CollapseLayout;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.KeyboardRelativeLayout;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Future;

/**
 * 选购食材首页列表
 */
public class VGTSelectFoodActivity extends VGTBaseActivity implements AbsListView.OnScrollListener {

    // Reflective handles used to stop an ongoing fling of a ListView
    private static Field mFlingEndField = null;
    private static Method mFlingEndMethod = null;

    static {
        // Looks up AbsListView's private fling runnable field and its endFling method once, when
        // the class loads. If any lookup fails, mFlingEndMethod is left null, which turns stop()
        // into a no-op instead of an error.
        try {
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);
            // getType() is the field's declared type, so endFling is looked up on the runnable's
            // class rather than on AbsListView itself.
            mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
            mFlingEndMethod.setAccessible(true);
        } catch (Exception e) {
            mFlingEndMethod = null;
        }
    }

    /**
     * Ends the list's current fling by invoking endFling on its fling runnable. The category click
     * handler calls it before setSelection so the detail list does not keep coasting after the
     * jump. It does nothing when the reflective setup failed, and any exception from the field
     * read or the invoke is swallowed.
     */
    public static void stop(ListView list) {
        if (mFlingEndMethod != null) {
            try {
                mFlingEndMethod.invoke(mFlingEndField.get(list));
            } catch (Exception e) {
            }
        }
    }

    private ListView lvCategory;
    private StickyListHeadersListView stickyListDetail;
    private LinearLayout llKefu;
    private LinearLayout llContainer;
    private TextView tvSelectOk;
    private VGTCategoryAdapter categoryAdapter;
    private VgtSelectGoodsDetailAdpater stickyAdapter;
    /**
     * Categories parsed from the server; each entry's goodslist holds the goods shown under that
     * category's sticky header. loadData and ReadRunnable assign a new list object here, which is
     * why updateView(true, ...) re-points both adapters at it.
     */
    private ArrayList<CategoryEntity> categoryEntities;
    /**
     * Flat list of goods in category order, built by genAllGoodsList from the same objects the
     * categories hold. The selection, the count, the total price and the basket sync all read from
     * this list, so every change must also be applied here.
     */
    private ArrayList<CategoryEntity.CategoryGoods> allGoods;
    private ImageView ivCart;
    private ImageView ivKefu;
    private TextView tvNotReadNum;
    private TextView tvTotalSelectCount;
    private TextView tvSelectCount;
    private TextView tvEst;
    private TextView tvPriceSymbol;
    private TextView tvTotalPrice;
    private TextView tvPostTips;
    private LinearLayout llCustomTitle;
    /**
     * Detail-list position where each category's section starts, indexed by category position and
     * taken from the sticky adapter after a load. updateData also uses it as an offset into
     * allGoods: with starts {0, 3}, a good at group 1, child 2 maps to index 5.
     */
    private int[] allSectionIndices;
    private VGTAddFoodsDialog dialog;
    private KeyboardRelativeLayout rlRoot;
    private LinearLayout llTitle;
    private ImageView ivHeaderKefu;
    private LinearLayout llHeaderContainer;
    private TextView tvHeaderSelectOk;
    private TextView tvHeaderTotalSelectCount;
    private RelativeLayout rlProHelp;
    /**
     * Category index the left list currently highlights. The sticky-header callback compares
     * against it so checkCategory runs only when the visible section actually changes.
     */
    private int currentCategoryPos = 0;
    /**
     * Set when a category row is tapped and cleared by a horizontal move of more than 5 px on
     * either list. While it is true, sticky-header changes caused by the programmatic jump do not
     * re-select a category.
     */
    private boolean isCategoryClick = false;
    /**
     * Set on ACTION_DOWN: true when the touch starts on the category list, false when it starts on
     * the detail list. The scroll callbacks use it to react only to the list the finger is on.
     */
    private boolean isLeftScroll;
    /**
     * Becomes true once the category request has answered, whether it succeeded or failed. Until
     * then, search taps only show the loading toast.
     */
    private boolean isCanSearch;
    private CollapseLayout collapseLayout;
    /**
     * Created in initEvent and again in onRestart, and cancelled in onPause and onDestroy. A
     * cancelled java.util.Timer cannot schedule again, which is why onRestart builds a new one.
     */
    private Timer timer;
    // 商品
    private static final int REQ_SELECT_GOODS = 0x01;
    private LinearLayout llTop;
    private ImagePagerView ipvTop;
    private PointIndicateView pivTop;
    /**
     * Indicator dot size and gap in pixels, converted in initData from 10 dp and 5 dp.
     */
    private int pointWidth;
    private int pointPadding;
    /**
     * Image of each non-null ad in adEntities, in order. The carousel click handler indexes
     * adEntities with the page position.
     */
    private ArrayList<String> topAdUrls;
    private ArrayList<VGTAdEntity> adEntities;
    /**
     * Guards loadAdData so the ad request is sent only on the first category response.
     */
    private boolean mHaveLoadAdvise;

    /**
     * Saves the current lists on the thread pool through SaveRunnale, then opens the search screen
     * with the main entity and the toast and edit flags. The save runs asynchronously, so
     * startActivity does not wait for it. The future is kept in futures, and only the submit call
     * is timed: the nanoTime difference divided by 1,000,000 gives the milliseconds that are
     * logged.
     */
    private void jumpToSearch() {
        hideInputBoard();
        Intent intent = new Intent(this, VGTSearchGoodsActivity.class);
        long cur = System.nanoTime();
        // The unchecked cast only gives the future a type so it can be added to futures; the
        // runnable itself returns nothing.
        Future<Runnable> future = (Future<Runnable>) MyApplication.threadPool.submit(new SaveRunnale());
        futures.add(future);
        Log.d("TAG6", "cost time=" + (System.nanoTime() - cur) / (1000 * 1000));
        intent.putExtra("vgtmainentity", vgtMainEntity);
        intent.putExtra("isshowtoast", isShowToast);
        intent.putExtra("iseditdirect", isEditDirect);
        startActivity(intent);
    }

    /**
     * Opens the first service entry of the main entity. When there is no entity, no services list
     * or an empty one, it only shows a toast.
     */
    private void openKefu() {
        if (vgtMainEntity != null && vgtMainEntity.services != null && vgtMainEntity.services.size() > 0) {
            jumpToService(vgtMainEntity.services.get(0));
        } else {
            base.toast("暂无相关信息");
        }
    }

    /**
     * Only delegates. The new intent is not stored with setIntent, so getIntent() keeps returning
     * the one that launched the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reacts to refresh tags. "selectgoods" unselects every good and repaints without re-pointing
     * the adapters. "vgt_goods_refresh" reloads both lists on the pool through ReadRunnable, which
     * then repaints through the handler.
     */
    @Override
    public void onRefresh(String tag, Object object) {
        if ("selectgoods".equals(tag)) {
            clearSelect();
            updateView(false, true);
        } else if ("vgt_goods_refresh".equals(tag)) {
            Future<Runnable> readRunnale = (Future<Runnable>) MyApplication.threadPool.submit(new ReadRunnable());
            futures.add(readRunnale);
        }
    }

    /**
     * Recomputes the basket bar from allGoods. Selected goods are de-duplicated by messageid, then
     * totalled and counted. After that the adapters are optionally re-pointed at categoryEntities
     * (isDataChanged) and repainted (isNotifyDataChanged). Category badge counts are always
     * recomputed between those two adapter steps.
     */
    private void updateView(boolean isDataChanged, boolean isNotifyDataChanged) {
        ArrayList<CategoryEntity.CategoryGoods> select = filterRepeatData(getSelectGoods());
        tvTotalPrice.setText(CommonUtils.formate(getTotalPrice(select)));
        tvTotalSelectCount.setText(select.size() + "种食材");
        // The badge caps at two digits: 99 distinct goods show "99", while 100 or more show "99+".
        // The text label always carries the full count, for example "120种食材".
        if (select.size() > 0) {
            if (select.size() >= 100) {
                tvSelectCount.setText("99+");
            } else {
                tvSelectCount.setText("" + select.size());
            }
            tvSelectCount.setVisibility(View.VISIBLE);
            tvEst.setVisibility(View.VISIBLE);
            tvPriceSymbol.setVisibility(View.VISIBLE);
            tvTotalPrice.setVisibility(View.VISIBLE);
            tvSelectOk.setEnabled(true);
        } else {
            tvSelectCount.setText("0");
            tvSelectCount.setVisibility(View.GONE);
            tvEst.setVisibility(View.GONE);
            tvPriceSymbol.setVisibility(View.INVISIBLE);
            tvTotalPrice.setVisibility(View.INVISIBLE);
            tvSelectOk.setEnabled(false);
        }
        // Re-points the adapters at the current categoryEntities, which loadData and ReadRunnable
        // replace with new list objects.
        if (isDataChanged) {
            stickyAdapter.setList(categoryEntities);
        }
        if (isNotifyDataChanged) {
            stickyAdapter.notifyDataSetChanged();
        }
        if (isDataChanged) {
            categoryAdapter.setDatas(categoryEntities);
        }
        // Badge counts come from the de-duplicated selection, so a good listed under two
        // categories is counted once, under the categoryid of the entry filterRepeatData kept.
        updateCategoryCount(select);
        if (isNotifyDataChanged) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unselects every good in both the category lists and allGoods, so neither view keeps a stale
     * quantity. An empty quantity is "" in direct-edit mode and "0" otherwise, the same values
     * loadData and the basket updates use for unselected goods.
     */
    private void clearSelect() {
        if (categoryEntities != null) {
            for (int i = 0; i < categoryEntities.size(); i++) {
                CategoryEntity categoryEntity = categoryEntities.get(i);
                if (categoryEntity != null) {
                    if (categoryEntity.goodslist != null) {
                        for (int j = 0; j < categoryEntity.goodslist.size(); j++) {
                            CategoryEntity.CategoryGoods categoryGoods = categoryEntity.goodslist.get(j);
                            if (categoryGoods != null) {
                                // isFocus is cleared too, so no row keeps focus on a quantity that
                                // was just reset.
                                if (isEditDirect) {
                                    categoryGoods.basketnum = "";
                                } else {
                                    categoryGoods.basketnum = "0";
                                }
                                categoryGoods.isSelected = false;
                                categoryGoods.isFocus = false;
                            }
                        }
                    }
                }
            }
        }
        if (allGoods != null) {
            for (int i = 0; i < allGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = allGoods.get(i);
                if (categoryGoods != null) {
                    if (isEditDirect) {
                        categoryGoods.basketnum = "";
                    } else {
                        categoryGoods.basketnum = "0";
                    }
                    categoryGoods.isSelected = false;
                    categoryGoods.isFocus = false;
                }
            }
        }
    }

    /**
     * Sends the de-duplicated selected goods and the main entity to the order form; an empty
     * selection only shows a toast. When the main entity lacks them, posttime falls back to "23"
     * and posttips to an empty string.
     */
    private void jumpToWriteOrder() {
        ArrayList<CategoryEntity.CategoryGoods> categoryGoodses = filterRepeatData(getSelectGoods());
        if (categoryGoodses != null && categoryGoodses.size() > 0) {
            Intent intent = new Intent(this, VGTWriteOrderActivity.class);
            intent.putExtra("mainentity", vgtMainEntity);
            intent.putExtra("categorygoods", categoryGoodses);
            // The empty-string fallback keeps "posttips" always present as an extra, so the order
            // screen reads either real tips or "".
            if (vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.posttime)) {
                intent.putExtra("posttime", vgtMainEntity.posttime);
            } else {
                intent.putExtra("posttime", "23");
            }
            if (vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.tips)) {
                intent.putExtra("posttips", vgtMainEntity.tips);
            } else {
                intent.putExtra("posttips", "");
            }
            // A RESULT_OK reply reopens the basket dialog.
            startActivityForResult(intent, REQ_WRITE_ORDER);
        } else {
            base.toast("你还没有选择食材哟");
        }
    }

    /**
     * The call order matters. initData creates the lists the adapters wrap. initView builds the
     * views and adapters, including rlProHelp from the header. initEvent attaches listeners to all
     * of these. loadData then starts the request whose callback fills everything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main entity must be read before initView, which shows its tips in tvPostTips.
        Intent intent = getIntent();
        if (intent != null) {
            vgtMainEntity = (VGTMainEntity) intent.getSerializableExtra("mainentity");
        }
        initConetntView(R.layout.vgt_select_good_list_layout);
        setTitleShow(true, true);
        showSearchTitle(true);
        // The stock right button is turned into a 14 sp, 4-em text button with no background, with
        // an order icon set on the second right button.
        getRightButton().setText("订单");
        getRightButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        getRightButton().setBackground(null);
        getRightButton().setEms(4);
        setRightBackgroundResource_1(R.drawable.vgt_my_order_icon);
        hideTitle(true);
        initData();
        initView();
        initEvent();
        initCustomTitle();
        loadData();
    }

    /**
     * The stock right button, the second right button and the custom title's order area all lead
     * to the same order list.
     */
    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        jumpToMyOrder();
    }

    /**
     * Search is gated on isCanSearch, so the search screen never opens before the goods request
     * has answered and the lists it receives are filled.
     */
    @Override
    protected void onSearchClick() {
        if (isCanSearch) {
            jumpToSearch();
        } else {
            base.toast(getString(R.string.loadingText));
        }
    }

    private void jumpToMyOrder() {
        Intent intent = new Intent(this, VGTMyOrderActivity.class);
        startActivity(intent);
    }

    /**
     * Creates empty lists so the adapters built in initView and every loop never see null before
     * the network data arrives.
     */
    private void initData() {
        pointWidth = Utils.dp2px(this, 10.0f);
        pointPadding = Utils.dp2px(this, 5.0f);
        categoryEntities = new ArrayList<>();
        allGoods = new ArrayList<>();
        topAdUrls = new ArrayList<>();
        adEntities = new ArrayList<>();
    }

    /**
     * Binds all views, attaches both adapters to the initially empty categoryEntities, and puts
     * the bar into the same empty-selection state updateView produces.
     */
    private void initView() {
        rlRoot = (KeyboardRelativeLayout) findViewById(R.id.ll_root);
        llCustomTitle = (LinearLayout) findViewById(R.id.ll_custom_title);
        collapseLayout = (CollapseLayout) findViewById(R.id.collapse_layout);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        lvCategory = (ListView) findViewById(R.id.lv_category);
        stickyListDetail = ((StickyListHeadersListView) findViewById(R.id.sticky_list_detail));
        llKefu = (LinearLayout) findViewById(R.id.ll_kefu);
        ivCart = (ImageView) findViewById(R.id.iv_cart);
        ivKefu = (ImageView) findViewById(R.id.iv_kefu);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        tvSelectOk = (TextView) findViewById(R.id.tv_select_ok);
        tvTotalSelectCount = (TextView) findViewById(R.id.tv_total_select_goods_count);
        tvNotReadNum = (TextView) findViewById(R.id.tv_not_read_num);
        tvSelectCount = (TextView) findViewById(R.id.tv_select_count);
        tvEst = (TextView) findViewById(R.id.tv_est);
        tvPriceSymbol = (TextView) findViewById(R.id.tv_price_symbol);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvPostTips = (TextView) findViewById(R.id.tv_post_tips);
        pivTop = (PointIndicateView) findViewById(R.id.piv_top);
        ipvTop = (ImagePagerView) findViewById(R.id.ipv_top);
        // FOCUS_AFTER_DESCENDANTS lets focusable views inside rows take focus before the wrapped
        // list itself.
        stickyListDetail.getWrappedList().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Inflated without a parent; initHeaderView only looks up child views in it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.vgt_select_goods_header_layout, null);
        initHeaderView(headerView);
        categoryAdapter = new VGTCategoryAdapter(this, categoryEntities, R.layout.vgt_select_food_category_item);
        lvCategory.setAdapter(categoryAdapter);
        stickyAdapter = new VgtSelectGoodsDetailAdpater(this, categoryEntities, rlRoot, ivCart);
        stickyAdapter.setShowToast(isShowToast);
        stickyAdapter.setEditDirect(isEditDirect);
        stickyListDetail.setAdapter(stickyAdapter);
        // These values match what updateView sets for an empty selection, so the bar looks the
        // same before and after the first load when nothing is selected.
        tvTotalSelectCount.setText("0种食材");
        tvSelectCount.setText("0");
        tvSelectCount.setVisibility(View.GONE);
        tvEst.setVisibility(View.GONE);
        tvPriceSymbol.setVisibility(View.INVISIBLE);
        tvTotalPrice.setVisibility(View.INVISIBLE);
        tvSelectOk.setEnabled(false);
        tvTotalPrice.setText("0");
        // adEntities is still empty here, so the carousel and indicator start with zero pages
        // until loadAdData replaces them.
        topAdUrls = getTopAdUrls(adEntities);
        if (topAdUrls != null) {
            ipvTop.setRes(topAdUrls);
            pivTop.initView(topAdUrls.size(), -1, -1, pointPadding, pointWidth, pointWidth);
        }
        if (vgtMainEntity != null) {
            tvPostTips.setText(vgtMainEntity.tips);
        }
    }

    /**
     * The custom title's back and order areas forward to the stock buttons through performClick,
     * so the same handlers run as for those buttons, including the basket sync in
     * leftButtonOnClickListener.
     */
    private void initCustomTitle() {
        llCustomTitle.setVisibility(View.VISIBLE);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        TextView tvSearch = (TextView) findViewById(R.id.et_search);
        LinearLayout llVgtOrder = (LinearLayout) findViewById(R.id.ll_vgt_my_order);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getleftButton().performClick();
            }
        });
        llVgtOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRightButton_1().performClick();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanSearch) {
                    jumpToSearch();
                } else {
                    base.toast(getString(R.string.loadingText));
                }
            }
        });
    }

    /**
     * Collects the url of each non-null advertise entry of the main entity, in order. It returns
     * an empty list when there is no entity or no advertise list.
     */
    private ArrayList<String> getTopAdUrls() {
        ArrayList<String> result = new ArrayList<>();
        if (vgtMainEntity != null && vgtMainEntity.advertise != null) {
            for (int i = 0; i < vgtMainEntity.advertise.size(); i++) {
                VGTMainEntity.AdviseEntity entity = vgtMainEntity.advertise.get(i);
                if (entity != null) {
                    result.add(entity.url);
                }
            }
        }
        return result;
    }

    /**
     * Collects the image of each non-null ad, in order. A null input gives an empty list, never
     * null, so callers can pass the result straight to the carousel.
     */
    private ArrayList<String> getTopAdUrls(ArrayList<VGTAdEntity> adEntities) {
        ArrayList<String> result = new ArrayList<>();
        if (adEntities != null) {
            for (int i = 0; i < adEntities.size(); i++) {
                VGTAdEntity entity = adEntities.get(i);
                if (entity != null) {
                    result.add(entity.image);
                }
            }
        }
        return result;
    }

    /**
     * Wires every listener. Several handlers write the same good into both allGoods and
     * categoryEntities before calling updateView, so the two lists stay in step.
     */
    private void initEvent() {
        rlRoot.setOnkbdStateListener(new KeyboardRelativeLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // The keyboard layout reports state codes. -3 tells the adapter the keyboard is
                // shown, and -2 tells it the keyboard is hidden. Only hiding forces a repaint of
                // the rows.
                if (state == -3) {
                    stickyAdapter.setShowKeyboard(true);
                } else if (state == -2) {
                    stickyAdapter.setShowKeyboard(false);
                    stickyAdapter.notifyDataSetChanged();
                }
            }
        });
        timer = new Timer();
        getRightButton_1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMyOrder();
            }
        });
        // rlProHelp is found in initView's header, so initEvent has to run after initView or this
        // line would dereference null.
        rlProHelp.setOnClickListener(clickListener);
        llKefu.setOnClickListener(clickListener);
        llContainer.setOnClickListener(clickListener);
        tvSelectOk.setOnClickListener(clickListener);
        // A category tap first sets isCategoryClick, stops any fling, and jumps the detail list to
        // that category's section start. It then highlights the row. Setting the flag first keeps
        // the sticky-header callback triggered by the jump from re-selecting a category.
        categoryAdapter.setSelectedListener(new VGTCategoryAdapter.OnSelectedListener() {
            @Override
            public void onSelect(View v, int position, CategoryEntity categoryEntity) {
                isCategoryClick = true;
                stop(stickyListDetail.getWrappedList());
                currentCategoryPos = position;
                // allSectionIndices is null until the first successful load, so a tap before then
                // only highlights the row without scrolling.
                if (allSectionIndices != null && position >= 0 && position < allSectionIndices.length) {
                    int detailPos = allSectionIndices[position];
                    stickyListDetail.setSelection(detailPos);
                }
                checkCategory(position);
            }
        });
        // A tap on a goods row opens its detail screen in selection mode.
        stickyAdapter.setItemClickListener(new VgtSelectGoodsDetailAdpater.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, CategoryEntity.CategoryGoods categoryGoods) {
                jumpToGoodsDetail(categoryGoods);
            }
        });
        stickyListDetail.setOnStickyHeaderOffsetChangedListener(new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
            @Override
            public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
                Log.d("TAG5", "offest=" + offset);
            }
        });
        // While the user scrolls the detail list, the new sticky section's headerId is cast to a
        // category index and mirrored in the left list. For example, scrolling into the third
        // section gives headerId 2, so row 2 is highlighted. Jumps caused by a category tap are
        // skipped through isCategoryClick.
        stickyListDetail.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
                Log.d("TAG5", "itemPosition=" + itemPosition);
                // Without this check, every intermediate header passed during setSelection would
                // overwrite the tapped category.
                if (!isCategoryClick) {
                    Log.d("TAG5", "false isCategoryClick itemPosition=" + itemPosition);
                    int position = (int) headerId;
                    if (currentCategoryPos != position) {
                        currentCategoryPos = position;
                        checkCategory(position);
                    }
                }
            }
        });
        // A quantity change in a row is copied by messageid into allGoods and into every category
        // entry. The view is then re-pointed and repainted, so the totals, the badges and the same
        // good listed under other categories all update together.
        stickyAdapter.setNumChangeListener(new VgtSelectGoodsDetailAdpater.OnNumChangeListener() {
            @Override
            public void onNumChange(View v, int selecstCount, ArrayList<CategoryEntity.CategoryGoods> selectDatas, CategoryEntity.CategoryGoods categoryGoods) {
                updateAllGoodsByMessageid(categoryGoods);
                updateCategoryEntitiesByMessageid(categoryGoods);
                updateView(true, true);
            }
        });
        // Both touch listeners only observe and return false, so the list still scrolls.
        // ACTION_DOWN records which list the finger is on. A horizontal move of more than 5 px
        // ends the click-jump state. A rightward move of more than 5 px on a list whose content
        // fits completely (top and bottom edges both reached) lets the collapse layout move down.
        lvCategory.setOnTouchListener(new View.OnTouchListener() {
            int downX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isLeftScroll = true;
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getX();
                        // Example: down at x=100 and a move to x=107 gives |7| > 5, so
                        // isCategoryClick is cleared and header changes again drive the left list.
                        if (Math.abs(x - downX) > 5 && isCategoryClick) {
                            isCategoryClick = false;
                        }
                        // Only a rightward move counts here: down at 100 and a move to 94 gives
                        // -6, which does not enable the collapse move.
                        if (isListViewReachTopEdge(lvCategory) && isListViewReachBottomEdge(lvCategory) && x - downX > 5) {
                            Log.d("TAG6", "setLeftTouch set true");
                            collapseLayout.setCanDownMove(true);
                        }
                        break;
                }
                return false;
            }
        });
        // Same rules as the category list's listener, except that ACTION_DOWN marks the detail
        // list as the active one and the edge checks use the sticky list's wrapped ListView.
        stickyListDetail.setOnTouchListener(new View.OnTouchListener() {
            int downX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isLeftScroll = false;
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getX();
                        if (Math.abs(x - downX) > 5 && isCategoryClick) {
                            isCategoryClick = false;
                        }
                        // Edges are checked on the wrapped ListView because the sticky list is a
                        // container around it.
                        if (isListViewReachTopEdge(stickyListDetail.getWrappedList()) && isListViewReachBottomEdge(stickyListDetail.getWrappedList()) && x - downX > 5) {
                            Log.d("TAG6", "setRightTouch set true");
                            collapseLayout.setCanDownMove(true);
                        }
                        break;
                }
                return false;
            }
        });
        // The activity listens to the scrolling of both lists; onScroll and onScrollStateChanged
        // tell them apart by view id.
        lvCategory.setOnScrollListener(this);
        stickyListDetail.setOnScrollListener(this);
        // Keeps the dot indicator on the page the carousel shows.
        ipvTop.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pivTop.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // An ad of type "0" opens its url as a web page, passing its title and share fields. An ad
        // of type "1" treats url as a goods messageid. If the goods loaded and that good exists
        // locally, the detail screen opens in selection mode with the current selection and
        // returns through REQ_SELECT_GOODS. Otherwise it opens in "purchase" mode without a
        // result. Any other type does nothing.
        ipvTop.setListener(new ImagePagerView.OnItemClickListener() {
            @Override
            public void onItemClick(FrescoImageView iamge, int position) {
                if (adEntities != null && position < adEntities.size()) {
                    VGTAdEntity adviseEntity = adEntities.get(position);
                    if (adviseEntity != null) {
                        // A click whose position is at or beyond the size of adEntities is ignored
                        // by the check above; empty urls are skipped for both types.
                        if ("0".equals(adviseEntity.type)) {
                            if (StringUtils.isNotEmpty(adviseEntity.url)) {
                                // 跳转到H5
                                IntentUtils.startWebShareActivity(VGTSelectFoodActivity.this, adviseEntity.url, adviseEntity.adtitle, adviseEntity.shareurl, adviseEntity.sharetitle, adviseEntity.sharedescript, adviseEntity.shareimage);
                            }
                        } else if ("1".equals(adviseEntity.type)) {
                            if (StringUtils.isNotEmpty(adviseEntity.url)) {
                                // 跳转到商品
                                Intent intent = new Intent(VGTSelectFoodActivity.this, VGTFoodDetailsActivity.class);
                                intent.putExtra("mainentity", vgtMainEntity);
                                // Both the local lookup and isLoadGoodsSuccess must pass; a good
                                // that is not in allGoods falls back to the purchase mode below.
                                CategoryEntity.CategoryGoods goods = getGoodByMessageid(adviseEntity.url);
                                if (isLoadGoodsSuccess && goods != null) {
                                    intent.putExtra("initParam", "selectgoods");
                                    intent.putExtra("selectgoodsdata", getSelectGoods());
                                    intent.putExtra("categorygoods", getGoodByMessageid(adviseEntity.url));
                                    startActivityForResult(intent, REQ_SELECT_GOODS);
                                } else {
                                    intent.putExtra("initParam", "purchase");
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        });
        // When the adapter reports a tehui-over good, the good's new state is copied into both
        // lists. updateView(false, false) then refreshes only the bar, totals and badges, without
        // re-pointing or repainting either list.
        stickyAdapter.setTehuiOverListener(new VgtSelectGoodsDetailAdpater.OnTehuiOverListener() {
            @Override
            public void onTehuiOver(int position, CategoryEntity.CategoryGoods categoryGoods) {
                updateAllGoodsByMessageid(categoryGoods);
                updateCategoryEntitiesByMessageid(categoryGoods);
                updateView(false, false);
            }
        });
        // Shows the tehui-over prompt for that row. Confirming it clears isResponseNewAdd and
        // clicks the view again (see showTehuiOverDialog).
        stickyAdapter.setNewAddListener(new VgtSelectGoodsDetailAdpater.OnNewAddListener() {
            @Override
            public boolean onNewAdd(View view, int position, CategoryEntity.CategoryGoods categoryGoods) {
                showTehuiOverDialog(view, categoryGoods);
                return false;
            }
        });
        // Remaining-time ticks are mirrored into both lists without a repaint. getTotalPrice reads
        // remaintime, so the next updateView prices the good with its current value.
        stickyAdapter.setRemainTimeUpdateListener(new VgtSelectGoodsDetailAdpater.OnRemainTimeUpdateListener() {
            @Override
            public void update(int position, CategoryEntity.CategoryGoods categoryGoods) {
                updateAllGoodsByMessageid(categoryGoods);
                updateCategoryEntitiesByMessageid(categoryGoods);
            }
        });
    }

    /**
     * Marks only the category at position as selected and every other one as unselected, then
     * repaints the left list. An out-of-range position, including -1, changes nothing.
     */
    private void checkCategory(int position) {
        if (categoryEntities != null) {
            if (position >= 0 && position < categoryEntities.size()) {
                for (int i = 0; i < categoryEntities.size(); i++) {
                    CategoryEntity entity = categoryEntities.get(i);
                    if (entity != null) {
                        if (i == position) {
                            entity.isSelected = true;
                        } else {
                            entity.isSelected = false;
                        }
                    }
                }
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * For each category, resets and recounts how many of the given goods carry its categoryid.
     * Example: selected goods with categoryids A, A and B give A=2, B=1 and 0 for every other
     * category.
     */
    private void updateCategoryCount(ArrayList<CategoryEntity.CategoryGoods> selectDatas) {
        if (selectDatas != null && categoryEntities != null) {
            for (int i = 0; i < categoryEntities.size(); i++) {
                CategoryEntity categoryEntity = categoryEntities.get(i);
                if (categoryEntity != null) {
                    // A category with an empty categoryid is neither reset nor counted, so it
                    // keeps whatever count it had before.
                    if (!TextUtils.isEmpty(categoryEntity.categoryid)) {
                        categoryEntity.categorycount = 0;
                        for (int j = 0; j < selectDatas.size(); j++) {
                            CategoryEntity.CategoryGoods categoryGoods = selectDatas.get(j);
                            if (categoryGoods != null) {
                                if (categoryEntity.categoryid.equals(categoryGoods.categoryid)) {
                                    categoryEntity.categorycount++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search of allGoods that returns the first entry with the given messageid. It returns
     * null when nothing matches or the id is null, because equals(null) is false.
     */
    private CategoryEntity.CategoryGoods getGoodByMessageid(String messagid) {
        CategoryEntity.CategoryGoods goods = null;
        if (allGoods != null) {
            for (int i = 0; i < allGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = allGoods.get(i);
                if (categoryGoods != null) {
                    if (!TextUtils.isEmpty(categoryGoods.messageid)) {
                        if (categoryGoods.messageid.equals(messagid)) {
                            goods = categoryGoods;
                            break;
                        }
                    }
                }
            }
        }
        return goods;
    }

    /**
     * Shared click handler that dispatches by view id: the kefu views open the first service, the
     * container opens the basket dialog, and select-ok goes to the order form.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_pro_help:

                    break;
                case R.id.iv_kefu:
                    if (vgtMainEntity != null && vgtMainEntity.services != null && vgtMainEntity.services.size() > 0) {
                        jumpToService(vgtMainEntity.services.get(0));
                    } else {
                        base.toast("暂无相关信息");
                    }
                    break;
                case R.id.ll_kefu:
                    openKefu();
                    break;
                case R.id.ll_container:
                    showContainerDialog();
                    break;
                case R.id.tv_select_ok:
                    jumpToWriteOrder();
                    break;
            }
        }
    };

    /**
     * Leaving through the title back button syncs the basket with the server. It sends type "0"
     * with the selected ids and quantities when there are any, and otherwise type "1", the same
     * type the basket dialog's clear action sends. The stored lists and the category preference
     * file are then cleared before the base class handles the back action.
     */
    @Override
    protected void leftButtonOnClickListener(TextView leftButton) {
        genIdAndNums();
        // Both strings end with a comma whenever at least one good is selected, so empty strings
        // mean an empty selection.
        if (!TextUtils.isEmpty(goodsids) && !TextUtils.isEmpty(numbers)) {
            optionBasket("0");
        } else {
            optionBasket("1");
        }
        clearData();
        super.leftButtonOnClickListener(leftButton);
    }

    /**
     * Repeats the back-button sync for the hardware back key. It acts only on the first
     * ACTION_DOWN (repeat count 0), so holding the key sends one request. The event is still
     * passed on, so normal back handling follows.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            genIdAndNums();
            if (!TextUtils.isEmpty(goodsids) && !TextUtils.isEmpty(numbers)) {
                optionBasket("0");
            } else {
                optionBasket("1");
            }
            clearData();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Saves null in place of the stored category lists, goods and section indices that
     * ReadRunnable and search rely on. init selects the "vgt_category_status_pre" file before
     * clearPre clears it.
     */
    private void clearData() {
        saveCategoryEntities(null);
        saveAllGoods(null);
        saveAllSectionIndecies(null);
        saveSearchCategoryEntities(null);
        SharedPreferencesUtil.init(this, "vgt_category_status_pre");
        SharedPreferencesUtil.clearPre();
    }

    /**
     * When the category list currently fits on screen, replaces its touch listener with one that
     * lets the collapse layout move down on any rightward move, meaning an x greater than the down
     * x. The isLeftScroll and isCategoryClick bookkeeping of initEvent's listener is not part of
     * the replacement.
     */
    private void setLeftTouch() {
        if (isListViewReachTopEdge(lvCategory) && isListViewReachBottomEdge(lvCategory)) {
            lvCategory.setOnTouchListener(new View.OnTouchListener() {
                int downX = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getX();
                            if (downX < x) {
                                Log.d("TAG6", "setLeftTouch set true");
                                collapseLayout.setCanDownMove(true);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The detail-list counterpart of setLeftTouch. It checks and replaces only when the wrapped
     * list fits on screen, and the new listener enables the collapse move on any rightward move.
     */
    private void setRightTouch() {
        if (isListViewReachTopEdge(stickyListDetail.getWrappedList()) && isListViewReachBottomEdge(stickyListDetail.getWrappedList())) {
            stickyListDetail.setOnTouchListener(new View.OnTouchListener() {
                int downX = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getX();
                            if (downX < x) {
                                Log.d("TAG6", "setRightTouch set true");
                                collapseLayout.setCanDownMove(true);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Looks up the header's views. Only rlProHelp is used later, to register the shared click
     * listener.
     */
    private void initHeaderView(View headerView) {
        rlProHelp = (RelativeLayout) headerView.findViewById(R.id.rl_pro_help);
        ivHeaderKefu = (ImageView) headerView.findViewById(R.id.iv_kefu);
        llHeaderContainer = (LinearLayout) headerView.findViewById(R.id.ll_container);
        tvHeaderSelectOk = (TextView) headerView.findViewById(R.id.tv_select_ok);
        tvHeaderTotalSelectCount = (TextView) headerView.findViewById(R.id.tv_total_select_goods_count);
    }

    /**
     * Opens the detail screen in selection mode with the current selection, which is not
     * de-duplicated, plus the toast and edit flags. The result comes back in onActivityResult
     * under REQ_SELECT_GOODS and is written back by position.
     */
    private void jumpToGoodsDetail(CategoryEntity.CategoryGoods categoryGoods) {
        Intent intent = new Intent(VGTSelectFoodActivity.this, VGTFoodDetailsActivity.class);
        intent.putExtra("initParam", "selectgoods");
        intent.putExtra("mainentity", vgtMainEntity);
        intent.putExtra("categorygoods", categoryGoods);
        intent.putExtra("selectgoodsdata", getSelectGoods());
        intent.putExtra("isshowtoast", isShowToast);
        intent.putExtra("iseditdirect", isEditDirect);
        startActivityForResult(intent, REQ_SELECT_GOODS);
    }

    /**
     * EventBus handler that runs on the main thread. "add_container" rebuilds the basket
     * quantities from an order's id and number lists. "add_container_commit_order" applies a list
     * of goods by position. The last branch runs when the tag is a suffix of
     * "add_container_from_query" and applies a queried basket. Each branch repaints and opens the
     * basket dialog, and data of the wrong type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbAddContainer(EvbRefreshUiMessage evbRefreshUiMessage) {
        if (evbRefreshUiMessage != null) {
            // 加入菜篮子
            if ("add_container".equals(evbRefreshUiMessage.tag)) {
                if (evbRefreshUiMessage.data instanceof VGTOrderEntity.Order) {
                    VGTOrderEntity.Order order = (VGTOrderEntity.Order) evbRefreshUiMessage.data;
                    addContainerByMessagid(order);
                    updateView(false, true);
                    showContainerDialog();
                }
            } else if ("add_container_commit_order".equals(evbRefreshUiMessage.tag)) {
                // The cast is unchecked, and updateData relies on each element being a
                // CategoryGoods whose groupPos and childPos were set by loadData.
                if (evbRefreshUiMessage.data instanceof ArrayList) {
                    ArrayList<CategoryEntity.CategoryGoods> selectGoods = (ArrayList<CategoryEntity.CategoryGoods>) evbRefreshUiMessage.data;
                    updateData(selectGoods);
                    updateView(true, true);
                    showContainerDialog();
                }
            } else if ("add_container_from_query".endsWith(evbRefreshUiMessage.tag)) {
                if (evbRefreshUiMessage.data instanceof BasketGoodsEntity) {
                    BasketGoodsEntity basketGoodsEntity = (BasketGoodsEntity) evbRefreshUiMessage.data;
                    addContainerByQueryBasket(basketGoodsEntity);
                    updateView(false, true);
                    showContainerDialog();
                }
            }
        }
    }

    /**
     * Resets every good to unselected, then gives each good whose messageid appears in the order's
     * comma-separated ids the number at the same index. Quantities above zero mark the good as
     * selected. Example: ids "a,b" and numbers "2,0" select a with 2 and leave b unselected with
     * "0". A number that Float.parseFloat rejects propagates as a NumberFormatException.
     */
    private void addContainerByMessagid(VGTOrderEntity.Order order) {
        if (order != null) {
            if (order.numbers != null && order.ids != null) {
                String[] ids = order.ids.split(",");
                String[] numbers = order.numbers.split(",");
                if (ids != null && numbers != null) {
                    if (categoryEntities != null) {
                        for (int j = 0; j < categoryEntities.size(); j++) {
                            CategoryEntity categoryEntity = categoryEntities.get(j);
                            if (categoryEntity != null) {
                                if (categoryEntity.goodslist != null) {
                                    for (int k = 0; k < categoryEntity.goodslist.size(); k++) {
                                        CategoryEntity.CategoryGoods categoryGoods = categoryEntity.goodslist.get(k);
                                        if (categoryGoods != null) {
                                            if (isEditDirect) {
                                                categoryGoods.basketnum = "";
                                            } else {
                                                categoryGoods.basketnum = "0";
                                            }
                                            categoryGoods.isSelected = false;
                                            if (!TextUtils.isEmpty(categoryEntity.messageid)) {
                                                // Ids and numbers are paired by index, and only up
                                                // to the shorter array, so any extra ids or numbers
                                                // are ignored.
                                                for (int i = 0; i < ids.length && i < numbers.length; i++) {
                                                    if (categoryGoods.messageid.equals(ids[i])) {
                                                        categoryGoods.basketnum = numbers[i];
                                                        // An empty quantity or one at or below zero counts
                                                        // as unselected, the same rule loadData and
                                                        // genAllGoodsList apply.
                                                        if (TextUtils.isEmpty(categoryGoods.basketnum) || Float.parseFloat(categoryGoods.basketnum) <= 0) {
                                                            categoryGoods.isSelected = false;
                                                        } else {
                                                            categoryGoods.isSelected = true;
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        categoryEntity.goodslist.set(k, categoryGoods);
                                    }
                                }
                            }
                            categoryEntities.set(j, categoryEntity);
                        }
                    }
                    if (allGoods != null) {
                        for (int j = 0; j < allGoods.size(); j++) {
                            CategoryEntity.CategoryGoods categoryGoods = allGoods.get(j);
                            if (categoryGoods != null) {
                                if (isEditDirect) {
                                    categoryGoods.basketnum = "";
                                } else {
                                    categoryGoods.basketnum = "0";
                                }
                                categoryGoods.isSelected = false;
                                if (!TextUtils.isEmpty(categoryGoods.messageid)) {
                                    for (int i = 0; i < ids.length && i < numbers.length; i++) {
                                        if (categoryGoods.messageid.equals(ids[i])) {
                                            categoryGoods.basketnum = numbers[i];
                                            if (TextUtils.isEmpty(categoryGoods.basketnum) || Float.parseFloat(categoryGoods.basketnum) <= 0) {
                                                categoryGoods.isSelected = false;
                                            } else {
                                                categoryGoods.isSelected = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            allGoods.set(j, categoryGoods);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same reset-then-apply pass as addContainerByMessagid. Here the matches come from
     * basket entries by goodsid, and each match also overwrites the good's price with the basket's
     * price. A null entity or a null list leaves everything untouched.
     */
    private void addContainerByQueryBasket(BasketGoodsEntity basketGoodsEntity) {
        if (basketGoodsEntity != null && basketGoodsEntity.list != null) {
            if (categoryEntities != null) {
                for (int j = 0; j < categoryEntities.size(); j++) {
                    CategoryEntity categoryEntity = categoryEntities.get(j);
                    if (categoryEntity != null) {
                        if (categoryEntity.goodslist != null) {
                            for (int k = 0; k < categoryEntity.goodslist.size(); k++) {
                                CategoryEntity.CategoryGoods categoryGoods = categoryEntity.goodslist.get(k);
                                if (categoryGoods != null) {
                                    if (isEditDirect) {
                                        categoryGoods.basketnum = "";
                                    } else {
                                        categoryGoods.basketnum = "0";
                                    }
                                    categoryGoods.isSelected = false;
                                    if (!TextUtils.isEmpty(categoryEntity.messageid)) {
                                        for (int i = 0; i < basketGoodsEntity.list.size(); i++) {
                                            BasketGoodsEntity.BasketGoods basketGoods = basketGoodsEntity.list.get(i);
                                            if (basketGoods != null) {
                                                if (categoryGoods.messageid.equals(basketGoods.goodsid)) {
                                                    // The basket's price replaces the list price, so
                                                    // getTotalPrice bills what the basket reports.
                                                    categoryGoods.basketnum = basketGoods.number;
                                                    categoryGoods.price = basketGoods.price;
                                                    if (TextUtils.isEmpty(categoryGoods.basketnum) || Float.parseFloat(categoryGoods.basketnum) <= 0) {
                                                        categoryGoods.isSelected = false;
                                                    } else {
                                                        categoryGoods.isSelected = true;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                categoryEntity.goodslist.set(k, categoryGoods);
                            }
                        }
                    }
                    categoryEntities.set(j, categoryEntity);
                }
            }
            if (allGoods != null) {
                for (int j = 0; j < allGoods.size(); j++) {
                    CategoryEntity.CategoryGoods categoryGoods = allGoods.get(j);
                    if (categoryGoods != null) {
                        if (isEditDirect) {
                            categoryGoods.basketnum = "";
                        } else {
                            categoryGoods.basketnum = "0";
                        }
                        categoryGoods.isSelected = false;
                        if (!TextUtils.isEmpty(categoryGoods.messageid)) {
                            for (int i = 0; i < basketGoodsEntity.list.size(); i++) {
                                BasketGoodsEntity.BasketGoods basketGoods = basketGoodsEntity.list.get(i);
                                if (basketGoods != null) {
                                    if (categoryGoods.messageid.equals(basketGoods.goodsid)) {
                                        categoryGoods.basketnum = basketGoods.number;
                                        categoryGoods.price = basketGoods.price;
                                        if (TextUtils.isEmpty(categoryGoods.basketnum) || Float.parseFloat(categoryGoods.basketnum) <= 0) {
                                            categoryGoods.isSelected = false;
                                        } else {
                                            categoryGoods.isSelected = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    allGoods.set(j, categoryGoods);
                }
            }
        }
    }

    /**
     * Opens the basket dialog over the current selection, which is not de-duplicated. On dismiss,
     * the goods the dialog holds are written back by position and the screen is re-pointed and
     * repainted. Clear sends basket type "1", confirm goes to the order form, and the kefu action
     * opens the first service. An empty selection only shows a toast.
     */
    private void showContainerDialog() {
        ArrayList<CategoryEntity.CategoryGoods> selectGoods = getSelectGoods();
        if (selectGoods != null && selectGoods.size() > 0) {
            // A new dialog replaces the field each time, and the dismiss listener reads its data
            // through that field, so it reads whichever dialog the field holds when dismissal
            // happens.
            dialog = new VGTAddFoodsDialog(this, selectGoods);
            dialog.setShowToast(isShowToast);
            dialog.setEditDirect(isEditDirect);
            dialog.setCancelable(true);
            // The back key may cancel the dialog, but outside taps may not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ArrayList<CategoryEntity.CategoryGoods> datas = dialog.getDatas();
                    updateData(datas);
                    updateView(true, true);
                }
            });
            dialog.setDialogSelectOkOnClickListener(new VGTAddFoodsDialog.DialogSelectOkClickListener() {
                @Override
                public void onClick(View v, ArrayList<CategoryEntity.CategoryGoods> selectDatas) {
                    jumpToWriteOrder();
                }
            });
            dialog.setClearListener(new VGTAddFoodsDialog.DialogClearListener() {
                @Override
                public void onClear(TextView tvSelectFoodsCount, VGTAddFoodsDialogAdapter addFoodsDialogAdapter) {
                    optionBasket("1");
                }
            });
            dialog.setOnKefuClickListener(new VGTAddFoodsDialog.DialogOnKefuClickListener() {
                @Override
                public void onKefuClick(View v) {
                    openKefu();
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            base.toast("菜篮子是空的,请加点东西吧");
        }
    }

    /**
     * Writes each returned good back by its groupPos and childPos into categoryEntities, and into
     * allGoods at allSectionIndices[groupPos] + childPos. Out-of-range positions are skipped, and
     * a null list does nothing.
     */
    private void updateData(ArrayList<CategoryEntity.CategoryGoods> datas) {
        if (datas != null) {
            if (categoryEntities != null) {
                for (int i = 0; i < datas.size(); i++) {
                    CategoryEntity.CategoryGoods goods = datas.get(i);
                    if (goods != null) {
                        if (goods.groupPos >= 0 && goods.groupPos < categoryEntities.size()) {
                            CategoryEntity entity = categoryEntities.get(goods.groupPos);
                            if (entity != null) {
                                if (entity.goodslist != null) {
                                    if (goods.childPos >= 0 && goods.childPos < entity.goodslist.size()) {
                                        entity.goodslist.set(goods.childPos, goods);
                                    }
                                }
                            }
                            categoryEntities.set(goods.groupPos, entity);
                        }
                    }
                }
            }
            if (allGoods != null) {
                for (int i = 0; i < datas.size(); i++) {
                    CategoryEntity.CategoryGoods goods = datas.get(i);
                    if (goods != null) {
                        if (allSectionIndices != null) {
                            if (goods.groupPos >= 0 && goods.groupPos < allSectionIndices.length) {
                                // Example: with section starts {0, 4}, a good at group 1, child 1
                                // replaces allGoods[5]. This relies on the adapter's section
                                // starts matching the offsets genAllGoodsList produced.
                                int position = allSectionIndices[goods.groupPos] + goods.childPos;
                                if (position >= 0 && position < allGoods.size()) {
                                    allGoods.set(position, goods);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies basketnum and isSelected to every allGoods entry with the same messageid, because a
     * good listed in several categories appears more than once. A null good or an empty messageid
     * changes nothing.
     */
    private void updateAllGoodsByMessageid(CategoryEntity.CategoryGoods goods) {
        if (goods != null) {
            if (!TextUtils.isEmpty(goods.messageid)) {
                boolean isChange = false;
                if (allGoods != null) {
                    for (int i = 0; i < allGoods.size(); i++) {
                        CategoryEntity.CategoryGoods categoryGoods = allGoods.get(i);
                        if (categoryGoods != null) {
                            if (goods.messageid.equals(categoryGoods.messageid)) {
                                categoryGoods.basketnum = goods.basketnum;
                                categoryGoods.isSelected = goods.isSelected;
                                // isFocus is copied only to the entry whose categoryid matches, so
                                // focus stays on the row being edited and not on its copies in
                                // other categories.
                                if (!TextUtils.isEmpty(categoryGoods.categoryid)) {
                                    if (categoryGoods.categoryid.equals(goods.categoryid)) {
                                        categoryGoods.isFocus = goods.isFocus;
                                    }
                                }
                                allGoods.set(i, categoryGoods);
                                if (!isChange) {
                                    isChange = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The same messageid-based copy as updateAllGoodsByMessageid, applied to every category's
     * goodslist, with the same categoryid rule for isFocus.
     */
    private void updateCategoryEntitiesByMessageid(CategoryEntity.CategoryGoods goods) {
        if (goods != null) {
            if (!TextUtils.isEmpty(goods.messageid)) {
                boolean isChange = false;
                if (categoryEntities != null) {
                    for (int i = 0; i < categoryEntities.size(); i++) {
                        CategoryEntity categoryEntity = categoryEntities.get(i);
                        if (categoryEntity != null) {
                            if (categoryEntity.goodslist != null) {
                                for (int j = 0; j < categoryEntity.goodslist.size(); j++) {
                                    CategoryEntity.CategoryGoods categoryGoods = categoryEntity.goodslist.get(j);
                                    if (categoryGoods != null) {
                                        if (goods.messageid.equals(categoryGoods.messageid)) {
                                            categoryGoods.basketnum = goods.basketnum;
                                            categoryGoods.isSelected = goods.isSelected;
                                            if (!TextUtils.isEmpty(categoryGoods.categoryid)) {
                                                if (categoryGoods.categoryid.equals(goods.categoryid)) {
                                                    categoryGoods.isFocus = goods.isFocus;
                                                }
                                            }
                                            categoryEntity.goodslist.set(j, categoryGoods);
                                            if (!isChange) {
                                                isChange = true;
                                            }
                                        }
                                    }
                                }
                            }
                            categoryEntities.set(i, categoryEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests ads for the current user and school. On status "1", the info array replaces
     * adEntities and rebuilds the carousel pages and the dot indicator. Failures leave the
     * carousel as it was.
     */
    private void loadAdData() {
        loadDateFromNet("advertiseApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "status");
                if ("1".equals(status)) {
                    JsonArray info = GUtils.getAsJsonArray(result, "info");
                    if (info != null) {
                        adEntities = GUtils.gson().fromJson(info.toString(), new TypeToken<ArrayList<VGTAdEntity>>() {
                        }.getType());
                        // 增加轮播图
                        topAdUrls = getTopAdUrls(adEntities);
                        if (topAdUrls != null) {
                            ipvTop.setRes(topAdUrls);
                            pivTop.initView(topAdUrls.size(), -1, -1, pointPadding, pointWidth, pointWidth);
                        }
                    }
                }
            }

            @Override
            public void failure(String result) {

            }

            @Override
            public void onDb(JsonObject result, WebService web) {

            }
        });
    }

    /**
     * Set by loadData's callback. The ad click handler opens the selectable goods detail only when
     * the goods list has loaded.
     */
    private boolean isLoadGoodsSuccess;

    /**
     * Loads all categories with their goods. On status "1" it parses the categories, records each
     * good's group and child index for updateData, and marks goods with a quantity above zero as
     * selected. It then highlights the first category, flattens the goods into allGoods, repaints,
     * and takes the section starts from the adapter. isCanSearch is set after any answer.
     */
    private void loadData() {
        loadDateFromNet("goodsCategoryApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Ads are requested after the first category response, whatever its status, and
                // never again after that.
                if (!mHaveLoadAdvise) {
                    mHaveLoadAdvise = true;
                    loadAdData();
                }

                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                if ("1".equals(status)) {
                    JsonArray info = GUtils.getAsJsonArray(result, "info");
                    if (info != null) {
                        categoryEntities = GUtils.gson().fromJson(info.toString(), new TypeToken<ArrayList<CategoryEntity>>() {
                        }.getType());
                        if (categoryEntities != null) {
                            if (categoryEntities.size() > 0) {
                                // The collapse layout may move only when at least one category
                                // arrived.
                                collapseLayout.setCanMove(true);
                            }
                            for (int i = 0; i < categoryEntities.size(); i++) {
                                CategoryEntity entity = categoryEntities.get(i);
                                if (entity != null) {
                                    if (entity.goodslist != null) {
                                        for (int j = 0; j < entity.goodslist.size(); j++) {
                                            CategoryEntity.CategoryGoods goods = entity.goodslist.get(j);
                                            if (goods != null) {
                                                goods.groupPos = i;
                                                goods.childPos = j;
                                                // Example: basketnum "1.5" selects the good, while
                                                // "0", "-1" or "" leave it unselected, and in
                                                // direct-edit mode an unselected quantity is blanked
                                                // to "". A non-numeric value makes parseFloat throw
                                                // out of this callback.
                                                if (TextUtils.isEmpty(goods.basketnum) || Float.parseFloat(goods.basketnum) <= 0) {
                                                    goods.isSelected = false;
                                                    if (isEditDirect) {
                                                        goods.basketnum = "";
                                                    }
                                                } else {
                                                    goods.isSelected = true;
                                                }
                                            }
                                            entity.goodslist.set(j, goods);
                                        }
                                    }
                                }
                                categoryEntities.set(i, entity);
                            }
                            if (categoryEntities.size() > 0) {
                                CategoryEntity entity = categoryEntities.get(0);
                                if (entity != null) {
                                    entity.isSelected = true;
                                }
                            }
                        }
                        genAllGoodsList();
                        updateView(true, true);
                        // Read after updateView has handed the new list to the sticky adapter, so
                        // the section starts describe the freshly loaded data.
                        allSectionIndices = stickyAdapter.getAllSectionIndices();
                    }
                    isLoadGoodsSuccess = true;
                } else {
                    base.toast(describe);
                    isLoadGoodsSuccess = false;
                }
                isCanSearch = true;
            }

            @Override
            public void failure(String result) {
                base.toast(result);
                isLoadGoodsSuccess = false;
                isCanSearch = true;
            }

            @Override
            public void onDb(JsonObject result, WebService web) {

            }
        });
    }

    /**
     * Rebuilds allGoods in category order from the same good objects the categories hold, and
     * re-applies the selected rule. Example: categories with 2 and 3 goods give 5 entries, with
     * the second category's first good at index 2.
     */
    private void genAllGoodsList() {
        if (categoryEntities != null) {
            if (allGoods != null) {
                allGoods.clear();
                for (int i = 0; i < categoryEntities.size(); i++) {
                    CategoryEntity categoryEntity = categoryEntities.get(i);
                    if (categoryEntity != null) {
                        // Categories with a null categoryid contribute no goods here, and null
                        // goods are skipped as well.
                        if (categoryEntity.categoryid != null) {
                            if (categoryEntity.goodslist != null) {
                                for (int j = 0; j < categoryEntity.goodslist.size(); j++) {
                                    CategoryEntity.CategoryGoods goods = categoryEntity.goodslist.get(j);
                                    if (goods != null) {
                                        if (TextUtils.isEmpty(goods.basketnum) || Float.parseFloat(goods.basketnum) <= 0) {
                                            goods.isSelected = false;
                                            if (isEditDirect) {
                                                goods.basketnum = "";
                                            }
                                        } else {
                                            goods.isSelected = true;
                                        }
                                        allGoods.add(goods);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the selected entries in allGoods, duplicates included, so a good listed under two
     * categories counts twice.
     */
    private int getSelectCount() {
        int selectCount = 0;
        if (allGoods != null) {
            for (int i = 0; i < allGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = allGoods.get(i);
                if (categoryGoods != null) {
                    if (categoryGoods.isSelected) {
                        selectCount++;
                    }
                }
            }
        }
        return selectCount;
    }

    /**
     * Selected entries of allGoods in list order, as a new list. A good listed under two
     * categories appears twice, and callers that need distinct goods pass the result through
     * filterRepeatData.
     */
    private ArrayList<CategoryEntity.CategoryGoods> getSelectGoods() {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        if (allGoods != null) {
            for (int i = 0; i < allGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = allGoods.get(i);
                if (categoryGoods != null) {
                    if (categoryGoods.isSelected) {
                        result.add(categoryGoods);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keeps one good per non-empty messageid and drops goods whose messageid is empty. The result
     * follows HashMap iteration order, not input order.
     */
    private ArrayList<CategoryEntity.CategoryGoods> filterRepeatData(ArrayList<CategoryEntity.CategoryGoods> datas) {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        if (datas != null) {
            HashMap<String, CategoryEntity.CategoryGoods> tempMap = new HashMap<>();
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods != null) {
                    if (!TextUtils.isEmpty(categoryGoods.messageid)) {
                        CategoryEntity.CategoryGoods goods = tempMap.get(categoryGoods.messageid);
                        if (goods != null) {
                            // A later duplicate replaces the kept entry unless the kept entry has
                            // th "1". Example: [x with th "0", x with th "1", x with th "0"] keeps
                            // the th "1" entry, because the second replaces the first and the
                            // third is refused.
                            if (!"1".equals(goods.th)) {
                                tempMap.put(categoryGoods.messageid, categoryGoods);
                            }
                        } else {
                            tempMap.put(categoryGoods.messageid, categoryGoods);
                        }
                    }
                }
            }
            // Any caller that needs a stable order, such as the ids and numbers strings, gets the
            // map's order.
            for (Map.Entry<String, CategoryEntity.CategoryGoods> entry : tempMap.entrySet()) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /**
     * Sums quantity × unit price with BigDecimal values built from Float.toString, so decimal
     * values add without binary drift until the final floatValue. Unparseable or empty numbers
     * count as 0. Example: 2 × 3.5 plus 1.5 × 2 gives 10.0.
     */
    private float getTotalPrice(ArrayList<CategoryEntity.CategoryGoods> datas) {
        BigDecimal result = new BigDecimal(Float.toString(0.0f));
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods != null) {
                    float count = 0f;
                    if (!TextUtils.isEmpty(categoryGoods.basketnum)) {
                        try {
                            count = Float.parseFloat(categoryGoods.basketnum);
                        } catch (Exception e) {
                        }
                    }
                    float price = 0f;
                    // A missing or unparseable remaintime stays 0, so a th "1" good without one is
                    // priced at oldprice.
                    long remaintime = 0l;
                    if (!TextUtils.isEmpty(categoryGoods.remaintime)) {
                        try {
                            remaintime = Long.parseLong(categoryGoods.remaintime);
                        } catch (Exception e) {
                        }
                    }
                    // A th "1" good uses price while remaintime is positive and oldprice once it
                    // reaches zero or less. Every other good always uses price.
                    if ("1".equals(categoryGoods.th)) {
                        if (remaintime <= 0) {
                            if (!TextUtils.isEmpty(categoryGoods.oldprice)) {
                                try {
                                    price = Float.parseFloat(categoryGoods.oldprice);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(categoryGoods.price)) {
                                try {
                                    price = Float.parseFloat(categoryGoods.price);
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(categoryGoods.price)) {
                            try {
                                price = Float.parseFloat(categoryGoods.price);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Float.toString gives the shortest decimal form, so 0.1f becomes exactly 0.1
                    // instead of the float's binary expansion.
                    BigDecimal countBd = new BigDecimal(Float.toString(count));
                    BigDecimal priceBd = new BigDecimal(Float.toString(price));
                    result = result.add(countBd.multiply(priceBd));
                }
            }
        }
        return result.floatValue();
    }

    /**
     * Only RESULT_OK replies are used. Goods-detail results are written back by position and
     * repainted; a missing data intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_SELECT_GOODS) {
                if (data != null) {
                    ArrayList<CategoryEntity.CategoryGoods> selectGoods = (ArrayList<CategoryEntity.CategoryGoods>) data.getSerializableExtra("selectgoodsdata");
                    updateData(selectGoods);
                    updateView(true, true);
                }
            }
            // REQ_WRITE_ORDER is checked independently of REQ_SELECT_GOODS, so the two request
            // codes must differ to avoid both branches running.
            if (requestCode == REQ_WRITE_ORDER) {
                showContainerDialog();
            }
        }
    }

    /**
     * When a touch scroll starts on the list the finger went down on, and that list is at its top,
     * the collapse layout is allowed to move down.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (isLeftScroll) {
                if (view.getId() == R.id.lv_category) {
                    if (view instanceof ListView) {
                        if (isListViewReachTopEdge((ListView) view)) {
                            Log.d("TAG6", "left onScrollStateChanged set true");
                            collapseLayout.setCanDownMove(true);
                        }
                    }
                }
            } else {
                if (view.getId() != R.id.lv_category) {
                    if (view instanceof ListView) {
                        if (isListViewReachTopEdge((ListView) view)) {
                            Log.d("TAG6", "right onScrollStateChanged set true");
                            collapseLayout.setCanDownMove(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the same top-edge check on every scroll callback, so reaching the top during a scroll
     * also enables the collapse move. The view-id comparisons inside only log.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isLeftScroll) {
            if (view.getId() == R.id.lv_category) {
                if (view instanceof ListView) {
                    if (isListViewReachTopEdge((ListView) view)) {
                        int viewId = view.getId();
                        Log.d("TAG6", "left onScroll set true");
                        Log.d("TAG6", "left viewId=" + viewId);
                        if (viewId == R.id.lv_category) {
                            Log.d("TAG6", "left lv_category set");
                        }
                        collapseLayout.setCanDownMove(true);
                    }
                }
            }
        } else {
            if (view.getId() != R.id.lv_category) {
                if (view instanceof ListView) {
                    if (isListViewReachTopEdge((ListView) view)) {
                        int viewId = view.getId();
                        Log.d("TAG6", "right onScroll set true");
                        Log.d("TAG6", "right viewId=" + viewId);
                        if (viewId == R.id.lv_category) {
                            Log.d("TAG6", "right lv_category set");
                        }
                        collapseLayout.setCanDownMove(true);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the first adapter item is visible and its view's top is exactly 0. A
     * list with no children, or a first row scrolled even 1 px, gives false.
     */
    public boolean isListViewReachTopEdge(ListView listView) {
        boolean result = false;
        if (listView.getFirstVisiblePosition() == 0) {
            final View topChildView = listView.getChildAt(0);
            if (topChildView != null) {
                if (topChildView.getTop() == 0) {
                    result = true;
                } else {
                    result = false;
                }
                Log.d("TAG6", "top=" + result);
                int viewId = listView.getId();
                Log.d("TAG6", "viewId=" + viewId);
                if (viewId == R.id.lv_category) {
                    Log.d("TAG6", "lv_category from top");
                }
            }
        }
        return result;
    }

    /**
     * Returns true when the last item is visible and its bottom lies within the list height.
     * Together with the top check, this means all the content fits on screen. Example: a height of
     * 800 and a last child bottom of 760 give true.
     */
    public boolean isListViewReachBottomEdge(ListView listView) {
        boolean result = false;
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            // The child index is relative to the first visible position, because getChildAt counts
            // only attached children; an empty list yields no child, so the result stays false.
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (bottomChildView != null) {
                if (listView.getHeight() >= bottomChildView.getBottom()) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Shows a confirm prompt. Cancel only dismisses it. Confirm dismisses it, clears the good's
     * isResponseNewAdd and clicks the original view again, so that view's click handler runs with
     * the flag cleared. Dismissal is skipped while the activity is finishing.
     */
    private void showTehuiOverDialog(final View view, final CategoryEntity.CategoryGoods categoryGoods) {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(getString(R.string.dialog_message_tehui_over));
                promptDialog.setLeftButton(R.string.dialog_cancel, new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        if (categoryGoods != null) {
                            categoryGoods.isResponseNewAdd = false;
                        }
                        // performClick runs the row's click listener synchronously, after the flag
                        // has been cleared.
                        view.performClick();
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    /**
     * Posts the basket operation with goodsids and numbers, read when the params are built, so
     * genIdAndNums must run first for current values. No progress dialog is shown, and the
     * callbacks change no state here.
     */
    private void optionBasket(final String type) {
        loadDateFromNet("basketOperaApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("goodsid", goodsids);
                params.put("number", numbers);
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                if ("1".equals(status)) {
                    if ("0".equals(type)) {
                    }
                }
            }

            @Override
            public void failure(String result) {

            }

            @Override
            public void onDb(JsonObject result, WebService web) {

            }
        });
    }

    /**
     * Cancels the timer whenever the screen leaves the foreground; onRestart supplies a fresh one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * A cancelled Timer cannot be reused, so a new instance replaces the one cancelled in onPause.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        timer = new Timer();
    }

    /**
     * Cancels the timer, drops pending handler messages so a queued repaint from ReadRunnable does
     * not touch destroyed views, and stops the adapter's own timers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Passing null removes every pending callback and message for this handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (stickyAdapter != null) {
            stickyAdapter.cancelTimers();
        }
    }

    /**
     * Comma-terminated lists built by genIdAndNums and sent by optionBasket; both are "" when
     * nothing is selected.
     */
    private String goodsids = "";
    private String numbers = "";
    /**
     * Passed to the adapter, the basket dialog and the detail and search screens.
     */
    private boolean isShowToast = true;
    /**
     * When true, an unselected good's quantity is "" rather than "0" everywhere this class resets
     * or normalizes quantities.
     */
    private boolean isEditDirect = true;

    /**
     * Builds the paired id and quantity strings from the de-duplicated selection. Example: goods a
     * with 2 and b with 1.5 give goodsids "a,b," and numbers "2,1.5,", in the order
     * filterRepeatData's map yields them.
     */
    private void genIdAndNums() {
        ArrayList<CategoryEntity.CategoryGoods> selectGoods = filterRepeatData(getSelectGoods());
        StringBuilder goodidsBuilder = new StringBuilder("");
        StringBuilder numbersBuilder = new StringBuilder("");
        if (selectGoods != null) {
            for (int i = 0; i < selectGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                if (categoryGoods != null) {
                    goodidsBuilder.append(categoryGoods.messageid);
                    goodidsBuilder.append(",");
                    numbersBuilder.append(categoryGoods.basketnum);
                    numbersBuilder.append(",");
                }
            }
        }
        goodsids = goodidsBuilder.toString();
        numbers = numbersBuilder.toString();
    }

    /**
     * Bound to the main looper, so work posted from the pool runnables touches views on the UI
     * thread. Only MSG_READ_SUCCESS is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_READ_SUCCESS:
                    updateView(true, true);
                    break;
            }
        }
    };

    /**
     * Runs on the thread pool. It replaces both lists and posts MSG_READ_SUCCESS, so the view update
     * happens on the main thread.
     */
    private class ReadRunnable implements Runnable {

        @Override
        public void run() {
            categoryEntities = getCategoryEntities();
            allGoods = getAllGoods();
            handler.sendEmptyMessage(MSG_READ_SUCCESS);
        }
    }

    /**
     * MSG_SAVE_STATUS_FALSE and MSG_SAVE_STATUS_TRUE have no case in handler, so only the save and the final
     * refresh("save_success") have effect.
     */
    private class SaveRunnale implements Runnable {

        /**
         * Reads the fields when it runs on the pool thread, so it saves whatever lists exist at
         * that moment rather than a snapshot taken in jumpToSearch.
         */
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_SAVE_STATUS_FALSE);
            saveCategoryEntities(categoryEntities);
            saveAllGoods(allGoods);
            saveAllSectionIndecies(allSectionIndices);
            handler.sendEmptyMessage(MSG_SAVE_STATUS_TRUE);
            refresh("save_success");
        }
    }

}
