package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenuListView;

/**
 * The list inside RefreshListView. It is a SwipeMenuListView, so screens can give its rows swipe
 * menus (setMenuCreator) as the shopping cart does; without a creator it is a plain list.
 */
public class XListView extends SwipeMenuListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
