/*
 * Runs the sign-up and payment form for a paid event. It fills the screen from one of two intent
 * extras: an event detail with several sessions, or an existing order with one session. Which
 * extra is non-null decides every later branch. The price field and currentMallModel are shared by
 * the grid listener, the quantity listener and the payment code. On submit, checkData gates a
 * pay-type dialog; apply posts the sign-up, then starts PayService for type 1 or Utils.startWPay
 * for type 2, and ends on a success or failure screen.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.ActivityDetailEntity;
import com.torrelia.parent.kindergarten.model.entity.ActivityModelEntity;
import com.torrelia.parent.kindergarten.model.entity.ActivityRegisterMealTypeEntity;
import com.torrelia.parent.kindergarten.model.entity.MallModel;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.pay.tpay.PayEntity;
import com.torrelia.parent.kindergarten.pay.tpay.PayService;
import com.torrelia.parent.kindergarten.pay.wpay.WXPayEntity;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.ActivityRegisterFailActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ActivityRegisterSuccessActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.dialog.ActivityRegisterPayDialog;
import com.torrelia.parent.kindergarten.ui.view.AddAndSubView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.MallModelSelectGridView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 活动报名
 */
public class MallActivityApplyActivity extends BaseTitleActivity {

	private FrescoImageView mall_actives_apply_img;
	private TextView mall_actives_apply_name;
	
	private TextView mall_actives_apply_content;
	
	private EditText mall_actives_apply_contactname;
	private EditText mall_actives_apply_contacttel;
	private MallModelSelectGridView mall_actives_apply_modelselect;
	private AddAndSubView mall_actives_apply_num;
	private TextView mall_actives_apply_price;
	private TextView mall_actives_apply_ok;
	/**
	 * Event detail read from the "activity" extra; when non-null, every branch in this class uses
	 * it instead of mActivityModelEntity.
	 */
	private ActivityDetailEntity.ActivityDetailInfo activityDetailInfo;
	/**
	 * Session checked in the grid; it stays null in the order path, so quantity changes there are
	 * priced from modelprice instead.
	 */
	private MallModel currentMallModel;
	
