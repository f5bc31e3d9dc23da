/*
 * Checkout screen that takes a PayConfig from the launching intent and lists its order rows. It
 * also picks a delivery address, offers a points deduction and sends a PayMessage to PayManager.
 * onCreate reads the extras and initView binds the views and listeners. A missing address is
 * fetched from the server, and loadUserIntegralApp turns the user's points into a deduction
 * through getCalUseIntegral. Row-count changes and the points checkbox recompute the shown total
 * from config and userIntegral. pay and payZero build the message from adapter rows and config,
 * and onPaySuccess and onPayFailure route the outcome; an iscake value of "1" switches to a
 * zero-price claim flow.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.NetTaskParams;
import com.torrelia.parent.kindergarten.model.entity.Address;
import com.torrelia.parent.kindergarten.model.entity.CakeModel;
import com.torrelia.parent.kindergarten.model.entity.IntegralEntity;
import com.torrelia.parent.kindergarten.model.entity.OrderAddress;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.UserIntegral;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.pay.PayManager;
import com.torrelia.parent.kindergarten.service.NetTaskService;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWDiyPaySuccessActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWParentPaySuccessActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SettleAccountOrderListAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.ButtomMessageDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PayDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 支付确定订单页ACtivity
 * 
 */
public class MallPayActivity extends BaseTitleActivity {

	/**
	 * The fixed pattern with US symbols always writes a dot as the decimal separator, so strings
	 * it produces can be fed back to Float.parseFloat; for example 9.3f becomes "9.30" and parses
	 * back to 9.3.
	 */
	private DecimalFormat format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
	private TextView address_name_textview, address_details_textview, address_tel_textview, youhuiquan_content_textview, jifen_rela_textview, pay_money_textview;
	private LinearLayout ll_other_pay;
	private NoScrollListView listivew;
	private SettleAccountOrderListAdapter adapter;
	/**
	 * Order data shared by nearly every method here: initView, the totals, pay and the address
	 * handlers all read or replace its fields, and the screen is only set up when it is non-null.
	 */
	public PayConfig config;
	private RelativeLayout youhuiquan_rela, address_rela, address_select_address_rela, jifen_rela, my_order_details_rela1;

	/**
	 * Request code matched in onActivityResult for the address picker, which either address row
	 * starts.
	 */
	public static final int REQUEST_FOR_ADDRESS = 0x001;

	private Button pay_ok_buttom, pay_ok_buttom_photo, btn_get_cake;
	/**
	 * Created lazily by showProgressDialog for the claim flow and dismissed in onPaySuccess or
	 * onPayFailure for pay type 4.
	 */
	private ProgressDialog pd;

	/** 判断是否是直接支付的 **/
	private boolean isDerectPay = false;
	/** 判断是否是订单详情过来的 **/
	private boolean isShowPayStatus = false;
	/** 在我的订单点击过来的里面判断真实需要付款的方式 **/
	private String payway = "";

	private PayManager payManager;
	/**
	 * Address chosen from the server list by loadToyAddress; initAddressStatus copies it into
	 * config.address.
	 */
	private Address currentAddress;

	/**
	 * Intent extra keys read in onCreate; CONFIG carries the PayConfig, and the two boolean extras
	 * default to false when absent.
	 */
	public static final String CONFIG = "config";
	public static final String ISDerectPay = "isDerectPay";
	public static final String ISSHOWPAYSTATUS = "ISSHOWPAYSTATUS";

	private CheckBox cb_setting_notice_classroom_checkbox;

	/**
	 * Current points deduction: userIntegral is the point count to spend and price the money it
	 * covers. It stays empty until loadUserIntegralApp answers and is recomputed whenever the row
	 * count changes.
	 */
	private UserIntegral userIntegral;

	private TextView make_photo_tip;
	private String iscake = "0";

	private TextView my_order_dingdan, my_order_time, my_order_status, my_order_details_cancel;

	/**
	 * Raw points data from the server, kept so the row-change listener can recompute the
	 * deduction; null until loadUserIntegralApp succeeds, which that listener treats as having no
	 * points.
	 */
	private IntegralEntity entegral;
	private RelativeLayout rl_pay;

