/*
 * Shows one mall order, passed in the launching Intent, in one of three states chosen by the TYPE
 * extra: awaiting payment, paid or shipped. onCreate reads the extras and inflates the layout;
 * initView then binds the views, picks the activity-booking panel or the goods/address panel,
 * wires the comment, cancel and pay buttons, sets visibility through initSwitch and fills the text
 * through initDeatailsWaitPay. Paying turns the order's goods into a PayConfig and opens
 * MallPayActivity with request code 101. Cancelling asks for confirmation, then posts
 * mallOrderCancelApp.action. A successful cancel, or RESULT_OK from request 101, sets RESULT_OK
 * here and finishes.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BabyAddressItem;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsDetailsEntity;
import com.torrelia.parent.kindergarten.model.entity.CakeModel;
import com.torrelia.parent.kindergarten.model.entity.OrderAddress;
import com.torrelia.parent.kindergarten.model.entity.OrderEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.pay.tpay.PayEntity;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.MyOderListItemAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 待付款、已付款、已发货订单详情
 *
 */
public class MyOrderDetailsActivity extends BaseTitleActivity {

	/**
	 * These three values come from the TYPE extra and drive initSwitch, the status background and
	 * the adapter switch in initView; any other value matches no case, so no adapter is set and no
	 * details are filled.
	 */
	public static final int WAITPAYORDER = 1;// 待付款订单
	public static final int HAVEPAYORDER = 2;// 已付款订单
	public static final int HAVESENDORDER = 3;// 已发货订单
	public static final String TYPE = "TYPE";
	public static final String ORDER = "order";// 订单

	public static final int TYPE_ZHIFUBAO = 1;
	public static final int TYPE_WEIXIN = 2;
	public static final int TYPE_NO = 100;
	private int payTypes = TYPE_WEIXIN;// 支付类型;
	private float mIntegral = 0;
	private PopupWindow mPopupWindow;

	private String good_no;
	private String good_time;

	/**
	 * The order comes from the ORDER extra in onCreate and is null when that extra is absent; the
	 * comment, cancel and type-switch paths check for that.
	 */
	private OrderEntity.OrderItem order;
	private TextView order_time;
	private TextView dingdan;
	private TextView my_order_status;
	private TextView my_order_content;
	private TextView my_order_details_kuaidi;
	private TextView baby_buy_datils_list_title_name;
	private TextView baby_buy_datils_list_address;
	private TextView baby_buy_datils_list_phone;
	private NoScrollListView goods_list;
	private TextView my_order_details_config;
	private TextView my_order_details_cancel;
	private TextView my_order_details_heji;
	private LinearLayout my_order_details_lin1;
	private LinearLayout my_order_details_lin2;
	private TextView price2;
	private TextView heji2;
	private RelativeLayout baby_buy_details_lin1;
	// 活动
	private LinearLayout activity_lin;
	private LinearLayout lin_1;
	private LinearLayout lin_2;
	private View bg;
	private RelativeLayout lin_3;
	private FrescoImageView my_order_img;
	private TextView my_order_title;
	private TextView my_order_guige;
	private TextView my_order_price;
	private TextView my_order_num;
	private TextView my_order_activiy_num;
	private TextView my_order_activiy_person;
	private TextView my_order_activiy_contract;

	private PayEntity payEntity;

	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing TYPE extra falls back to 1, which is WAITPAYORDER.
		type = getIntent().getIntExtra(TYPE, 1);
		order = (OrderEntity.OrderItem) getIntent().getSerializableExtra(ORDER);

		// The layout must be inflated before initView, because every findViewById there looks up
		// views in it.
		initConetntView(R.layout.my_order_details_layout);
		setTitleShow(true, false);
		setTitleText("订单详情");

