/*
 * A ScrollView whose scrolling can be switched off with setScrollable. When it is off, the view
 * neither intercepts its children's touches nor consumes its own, so events reach the children or
 * fall back to the parents.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewCus extends ScrollView{
    private boolean isScrollable = true;
	public ScrollViewCus(Context context) {
		super(context);
	}

	public ScrollViewCus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false reports the event as not consumed, so it goes back up to the parent.
		if(!isScrollable) return false;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean onInterceptTouchEvent = false;
		if(isScrollable) {
			try {
				// An exception thrown by ScrollView's interception is swallowed and treated as no
				// interception.
				onInterceptTouchEvent =  super.onInterceptTouchEvent(ev);
			}catch(Exception e){
			}
		}
		return onInterceptTouchEvent;
	}

    public boolean isScrollable() {
        return isScrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.isScrollable = scrollable;
    }
}
