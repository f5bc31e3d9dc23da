/*
 * Builds popup pickers and small view helpers for Android activities. Most wheel pickers inflate
 * R.layout.wheel_view, add one or more WheelView columns to its lin_wheel container, and show the
 * PopupWindow at the bottom of the activity's content view. When the "complete" view is tapped,
 * they report the chosen items through a callback interface. The address picker keeps its
 * province, city and district indices in static fields shared by every call, so each call resets
 * them and only one address picker should be open at a time. The other helpers build a
 * pressed/normal rounded background, list drop-downs, a dialog, a shake animation, a byte-length
 * input filter and a leading image span.
 */
package com.torrelia.parent.kindergarten.utils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.db.City;
import com.torrelia.parent.kindergarten.db.District;
import com.torrelia.parent.kindergarten.db.Province;
import com.torrelia.parent.kindergarten.libs.wheel.OnWheelChangedListener;
import com.torrelia.parent.kindergarten.libs.wheel.WheelView;
import com.torrelia.parent.kindergarten.model.entity.GoodCategory;
import com.torrelia.parent.kindergarten.model.entity.GroupEntity;
import com.torrelia.parent.kindergarten.model.entity.WheelEntity;
import com.torrelia.parent.kindergarten.model.entity.WheelListEntitiy;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CategoryAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.MyWheelAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SpinnerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members. The address picker's selection state lives in the static fields
 * declared near the end of the class.
 */
public class ViewUtils {

