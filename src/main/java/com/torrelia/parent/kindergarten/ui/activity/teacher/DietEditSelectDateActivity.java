/*
 * Lets a teacher pick a date before opening DietEditActivity to add a recipe. Tapping the date
 * text opens a picker limited to the range from today to Sunday of next week. The chosen date is
 * stored in selectdate as year-month-day and shown with its weekday. Next checks that a date is
 * shown, then starts DietEditActivity with the shown text, the raw date and the isopen flag.
 * onRefresh with tag "select_date" can also set the date.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 教师添加食谱前选择日期的界面，在此活动页面中进入DietEditActivity。
 * 
 */
public class DietEditSelectDateActivity extends BaseTitleActivity {
	private TextView tvSelectDate;
	private Button btnNext;
	/**
	 * Index 0 is Monday and 6 is Sunday. Weekday numbers from CalendarUtil.getWeekDay are used as
	 * 1-based indexes, and values outside 1..7 show the date without a weekday.
	 */
	private String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" };
	private String selectdate = "";
	private boolean isOpen;
	/**
	 * Becomes null if the intent lacks the extra; the comparisons below use "shortcut".equals, so
	 * null is handled.
	 */
	private String initParam = "";// 从快捷更新食谱过来的标识shortcut

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			isOpen = intent.getBooleanExtra("isopen", false);
			initParam = intent.getStringExtra("initParam");
			if ("shortcut".equals(initParam)) {
				// In shortcut mode the flag comes from the stored preference being "1", overriding
				// the "isopen" extra.
				isOpen = "1".equals(pre.getIsOpenProDiet());
			}
		}
		initConetntView(R.layout.diet_edit_select_date_layout);
		setTitleText("添加食谱");
		setTitleShow(true, false);
		initData();
		initView();
		initEvent();
	}

	private void initData() {
	}

	private void initView() {
		tvSelectDate = (TextView) findViewById(R.id.tv_select_date);
		btnNext = (Button) findViewById(R.id.btn_next);
	}

	private void initEvent() {
		tvSelectDate.setOnClickListener(clickListener);
		btnNext.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int vId = view.getId();
			if (vId == R.id.tv_select_date) {
				onYearMonthDayPicker();
			} else if (vId == R.id.btn_next) {
				if (checkData()) {
					jumpToEditDiet();
				}
			}

		}
	};

	private boolean checkData() {
		boolean result = true;
		// This local shadows the field; the check is on the displayed text, which is set only when
		// a date has been picked or refreshed.
		String selectdate = tvSelectDate.getText().toString();
		if (TextUtils.isEmpty(selectdate)) {
			result = false;
			base.toast("您还没有选择日期");
		}
		return result;
	}

	/**
	 * 跳转至食谱编辑页面
	 */
	private void jumpToEditDiet() {
		Intent dietEditIntent = new Intent(this, DietEditActivity.class);
		dietEditIntent.putExtra("showdate", tvSelectDate.getText().toString());
		dietEditIntent.putExtra("selectdate", selectdate);
		dietEditIntent.putExtra("isopen", isOpen);
		startActivity(dietEditIntent);
	}

	/**
	 * 日期选择器
	 * 
	 * 可选日期为今天至下周日
	 */
	public void onYearMonthDayPicker() {
		Calendar calendar = Calendar.getInstance();

		int startyear = calendar.get(Calendar.YEAR);
		int startmonth = calendar.get(Calendar.MONTH) + 1;
		int startday = calendar.get(Calendar.DAY_OF_MONTH);
		// Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. Subtracting 1 gives
		// Sunday as 0, which is then mapped to 7.
		int dayofweek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayofweek == 0) {
			dayofweek = 7;
		}
		// Sets the day to next week's Sunday. For example, on Wednesday the 10th, dayofweek is 3
		// and the day becomes 7-3+10+7=21. The default Calendar is lenient, so a day past the
		// month's end rolls into the next month.
		calendar.set(Calendar.DAY_OF_MONTH, 7 - dayofweek + startday + 7);

		int endyear = calendar.get(Calendar.YEAR);
		int endmonth = calendar.get(Calendar.MONTH) + 1;
		int endday = calendar.get(Calendar.DAY_OF_MONTH);

		int selectyear = startyear;
		int selectmonth = startmonth;
		int selectday = startday;

		// When a date was already chosen, the picker opens on it instead of today; the stored
		// string is parsed with CalendarUtil.strToDate.
		if (!TextUtils.isEmpty(selectdate)) {
			Date selectDate = CalendarUtil.strToDate(selectdate);
			calendar.setTime(selectDate);
			selectyear = calendar.get(Calendar.YEAR);
			selectmonth = calendar.get(Calendar.MONTH) + 1;
			selectday = calendar.get(Calendar.DAY_OF_MONTH);
		}
		final DatePicker picker = new DatePicker(this);
		picker.setTopPadding(10);
		picker.setRangeStart(startyear, startmonth, startday);
		picker.setRangeEnd(endyear, endmonth, endday);
		picker.setSelectedItem(selectyear, selectmonth, selectday);
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				// The picker's year, month and day strings are joined with "-", and this is the
				// same form that onRefresh and strToDate receive.
				String date = year + "-" + month + "-" + day;
				selectdate = date;
				int weedIndex = CalendarUtil.getWeekDay(date);
				if (weedIndex >= 1 && weedIndex <= WEEK.length) {
					tvSelectDate.setText(date + " " + WEEK[weedIndex - 1]);
				} else {
					tvSelectDate.setText(date);
				}
			}
		});
		// While the wheels turn, the picker title shows the date under them, combining the moved
		// wheel's value with the other two wheels' current values.
		picker.setOnWheelListener(new DatePicker.OnWheelListener() {
			@Override
			public void onYearWheeled(int index, String year) {
				String date = year + "-" + picker.getSelectedMonth() + "-"
						+ picker.getSelectedDay();
				int weedIndex = CalendarUtil.getWeekDay(date);
				if (weedIndex >= 1 && weedIndex <= WEEK.length) {
					picker.setTitleText(date + " " + WEEK[weedIndex - 1]);
				} else {
					picker.setTitleText(date);
				}
			}

			@Override
			public void onMonthWheeled(int index, String month) {
				String date = picker.getSelectedYear() + "-" + month + "-"
						+ picker.getSelectedDay();
				int weedIndex = CalendarUtil.getWeekDay(date);
				if (weedIndex >= 1 && weedIndex <= WEEK.length) {
					picker.setTitleText(date + " " + WEEK[weedIndex - 1]);
				} else {
					picker.setTitleText(date);
				}
			}

			@Override
			public void onDayWheeled(int index, String day) {
				String date = picker.getSelectedYear() + "-"
						+ picker.getSelectedMonth() + "-" + day;
				int weedIndex = CalendarUtil.getWeekDay(date);
				if (weedIndex >= 1 && weedIndex <= WEEK.length) {
					picker.setTitleText(date + " " + WEEK[weedIndex - 1]);
				} else {
					picker.setTitleText(date);
				}
			}
		});
		picker.show();
	}

	@Override
	public void onRefresh(String tag, Object object) {
		super.onRefresh(tag, object);
		// Another screen can push a date with this tag; only String payloads are accepted, and
		// they replace selectdate and the shown text.
		if ("select_date".equals(tag)) {
			if (object instanceof String) {
				selectdate = (String) object;
				int weedIndex = CalendarUtil.getWeekDay(selectdate);
				if (weedIndex >= 1 && weedIndex <= WEEK.length) {
					tvSelectDate.setText(selectdate + " "
							+ WEEK[weedIndex - 1]);
				} else {
					tvSelectDate.setText(selectdate);
				}
			}
		}

	}

}
