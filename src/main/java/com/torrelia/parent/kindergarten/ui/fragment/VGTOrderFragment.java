/*
 * Shows one page of the user's orders for one order type, loaded lazily once the page is visible
 * and its view exists. The list grows by pages: loads from id "0" with sizetype 1 replace the
 * list, and pull-up loads continue from the last loaded order's messageid with sizetype 0. doJson
 * parses each response, appends to the list shared with the adapter, moves the paging cursor and
 * reports the parsed entity to an optional listener. Row buttons cancel an order through a dialog,
 * or reorder by chaining basket requests (delete, add, query) before opening goods selection. An
 * EventBus "vgt_order" message reloads types "0" and "1", and the host activity must be a
 * VGTMyOrderActivity because it is cast to one.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.Utils;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.BasketGoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VGTOrderEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbVgtOrderMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTMyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTOrderDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTSelectFoodActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTOrderAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.dialog.VGTCancelOrderDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的订单  加载
 */
public class VGTOrderFragment extends BaseFragment implements IRefresh {

    /**
     * Inflated once and cached, so a recreated view hierarchy reuses the same view and list state
     * instead of inflating again.
     */
    private View mFragmentView;

    private RefreshListView lvOrderList;

    /**
     * The same list object is passed to the adapter and later to initData, so doJson changes it in
     * place rather than replacing it.
     */
    private ArrayList<VGTOrderEntity.Order> orders;
    private VGTOrderAdapter orderAdapter;
    private VGTOrderEntity orderEntity;

    /**
     * Set when a detail page is opened and cleared in onResume, so returning from the detail page
     * triggers exactly one reload.
     */
    private boolean isGotoDetail;

    /**
     * Holds the order whose goods are being reordered; goodsids and numbers are taken from it at
     * the same moment.
     */
    private VGTOrderEntity.Order order;

    /**
     * lazyLoad starts a load only when isVisible and isPrepare are true and mHaveLoadOnce is
     * false.
     */
    public boolean isVisible; // fragment是否显示
    public boolean mHaveLoadOnce; // 已经进行了过初始化操作
    private boolean isPrepare; // 视图是否已经初始化完成

    /**
     * Read from the "order_type" argument and sent as the "type" parameter; only "0" and "1" react
     * to refresh messages and to onResume.
     */
    private String orderType = "";
    private String currentOrderType = "";

    /**
     * Paging cursor: after each non-empty page it becomes the messageid of the last order in the
     * list, and onFooter sends it to fetch the orders that follow.
     */
    private String messageid = ""; //订单id,分页查询用

    /**
     * Set from the tapped order's ids and numbers and sent as goodsid and number in every basket
     * request of the reorder chain.
     */
    private String goodsids = "";
    private String numbers = "";

    /**
     * Called with each parsed entity before its list is checked, so it also sees pages whose list
     * is null.
     */
    private OnDataChangeListener onDataChangeListener;

    public interface OnDataChangeListener{
        void onDataChange(VGTOrderEntity entity);
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    public void setCurrentOrderType(String currentOrderType) {
        this.currentOrderType = currentOrderType;
    }

    /**
     * Stores the type under "order_type", the key onCreate reads back, defaulting to "" when
     * absent.
     */
    public static VGTOrderFragment newInstance(String type) {
        VGTOrderFragment fragment = new VGTOrderFragment();
        Bundle args = new Bundle();
        args.putString("order_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderType = getArguments().getString("order_type", "");
        }
    }

    /**
     * The visibility hint can arrive before the view exists; lazyLoad then returns on isPrepare,
     * and onActivityCreated does the first load instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
        lazyLoad();
    }

    public void onInvisible() {
    }

    /**
     * mHaveLoadOnce is set on success and on failure alike, so a failed first load is not retried
     * by later visibility changes; only pull, refresh messages or onSilent load again.
     */
    public void lazyLoad() {
        Log.d("TAG6", "isVisible()=" + isVisible());
        if (!isVisible || !isPrepare || mHaveLoadOnce) {
            return;
        }
        onInit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initData must run before initView because the adapter is built around the orders list;
        // isPrepare is set only after listeners are attached.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.vgt_order_list_fragment, null);
            initData();
            initView(mFragmentView);
            initEvent();
            isPrepare = true;
        }
        // A cached view may still be attached to its previous container, and a view with a parent
        // cannot be added elsewhere, so that parent's children are removed before the view is
        // returned.
        ViewGroup parent  = (ViewGroup)mFragmentView.getParent();
        if(parent != null){
            parent.removeAllViews();
        }
        return mFragmentView;
    }

