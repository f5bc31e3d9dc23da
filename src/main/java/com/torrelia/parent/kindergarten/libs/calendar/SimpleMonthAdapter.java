/*
 * Builds each month row on demand from the current month onward: a title, a weekday header and
 * seven-cell rows of day buttons. A position maps to a year and month by adding it to this month's
 * index. The count stops after December of the larger of the controller's maximum year and this
 * year. A tap goes through onDayClick to setSelectedDay, which keeps a one- or two-day range in
 * mSelectedDays, tells the controller, and redraws every row so the range is shaded.
 */
package com.torrelia.parent.kindergarten.libs.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历的月份列表:从本月起到getMaxYear()那年的12月,每行一个月。
 * 点一天即回调onDayOfMonthSelected(年, 月(0起), 日);先后点的两天组成一个区间,
 * 点第二天时回调onDateRangeSelected,再点则重新开始一个区间。
 */
public class SimpleMonthAdapter extends BaseAdapter {

	/**
	 * Column order starts on Sunday, matching the leading blanks counted from DAY_OF_WEEK minus
	 * SUNDAY in getView.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLOR_SELECTED = 0xFFFE5A72;
	private static final int COLOR_TODAY = 0xFFFE5A72;

	private final Context mContext;
	private final DatePickerController mController;
	/**
	 * Read only at construction, so the first row, the today highlight and the count all use the
	 * date when this adapter was made.
	 */
	private final Calendar mCalendar;
	private final CalendarDay mToday;
	private final SelectedDays<CalendarDay> mSelectedDays;

	public SimpleMonthAdapter(Context context, DatePickerController datePickerController) {
		mContext = context;
		mController = datePickerController;
		mCalendar = Calendar.getInstance();
		mToday = new CalendarDay(mCalendar);
		mSelectedDays = new SelectedDays<CalendarDay>();
	}

