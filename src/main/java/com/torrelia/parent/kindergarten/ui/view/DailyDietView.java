/*
 * Lists a day's meal entries in a vertical column. setData copies the given list, sorts it by type
 * and rebuilds the children, reusing the previous column when a key made from the entries' fields
 * matches. Each row is inflated from daily_diet_layout: its icon is picked by type, an optional
 * image is shown from a URL, and tapping that image hands the URL to the CallBack.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.Timetables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DailyDietView extends LinearLayout {
	private View rootView;

	/**
	 * The view's own copy, so sorting never reorders the caller's list; getData returns this live
	 * list.
	 */
	private List<Timetables> data = new ArrayList<Timetables>();
	/**
	 * Holds at most one column: the last one built.
	 */
	private HashMap<String, View> cacheMap = new HashMap<String, View>();
	private CallBack callback;

	public DailyDietView(Context context) {
		super(context);
		init();

	}

	public DailyDietView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setData(List<Timetables> data) {
		this.data.clear();
		this.data.addAll(data);
		addData();
	}

	public List<Timetables> getData() {
		return data;
	}

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}

	private void init() {
		rootView = View.inflate(getContext(), R.layout.daily_diet_layout, null);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Builds one row per entry; each call inflates a new layout.
	 */
	private View getView(final Timetables table) {
		View child = View.inflate(getContext(), R.layout.daily_diet_layout,
				null);

		ImageView daily_diet_image = (ImageView) child
				.findViewById(R.id.daily_diet_image);
		FrescoImageView week_plan_icon = (FrescoImageView) child
				.findViewById(R.id.week_plan_icon);
		TextView week_plan_content = (TextView) child
				.findViewById(R.id.week_plan_content);
		LinearLayout layout = (LinearLayout) child
				.findViewById(R.id.ll_diet_view);

		// Types "2" and "4" share one drawable; any other type keeps the layout's default image.
		if (!TextUtils.isEmpty(table.type)) {
			if (table.type.equals("1")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_breakfest_icon);
			} else if (table.type.equals("2") || table.type.equals("4")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_add_icon_);
			} else if (table.type.equals("3")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_wucan_icon);
			} else if (table.type.equals("5")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_wancan_icon);
			}
		}

		// The image slot is hidden when there is no URL, so no tap target is shown.
		if (!TextUtils.isEmpty(table.image)) {// 判断路径
			week_plan_icon.setVisibility(View.VISIBLE);
			week_plan_icon.setImageUri(table.image);
		} else {
			week_plan_icon.setVisibility(View.GONE);
		}
		week_plan_content.setText(table.content);
		week_plan_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The callback is read at tap time, so setCallback also takes effect for rows
				// built before it.
				if (callback != null) {
					if (!TextUtils.isEmpty(table.image)) {// 判断路径
						callback.openImage(table.image);
					}
				}
			}
		});

		return child;
	}

	public interface CallBack {

		void openImage(String url);

	}

	private void addData() {
		removeAllViews();
		// Sorts the internal list in place, so getData then returns it in this order.
		Collections.sort(data, new SortByType());
		// The key joins type, image and content of each entry in sorted order; null fields join as
		// "null". Equal keys reuse the earlier view; only the most recently built entry is kept.
		String key = buildKey(data);
		// The cached column was removed from this parent by removeAllViews above, so adding it
		// again is allowed.
		if (cacheMap.containsKey(key)) {
			View v = cacheMap.get(key);
			addView(v);
		} else {
			View temp = buildView(data);
			cacheMap.clear();
			cacheMap.put(key, temp);
			addView(temp);
		}
	}

	private View buildView(List<Timetables> datas) {
		LinearLayout lin = new LinearLayout(getContext());
		lin.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < datas.size(); i++) {
			Timetables table = datas.get(i);
			lin.addView(getView(table));
		}
		return lin;
	}

	private String buildKey(List<Timetables> datas) {
		String key = "";
		for (Timetables data : datas) {
			key += data.type + data.image + data.content;
		}
		return key;
	}

	class SortByType implements Comparator<Timetables> {

		@Override
		public int compare(Timetables lhs, Timetables rhs) {

			// An entry with a null or empty type compares equal to everything. Types are compared
			// as strings: "3","1","5" sort to "1","3","5", and "10" would come before "2".
			if (lhs == null || TextUtils.isEmpty(lhs.type)) {
				return 0;
			}
			if (rhs == null || TextUtils.isEmpty(rhs.type)) {
				return 0;
			}
			return lhs.type.compareTo(rhs.type);
		}

	}
}
