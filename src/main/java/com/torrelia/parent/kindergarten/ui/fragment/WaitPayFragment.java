/*
 * Shows the parent's unpaid orders in a refreshable list and sends a chosen order to the mall
 * payment screen. The view is inflated once in onCreate and handed back on every onCreateView.
 * Order data comes from the hosting MyOrderActivity through loadDatas, whose callback swaps in the
 * new OrderEntity and the paging cursor messid before giving the rows to WaitPayAdapter. Each row
 * wires its pay button, the whole row and its nested goods list to pay, which turns the order and
 * its goods into a PayConfig, sorts and groups the goods in orderList, and starts MallPayActivity
 * for a result. A first-page load runs on creation, after a successful payment, and on resume when
 * the activity has flagged this list for refresh.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.BabyAddressItem;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsDetailsEntity;
import com.torrelia.parent.kindergarten.model.entity.CakeModel;
import com.torrelia.parent.kindergarten.model.entity.OrderAddress;
import com.torrelia.parent.kindergarten.model.entity.OrderEntity;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.pay.tpay.PayEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.adapter.impls.MyOderListItemAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WaitPayFragment extends BaseFragment implements IRefresh {
    private RefreshListView listview;
    private View rootView;
    private WaitPayAdapter adapter;
    /**
     * Replaced wholesale by each loaded page's entity in loadDatas; its info list is the row data
     * the adapter shows.
     */
    private OrderEntity datas = new OrderEntity();
    /**
     * Paging cursor passed by onFooter; loadDatas treats "0" as a first-page request and clears
     * the current rows before loading.
     */
    private String messid = "0";
    private int payTypes = TYPE_WEIXIN;
    private float mIntegral = 0f;
    /** 支付 类型, 支付宝支付 */
    public static final int TYPE_ZHIFUBAO = 1;
    /** 支付 类型, 微信支付 */
    public static final int TYPE_WEIXIN = 2;
    /** 支付 类型 没有支付类型，只是一个标记 */
    public static final int TYPE_NO = 100;
    private PayEntity payEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootView is returned each time the fragment's view is recreated, so it must
        // first leave any earlier parent; removeAllViewsInLayout removes every child of that
        // parent without requesting a layout pass.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    @Override
    public void onPaySuccess(int paytype, String extDat) {
        super.onPaySuccess(paytype, extDat);
        // Reloads the first page after a payment so the list matches the server's current unpaid
        // orders.
        onInit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here rather than in onCreateView so the list and adapter exist before the first
        // onInit; the view pager only supplies layout params, and attachToRoot is false so
        // onCreateView can hand the view over itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.order_list_item, (ViewGroup) getActivity().findViewById(R.id.order_viewpager), false);
        listview = (RefreshListView) rootView.findViewById(R.id.order_listview);
        setRefreshViewTime(listview.getRefreshView());
        listview.setRefresh(false);
        listview.getListView().setDivider(new ColorDrawable(0xffeeeeee));
        listview.getListView().setDividerHeight(Utils.dp2px(getActivity(), 7));
        adapter = new WaitPayAdapter((BaseActivity) getActivity(), datas.info, R.layout.wait_pay_list_item);
        listview.getListView().setAdapter(adapter);
        listview.getListView().setSelector(new ColorDrawable(0));
        listview.getListView().setCacheColorHint(0);
        // Starts the first page load as soon as the adapter is attached; rows appear when the
        // activity's callback fires.
        onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires MyOrderActivity as host; the flag is cleared after one reload so later
        // resumes do not fetch again.
        if (((MyOrderActivity) getActivity()).isWaitOrderRefresh) {
            onInit();
            ((MyOrderActivity) getActivity()).isWaitOrderRefresh = false;
        }
    }

    @Override
    public void onInit() {
        // First page with isRefresh false, so the request is not marked as a pull refresh.
        loadDatas("0", "1", "0", false);
    }

    @Override
    public void onHeader() {
        // Same first-page request as onInit, but flagged as a pull refresh for the header gesture.
        loadDatas("0", "1", "0", true);
    }

    @Override
    public void onFooter() {
        // Continues from the cursor saved by the last joinPage, with sizetype "0" instead of "1".
        loadDatas("0", "0", messid, true);
    }

    @Override
    public void onSilent() {

    }

    /**
     * 0元第一单
     */
    private boolean isFirtGoodsFree(OrderEntity.OrderItem orderItem) {
        boolean ret = false;
        if (orderItem != null && orderItem.ordertype != null) {
            if (orderItem.ordertype.equals("8") || orderItem.ordertype.equals("9")) {
                float allpirice = 0f;
                try {
                    allpirice = Float.parseFloat(orderItem.price);
                } catch (Exception e) {
                }
                if (allpirice == orderItem.getAllPrice()) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /** 立即付款 */
    public void pay(final OrderEntity.OrderItem item, boolean isShowPayStatus) {

        Intent intent = new Intent(getActivity(), MallPayActivity.class);
        intent.putExtra("ISSHOWPAYSTATUS", isShowPayStatus);

        final PayConfig payConfig = new PayConfig();
        // Both out_trade_no and ordercode take the order code, and payuse copies ordertype, so the
        // payment screen receives the existing order rather than a new one.
        payConfig.out_trade_no = item.ordercode;
        payConfig.ordercode = item.ordercode;
        payConfig.ordertime = item.time;
        payConfig.orderid = item.id;
        payConfig.ordertype = item.ordertype;
        payConfig.payuse = item.ordertype;
        payConfig.diyList = item.diyimageids;

        // Orders carrying DIY image ids also send payway "1".
        if (!TextUtils.isEmpty(payConfig.diyList)) {
            intent.putExtra("payway", "1");
        }

        // Photo mode applies to every order type except payuse "10".
        if (((MyOrderActivity) getActivity()).isPhoto() && !payConfig.payuse.equals("10")) {
            payConfig.isPhoto = true;
        }

        // An order with no goods leaves orderList null; orderList below accepts null.
        for (int i = 0; i < item.goods.size(); i++) {
            OrderEntity.Goods goods = item.goods.get(i);
            PayOrder payItem = new PayOrder();
            payItem.name = goods.name;

            // sum must be an integer string and price a float string when present, since a parse
            // failure is not caught here; an empty value keeps the PayOrder default.
            if (!TextUtils.isEmpty(goods.sum)) {
                payItem.buyNum = Integer.parseInt(goods.sum);
            }

            if (!TextUtils.isEmpty(goods.price)) {
                payItem.newprice = Float.parseFloat(goods.price);
            }

            payItem.content = goods.name;
            payItem.id = goods.id;
            payItem.models = goods.modelid;
            payItem.modelName = goods.model;
            payItem.image = goods.miniature;
            payItem.leaves = goods.leavemessage;
            payItem.maxredeem = goods.maxredeem;
            payItem.goodstype = goods.goodstype;
            // Goods type "4" is a cake, so its candle, card, delivery time, people count and model
            // are copied into a CakeModel.
            if (!TextUtils.isEmpty(goods.goodstype) && goods.goodstype.equals("4")) {// 是蛋糕
                payItem.cakeModel = new CakeModel();
                payItem.cakeModel.candletype = goods.candletype;// 蜡烛类型ID
                payItem.cakeModel.birthday = goods.birthdaycard;// 是否印制贺卡
                payItem.cakeModel.sendtime = goods.sendtime;// 送货时间
                payItem.cakeModel.peoplesum = goods.peoplenum;// 分享该蛋糕的人数
                payItem.cakeModel.modelid = goods.modelid;// 蛋糕型号ID
                payItem.cakeModel.modelname = goods.model;// 型号名称
            }

            if (payConfig.orderList == null) {
                payConfig.orderList = new ArrayList<PayOrder>();
            }
            payConfig.orderList.add(payItem);
        }

        // Must run after all goods are added, because it sorts the list in place and clears
        // repeated goodstype values.
        orderList(payConfig.orderList);

        intent.putExtra("config", payConfig);
        // ISSHOWPAYSTATUS is true when the row or its goods list is tapped and false when the pay
        // button is tapped.
        startActivityForResult(intent, 101);
    }

    /**
     * Sorts by PayOrder's own compareTo, then clears goodstype on each entry whose type equals the
     * previous entry's, so every run of equal types keeps it only on its first entry; sorted types
     * "1","1","4" become "1", null, "4". The loop variable always holds the last type seen, so a
     * cleared entry does not break the comparison for the next one.
     */
    private void orderList(ArrayList<PayOrder> orderList) {
        if (orderList != null) {
            Collections.sort(orderList, new Comparator<PayOrder>() {
                @Override
                public int compare(PayOrder lhs, PayOrder rhs) {
                    return lhs.compareTo(rhs);
                }
            });

            String goodstype = "";
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i).goodstype.equals(goodstype)) {
                    goodstype = orderList.get(i).goodstype;
                    orderList.get(i).goodstype = null;
                } else {
                    goodstype = orderList.get(i).goodstype;
                }
            }
        }
    }

    /**
     * Binds one unpaid order per row; rows are recycled through ViewHolder, so every branch must
     * set each view's state again.
     */
    public class WaitPayAdapter extends CommonAdapter<OrderEntity.OrderItem> {

        BaseActivity context;

        public WaitPayAdapter(BaseActivity context, List<OrderEntity.OrderItem> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        @Override
        public void convert(ViewHolder holder, final OrderEntity.OrderItem item) {

            FrescoImageView my_order_img = (FrescoImageView) holder.getView(R.id.my_order_img);
            LinearLayout orderLin1 = (LinearLayout) holder.getView(R.id.lin_1);
            LinearLayout activity_lin = (LinearLayout) holder.getView(R.id.activity_lin);
            TextView my_order_title = (TextView) holder.getView(R.id.my_order_title);
            TextView my_order_guige = (TextView) holder.getView(R.id.my_order_guige);
            LinearLayout orderLin2 = (LinearLayout) holder.getView(R.id.lin_2);
            TextView my_order_price = (TextView) holder.getView(R.id.my_order_price);
            TextView my_order_num = (TextView) holder.getView(R.id.my_order_num);
            TextView activityNum = (TextView) holder.getView(R.id.my_order_activiy_num);
            TextView activityPerson = (TextView) holder.getView(R.id.my_order_activiy_person);
            TextView activityContract = (TextView) holder.getView(R.id.my_order_activiy_contract);
            // Only order type "5" fills and shows the activity block; other types hide it so a
            // recycled row does not keep another order's activity data.
            if (!TextUtils.isEmpty(item.ordertype) && item.ordertype.equals("5")) {
                activity_lin.setVisibility(View.VISIBLE);
                my_order_img.setImageUri(item.activityimage);
                my_order_title.setText(item.ordername);
                my_order_guige.setText("场次:" + item.modelname);
                my_order_price.setText("￥" + item.modelprice);
                my_order_num.setText(item.applysum + "个");
            } else {
                activity_lin.setVisibility(View.GONE);
            }
            TextView wait_ordercode = (TextView) holder.getView(R.id.wait_ordercode);
            TextView wait_ordertime = (TextView) holder.getView(R.id.wait_ordertime);
            TextView wait_heji = (TextView) holder.getView(R.id.wait_heji);
            TextView wait_pay = (TextView) holder.getView(R.id.wait_pay);

            // Empty code, time or price falls back to a label with "无" or no value instead of
            // showing a blank field.
            if (TextUtils.isEmpty(item.ordercode)) {
                wait_ordercode.setText("订单编号：无");
            } else {
                wait_ordercode.setText("订单编号：" + item.ordercode);
            }
            if (TextUtils.isEmpty(item.time)) {
                wait_ordertime.setText("创建时间：无");
            } else {
                wait_ordertime.setText("创建时间：" + item.time);
            }

            if (TextUtils.isEmpty(item.price)) {
                wait_heji.setText("合计：");
            } else {
                wait_heji.setText("合计：" + item.price);
            }

            // The pay button opens payment without the status flag, unlike the row and goods-list
            // taps below.
            wait_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay(item, false);

                }
            });

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        pay(item, true);
                    }
                }
            });

            NoScrollListView lisview = (NoScrollListView) holder.getView(R.id.goods_list_);
            // Taps on the nested goods list go to this item listener, which opens payment only
            // when the order has goods.
            lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (item != null && item.goods != null && item.goods.size() > 0) {
                        pay(item, true);
                    }
                }
            });
            // A fresh goods adapter is set on each bind because the recycled row may still show
            // another order's goods.
            lisview.setAdapter(new MyOderListItemAdapter(context, R.layout.goods_list_item_layout, item.goods));
        }
    }

    public void loadDatas(String type, String sizetype, final String messageid, final boolean isRefresh) {
        // Any messageid of "0" starts over, so existing rows are dropped before the request;
        // footer loads keep them.
        if (messageid.equals("0")) {
            datas.info.clear();
        }
        ((MyOrderActivity) getActivity()).loadOrderList(type, sizetype, messageid, new MyOrderActivity.OrderCallBack() {
            @Override
            public void onResult(OrderEntity entity) {
                if (entity != null) {
                    // joinPage works from the previous datas and cursor, so it has to run before
                    // datas is replaced by the new entity.
                    messid = entity.joinPage(datas, messageid, messid);
                    datas = entity;
                    // The adapter receives the new entity's info list; nothing changes when the
                    // callback delivers null.
                    adapter.initData(datas.info);
                }
            }

            @Override
            public void onWebServiceParams(WebServiceParams webServiceParams) {
                // Tells the request whether it came from a pull gesture: false for onInit, true
                // for onHeader and onFooter.
                webServiceParams.isPullRefresh = isRefresh;
            }
        });
    }

    private List<BabyGoodsDetailsEntity> setGoodsList(List<OrderEntity.Goods> goods) {
        List<BabyGoodsDetailsEntity> goodsList = new ArrayList<BabyGoodsDetailsEntity>();
        if (goods != null) {
            for (int i = 0; i < goods.size(); i++) {
                BabyGoodsDetailsEntity item = new BabyGoodsDetailsEntity();
                OrderEntity.Goods goodItem = goods.get(i);
                item.setBuyNum(goodItem.sum);
                item.setImages(goodItem.miniature);
                item.setName(goodItem.name);
                item.setPrice(goodItem.price);
                item.setRemark(goodItem.leavemessage);
                item.setModel(goodItem.model);
                item.setMessageid(goodItem.id);
                goodsList.add(item);
            }
        }
        return goodsList;
    }

    /**
     * Copies a chosen delivery address into payConfig field by field and sets out_trade_no to the
     * order code; with a null addr payConfig is left unchanged.
     */
    public void buildPayConfig(BabyAddressItem addr, PayConfig payConfig, final OrderEntity.OrderItem item) {

        if (addr != null) {// 选择完地址之后
            payConfig.address = new OrderAddress();
            payConfig.address.setName(addr.getName());
            payConfig.address.setPhone(addr.getPhone());
            payConfig.address.setDetails(addr.getDetails());
            payConfig.address.setCode(addr.getCode());
            payConfig.address.setRemark(addr.getRemark());
            payConfig.address.setMessageid(addr.getMessageid());
            payConfig.out_trade_no = item.ordercode;
        }
    }

}