		initView();
	}

	private void initView() {

		// 活动
		activity_lin = (LinearLayout) findViewById(R.id.activity_lin);
		my_order_img = (FrescoImageView) findViewById(R.id.my_order_img);
		lin_1 = (LinearLayout) findViewById(R.id.lin_1);
		my_order_title = (TextView) findViewById(R.id.my_order_title);
		my_order_guige = (TextView) findViewById(R.id.my_order_guige);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		my_order_price = (TextView) findViewById(R.id.my_order_price);
		my_order_num = (TextView) findViewById(R.id.my_order_num);
		my_order_activiy_num = (TextView) findViewById(R.id.my_order_activiy_num);
		my_order_activiy_person = (TextView) findViewById(R.id.my_order_activiy_person);
		my_order_activiy_contract = (TextView) findViewById(R.id.my_order_activiy_contract);
		bg = findViewById(R.id.gray_bg);
		lin_3 = (RelativeLayout) findViewById(R.id.lin_3);

		baby_buy_details_lin1 = (RelativeLayout) findViewById(R.id.baby_buy_details_lin1);

		price2 = (TextView) findViewById(R.id.price2);
		heji2 = (TextView) findViewById(R.id.heji2);
		goods_list = (NoScrollListView) findViewById(R.id.goods_list_);
		dingdan = (TextView) findViewById(R.id.my_order_dingdan);
		order_time = (TextView) findViewById(R.id.my_order_time);
		my_order_status = (TextView) findViewById(R.id.my_order_status);
		my_order_content = (TextView) findViewById(R.id.my_order_content);
		my_order_details_kuaidi = (TextView) findViewById(R.id.my_order_details_kuaidi);
		baby_buy_datils_list_title_name = (TextView) findViewById(R.id.baby_buy_datils_list_title_name);
		baby_buy_datils_list_address = (TextView) findViewById(R.id.baby_buy_datils_list_address);
		baby_buy_datils_list_phone = (TextView) findViewById(R.id.baby_buy_datils_list_phone);
		my_order_details_config = (TextView) findViewById(R.id.my_order_details_config);
		my_order_details_cancel = (TextView) findViewById(R.id.my_order_details_cancel);
		my_order_details_heji = (TextView) findViewById(R.id.my_order_details_heji);
		my_order_details_lin2 = (LinearLayout) findViewById(R.id.my_order_details_lin2);
		my_order_details_lin1 = (LinearLayout) findViewById(R.id.my_order_details_lin1);

		// An ordertype of "5" swaps the goods/address panel for the activity panel. applysum fills
		// both the quantity ("个") and the head-count line.
		if (order != null && !TextUtils.isEmpty(order.ordertype)
				&& order.ordertype.equals("5")) {

			baby_buy_details_lin1.setVisibility(View.GONE);
			activity_lin.setVisibility(View.VISIBLE);

			my_order_img.setImageUri(order.activityimage);
			my_order_title.setText(order.ordername);
			my_order_guige.setText("场次:" + order.modelname);
			my_order_price.setText("￥" + order.modelprice);
			my_order_num.setText(order.applysum + "个");
			my_order_activiy_num.setText("活动人数：" + order.applysum);
			my_order_activiy_person.setText("活动人：" + order.applyname);
			my_order_activiy_contract.setText("联系方式：" + order.applytel);
		} else {
			baby_buy_details_lin1.setVisibility(View.VISIBLE);
			activity_lin.setVisibility(View.GONE);
		}

		// 评论
		ViewUtils.setEdgeWithView(this, my_order_details_lin2, 0, 0,
				"#a16203", "#ff9900", true);
		// The comment screen opens with request code 111, but onActivityResult acts only on 101,
		// so coming back from commenting leaves this screen open.
		my_order_details_lin2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (order != null) {

					Intent intent = new Intent(MyOrderDetailsActivity.this,
							OrderWriteCommentActivity.class); // 发表评论界面

					intent.putExtra("order", order);

					startActivityForResult(intent, 111);

				} else {
					base.toast("没有订单数据，不能评价！");
				}
			}
		});

		// 取消
		ViewUtils.setEdgeWithView(this, my_order_details_cancel, 0, 0,
				"#dedcdc", "#fefefe", true);
		// With a null order a tap does nothing at all; with an order but an empty id it only
		// toasts. The id passed on is order.id, not ordercode.
		my_order_details_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (order != null) {

					if (!TextUtils.isEmpty(order.id)) {
						showCancelOrderComfirmDialog(order.id);
					} else {
						base.toast("该订单缺少订单号！");
					}

				}

			}
		});

		// 支付
		ViewUtils.setEdgeWithView(this, my_order_details_config, 0, 0,
				"#a16203", "#ff9900", true);
		// Each OrderEntity.Goods is copied into a PayOrder. An empty sum or price leaves buyNum or
		// newprice at its default, and a non-numeric string makes parseInt or parseFloat throw
		// NumberFormatException.
		my_order_details_config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getLocalContext(),
						MallPayActivity.class);
				PayConfig payConfig = new PayConfig();

				payConfig.out_trade_no = order.ordercode;

				for (int i = 0; i < order.goods.size(); i++) {

					OrderEntity.Goods goodsitem = order.goods.get(i);

					com.torrelia.parent.kindergarten.model.entity.PayOrder item = new com.torrelia.parent.kindergarten.model.entity.PayOrder();
					item.name = goodsitem.name;

					if (!TextUtils.isEmpty(goodsitem.sum)) {
						item.buyNum = Integer.parseInt(goodsitem.sum);
					}

					if (!TextUtils.isEmpty(goodsitem.price)) {
						item.newprice = Float.parseFloat(goodsitem.price);
					}

					item.content = goodsitem.name;
					item.id = goodsitem.id;
					item.models = goodsitem.modelid;
					item.image = goodsitem.miniature;
					item.leaves = goodsitem.leavemessage;
					item.modelName = goodsitem.model;
					item.maxredeem = goodsitem.maxredeem;
					item.goodstype = goodsitem.goodstype;
					// Only goodstype "4" gets a CakeModel, which carries the candle type, birthday
					// card, delivery time, people count and model.
					if (!TextUtils.isEmpty(goodsitem.goodstype)
							&& goodsitem.goodstype.equals("4")) {
						item.cakeModel = new CakeModel();
						item.cakeModel.candletype = goodsitem.candletype;
						item.cakeModel.birthday = goodsitem.birthdaycard;
						item.cakeModel.sendtime = goodsitem.sendtime;
						item.cakeModel.peoplesum = goodsitem.peoplenum;
						item.cakeModel.modelid = goodsitem.modelid;
						item.cakeModel.modelname = goodsitem.model;
					}

					// The list is created on the first item, so an order with no goods leaves
					// orderList null, and orderList() skips a null list.
					if (payConfig.orderList == null) {
						payConfig.orderList = new ArrayList<PayOrder>();
					}

					payConfig.orderList.add(item);
				}// 取出订单参数

				orderList(payConfig.orderList); // 对集合分类

				intent.putExtra("config", payConfig);
				startActivityForResult(intent, 101);

			}
		});

		// initSwitch runs before the details are filled, so the courier line and button rows
		// already have their final visibility.
		initSwitch(); // 初始化订单状态

		// All three cases do the same thing. The adapter and details are filled only when both the
		// order and its goods are non-null; otherwise showLoadingfailure runs.
		switch (type) {
		case WAITPAYORDER:
			if (order != null && order.goods != null) {
				MyOderListItemAdapter adapter = new MyOderListItemAdapter(this,
						R.layout.goods_list_item_layout, order.goods);
				goods_list.setAdapter(adapter);
				initDeatailsWaitPay(order);
			} else {
				showLoadingfailure();
			}
			break;
		case HAVEPAYORDER:
			if (order != null && order.goods != null) {
				MyOderListItemAdapter adapter = new MyOderListItemAdapter(this,
						R.layout.goods_list_item_layout, order.goods);
				goods_list.setAdapter(adapter);
				initDeatailsWaitPay(order);
			} else {
				showLoadingfailure();
			}
			break;
		case HAVESENDORDER:
			if (order != null && order.goods != null) {
				MyOderListItemAdapter adapter = new MyOderListItemAdapter(this,
						R.layout.goods_list_item_layout, order.goods);
				goods_list.setAdapter(adapter);
				initDeatailsWaitPay(order);
			} else {
				showLoadingfailure();
			}
			break;
		}
	}

	/**
	 * Sorts the list in place with PayOrder's own compareTo, then nulls goodstype on every item
	 * whose type equals the one before it, so each run keeps its type only on its first item. For
	 * example, sorted types ["1","1","4","4","4"] become ["1",null,"4",null,null]. goodsType is
	 * updated before the field is cleared, so a run of three or more stays detected. Only items
	 * that end up next to each other after the sort are merged.
	 */
	private void orderList(ArrayList<PayOrder> orderlist) {

		if (orderlist != null) {

			Collections.sort(orderlist, new Comparator<PayOrder>() {

				@Override
				public int compare(PayOrder lhs, PayOrder rhs) {
					return lhs.compareTo(rhs);
				}
			});

			// 同类商品只在第一项保留类型
			String goodsType = "";
			for (int i = 0; i < orderlist.size(); i++) {

				if (TextUtils.equals(orderlist.get(i).goodstype, goodsType)) {
					goodsType = orderlist.get(i).goodstype;
					orderlist.get(i).goodstype = null;
				} else {
					goodsType = orderlist.get(i).goodstype;
				}
			}
		}
	}

	// 取消订单
	/**
	 * 展示取消订单确认框
	 * 
	 * @param messageid
	 */
	private void showCancelOrderComfirmDialog(final String messageid) {
		// The title, message, icon and buttons are set in the beforeUIShow callback, not before
		// show(). The left button does nothing, and the right one starts cancelOrderTask with the
		// given id.
		final PromptDialog promptDialog = new PromptDialog(this);
		promptDialog
				.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

					@Override
					public void beforeUIShow() {
						promptDialog
								.setTitleText(getString(R.string.warm_prompt));
						promptDialog.setMessageText("确定要取消订单吗?");
						promptDialog
								.setMessageIcon(R.drawable.family_member_warning);
						promptDialog.setLeftButton(
								getString(R.string.dialog_cancel),
								new PromptDialog.LeftOnClickListener() {
									@Override
									public void leftClick(View v) {
									}
								});
						promptDialog.setRightButton(
								getString(R.string.dialog_confirm),
								new PromptDialog.RightOnClickListener() {
									@Override
									public boolean rightClick(View v) {
										MyOrderDetailsActivity.this
												.cancelOrderTask(messageid);
										return false;
									}
								});
					}
				});
		promptDialog.show();
	}

	/*
	 * 配置支付订单
	 */

	public void buildPayConfig(BabyAddressItem babyaddressitem,
			PayConfig payconfig) {

		if (babyaddressitem != null) {
			payconfig.address = new OrderAddress();

			payconfig.address.setName(babyaddressitem.getName());
			payconfig.address.setPhone(babyaddressitem.getPhone());
			payconfig.address.setDetails(babyaddressitem.getDetails());
			payconfig.address.setCode(babyaddressitem.getCode());
			payconfig.address.setRemark(babyaddressitem.getRemark());
			payconfig.address.setMessageid(babyaddressitem.getMessageid());

			payconfig.out_trade_no = order.ordercode;

		}

	}

	// 组装商品数据
	private List<BabyGoodsDetailsEntity> setGoodsList(List<OrderEntity.Goods> list) {

		List<BabyGoodsDetailsEntity> glist = new ArrayList<BabyGoodsDetailsEntity>();

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				BabyGoodsDetailsEntity babyGoodsDetailsEntity = new BabyGoodsDetailsEntity();

				OrderEntity.Goods goods = list.get(i);

				babyGoodsDetailsEntity.setBuyNum(goods.sum);
				babyGoodsDetailsEntity.setImages(goods.miniature);
				babyGoodsDetailsEntity.setName(goods.name);
				babyGoodsDetailsEntity.setPrice(goods.price);
				babyGoodsDetailsEntity.setRemark(goods.leavemessage);
				babyGoodsDetailsEntity.setModel(goods.model);
				babyGoodsDetailsEntity.setMessageid(goods.id);

				glist.add(babyGoodsDetailsEntity);
			}
		}

		return glist;
	}

	/**
	 * Used for all three order types. The status appears as a background drawable, not as text.
	 * The buyer message comes from the first goods item only, and a null field shows as the text
	 * "null" through string concatenation. The courier line is filled every time, but initSwitch
	 * shows it only for shipped orders.
	 */
	private void initDeatailsWaitPay(OrderEntity.OrderItem order) {

		if (order != null) {

			price2.setText(order.price);

			dingdan.setText("订单编号：" + order.ordercode);
			order_time.setText("创建时间：" + order.time);

			if (type == WAITPAYORDER) {
				my_order_status.setBackgroundResource(R.drawable.mall_order_status_wait);
			} else if (type == HAVEPAYORDER) {
				my_order_status.setBackgroundResource(R.drawable.mall_order_status_havepay);
			} else if (type == HAVESENDORDER) {
				my_order_status.setBackgroundResource(R.drawable.mall_order_status_havesend);
			}
			if (order.goods != null && order.goods.size() > 0) {

				my_order_content.setText("买家留言：" + order.goods.get(0).leavemessage);
			}

			my_order_details_kuaidi
					.setText("快递名称：" + order.courier + "    \n快递单号："
							+ order.couriercode);
			baby_buy_datils_list_title_name.setText("收货人：" + order.recname);
			baby_buy_datils_list_phone.setText(order.tel);
			baby_buy_datils_list_address.setText("收货地址：" + order.address);

			my_order_details_heji.setText("合计：" + order.price);
		}
	}

	/**
	 * Unlike initDeatailsWaitPay, this sets the status as text, reads good_no and good_time, and
	 * puts ordercode in the courier-number line. It uses order without a null check, so order must
	 * be non-null.
	 */
	private void initDetails() {

		dingdan.setText("订单编号：" + good_no);
		order_time.setText("创建时间：" + good_time);

		switch (type) {
		case WAITPAYORDER:
			my_order_status.setText("待付款");
			break;
		case HAVEPAYORDER:
			my_order_status.setText("已付款");
			break;
		case HAVESENDORDER:
			my_order_status.setText("已发货");
			break;
		}
		my_order_content.setText("买家留言：");
		my_order_details_kuaidi.setText("快递名称：" + order.courier + "    快递单号："
				+ order.ordercode);
		baby_buy_datils_list_title_name.setText("收货人：" + order.recname);
		baby_buy_datils_list_phone.setText(order.tel);
		baby_buy_datils_list_address.setText("收货地址：" + order.address);

		my_order_details_heji.setText("合计：" + order.price);
	}

	/**
	 * lin1 (the cancel/pay row) shows only while waiting for payment, lin2 (the comment button)
	 * and the courier line show only once shipped, and lin_3 shows for paid and shipped. An
	 * unknown type leaves the layout defaults.
	 */
	private void initSwitch() {

		switch (type) {
		case WAITPAYORDER:
			// 待付款，显示”取消“&&”付款“
			my_order_details_lin1.setVisibility(View.VISIBLE);
			my_order_details_lin2.setVisibility(View.GONE);
			my_order_details_kuaidi.setVisibility(View.GONE);
			lin_3.setVisibility(View.GONE);
			break;
		case HAVEPAYORDER:
			// 已付款，隐藏“取消”“付款”与点评
			my_order_details_lin1.setVisibility(View.GONE);
			my_order_details_lin2.setVisibility(View.GONE);
			my_order_details_kuaidi.setVisibility(View.GONE);
			lin_3.setVisibility(View.VISIBLE);
			break;
		case HAVESENDORDER:
			// 已发货，显示点评与快递信息
			my_order_details_lin1.setVisibility(View.GONE);
			my_order_details_lin2.setVisibility(View.VISIBLE);
			my_order_details_kuaidi.setVisibility(View.VISIBLE);
			lin_3.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * 执行取消订单
	 * 
	 * @param ordercode
	 */
	private void cancelOrderTask(final String ordercode) {
		// Sends the id as orderid. On success it toasts, sets RESULT_OK and finishes this screen;
		// on failure it shows the server's message and stays. onDb does nothing.
		loadDateFromNet("mallOrderCancelApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(
					LinkedHashMap<String, String> params) {
				params.put("orderid", ordercode);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在取消订单...";
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				MyOrderDetailsActivity.this.base.toast("取消成功！");
				MyOrderDetailsActivity.this.setResult(RESULT_OK);
				MyOrderDetailsActivity.this.finish();
			}

			@Override
			public void failure(String result) {
				MyOrderDetailsActivity.this.base.toast(result);
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a payment screen that returns RESULT_OK for request 101 closes this screen, passing
		// RESULT_OK back; every result still reaches super.
		if (resultCode == RESULT_OK && requestCode == 101) {
			MyOrderDetailsActivity.this.setResult(RESULT_OK);
			MyOrderDetailsActivity.this.finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
