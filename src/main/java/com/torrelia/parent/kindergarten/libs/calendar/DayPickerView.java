/*
 * Sets up a plain ListView with no dividers, scroll bar or fading edge, and fills it only when
 * setController is called. Each call builds a new SimpleMonthAdapter on the given controller, so
 * any days picked before are dropped.
 */
package com.torrelia.parent.kindergarten.libs.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按月滚动的日历,第一行是本月。设置DatePickerController后才有内容。
 */
public class DayPickerView extends ListView {

	private DatePickerController mController;
	private SimpleMonthAdapter mAdapter;

	public DayPickerView(Context context) {
		super(context);
		init();
	}

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setDivider(null);
		setVerticalScrollBarEnabled(false);
		setFadingEdgeLength(0);
	}

	public void setController(DatePickerController datePickerController) {
		mController = datePickerController;
		mAdapter = new SimpleMonthAdapter(getContext(), datePickerController);
		setAdapter(mAdapter);
	}
}
