/*
 * Shows a horizontal row of equal-size dot Views with one dot drawn in ok_res and the rest in
 * no_res. initView creates the dots, and setCurrentPosition then moves the highlight to another
 * index.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;

public class PointIndicateView extends LinearLayout {

	public int ok_res = R.drawable.point_yellow;
	public int no_res = R.drawable.point_white;

	public int currentPosition = 0;
	public int allPoint = 5;
	public int pending = 10;

	public int pointWidth = 5;
	public int pointHeight = 5;

	public PointIndicateView(Context context) {
		super(context);
		this.setOrientation(HORIZONTAL);
	}

	public PointIndicateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
	}

	public void initView(int allPoint, int ok_res, int no_res, int pending, int width, int height) {

		this.removeAllViews();
		// Zero dots hides the view with INVISIBLE, so it still takes layout space, and allPoint
		// keeps its old value.
		if (allPoint == 0) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.allPoint = allPoint;
			this.setVisibility(View.VISIBLE);

			if (ok_res > 0) {
				this.ok_res = ok_res;
			}
			if (no_res > 0) {
				this.no_res = no_res;
			}
			if (pending > 0) {
				this.pending = pending;
			}
			if (width > 0) {
				this.pointWidth = width;
			}
			if (height > 0) {
				this.pointHeight = height;
			}
			// Sizes are used as raw pixels and margins come from the pending argument as passed:
			// with pending 10 the first dot gets 5 on each side and every later dot 5 on its
			// right, so 5 separates each pair.
			for (int i = 0; i < allPoint; i++) {
				View point = new View(getContext());
				if (i == 0) {
					LayoutParams params1 = new LayoutParams(new ViewGroup.LayoutParams(pointWidth, pointHeight));
					params1.leftMargin = pending / 2;
					params1.rightMargin = pending / 2;
					point.setLayoutParams(params1);
					point.setBackgroundResource(this.ok_res);
				} else {
					LayoutParams params2 = new LayoutParams(new ViewGroup.LayoutParams(pointWidth, pointHeight));
					params2.rightMargin = pending / 2;
					point.setLayoutParams(params2);
					point.setBackgroundResource(this.no_res);
				}
				this.addView(point);
			}
		}

	}

	public void setCurrentPosition(int position) {
		// Positions at or beyond the dot count are ignored; a negative position passes this check
		// and leaves every dot in no_res.
		if (position < this.getChildCount()) {
			for (int i = 0; i < this.getChildCount(); i++) {
				View point = this.getChildAt(i);
				if (position == i) {
					point.setBackgroundResource(ok_res);
				} else {
					point.setBackgroundResource(no_res);
				}
			}
		}
	}
}
