/*
 * Draws a horizontal row of num ImageViews, the first rating of them showing YDrawable and the
 * rest NDrawable, and a tap on the image with id i selects i + 1 of them. buildView does all the
 * drawing in one of two modes. With isAdd true it throws away every image and listener and makes
 * new ones. With isAdd false it only repaints and resizes the images already held in list. The
 * constructors and setCrrentRating use the first mode, while init and taps use the second, so a
 * repaint must come after a build that made at least num images.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyRatingBar extends LinearLayout {

	public int num = 5; // 总数
	public int pending = 3; // 间距
	public int rating = 0; // 当前的数量
	public int YDrawable = R.drawable.home_journal_taoxin_icon_1;
	public int NDrawable = R.drawable.home_journal_taoxin_icon_2;

	/**
	 * Images in display order; each image's index here equals its view id, and the repaint branch
	 * of buildView reads indexes 0 to num - 1 from it.
	 */
	public List<ImageView> list = new ArrayList<ImageView>();
	public CrrentPosition mCrrentPosition;
	public int width = 12;
	public int height = 12;

	public MyRatingBar(Context context) {
		super(context);
		initView();
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Repaints rather than rebuilds, so num must not exceed the images already in list (five after
	 * construction) or list.get throws IndexOutOfBoundsException; rating and num are always taken,
	 * while zero or negative values for the others keep the current ones.
	 */
	public void init(int rating, int num, int pending, int YDrawable, int nDrawable, int width, int height, CrrentPosition mCrrentPosition) {
		this.rating = rating;
		this.num = num;
		if (pending > 0) {
			this.pending = pending;
		}
		if (YDrawable > 0) {
			this.YDrawable = YDrawable;
		}
		if (nDrawable > 0) {
			this.NDrawable = nDrawable;
		}
		if (width > 0) {
			this.width = width;
		}
		if (height > 0) {
			this.height = height;
		}
		this.mCrrentPosition = mCrrentPosition;
		buildView(rating, false);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public CrrentPosition getmCrrentPosition() {
		return mCrrentPosition;
	}

	public void setmCrrentPosition(CrrentPosition mCrrentPosition) {
		this.mCrrentPosition = mCrrentPosition;
	}

	/**
	 * Rebuilds every image, so this call applies a changed num, size, spacing or drawable; with
	 * num 5 and position 2 it makes two selected then three unselected images.
	 */
	public void setCrrentRating(int position) { // 请在按钮初始化完成后调用
		this.rating = position;
		buildView(position, true);
	}

	/**
	 * When true, a tap leaves the rating and callback alone and instead clears the tapped image's
	 * clickable and focusable flags.
	 */
	public void setIsIndicator(boolean isIndicator) {
		this.isIndicator = isIndicator;
	}

	public int getNum() {
		return num;
	}

	/**
	 * These setters only store the value; nothing is redrawn until buildView runs, and setRating
	 * does not repaint either.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public int getPending() {
		return pending;
	}

	public void setPending(int pending) {
		this.pending = pending;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getYDrawable() {
		return YDrawable;
	}

	public void setYDrawable(int yDrawable) {
		YDrawable = yDrawable;
	}

	public int getNDrawable() {
		return NDrawable;
	}

	public void setNDrawable(int nDrawable) {
		NDrawable = nDrawable;
	}

	public void initView() {
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		buildView(rating, true);
	}

	private boolean isIndicator = false;

	/**
	 * Rating is stored before the range check, so it changes even when mRating is above num and
	 * nothing is drawn.
	 */
	public void buildView(final int mRating, boolean isAdd) {
		rating = mRating;
		if (mRating <= num) {
			if (isAdd) {
				this.removeAllViews();
				list.clear();
				for (int i = 0; i < mRating; i++) {
					ImageView v = new ImageView(getContext());
					LayoutParams params = new LayoutParams(Utils.dp2px(getContext(), width), Utils.dp2px(getContext(), height));
					params.gravity = Gravity.CENTER_VERTICAL;
					params.leftMargin = Utils.dp2px(getContext(), pending);
					v.setLayoutParams(params);
					v.setImageResource(YDrawable);
					list.add(v);
					v.setId(i);
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isIndicator) {
								v.setClickable(true);
								v.setFocusable(true);
								// The id plus one is the new count: tapping id 2 with num 5 paints
								// ids 0 to 2 with YDrawable and ids 3 and 4 with NDrawable, then
								// reports 3.
								int id = v.getId();
								id++;
								buildView(id, false);
								if (mCrrentPosition != null) {
									mCrrentPosition.onPosition(id);
								}
							} else {
								v.setClickable(false);
								v.setFocusable(false);
							}

						}
					});
					addView(v);
				}
				for (int i = 0; i < num - mRating; i++) {
					ImageView v = new ImageView(getContext());
					LayoutParams params = new LayoutParams(Utils.dp2px(getContext(), width), Utils.dp2px(getContext(), height));
					params.leftMargin = Utils.dp2px(getContext(), pending);
					params.gravity = Gravity.CENTER_VERTICAL;
					v.setLayoutParams(params);
					v.setImageResource(NDrawable);
					list.add(v);
					v.setId(i + mRating);
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isIndicator) {
								v.setClickable(true);
								v.setFocusable(true);
								int id = v.getId();
								id++;
								buildView(id, false);
								if (mCrrentPosition != null) {
									mCrrentPosition.onPosition(id);
								}
							} else {
								v.setClickable(false);
								v.setFocusable(false);
							}
						}
					});
					addView(v);
				}
			} else {
				// Layout params are rebuilt here as well, so width, height and pending given to
				// init take effect without a rebuild.
				for (int i = 0; i < mRating; i++) {
					ImageView v = list.get(i);
					LayoutParams params = new LayoutParams(Utils.dp2px(getContext(), width), Utils.dp2px(getContext(), height));
					params.leftMargin = Utils.dp2px(getContext(), pending);
					params.gravity = Gravity.CENTER_VERTICAL;
					v.setLayoutParams(params);
					v.setImageResource(YDrawable);
				}
				// A negative mRating skips the loop above and starts this one at 0, so every image
				// is drawn unselected.
				int temp = mRating < 0 ? 0 : mRating;
				for (int i = temp; i < num; i++) {
					ImageView v = list.get(i);
					LayoutParams params = new LayoutParams(Utils.dp2px(getContext(), width), Utils.dp2px(getContext(), height));
					params.leftMargin = Utils.dp2px(getContext(), pending);
					params.gravity = Gravity.CENTER_VERTICAL;
					v.setLayoutParams(params);
					v.setImageResource(NDrawable);
				}
			}
		}
	}

	public interface CrrentPosition {
		void onPosition(int position);
	}

}
