/*
 * Stacks one to three media items vertically, each shown as a FrescoImageView loaded from the
 * item's src and marked with a video icon when its extras equals "1". Taps are forwarded to a
 * callback. setUrlList clears the children and rebuilds them: one item fills one row, and two
 * items take one row each. With three items the first gets a row and the other two share a
 * horizontal row. Other counts, and null, leave the view empty. Each tap reports the image, its
 * list position and this view's own Integer tag, so callers must tag the view before taps are
 * reported.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.model.entity.StringExtras;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GrowthImageView extends LinearLayout {

	/**
	 * Read when a tap happens rather than at layout time, so it may be set before or after
	 * setUrlList.
	 */
	private CallBack callBack;
	private List<StringExtras> urlList = new ArrayList<StringExtras>();
	/**
	 * Margin in dp handed to dp2px: left and right get the full result, top and bottom half of it.
	 */
	private int margin = 2;

	public GrowthImageView(Context context) {
		super(context);
		init();
	}

	public GrowthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setCallBack(CallBack callBack) {

		this.callBack = callBack;
	}

	public void setUrlList(List<StringExtras> urlList) {

		this.urlList = urlList;

		layoutChildView(this.urlList);
	}

	public List<StringExtras> getUrlList() {

		return urlList;
	}

	private void init() {

		// Vertical orientation makes each single image or paired row stack below the previous one.
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
	}

	private void layoutChildView(List<StringExtras> urlList) {

		removeAllViews();

		// A null list just leaves the view empty after the clear above. Sizes 0 and above 3 end
		// the same way through the default branch.
		if (urlList == null) {
			return;
		}

		int size = urlList.size();
		switch (size) {
		case 1:
			addImageView(urlList.get(0), 0);
			break;
		case 2:
			addImageView(urlList.get(0), 0);
			addImageView(urlList.get(1), 1);
			break;
		case 3:
			addImageView(urlList.get(0), 0);
			// The last two items share one row and report positions 1 and 2, matching their places
			// in the list.
			obtainDoubleImageViewLinerlayout(urlList.get(1), urlList.get(2));
			break;
		default:
			break;
		}
	}

	/**
	 * 单图片的模式
	 * 
	 * @param url
	 * @param index
	 */
	private void addImageView(final StringExtras url, final int index) {
		final FrescoImageView image = new FrescoImageView(getContext());
		setMargin(image, margin, margin, margin, margin);
		image.setAspectRatio(0.75f);
		image.setImageUri(url.src);
		// TextUtils.equals accepts a null extras, which counts as not a video.
		if (TextUtils.equals(url.extras, "1")) {
			image.showVideoIcon();
		}else{
			image.hideVideoIcon();
		}
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// getTag here is this GrowthImageView's tag, not the image's, since the listener
				// has no getTag of its own. Without an Integer tag the tap is ignored.
				if (callBack != null && getTag() != null && getTag() instanceof Integer) {
					callBack.onCall(image, index, (int) getTag());
				}
			}
		});
		addView(image);
	}

	/**
	 * 两张图片的模式
	 * 
	 * @param url1
	 * @param url2
	 */
	private void obtainDoubleImageViewLinerlayout(StringExtras url1, StringExtras url2) {
		LinearLayout lin = new LinearLayout(getContext());
		lin.setOrientation(LinearLayout.HORIZONTAL);
		setMargin(lin, margin, margin, margin, margin);

		final FrescoImageView image_left = new FrescoImageView(getContext());
		image_left.setAspectRatio(0.75f);
		// The left image gets no left margin and the right image no right margin. The outer edges
		// come from the row's own margin, and the gap between the two images is both inner margins
		// added, for example 6 + 6 px if dp2px returns 6.
		setLeftMarginWithWeight(image_left, margin, margin, margin, margin, 1);
		image_left.setImageUri(url1.src);
		if (TextUtils.equals(url1.extras, "1")) {
			image_left.showVideoIcon();
		}else{
			image_left.hideVideoIcon();
		}

		final FrescoImageView image_right = new FrescoImageView(getContext());
		image_right.setAspectRatio(0.75f);
		setRightMarginWithWeight(image_right, margin, margin, margin, margin, 1);
		image_right.setImageUri(url2.src);
		if (TextUtils.equals(url2.extras, "1")) {
			image_right.showVideoIcon();
		}else{
			image_right.hideVideoIcon();
		}

		image_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (callBack != null && getTag() != null && getTag() instanceof Integer) {
					callBack.onCall(image_left, 1, (int) getTag());
				}
			}
		});

		image_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (callBack != null && getTag() != null && getTag() instanceof Integer) {
					callBack.onCall(image_right, 2, (int) getTag());
				}
			}
		});

		lin.addView(image_left);
		lin.addView(image_right);
		addView(lin);
	}

	private void setMargin(View v, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = Utils.dp2px(getContext(), left);
		// Integer division halves the vertical margins, for example 5 px becomes 2, so two stacked
		// rows meet with about one full margin between them.
		params.topMargin = Utils.dp2px(getContext(), top) / 2;
		params.rightMargin = Utils.dp2px(getContext(), right);
		params.bottomMargin = Utils.dp2px(getContext(), bottom) / 2;
		v.setLayoutParams(params);
	}

	private void setLeftMarginWithWeight(View v, int left, int top, int right, int bottom, int weight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = 0;
		params.topMargin = Utils.dp2px(getContext(), top) / 2;
		params.rightMargin = Utils.dp2px(getContext(), right);
		params.bottomMargin = 0;
		// Equal weights of 1 on both images split the row's width between them.
		params.weight = weight;
		v.setLayoutParams(params);
	}

	private void setRightMarginWithWeight(View v, int left, int top, int right, int bottom, int weight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = Utils.dp2px(getContext(), left);
		params.topMargin = Utils.dp2px(getContext(), top) / 2;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		params.weight = weight;
		v.setLayoutParams(params);
	}

	public interface CallBack {

		/**
		 * 图片被点击后事件处理回调
		 * 
		 * @param v
		 *            被点击的图片
		 * @param children
		 *            图片位置
		 * @param parent
		 *            本控件tag中的位置
		 */
		public void onCall(FrescoImageView v, int children, int parent);
	}

}
