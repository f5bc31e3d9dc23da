/*
 * Fills a vertical LinearLayout with one TextView per entry, padded by offset blank rows at each
 * end, and fixes the view's height to displayItemCount rows of the first row's measured height.
 * Every scroll change recolours the row nearest the middle. After the finger lifts, a runnable
 * polls the scroll position every 50 ms; once it stops changing, the wheel snaps to the nearest
 * row and reports the selection. setOffset has to come before setItems, because setItems builds
 * the padding and the row count from it.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a vertical ScrollView of text items that snaps to whole items. offset blank items are
 * added above and below, so the view shows offset * 2 + 1 rows and the middle row is the
 * selected one; it is shown darker and framed by two lines. The listener hears each new
 * selection.
 */
public class WheelView extends ScrollView {
	public static final int OFF_SET_DEFAULT = 1;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int offset = OFF_SET_DEFAULT;
	/**
	 * Stays 0 until setItems sets it to offset * 2 + 1.
	 */
	private int displayItemCount;
	/** index in items, offset blanks included */
	private int selectedIndex = 1;
	/**
	 * Height of one row, measured once from the first row created. While it is 0, refreshing,
	 * measuring, polling and line drawing are all skipped.
	 */
	private int itemHeight = 0;
	/**
	 * Scroll Y at the previous poll of scrollerTask.
	 */
	private int initialY;
	private Paint linePaint;
	private OnWheelViewListener onWheelViewListener;

	/**
	 * A class with an empty method rather than an interface, so a listener only overrides
	 * onSelected when it needs it.
	 */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#83cde6"));
		linePaint.setStrokeWidth(2);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		// For the list [a, b, c] with offset 1, items becomes ["", a, b, c, ""], three rows are
		// shown, and selectedIndex 1 points at a.
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		displayItemCount = offset * 2 + 1;
		selectedIndex = offset;
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		// itemHeight is set by the createView calls above, so this colours the rows for scroll 0
		// straight away.
		refreshItemView(0);
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = dip2px(15);
		tv.setPadding(padding, padding, padding, padding);
		// Only the first row is measured; the other rows use its height, since all rows share the
		// same text size, padding and single-line setting.
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
			// These heights are set only when itemHeight is first measured. A later setItems with
			// a different offset leaves them unchanged, although onMeasure applies the new row
			// count.
			views.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
			android.view.ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = itemHeight * displayItemCount;
				setLayoutParams(lp);
			}
		}
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight > 0 && displayItemCount > 0) {
			// Forces the height to exactly the visible rows, whatever the layout gives.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	private void refreshItemView(int y) {
		if (itemHeight == 0) {
			return;
		}
		// With itemHeight 60, offset 1 and y 100: 100 / 60 + 1 = 2, and the remainder 40 is more
		// than 30, so row 3 is taken as selected.
		int position = y / itemHeight + offset;
		int remainder = y % itemHeight;
		if (remainder > itemHeight / 2) {
			position = position + 1;
		}
		int childSize = views.getChildCount();
		for (int i = 0; i < childSize; i++) {
			TextView itemView = (TextView) views.getChildAt(i);
			itemView.setTextColor(Color.parseColor(position == i ? "#0288ce" : "#bbbbbb"));
		}
	}

	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			// No movement since the poll 50 ms ago means the wheel has stopped.
			if (initialY - newY == 0) {
				// stopped: snap to the nearest item
				final int remainder = initialY % itemHeight;
				// With itemHeight 60 and offset 1, a stop at Y 100 (remainder 40 > 30) selects row
				// 3 and scrolls to 120. A stop at 80 (remainder 20) selects row 2 and scrolls to
				// 60.
				final int divided = initialY / itemHeight;
				if (remainder == 0) {
					selectedIndex = divided + offset;
					onSelectedCallBack();
				} else if (remainder > itemHeight / 2) {
					selectedIndex = divided + offset + 1;
					// The listener hears the target row at once; the smooth scroll that follows
					// produces further scroll changes, which recolour the rows.
					smoothScrollTo(0, initialY - remainder + itemHeight);
					onSelectedCallBack();
				} else {
					selectedIndex = divided + offset;
					smoothScrollTo(0, initialY - remainder);
					onSelectedCallBack();
				}
			} else {
				initialY = getScrollY();
				postDelayed(this, 50);
			}
		}
	};

	private void onSelectedCallBack() {
		// Blank padding rows are never reported, and the index passed is the one in the caller's
		// list.
		if (onWheelViewListener != null && selectedIndex >= offset && selectedIndex < items.size() - offset) {
			onWheelViewListener.onSelected(selectedIndex - offset, items.get(selectedIndex));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Polling starts only on lift and only once rows exist. A pending poll is removed first,
		// so only one poll runs.
		if (ev.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
			initialY = getScrollY();
			removeCallbacks(scrollerTask);
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void fling(int velocityY) {
		// A third of the fling speed, so a flick moves fewer rows.
		super.fling(velocityY / 3);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (itemHeight > 0) {
			// the two lines that frame the selected row
			int top = getScrollY() + itemHeight * offset;
			int bottom = getScrollY() + itemHeight * (offset + 1);
			// Lines are drawn in content coordinates, so getScrollY is added to keep them on the
			// middle row of the visible area.
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
		}
	}

	/**
	 * The selected item's text; the first item until the wheel is moved.
	 */
	public String getSeletedItem() {
		// Needs setItems first, because items is empty before it.
		return items.get(selectedIndex);
	}

	/**
	 * The selected item's index in the list given to setItems.
	 */
	public int getSeletedIndex() {
		// With offset blanks subtracted, 0 is the first entry of the caller's list.
		return selectedIndex - offset;
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private int dip2px(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel rather than truncating.
		return (int) (dpValue * scale + 0.5f);
	}
}