	/**
	 * Shows a three-column province/city/district picker. The columns start from the first
	 * province and its first city. Listeners refill the lower columns when an upper column turns,
	 * and the complete handler joins the selected names into one string.
	 */
	public static void showAddressChoiceWindow(final Activity activity,
			String title, final List<Province> provinces,
			final AddressCallBack callBack) {
		// Resets the shared indices, because values left over from an earlier picker could point
		// past the end of this picker's lists.
		province_position = 0;
		city_position = 0;
		distrct_position = 0;
		// These empty defaults let an empty province list produce empty city and district columns
		// instead of null lists.
		List<City> cityList_entity = new ArrayList<City>();
		List<District> districtList_entity = new ArrayList<District>();
		List<String> cityList = new ArrayList<String>();
		List<String> districtList = new ArrayList<String>();

		View v = LayoutInflater.from(activity).inflate(R.layout.wheel_view,
				null);
		TextView mTitle = (TextView) v.findViewById(R.id.title);
		TextView complete = (TextView) v.findViewById(R.id.complete);
		mTitle.setText(title);

		final PopupWindow mPopWindow = new PopupWindow(v,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		// Without a background drawable, PopupWindow on older Android versions does not close on
		// outside touches or the back key.
		mPopWindow.setBackgroundDrawable(new ColorDrawable());

		final LinearLayout lin = (LinearLayout) v.findViewById(R.id.lin_wheel);
		// The three wheels are created here and filled by setAddressWheelParams further down,
		// after their listeners are attached.
		final WheelView mWheel_province = new WheelView(activity);
		final WheelView mWheel_city = new WheelView(activity);
		final WheelView mWheel_district = new WheelView(activity);

		complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StringBuffer buf = new StringBuffer();
				// Joins province, city and district names with no separator, e.g. "A", "B" and "C"
				// give "ABC". The selected city index must exist in the selected province's list;
				// a city with no district at the selected index adds no district name.
				buf.append(provinces.get(province_position).name);
				buf.append(provinces.get(province_position).city
						.get(city_position).name);
				List<District> districts = provinces.get(province_position).city
						.get(city_position).district;
				if (distrct_position < districts.size()) {
					buf.append(districts.get(distrct_position).name);
				}
				// With no callback the popup stays open after the tap, and only an outside touch
				// closes it.
				if (callBack != null) {
					callBack.onSelect(buf.toString());
					mPopWindow.dismiss();
				}
			}

		});

		mWheel_province.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				
				// Stores the index so the city listener and the complete handler can reach the
				// same province.
				province_position = newValue;

				MyWheelAdapter adapter = new MyWheelAdapter(activity);
				List<String> results1 = getListFromCityBaseAddress(provinces
						.get(newValue).city);
				// If the new province has no cities, the city column keeps its previous adapter.
				if (results1 != null && results1.size() > 0) {
					adapter.setList(results1);
					mWheel_city.setViewAdapter(adapter);
					mWheel_city.setCurrentItem(0);
				}

				MyWheelAdapter adapter2 = new MyWheelAdapter(activity);
				// Reads districts from city 0 of the new province, which matches the city column
				// being reset to row 0. The province must therefore hold at least one city.
				List<String> results2 = getListFromDistrictBaseAddress(provinces
						.get(newValue).city.get(0).district);
				if (results2 != null && results2.size() > 0) {
					adapter2.setList(results2);
					mWheel_district.setViewAdapter(adapter2);
					mWheel_district.setCurrentItem(0);
				}
			}
		});

		mWheel_city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				city_position = newValue;
				MyWheelAdapter adapter = new MyWheelAdapter(activity);
				// Depends on province_position already holding the current province, which the
				// province listener sets before it touches this column.
				List<String> results = getListFromDistrictBaseAddress(provinces
						.get(province_position).city.get(newValue).district);
				// An empty district list still replaces the adapter and leaves an empty column.
				// The complete handler's size check then leaves the district name out.
				adapter.setList(results);
				mWheel_district.setViewAdapter(adapter);
				if (results.size() > 0) {
					mWheel_district.setCurrentItem(0);
				}

			}
		});

		mWheel_district.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the index is kept; the name is looked up when complete is tapped.
				distrct_position = newValue;
			}
		});

		// Example: provinces [P0 with city C0 holding districts D0 and D1] start the columns as
		// [P0], [C0] and [D0, D1].
		List<String> provinceList = getListFromProvinceBaseAddress(provinces);

		if (provinceList.size() > 0) {
			cityList_entity = provinces.get(0).city;
			cityList = getListFromCityBaseAddress(provinces.get(0).city);
		}
		if (cityList.size() > 0) {
			// The first city's district list must be non-null, because only its size is checked.
			districtList_entity = cityList_entity.get(0).district;
			if (districtList_entity.size() > 0) {
				districtList = getListFromDistrictBaseAddress(districtList_entity);
			}
		}
		// Every column gets the same look and five visible rows, and only the data differs.
		setAddressWheelParams(mWheel_province, provinceList, activity);
		setAddressWheelParams(mWheel_city, cityList, activity);
		setAddressWheelParams(mWheel_district, districtList, activity);
		// The order of addView calls sets the left-to-right order of the columns.
		lin.addView(mWheel_province);
		lin.addView(mWheel_city);
		lin.addView(mWheel_district);

		// Anchoring to the content view with BOTTOM gravity and zero offsets puts the picker flush
		// with the bottom of the window. The activity's window must already be attached.
		View content = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mPopWindow.showAtLocation(content, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Maps each province to its name in the same order, so a wheel row index equals the list
	 * index. An empty list gives an empty result. The city and district versions below do the same
	 * for their own types.
	 */
	private static List<String> getListFromProvinceBaseAddress(
			List<Province> address) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < address.size(); i++) {
			result.add(address.get(i).name);
		}
		return result;
	}

	private static List<String> getListFromCityBaseAddress(List<City> address) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < address.size(); i++) {
			result.add(address.get(i).name);
		}
		return result;
	}

	private static List<String> getListFromDistrictBaseAddress(
			List<District> address) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < address.size(); i++) {
			result.add(address.get(i).name);
		}
		return result;
	}

	/**
	 * A weight of 1 on every column, with WRAP_CONTENT width, splits the leftover width of the row
	 * evenly among the three wheels.
	 */
	private static void setAddressWheelParams(WheelView mWheel, List<String> data,
			Context context) {
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params1.weight = 1;
		mWheel.setLayoutParams(params1);
		MyWheelAdapter mAdapter = new MyWheelAdapter(context);
		mAdapter.setList(data);
		mWheel.setViewAdapter(mAdapter);
		mWheel.setVisibleItems(5);
		mWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		mWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mWheel.setShadowColor(0xf0f0f0, 0xf0f0f0, 0xf0f0f0);

	}

	/**
	 * Returns group names in list order, so row i of the first column in showWheelViewPop stands
	 * for GroupEntityList.get(i).
	 */
	public static List<String> getStringList(List<GroupEntity> GroupEntityList) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < GroupEntityList.size(); i++) {
			result.add(GroupEntityList.get(i).name);
		}
		return result;
	}

	/*
	 * 显示wheelView的pop .
	 */
	public static void showWheelViewPop(final Activity activity, String title,
			final List<GroupEntity> GroupEntityList, final WhellCallBack callBack) {
		// Builds two linked columns: group names, and the children of the selected group. The
		// second column starts from the first group's children, so GroupEntityList must hold at
		// least one group with a child list.
		final List<WheelView> wheelList = new ArrayList<WheelView>();
		View v = LayoutInflater.from(activity).inflate(R.layout.wheel_view,
				null);
		final PopupWindow mPopWindow = new PopupWindow(v,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This picker is focusable and closes on outside touch, unlike the pickers below, which
		// turn both off.
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable());

		LinearLayout.LayoutParams params;
		LinearLayout lin = (LinearLayout) v.findViewById(R.id.lin_wheel);
		final WheelView mWheel1 = new WheelView(activity);
		final WheelView mWheel2 = new WheelView(activity);

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.weight = 1;

		mWheel1.setLayoutParams(params);
		MyWheelAdapter mAdapter1 = new MyWheelAdapter(activity);
		mAdapter1.setList(getStringList(GroupEntityList));

		mWheel1.setVisibleItems(5);
		mWheel1.setViewAdapter(mAdapter1);
		mWheel1.setWheelBackground(R.drawable.wheel_bg_holo);
		mWheel1.setWheelForeground(R.drawable.wheel_val_holo);
		mWheel1.setShadowColor(0xf0f0f0, 0xf0f0f0, 0xf0f0f0);

		// Replaces the child column with the newly selected group's children and resets it to row
		// 0, so the child index starts inside the new list.
		mWheel1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				MyWheelAdapter mAdapter = new MyWheelAdapter(activity);
				mAdapter.setList(GroupEntityList.get(newValue).child);
				mWheel2.setViewAdapter(mAdapter);
				mWheel2.setCurrentItem(0);
			}
		});

		wheelList.add(mWheel1);
		lin.addView(mWheel1);

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.weight = 1;

		mWheel2.setLayoutParams(params);

		MyWheelAdapter mAdapter2 = new MyWheelAdapter(activity);
		mAdapter2.setList(GroupEntityList.get(0).child);

		mWheel2.setVisibleItems(5);
		mWheel2.setViewAdapter(mAdapter2);
		mWheel2.setWheelBackground(R.drawable.wheel_bg_holo);
		mWheel2.setWheelForeground(R.drawable.wheel_val_holo);
		mWheel2.setShadowColor(0xf0f0f0, 0xf0f0f0, 0xf0f0f0);
		wheelList.add(mWheel2);
		lin.addView(mWheel2);

		TextView mTitle = (TextView) v.findViewById(R.id.title);
		TextView complete = (TextView) v.findViewById(R.id.complete);

		mTitle.setText(title);

		complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null && GroupEntityList != null) {
					List<WheelEntity> list = new ArrayList<WheelEntity>();
					WheelEntity entity1 = new WheelEntity();
					WheelEntity entity2 = new WheelEntity();

					// Reads the selection straight from the wheels, so this picker keeps no static
					// state and can coexist with the address picker.
					String parentSrc = GroupEntityList.get(
							mWheel1.getCurrentItem()).name;
					String childSrc = "";
					// A group with a null or empty child list reports an empty child text, though
					// entity2.position still takes wheel2's current item.
					if (GroupEntityList.get(mWheel1.getCurrentItem()).child != null
							&& mWheel2.getCurrentItem() < GroupEntityList.get(mWheel1.getCurrentItem()).child.size()) {
						childSrc = GroupEntityList.get(mWheel1.getCurrentItem()).child
								.get(mWheel2.getCurrentItem());
					}

					entity1.position = mWheel1.getCurrentItem();
					entity1.src = parentSrc;

					entity2.position = mWheel2.getCurrentItem();
					entity2.src = childSrc;

					list.add(entity1);
					list.add(entity2);

					if (list.size() > 0) {
						callBack.onSelected(list);
					}
				}
				// Dismisses even when there is no callback, unlike the address picker.
				mPopWindow.dismiss();
			}
		});

		View content = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mPopWindow.showAtLocation(content, Gravity.BOTTOM, 0, 0);

	}

	
	/**
	 * Creates a wheel over list and appends it to lin, with an optional bold label before it. The
	 * weight is the length of the first item, so columns with longer labels take more of the
	 * leftover width. For example, first items "abcd" and "ab" give weights 4 and 2. The list must
	 * hold at least one item.
	 */
	private static WheelView buildWheelView(
			List<String> list, Activity activity, LinearLayout lin,
			String nameTitle) {

		LinearLayout.LayoutParams params;
		WheelView mWheel = new WheelView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.weight = list.get(0).length();
		mWheel.setLayoutParams(params);
		MyWheelAdapter mAdapter = new MyWheelAdapter(activity);
		mAdapter.setList(list);
		mWheel.setVisibleItems(5);
		mWheel.setViewAdapter(mAdapter);
		mWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		mWheel.setWheelForeground(R.drawable.wheel_val_holo);
		mWheel.setShadowColor(0xf0f0f0, 0xf0f0f0, 0xf0f0f0);

		// The label is added before the wheel, so it sits to the wheel's left in the row.
		if (!TextUtils.isEmpty(nameTitle)) {
			TextView name = new TextView(activity);
			LinearLayout.LayoutParams paramsname = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsname.gravity = Gravity.CENTER_VERTICAL;
			paramsname.rightMargin = Utils.dp2px(activity, 5);
			paramsname.leftMargin = Utils.dp2px(activity, 5);
			name.setLayoutParams(paramsname);
			name.setTextColor(Color.BLACK);
			name.setTextSize(20.0f);
			name.setText(nameTitle);
			name.getPaint().setFakeBoldText(true);
			lin.addView(name);
		}
		lin.addView(mWheel);
		return mWheel;
	}

	/**
	 * Two linked columns: entry names, and the list of the selected entry. Returns null for a null
	 * or empty input, and otherwise returns the shown window. Outside touches do not dismiss this
	 * popup, so besides the complete button only a caller holding the returned window can close
	 * it.
	 */
	public static PopupWindow showWheelViewPopWithAssociation(
			final Activity activity, String title,
			final List<WheelListEntitiy> date,
			final WhellCallBack callBack) {
		if (date == null || date.size() == 0) {
			return null;
		}
		final List<WheelView> wheelList = new ArrayList<WheelView>();
		// A single result list is captured by the click handler and filled on each tap of
		// complete.
		final List<WheelEntity> result = new ArrayList<WheelEntity>();
		View v = LayoutInflater.from(activity).inflate(R.layout.wheel_view,
				null);
		final PopupWindow mPopWindow = new PopupWindow(v,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopWindow.setFocusable(false);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new ColorDrawable());

		LinearLayout lin = (LinearLayout) v.findViewById(R.id.lin_wheel);

		List<String> w1_List = new ArrayList<String>();
		List<String> w2_List = new ArrayList<String>();

		for (int i = 0; i < date.size(); i++) {
			WheelListEntitiy entity = date.get(i);
			w1_List.add(entity.name);
		}
		// buildWheelView reads item 0 of each list, so the first entry's list must be non-empty
		// here.
		w2_List = date.get(0).list;

		// A null title means buildWheelView adds no label views.
		final WheelView wheel1 = buildWheelView(w1_List, activity,lin,null);
		final WheelView wheel2 = buildWheelView(w2_List, activity,lin,null);

		wheelList.add(wheel1);
		wheelList.add(wheel2);

		wheel1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				MyWheelAdapter adapter = new MyWheelAdapter(activity);
				List<String> resultList = date.get(newValue).list;
				// If the newly selected group has a null or empty list, wheel2 is given an empty
				// list.
				if (resultList != null && resultList.size() > 0) {
					adapter.setList(resultList);
					wheel2.setViewAdapter(adapter);
					wheel2.setCurrentItem(0);
				} else {
					adapter.setList(new ArrayList<String>());
					wheel2.setViewAdapter(adapter);
				}
			}
		});

		TextView mTitle = (TextView) v.findViewById(R.id.title);
		TextView complete = (TextView) v.findViewById(R.id.complete);
		mTitle.setText(title);

		complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// date is non-null here because of the early return at the top. The callback may
				// still be null, in which case nothing is reported but the popup is still
				// dismissed.
				if (callBack != null && date != null) {
					WheelEntity entity = new WheelEntity();
					entity.position = wheel1.getCurrentItem();
					// The first column's row index doubles as the index into date, because the
					// names were added in date order.
					entity.src = date.get(entity.position).name;
					result.add(entity);

					WheelEntity entity2 = new WheelEntity();
					entity2.position = wheel2.getCurrentItem();
					List<String> childList = date.get(entity.position).list;
					entity2.src = (childList != null && entity2.position < childList.size())
							? childList.get(entity2.position) : "";
					result.add(entity2);
					if (result.size() > 0) {
						callBack.onSelected(result);
					}
				}
				mPopWindow.dismiss();
			}
		});
		View content = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mPopWindow.showAtLocation(content, Gravity.BOTTOM, 0, 0);
		return mPopWindow;

	}

	/**
	 * Builds independent columns, one per entry that has a non-empty list, each with an optional
	 * name label. Entries with null or empty lists are skipped both here and in the click handler,
	 * so the w-th wheel always matches the w-th non-empty entry. For example, [A:[x,y], B:[],
	 * C:[z]] gives wheel 0 for A and wheel 1 for C. date must be non-null, because the loop below
	 * reads its size.
	 */
	public static void ShowWheelViewPopWithNoAssociation(final Activity activity, String title,
			final List<WheelListEntitiy> date,WhellCallBack callBack) {

		final List<WheelView> wheelList = new ArrayList<WheelView>();
		final List<WheelEntity> result = new ArrayList<WheelEntity>();

		View v = LayoutInflater.from(activity).inflate(R.layout.wheel_view,
				null);
		final PopupWindow mPopWindow = new PopupWindow(v,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopWindow.setFocusable(false);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new ColorDrawable());

		LinearLayout.LayoutParams params;
		LinearLayout lin = (LinearLayout) v.findViewById(R.id.lin_wheel);

		for (int i = 0; i < date.size(); i++) {
			WheelListEntitiy entity = date.get(i);
			List<String> list = entity.list;

			if (list == null || list.size() <= 0) {
				continue;
			}
			WheelView mWheel = new WheelView(activity);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			// Same weighting as buildWheelView: the column's share of leftover width follows the
			// length of its first item.
			params.weight =list.get(0).length();
			
			
			mWheel.setLayoutParams(params);
			MyWheelAdapter mAdapter = new MyWheelAdapter(activity);
			mAdapter.setList(list);
			mWheel.setVisibleItems(5);
			mWheel.setViewAdapter(mAdapter);
			mWheel.setWheelBackground(R.drawable.wheel_bg_holo);
			mWheel.setWheelForeground(R.drawable.wheel_val_holo);
			mWheel.setShadowColor(0xf0f0f0, 0xf0f0f0, 0xf0f0f0);

			wheelList.add(mWheel);
			if (!TextUtils.isEmpty(entity.name)) {

				TextView name = new TextView(activity);
				LinearLayout.LayoutParams paramsname = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsname.gravity = Gravity.CENTER_VERTICAL;
				paramsname.rightMargin = Utils.dp2px(activity, 5);
				paramsname.leftMargin = Utils.dp2px(activity, 5);
				name.setLayoutParams(paramsname);
				name.setTextColor(Color.BLACK);
				name.setTextSize(20.0f);
				name.setText(entity.name);
				name.getPaint().setFakeBoldText(true);

				lin.addView(name);
			}
			lin.addView(mWheel);
		}

		TextView mTitle = (TextView) v.findViewById(R.id.title);
		TextView complete = (TextView) v.findViewById(R.id.complete);
		mTitle.setText(title);
		complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null && date != null) {
					// w advances only for entries that produced a wheel. This keeps the wheel
					// index in step with the skipped entries.
					int w = 0;
					for (int i = 0; i < date.size(); i++) {
						if (date.get(i).list == null || date.get(i).list.size() <= 0) {
							continue;
						}
						if (wheelList.size() > w) {
							WheelView wheel = wheelList.get(w++);
							WheelEntity entity = new WheelEntity();
							entity.position = wheel.getCurrentItem();
							entity.src = date.get(i).list
									.get(entity.position);
							result.add(entity);
						}
					}
					if (result.size() > 0) {
						callBack.onSelected(result);
					}
				}
				mPopWindow.dismiss();
			}
		});

		View content = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mPopWindow.showAtLocation(content, Gravity.BOTTOM, 0, 0);
	}
	/*
	 * 显示wheelView的pop .
	 */
	public static PopupWindow ShowWheelViewPop(final Activity activity, String title,
			final List<List<String>> date,WhellCallBack callBack) {

		// Works like ShowWheelViewPopWithNoAssociation, but each column is a bare string list with
		// no label. It returns the shown window so the caller can dismiss it, since outside
		// touches do not.
		final List<WheelView> wheelList = new ArrayList<WheelView>();
		final List<WheelEntity> result = new ArrayList<WheelEntity>();

		View v = LayoutInflater.from(activity).inflate(R.layout.wheel_view,
				null);
		final PopupWindow mPopWindow = new PopupWindow(v,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopWindow.setFocusable(false);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new ColorDrawable());

		LinearLayout.LayoutParams params;
		LinearLayout lin = (LinearLayout) v.findViewById(R.id.lin_wheel);

		for (int i = 0; i < date.size(); i++) {
			List<String> list = date.get(i);
			if (list == null || list.size() <= 0) {
				continue;
			}
			WheelView mWheel = new WheelView(activity);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			
			params.weight =list.get(0).length();
			
			mWheel.setLayoutParams(params);
			MyWheelAdapter mAdapter = new MyWheelAdapter(activity);
			mAdapter.setList(list);
			mWheel.setVisibleItems(5);
			mWheel.setViewAdapter(mAdapter);
			mWheel.setWheelBackground(R.drawable.wheel_bg_holo);
			mWheel.setWheelForeground(R.drawable.wheel_val_holo);
			mWheel.setShadowColor(0xf0f0f0, 0xf0f0f0, 0xf0f0f0);

			wheelList.add(mWheel);
			lin.addView(mWheel);
		}

		TextView mTitle = (TextView) v.findViewById(R.id.title);
		TextView complete = (TextView) v.findViewById(R.id.complete);
		mTitle.setText(title);
		complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null && date != null) {
					int w = 0;
					for (int i = 0; i < date.size(); i++) {
						// This skip rule must match the build loop exactly, or wheels would be
						// paired with the wrong lists.
						if (date.get(i) == null || date.get(i).size() <= 0) {
							continue;
						}
						if (wheelList.size() > w) {
							WheelView wheel = wheelList.get(w++);
							WheelEntity entity = new WheelEntity();
							entity.position = wheel.getCurrentItem();
							entity.src = date.get(i)
									.get(entity.position);
							result.add(entity);
						}
					}
					if (result.size() > 0) {
						callBack.onSelected(result);
					}
				}
				mPopWindow.dismiss();
			}
		});

		View content = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mPopWindow.showAtLocation(content, Gravity.BOTTOM, 0, 0);
		return mPopWindow;
	}

	
	/*
	 * 设置带边框．有颜色的控件．
	 */
	public static void setEdgeWithView(Context Context, View v, float conners,
			float strokeWidth, String pressedColor, String noPressedColor,
			boolean isSolid) {
		// Builds a state background with a rounded outline, or a rounded solid fill when isSolid
		// is set. Pressed, focused and selected states use pressedColor, and all other states use
		// noPressedColor. Both colors go through Color.parseColor, which throws
		// IllegalArgumentException on a string it cannot parse.
		float radius = Utils.dp2px(Context, conners);
		float stroke = Utils.dp2px(Context, strokeWidth);

		// RoundRectShape takes an x and a y radius for each of the four corners, giving eight
		// values.
		float[] outerRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		// The inner corners shrink by the stroke width so the ring stays the same thickness around
		// curves. For example, a 12px radius with a 2px stroke gives 10px inner corners.
		float[] innerRadii = new float[] { radius - stroke, radius - stroke, radius - stroke, radius - stroke, radius - stroke,
				radius - stroke, radius - stroke, radius - stroke };
		// The RectF here is read as insets from each edge, not as a rectangle. An inset of stroke
		// on all four sides cuts a hole that leaves a ring of that width.
		RectF rectf = new RectF(stroke, stroke, stroke, stroke);
		// With no inset or inner radii, the shape has no hole and the fill covers it completely.
		if (isSolid) {
			innerRadii = null;
			rectf = null;
		}
		RoundRectShape shape = new RoundRectShape(outerRadii, rectf, innerRadii);
		ShapeDrawable drawable_press = new ShapeDrawable(shape);
		Paint p_press = drawable_press.getPaint();
		p_press.setColor(Color.parseColor(pressedColor));
		// FILL is used in both modes. In the outline mode, the hole cut by the inset is what makes
		// the result look like a border.
		p_press.setStyle(Paint.Style.FILL);

		ShapeDrawable drawable_nopress = new ShapeDrawable(shape);
		Paint p_nopress = drawable_nopress.getPaint();
		p_nopress.setColor(Color.parseColor(noPressedColor));
		p_nopress.setStyle(Paint.Style.FILL);

		// StateListDrawable uses the first state set that matches. The empty default set matches
		// everything, so it must be added last.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				drawable_press);
		drawable.addState(new int[] { android.R.attr.state_focused },
				drawable_press);
		drawable.addState(new int[] { android.R.attr.state_selected },
				drawable_press);
		drawable.addState(new int[] {}, drawable_nopress);
		v.setBackgroundDrawable(drawable);
	}

	/**
	 * 显示一个PopwWindow.
	 * 
	 * @param inflaterView
	 *            要显示的内容的view.
	 * @param width
	 * @param height
	 * @param animationStyle
	 *            popWindow的显示的动画效果.如 R.style.popWindow
	 * */
	public static void showPopWindow(View inflaterView, int width, int height,
			int animationStyle, PopWindowCallBack callBck) {
		// The callback's handle runs before the settings below, so any focus, touch or background
		// choices it makes on pop are overwritten. This method never shows the window itself;
		// showPop, called last, is where the caller displays it. An animationStyle of -1 keeps the
		// default animation.
		PopupWindow pop = new PopupWindow(inflaterView, width, height, false);

		callBck.handle(inflaterView, pop);

		if (animationStyle != -1) {
			pop.setAnimationStyle(animationStyle);
		}
		pop.setFocusable(true);
		// INPUT_METHOD_NEEDED together with ADJUST_PAN lets the soft keyboard open for text fields
		// inside the popup and pans the window so the focused field stays visible.
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());

		callBck.showPop(pop);

	}

	/**
	 * handle receives the content view and the not-yet-configured window for binding, and showPop
	 * receives the fully configured window to display.
	 */
	public static interface PopWindowCallBack {
		public void handle(View inflaterView, PopupWindow pop);

		public void showPop(PopupWindow pop);
	}

	/**
	 * Launches the system camera to write the full-size photo to file through EXTRA_OUTPUT. The
	 * result comes back to the activity's onActivityResult with request code 2. If external
	 * storage is not mounted, it only shows a short toast.
	 */
	private static void startCamearCaptrue(Activity context, File file) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			intent.putExtra("autofocus", true); // 自动对焦
			intent.putExtra("fullScreen", false);
			intent.putExtra("showActionIcons", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

			context.startActivityForResult(intent, 2);
		} else {
			Toast.makeText(context, "请插入sdcard卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * handle runs before setContentView, so the callback can fill or wire inflaterView before it
	 * is attached. The dialog is resized only when both width and height are nonzero; otherwise
	 * the size from the dialog style is kept. The Dialog is not returned, so it closes through the
	 * back key or an outside touch.
	 */
	public static void showDialogWindow(Context context, View inflaterView,
			int width, int height, DialogCallBack callBack) {
		callBack.handle(inflaterView);
		Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(inflaterView);
		if (width != 0 && height != 0)
			dialog.getWindow().setLayout(width, height);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public static interface DialogCallBack {
		public void handle(View inflaterView);
	}

	/**
	 * Plays three translationX moves one after another, to +5dp, -10dp and +5dp. Each animator has
	 * only an end value, so it starts from the view's translationX at the moment it begins. A
	 * repeat count of 5 means each runs six times, and its start delay applies once. This gives
	 * 80+120, 80+240 and 80+120 ms, or 720 ms in total.
	 */
	@SuppressLint("NewApi")
	public static void shakeView(View v, Context context) {

		ObjectAnimator ani_1 = ObjectAnimator.ofFloat(v, "translationX",
				Utils.dp2px(context, 5));
		ObjectAnimator ani_2 = ObjectAnimator.ofFloat(v, "translationX",
				Utils.dp2px(context, -10));
		ObjectAnimator ani_3 = ObjectAnimator.ofFloat(v, "translationX",
				Utils.dp2px(context, 5));
		ani_1.setDuration(20);
		ani_2.setDuration(40);
		ani_3.setDuration(20);

		ani_1.setStartDelay(80);
		ani_2.setStartDelay(80);
		ani_3.setStartDelay(80);

		ani_1.setRepeatCount(5);
		ani_2.setRepeatCount(5);
		ani_3.setRepeatCount(5);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(ani_1, ani_2, ani_3);
		set.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		set.start();

	}

	/*
	 * 显示一个spinner view.
	 */
	@SuppressLint("InlinedApi")
	public static void ShowSpinnerView(Context context, View parent,
			List<String> array, int width, SpinnerCallBack callBack) {

		// popwnidow和listview.
		ListView listView = new ListView(context);
		// The list view is built in code, and the popup below uses the caller's width with a
		// wrapped height.
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(p);
		listView.setBackgroundColor(Color.parseColor("#f2f2f2"));
		final PopupWindow pop = new PopupWindow(listView, width,
				LayoutParams.WRAP_CONTENT);

		// 初始化adapter
		if (callBack != null && callBack.initAdapter() != null) {
			// initAdapter is called twice when it returns non-null: once in the test and once
			// here. An implementation that builds a new adapter on every call therefore has its
			// first adapter thrown away.
			BaseAdapter adapter = callBack.initAdapter();
			listView.setAdapter(adapter);
		} else {
			// The fallback adapter is built from array and is given the callback and the popup.
			SpinnerAdapter adapter = new SpinnerAdapter(context, callBack, pop);
			adapter.init(array);
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (callBack != null) {
					// The cast requires the adapter to return String items. A custom adapter from
					// initAdapter whose items are another type throws ClassCastException here.
					String src = (String) parent.getItemAtPosition(position);
					// This listener never dismisses the popup itself. The callback receives pop
					// and decides whether to close it.
					callBack.onclick(src, position, pop);
				}
			}
		});

		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable());
		// Drops the list below parent, offset 2 pixels down.
		pop.showAsDropDown(parent, Utils.dp2px(context, 0), 2);
	}

	public static void showCategorySpinnerView(Context context, View parent,
			List<GoodCategory> array, int width,
			final CategoryCallBack callBack) {
		// The popup is 20 pixels wider than the requested width.
		View v = View.inflate(context, R.layout.category_layout, null);
		ListView listView = (ListView) v.findViewById(R.id.listview);
		final PopupWindow pop = new PopupWindow(v, width + 20, LayoutParams.WRAP_CONTENT);

		CategoryAdapter adapter = new CategoryAdapter(context, array,
				R.layout.category_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				GoodCategory entity = (GoodCategory) adapterView
						.getItemAtPosition(position);
				// The popup closes after a pick only when a callback is set; otherwise it stays
				// open until an outside touch.
				if (callBack != null) {
					callBack.onSelected(entity, position);
					pop.dismiss();
				}
			}
		});
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.showAsDropDown(parent, Utils.dp2px(context, 0), 2);
	}

	/**
	 * Returning null from initAdapter makes ShowSpinnerView fall back to its own adapter built
	 * from the string array.
	 */
	public static interface SpinnerCallBack {

		public void onclick(String src, int position, PopupWindow pop);

		public BaseAdapter initAdapter();
	}

	public static interface WhellCallBack {
		public void onSelected(List<WheelEntity> result);
	}

	public static interface CategoryCallBack {
		public void onSelected(GoodCategory entity, int position);
	}

	public static interface CamearCaptrue {
		public void onFileListener(File file);
	}

	/**
	 * These indices are shared by every address picker. Its listeners write them and its complete
	 * handler reads them, so opening a second address picker resets the selection of the first.
	 */
	private static int province_position = 0;
	private static int city_position = 0;
	private static int distrct_position = 0;
	private static int temp_position = 0;

	public static interface AddressCallBack {
		public void onSelect(String address);
	}

	/**
	 * Limits text length in UTF-8 bytes, not characters. With maxLength 6 and existing text "ab"
	 * (2 bytes), one CJK character (3 bytes) gives 5 and is accepted, while a second one gives 8
	 * and is rejected. A maxLength of 0 rejects any non-empty insertion.
	 */
	public static void setTextViewMaxLength(final TextView textView,
			final int maxLength) {
		if (textView == null || maxLength < 0) {
			return;
		}

		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Measures the full current text followed by the full inserted text.
				String s = dest.toString() + source.toString();
				try {
					if (s.getBytes("UTF-8").length > maxLength) {
						// An insertion that would go over the limit is dropped entirely rather
						// than trimmed, so a long paste inserts nothing.
						source = "";
					}
				} catch (Exception e) {
				}

				return source;
			}
		};
		InputFilter[] filters = { filter };
		// setFilters replaces any filters the view already had, including a length filter from its
		// layout.
		textView.setFilters(filters);
	}

	/**
	 * Shows the drawable res in place of the first character of src. src therefore needs at least
	 * one character: " Title" displays the icon followed by "Title", while an empty src makes
	 * setSpan throw IndexOutOfBoundsException.
	 */
	public static void setImageToHeader(TextView textView, int res, String src) {
		if (textView == null || src == null || res <= 0) {
			return;
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(src);
		ImageSpan imageSpan = new ImageSpan(textView.getContext(), res);
		// INCLUSIVE_EXCLUSIVE means text later inserted at position 0 falls inside the image span,
		// while text inserted after it does not.
		ssb.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(ssb);
	}
}
