/*
 * Lets ImageView measure normally, then replaces the height with the measured width.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height always equals its measured width.
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Any height from the parent's spec or from the drawable is discarded, so in a fixed-width
		// grid column each cell comes out square.
		setMeasuredDimension(width, width);
	}
}
