/*
 * Shows today's date and weekday, whether it is a school day or a holiday, and on school days the
 * items of the first week plan. One request to scheduleApp.action is made in onCreate. The whole
 * response is parsed into ScheduleEntity, its workrest string is copied into isInSchool, and
 * showView chooses which panels are visible. The global layout stays hidden until a successful
 * response reaches showView.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.ScheduleEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ScheduleAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 作息时间
 * 
 */
public class ScheduleActivity extends BaseTitleActivity {

	private LinearLayout schedule_global_layout, schedule_holiday_lin,
			schedule_plan_layout;
	private FrescoImageView schedule_image_textview;
	private TextView schedule_time_textview, schedule_calender_textview,
			schedule_all_textview, schedule_weekcontent_textview,
			schedule_holiday_click_textview;
	private NoScrollListView schedule_listview;

	private ScheduleAdapter adapter;

	private ScheduleEntity entity;
	/**
	 * Indexed with getDayOfWeek() - 1, so a day value of 1 picks 星期一 and 7 picks 星期天; the list
	 * starts on Monday.
	 */
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六", "星期天", };
	/**
	 * Empty list the adapter starts with; adapter.initData later receives the plan's item list.
	 */
	private List<ScheduleEntity.Item> data = new ArrayList<ScheduleEntity.Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 initConetntView(R.layout.schedule_activity);
		setTitleShow(true, false);
		setTitleText("作息时间");
		initView();
		loadData();

	}

	private void initView() {
		// The adapter is built and attached here, before loadData runs, so the list exists when
		// the response arrives.
		adapter = new ScheduleAdapter(this, data, R.layout.schedule_item);
		adapter.setType(1);
		schedule_time_textview = (TextView) findViewById(R.id.schedule_time_textview);
		schedule_calender_textview = (TextView) findViewById(R.id.schedule_calender_textview);
		schedule_listview = (NoScrollListView) findViewById(R.id.schedule_listview);
		schedule_all_textview = (TextView) findViewById(R.id.schedule_all_textview);
		schedule_weekcontent_textview = (TextView) findViewById(R.id.schedule_weekcontent_textview);
		schedule_image_textview = (FrescoImageView) findViewById(R.id.schedule_image_textview);

		schedule_global_layout = (LinearLayout) findViewById(R.id.schedule_global_layout);
		schedule_holiday_lin = (LinearLayout) findViewById(R.id.schedule_holiday_lin);
		schedule_plan_layout = (LinearLayout) findViewById(R.id.schedule_plan_layout);

		schedule_holiday_click_textview = (TextView) findViewById(R.id.schedule_holiday_click_textview);
		// Kept hidden so no half-filled schedule shows while the request is in flight or after it
		// fails.
		schedule_global_layout.setVisibility(View.GONE);
		schedule_listview.setAdapter(adapter);

		schedule_calender_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		schedule_all_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		schedule_holiday_click_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

	}

	private void loadData() {
		loadDateFromNet("scheduleApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
			}

		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				String workrest = GUtils.getString(result, "workrest");
				// The full response is parsed into the entity; workrest is read separately as a
				// string and copied in below.
				entity = GUtils.fromJson(result.toString(),ScheduleEntity.class);
				if (entity != null) {
					// "1" marks a school day, which showView checks for; any other value,
					// including a missing one, is treated as a holiday.
					entity.isInSchool = workrest;// 1 上学
					showView(entity);
				}
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {
				ScheduleActivity.this.base.toast(result);
			}
		});
	}

	private void showView(ScheduleEntity result) {
		// Builds the header text as the "yyyy-MM-dd" date, a space and the weekday name, for
		// example a date followed by " 星期三" when the day value is 3.
		result.time = CalendarUtil.getNowTime("yyyy-MM-dd") + " "
				+ WEEK[(CalendarUtil.getDayOfWeek() - 1)];
		if ("1".equals(result.isInSchool)) {// 上学日
			schedule_holiday_lin.setVisibility(View.GONE);
			schedule_time_textview.setText("今天 " + result.time + " 上学");

			// 第一个是一个对象
			if (result.info != null && result.info.size() > 0) {
				schedule_listview.setVisibility(View.VISIBLE);
				schedule_plan_layout.setVisibility(View.GONE);
				schedule_holiday_lin.setVisibility(View.GONE);
				schedule_global_layout.setVisibility(View.VISIBLE);
				ScheduleEntity.WeekPlan plan = result.info.get(0);
				// An empty or missing item list leaves whatever the adapter already held.
				if (plan.list != null && plan.list.size() > 0) {
					adapter.initData(plan.list);
				}
			}
		} else {
			// Holiday branch: hides the timetable and plan and shows the holiday panel with the
			// date header.
			schedule_time_textview.setText("今天 " + result.time + " 假期");
			schedule_listview.setVisibility(View.GONE);
			schedule_plan_layout.setVisibility(View.GONE);
			schedule_holiday_lin.setVisibility(View.VISIBLE);
			schedule_global_layout.setVisibility(View.VISIBLE);
		}

	}

}
