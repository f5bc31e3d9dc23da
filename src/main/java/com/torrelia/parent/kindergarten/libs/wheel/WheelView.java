/*
 * Draws a vertical picker from a WheelViewAdapter without child views of its own. It builds a
 * private LinearLayout of the rows around currentItem and draws it shifted by scrollingOffset, so
 * the current row sits in the middle. Drags and flings feed doScroll, which turns each whole row
 * passed into a change of currentItem and notifies the listeners. When a drag or fling ends,
 * justify() snaps to the nearest row. Any change of adapter data drops the built layout, so it is
 * rebuilt on the next draw.
 */
package com.torrelia.parent.kindergarten.libs.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器:竖直排列适配器给出的项,拖动或甩动滚动,停下时对齐到一项,
 * 中间一项为当前项。当前项变化时通知OnWheelChangedListener。
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * 0 means not known yet; getItemHeight() measures the row height and caches it.
	 */
	private int itemHeight = 0;

	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };

	private LinearLayout itemsLayout;
	/**
	 * Index of the first row in itemsLayout; it can be negative, with empty rows filling the space
	 * before item 0.
	 */
	private int firstShownItem;
	// the current item and width that itemsLayout was built for
	private int builtItem = -1;
	private int builtWidth = -1;

	// > 0 when the items are moved down (towards earlier items)
	private int scrollingOffset = 0;
	private float lastTouchY;
	/**
	 * True while a finger is down, so computeScroll does not apply a fling at the same time.
	 */
	private boolean isScrolling = false;
	private final Scroller scroller;
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter may have rows of another height, so the cached height is measured again.
		itemHeight = 0;
		invalidateWheel();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/**
	 * Colours of the top and bottom shadows, from the edge to the middle.
	 */
	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		// Dropping both shadows makes drawShadows create them again with the new colours.
		topShadow = null;
		bottomShadow = null;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes are clamped to the first or last item.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items the call is ignored and currentItem is left unchanged.
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		// Stops any running fling so it cannot move the wheel away from the new item.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void invalidateWheel() {
		// Forces buildItems to make a new layout, and currentItem is clamped when the list has
		// shrunk.
		itemsLayout = null;
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		// The height of a row already laid out is preferred over a fresh measurement.
		if (itemsLayout != null && itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getHeight() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getHeight();
			return itemHeight;
		}
		// The fallback is 40 dp, for example 120 px at density 3.
		int def = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		if (getItemsCount() == 0) {
			return def;
		}
		// Row 0 is measured with no size limit, and every row is assumed to have that height.
		View item = viewAdapter.getItem(0, null, null);
		if (item == null) {
			return def;
		}
		item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = item.getMeasuredHeight() > 0 ? item.getMeasuredHeight() : def;
		return itemHeight;
	}

	/**
	 * Fills itemsLayout with the items around the current one, plus one extra above and below
	 * for the part shown while scrolling.
	 */
	private void buildItems(int width) {
		// Rebuilt only when the current item or the width has changed since the last build, or
		// after invalidateWheel.
		if (itemsLayout != null && builtItem == currentItem && builtWidth == width) {
			return;
		}
		builtItem = currentItem;
		builtWidth = width;
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
		itemsLayout.removeAllViews();
		// For 5 visible items half is 3, so 7 rows from currentItem-3 to currentItem+3 are built:
		// one extra at each end shows while scrolling.
		int half = visibleItems / 2 + 1;
		firstShownItem = currentItem - half;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = null;
			if (viewAdapter != null && i >= 0 && i < getItemsCount()) {
				view = viewAdapter.getItem(i, null, itemsLayout);
			} else if (viewAdapter != null) {
				// Indexes outside the adapter's range get empty rows, so the first and last items
				// can still sit in the middle.
				view = viewAdapter.getEmptyItem(null, itemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
		}
		// The layout is measured and laid out by hand because it is never attached to a window.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		// Without an exact width the widest row decides, limited by the given size under AT_MOST.
		if (widthMode != MeasureSpec.EXACTLY) {
			int max = 0;
			for (int i = 0; i < getItemsCount(); i++) {
				View item = viewAdapter.getItem(i, null, null);
				if (item != null) {
					item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					max = Math.max(max, item.getMeasuredWidth());
				}
			}
			max += getPaddingLeft() + getPaddingRight();
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(max, widthSize) : max;
		}
		// For example, a 40 px row with 5 visible items and no padding asks for 200 px.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() > 0) {
			buildItems(getWidth());
			int ih = getItemHeight();
			// The current item's row sits in the middle of the view.
			int top = (getHeight() - ih) / 2 - (currentItem - firstShownItem) * ih + scrollingOffset;
			canvas.save();
			canvas.translate(0, top);
			itemsLayout.draw(canvas);
			canvas.restore();
			drawCenterRect(canvas);
		}
		drawShadows(canvas);
	}

	private void drawCenterRect(Canvas canvas) {
		if (centerDrawable == null) return;
		int center = getHeight() / 2;
		// Row height is halved in integers first: a 40 px row gives 20 * 1.2 = 24, so the band is
		// 48 px high.
		int offset = (int) (getItemHeight() / 2 * 1.2);
		centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		centerDrawable.draw(canvas);
	}

	private void drawShadows(Canvas canvas) {
		if (topShadow == null) {
			topShadow = new GradientDrawable(Orientation.TOP_BOTTOM, shadowColors);
			bottomShadow = new GradientDrawable(Orientation.BOTTOM_TOP, shadowColors);
		}
		// Each shadow covers one and a half rows, for example 60 px for a 40 px row.
		int height = (int) (1.5 * getItemHeight());
		topShadow.setBounds(0, 0, getWidth(), height);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			isScrolling = true;
			break;
		case MotionEvent.ACTION_MOVE: {
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY = event.getY();
				doScroll(delta);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is measured in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			isScrolling = false;
			if (Math.abs(velocity) > minFlingVelocity) {
				// The fling starts from y = 0, and computeScroll applies only the change since
				// lastScrollY.
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta px; each whole item passed makes the next one current.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int ih = getItemHeight();
		// Integer division rounds toward zero. For example, with a 40 px row, current 5 and offset
		// 95, two rows have passed, current becomes 3 and 15 px of offset remain.
		int count = scrollingOffset / ih;
		int pos = currentItem - count;
		int itemsCount = getItemsCount();
		// At the ends only the rows that exist count. For example, current 1 with offset 95 moves
		// to item 0, leaves 55 px, and the check below clamps that to 40.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		scrollingOffset = offset - count * ih;
		// No dragging past the first or last item by more than one row.
		if (currentItem == 0 && scrollingOffset > ih) scrollingOffset = ih;
		if (currentItem == itemsCount - 1 && scrollingOffset < -ih) scrollingOffset = -ih;
		invalidate();
	}

	/**
	 * Snaps to the nearest item.
	 */
	private void justify() {
		int ih = getItemHeight();
		// More than half a row of offset moves one item. For example, with a 40 px row, an offset
		// of 25 selects the previous item and -25 the next.
		if (Math.abs(scrollingOffset) > ih / 2) {
			int step = scrollingOffset > 0 ? 1 : -1;
			int target = currentItem - step;
			if (target >= 0 && target < getItemsCount()) {
				int old = currentItem;
				currentItem = target;
				notifyChangingListeners(old, currentItem);
			}
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		// A finger on the wheel takes over from any fling still running.
		if (scroller.isFinished() || isScrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling stops at the first or last item.
			boolean atEnd = (currentItem == 0 && scrollingOffset > 0)
					|| (currentItem == getItemsCount() - 1 && scrollingOffset < 0);
			// Without this check a fast fling at item 0 would keep pushing the offset up to the
			// one-row limit.
			if (atEnd) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}
}
