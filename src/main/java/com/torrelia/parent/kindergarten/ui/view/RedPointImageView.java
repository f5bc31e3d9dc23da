/*
 * Wraps a RoundImageView together with a second RoundImageView used as a dot; both are inflated
 * from view_with_redpoint and the inflated tree is added as this layout's child. setShowPoint
 * toggles the dot, and setEdge forwards its flag to the main image. Both constructors do the same
 * inflation and lookup.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;

/**
 * 右上角带红点的控件
 */
public class RedPointImageView extends LinearLayout {
	private RoundImageView img;
	public boolean isShowPoint() {
		return isShowPoint;
	}

	/**
	 * Holds the last value passed to setShowPoint. The dot's visibility before the first call
	 * comes from the layout, not from this default.
	 */
	private boolean isShowPoint = false;

	private RoundImageView point;

	private View v;

	public RoundImageView getImg() {
		return img;
	}

	/**
	 * Replaces only the stored reference. The image already inside the inflated layout stays where
	 * it is, and later setEdge calls go to the new reference.
	 */
	public void setImg(RoundImageView img) {
		this.img = img;
	}

	public RedPointImageView(Context context) {
		super(context);
		v = LayoutInflater.from(context).inflate(R.layout.view_with_redpoint, null);
		img = (RoundImageView) v.findViewById(R.id.view_with_img);
		point = (RoundImageView) v.findViewById(R.id.view_with_redpoint);
		addView(v);
	}

	public RedPointImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		v = LayoutInflater.from(context).inflate(R.layout.view_with_redpoint, null);
		img = (RoundImageView) v.findViewById(R.id.view_with_img);
		point = (RoundImageView) v.findViewById(R.id.view_with_redpoint);
		addView(v);
	}

	private boolean isEdge = false;

	public boolean isEdge() {
		return isEdge;
	}

	/**
	 * The flag is stored even when img is null; in that case nothing is forwarded.
	 */
	public void setEdge(boolean isEdge) {
		this.isEdge = isEdge;
		if (img != null) {
			img.setEdge(isEdge);
		}
	}

	public void setShowPoint(boolean isShowPoint) {
		this.isShowPoint = isShowPoint;
		if (isShowPoint) {
			point.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE instead of GONE keeps the dot's space, so the image does not shift when
			// the dot toggles.
			point.setVisibility(View.INVISIBLE);
		}
	}
}
