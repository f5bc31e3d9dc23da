/*
 * Shows up to eight image URLs as one of eight inflated grid layouts, picked by how many URLs
 * there are, and reports taps through a callback. setUrlList stores the list and runs
 * layoutPicture. layoutPicture clears the previous children and inflates the layout resource for
 * that count. It then looks up one FrescoImageView per URL, attaches click listeners through
 * setType and loads each URL in list order. Listeners are attached only if a CallBack is already
 * set, so setCallBack must come before setUrlList for taps to be reported. A list that is empty or
 * holds nine or more URLs hides the view.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长日记列表中成长记主列表图片的布局方式
 *
 */
public class GrowthDiaryImageView extends LinearLayout {

	/**
	 * Root of the layout inflated for the current URL count. It is replaced on each layout pass
	 * and added as this view's only child.
	 */
	private View layoutView;

	/**
	 * Image slots found by id in the inflated layout. A list of n URLs reassigns only the first n,
	 * so higher slots may still point at views from an earlier, larger layout.
	 */
	private FrescoImageView growth_diary_imageview_1;
	private FrescoImageView growth_diary_imageview_2;
	private FrescoImageView growth_diary_imageview_3;
	private FrescoImageView growth_diary_imageview_4;
	private FrescoImageView growth_diary_imageview_5;
	private FrescoImageView growth_diary_imageview_6;
	private FrescoImageView growth_diary_imageview_7;
	private FrescoImageView growth_diary_imageview_8;

	/**
	 * 图片url
	 */
	private ArrayList<String> urlList = new ArrayList<String>();

	/**
	 * 事件处理回调
	 */
	private CallBack mCallBack;

	public GrowthDiaryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrowthDiaryImageView(Context context) {
		super(context);
	}

	public CallBack getCallBack() {
		return mCallBack;
	}

	/**
	 * Existing listeners read this field when tapped, so a new callback takes effect for them too.
	 * Images laid out while it was null got no listener and stay without one until the next
	 * setUrlList.
	 */
	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * get图片url集合
	 * 
	 * @return
	 */
	public ArrayList<String> getUrlList() {
		// Returns the stored list itself, so changes made to it are not redrawn until setUrlList
		// is called again.
		return urlList;
	}

	/**
	 * set图片url集合
	 * 
	 * @param urlList
	 */
	public void setUrlList(ArrayList<String> urlList) {

		// The list is kept by reference and is also what the click callback receives. It must be
		// non-null, because layoutPicture reads its size at once.
		this.urlList = urlList;
		layoutPicture(this.urlList);
	}

	/**
	 * 绘制图片布局方式
	 * 
	 * @param urlList
	 */
	private void layoutPicture(List<String> urlList) {

		// The old grid is cleared first so a reused view never shows two grids, and so a hidden
		// view also holds no children.
		removeAllViews();
		// Counts 1 to 8 each have a layout resource below, while 0 or 9 and more stop here; for
		// example 9 URLs leave the view GONE and empty.
		if (this.urlList.size() <= 0 || this.urlList.size() >= 9) {

			// Hiding alone is enough here because removeAllViews above has already emptied the
			// view.
			setVisibility(View.GONE);
			return;
		}

		switch (this.urlList.size()) {
		case 1:
			// With a null root the inflated view's own XML layout params are not applied, and
			// addView at the end gives it default ones.
			layoutView = View.inflate(getContext(), R.layout.growth_diary_imageview_1, null);

			growth_diary_imageview_1 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_1);

			// The single image spans the full screen width in pixels and a fixed 200 dp height,
			// replacing whatever size its layout file gave it.
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					getContext().getResources().getDisplayMetrics().widthPixels, Utils.dp2px(getContext(), 200));
			growth_diary_imageview_1.setLayoutParams(params);
			
			
			// The index given to setType is the URL's position in the list, and the callback
			// receives it on tap; for example, a tap on the third slot reports 2.
			setType(growth_diary_imageview_1, 0);

			growth_diary_imageview_1.setImageUri(urlList.get(0));
			break;
		case 2:
			layoutView = View.inflate(getContext(), R.layout.growth_diary_imageview_2, null);

