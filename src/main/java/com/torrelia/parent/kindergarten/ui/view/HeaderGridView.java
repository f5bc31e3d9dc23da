/*
 * A GridView subclass whose three constructors only pass through to GridView, so it measures, lays
 * out and scrolls exactly like GridView.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Base GridView of the picture grids (GridImageView).
 */
public class HeaderGridView extends GridView {

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
