/*
 * Works out the scroll state from touch events plus a polling runnable. A move reports touch
 * scroll. Lifting or cancelling reports fling and starts a check every 50 ms, which reports idle
 * once the scroll Y is the same at two checks in a row. Position changes are passed on to the
 * listener as they happen.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and scroll state to a ScrollViewListener. The
 * states are those of AbsListView.OnScrollListener: touch scroll while the finger drags, fling
 * after it lifts while the view still moves, idle once it stops.
 */
public class ObservableScrollView extends ScrollView {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	public static final int SCROLL_STATE_FLING = 2;

	private ScrollViewListener scrollViewListener;
	/**
	 * Starts idle, so the first drag reports touch scroll.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Scroll Y recorded at the previous idle check.
	 */
	private int lastY;

	public interface ScrollViewListener {
		void onScrollStateChanged(ObservableScrollView scrollView, int scrollState);

		void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	private void setScrollState(int state) {
		// ACTION_MOVE arrives many times per drag; this guard makes the listener hear each state
		// change only once.
		if (scrollState != state) {
			scrollState = state;
			if (scrollViewListener != null) {
				scrollViewListener.onScrollStateChanged(this, state);
			}
		}
	}

	private final Runnable idleChecker = new Runnable() {
		@Override
		public void run() {
			// An unchanged Y over 50 ms means the motion has ended; otherwise the new Y is stored
			// and the check runs again.
			if (lastY == getScrollY()) {
				setScrollState(SCROLL_STATE_IDLE);
			} else {
				lastY = getScrollY();
				postDelayed(this, 50);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setScrollState(SCROLL_STATE_TOUCH_SCROLL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Fling is reported on every lift, even when the view is not moving; the first check
			// 50 ms later then turns it to idle.
			setScrollState(SCROLL_STATE_FLING);
			lastY = getScrollY();
			// Any pending check is dropped first, so repeated lifts leave only one polling chain
			// running.
			removeCallbacks(idleChecker);
			postDelayed(idleChecker, 50);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
