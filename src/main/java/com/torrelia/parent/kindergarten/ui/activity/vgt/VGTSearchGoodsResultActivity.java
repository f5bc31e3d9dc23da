/*
 * Shows the goods whose names match a typed search over the category data loaded through the base
 * activity, and lets the user change basket quantities right in the results. From there the user
 * can open an item's detail screen, the order form or a basket dialog. The data is held in three
 * in-memory lists: categoryEntities (grouped by category), allGoods (flat), and
 * searchCategoryEntities (the filtered groups bound to the list adapter). Every edit is copied
 * into all three by matching messageid. Reads and saves of the first two lists run on
 * MyApplication.threadPool, and a finished read posts MSG_READ_SUCCESS so the main-looper handler
 * can rebuild the results and the bottom bar. The back button, the back key, an item tap and the
 * select-ok button each queue a SaveRunnale on the pool without waiting for it to finish.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.StickyListHeaders.StickyListHeadersListView;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTAddFoodsDialogAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VgtSelectGoodsDetailAdpater;
import com.torrelia.parent.kindergarten.ui.dialog.VGTAddFoodsDialog;
import com.torrelia.parent.kindergarten.ui.view.KeyboardRelativeLayout;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/**
 * VGT进行搜索的结果页面
 */
public class VGTSearchGoodsResultActivity extends VGTBaseActivity {
    /**
     * Request code for the goods detail screen; onActivityResult matches it next to
     * REQ_WRITE_ORDER, which comes from the base activity.
     */
    private static final int REQ_SELECT_GOODS_SEARCH = 2;
    private KeyboardRelativeLayout rlRoot;
    private StickyListHeadersListView stickySearchList;
    private LinearLayout llBottom;
    private LinearLayout llNoData;
    private LinearLayout llBack;
    private EditText etSearch;
    private TextView tvSearch;
    private LinearLayout llSearchCount;
    private TextView tvSearchCount;
    private ImageView cart;
    private LinearLayout llKefu;
    private LinearLayout llContainer;
    private ImageView ivKefu;
    private TextView tvSelectCount;
    private TextView tvTotalSelectCount;
    private TextView tvEst;
    private TextView tvPriceSymbol;
    private TextView tvTotalPrice;
    private TextView tvSelectOk;
    private VgtSelectGoodsDetailAdpater stickyAdapter;

    // 搜索单独的处理
    // 搜索界面保存的搜索文字
    private String searchText = "";
    private VGTAddFoodsDialog dialog;

    // 从外界传递过来的参数
    private TextView tvNotReadNum;
    /**
     * Read from the launching intent and passed on unchanged to the basket dialog and the detail
     * screen.
     */
    private boolean isEditDirect;
    private boolean isShowToast;