	/**
	 * The iscake extra is read only when an intent exists, otherwise the field keeps "0";
	 * getStringExtra returns null when the extra is missing, and the "1".equals checks treat null
	 * as normal checkout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			iscake = intent.getStringExtra("iscake");
		}
		config = (PayConfig) getIntent().getSerializableExtra(CONFIG);
		isDerectPay = getIntent().getBooleanExtra(ISDerectPay, false);
		isShowPayStatus = getIntent().getBooleanExtra(ISSHOWPAYSTATUS, false);
		// Forwarded to GWDiyPaySuccessActivity in onPaySuccess; null when the extra is absent.
		payway = getIntent().getStringExtra("payway");
		userIntegral = new UserIntegral();
		initConetntView(R.layout.settle_account_activity);
		setTitleShow(true, false);
		// Without a PayConfig only the title and a toast are set, and initView and the points
		// request are skipped, so no views or listeners are bound.
		if (config != null) {
			if (!TextUtils.isEmpty(config.title)) {
				setTitleText(config.title);
			} else {
				setTitleText("确认订单");
			}

			initView();
			loadUserIntegralApp();
		} else {
			setTitleText("支付");
			base.toast("暂无支付订单");
		}
		// The manager that pay and payZero hand their finished PayMessage to; results come back
		// through onPaySuccess and onPayFailure.
		payManager = new PayManager(this);
		registerActivityInfo("MallPayActivity");
	}

	/**
	 * 当退出时
	 * 
	 * dismisstype 1 取消订单 2.返回购物车
	 */
	private String dismisstype = "";
	private ButtomMessageDialog messageDialog;

