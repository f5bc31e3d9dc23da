/*
 * Shows an order screen with three swipeable fragment pages: awaiting payment, paid awaiting
 * shipment, and shipped. Above the pages sits a row of clickable tabs, each with an underline and
 * a red count badge. onCreate reads the intent extras (operatetype, num, type, title) before
 * initView. initView fills the badges from the passed NoReadNum, builds the fragment list,
 * attaches the adapter and selects the starting page. Tab clicks move the pager, and the page
 * listener keeps the underline in step. loadOrderList fetches an order page, passes the parsed
 * OrderEntity to a caller's callback, and then refreshes the badges from its counts.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.NoReadNum;
import com.torrelia.parent.kindergarten.model.entity.OrderEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.fragment.HavePayFragment;
import com.torrelia.parent.kindergarten.ui.fragment.HaveSendFragment;
import com.torrelia.parent.kindergarten.ui.fragment.WaitPayFragment;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyOrderActivity extends BaseTitleActivity implements View.OnClickListener{
	
	/**
	 * 待付款
	 */
	public  final static String TYPE_WAIT = "0";
	/**
	 * 待发货
	 */
	public  final static String TYPE_HAVEPAY = "1";
	/**
	 * 已发货
	 */
	public  final static String TYPE_HAVESEND = "2";
	
	private LinearLayout lin_1;
	private LinearLayout lin_2;
	private  LinearLayout lin_3;
	public  TextView view_with_redpoint_1;
	public TextView view_with_redpoint_2;
	public TextView view_with_redpoint_3;
	
	private View view_with_line_1;
	private View view_with_line_2;
	private View view_with_line_3;
	
	private CustomViewPager mCustomViewPager;
	private NoReadNum num;
	private WaitPayFragment mWaitPayFragment;
	private HavePayFragment mHavePayFragment;
	private HaveSendFragment mHaveSendFragment;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	/**
	 * Starting page index, read from the "type" extra with a default of 0. A non-zero value also
	 * makes onBack close several named activities before finishing.
	 */
	private int type;
	private List<Fragment> FragmentList = new ArrayList<Fragment>();
	/**
	 * Set to true when a started activity returns RESULT_OK. It is public and never cleared in
	 * this class, so whoever reads it must reset it.
	 */
	public boolean isWaitOrderRefresh = false;
	/**
	 * Stays empty if there is no intent, or becomes null if the extra is missing. isPhoto reads
	 * it, and loadOrderList sends it as a request parameter only when it is non-empty.
	 */
	private String operatetype = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			operatetype = intent.getStringExtra("operatetype");
		}
		registerActivityInfo("MyOrderActivity");
		// num is null when no "num" extra was passed, in which case initView leaves every badge as
		// the layout defines it.
		num = (NoReadNum)getIntent().getSerializableExtra("num");
		type = getIntent().getIntExtra("type", 0);
		// The layout must be inflated here, before initView, because initView looks up all its
		// views by id.
		initConetntView(R.layout.my_order_layout);
		setTitleShow(true, false);
		if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("title")))
			setTitleText(getIntent().getStringExtra("title"));
		else{
			setTitleText("我的订单");
   		}
		initView();
	}

	@Override
	public boolean onBack() {
		// A non-zero start type closes the listed activities by name and consumes the back press.
		// Type 0 falls through to the base behaviour.
		if(type != 0){
			clearActivity("pay");
			clearActivity("MallActivityApplyActivity");
			clearActivity("MallGoodCategoryActivity");
			clearActivity("MallPayActivity");
			clearActivity("MallCakeModelSelectActivity");
			clearActivity("MallShoppingCarActivity");
			finish();
			return true;
		}
		return super.onBack();
	}

	/***
	 * 初始化fragment
	 */
	@SuppressLint({ "NewApi", "CommitTransaction" }) private void initFragmetn(){
		// Clearing first keeps the list at exactly three entries if this is ever called again.
		FragmentList.clear();
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		
		mWaitPayFragment = new WaitPayFragment();
		mHavePayFragment = new HavePayFragment();
		mHaveSendFragment = new HaveSendFragment();
		
		// The order of the adds fixes the page indices: 0 is waiting payment, 1 is paid and 2 is
		// shipped. These match the TYPE_ constants and tabs lin_1 to lin_3.
		FragmentList.add(mWaitPayFragment);
		FragmentList.add(mHavePayFragment);
		FragmentList.add(mHaveSendFragment);
	}
	
	private void initView(){
		lin_1 = (LinearLayout)findViewById(R.id.lin_1);
		lin_2 = (LinearLayout)findViewById(R.id.lin_2);
		lin_3 = (LinearLayout)findViewById(R.id.lin_3);
		
		view_with_redpoint_1 = (TextView)findViewById(R.id.view_with_redpoint_1);
		view_with_redpoint_2 = (TextView)findViewById(R.id.view_with_redpoint_2);
		view_with_redpoint_3 = (TextView)findViewById(R.id.view_with_redpoint_3);
		
		view_with_line_1 = findViewById(R.id.view_with_line_1);
		view_with_line_2 = findViewById(R.id.view_with_line_2);
		view_with_line_3 = findViewById(R.id.view_with_line_3);
		
		mCustomViewPager = (CustomViewPager)findViewById(R.id.order_viewpager);
		
		lin_1.setOnClickListener(this);
		lin_2.setOnClickListener(this);
		lin_3.setOnClickListener(this);
		
		if(num!=null){
			// A badge is shown only for a non-empty count other than "0". For example, "2" shows
			// 2, while "" or "0" leaves the badge untouched.
			if(!TextUtils.isEmpty(num.notpaynum)&&!num.notpaynum.equals("0")){
				view_with_redpoint_1.setVisibility(View.VISIBLE);
				view_with_redpoint_1.setText(num.notpaynum);
			}
			if(!TextUtils.isEmpty(num.paynum)&&!num.paynum.equals("0")){
				view_with_redpoint_2.setVisibility(View.VISIBLE);
				view_with_redpoint_2.setText(num.paynum);
			}
			if(!TextUtils.isEmpty(num.delivergoodsnum)&&!num.delivergoodsnum.equals("0")){
				view_with_redpoint_3.setVisibility(View.VISIBLE);
				view_with_redpoint_3.setText(num.delivergoodsnum);
			}
		}
		// setLineSwitch counts tabs from 1, so page index 0 highlights underline 1.
		setLineSwitch(type + 1);
		// This must run before the adapter is built, because it sets mFragmentManager and fills
		// the FragmentList that the adapter reads.
		initFragmetn();
		mCustomViewPager.setAdapter(new OrderAdapter(mFragmentManager));
		mCustomViewPager.setCurrentItem(type);
		mCustomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Converts the 0-based page index to the 1-based tab number that setLineSwitch
				// expects.
				setLineSwitch(arg0 + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * 上一行颜色切换
	 * @param type  1待付款 2已付款 （待发货）  3已发货
	 */
	private void setLineSwitch(int type){
		// Paints the chosen underline orange and the other two white. Values outside 1 to 3 change
		// nothing.
		switch (type) {
		case 1:
			view_with_line_1.setBackgroundColor(0xFFFF6600);
			view_with_line_2.setBackgroundColor(0xFFFFFFFF);
			view_with_line_3.setBackgroundColor(0xFFFFFFFF);
			break;
		case 2:
			view_with_line_1.setBackgroundColor(0xFFFFFFFF);
			view_with_line_2.setBackgroundColor(0xFFFF6600);
			view_with_line_3.setBackgroundColor(0xFFFFFFFF);
			break;
		case 3:
			view_with_line_1.setBackgroundColor(0xFFFFFFFF);
			view_with_line_2.setBackgroundColor(0xFFFFFFFF);
			view_with_line_3.setBackgroundColor(0xFFFF6600);
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * @param type 1待付款 2已付款 （待发货）  3已发货
	 * @param num
	 */
	private void setNum(int type,int num){
		// A count of zero or less hides the badge. For example, (2, 5) shows "5" on the second
		// badge, and (2, 0) hides it.
		switch (type) {
		case 1:
			if(num>0){
				view_with_redpoint_1.setVisibility(View.VISIBLE);
				view_with_redpoint_1.setText(""+num);
			}else{
				view_with_redpoint_1.setVisibility(View.GONE);
			}
			break;
		case 2:
			if(num>0){
				view_with_redpoint_2.setVisibility(View.VISIBLE);
				view_with_redpoint_2.setText(""+num);
			}else{
				view_with_redpoint_2.setVisibility(View.GONE);
			}
			break;
		case 3:
			if(num>0){
				view_with_redpoint_3.setVisibility(View.VISIBLE);
				view_with_redpoint_3.setText(""+num);
			}else{
				view_with_redpoint_3.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Serves the prebuilt fragments in list order, so the page count is always the size of
	 * FragmentList.
	 */
	public class OrderAdapter extends FragmentPagerAdapter{

		public OrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return FragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return FragmentList.size();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each tab jumps to its page with a smooth scroll. The resulting onPageSelected call
		// updates the underline, so the click handler does not touch it.
		if (v.getId() == R.id.lin_1) {
			mCustomViewPager.setCurrentItem(0,true);
		}else if(v.getId() == R.id.lin_2){
			mCustomViewPager.setCurrentItem(1,true);
		}else if(v.getId() == R.id.lin_3){
			mCustomViewPager.setCurrentItem(2,true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK raises the refresh flag. The super call still runs for every result.
		if(resultCode==Activity.RESULT_OK){
			isWaitOrderRefresh = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public boolean isPhoto(){
		// Returns true only when operatetype is exactly "1"; null, empty or any other value gives
		// false.
		if(!TextUtils.isEmpty(operatetype)&&operatetype.equals("1")){
			return true;
		}
		return false;
	}
	
	/**
	 * Lets a caller of loadOrderList see the request settings and then receive the parsed
	 * response.
	 */
	public interface OrderCallBack {
		void onWebServiceParams(WebServiceParams webServiceParams);

		void onResult(OrderEntity orderEntity);
	}
	public void loadOrderList(final String type, final String sizetype,
			final String messageid,
			final OrderCallBack callBack) {
		// The first listener adds the query parameters and forwards the request settings to the
		// caller. The second listener handles the JSON reply.
		loadDateFromNet("mallOrderListApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("type", type);
				params.put("sizetype", sizetype);
				params.put("messageid", messageid);
				// operatetype is sent only when it is non-empty, so the server never receives a
				// blank value for it.
				if(!TextUtils.isEmpty(operatetype)){
					params.put("operatetype", operatetype);
				}
			}

			@Override
			public void onAddIntercalateListener(
					WebServiceParams intercalate) {
				if (callBack != null) {
					callBack.onWebServiceParams(intercalate);
				}
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// With no callback, the reply is neither parsed nor used to update the badges.
				if (callBack != null){
					OrderEntity orderEntity = GUtils.fromJson(
							result.toString(), OrderEntity.class);
					// The caller receives the entity before the null check below, so it may
					// receive null.
					callBack.onResult(orderEntity);
					if(orderEntity != null){
						// The first badge is refreshed only when the request type is "0". The paid
						// and shipped badges are refreshed on every non-null reply. For example,
						// payment "3" shows 3, and "0" hides the badge.
						if(!TextUtils.isEmpty(type)&&type.equals("0")){
							//数量为空或为0时不显示红点
							if(!TextUtils.isEmpty(orderEntity.payment)&&!"0".equals(orderEntity.payment)){
								view_with_redpoint_1.setVisibility(View.VISIBLE);
								view_with_redpoint_1.setText(orderEntity.payment);
							}else{
								view_with_redpoint_1.setVisibility(View.GONE);
								view_with_redpoint_1.setText(orderEntity.payment);
							}
						}
						if(!TextUtils.isEmpty(orderEntity.paymentbeen)&&!"0".equals(orderEntity.paymentbeen)){
							view_with_redpoint_2.setVisibility(View.VISIBLE);
							view_with_redpoint_2.setText(orderEntity.paymentbeen);
						}else{
							view_with_redpoint_2.setVisibility(View.GONE);
							view_with_redpoint_2.setText(orderEntity.paymentbeen);
						}
						if(!TextUtils.isEmpty(orderEntity.beenshipped)&&!"0".equals(orderEntity.beenshipped)){
							view_with_redpoint_3.setVisibility(View.VISIBLE);
							view_with_redpoint_3.setText(orderEntity.beenshipped);
						}else{
							view_with_redpoint_3.setVisibility(View.GONE);
							view_with_redpoint_3.setText(orderEntity.beenshipped);
						}
					}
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
}