	/**
	 * Existing order read from the "activitymodel" extra; used only when activityDetailInfo is
	 * null.
	 */
	private ActivityModelEntity mActivityModelEntity;
	/**
	 * Total to show and charge: unit price times quantity, kept at two decimals in the event path
	 * by a format-then-parse round trip.
	 */
	private float price;
	/**
	 * Trade number returned by a successful sign-up request, for either pay type.
	 */
	private String outTradeNo = "";
	private PayEntity payEntity;
	private WXPayEntity wxPayEntity;
	/**
	 * US symbols force '.' as the decimal separator, so Float.parseFloat can read the text back;
	 * e.g. 12.5 × 3 formats as "37.50" and parses to 37.5.
	 */
	private DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The else branch in initView reads the order extra whenever the event extra is null, so
		// one of the two extras must be present.
		mActivityModelEntity = (ActivityModelEntity) getIntent().getSerializableExtra("activitymodel");
		activityDetailInfo = (ActivityDetailEntity.ActivityDetailInfo) getIntent().getSerializableExtra("activity");
		initConetntView(R.layout.activity_mall_activity_apply);
		setTitleShow(true, false);
		setTitleText("活动报名");
		// initView seeds price from the event's base price; setUiData runs after it, so a checked
		// session's price replaces that seed.
		initView();
		setUiData();
		registerActivityInfo("MallActivityApplyActivity");
	}

	/**
	 * Fills the form from whichever extra is present, builds the session grid and ties session
	 * selection to the price.
	 */
	private void setUiData() {
		if (null != activityDetailInfo) {
			ResultUser user = getMyInfo();
			mall_actives_apply_img.setImageUri(activityDetailInfo.image);
			mall_actives_apply_name.setText(activityDetailInfo.title);
			// The header shows the first session's price when sessions exist, otherwise the
			// event's own price; a checked session overwrites it below with a formatted value.
			if (activityDetailInfo.activiemodels!=null&&activityDetailInfo.activiemodels.size()>0) {
				mall_actives_apply_content.setText("￥"+activityDetailInfo.activiemodels.get(0).price);
			}else {
				mall_actives_apply_content.setText("￥"+activityDetailInfo.price);
			}
			// Contact fields start from the logged-in user, with the stored user id placed in the
			// phone field; checkData later needs it to be 11 characters starting with "1".
			mall_actives_apply_contactname.setText(user.getName());
			mall_actives_apply_contacttel.setText(pre.getUser().getUserid());
			mall_actives_apply_modelselect.setTextList(buildMallModel(activityDetailInfo.activiemodels));
			// buildMallModel checks only index 0, so this is the first session whenever the list
			// is non-empty.
			currentMallModel = mall_actives_apply_modelselect.getCheckModel();
			if (currentMallModel != null) {
				mall_actives_apply_content.setText(format.format(Float.parseFloat(currentMallModel.price)));
				// The label starts at the unit price, while the price field already holds unit
				// price times the current quantity.
				mall_actives_apply_price.setText("￥"+currentMallModel.price);
				price = Float.parseFloat(format.format(Float.parseFloat(currentMallModel.price) * mall_actives_apply_num.getNum()));
			}
			mall_actives_apply_modelselect.setOnItemClickListener(new MallModelSelectGridView.OnItemClickListener() {

				@Override
				public void onItemClick(int position, MallModel model) {
					currentMallModel = model;
					// An empty num_limit leaves the quantity cap as it was.
					if(!TextUtils.isEmpty(currentMallModel.num_limit)){
						mall_actives_apply_num.setMaxNum(Integer.parseInt(currentMallModel.num_limit));
					}
					mall_actives_apply_content.setText(format.format(Float.parseFloat(currentMallModel.price)));
					// Uses the counter's current value, so switching sessions reprices without
					// touching the count; e.g. price "20" with quantity 2 gives 40.0.
					price = Float.parseFloat(format.format(Float.parseFloat(currentMallModel.price) * mall_actives_apply_num.getNum()));
					mall_actives_apply_price.setText("￥"+price);
				}
				
			});
		} else if(null!=mActivityModelEntity) {
			mall_actives_apply_img.setImageUri(mActivityModelEntity.activityimage);
			mall_actives_apply_name.setText(mActivityModelEntity.ordername);
			mall_actives_apply_content.setText("￥"+mActivityModelEntity.modelprice);
			mall_actives_apply_contactname.setText(mActivityModelEntity.applyname);
			mall_actives_apply_contacttel.setText(mActivityModelEntity.applytel);
			// The order path shows only its own session, prebuilt as checked, so getCheckModel
			// still supplies modelid for the request.
			mall_actives_apply_modelselect.setTextList(buildMallModel(mActivityModelEntity.modelname,mActivityModelEntity.modelid));
			mall_actives_apply_price.setText("￥"+mActivityModelEntity.modelprice);
		}
	}
	
	/**
	 * Wraps one session as a checked single-item list; price and num_limit stay unset, which is
	 * why this path never assigns currentMallModel.
	 */
	private List<MallModel> buildMallModel(String src,String modelid){
		List<MallModel> result = new ArrayList<MallModel>();
		MallModel mallModel = new MallModel();
		result.add(mallModel);
		mallModel.isChecked = true;
		mallModel.name = src;
		mallModel.id = modelid;
		return result;
	}
	
	/**
	 * Turns the event's sessions into grid entries, appending the remaining-places count to each
	 * name and checking only index 0; a null list gives an empty grid.
	 */
	private List<MallModel> buildMallModel(ArrayList<ActivityRegisterMealTypeEntity> activietimes){
		List<MallModel> result = new ArrayList<MallModel>();
		if(activietimes!=null){
			for (int i = 0; i < activietimes.size(); i++) {
				ActivityRegisterMealTypeEntity register = activietimes.get(i);
				MallModel model = new MallModel();
				model.isChecked = false;
				model.num_limit = register.num_limit;
				model.name = register.name+"(剩余"+register.num_limit+"人)";
				model.id = register.modelid;
				model.price = register.price;
				if (i == 0) {
					model.isChecked = true;
				} else {
					model.isChecked = false;
				}
				result.add(model);
			}
		}
		
		return result;
	}
	
	private void initView() {
		mall_actives_apply_img = (FrescoImageView) findViewById(R.id.mall_actives_apply_img);
		mall_actives_apply_name = (TextView) findViewById(R.id.mall_actives_apply_name);
		mall_actives_apply_content = (TextView) findViewById(R.id.mall_actives_apply_content);
		mall_actives_apply_contactname = (EditText) findViewById(R.id.mall_actives_apply_contactname);
		mall_actives_apply_contacttel = (EditText) findViewById(R.id.mall_actives_apply_contacttel);
		mall_actives_apply_modelselect = (MallModelSelectGridView) findViewById(R.id.mall_actives_apply_modelselect);
		mall_actives_apply_num = (AddAndSubView) findViewById(R.id.mall_actives_apply_num);
		mall_actives_apply_price = (TextView) findViewById(R.id.mall_actives_apply_price);
		mall_actives_apply_ok = (TextView) findViewById(R.id.mall_actives_apply_ok);
		ViewUtils.setEdgeWithView(getLocalContext(), mall_actives_apply_ok, Utils.dp2px(getLocalContext(), 0), 0,
				"#b93d04", "#ff5000", true);
		mall_actives_apply_num.setMinNum(1);
		// Each counter change reprices from the checked session in the event path, or from the
		// order's modelprice when no session object exists.
		mall_actives_apply_num.setASVChangeListener(new AddAndSubView.ASVChangeListener() {

			@Override
			public void onChange(int num) {
				if (currentMallModel!=null) {
					price = Float.parseFloat(format.format(Float.parseFloat(currentMallModel.price) * num));
					mall_actives_apply_price.setText("￥"+price);
				}else if(mActivityModelEntity!=null){
					// Here the price field holds unit price times quantity, and the label shows
					// that total. Assumes modelprice parses as a number.
					price = Float.parseFloat(mActivityModelEntity.modelprice)*num;
					mall_actives_apply_price.setText("￥"+price);
				}
			}
		});
		// Seed price taken before setUiData runs; in the event path it is replaced when a session
		// is checked.
		if(activityDetailInfo!=null){
			price = Float.parseFloat(activityDetailInfo.price) * mall_actives_apply_num.getNum();
			mall_actives_apply_price.setText("￥"+price);
		}else{
			// An empty modelprice leaves price at its default 0, which the type-1 payment branch
			// later refuses with a toast.
			if(!TextUtils.isEmpty(mActivityModelEntity.modelprice)){
				price = Float.parseFloat(mActivityModelEntity.modelprice) * mall_actives_apply_num.getNum();
				// The label shows the unit price here, not the product with the quantity.
				mall_actives_apply_price.setText("￥"+mActivityModelEntity.modelprice);
			}
		}
		mall_actives_apply_ok.setOnClickListener(clickListener);
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first failure: name, phone, full
	 * session, quantity, then a checked session.
	 */
	private boolean checkData() {
		boolean result = true;
		String name = mall_actives_apply_contactname.getText().toString().trim();
		String tel = mall_actives_apply_contacttel.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			result = false;
			base.toast("请填写联系人名字");
		} else if (TextUtils.isEmpty(tel)) {
			result = false;
			base.toast("请填写联系人电话");
		} else if (tel.length() != 11 || !tel.startsWith("1")) {
			result = false;
			base.toast("联系人电话格式不正确");
		} else if (null != currentMallModel && currentMallModel.num_limit.equals("0")) {
			result = false;
			base.toast("报名人数已经满");
		} else if (mall_actives_apply_num.getNum() <= 0) {
			result = false;
			base.toast("请选择报名数量");
		} else {
			MallModel model = mall_actives_apply_modelselect.getCheckModel();
			if (model == null) {
				result = false;
				base.toast("请选择场次");
			}
		}
		return result;
	}
	/**
	 * Returns the checked session's id, which is sent as modelid; apply calls it only after
	 * checkData has found a checked session.
	 */
	private String getActivityId(){
		MallModel model = mall_actives_apply_modelselect.getCheckModel();
		return model.id;
	}
	/**
	 * Validates again, then posts the sign-up with pay type "1" or "2". On status "1" it starts
	 * the matching payment with out_trade_no; any other status, or a transport failure, opens the
	 * failure screen.
	 */
	private void apply(final String paytype) {
		if (checkData()) {
			final String name = mall_actives_apply_contactname.getText().toString().trim();
			final String tel = mall_actives_apply_contacttel.getText().toString().trim();
			// Trimmed values are captured here so the request carries the same text that checkData
			// validated.
			final String number = mall_actives_apply_num.getNum() + "";
			loadDateFromNet("foundActivitySignApp.action", new ParamsListener() {

				@Override
				public void onAddParamsListener(LinkedHashMap<String, String> params) {
					params.put("paytype", paytype);
					params.put("type", "1");
					params.put("name", name);//联系人名字
					params.put("tel", tel);//联系人电话
					params.put("number", number);//报名人数
					if(activityDetailInfo!=null){
						params.put("activityid", activityDetailInfo.messageid);//活动id
						params.put("modelid", getActivityId());//场次id
					}else{
						params.put("activityid", mActivityModelEntity.activityid);//活动id
						params.put("modelid", getActivityId());//场次id
						// The order code is added only in the order path, and only when it is
						// non-null.
						if(mActivityModelEntity.ordercode!=null){
							params.put("ordercode", mActivityModelEntity.ordercode);
						}
					}
				}

				@Override
				public void onAddIntercalateListener(WebServiceParams intercalate) {

				}

			}, new WebService.CallBack() {

				@Override
				public void success(JsonObject result) {
					String status = GUtils.getString(result, "status");
					String describe = GUtils.getString(result, "describe");
					if ("1".equals(status)) {
						if ("1".equals(paytype)) {
							outTradeNo = GUtils.getString(result, "out_trade_no");
							// Type 1 charges the locally computed price field; a total of 0, e.g.
							// from an unset modelprice, stops here with a toast and no payment.
							if (price > 0) {
								if(activityDetailInfo!=null){
									buildPayEntity(activityDetailInfo.title, activityDetailInfo.title, price + "", outTradeNo);
								}else{
									buildPayEntity(mActivityModelEntity.ordername, mActivityModelEntity.ordername, price + "", outTradeNo);
								}
								baoPay();
							} else {
								base.toast("价格不能小于0");
							}
						} else if ("2".equals(paytype)) {
							outTradeNo = GUtils.getString(result, "out_trade_no");
							// Type 2 reads the signing fields from "info", each defaulting to an
							// empty string; a missing info object skips payment with no message.
							JsonObject info = GUtils.getAsJsonObject(result, "info");
							if (info != null) {
								String sign = GUtils.getString(info, "sign", "");
								String timestamp = GUtils.getString(info, "timestamp", "");
								String noncestr = GUtils.getString(info, "noncestr", "");
								String partnerid = GUtils.getString(info, "partnerid", "");
								String prepayid = GUtils.getString(info, "prepayid", "");
								String packagestr = GUtils.getString(info, "package", "");
								String appid = GUtils.getString(info, "appid", "");
								String exDate = "";
								if(activityDetailInfo!=null){
									// The extra data for the payment launcher is the trade number
									// and then the activity id, each followed by a colon.
									exDate = outTradeNo + ":" + activityDetailInfo.messageid + ":";
								}else{
									exDate = outTradeNo + ":" + mActivityModelEntity.activityid + ":";
								}
								wxPayEntity = new WXPayEntity();
								wxPayEntity.setSign(sign);
								wxPayEntity.setTimestamp(timestamp);
								wxPayEntity.setNoncestr(noncestr);
								wxPayEntity.setPartnerid(partnerid);
								wxPayEntity.setPrepayid(prepayid);
								wxPayEntity.setPackagestr(packagestr);
								wxPayEntity.setAppid(appid);
								Utils.startWPay(getLocalContext(), appid, noncestr, packagestr, partnerid, prepayid, timestamp, sign, exDate);

							}
						}
					} else {
						// A failure reported by the server shows its describe text on the failure
						// screen.
						jumpToApplyFail(describe);
					}
				}

				@Override
				public void onDb(JsonObject result, WebService webService) {

				}

				@Override
				public void failure(String result) {
					jumpToApplyFail(result);
				}
			});
		}
	}

	/**
	 * Builds the charge for PayService; the body falls back to the subject when empty, and the
	 * total is the price field as text, e.g. "37.5".
	 */
	private void buildPayEntity(String name, String body, String totalPrice, String trade_no) {
		payEntity = new PayEntity(this);
		payEntity.setSubject(name);
		if (TextUtils.isEmpty(body)) {
			payEntity.setBody(name);
		} else {
			payEntity.setBody(body);
		}
		payEntity.setOut_trade_no(trade_no);
		payEntity.setTotal_fee(totalPrice);
	}

	/**
	 * Runs only after buildPayEntity has run. Both outcomes go to sendPayResult with pay type 1,
	 * and a failure also shows a toast.
	 */
	private void baoPay() {
		if (null != payEntity) {
			PayService serive = new PayService(payEntity, this, new PayService.CallBack() {

				@Override
				public void success(String messag) {
					sendPayResult(1, true, "");
				}

				@Override
				public void paying(String message) {

				}

				@Override
				public void failure(String messag) {
					base.toast("支付失败");
					sendPayResult(1, false, "");
				}

				@Override
				public void check(String message) {
					base.toast(message);
				}
			});
			serive.pay();
		}
	}

	/**
	 * Both pay-result hooks ignore their arguments. Success forwards the form's contact text and
	 * quantity to the success screen, read without the trim used for the request.
	 */
	@Override
	public void onPaySuccess(int paytype, String extDat) {
		jumpToApplySuccess(mall_actives_apply_contactname.getText().toString(), mall_actives_apply_contacttel.getText().toString(),
				mall_actives_apply_num.getNum() + "");
	}

	@Override
	public void onPayFailure(int paytype, String extDat) {
		jumpToApplyFail("支付失败");
	}

	/**
	 * Fills the success screen with the event name, time, address and share URL from whichever
	 * extra is present, then finishes this screen.
	 */
	private void jumpToApplySuccess(String name, String tel, String number) {
		Intent intent = new Intent(getLocalContext(), ActivityRegisterSuccessActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("tel", tel);
		intent.putExtra("number", number);
		if(activityDetailInfo!=null){
			intent.putExtra("activityname", activityDetailInfo.title);
			intent.putExtra("time", activityDetailInfo.timedescribe);
			intent.putExtra("address", activityDetailInfo.address);
			intent.putExtra("url", activityDetailInfo.sharedurl);
		}else{
			intent.putExtra("activityname", mActivityModelEntity.ordername);
			intent.putExtra("time", mActivityModelEntity.activitytime);
			intent.putExtra("address", mActivityModelEntity.activityaddress);
			intent.putExtra("url", mActivityModelEntity.activityshareurl);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * The failure screen receives only the message; this form is finished, so its input is
	 * dropped.
	 */
	private void jumpToApplyFail(String message) {
		Intent intent = new Intent(getLocalContext(), ActivityRegisterFailActivity.class);
		intent.putExtra("message", message);
		startActivity(intent);
		finish();
	}

	/**
	 * Validates before the dialog, so the dialog opens only for input that passes checkData; the
	 * first choice maps to pay type "1", the second to "2".
	 */
	private void showPayWayDialog() {
		if (checkData()) {
			ActivityRegisterPayDialog dialog = new ActivityRegisterPayDialog(this);
			dialog.setClickListener(new ActivityRegisterPayDialog.DialogClickListener() {

				@Override
				public void alipay(View v) {
					apply("1");
				}

				@Override
				public void weixinPay(View v) {
					apply("2");
				}
			});
			dialog.show();
		}
	}

	/**
	 * Only the submit button is handled; clicks from any other id do nothing.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.mall_actives_apply_ok) {// 下单
				showPayWayDialog();
			}

		}
	};

}