    /**
     * Flat list of every goods entry; getSelectGoods scans it for isSelected, so it drives the
     * basket count, the total price and the order.
     */
    private ArrayList<CategoryEntity.CategoryGoods> allGoods;
    /**
     * Used by updateData as the offset of each category's first item inside allGoods, so
     * allSectionIndices[groupPos] + childPos gives an item's flat position.
     */
    private int[] allSectionIndices;
    private ArrayList<CategoryEntity> categoryEntities;
    /**
     * Subset of categoryEntities that matches the search text; it is the list handed to
     * stickyAdapter.
     */
    private ArrayList<CategoryEntity> searchCategoryEntities;
    /**
     * Set to false nowhere in this class; initData and onRefresh both set it to true, and doSearch
     * and ReadRunnable branch on it.
     */
    private boolean isSaveSuccess;
    /**
     * Starts at one and is never replaced, so after the first countDown in onRefresh any later
     * await returns at once.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private String goodsids = "";
    private String numbers = "";

    /**
     * Bound to the main looper so that results produced on the thread pool are applied to views on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_READ_SUCCESS:
                    // Filters with the text now in the box, not the searchText extra, so a reload
                    // that arrives after the user has edited the query shows results for the new
                    // text. The save-status messages from SaveRunnale fall into the default branch
                    // here.
                    searchCategoryEntities = getSearchListByText(categoryEntities, etSearch.getText().toString().trim());
                    updateView(true, true);
                    switchView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by all five clickable views registered in initEvent; it switches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.ll_back:// 返回
                    // The save is queued and the screen finishes straight away, so the write
                    // completes in the background after this activity is gone.
                    Future<Runnable> future = (Future<Runnable>) MyApplication.threadPool.submit(new SaveRunnale());
                    futures.add(future);
                    backToSearch();
                    break;
                case R.id.ll_kefu:// 客服
                    openKefu();
                    break;
                case R.id.ll_container:
                    // 图标
                    showContainerDialog();
                    break;
                case R.id.tv_search:
                    // 搜索
                    doSearch();
                    break;
                case R.id.tv_select_ok:
                    // 选好啦
                    Future<Runnable> saveFuture = (Future<Runnable>) MyApplication.threadPool.submit(new SaveRunnale());
                    futures.add(saveFuture);
                    jumpToWriteOrder();
                    break;
            }
        }
    };

    /**
     * Only the "save_success" tag is handled. It releases any ReadRunnable blocked on the latch
     * and queues one more read, so the lists are reloaded from storage after a save.
     */
    @Override
    public void onRefresh(String tag, Object net_params) {
        if ("save_success".equals(tag)) {
            isSaveSuccess = true;
            // The count check keeps repeated save_success callbacks from counting down past zero;
            // the latch is never recreated.
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                countDownLatch.countDown();
            }
            // This new read finds isSaveSuccess true and does not block.
            Future<Runnable> readFuture = (Future<Runnable>) MyApplication.threadPool.submit(new ReadRunnable());
            futures.add(readFuture);
        }
    }

    /**
     * Loads both lists and the section offsets on a pool thread, then signals the handler; it
     * waits on the latch only while isSaveSuccess is false.
     */
    private class ReadRunnable implements Runnable {
        @Override
        public void run() {
            if (!isSaveSuccess) {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    // If interrupted, the read goes ahead anyway, without having waited for a
                    // save.
                    e.printStackTrace();
                }
            }
            // These fields are replaced from the pool thread; the UI reads them only after
            // MSG_READ_SUCCESS has been handled, or later on user actions.
            categoryEntities = getCategoryEntities();
            allGoods = getAllGoods();
            allSectionIndices = getAllSectionIndecies();
            handler.sendEmptyMessage(MSG_READ_SUCCESS);
        }
    }

    /**
     * Writes the in-memory categoryEntities and allGoods back through the base activity, bracketed
     * by save-status messages, then raises the "vgt_goods_refresh" refresh.
     */
    private class SaveRunnale implements Runnable {
        @Override
        public void run() {
            // The false and true messages are posted before and after the two saves, so a listener
            // can tell when a write is in progress.
            handler.sendEmptyMessage(MSG_SAVE_STATUS_FALSE);
            saveCategoryEntities(categoryEntities);
            saveAllGoods(allGoods);
            handler.sendEmptyMessage(MSG_SAVE_STATUS_TRUE);
            refresh("vgt_goods_refresh");
        }
    }

    /**
     * The intent extras are read before initView, because the adapter setup and the search box use
     * isShowToast, isEditDirect and searchText. initData runs before initView so the adapter is
     * built on a non-null list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            searchText = intent.getStringExtra("searchtext");
            vgtMainEntity = (VGTMainEntity) intent.getSerializableExtra("vgtmainentity");
            isShowToast = intent.getBooleanExtra("isshowtoast", false);
            isEditDirect = intent.getBooleanExtra("iseditdirect", false);
        }
        setContentView(R.layout.vgt_search_goods_result_acitivity);
        initData();
        initView();
        initEvent();
        // The first load runs off the UI thread; results appear only when MSG_READ_SUCCESS
        // arrives, and until then notShowView keeps everything hidden.
        Future<Runnable> readFuture = (Future<Runnable>) MyApplication.threadPool.submit(new ReadRunnable());
        futures.add(readFuture);
    }

    /**
     * Sets isSaveSuccess to true so the first ReadRunnable does not block on the latch. It also
     * replaces null collections with empty ones so that update and count code can run before any
     * data is loaded.
     */
    private void initData() {
        isSaveSuccess = true;
        if (categoryEntities == null) {
            categoryEntities = new ArrayList<CategoryEntity>();
        }
        if (allGoods == null) {
            allGoods = new ArrayList<CategoryEntity.CategoryGoods>();
        }
        if (searchCategoryEntities == null) {
            searchCategoryEntities = new ArrayList<CategoryEntity>();
        }
        if (allSectionIndices == null) {
            // An empty array makes every groupPos fail the length check in updateData until real
            // offsets are loaded.
            allSectionIndices = new int[0];
        }
    }

    private void initView() {
        // 控件
        rlRoot = (KeyboardRelativeLayout) findViewById(R.id.rl_root);
        stickySearchList = (StickyListHeadersListView) findViewById(R.id.sticky_search_list);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        llSearchCount = (LinearLayout) findViewById(R.id.ll_search_count);
        tvSearchCount = (TextView) findViewById(R.id.tv_search_count);

        cart = (ImageView) findViewById(R.id.iv_cart);
        llKefu = (LinearLayout) findViewById(R.id.ll_kefu);
        ivKefu = (ImageView) findViewById(R.id.iv_kefu);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);

        tvSelectOk = (TextView) findViewById(R.id.tv_select_ok);
        tvTotalSelectCount = (TextView) findViewById(R.id.tv_total_select_goods_count);
        tvNotReadNum = (TextView) findViewById(R.id.tv_not_read_num);
        tvSelectCount = (TextView) findViewById(R.id.tv_select_count);
        tvEst = (TextView) findViewById(R.id.tv_est);
        tvPriceSymbol = (TextView) findViewById(R.id.tv_price_symbol);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        // 数据
        stickyAdapter = new VgtSelectGoodsDetailAdpater(VGTSearchGoodsResultActivity.this,
                searchCategoryEntities, rlRoot, cart, false, false);
        // Two setEditDirect calls follow; the second passes true whatever the extra said, while
        // the dialog and the detail screen still receive isEditDirect.
        stickyAdapter.setShowToast(isShowToast);
        stickyAdapter.setEditDirect(isEditDirect);
        stickyAdapter.setEditDirect(true);// 直接编辑
        stickySearchList.setAdapter(stickyAdapter);
        // 状态
        etSearch.setText(searchText);
        etSearch.setSelection(etSearch.getText().toString().length());
        // Results, count and bottom bar stay hidden until the first read ends in switchView.
        notShowView();
    }

    private void notShowView() {
        llSearchCount.setVisibility(View.GONE);
        stickySearchList.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        tvSearchCount.setText("0");
    }


    /**
     * Rebuilds the bottom bar from the de-duplicated selection. isDataChanged rebinds the adapter
     * to the current searchCategoryEntities, and isNotifyDataChanged redraws the list.
     */
    private void updateView(boolean isDataChanged, boolean isNotifyDataChanged) {
        ArrayList<CategoryEntity.CategoryGoods> select = getSelectGoods();
        select = filterRepeatData(select);
        tvTotalPrice.setText(CommonUtils.formate(getTotalPrice(select)));
        tvTotalSelectCount.setText(select.size() + "种食材");
        if (select.size() > 0) {
            // Sizes of 100 or more show "99+": 100 selected shows "99+", while 99 shows "99".
            if (select.size() >= 100) {
                tvSelectCount.setText("99+");
            } else {
                tvSelectCount.setText(select.size() + "");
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
            // The price views become INVISIBLE rather than GONE, so they keep their space in the
            // bar, while the count badge and tvEst are GONE.
            tvPriceSymbol.setVisibility(View.INVISIBLE);
            tvTotalPrice.setVisibility(View.INVISIBLE);
            tvSelectOk.setEnabled(false);
        }
        if (isDataChanged) {
            stickyAdapter.setList(searchCategoryEntities);
        }
        if (isNotifyDataChanged) {
            stickyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses between the result views and the no-data view from searchCategoryEntities. The count
     * shown is the adapter's getCount, not the number of categories.
     */
    private void switchView() {
        if (searchCategoryEntities != null && searchCategoryEntities.size() > 0) {
            llSearchCount.setVisibility(View.VISIBLE);
            stickySearchList.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            tvSearchCount.setText("" + stickyAdapter.getCount());
        } else {
            llSearchCount.setVisibility(View.GONE);
            stickySearchList.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            tvSearchCount.setText("0");
        }
    }

    private void initEvent() {
        rlRoot.setOnkbdStateListener(new KeyboardRelativeLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // State -3 tells the adapter the keyboard is shown; -2 clears that and redraws the
                // list. Any other state is ignored.
                if (state == -3) {
                    stickyAdapter.setShowKeyboard(true);
                } else if (state == -2) {
                    stickyAdapter.setShowKeyboard(false);
                    stickyAdapter.notifyDataSetChanged();
                }
            }
        });
        tvSearch.setOnClickListener(clickListener);
        llBack.setOnClickListener(clickListener);
        llKefu.setOnClickListener(clickListener);
        llContainer.setOnClickListener(clickListener);
        tvSelectOk.setOnClickListener(clickListener);
        // A quantity change in the list is pushed into allGoods and categoryEntities by messageid,
        // then copied into the search groups, and finally the bar and list are redrawn. Skipping
        // any step would leave the three lists disagreeing until the next read.
        stickyAdapter.setNumChangeListener(new VgtSelectGoodsDetailAdpater.OnNumChangeListener() {
            @Override
            public void onNumChange(View v, int currentNum,
                                    ArrayList<CategoryEntity.CategoryGoods> select, CategoryEntity.CategoryGoods categoryGoods) {
                updateAllGoodsByMessageid(categoryGoods);
                updateCategoryEntitiesByMessageid(categoryGoods);
                updateSearchDataByMessageid(select);
                updateView(true, true);
            }
        });
        stickyAdapter.setItemClickListener(new VgtSelectGoodsDetailAdpater.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, CategoryEntity.CategoryGoods categoryGoods) {
                // Saves first, so the detail screen's edits and this screen's edits are both
                // written from the same in-memory lists.
                Future<Runnable> future = (Future<Runnable>) MyApplication.threadPool.submit(new SaveRunnale());
                futures.add(future);
                jumpToGoodsDetail(categoryGoods);
            }
        });
        etSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key; event is
                // null for some IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing but show a toast when the trimmed text is empty. While isSaveSuccess is false
     * it shows the loading toast instead of filtering, but it still hides the keyboard.
     */
    private void doSearch() {
        if (checkData()) {
            if (isSaveSuccess) {
                // The history is saved only for searches that actually run, using the trimmed
                // text.
                saveSearchHistory(etSearch.getText().toString().trim());
                searchCategoryEntities = getSearchListByText(categoryEntities, etSearch.getText().toString().trim());
                updateView(true, true);
                switchView();
            } else {
                base.toast(getString(R.string.loadingText));
            }
            hideInputBoard();
        }
    }

    private boolean checkData() {
        boolean isSuccess = true;
        // Whitespace-only input counts as empty because of the trim.
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            isSuccess = false;
            base.toast("请输入菜品进行搜索");
        }
        return isSuccess;
    }

    /**
     * Opens the basket dialog on the selected goods, or shows a toast if nothing is selected. Its
     * callbacks merge the dialog's edits back when it closes, open the order form, clear the
     * basket on the server and open customer service.
     */
    private void showContainerDialog() {
        // Unlike updateView and jumpToWriteOrder, this list is not de-duplicated, so goods sharing
        // a messageid can appear more than once in the dialog.
        ArrayList<CategoryEntity.CategoryGoods> selectData = getSelectGoods();
        if (selectData != null && selectData.size() > 0) {
            dialog = new VGTAddFoodsDialog(VGTSearchGoodsResultActivity.this,
                    selectData);
            dialog.setShowToast(isShowToast);
            dialog.setEditDirect(isEditDirect);
            dialog.setCancelable(true);
            // Back can close the dialog but an outside touch cannot; either way of closing runs
            // the dismiss listener below.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The class field is named explicitly because the listener's own parameter,
                    // also called dialog, shadows it.
                    ArrayList<CategoryEntity.CategoryGoods> selectData = VGTSearchGoodsResultActivity.this.dialog
                            .getDatas();
                    updateData(selectData);
                    updateSearchDataByMessageid(selectData);
                    updateView(true, true);
                }
            });
            dialog.setDialogSelectOkOnClickListener(new VGTAddFoodsDialog.DialogSelectOkClickListener() {
                @Override
                public void onClick(View view, ArrayList<CategoryEntity.CategoryGoods> select) {
                    jumpToWriteOrder();
                }
            });
            dialog.setClearListener(new VGTAddFoodsDialog.DialogClearListener() {
                @Override
                public void onClear(TextView tvSelectFoodsCount,
                                    VGTAddFoodsDialogAdapter addFoodsDialogAdapter) {
                    // Sends basket operation type "1" when the dialog's clear action fires; the
                    // response handler changes no local state.
                    optionBasket("1");
                }
            });
            dialog.setOnKefuClickListener(new VGTAddFoodsDialog.DialogOnKefuClickListener() {
                @Override
                public void onKefuClick(View v) {
                    openKefu();
                }
            });
            // A fresh dialog is created on every call, so this check only guards the new instance.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            base.toast("菜篮子是空的,请加点东西吧");
        }
    }

    /**
     * Merges goods edited elsewhere back into both in-memory lists, first by stored position and
     * then by messageid. Entries that are null or out of range are skipped silently, and a null
     * list is ignored.
     */
    private void updateData(ArrayList<CategoryEntity.CategoryGoods> datas) {
        if (datas == null) {
            return;
        }
        if (categoryEntities != null) {
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods dest = datas.get(i);
                if (dest == null) {
                    continue;
                }
                // groupPos indexes categoryEntities and childPos indexes that category's
                // goodslist; both must be in range before the replace happens.
                if (dest.groupPos >= 0 && dest.groupPos < categoryEntities.size()) {
                    CategoryEntity entity = categoryEntities.get(dest.groupPos);
                    if (entity != null && entity.goodslist != null
                            && dest.childPos >= 0
                            && dest.childPos < entity.goodslist.size()) {
                        entity.goodslist.set(dest.childPos, dest);
                        updateCategoryEntitiesByMessageid(dest);
                    }
                    // Runs whenever groupPos is valid, even when childPos was not, in which case
                    // it puts back the same entity.
                    categoryEntities.set(dest.groupPos, entity);
                }
            }
        }
        if (allGoods != null) {
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods dest = datas.get(i);
                if (dest == null || allSectionIndices == null) {
                    continue;
                }
                if (dest.groupPos >= 0 && dest.groupPos < allSectionIndices.length) {
                    // Example: with allSectionIndices {0, 5, 9}, groupPos 1 and childPos 2, the
                    // flat position is 5 + 2 = 7.
                    int pos = allSectionIndices[dest.groupPos] + dest.childPos;
                    if (pos >= 0 && pos < allGoods.size()) {
                        allGoods.set(pos, dest);
                        updateAllGoodsByMessageid(dest);
                    }
                }
            }
        }
    }

    /**
     * The same goods can appear under several categories, so every allGoods entry sharing
     * dest.messageid gets the new basket count and selection. isFocus is copied only where the
     * category id also matches. An empty messageid makes this do nothing.
     */
    private void updateAllGoodsByMessageid(CategoryEntity.CategoryGoods dest) {
        if (dest != null && !TextUtils.isEmpty(dest.messageid)) {
            boolean isChange = false;
            if (allGoods != null) {
                for (int i = 0; i < allGoods.size(); i++) {
                    CategoryEntity.CategoryGoods temp = allGoods.get(i);
                    if (temp == null) {
                        continue;
                    }
                    if (dest.messageid.equals(temp.messageid)) {
                        temp.basketnum = dest.basketnum;
                        temp.isSelected = dest.isSelected;
                        // Only the entry from the same category takes the focus flag; copies under
                        // other categories keep their own.
                        if (!TextUtils.isEmpty(temp.categoryid) && temp.categoryid.equals(dest.categoryid)) {
                            temp.isFocus = dest.isFocus;
                        }
                        allGoods.set(i, temp);
                        if (!isChange) {
                            isChange = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same propagation as updateAllGoodsByMessageid, applied to the grouped list: every goods with
     * a matching messageid in any category gets basketnum and isSelected, and isFocus only within
     * the same categoryid.
     */
    private void updateCategoryEntitiesByMessageid(CategoryEntity.CategoryGoods dest) {
        if (dest != null && !TextUtils.isEmpty(dest.messageid)) {
            boolean isChange = false;
            if (categoryEntities != null) {
                for (int i = 0; i < categoryEntities.size(); i++) {
                    CategoryEntity entity = categoryEntities.get(i);
                    if (entity == null) {
                        continue;
                    }
                    if (entity != null && entity.goodslist != null) {
                        for (int j = 0; j < entity.goodslist.size(); j++) {
                            CategoryEntity.CategoryGoods goods = entity.goodslist.get(j);
                            if (goods == null) {
                                continue;
                            }
                            if (dest.messageid.equals(goods.messageid)) {
                                goods.basketnum = dest.basketnum;
                                goods.isSelected = dest.isSelected;
                                if (!TextUtils.isEmpty(goods.categoryid) && goods.categoryid.equals(dest.categoryid)) {
                                    goods.isFocus = dest.isFocus;
                                }
                                entity.goodslist.set(j, goods);
                                if (!isChange) {
                                    isChange = true;
                                }
                            }
                        }
                    }
                    // Writes the entity back in every iteration, whether or not anything matched;
                    // the objects were already changed in place.
                    categoryEntities.set(i, entity);
                }
            }
        }
    }

    /**
     * Copies each incoming goods onto the search-list entries with the same messageid and
     * categoryid through copyToDestNotPos. Unlike the two methods above, entries from other
     * categories are left alone. It checks every search entry against every incoming item, so the
     * cost grows with their product.
     */
    public void updateSearchDataByMessageid(ArrayList<CategoryEntity.CategoryGoods> datas) {
        if (datas != null && searchCategoryEntities != null) {
            for (int i = 0; i < searchCategoryEntities.size(); i++) {
                CategoryEntity entity = searchCategoryEntities.get(i);
                if (entity != null && entity.goodslist != null) {
                    for (int j = 0; j < entity.goodslist.size(); j++) {
                        CategoryEntity.CategoryGoods goods = entity.goodslist.get(j);
                        if (goods == null) {
                            continue;
                        }
                        for (int k = 0; k < datas.size(); k++) {
                            CategoryEntity.CategoryGoods dest = datas.get(k);
                            if (dest == null || TextUtils.isEmpty(dest.messageid)) {
                                continue;
                            }
                            if (dest.messageid.equals(goods.messageid) &&
                                    !TextUtils.isEmpty(dest.categoryid) &&
                                    dest.categoryid.equals(goods.categoryid)) {
                                // The incoming item's copyToDestNotPos is called with the search
                                // entry as its argument.
                                dest.copyToDestNotPos(goods);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a basket operation to "basketOperaApp.action" with type, goods ids, numbers and the
     * current user's ids. No dialog is shown; the callbacks change nothing on this screen.
     */
    private void optionBasket(final String type) {

        loadDateFromNet("basketOperaApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(
                    LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("goodsid", goodsids);
                params.put("number", numbers);
                // pre.getUser() is dereferenced directly, so a logged-in user is required here.
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(
                    WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
                intercalate.isYXuanT = true;
            }

        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {

                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                if ("1".equals(status) && "0".equals(type)) {
                }
            }

            @Override
            public void failure(String result) {
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

        });
    }


    /**
     * Uses only the first configured service entry; with no main entity or an empty list it shows
     * a toast instead.
     */
    private void openKefu() {
        if (vgtMainEntity != null && vgtMainEntity.services != null && vgtMainEntity.services.size() > 0) {
            jumpToService(vgtMainEntity.services.get(0));
        } else {
            base.toast("暂无相关信息");
        }
    }

    private void jumpToGoodsDetail(CategoryEntity.CategoryGoods goods) {
        Intent intent = new Intent(VGTSearchGoodsResultActivity.this, VGTFoodDetailsActivity.class);
        intent.putExtra("initParam", "selectgoods");
        intent.putExtra("mainentity", vgtMainEntity);
        intent.putExtra("categorygoods", goods);
        // The current selection goes along so the detail screen can show it; the edited selection
        // comes back as "selectgoodsdata" under REQ_SELECT_GOODS_SEARCH.
        intent.putExtra("selectgoodsdata", getSelectGoods());
        intent.putExtra("isshowtoast", isShowToast);
        intent.putExtra("iseditdirect", isEditDirect);
        startActivityForResult(intent, REQ_SELECT_GOODS_SEARCH);
    }

    /**
     * Sends the de-duplicated selection to the order form, with posttime and tips from the main
     * entity. When those are missing or empty, the fallbacks below are used.
     */
    private void jumpToWriteOrder() {
        ArrayList<CategoryEntity.CategoryGoods> selectData = getSelectGoods();
        selectData = filterRepeatData(selectData);
        if (selectData != null && selectData.size() > 0) {
            Intent intent = new Intent(VGTSearchGoodsResultActivity.this, VGTWriteOrderActivity.class);
            intent.putExtra("mainentity", vgtMainEntity);
            intent.putExtra("categorygoods", selectData);
            if (vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.posttime)) {
                intent.putExtra("posttime", vgtMainEntity.posttime);
            } else {
                // Used when there is no main entity or its posttime is empty.
                intent.putExtra("posttime", "23");
            }
            if (vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.tips)) {
                intent.putExtra("posttips", vgtMainEntity.tips);
            } else {
                intent.putExtra("posttips", "");
            }
            // A RESULT_OK from the order form reopens the basket dialog in onActivityResult.
            startActivityForResult(intent, REQ_WRITE_ORDER);
        } else {
            base.toast("你还没有选择食材哟");
        }
    }

    /**
     * Sums quantity times unit price over the selection. Values that fail to parse count as zero
     * rather than throwing.
     */
    private float getTotalPrice(ArrayList<CategoryEntity.CategoryGoods> select) {
        // Each value goes through Float.toString into BigDecimal so the sum is built from the
        // short decimal text rather than the binary float. Only the final result is turned back
        // into a float.
        BigDecimal priceBd = new BigDecimal(Float.toString(0));
        if (select != null) {
            for (int i = 0; i < select.size(); i++) {
                CategoryEntity.CategoryGoods goods = select.get(i);
                if (goods != null) {
                    // 当前物品的数量
                    float num = 0;
                    if (!TextUtils.isEmpty(goods.basketnum)) {
                        try {
                            num = Float.parseFloat(goods.basketnum);
                        } catch (Exception e) {
                        }
                    }
                    // 当前食材的秒杀状态
                    float price = 0;
                    long remaindTime = 0;
                    if (!TextUtils.isEmpty(goods.remaintime)) {
                        try {
                            remaindTime = Long.parseLong(goods.remaintime);
                        } catch (Exception e) {
                        }
                    }
                    // For th "1" items, a remaintime of zero or less uses oldprice and a positive
                    // one uses price. A missing or bad remaintime parses as 0, so it takes
                    // oldprice. Example: basketnum "2", th "1", remaintime "0", oldprice "4",
                    // price "3" gives 2 × 4 = 8.
                    if ("1".equals(goods.th)) { // 秒杀
                        if (remaindTime <= 0) {// 秒杀结束
                            if (!TextUtils.isEmpty(goods.oldprice)) {
                                try {
                                    price = Float.parseFloat(goods.oldprice);
                                } catch (Exception e) {
                                }
                            }
                        } else {// 秒杀中
                            if (!TextUtils.isEmpty(goods.price)) {
                                try {
                                    price = Float.parseFloat(goods.price);
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {// 正常
                        if (!TextUtils.isEmpty(goods.price)) {
                            try {
                                price = Float.parseFloat(goods.price);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Example: basketnum "1.5" and price "2.2" give 1.5 × 2.2 = 3.30 exactly,
                    // which is then added to the running sum.
                    BigDecimal numBd = new BigDecimal(Float.toString(num));
                    BigDecimal priceBdTemp = new BigDecimal(Float.toString(price));
                    priceBd = priceBd.add(numBd.multiply(priceBdTemp));
                }
            }
        }
        return priceBd.floatValue();
    }

    /**
     * Returns a new list holding the allGoods entries flagged isSelected, in allGoods order.
     * Entries that appear under several categories can show up more than once.
     */
    private ArrayList<CategoryEntity.CategoryGoods> getSelectGoods() {
        ArrayList<CategoryEntity.CategoryGoods> selectGoods = new ArrayList<CategoryEntity.CategoryGoods>();
        if (allGoods != null) {
            for (int i = 0; i < allGoods.size(); i++) {
                CategoryEntity.CategoryGoods category = allGoods.get(i);
                if (category != null && category.isSelected) {
                    selectGoods.add(category);
                }
            }
        }
        return selectGoods;
    }

    /**
     * Keeps one goods per messageid and drops entries that are null or have no messageid. The
     * result follows HashMap iteration order, not input order.
     */
    private ArrayList<CategoryEntity.CategoryGoods> filterRepeatData(ArrayList<CategoryEntity.CategoryGoods> allDatas) {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<CategoryEntity.CategoryGoods>();
        if (allDatas != null) {
            HashMap<String, CategoryEntity.CategoryGoods> temp = new HashMap<String, CategoryEntity.CategoryGoods>();
            for (int i = 0; i < allDatas.size(); i++) {
                CategoryEntity.CategoryGoods dest = allDatas.get(i);
                if (dest == null || TextUtils.isEmpty(dest.messageid)) {
                    continue;
                }
                CategoryEntity.CategoryGoods goods = temp.get(dest.messageid);
                if (goods != null) {
                    // Once an entry with th "1" is stored it is kept; otherwise a later entry
                    // replaces the stored one. Example: A(th 0) then A(th 1) keeps the th 1 copy,
                    // and A(th 1) then A(th 0) also keeps the th 1 copy.
                    if (!"1".equals(goods.th)) {
                        temp.put(dest.messageid, dest);
                    }
                } else {
                    temp.put(dest.messageid, dest);
                }
            }
            for (Map.Entry<String, CategoryEntity.CategoryGoods> entry : temp.entrySet()) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /**
     * Returns the untrimmed current search text to the caller with RESULT_OK and finishes.
     */
    private void backToSearch() {
        Intent intent = new Intent();
        intent.putExtra("searchtext", etSearch.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of the back key triggers this; repeats and the key-up do not
        // queue a second save.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            Future<Runnable> future = (Future<Runnable>) MyApplication.threadPool.submit(new SaveRunnale());
            futures.add(future);
            backToSearch();
        }
        // The event still goes on to the default handling after the screen has been finished
        // above.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_WRITE_ORDER:
                    // Returning from the order form reopens the basket dialog, which also shows
                    // the empty-basket toast if nothing is selected.
                    showContainerDialog();
                    break;
                case REQ_SELECT_GOODS_SEARCH:
                    if (data != null) {
                        // The detail screen's selection is merged the same way as the dialog's in
                        // the dismiss listener: positional update, then search-list copy, then
                        // redraw.
                        ArrayList<CategoryEntity.CategoryGoods> selectGoods = (ArrayList<CategoryEntity.CategoryGoods>) data.getSerializableExtra
                                ("selectgoodsdata");
                        updateData(selectGoods);
                        updateSearchDataByMessageid(selectGoods);
                        updateView(true, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending MSG_READ_SUCCESS, so a read that finishes after this point does
            // not touch views of a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
