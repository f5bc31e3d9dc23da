package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * 翻页控件 of the album preview: shows one adapter item (a two-page spread) at a time. A
 * horizontal fling turns to the next or previous item with a page-turn animation (the old page
 * folds away about the spine, the new one unfolds). A change of the adapter's data redraws the
 * current item.
 */
public class FlipViewPager extends FrameLayout {
	private static final int FLIP_DURATION = 300;

	private BaseAdapter adapter;
	private int mCurrentPageIndex = 0;
	private View currentView;
	private boolean flipping = false;
	private GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (adapter != null && mCurrentPageIndex >= adapter.getCount()) {
				mCurrentPageIndex = Math.max(0, adapter.getCount() - 1);
			}
			showPage();
		}

		@Override
		public void onInvalidated() {
			showPage();
		}
	};

	public FlipViewPager(Context context) {
		this(context, null);
	}

	public FlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0) {
					flipTo(mCurrentPageIndex + 1, true);
				} else {
					flipTo(mCurrentPageIndex - 1, false);
				}
				return true;
			}
		});
	}

	/**
	 * Shows the adapter's item at index (clamped to the adapter's range).
	 */
	public void setAdapter(BaseAdapter adapter, int index) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			mCurrentPageIndex = Math.max(0, Math.min(index, adapter.getCount() - 1));
		} else {
			mCurrentPageIndex = 0;
		}
		showPage();
	}

	public int getmCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	private void showPage() {
		removeAllViews();
		currentView = null;
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		currentView = adapter.getView(mCurrentPageIndex, null, this);
		addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void flipTo(final int index, final boolean forward) {
		if (flipping || adapter == null || index < 0 || index >= adapter.getCount() || currentView == null) {
			return;
		}
		flipping = true;
		final View old = currentView;
		old.setPivotX(forward ? 0 : old.getWidth());
		old.animate().rotationY(forward ? -90 : 90).setDuration(FLIP_DURATION / 2).withEndAction(new Runnable() {
			@Override
			public void run() {
				old.setRotationY(0);
				mCurrentPageIndex = index;
				showPage();
				if (currentView != null) {
					currentView.setPivotX(forward ? getWidth() : 0);
					currentView.setRotationY(forward ? 90 : -90);
					currentView.animate().rotationY(0).setDuration(FLIP_DURATION / 2).withEndAction(new Runnable() {
						@Override
						public void run() {
							flipping = false;
						}
					}).start();
				} else {
					flipping = false;
				}
			}
		}).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Watches the gesture without taking it, so the pages' own touches still work; a fling
		// seen here turns the page.
		gestureDetector.onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