	/**
	 * A maximum year before this year still shows the rest of this year.
	 */
	@Override
	public int getCount() {
		int lastYear = Math.max(mController.getMaxYear(), mCalendar.get(Calendar.YEAR));
		// Example: made in March (month 2) with next year as the maximum gives (1 + 1) * 12 - 2 =
		// 22 rows, March this year through December next year.
		return (lastYear - mCalendar.get(Calendar.YEAR) + 1) * 12 - mCalendar.get(Calendar.MONTH);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int getYearAt(int position) {
		// With this month October (9), position 3 gives month (9 + 3) % 12 = 0, January, in year +
		// 12 / 12, the next year.
		return mCalendar.get(Calendar.YEAR) + (mCalendar.get(Calendar.MONTH) + position) / 12;
	}

	private int getMonthAt(int position) {
		return (mCalendar.get(Calendar.MONTH) + position) % 12;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view tree is built on each call, so each row's layout
		// always matches its own month.
		LinearLayout monthView = new LinearLayout(mContext);
		monthView.setOrientation(LinearLayout.VERTICAL);
		monthView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		final int year = getYearAt(position);
		final int month = getMonthAt(position);

		TextView title = new TextView(mContext);
		title.setText(year + "年" + (month + 1) + "月");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.BLACK);
		int pad = dp(10);
		title.setPadding(0, pad, 0, pad);
		monthView.addView(title);

		LinearLayout weekRow = newRow();
		for (String w : WEEK_DAYS) {
			TextView tv = newCell();
			tv.setText(w);
			tv.setTextColor(Color.GRAY);
			weekRow.addView(tv);
		}
		monthView.addView(weekRow);

		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so that only the year, the month and day 1 set the
		// date.
		c.clear();
		c.set(year, month, 1);
		// Blank cells fill the columns before day 1: a month that starts on Wednesday (4) gets 4 -
		// 1 = 3 blanks.
		int firstWeekDay = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = newRow();
		for (int i = 0; i < firstWeekDay; i++) {
			row.addView(newCell());
		}
		for (int day = 1; day <= days; day++) {
			final CalendarDay calendarDay = new CalendarDay(year, month, day);
			TextView tv = newCell();
			tv.setText(String.valueOf(day));
			// Selection takes precedence over the today highlight.
			if (isSelected(calendarDay)) {
				tv.setBackgroundColor(COLOR_SELECTED);
				tv.setTextColor(Color.WHITE);
			} else if (calendarDay.equals(mToday)) {
				tv.setTextColor(COLOR_TODAY);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				tv.setTextColor(Color.BLACK);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDayClick(calendarDay);
				}
			});
			row.addView(tv);
			// A full row of seven is added and a new one started; the last partial row is padded
			// with blanks so that its days line up under the header.
			if (row.getChildCount() == 7) {
				monthView.addView(row);
				row = newRow();
			}
		}
		if (row.getChildCount() > 0) {
			while (row.getChildCount() < 7) {
				row.addView(newCell());
			}
			monthView.addView(row);
		}
		return monthView;
	}

	private boolean isSelected(CalendarDay day) {
		CalendarDay first = mSelectedDays.getFirst();
		CalendarDay last = mSelectedDays.getLast();
		// No pick selects nothing, a single pick selects only that day, and a closed range selects
		// both ends and every day between them by compareTo.
		if (first == null) {
			return false;
		}
		if (last == null) {
			return day.equals(first);
		}
		return day.compareTo(first) >= 0 && day.compareTo(last) <= 0;
	}

	protected void onDayClick(CalendarDay calendarDay) {
		if (calendarDay == null) {
			return;
		}
		// The controller hears each single day before the range logic runs, so this call comes for
		// both the first and the second pick of a range.
		mController.onDayOfMonthSelected(calendarDay.year, calendarDay.month, calendarDay.day);
		setSelectedDay(calendarDay);
	}

	public void setSelectedDay(CalendarDay calendarDay) {
		// A range closes only while exactly one day is held; otherwise, including after a closed
		// range, this pick starts a new one-day selection and no range callback fires.
		if (mSelectedDays.getFirst() != null && mSelectedDays.getLast() == null) {
			// The second day closes the range, in date order.
			if (calendarDay.compareTo(mSelectedDays.getFirst()) < 0) {
				// Example: picking the 20th and then the 5th stores the 5th as first and the 20th
				// as last.
				mSelectedDays.setLast(mSelectedDays.getFirst());
				mSelectedDays.setFirst(calendarDay);
			} else {
				// Picking the same day twice lands here and gives a range whose two ends are
				// equal.
				mSelectedDays.setLast(calendarDay);
			}
			mController.onDateRangeSelected(mSelectedDays);
		} else {
			mSelectedDays.setFirst(calendarDay);
			mSelectedDays.setLast(null);
		}
		// Every row is rebuilt, since the range may span several months.
		notifyDataSetChanged();
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	private TextView newCell() {
		TextView tv = new TextView(mContext);
		// Width 0 with weight 1 splits each row into seven equal columns, each 40 dp high.
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, dp(40), 1));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	private int dp(int value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A day; month counts from 0 as in Calendar.
	 */
	public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
		private static final long serialVersionUID = 1L;

		public int year;
		public int month;
		public int day;

		public CalendarDay(Calendar calendar) {
			this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		@Override
		public int compareTo(CalendarDay o) {
			if (year != o.year) return year < o.year ? -1 : 1;
			if (month != o.month) return month < o.month ? -1 : 1;
			if (day != o.day) return day < o.day ? -1 : 1;
			return 0;
		}

		@Override
		public boolean equals(Object o) {
			// Equality follows compareTo, and equal days give equal hashCode values.
			return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
		}

		@Override
		public int hashCode() {
			return (year * 12 + month) * 31 + day;
		}
	}

	/**
	 * The first and last day of a picked range; last is null while only one day is picked.
	 */
	public static class SelectedDays<K> implements Serializable {
		private static final long serialVersionUID = 1L;

		private K first;
		private K last;

		public K getFirst() {
			return first;
		}

		public void setFirst(K first) {
			this.first = first;
		}

		public K getLast() {
			return last;
		}

		public void setLast(K last) {
			this.last = last;
		}
	}
}
