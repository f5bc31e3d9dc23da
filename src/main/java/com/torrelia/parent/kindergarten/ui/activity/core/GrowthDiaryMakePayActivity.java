/*
 * Runs the order screen for a printed growth-diary album. It lets the parent set the copy count, a
 * delivery address, an optional coupon and a points deduction, then submits the order and starts
 * payment. The base price comes from MyApplication's current model. showPrice turns the coupon and
 * points state into currentPrice, kept in cents, and currentIntegration. payResult reads those
 * fields, uploadPayInfo sends the order, and its success callback opens either the chosen payment
 * flow or PayResultActivity. The button, coupon and points callbacks must all call showPrice
 * again, so that the fields hold the current total before an order is sent.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.DBEntity.BitmapEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.MakePhotoEntity;
import com.torrelia.parent.kindergarten.model.entity.Address;
import com.torrelia.parent.kindergarten.model.entity.BabyAddressItem;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.pay.tpay.PayEntity;
import com.torrelia.parent.kindergarten.pay.tpay.PayService;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.service.WebService.CallBack;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Depends on BaseTitleActivity for loadDateFromNet, the base.toast helper and the
 * onPaySuccess/onPayFailure hooks that this class overrides.
 */
public class GrowthDiaryMakePayActivity extends BaseTitleActivity{
	
	private android.widget.TextView  pay_price,pay_img , pay_ok , delete;
	private android.widget.EditText  pay_edit;
	private RelativeLayout  rela_1;
	/**
	 * Payment channel chosen in the popup. It starts as TYPE_WEIXIN and is read by the success
	 * callbacks to pick which payment flow to start.
	 */
	private int payTypes=TYPE_WEIXIN;
	
	private TextView  make_photo_title ;
	private TextView make_photo_num_price;
	private TextView make_photo_num_text;//制作数量
	private TextView make_photo_num_reduce;//制作数量减
	private TextView make_photo_num_add;//制作数量加
	private RelativeLayout selected_rela;
	private TextView integration_money_show;
	private TextView baby_confir_order_ok;//积分选中的情况
	private View bg;
	private PopupWindow mPopupWindow;
	private EditText name;
	private EditText tel;
	private EditText details;
	private EditText code;
	private Address address;
	
	public static final int TYPE_ZHIFUBAO = 1;
	public static final int TYPE_WEIXIN = 2;
	public static final int TYPE_NO = 100;
	
	
	/**
	 * Number of copies ordered, never below 1, because the reduce button refuses to go under it.
	 */
	private int payNum = 1;
	private TextView make_photo_num_ok;
	private BabyAddressItem mBabyAddressItem;
	private String ordercode;
	private PayEntity payEntity;
	private boolean isintegralSelect = true;//是否选中积分抵扣
	private boolean isyouhuiSelect = false;//是否使用优惠码
	/**
	 * Amount still to pay, in cents. showPrice sets it to the base price times payNum times 100,
	 * minus the coupon and any points used, with a floor of 0.
	 */
	private float currentPrice = 0;
	/**
	 * Points that the next order will spend, one point per cent, as worked out by showPrice; it is
	 * 0 when points are switched off.
	 */
	private float currentIntegration = 0;
	
