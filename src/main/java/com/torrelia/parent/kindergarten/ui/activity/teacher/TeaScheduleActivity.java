/*
 * Shows the teacher's schedule as a list under a header with today's date and weekday. On create
 * it loads schedule data from "scheduleApp.action", storing the entries in the inherited datas
 * list and then calling sendGetScheduleDataChangedBroadcast. dataChangeSuccess reloads the adapter
 * from datas when it receives "action_tea_schedule_data_changed". goToDataChange reloads the
 * schedule, or fetches the schedule content, depending on the action string. The title's right
 * button opens TeaScheduleEditAcitivity with the current datas.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.ScheduleContentEntity;
import com.torrelia.parent.kindergarten.model.entity.TeaScheduleEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaScheduleAdapter;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TeaScheduleActivity extends BaseTeaScheduleActivity implements
		IRefresh {

	/**
	 * Index 0 is Monday and index 6 is Sunday. The list is read at getDayOfWeek() - 1, which
	 * expects 1 for Monday through 7 for Sunday; for example, 3 picks "星期三".
	 */
	private static final String[] WEEK = {"星期一","星期二","星期三","星期四","星期五","星期六","星期天"}; 
	private ListView refreshListView;
	private TeaScheduleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.tea_schedule);
		setTitleShow(true, true);
		setTitleText("作息时间");
		setRightText("编辑");
		initData();
		initView();
		initEvent();
		//自己获取数据
		loadData();
	}

	/**
	 * 获取作息时间的信息
	 */
	private void loadData() {
		// The request sends no parameters of its own.
		loadDateFromNet("scheduleApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
			}
		},new WebService.CallBack() {
			
			@Override
			public void success(JsonObject result) {
				if (GUtils.getIsSuccess(result)) {
					String workrest = GUtils.getString(result, "workrest");
					JsonArray info = GUtils.getAsJsonArray(result, "info");
					if (info != null) {
						// Gson builds an ArrayList for a List type, which is what makes this cast
						// hold. The new list replaces datas, so the adapter keeps the old list
						// until adapter.initData(datas) is called.
						datas = (ArrayList<TeaScheduleEntity>) GUtils.gson().fromJson(info.toString(), new TypeToken<List<TeaScheduleEntity>>() {}.getType());
						if (datas != null) {
							for (int i = 0; i < datas.size(); i++) {
								TeaScheduleEntity entity = datas.get(i);
								if (entity != null) {
									// workrest is a single top-level field, copied into every
									// non-null entry so each item carries it.
									entity.workrest = workrest;
								}
							}
						}
						// The broadcast is sent only when "info" is present; a non-success status
						// or a failure leaves datas unchanged without any message.
						sendGetScheduleDataChangedBroadcast();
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
	 * 获取作息内容
	 */
	private void getScheduleContent() {
		loadDateFromNet("scheduleContentApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {

			}
		}, new WebService.CallBack() {
			
			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				GUtils.getString(result, "describe");
				// Success here is checked by comparing the status with the string "1". Any other
				// status shows a fixed failure toast.
				if ("1".equals(status)) {
					JsonArray info = GUtils.getAsJsonArray(result, "info");
					if (info != null) {
						// The parsed list replaces contentList before
						// sendSheduleContentDataChanged is called.
						contentList = (ArrayList<ScheduleContentEntity>) GUtils.gson().fromJson(info.toString(), new TypeToken<ArrayList<ScheduleContentEntity>>(){}.getType());
						sendSheduleContentDataChanged();
					}
				} else {
					base.toast("获取作息内容失败");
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

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		jumpToNext();
	}
	
	private void jumpToNext() {
		// The current datas list goes in as the Serializable "data" extra.
		Intent intent = new Intent(this, TeaScheduleEditAcitivity.class);
		intent.putExtra("data",datas);
		startActivity(intent);
	}
	
	/**
	 * The adapter is built over datas, so this must run before initView, which attaches the
	 * adapter to the list.
	 */
	private void initData() {
		if (datas == null) {
			datas = new ArrayList<TeaScheduleEntity>();
		}
		adapter = new TeaScheduleAdapter(this,datas, R.layout.tea_schedule_item);
	}

	private void initView() {
		View headerView = View.inflate(this, R.layout.tea_schedule_header, null);
		initHeaderView(headerView);
		refreshListView = (ListView) findViewById(R.id.tea_schedule_refreshview);
		// Uses a light grey divider 8dp high between schedule items.
		refreshListView.setDivider(new ColorDrawable(0xffeeeeee));
		refreshListView.setDividerHeight(Utils.dp2px(this, 8));
		// The header is added before setAdapter, which ListView requires on platform versions
		// before API 19.
		refreshListView.addHeaderView(headerView);
		refreshListView.setAdapter(adapter);
	}

	/**
	 * 设置headerview的布局
	 * 
	 * @param headerView
	 */
	private void initHeaderView(View headerView) {
		tvScheduleTime = (TextView) headerView.findViewById(R.id.tv_schedule_time);
		// This produces text of the form "今天 yyyy-MM-dd 星期X", with the weekday taken from WEEK.
		String date = "今天 " + CalendarUtil.getNowTime("yyyy-MM-dd")  + " " +  WEEK[CalendarUtil.getDayOfWeek() - 1];
		tvScheduleTime.setText(date);
		LinearLayout llCheck = (LinearLayout) headerView.findViewById(R.id.ll_school_schedule_check);
	}
	
	private TextView tvScheduleTime;

	private void initEvent() {

	}

	@Override
	public void onHeader() {

	}

	@Override
	public void onFooter() {

	}

	@Override
	public void onSilent() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onInit() {

	}

	@Override
	public void dataChangeSuccess(String action) {
		super.dataChangeSuccess(action);
		// Only this action pushes the current datas into the adapter; other actions are left to
		// the super class.
		if ("action_tea_schedule_data_changed".equals(action)) {
			if (adapter != null) {
				adapter.initData(datas);
			}
		}
	}
	
	@Override
	public void goToDataChange(String action) {
		super.goToDataChange(action);
		// "action_tea_get_schedule" refetches the list, and "action_tea_get_schedule_content"
		// fetches the schedule content.
		if ("action_tea_get_schedule".equals(action)) {
			loadData();
		} else if ("action_tea_get_schedule_content".equals(action)) {
			
			getScheduleContent();
		}
	}
	
}