			growth_diary_imageview_1 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_2);

			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);

			growth_diary_imageview_1.setImageUri(urlList.get(0));
			growth_diary_imageview_2.setImageUri(urlList.get(1));
			break;
		case 3:
			layoutView = View.inflate(getContext(), R.layout.growth_diary_imageview_3, null);

			growth_diary_imageview_1 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_3);

			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);

			growth_diary_imageview_1.setImageUri(urlList.get(0));
			growth_diary_imageview_2.setImageUri(urlList.get(1));
			growth_diary_imageview_3.setImageUri(urlList.get(2));
			break;
		case 4:
			layoutView = View.inflate(getContext(), R.layout.growth_diary_imageview_4, null);

			growth_diary_imageview_1 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_4);
			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);

			growth_diary_imageview_1.setImageUri(urlList.get(0));
			growth_diary_imageview_2.setImageUri(urlList.get(1));
			growth_diary_imageview_3.setImageUri(urlList.get(2));
			growth_diary_imageview_4.setImageUri(urlList.get(3));
			break;
		case 5:
			layoutView = View.inflate(getContext(), R.layout.growth_diary_imageview_5, null);

			growth_diary_imageview_1 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_4);
			growth_diary_imageview_5 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_5);
			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			setType(growth_diary_imageview_5, 4);

			growth_diary_imageview_1.setImageUri(urlList.get(0));
			growth_diary_imageview_2.setImageUri(urlList.get(1));
			growth_diary_imageview_3.setImageUri(urlList.get(2));
			growth_diary_imageview_4.setImageUri(urlList.get(3));
			growth_diary_imageview_5.setImageUri(urlList.get(4));
			break;
		case 6:
			layoutView = View.inflate(getContext(), R.layout.growth_diary_imageview_6, null);

			growth_diary_imageview_1 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_4);
			growth_diary_imageview_5 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_5);
			growth_diary_imageview_6 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_6);
			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			setType(growth_diary_imageview_5, 4);
			setType(growth_diary_imageview_6, 5);

			growth_diary_imageview_1.setImageUri(urlList.get(0));
			growth_diary_imageview_2.setImageUri(urlList.get(1));
			growth_diary_imageview_3.setImageUri(urlList.get(2));
			growth_diary_imageview_4.setImageUri(urlList.get(3));
			growth_diary_imageview_5.setImageUri(urlList.get(4));
			growth_diary_imageview_6.setImageUri(urlList.get(5));
			break;
		case 7:
			layoutView = View.inflate(getContext(), R.layout.growth_diary_imageview_7, null);

			growth_diary_imageview_1 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_4);
			growth_diary_imageview_5 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_5);
			growth_diary_imageview_6 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_6);
			growth_diary_imageview_7 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_7);
			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			setType(growth_diary_imageview_5, 4);
			setType(growth_diary_imageview_6, 5);
			setType(growth_diary_imageview_7, 6);

			growth_diary_imageview_1.setImageUri(urlList.get(0));
			growth_diary_imageview_2.setImageUri(urlList.get(1));
			growth_diary_imageview_3.setImageUri(urlList.get(2));
			growth_diary_imageview_4.setImageUri(urlList.get(3));
			growth_diary_imageview_5.setImageUri(urlList.get(4));
			growth_diary_imageview_6.setImageUri(urlList.get(5));
			growth_diary_imageview_7.setImageUri(urlList.get(6));
			break;
		case 8:
			layoutView = View.inflate(getContext(), R.layout.growth_diary_imageview_8, null);

			growth_diary_imageview_1 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_4);
			growth_diary_imageview_5 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_5);
			growth_diary_imageview_6 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_6);
			growth_diary_imageview_7 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_7);
			growth_diary_imageview_8 = (FrescoImageView) layoutView.findViewById(R.id.growth_diary_imageview_8);
			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			setType(growth_diary_imageview_5, 4);
			setType(growth_diary_imageview_6, 5);
			setType(growth_diary_imageview_7, 6);
			setType(growth_diary_imageview_8, 7);

			growth_diary_imageview_1.setImageUri(urlList.get(0));
			growth_diary_imageview_2.setImageUri(urlList.get(1));
			growth_diary_imageview_3.setImageUri(urlList.get(2));
			growth_diary_imageview_4.setImageUri(urlList.get(3));
			growth_diary_imageview_5.setImageUri(urlList.get(4));
			growth_diary_imageview_6.setImageUri(urlList.get(5));
			growth_diary_imageview_7.setImageUri(urlList.get(6));
			growth_diary_imageview_8.setImageUri(urlList.get(7));
			break;
		}
		// Visibility is set back here because an earlier list with 0 or 9 or more URLs may have
		// left the view GONE.
		setVisibility(View.VISIBLE);
		addView(layoutView);
	}

	/**
	 * Only forwards to setClickListner, so the slot index is fixed when the layout is built.
	 */
	private void setType(FrescoImageView growth_diary_imageview, final int position) {

		setClickListner(growth_diary_imageview, position);
	}

	/**
	 * Skips a slot not found in the inflated layout, and leaves the image without a click listener
	 * when no callback is set yet.
	 */
	private void setClickListner(FrescoImageView growth_diary_imageview, final int position) {
		if (growth_diary_imageview != null) {
			if (mCallBack != null) {
				growth_diary_imageview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both the callback and the list are read from the fields at tap time, so
						// the callback gets the list current then, together with the index
						// captured at layout time.
						mCallBack.onItemClickListener(position, urlList);
					}
				});
			}
		}
	}

	/**
	 * Receiver for image taps, given the tapped slot's index and the full URL list.
	 */
	public interface CallBack {

		/**
		 * 图片被点击后事件处理回调
		 * 
		 * @param position
		 *            图片位置
		 * @param images
		 *            当前的所有图片url数组
		 */
		void onItemClickListener(int position, ArrayList<String> images);
	}
}
