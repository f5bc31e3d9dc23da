/*
 * Lays out up to five live or video entries as cards in a vertical stack. The first entry gets a
 * full-width card, and for four entries so does the second; the remaining entries go two at a time
 * into horizontal rows. setData replaces the list and rebuilds every child through layoutLive.
 * Each card is inflated from the same child layout, filled by boundData, and wired to the shared
 * click listener by setListener. Listeners are attached only while cards are built, so
 * setOnItemClickListener must come before setData for the cards to respond.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.LiveEntity;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Livelayout extends LinearLayout {
	/**
	 * Margin in dp on every side of a full-width card, converted to pixels with Utils.dp2px at
	 * each use.
	 */
	private static final int DISTANCE = 5;
	/**
	 * Read only while cards are being built; changing it afterwards does not reach cards that
	 * already exist.
	 */
	private OnItemClickListener OnItemClickListener;
	private List<LiveEntity> data = new ArrayList<LiveEntity>();

	public Livelayout(Context context) {
		super(context);
		init();
	}

	public Livelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The list is kept as given; passing null clears all cards and adds none.
	 */
	public void setData(List<LiveEntity> data) {
		this.data = data;
		layoutLive(this.data);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		OnItemClickListener = onItemClickListener;
	}

	private void init() {
		setOrientation(VERTICAL);
	}

	private void layoutLive(List<LiveEntity> data) {
		// Clears the previous cards first, so calling setData again replaces the children instead
		// of appending to them.
		removeAllViews();
		if (data != null) {
			// Three entries give one full card and one row of two; four give two full cards and
			// one row; five give one full card and two rows. Any other size, including zero,
			// leaves the layout empty.
			switch (data.size()) {
			case 1:
				View one_0 = obtainChildView(data.get(0),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE));
				addView(one_0);
				setListener(one_0, data.get(0));
				break;
			case 2:
				View one_1 = obtainChildView(data.get(0),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE));
				View two_1 = obtainChildView(data.get(1),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE));
				addView(one_1);
				addView(two_1);
				setListener(one_1, data.get(0));
				setListener(two_1, data.get(1));
				break;
			case 3:
				View one_2 = obtainChildView(data.get(0),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE));
				addView(one_2);
				setListener(one_2, data.get(0));
				addView(obtainTwoChildView(data.get(1), data.get(2)));
				break;
			case 4:
				View one_3 = obtainChildView(data.get(0),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE));
				View two_3 = obtainChildView(data.get(1),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE));
				addView(one_3);
				addView(two_3);
				setListener(one_3, data.get(0));
				setListener(two_3, data.get(1));
				addView(obtainTwoChildView(data.get(2), data.get(3)));
				break;
			case 5:
				View one_4 = obtainChildView(data.get(0),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE),
						Utils.dp2px(getContext(), DISTANCE));
				addView(one_4);
				setListener(one_4, data.get(0));
				addView(obtainTwoChildView(data.get(1), data.get(2)));
				addView(obtainTwoChildView(data.get(3), data.get(4)));
				break;
			}
		}
	}

	/**
	 * With no listener or a null entity the card is left without a click handler.
	 */
	private void setListener(View v, final LiveEntity entity) {
		if (OnItemClickListener != null && entity != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OnItemClickListener.onItemClick(entity);
				}
			});
		}
	}

	/**
	 * The card fills the width and is three quarters of the screen width tall; on a 1080 px wide
	 * screen that is 810 px. Text is fixed at 15 sp.
	 */
	private View obtainChildView(LiveEntity entityone, int margin_left,
			int margin_top, int margin_right, int margin_bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels * 3 / 4);
		params.leftMargin = margin_left;
		params.topMargin = margin_top;
		params.rightMargin = margin_right;
		params.bottomMargin = margin_bottom;
		View v = View.inflate(getContext(), R.layout.live_child_view, null);
		v.setLayoutParams(params);
		boundData(v, entityone, 15);
		return v;
	}

	/**
	 * A width of 0 plus a weight makes the card take its share of the row; two cards with weight 1
	 * each get half of the space left after the divider.
	 */
	private View obtainChildView(LiveEntity entityone, int weight,
			int margin_left, int margin_top, int margin_right,
			int margin_bottom, int textsize) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		params.weight = weight;
		params.leftMargin = margin_left;
		params.topMargin = margin_top;
		params.rightMargin = margin_right;
		params.bottomMargin = margin_bottom;
		View v = View.inflate(getContext(), R.layout.live_child_view, null);
		v.setLayoutParams(params);
		boundData(v, entityone, textsize);
		return v;
	}

	/**
	 * The ids looked up here must exist in the live child layout, since every found view is used
	 * without a null check. textsize is applied in sp to the remark and price only.
	 */
	private void boundData(View v, LiveEntity entityone, int textsize) {
		FrescoImageView user_icon = (FrescoImageView) v
				.findViewById(R.id.user_icon);
		TextView user_name = (TextView) v.findViewById(R.id.user_name);
		ImageView res_type = (ImageView) v.findViewById(R.id.res_type);
		TextView video_name = (TextView) v.findViewById(R.id.video_name);
		ImageView video_icon = (ImageView) v.findViewById(R.id.video_icon);
		FrescoImageView video_img = (FrescoImageView) v.findViewById(R.id.video_img);
		ImageView video_eye = (ImageView) v.findViewById(R.id.video_eye);
		TextView video_remark = (TextView) v.findViewById(R.id.video_remark);
		TextView video_price = (TextView) v.findViewById(R.id.video_price);
		video_remark.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		video_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		// Shows the user's icon as a circle when one is given, otherwise a default drawable.
		if (!TextUtils.isEmpty(entityone.icon)) {
			user_icon.setCircleImageUri(entityone.icon);
		} else {
			user_icon.setImageUri(R.drawable.par_home_left_icon);
		}
		user_name.setText(entityone.nickname);
		// A non-empty url picks one badge drawable and an empty url picks the other.
		if (!TextUtils.isEmpty(entityone.url)) {
			res_type.setImageResource(R.drawable.video_text);
		} else {
			res_type.setImageResource(R.drawable.zhibo_text);
		}
		video_name.setText(entityone.title);
		 video_img.setImageUri(entityone.image);
		// Only "1" and "0" set a remark; any other value leaves the remark text as the layout
		// defines it.
		if (!TextUtils.isEmpty(entityone.ispublic)) {
			if (entityone.ispublic.equals("1")) {
				video_remark.setText("对所有用户开放");
			} else if (entityone.ispublic.equals("0")) {
				video_remark.setText("仅对本园用户开放");
			}
		}
		// free equal to "1" shows the free label; any other value, empty included, shows the price
		// string.
		if (!TextUtils.isEmpty(entityone.free)) {
			if (entityone.free.equals("1")) {
				video_price.setText("免费");
			} else {
				video_price.setText(entityone.price);
			}
		} else {
			video_price.setText(entityone.price);
		}
	}

	/**
	 * Builds a horizontal row whose height is three fifths of the screen width (648 px on a 1080
	 * px screen), with 5 dp padding and a 5 dp top margin.
	 */
	private View obtainTwoChildView(LiveEntity entityone, LiveEntity entitytwo) {
		LinearLayout lin = new LinearLayout(getContext());
		lin.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels * 3 / 5);
		params.topMargin = Utils.dp2px(getContext(), 5);
		lin.setLayoutParams(params);
		lin.setPadding(Utils.dp2px(getContext(), 5),
				Utils.dp2px(getContext(), 5), Utils.dp2px(getContext(), 5),
				Utils.dp2px(getContext(), 5));
		// Both cards use weight 1 and 10 sp text, so they split the row evenly and use smaller
		// text than full cards.
		View one = obtainChildView(entityone, 1, 0, 0, 0, 0, 10);
		View two = obtainChildView(entitytwo, 1, 0, 0, 0, 0, 10);
		// White spacer 10 dp wide (twice the 5 dp unit), placed between the two cards.
		View v = new View(getContext());
		LinearLayout.LayoutParams params_v = new LinearLayout.LayoutParams(
				Utils.dp2px(getContext(), 5) * 2, LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params_v);
		v.setBackgroundColor(Color.WHITE);
		lin.addView(one);
		lin.addView(v);
		lin.addView(two);
		setListener(one, entityone);
		setListener(two, entitytwo);
		return lin;
	}

	public interface OnItemClickListener {
		public void onItemClick(LiveEntity data);
	}

}