	private float integral;//剩余多少积分
	private String ratio;//多少积分抵一块钱
	
	
	/**
	 * Coupon value in yuan. A fixed-reduction coupon keeps the server value; a discount coupon is
	 * recomputed as (1 - types) × price × payNum.
	 */
	private float quanjuan = 0;
	/**
	 * -1 marks a fixed-reduction coupon, or no coupon. Any other value is the discount multiplier
	 * returned by the coupon check, such as 0.85.
	 */
	private float types = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must pass a BabyAddressItem under "address"; initView reads its fields into
		// the address inputs with no null check.
		mBabyAddressItem = (BabyAddressItem) getIntent().getSerializableExtra("address");
		initConetntView(R.layout.growth_make_pay_activity_lauout);
		setTitleShow(true,false);
		setTitleText("订单信息");
		initView();
		// The points balance loads in the background; its callback calls showPrice, so the totals
		// on screen pick up the points only once the reply arrives.
		getIntegral();
	}
	
	public void initView(){
		pay_price = (TextView)findViewById(R.id.pay_price);
		pay_img = (TextView)findViewById(R.id.pay_img);
		pay_ok = (TextView)findViewById(R.id.pay_ok);
		delete = (TextView)findViewById(R.id.delete);
		pay_edit = (EditText)findViewById(R.id.pay_edit);
		rela_1 = (RelativeLayout)findViewById(R.id.rela_1);
		
		ViewUtils.setEdgeWithView(this, pay_ok, 5, 0 ,
				"#f3090f", "#ff4d52", true);
		if(MyApplication.getInstance().getCurrentModel() != null){
			// Shows the plain total before any deduction, e.g. price 30.0 with one copy gives
			// "￥30.0".
			pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum);
		}
		make_photo_title = (TextView)findViewById(R.id.make_photo_title);
		make_photo_num_reduce = (TextView)findViewById(R.id.make_photo_num_reduce);
		make_photo_num_text = (TextView)findViewById(R.id.make_photo_num_text);
		make_photo_num_add = (TextView)findViewById(R.id.make_photo_num_add);
		integration_money_show = (TextView)findViewById(R.id.integration_money_show);
		baby_confir_order_ok = (TextView)findViewById(R.id.baby_confir_order_ok);
		selected_rela = (RelativeLayout)findViewById(R.id.selected_rela);
		bg = findViewById(R.id.gray_bg);
		name = (EditText)findViewById(R.id.baby_add_address_name);
		tel = (EditText)findViewById(R.id.baby_add_address_tel);
		details = (EditText)findViewById(R.id.baby_add_address_details);
		code =(EditText)findViewById(R.id.baby_add_address_code);
		name.setText(mBabyAddressItem.getName());
		tel.setText(mBabyAddressItem.getPhone());
		details.setText(mBabyAddressItem.getDetails());
		code.setText(mBabyAddressItem.getCode());
		make_photo_num_price = (TextView)findViewById(R.id.make_photo_num_price);
		make_photo_num_ok = (TextView)findViewById(R.id.make_photo_num_ok);
		pay_ok.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//验证优惠码
				if(!TextUtils.isEmpty(pay_edit.getText().toString())){
					// Only checks the coupon with the server; the deduction is applied later in
					// couponCode's success callback, if the code is valid.
					couponCode(MyApplication.getInstance().getCurrentModel().productid,
							pay_edit.getText().toString().trim());
				}
			}
		});
		delete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Turns the coupon off without clearing quanjuan or types; a later valid code
				// overwrites them.
				isyouhuiSelect = false;
				pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum);
				
				showPrice(isyouhuiSelect,isintegralSelect);
				rela_1.setVisibility(View.INVISIBLE);
			}
		});
		make_photo_num_ok.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// When deductions cover the whole price, the payment popup is skipped and the
				// order is sent with TYPE_NO, which sends paytype "4".
				if(currentPrice==0){
					if(checkDate()){
						payResult(TYPE_NO);
					}
				}else{
					if(checkDate()){
						showPay();
					}
				}
			}
		});
		if(MyApplication.getInstance().getCurrentModel() != null){
			make_photo_title.setText(MyApplication.getInstance().getCurrentModel().photoname);
			// Starting amount in cents with no deduction, e.g. 30.0 × 1 × 100 = 3000. It holds
			// until showPrice first runs.
			currentPrice = MyApplication.getInstance().getCurrentModel().price*payNum*100;
		}
		selected_rela.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Switches the points deduction on or off, swaps the check icon to match, then
				// recomputes the totals.
				if(isintegralSelect){
					isintegralSelect = false;
					baby_confir_order_ok.setBackgroundResource(R.drawable.baby_selecter_no);
					showPrice(isyouhuiSelect,isintegralSelect);
					//判断是否选中积分再计算价格
				}else{
					baby_confir_order_ok.setBackgroundResource(R.drawable.baby_selecter_ok);
					isintegralSelect = true;
					showPrice(isyouhuiSelect,isintegralSelect);
				}
			}
		});
		make_photo_num_reduce.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(payNum>1){
					payNum--;
					make_photo_num_text.setText(payNum+"本");
					//展示出来多少钱
					showPrice(isyouhuiSelect,isintegralSelect);
				}else{
					base.toast("至少购买一本！");
				}
			}
		});
		make_photo_num_add.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				payNum++;
				make_photo_num_text.setText(payNum+"本");
				showPrice(isyouhuiSelect,isintegralSelect);
			}
		});
	}
	
	/**
	 * 提交订单	--->进入支付流程
	 */
	public void payResult(int payType){
		// The amount is sent in yuan with two decimals, e.g. currentPrice 3800 becomes "38.00".
		DecimalFormat f = new DecimalFormat("#0.00");
		// Maps the channel to the server's paytype code: TYPE_WEIXIN sends "2", TYPE_ZHIFUBAO
		// sends "1", and any other value sends "4". The points sent are currentIntegration cut to
		// a whole number.
		if(payType == TYPE_WEIXIN){
			uploadPayInfo(MyApplication.getInstance().getCurrentModel().productid, payNum+"", "1", "2", ordercode, 
					MyApplication.getInstance().getCurrentModel().photoname, f.format(currentPrice/100), MyApplication.getInstance().getCurrentModel().photoname, "", mBabyAddressItem.getMessageid(), "1", (int)currentIntegration+"","0",pay_edit.getText().toString());	
		}else if(payType == TYPE_ZHIFUBAO){
			uploadPayInfo(MyApplication.getInstance().getCurrentModel().productid, payNum+"", "1", "1", ordercode, 
					MyApplication.getInstance().getCurrentModel().photoname, f.format(currentPrice/100), MyApplication.getInstance().getCurrentModel().photoname, "", mBabyAddressItem.getMessageid(), "1", (int)currentIntegration+"","0",pay_edit.getText().toString());	
		}else{
			uploadPayInfo(MyApplication.getInstance().getCurrentModel().productid, payNum+"", "1", "4", ordercode, 
					MyApplication.getInstance().getCurrentModel().photoname, f.format(currentPrice/100), MyApplication.getInstance().getCurrentModel().photoname, "", mBabyAddressItem.getMessageid(), "1", (int)currentIntegration+"","0",pay_edit.getText().toString());	
		}
		// Closes the channel popup if showPay opened one; on the zero-price path mPopupWindow may
		// still be null.
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 获取积分的方法
	 */
	public void getIntegral(){
		loadDateFromNet("userIntegralApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("sizetype", "1");
				params.put("messageid", "0");
			}

			@Override
			public void onAddIntercalateListener(
					WebServiceParams intercalate) {
				// Loads with no progress dialog, so the screen stays usable while the balance
				// arrives.
				intercalate.isShowDialog = false;
			}
		}, new CallBack() {

			@Override
			public void success(JsonObject result) {
				JsonObject pageObj = GUtils.getAsJsonObject(result, "info");
				// The balance is read from info.integral. An empty value leaves integral at its
				// last value, 0 at start, so no points can be deducted.
				String totalintegral = GUtils.getString(pageObj, "integral", "");
				if(!TextUtils.isEmpty(totalintegral)){
					integral = Float.parseFloat(totalintegral);
				}
				ratio = GUtils.getString(result, "ratio", "");
				showPrice(isyouhuiSelect,isintegralSelect);
			}
			
			@Override
			public void onDb(JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String msg) {
				base.toast(msg);
			}
		});
	}
	
	public void showPay(){
		// Builds a bottom-anchored popup with the two channel buttons and shows the gray overlay
		// behind it; the dismiss listener hides the overlay again.
		View v = View.inflate(this, R.layout.show_pay_layout,null);
		final TextView weixin_pay_textview = (TextView)v.findViewById(R.id.weixin_pay_textview);
		final TextView zhifubao_pay_textview = (TextView)v.findViewById(R.id.zhifubao_pay_textview);
		ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, new ViewUtils.PopWindowCallBack() {
			@Override
			public void showPop(PopupWindow pop) {
				pop.showAtLocation(GrowthDiaryMakePayActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				bg.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void handle(View inflaterView, PopupWindow pop) {
				// Kept so payResult can close the popup once a channel is picked.
				mPopupWindow = pop;
				mPopupWindow.setOnDismissListener(new OnDismissListener(){
					@Override
					public void onDismiss() {
						bg.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
		weixin_pay_textview.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// payTypes is set before the order is sent so that uploadPayInfo's success
				// callback starts the matching payment flow.
				payTypes=TYPE_WEIXIN;
				if(checkDate()){
					payResult(TYPE_WEIXIN);
				}
			}
		});
		zhifubao_pay_textview.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				payTypes=TYPE_ZHIFUBAO;
				if(checkDate()){
					payResult(TYPE_ZHIFUBAO);
				}
			}
		});
	}
	
	/**
	 * 提交订单信息
	 * @param messageid  商品id
	 * @param message_sum 数量
	 * @param isapp
	 * @param paytype
	 * @param out_trade_no
	 * @param subject
	 * @param total_fe
	 * @param body
	 * @param remark
	 * @param receivingid
	 * @param paypackage
	 * @param useintegral
	 * @param ismergeversion
	 * @param couponcode
	 */
	public void uploadPayInfo(final String messageid,final String message_sum,final String isapp,final String paytype,final String out_trade_no,final String subject,final String total_fe,final String body,final String remark,final String receivingid,final String paypackage,final String useintegral,final String ismergeversion,final String couponcode){
		loadDateFromNet("mallSettlementApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// The product id goes out under "messageids" and the remark under "leaves"; the
				// server's key names differ from this method's parameter names.
				params.put("messageids", messageid);
				params.put("message_sum", message_sum);
				params.put("isapp", isapp);
				params.put("paytype", paytype);
				params.put("payuse", "3");
				params.put("subject",subject);
				params.put("total_fe",total_fe);
				params.put("body", body);
				params.put("leaves", remark);
				params.put("models", "");
				// Before the first order ordercode is null, so out_trade_no is left out; after a
				// success the saved code is sent again on a retry.
				if(!TextUtils.isEmpty(out_trade_no)){
					params.put("out_trade_no", out_trade_no);
				}
				// A typed code is sent only while the coupon is marked applied, so a code that
				// failed the check or was removed is not sent.
				if(!TextUtils.isEmpty(couponcode) && isyouhuiSelect){
					params.put("couponcode", couponcode);
				}
				if(!TextUtils.isEmpty(receivingid)){
					params.put("receivingid", receivingid);
				}
				params.put("system", "android");
				params.put("paypackage", paypackage);
				params.put("useintegral", useintegral );
				params.put("ismergeversion", ismergeversion);
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在提交订单...";
			}
		}, new CallBack() {
			
			@Override
			public void success(JsonObject result) {
				// The order code from the server is kept here and on the current model for the
				// payment and upload calls that follow.
				ordercode = GUtils.getString(result, "out_trade_no", "");
				MyApplication.getInstance().getCurrentModel().ordercode = ordercode;
				DecimalFormat f = new DecimalFormat("#0.00");
				if(MyApplication.getInstance().getCurrentModel() == null){
					base.toast("提交订单失败，请重新操作！");
				}else{
					// Only a positive balance starts a payment. Otherwise the order is already
					// settled and the success result page opens at once.
					if(currentPrice>0){//说明有钱
						buildPayEntity(MyApplication.getInstance().getCurrentModel().photoname, 
								MyApplication.getInstance().getCurrentModel().photoname, 
								""+f.format(currentPrice/100), ordercode);
						switch (payTypes) {
						case TYPE_ZHIFUBAO:
							baoPay();
							break;
						case TYPE_WEIXIN:
							// For TYPE_WEIXIN the signed prepay fields come back under info. They
							// are passed to Utils.startWPay together with an extra string of order
							// code, model messageid and 9 joined by colons.
							JsonObject json = GUtils.getAsJsonObject(result, "info");
							String appid=GUtils.getString(json, "appid", "");
							String partnerid=GUtils.getString(json, "partnerid", "");
							String prepayid=GUtils.getString(json, "prepayid", "");
							String packages=GUtils.getString(json, "package", "");
							String noncestr=GUtils.getString(json, "noncestr", "");
							String timestamp=GUtils.getString(json, "timestamp", "");
							String sign=GUtils.getString(json, "sign", "");
							String exDate = ordercode+":"+MyApplication.getInstance().getCurrentModel().messageid+":9";
							Utils.startWPay(GrowthDiaryMakePayActivity.this,appid,noncestr,packages,partnerid,prepayid,timestamp,sign,exDate);
							break;
						default:
							break;
						}
					}else{
						payResultForActivity(1);
					}
				}
			}
			
			@Override
			public void onDb(JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String msg) {
				base.toast(msg);
				// A failed submission shows the server message and then opens the result page in
				// its failure state.
				payResultForActivity(0);
			}
		});
	}
	
	/**
	 * 跳转到支付结果页面
	 * @param tag
	 */
	public void payResultForActivity(int tag){
		Intent i = new Intent(this,PayResultActivity.class);
		// The "pay" extra is 1 for success and 0 for failure. This screen stays open under the
		// result page.
		i.putExtra("pay", tag);
		startActivity(i);
	}
	
	
	private boolean checkDate(){
		boolean isValid = false;
		String src_name = name.getText().toString();
		String src_tel = tel.getText().toString();
		String  src_details= details.getText().toString();
		String src_code = code.getText().toString();
		// Only the first missing field is reported: name, then phone, then detailed address. The
		// postal code is optional.
		if(TextUtils.isEmpty(src_name)){
			base.toast("收货姓名不可以为空！");
		}else if(TextUtils.isEmpty(src_tel)){
			base.toast("收货电话不可以为空！");
		}else if(TextUtils.isEmpty(src_details)){
			base.toast("详细地址不可以为空！");
		}else{
			address = new Address();
			address.name = src_name;
			address.tel = src_tel;
			address.details = src_details;
			address.postalcode = src_code;
			// The checked address is also stored in the static MyApplication.address, where other
			// screens can read it.
			MyApplication.address = address;
			isValid = true;
		}
		
		return isValid; 
	}
	
	
	public void uploadPhtotParams(){
		loadDateFromNet("uploadGrowthDiaryApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// Sends the album layout from getParamsJson together with the order code from the
				// earlier submission.
				params.put("json", getParamsJson());
				params.put("ordercode",ordercode);
			}
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在制作相册";
			}
		}, new CallBack() {
			@Override
			public void success(JsonObject result) {
				// Repeats the payment dispatch of uploadPayInfo, using whatever payEntity and
				// payTypes are set when the upload succeeds.
				if(currentPrice>0){//说明有钱
					switch (payTypes) {
					case TYPE_ZHIFUBAO:
						baoPay();
						break;
					case TYPE_WEIXIN:
						JsonObject json = GUtils.getAsJsonObject(result, "info");
						String appid=GUtils.getString(json, "appid", "");
						String partnerid=GUtils.getString(json, "partnerid", "");
						String prepayid=GUtils.getString(json, "prepayid", "");
						String packages=GUtils.getString(json, "package", "");
						String noncestr=GUtils.getString(json, "noncestr", "");
						String timestamp=GUtils.getString(json, "timestamp", "");
						String sign=GUtils.getString(json, "sign", "");
						String exDate = ordercode+":"+MyApplication.getInstance().getCurrentModel().messageid+":9";
						Utils.startWPay(GrowthDiaryMakePayActivity.this,appid,noncestr,packages,partnerid,prepayid,timestamp,sign,exDate);
						break;
					default:
						break;
					}
				}else{
					payResultForActivity(1);
				}
			}
			
			@Override
			public void onDb(JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String msg) {
				
			}
		});
	}
	
	public String getParamsJson(){
		JsonObject json = new JsonObject();
		// Produces {"album": name, "introduction": fixed text, "template": [...]}, with one
		// template entry for each MakePhotoEntity in MyApplication.uploadDadte, in list order.
		json.addProperty("album", MyApplication.getInstance().getCurrentModel().photoname);
		json.addProperty("introduction", "引言");
		JsonArray template = new JsonArray();
		for(int i=0;i<MyApplication.uploadDadte.size();i++){
			MakePhotoEntity entity = MyApplication.uploadDadte.get(i);
			List<BitmapEntity> bitmaplist = entity.photoList;//保存在数据库当中的对象
			JsonObject jsontemplate = new JsonObject();
			// If any photo on a page lacks a messageid, the whole page is sent with an empty image
			// array instead of a partial one.
			if(!isNull(bitmaplist)){
				JsonArray templateBitmap = new JsonArray();
				for(int j=0;j<bitmaplist.size();j++){
					BitmapEntity bitmapentity = bitmaplist.get(j);
					JsonObject jsonbitmapentity = new JsonObject();
					jsonbitmapentity.addProperty("messageid", bitmapentity.messageid);
					jsonbitmapentity.addProperty("rotate", bitmapentity.rotate);
					jsonbitmapentity.addProperty("xaxis", bitmapentity.xaxis);
					jsonbitmapentity.addProperty("yaxis", bitmapentity.yaxis);
					jsonbitmapentity.addProperty("width", bitmapentity.width);
					jsonbitmapentity.addProperty("height", bitmapentity.height);
					templateBitmap.add(jsonbitmapentity);
				}
				jsontemplate.add("image", templateBitmap);
			}else{
				jsontemplate.add("image", new JsonArray());
			}
			template.add(jsontemplate);
		}
		json.add("template", template);
		return json.toString();
	}
	
	/**
	 * Returns true as soon as one entry has an empty messageid. An empty list returns false.
	 */
	public boolean isNull(List<BitmapEntity> bitmaplist){
		boolean result = false;
		for(int i=0;i<bitmaplist.size();i++){
			if(TextUtils.isEmpty(bitmaplist.get(i).messageid)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	
	
	
	
	/**
	 * 根据是否选中优惠和积分计算价格
	 * @param isYouhui
	 * @param isIntegeral
	 */
	public void showPrice(boolean isYouhui,boolean isIntegeral){
		if(MyApplication.getInstance().getCurrentModel() != null){
			float youhui = 0;
			DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
			// All amounts here are in cents, and points count one per cent. For example, price
			// 30.0 with 2 copies gives 6000.
			float price = MyApplication.getInstance().getCurrentModel().price*payNum*100;
			pay_price.setText("￥"+format.format(price/100));
			
			float integeral =0;
			if(isYouhui){
				// A discount coupon is recomputed for the current copy count. With types 0.8,
				// price 30 and 2 copies: 0.2 × 30 × 2 = 12 yuan, so youhui = 1200 cents.
				if(types!=-1){//折扣按当前数量重新计算
					quanjuan = Float.parseFloat(format.format(1-types)) * MyApplication.getInstance().getCurrentModel().price*payNum;
				}
				youhui = quanjuan*100;
				if(types==-1){//说明是减
					pay_img.setText("￥"+quanjuan);
				}else{
					pay_img.setText(types+"折");
				}
				float tempprice = 0;
				// Points can only cover what the coupon leaves. With 6000 price, 1000 coupon and a
				// balance of 1200 points, tempprice is 5000 and 1200 points are used. If the
				// coupon covers everything, tempprice is 0 and no points are used.
				if(youhui>=price){
					tempprice=0;
				}else{
					tempprice = price - youhui;
				}
				if(integral>tempprice){
					integeral = tempprice;
				}else{
					integeral = integral;
				}
			}else{
				// With no coupon, points are capped at the full price, e.g. a balance of 8000
				// against 6000 uses 6000.
				if(integral>price){
					integeral = price;
				}else{
					integeral = integral;
				}
			}
			
			// The text offers the points amount even when points are switched off; only the
			// isIntegeral branch below actually deducts them.
			if(integeral>0){
				String src = "可用<font color='#ee4a4a'>"
						+(int)integeral +"</font>积分,可以抵扣<font color='#ee4a4a'>"
						+format.format(integeral/100)+"</font>元";
				integration_money_show.setText(Html.fromHtml(src));
			}else{
				integration_money_show.setText("您有拥有的积分："+integral);
			}
			//第一部分 优惠码 第二部分 积分
			float total = 0;
			// Reset first so that switching points off also stops them being sent with the order.
			currentIntegration = 0;
			if(isIntegeral){
				if(isYouhui){
					total = youhui + integeral;
				}else{
					total = integeral;
				}
				currentIntegration = integeral;
			}else{
				if(isYouhui){
					total = youhui;
				}else{
					total = 0;
				}
			}
			// Continuing the example with points on: total = 1000 + 1200 = 2200, so currentPrice =
			// 3800 and the label reads "38.00元". A total at or above the price gives 0.
			if(total>=price){
				currentPrice = 0;
				make_photo_num_price.setText(format.format(currentPrice/100)+"元");
			}else{
				currentPrice = price-total;
				make_photo_num_price.setText(format.format(currentPrice/100)+"元");
			}
		}
	}
	
	
	
	
	public void payAction(int paytype){
		// Does nothing when nothing is left to pay. Only TYPE_ZHIFUBAO builds a payment entity
		// here and starts payment.
		if(currentPrice>0){//说明还有钱支付
				switch (paytype) {
				case TYPE_WEIXIN:
					break;
				case TYPE_ZHIFUBAO:
					buildPayEntity(MyApplication.getInstance().getCurrentModel().photoname, 
							MyApplication.getInstance().getCurrentModel().photoname+"云相册", 
							""+currentPrice,
							ordercode);
					baoPay();
					break;
				case TYPE_NO:
					
					break;
				default:
					break;
				}
		}
	}
	
	/**
	 * 构建一个支付实体
	 * @param name
	 * @param body
	 * @param totalPrice
	 * @param trade_no
	 */
	private void buildPayEntity(String name,String body,
			String totalPrice,String trade_no
			){
		payEntity = new PayEntity(getLocalContext());
		payEntity.setSubject(name);
		// An empty body falls back to the subject.
		if(TextUtils.isEmpty(body)){
			payEntity.setBody(name);
		}else{
			payEntity.setBody(body);
		}
		payEntity.setOut_trade_no(trade_no);
		payEntity.setTotal_fee(totalPrice);
	}
	
	
	/**
	 * 开始支付宝支付
	 */
	private void baoPay(){
		// baoPay needs buildPayEntity to have run first; with no payEntity nothing happens.
		if(payEntity!=null){
			PayService serive = new PayService(payEntity,this,new PayService.CallBack() {
				
				@Override
				public void success(String message) {
					// Both ends of PayService open the result page, with 1 on success and 0 on
					// failure; the in-progress and check messages are only shown as toasts.
					payResultForActivity(1);
				}
				
				@Override
				public void paying(String message) {
					base.toast(message);
				}
				
				@Override
				public void failure(String message) {
					payResultForActivity(0);
				}
				
				@Override
				public void check(String message) {
					base.toast(message);
				}
			});
			serive.pay();
		}
	}
	
	
	public void couponCode(final String  productid,final String couponcode){
		loadDateFromNet("getCouponCodeApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("productid", productid);
				params.put("couponcode", couponcode);
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在验证优惠码...";
			}
		}, new CallBack() {
			
			@Override
			public void success(JsonObject result) {
				JsonArray info = GUtils.getAsJsonArray(result, "info");
				// Only the first element of info is read. A missing array leaves the coupon state
				// unchanged with no message.
				if(info!=null){
					JsonObject json = info.get(0).getAsJsonObject();
					String status = GUtils.getString(json, "status", "0");
					String describe = GUtils.getString(json, "describe", "");
					GUtils.getString(json, "couponcode", "");
					String price = GUtils.getString(json, "price", "");
					String type = GUtils.getString(json, "type", "");//类型
					if(status.equals("1")){
						if(!TextUtils.isEmpty(type)){
							// Type "1" is a fixed reduction: quanjuan takes the server price in
							// yuan and types goes back to -1.
							if(type.equals("1")){//减
								quanjuan = Float.parseFloat(price);
								types = -1;
								isyouhuiSelect = true;
								rela_1.setVisibility(View.VISIBLE);
								showPrice(isyouhuiSelect,isintegralSelect);
								// Runs after showPrice, so this unformatted total with "减"
								// appended replaces the label that showPrice just set.
								pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum+"减");
							}else if(type.equals("2")){//折扣
								DecimalFormat formater = new   DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
								// Type "2" is a discount: a server price of 0.85 gives types =
								// 0.85 and quanjuan = 0.15 × price × payNum. Both are rounded to
								// two decimals through the "#.##" format.
								quanjuan = Float.parseFloat(formater.format(1-Double.parseDouble(price))) * MyApplication.getInstance().getCurrentModel().price*payNum;
								isyouhuiSelect = true;
								rela_1.setVisibility(View.VISIBLE);
								types = Float.parseFloat(formater.format(Double.parseDouble(price)));
								showPrice(isyouhuiSelect,isintegralSelect);
								pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum);
							}
						}
					}else{
						// A code the server rejects clears the applied coupon, hides the coupon
						// row, restores the plain total and shows the server's describe text.
						isyouhuiSelect = false;
						rela_1.setVisibility(View.INVISIBLE);
						showPrice(isyouhuiSelect,isintegralSelect);
						pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum);
						base.toast(describe);
					}
				}
			}
			
			@Override
			public void onDb(JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String msg) {
				
			}
		});
	}
	
	@Override
	public void onPaySuccess(int paytype,String extDat){
		super.onPaySuccess(paytype, extDat);
		// 支付成功后操作
		payResultForActivity(1);
	}
	
	@Override
	public void onPayFailure(int paytype,String extDat) {
		super.onPayFailure(paytype, extDat);
		//支付失败后操作
		payResultForActivity(0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