    /**
     * Covers the case where the page became visible before its view was ready, so the skipped lazy
     * load happens here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isVisible) {
            return;
        }
        if (mHaveLoadOnce) {
            return;
        }
        onInit();
    }

    private void initData() {
        orders = new ArrayList<>();
    }

    private void initView(View view) {
        lvOrderList = (RefreshListView) view.findViewById(R.id.lv_order_list);
        // Rows are separated by an 8dp divider in a light grey colour.
        lvOrderList.setDeliver(0xffeeeeee, Utils.dp2px(getActivity(), 8));

        orderAdapter = new VGTOrderAdapter(getActivity(), orders,
                R.layout.vgt_order_item);
        lvOrderList.setAdapter(orderAdapter);
        setRefreshViewTime(lvOrderList.getRefreshView());
    }

    private void initEvent() {
        lvOrderList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at a position past the end of the list are ignored.
                if (orders != null && position < orders.size()) {
                    VGTOrderEntity.Order order = orders.get(position);
                    jumpToOrderDetail(order);
                }
            }
        });
        orderAdapter.setAdapterOnceAgainClick(new VGTOrderAdapter.AdapterOnceAgainClick() {
            @Override
            public void onClick(View v, VGTOrderEntity.Order order) {
                // The button stays disabled through the whole basket chain and is re-enabled when
                // a step fails or when queryBasket answers, which blocks repeat taps.
                v.setEnabled(false);
                if(order != null){
                    goodsids = order.ids;
                    numbers = order.numbers;
                    VGTOrderFragment.this.order = order;
                }
                // Starts with type "1", a delete: on success optionBasket re-calls itself with
                // type "0" to add the goods, then queryBasket reads the basket and onceAgain2
                // opens goods selection.
                optionBasket(v,"1","1");
            }
        });
        orderAdapter.setAdapterOnClick(new VGTOrderAdapter.AdapterOnClick() {
            @Override
            public void onClick(View v, VGTOrderEntity.Order order) {
                showCancelOrderComfirmDialog(order);
            }
        });
        lvOrderList.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
    }

    /**
     * 取消订单对话框(已经作废)
     * @param order
     */
    private void showCancelOrderComfirmDialogOld(final VGTOrderEntity.Order order) {
        // Left button cancels with isjoin "0"; the right button only returns false.
        final PromptDialog promptDialog = new PromptDialog(getActivity());
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText("确定要取消订单吗?");
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.dialog_cancel_order),
                        new PromptDialog.LeftOnClickListener() {
                            @Override
                            public void leftClick(View v) {
                                cancelOrder(order, "0");
                            }
                        });
                promptDialog.setRightButton(getString(R.string.dialog_next_say),
                        new PromptDialog.RightOnClickListener() {
                            @Override
                            public boolean rightClick(View v) {
                                return false;
                            }
                        });
            }
        });
        promptDialog.show();
    }

    /**
     * 再来一单
     * @param order
     */
    private void onceAgain(VGTOrderEntity.Order order) {
        // Posts the order itself under "add_container" for whichever subscriber fills the basket,
        // then opens goods selection.
        EventBus.getDefault().post(new EvbRefreshUiMessage("add_container", order));
        //跳到商品选择界面
        jumpToSelectGoods();
    }

    /**
     * 再来一单(先查询购物车，再添加到购物车)
     * @param basketGoodsEntity
     */
    private void onceAgain2(BasketGoodsEntity basketGoodsEntity) {
        // Proceeds only when the queried basket has at least one item; an empty or missing list
        // means the goods were not added, so a goods-unavailable toast is shown and the screen
        // stays put.
        if(basketGoodsEntity != null && basketGoodsEntity.list != null && basketGoodsEntity.list.size() > 0){
            EventBus.getDefault().post(new EvbRefreshUiMessage("add_container_from_query", basketGoodsEntity));
            //跳到商品选择界面
            jumpToSelectGoods();
        }else{
            base.toast("对不起,商品已经下架");
        }
    }

    private void jumpToSelectGoods() {
        Intent intent = new Intent(getActivity(), VGTSelectFoodActivity.class);
        startActivity(intent);
    }

    /**
     * 取消订单对话框
     * @param order
     */
    private void showCancelOrderComfirmDialog(final VGTOrderEntity.Order order) {
        // Button 1 cancels outright (isjoin "0"); button 2 cancels and returns the dishes to the
        // basket (isjoin "1"); button 3 does nothing.
        VGTCancelOrderDialog vgtCancelOrderDialog = new VGTCancelOrderDialog(getActivity());
        vgtCancelOrderDialog.setListener(new VGTCancelOrderDialog.DialogOnClickListener() {
            @Override
            public void button1Click(View v) {
                cancelOrder(order, "0");
            }
            @Override
            public void button2Click(View v) {
                cancelOrder(order, "1");
            }
            @Override
            public void button3Click(View v) {

            }
        });
        vgtCancelOrderDialog.show();
    }

    /**
     * 取消订单结果对话框
     * @param order
     */
    private void showCancelOrderResult(final VGTOrderEntity.Order order) {
        // Shown after a cancellation with isjoin "1"; the left button opens goods selection so the
        // returned dishes can be ordered again.
        final PromptDialog promptDialog = new PromptDialog(getActivity());
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText("取消订单并已将菜品放回菜篮子");
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.dialog_goto_container),
                        new PromptDialog.LeftOnClickListener() {
                            @Override
                            public void leftClick(View v) {
                                jumpToSelectGoods();
                            }
                        });
                promptDialog.setRightButton(getString(R.string.dialog_stay_order),
                        new PromptDialog.RightOnClickListener() {
                            @Override
                            public boolean rightClick(View v) {
                                return false;
                            }
                        });
            }
        });
        promptDialog.show();
    }

    /**
     * 刷新订单Eventbus消息
     * @param evbVgtOrderMessage
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshOrder(EvbVgtOrderMessage evbVgtOrderMessage) {
        // This fragment posts "vgt_order" itself after a plain cancellation and on return from the
        // detail page, so those reloads arrive here; it needs a prepared view and type "0" or "1",
        // and it asks the host to update its title before reloading the first page.
        if (evbVgtOrderMessage != null && "vgt_order".equals(evbVgtOrderMessage.action)) {
            if (("0".equals(orderType) || "1".equals(orderType)) && isPrepare) {
                ((VGTMyOrderActivity) getActivity()).setNeedUpdateTitle(true);
                onInit();
            }
        }
    }

    /**
     * 跳到订单详情页面
     * @param order
     */
    private void jumpToOrderDetail(VGTOrderEntity.Order order) {
        // A null order opens nothing and leaves isGotoDetail unchanged.
        if (order != null) {
            isGotoDetail = true;
            Intent intent = new Intent(getActivity(), VGTOrderDetailsActivity.class);
            intent.putExtra("order", order);
            startActivity(intent);
        }
    }

    /**
     * 取消订单
     * @param order
     */
    private void cancelOrder(final VGTOrderEntity.Order order, final String isJoin) {
        // orderid is sent only for a non-null order; user and school ids come from the host
        // activity's stored user.
        loadDateFromNet("cancelOrderApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                if (order != null) {
                    params.put("orderid", order.messageid);
                }
                VGTMyOrderActivity myOrderActivity = (VGTMyOrderActivity) getActivity();
                params.put("yuserid", myOrderActivity.getPre().getUser().getYuserid());
                params.put("yschoolid", myOrderActivity.getPre().getUser().getYschoolid());
                params.put("isjoin", isJoin);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // Status "1" means success: isjoin "0" posts "vgt_order" so lists of types "0" and
                // "1" reload, while isjoin "1" posts the order for the basket and then shows the
                // result dialog.
                if ("1".equals(status)) {
                    if("0".equals(isJoin)){
                        base.toast("取消成功");
                        //更新订单列表
                        EventBus.getDefault().post(new EvbVgtOrderMessage("vgt_order"));
                    }else if("1".equals(isJoin)){
                        //先添加,然后跳到购物车界面
                        EventBus.getDefault().post(new EvbRefreshUiMessage("add_container", order));
                        showCancelOrderResult(order);
                    }
                } else {
                    base.toast("取消失败");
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
     * 加载订单
     * @param messageid
     * @param sizetype
     * @param isShowDialog
     */
    private void loadOrderInfo(final String messageid, final int sizetype,
                               final boolean isShowDialog, final boolean isRefresh, final String type) {
        // Both pull loads pass isRefresh true and no loading dialog, while onInit and onSilent
        // show the dialog; the refresh view is handed over with the other request settings.
        loadDateFromNet("orderListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                VGTMyOrderActivity myOrderActivity = (VGTMyOrderActivity) getActivity();
                params.put("yuserid", myOrderActivity.getPre().getUser().getYuserid());
                params.put("yschoolid", myOrderActivity.getPre().getUser().getYschoolid());
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = lvOrderList.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Marked loaded before parsing, so lazyLoad and onActivityCreated will not load
                // again even if the response holds an error status.
                mHaveLoadOnce = true;
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                mHaveLoadOnce = true;
                base.toast(result);
            }
        });
    }

    /**
     * 解析json数据
     *
     * @param result
     */
    private void doJson(JsonObject result, String prevMessageId) {
        // A null result changes nothing; a status other than "1" only shows the server's describe
        // text.
        if (result != null) {
            String status = GUtils.getString(result, "status");
            String describe = GUtils.getString(result, "describe");
            if ("1".equals(status)) {
                // Only loads from id "0" (onInit, onHeader, onSilent) clear the list, so pull-up
                // pages are appended to what is already shown.
                if (!TextUtils.isEmpty(prevMessageId) && prevMessageId.equals("0")) {
                    if (orders != null){
                        orders.clear();
                    }
                }
                JsonObject info = GUtils.getAsJsonObject(result, "info");
                if (info != null) {
                    orderEntity = GUtils.fromJson(info.toString(), VGTOrderEntity.class);
                    if(onDataChangeListener != null){
                        onDataChangeListener.onDataChange(orderEntity);
                    }
                    if (orderEntity != null && orderEntity.list != null) {
                        orders.addAll(orderEntity.list);
                        // Example: a first page with messageids "30", "29", "28" leaves messageid
                        // "28"; onFooter then sends "28" with sizetype 0, and since that is not
                        // "0" the next page is appended. An empty page leaves the cursor where it
                        // was.
                        if (orders != null && orders.size() > 0) {
                            VGTOrderEntity.Order order = orders.get(orders.size() - 1);
                            if (order != null) {
                                messageid = order.messageid;
                            }
                        }
                        orderAdapter.initData(orders);
                    }
                }
            } else {
                base.toast(describe);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only for types "0" and "1" after a first load: the flag is cleared before posting, so
        // later resumes without a detail visit do not reload.
        if (("0".equals(orderType) || "1".equals(orderType)) && mHaveLoadOnce) {
            if (isGotoDetail) {
                isGotoDetail = false;
                EventBus.getDefault().post(new EvbVgtOrderMessage("vgt_order"));
            }
        }

    }

    /**
     * 购物车操作                    接口
     * @param type  商品添加 - 0，商品删除 -1，商品买单 - 2
     * @param optype 操作类型
     */
    private void optionBasket(final View v, final String type, final String optype) {
        // The type values follow the doc comment above; failures re-enable the button, but only
        // the add step (type "0") shows a toast, so a failed delete gives no message.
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
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // Only the reorder flow (optype "1") continues: a successful add moves on to
                // queryBasket, and a successful delete moves on to the add.
                if ("1".equals(status)) {
                    if("0".equals(type)){
                        if("1".equals(optype)){
                            queryBasket(v, optype);
                        }
                    }else if("1".equals(type)){
                        if("1".equals(optype)){
                            optionBasket(v, "0", "1");
                        }
                    }
                } else {
                    v.setEnabled(true);
                    if("0".equals(type)){
                        base.toast(describe);
                    }
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                v.setEnabled(true);
                if("0".equals(type)){
                    base.toast(result);
                }
            }
        });
    }

    /**
     * 查询购物车
     * @param v
     * @param optype
     */
    private void queryBasket(final View v, final String optype){
        // Sends only the user and school ids, and onceAgain2 receives the parsed basket only when
        // optype is "1".
        loadDateFromNet("basketListApp.action", new ParamsListener() {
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
                String describe = GUtils.getString(result, "describe");
                // The button is re-enabled on any server answer, before the body is checked, which
                // ends the disabled period started by the reorder click.
                v.setEnabled(true);
                if ("1".equals(status)) {
                    JsonObject info = GUtils.getAsJsonObject(result, "info");
                    if (info != null) {
                        BasketGoodsEntity basketGoodsEntity = GUtils.fromJson(info.toString(), BasketGoodsEntity.class);
                        if("1".equals(optype)){
                            onceAgain2(basketGoodsEntity);
                        }
                    }
                } else {
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                v.setEnabled(true);
                base.toast(result);
            }
        });
    }

    /**
     * First page with the loading dialog and no pull indicator; onSilent sends exactly the same
     * request.
     */
    @Override
    public void onInit() {
        loadOrderInfo("0",1,true, false, orderType);
    }

    @Override
    public void onHeader() {
        // Pull-down reload of the first page, replacing the list through doJson.
        loadOrderInfo("0",1,false, true, orderType);
    }

    @Override
    public void onFooter() {
        // Pull-up: asks for the orders after the cursor with sizetype 0, and doJson appends the
        // result.
        loadOrderInfo(messageid,0,false, true, orderType);
    }

    @Override
    public void onSilent() {
        loadOrderInfo("0",1,true, false, orderType);
    }
}