	/**
	 * Cake claims leave normally. Direct-pay orders ask whether to abandon the order and consume
	 * the back press by returning true, and all other orders use the default handling.
	 */
	@Override
	public boolean onBack() {
		if ("1".equals(iscake)) {
			return super.onBack();
		} else {
			if (isDerectPay) {
				messageDialog = new ButtomMessageDialog(getLocalContext());
				messageDialog.setMessage("是否放弃该订单？");
				messageDialog.setButtonText("放入购物车继续逛逛", "我不买该商品了", "继续完成购买");
				// Each of the first two buttons closes the dialog and stores a code in
				// dismisstype, which the dismiss listener below reads: "2" puts the order back in
				// the cart, "1" closes the page.
				messageDialog.setViewOneCallBack(new ButtomMessageDialog.ViewOneCallBack() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
						dismisstype = "2";
					}
				});

				messageDialog.setViewTwoCallBack(new ButtomMessageDialog.ViewTwoCallBack() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
						dismisstype = "1";
					}
				});
				// The third button only closes the dialog and leaves dismisstype as it is, so with
				// its initial empty value neither branch of the dismiss listener runs and the page
				// stays open.
				messageDialog.setViewthreeCallBack(new ButtomMessageDialog.ViewThreeCallBack() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();

					}
				});

				messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if ("1".equals(dismisstype)) {
							finish();
						} else if ("2".equals(dismisstype)) {
							// Only the first order row is put back in the cart; addTrolleyTask
							// finishes the page once the server accepts it.
							if (config != null && config.orderList != null && config.orderList.size() > 0) {
								PayOrder order = config.orderList.get(0);
								addTrolleyTask(order.id, order.models, order.buyNum + "", order.cakeModel);
							}
						}
					}
				});
				messageDialog.show();

			} else {

				return super.onBack();
			}

			return true;
		}
	}

	/**
	 * 订单详情判断刷新订单状态
	 */
	private void reFreshOrderStatus() {
		// Order number and time are shown only for an order opened with ISSHOWPAYSTATUS that
		// already carries an order code; otherwise both the header and the cancel action are
		// hidden.
		if (config != null && !TextUtils.isEmpty(config.ordercode) && isShowPayStatus) {
			my_order_details_cancel.setVisibility(View.VISIBLE);
			my_order_details_rela1.setVisibility(View.VISIBLE);
			my_order_dingdan.setText("订单编号：" + config.ordercode);
			my_order_time.setText("下单时间：" + config.ordertime);
		} else {
			my_order_details_rela1.setVisibility(View.GONE);
			my_order_details_cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a zero-price claim message with payType 5, payuse "12" and price and serviceprice of
	 * 0, filling the same per-row fields that pay fills.
	 */
	private void payZero() {
		PayMessage message = new PayMessage();
		message.isMoneyPay = false;
		message.num = StringUtils.insertSymbolToStringList(getNumList(), ",");
		message.name_ = StringUtils.insertSymbolToStringList(getNameList(), ",");
		message.body_ = StringUtils.insertSymbolToStringList(getNameList(), ",");
		// Leave messages are joined with "@" while the other row lists use ",".
		message.leaves = StringUtils.insertSymbolToStringList(getLeavesList(), "@");
		message.messageid = StringUtils.insertSymbolToStringList(getMessageidList(), ",");

		message.models = StringUtils.insertSymbolToStringList(getModelsList(), ",");
		message.payuse = "12";
		message.out_trade_no = config.out_trade_no;
		message.reuserroleid = config.userroleid;
		if (config.address != null && !TextUtils.isEmpty(config.address.getMessageid())) {
			message.receivingid = config.address.getMessageid();
		} else {
			message.receivingid = null;
		}
		if (!TextUtils.isEmpty(config.diyList)) {
			message.diyimageids = config.diyList;
		}
		// Points are sent only while the deduction checkbox is ticked.
		if (cb_setting_notice_classroom_checkbox.isChecked()) {
			message.useintegral = userIntegral.userIntegral + "";
		}
		message.payType = 5;
		message.price = 0;
		message.serviceprice = 0;
		if (config.orderList != null && config.orderList.size() > 0 && config.orderList.get(0).cakeModel != null) {
			message.cakeModelList = config.getCakeList();
		}
		// Only the parent role sends its business id as studentid; every other role sends an empty
		// string.
		String studentid = "";
		if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
			studentid = pre.getUser().getBusinessid();
		}
		message.studentid = studentid;
		// Without a receiving id nothing is sent. With one, the message goes to PayManager and the
		// spinner is shown; it is dismissed in onPaySuccess or onPayFailure for pay type 4.
		if (!TextUtils.isEmpty(message.receivingid)) {
			payManager.pay(message);
			showProgressDialog();
		} else {
			base.toast("请填写收货地址");
		}
	}

	/**
	 * Runs only when config is non-null, and the code below reads config.orderList, config.address
	 * and config.isPhoto directly.
	 */
	private void initView() {
		rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		btn_get_cake = (Button) findViewById(R.id.btn_get_cake);
		// In the claim flow the payment bar is replaced by one button, which claims through
		// payZero once config.address is set.
		if ("1".equals(iscake)) {
			btn_get_cake.setVisibility(View.VISIBLE);
			rl_pay.setVisibility(View.GONE);
			btn_get_cake.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (config.address != null) {
						SharedPreferencesUtils.getString(MallPayActivity.this, "cake_home_pre", "cake_name");
						payZero();
					} else {
						base.toast("请填写收货地址");
					}
				}
			});
		} else {
			btn_get_cake.setVisibility(View.GONE);
			rl_pay.setVisibility(View.VISIBLE);
		}
		my_order_details_rela1 = (RelativeLayout) findViewById(R.id.my_order_details_rela1);
		my_order_dingdan = (TextView) findViewById(R.id.my_order_dingdan);
		my_order_time = (TextView) findViewById(R.id.my_order_time);
		my_order_status = (TextView) findViewById(R.id.my_order_status);
		my_order_details_cancel = (TextView) findViewById(R.id.my_order_details_cancel);

		address_name_textview = (TextView) findViewById(R.id.address_name_textview);
		address_details_textview = (TextView) findViewById(R.id.address_details_textview);
		address_tel_textview = (TextView) findViewById(R.id.address_tel_textview);

		listivew = (NoScrollListView) findViewById(R.id.listivew);
		// 优惠券
		youhuiquan_rela = (RelativeLayout) findViewById(R.id.youhuiquan_rela);
		address_select_address_rela = (RelativeLayout) findViewById(R.id.address_select_address_rela);
		// 积分抵扣
		jifen_rela = (RelativeLayout) findViewById(R.id.jifen_rela);
		ll_other_pay = (LinearLayout) findViewById(R.id.ll_other_pay);
		address_rela = (RelativeLayout) findViewById(R.id.address);

		youhuiquan_content_textview = (TextView) findViewById(R.id.youhuiquan_content_textview);

		jifen_rela_textview = (TextView) findViewById(R.id.jifen_rela_textview);

		pay_money_textview = (TextView) findViewById(R.id.pay_money_textview);
		make_photo_tip = (TextView) findViewById(R.id.make_photo_tip);
		pay_ok_buttom = (Button) findViewById(R.id.pay_ok_buttom);
		pay_ok_buttom_photo = (Button) findViewById(R.id.pay_ok_buttom_photo);
		cb_setting_notice_classroom_checkbox = (CheckBox) findViewById(R.id.cb_setting_notice_classroom_checkbox);

		// Photo orders never use points: the row is hidden and the checkbox cleared.
		if (config.isPhoto) {
			jifen_rela.setVisibility(View.GONE);
			cb_setting_notice_classroom_checkbox.setChecked(false);
		}

		pay_ok_buttom_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay(true);
			}
		});

		reFreshOrderStatus();

		my_order_details_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelOrderTask(config.orderid);
			}
		});

		ViewUtils.setEdgeWithView(getLocalContext(), pay_ok_buttom, 0f, 0f, "#9c5f0b", "#ff9400", true);

		ViewUtils.setEdgeWithView(getLocalContext(), pay_ok_buttom_photo, 0f, 0f, "#9c5f0b", "#ff9400", true);

		// The separate photo pay button appears only for photo orders whose first row has
		// goodstype "8"; the row-count listener below additionally requires a total count of 1.
		if (config.isPhoto) {
			make_photo_tip.setVisibility(View.VISIBLE);
			if (config.orderList != null && config.orderList.size() > 0) {
				if (config.orderList.get(0).goodstype != null && (config.orderList.get(0).goodstype.equals("8"))) {
					pay_ok_buttom_photo.setVisibility(View.VISIBLE);
				} else {
					pay_ok_buttom_photo.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			make_photo_tip.setVisibility(View.INVISIBLE);
			pay_ok_buttom_photo.setVisibility(View.INVISIBLE);
		}
		listivew.clearFocus();
		// The pay button label embeds config.getCategory().
		pay_ok_buttom.setText("支付(" + config.getCategory() + ")");

		// 跳转到地址列表选择收货地址
		address_select_address_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getLocalContext(), MallToyAddressActivity.class);
				startActivityForResult(intent, REQUEST_FOR_ADDRESS);
			}
		});

		address_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getLocalContext(), MallToyAddressActivity.class);
				startActivityForResult(intent, REQUEST_FOR_ADDRESS);

			}
		});

		// An address passed in config is shown directly; otherwise the saved addresses are fetched
		// and a default is filled in by initAddressStatus.
		if (config.address != null) {
			address_rela.setVisibility(View.VISIBLE);
			address_name_textview.setText(config.address.getName());
			address_details_textview.setText(config.address.getDetails());
			address_tel_textview.setText(config.address.getPhone());
		} else {
			loadToyAddress();
		}

		if (config.orderList != null) {
			pay_money_textview.setText("合计：￥" + config.getTotalPrice());
			adapter = new SettleAccountOrderListAdapter(getLocalContext(), config.orderList, R.layout.payorder_adapter_item);
			adapter.setIscake(iscake);
			listivew.setAdapter(adapter);

			// config.orderList is reassigned from the adapter's data, so the totals read in the
			// listener below come from the list the adapter returns.
			config.orderList = (ArrayList<PayOrder>) adapter.getDatas();

			adapter.setOnNumChangeListener(new SettleAccountOrderListAdapter.onNumChangeListener() {

				// Runs when row counts change. It refreshes the photo button, recomputes the
				// deduction from getTotalIntergradePrice and redraws the total; with no points
				// data the row is hidden and the full total shown.
				@Override
				public void onChange(float allprice, int allNum) {
					if (config.isPhoto) {
						if (config.orderList != null && config.orderList.size() > 0) {
							if (config.orderList.get(0).goodstype != null && (config.orderList.get(0).goodstype.equals("8") && allNum == 1)) { // 拍照单独支付
								pay_ok_buttom_photo.setVisibility(View.VISIBLE);
							} else {
								pay_ok_buttom_photo.setVisibility(View.INVISIBLE);
							}
						} else {
							pay_ok_buttom_photo.setVisibility(View.INVISIBLE);
						}
					} else {
						pay_ok_buttom_photo.setVisibility(View.INVISIBLE);
					}
					userIntegral = getCalUseIntegral(entegral, config.getTotalIntergradePrice());
					if (entegral != null) {

						// The points row is usable only when the entity holds points, the computed
						// count is positive and the order is not a photo order; otherwise the
						// checkbox is cleared and made unclickable.
						if (userIntegral.userIntegral > 0 && !TextUtils.isEmpty(entegral.integral) && config.isPhoto == false) {
							jifen_rela.setVisibility(View.VISIBLE);
							cb_setting_notice_classroom_checkbox.setClickable(true);
							jifen_rela_textview.setText("可用" + userIntegral.userIntegral + "积分抵扣" + userIntegral.price + "元");
						} else {
							jifen_rela.setVisibility(View.GONE);
							cb_setting_notice_classroom_checkbox.setChecked(false);
							jifen_rela_textview.setText("积分不可以抵扣");
							cb_setting_notice_classroom_checkbox.setChecked(false);
							cb_setting_notice_classroom_checkbox.setClickable(false);
						}

						if (cb_setting_notice_classroom_checkbox.isChecked()) {

							// The points price is subtracted from the total and clamped at zero;
							// for example, a total of 5.00 with a 6.00 deduction shows 0.00.
							float temp = config.getTotalPrice() - userIntegral.price;
							if (temp < 0) {
								temp = 0;
							}
							pay_money_textview.setText("合计：￥" + format.format(temp));

						} else {
							pay_money_textview.setText("合计：￥" + config.getTotalPrice());
						}
					} else {
						jifen_rela.setVisibility(View.GONE);
						jifen_rela_textview.setText("没有积分可以抵扣");
						cb_setting_notice_classroom_checkbox.setChecked(false);
						pay_money_textview.setText("合计：￥" + config.getTotalPrice());
					}

				}
			});
		}

		// Ticking shows the total minus the points price, clamped at zero, and unticking shows the
		// full total. This also runs when loadUserIntegralApp checks the box and its state
		// changes.
		cb_setting_notice_classroom_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					float temp = config.getTotalPrice() - userIntegral.price;
					if (temp < 0) {
						temp = 0;
					}
					pay_money_textview.setText("合计：￥" + format.format(temp));

				} else {
					pay_money_textview.setText("合计：￥" + config.getTotalPrice());
				}
			}
		});

		pay_ok_buttom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payAction();
			}
		});

		// The alternative payment options are hidden in the claim flow.
		if ("1".equals(iscake)) {
			ll_other_pay.setVisibility(View.GONE);
		}
	}

	/**
	 * Decides on the product total after points. A positive amount lets the user choose a channel
	 * in PayDialog, whose flag makes pay use payType 1 or 2; zero goes straight to pay(true).
	 */
	private void payAction() {
		float price = getAllPrice(false);
		if (price > 0) {
			final PayDialog dialog = new PayDialog(getLocalContext());
			dialog.setCallBack(new PayDialog.PayCallBack() {
				@Override
				public void onClick(boolean isZhifubao) {
					pay(isZhifubao);
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			pay(true);
		}
	}

	/**
	 * A "deleteAddress" refresh re-runs loadToyAddress, which picks the default or first remaining
	 * address again.
	 */
	@Override
	public void onRefresh(String tag, Object object) {
		super.onRefresh(tag, object);
		if ("deleteAddress".equals(tag)) {
			loadToyAddress();
		}
	}

	/**
	 * resultCode is not checked: any returned intent replaces config.address with its "address"
	 * extra, and the address rows are updated only when that extra holds an address.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FOR_ADDRESS) {
			if (data != null) {
				OrderAddress address = (OrderAddress) data.getSerializableExtra("address");
				config.address = address;
				if (config.address != null) {
					address_select_address_rela.setVisibility(View.GONE);
					address_name_textview.setText(config.address.getName());
					address_details_textview.setText(config.address.getDetails());
					address_tel_textview.setText(config.address.getPhone());
				}
			}
		}
	}

	/**
	 * Fetches saved addresses without a loading dialog and rebuilds each one as an Address. The
	 * pick is the last entry flagged isdefault "1", else the first entry; initAddressStatus then
	 * shows it or the add-address row.
	 */
	public void loadToyAddress() {
		loadDateFromNet("mallAddressListApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");
				// Reset first, so a response with no entries leaves no selection and
				// initAddressStatus shows the add-address row.
				currentAddress = null;
				List<Address> tempList = new ArrayList<Address>();
				if ("1".equals(status)) {
					JsonArray info = GUtils.getAsJsonArray(result, "info");
					if (info != null && info.size() > 0) {
						for (int i = 0; i < info.size(); i++) {
							Address addressEntity = new Address();
							JsonObject json = info.get(i).getAsJsonObject();
							String messageid = GUtils.getString(json, "messageid", "");
							String recname = GUtils.getString(json, "recname", "");
							String address = GUtils.getString(json, "address", "");
							String phone = GUtils.getString(json, "phone", "");
							String remark = GUtils.getString(json, "remark", "");
							String postalcode = GUtils.getString(json, "postalcode", "");
							String isdefault = GUtils.getString(json, "isdefault", "");
							addressEntity.messageid = messageid;
							addressEntity.allDetails = address;
							addressEntity.name = recname;
							addressEntity.remark = remark;
							addressEntity.tel = phone;
							addressEntity.postalcode = postalcode;
							if (!TextUtils.isEmpty(address)) {
								// Splits on "-": the first part becomes zone and the rest is
								// rejoined with "-". For example "A-B-C" gives zone "A" and
								// details "B-C"; a string without "-" leaves zone and details
								// unset.
								String[] addrs = address.split("-");
								if (addrs != null && addrs.length >= 2) {
									addressEntity.zone = addrs[0];
									addressEntity.details = "";
									for (int k = 0; k < addrs.length; k++) {
										if (k > 0) {
											if (!TextUtils.isEmpty(addressEntity.details)) {
												addressEntity.details += "-";
											}
											addressEntity.details += addrs[k];
										}
									}
								}
							}

							// A later default entry overwrites an earlier one, so the last flagged
							// entry wins.
							if (isdefault.equals("1")) {
								addressEntity.isDefault = true;
								currentAddress = addressEntity;
							} else {
								addressEntity.isDefault = false;
							}
							tempList.add(addressEntity);
						}
					}
				} else {
					// Any status other than "1" shows the server's describe text and leaves the
					// list empty.
					base.toast(describe);
				}
				if (currentAddress == null && tempList.size() > 0) {
					currentAddress = tempList.get(0);
				}
				initAddressStatus();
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
	 * 判断显示还是影藏地址
	 */
	private void initAddressStatus() {
		// With no address the add-address row is shown. Otherwise a new OrderAddress built from
		// currentAddress replaces config.address; its messageid is what pay and payZero send as
		// receivingid.
		if (currentAddress == null) {
			address_select_address_rela.setVisibility(View.VISIBLE);
		} else {
			address_select_address_rela.setVisibility(View.GONE);
			config.address = new OrderAddress();
			config.address.setName(currentAddress.name);
			config.address.setDetails(currentAddress.getAddress());
			config.address.setPhone(currentAddress.tel);
			config.address.setCode(currentAddress.postalcode);
			config.address.setRemark(currentAddress.remark);
			config.address.setMessageid(currentAddress.messageid);
			if (config.address != null) {
				address_rela.setVisibility(View.VISIBLE);
				address_name_textview.setText(config.address.getName());
				address_details_textview.setText(config.address.getDetails());
				address_tel_textview.setText(config.address.getPhone());
			} else {
				address_rela.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 合并需要支付的费用
	 */
	private float getAllPrice(boolean serviceprice) {
		// With serviceprice set, the base is getRalePrice, otherwise getTotalPrice. The points
		// price is subtracted only while ticked, and the result is clamped to 0 and rounded
		// through format: 12.5 minus 3.2 gives 9.3, formatted "9.30", returned as 9.3.
		float result = 0;
		if (cb_setting_notice_classroom_checkbox.isChecked()) {
			if (serviceprice) {
				result = config.getRalePrice() - userIntegral.price;
			} else {
				result = config.getTotalPrice() - userIntegral.price;
			}
		} else {
			if (serviceprice) {
				result = config.getRalePrice();
			} else {
				result = config.getTotalPrice();
			}
		}

		if (result < 0) {
			result = 0;
		}

		return Float.parseFloat(format.format(result));
	}

	/**
	 * Puts one item back in the cart with type "1". A CakeModel replaces the plain number with its
	 * own buynum and adds cake fields, where candletype "数字蜡烛" sends candlenum and any other type
	 * sends "0"; success toasts and finishes the page.
	 */
	public void addTrolleyTask(final String messagesids, final String contenttype, final String number, final CakeModel model) {
		loadDateFromNet("mallShoppingCartConsoleApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("messageids", messagesids);
				if (!TextUtils.isEmpty(contenttype)) {
					params.put("contenttype", contenttype);
				}
				params.put("type", "1");
				if (model != null) {
					params.put("birthdaycard", model.birthday);
					params.put("candletype", model.candletype.equals("数字蜡烛") ? model.candlenum : "0");
					params.put("peoplesum", model.peoplesum);
					params.put("sendtime", model.sendtime);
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
				finish();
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
	 * 优惠券信息</br>
	 */
	public void loadUserCouponsApp() {
		loadDateFromNet("userCouponsApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {

			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {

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
	 * 积分信息</br>
	 */
	public void loadUserIntegralApp() {
		// Requests points with sizetype "1" and messageid "0" without a loading dialog; a failed
		// request changes nothing on screen.
		loadDateFromNet("userIntegralApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("sizetype", "1");
				params.put("messageid", "0");

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {

				// When points are usable and the order is not a photo order, the checkbox starts
				// ticked and the reduced total is drawn. Otherwise the row is hidden and the
				// checkbox cleared and locked.
				JsonObject info = GUtils.getAsJsonObject(result, "info");
				if (info != null) {
					entegral = GUtils.fromJson(info.toString(), IntegralEntity.class);
					userIntegral = getCalUseIntegral(entegral, config.getTotalIntergradePrice());
					if (!config.isPhoto) {

						if (!TextUtils.isEmpty(entegral.integral) && userIntegral.userIntegral > 0) {
							jifen_rela_textview.setText("可用" + userIntegral.userIntegral + "积分抵扣" + userIntegral.price + "元");
							cb_setting_notice_classroom_checkbox.setChecked(true);
							if (cb_setting_notice_classroom_checkbox.isChecked()) {
								float temp = config.getTotalPrice() - userIntegral.price;
								if (temp < 0) {
									temp = 0;
								}
								pay_money_textview.setText("合计：￥" + format.format(temp));
							} else {
								pay_money_textview.setText("合计：￥" + config.getTotalPrice());
							}
						} else {
							jifen_rela.setVisibility(View.GONE);
							jifen_rela_textview.setText("积分不可以抵扣");
							cb_setting_notice_classroom_checkbox.setChecked(false); // 设置cb_setting_notice_classroom_checkbox是否被选中
							cb_setting_notice_classroom_checkbox.setClickable(false);
						}

					} else {
						jifen_rela.setVisibility(View.GONE);
						jifen_rela_textview.setText("积分不可以抵扣");
						cb_setting_notice_classroom_checkbox.setChecked(false); // 设置cb_setting_notice_classroom_checkbox是否被选中
						cb_setting_notice_classroom_checkbox.setClickable(false);
					}
				}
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
	 * Works in hundredths: the price is multiplied by 100, and integralrate "a:b" gives rate a/b,
	 * or 1 without ":". If the price covers rate×points, all points are used; else the count is
	 * cut to fit. For example, 500 points at "1:1" on 10.00 use 500 points worth 5.00, and on 3.20
	 * use 320 points worth 3.20. An empty or null integral returns zeros.
	 */
	public UserIntegral getCalUseIntegral(IntegralEntity entegral, float price) {
		float totalPrice = price * 100;
		UserIntegral use = new UserIntegral();
		if (entegral != null && !TextUtils.isEmpty(entegral.integral)) {
			// Integer.parseInt throws NumberFormatException when integral is not a whole number.
			int integral = Integer.parseInt(entegral.integral);
			String rates = entegral.integralrate;
			float rate = 1;
			if (!TextUtils.isEmpty(rates) && rates.contains(":")) {
				String[] ra = rates.split(":");
				rate = Float.parseFloat(ra[0]) / Float.parseFloat(ra[1]);
			}
			float dikou = rate * integral;
			if (totalPrice >= dikou) {
				use.userIntegral = integral;
				use.price = Float.parseFloat(format.format(dikou / 100));
			} else {
				// The cast truncates: 325 hundredths at rate 2 gives 162.5, so 162 points.
				use.userIntegral = (int) (totalPrice / rate);
				use.price = Float.parseFloat(format.format(totalPrice / 100));
			}

		}
		return use;
	}

	/**
	 * Photo orders need paramsjson or stop with a toast, and the flag picks payType 1 when true
	 * and 2 when false. price comes from the product total and serviceprice from getRalePrice,
	 * both net of points. PayManager is called only with a receiving id and a serviceprice above
	 * zero.
	 */
	public void pay(boolean isTaoBao) {
		if (config.isPhoto && config.paramsjson == null) {
			base.toast("相册的参数错误，请重试");
			return;
		} else {
			PayMessage message = new PayMessage();
			message.isPhoto = config.isPhoto;
			if (message.isPhoto) {
				if (config.paramsjson != null) {
					message.paramsjson = config.paramsjson;
				}
			}
			// isMoneyPay is cleared whenever the photo button is visible, whichever button started
			// this call.
			if (pay_ok_buttom_photo.getVisibility() == View.VISIBLE) {
				message.isMoneyPay = false;
			}
			message.num = StringUtils.insertSymbolToStringList(getNumList(), ",");
			message.name_ = StringUtils.insertSymbolToStringList(getNameList(), ",");
			message.body_ = StringUtils.insertSymbolToStringList(getNameList(), ",");
			message.leaves = StringUtils.insertSymbolToStringList(getLeavesList(), "@");
			message.messageid = StringUtils.insertSymbolToStringList(getMessageidList(), ",");
			message.models = StringUtils.insertSymbolToStringList(getModelsList(), ",");
			message.payuse = config.payuse;
			message.out_trade_no = config.out_trade_no;
			message.reuserroleid = config.userroleid;
			if (config.address != null && !TextUtils.isEmpty(config.address.getMessageid())) {
				message.receivingid = config.address.getMessageid();
			} else {
				message.receivingid = null;
			}
			if (!TextUtils.isEmpty(config.diyList)) {
				message.diyimageids = config.diyList;
			}
			if (cb_setting_notice_classroom_checkbox.isChecked()) {
				message.useintegral = userIntegral.userIntegral + "";
			}
			if (isTaoBao) {
				message.payType = 1;
			} else {
				message.payType = 2;
			}
			message.price = getAllPrice(false);
			message.serviceprice = getAllPrice(true);
			if (config.orderList != null && config.orderList.size() > 0 && config.orderList.get(0).cakeModel != null) {
				message.cakeModelList = config.getCakeList();
			}
			if (!TextUtils.isEmpty(message.receivingid)) {
				if (message.serviceprice > 0) {
					payManager.pay(message);
				}
			} else {
				base.toast("请填写收货地址");
			}
		}
	}

	/**
	 * Each row-list builder walks adapter.getDatas() in order, so the i-th entries of the num,
	 * name, leaves, messageid and models strings describe the same row. A null list yields an
	 * empty result, and appending "" turns a null field into "null".
	 */
	public List<String> getNumList() {
		ArrayList<String> result = new ArrayList<String>();
		if (adapter.getDatas() != null) {
			for (int i = 0; i < adapter.getDatas().size(); i++) {
				PayOrder order = adapter.getDatas().get(i);
				result.add(order.buyNum + "");
			}
		}
		return result;
	}

	public List<String> getNameList() {
		ArrayList<String> result = new ArrayList<String>();
		if (adapter.getDatas() != null) {
			for (int i = 0; i < adapter.getDatas().size(); i++) {
				PayOrder order = adapter.getDatas().get(i);
				result.add(order.name + "");
			}
		}
		return result;
	}

	public List<String> getLeavesList() {
		ArrayList<String> result = new ArrayList<String>();
		if (adapter.getDatas() != null) {
			for (int i = 0; i < adapter.getDatas().size(); i++) {
				PayOrder order = adapter.getDatas().get(i);
				result.add(order.leaves + "");
			}
		}
		return result;
	}

	public List<String> getMessageidList() {
		ArrayList<String> result = new ArrayList<String>();
		if (adapter.getDatas() != null) {
			for (int i = 0; i < adapter.getDatas().size(); i++) {
				PayOrder order = adapter.getDatas().get(i);
				result.add(order.id + "");
			}
		}
		return result;
	}

	public List<String> getModelsList() {
		ArrayList<String> result = new ArrayList<String>();
		if (adapter.getDatas() != null) {
			for (int i = 0; i < adapter.getDatas().size(); i++) {
				PayOrder order = adapter.getDatas().get(i);
				result.add(order.models + "");
			}
		}
		return result;
	}

	/**
	 * Reuses one dialog instance; the back key can cancel it but touches outside it cannot.
	 */
	private void showProgressDialog() {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setMessage("正在领取中...");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
	}

	/**
	 * 显示领取成功提示弹框
	 */
	private void showGetSuccessDialog() {
		// Texts and the button are set in beforeUIShow. Confirming dismisses the dialog unless the
		// activity is finishing and then opens CakeHomeActivity.
		final PromptDialog promptDialog = new PromptDialog(this);
		promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {

				promptDialog.setTitleText(getString(R.string.warm_prompt));
				promptDialog.setMessageText(getString(R.string.dialog_message_get_success));
				promptDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {

					@Override
					public boolean rightClick(View view) {
						if (!isFinishing()) {
							promptDialog.dismiss();
						}
						Intent intent = new Intent(MallPayActivity.this, CakeHomeActivity.class);
						startActivity(intent);
						return false;
					}

				});
			}
		});
		promptDialog.show();
	}

	/**
	 * payuse "10" always leads to the DIY success page with the payway extra. Otherwise pay type 4
	 * either ends the claim flow or starts the photo upload with extDat as order code. The claim
	 * flow dismisses the spinner, calls refresh("get_cake_success") and shows the prompt. Other
	 * types toast, call clearActivity("pay"), open MyOrderActivity with type 1 and finish.
	 */
	@Override
	public void onPaySuccess(int paytype, String extDat) {
		if (!TextUtils.isEmpty(config.payuse) && config.payuse.equals("10")) {
			Intent intent = new Intent(getLocalContext(), GWDiyPaySuccessActivity.class);
			intent.putExtra("isalbum", true);
			intent.putExtra("payway", payway);// 判断是什么方式支付
			startActivity(intent);
		} else {
			if (paytype == 4) {
				if ("1".equals(iscake)) {
					if (pd != null) {

						pd.dismiss();
					}
					refresh("get_cake_success");
					showGetSuccessDialog();
				} else {
					doPhoto(config.paramsjson, extDat);
				}
			} else {
				base.toast("支付成功");
				clearActivity("pay");
				Intent intent = new Intent(getLocalContext(), MyOrderActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onPayFailure(int paytype, String extDat) {
		super.onPayFailure(paytype, extDat);
		// Only pay type 4 has the spinner to dismiss; the base class handling runs first.
		if (paytype == 4) {
			if (pd != null) {
				pd.dismiss();
			}
		}
	}

	/**
	 * Called with config.orderid, which is sent as "orderid"; a null id skips the request, and a
	 * failure only shows the server message.
	 */
	private void cancelOrderTask(final String ordercode) {
		if (ordercode != null) {
			loadDateFromNet("mallOrderCancelApp.action", new ParamsListener() {

				@Override
				public void onAddParamsListener(LinkedHashMap<String, String> params) {
					params.put("orderid", ordercode);
				}

				@Override
				public void onAddIntercalateListener(WebServiceParams intercalate) {
					intercalate.DialogMessage = "正在取消订单...";
				}
			}, new WebService.CallBack() {

				@Override
				public void success(JsonObject result) {
					base.toast("取消成功！");
					// RESULT_OK tells the caller that the order was
					// cancelled.
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void failure(String result) {
					base.toast(result);
				}

				@Override
				public void onDb(JsonObject result, WebService webService) {

				}
			});
		}
	}

	/**
	 * Packs json and ordercode into NetTaskParams for uploadGrowthDiaryApp.action and hands them
	 * to NetTaskService under "PARAMS". It then opens GWParentPaySuccessActivity and finishes
	 * without waiting for an upload result.
	 */
	public void doPhoto(final String json, final String ordercode) {
		NetTaskParams params = NetTaskParams.buildParams("uploadGrowthDiaryApp.action", "makephoto", new NetTaskParams.CallBack() {

			@Override
			public LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> params) {
				params.put("json", json);
				params.put("ordercode", ordercode);
				return params;
			}
		});
		Intent intents = new Intent(getLocalContext(), NetTaskService.class);
		intents.putExtra("PARAMS", params);
		startService(intents);
		Intent intent2 = new Intent(getLocalContext(), GWParentPaySuccessActivity.class);
		startActivity(intent2);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

}
