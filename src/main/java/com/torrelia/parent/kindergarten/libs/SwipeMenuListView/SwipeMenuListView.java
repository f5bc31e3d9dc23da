/*
 * Wraps the caller's adapter so that each row becomes a MenuLayout: the caller's view sits beside
 * a strip of buttons, and touch events move the layout's offset. handleDown records where a
 * gesture starts and which row it hit. onInterceptTouchEvent and onTouchEvent then class the
 * gesture as vertical or sideways once it passes the touch slop, and only sideways drags on rows
 * with a non-zero menu width move the row. On release the row snaps fully open or shut. mOpenView
 * tracks the open row so that later taps, button clicks and view recycling can close it.
 */
package com.torrelia.parent.kindergarten.libs.SwipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to show the buttons that the SwipeMenuCreator puts in each
 * row's SwipeMenu. A row opens when dragged past half of its menu width; a tap elsewhere or a new
 * drag closes it. Positions given to the listener are those of the caller's adapter.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * A gesture stays NONE until it moves past the touch slop, then becomes X (row drag) or Y
	 * (list scroll); every down resets it to NONE.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Offset of the touched row at the down event, so a drag on a row that is already open
	 * continues from its open position instead of jumping back to zero.
	 */
	private int mDownOffset;
	private int mTouchState = TOUCH_STATE_NONE;
	/**
	 * Row under the current gesture's down point, or null when the down fell outside any
	 * MenuLayout.
	 */
	private MenuLayout mTouchView;
	private MenuLayout mOpenView;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A move beyond this many pixels on an axis is what classes a gesture as a sideways drag
		// or a scroll.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Wrapping is what turns each row into a MenuLayout; handleDown only finds rows of that
		// class, so rows not made by MenuAdapter get no menu.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Closes the open row, if any.
	 */
	private void closeMenu() {
		if (mOpenView != null) {
			// Offset zero puts the content back over the whole row and pushes the buttons past its
			// right edge.
			mOpenView.setOffset(0);
			mOpenView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A move is claimed only when it is past the slop sideways and still within it vertically:
		// with a 16 px slop, dx 20 and dy 10 is taken here, but dx 20 and dy 18 is left to the
		// list.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Taken here so that the drag is seen even when a child consumes the down event.
			handleDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_NONE
				&& Math.abs(ev.getY() - mDownY) <= mTouchSlop && Math.abs(ev.getX() - mDownX) > mTouchSlop
				&& mTouchView != null && mTouchView.getMenuWidth() > 0) {
			// Sideways drags on a row with a menu are handled in onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handleDown(ev);
			// A tap outside the open row only closes it.
			if (mOpenView != null && mTouchView != mOpenView) {
				closeMenu();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// The first move past the slop fixes the direction, and vertical is tested first, so
			// dx 30 and dy 20 with a 16 px slop counts as a scroll.
			if (mTouchState == TOUCH_STATE_NONE) {
				if (Math.abs(dy) > mTouchSlop) {
					mTouchState = TOUCH_STATE_Y;
				} else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.getMenuWidth() > 0) {
					mTouchState = TOUCH_STATE_X;
					// The list stops its own handling of this gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			// X is only ever set while mTouchView is non-null, so mTouchView needs no null check
			// in this branch or on release.
			if (mTouchState == TOUCH_STATE_X) {
				// Dragging left gives a negative dx and so a larger offset, clamped to 0..menu
				// width; an open row with a 200 px menu dragged 50 px right gets 200 - 50 = 150.
				int offset = (int) (mDownOffset - dx);
				mTouchView.setOffset(Math.max(0, Math.min(offset, mTouchView.getMenuWidth())));
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_X) {
				mTouchState = TOUCH_STATE_NONE;
				// Past half the menu width the row snaps open, otherwise shut: with a 200 px menu,
				// an offset of 101 opens it and 100 closes it.
				if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
					mTouchView.setOffset(mTouchView.getMenuWidth());
					mOpenView = mTouchView;
				} else {
					mTouchView.setOffset(0);
					if (mOpenView == mTouchView) {
						mOpenView = null;
					}
				}
				return true;
			}
			// A vertical or never-classified gesture ends here and the list handles it normally
			// unless the branch below applies.
			mTouchState = TOUCH_STATE_NONE;
			// A tap on the open row's content closes it instead of clicking it.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOpenView != null
					&& mTouchView == mOpenView && ev.getX() < mOpenView.getWidth() - mOpenView.getOffset()) {
				// The x test keeps taps on the visible buttons out of this branch: a 1080 px row
				// opened by 200 px closes only for x below 880.
				closeMenu();
				// The cancel makes ListView end this gesture instead of treating the tap as an
				// item click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Runs for a down from both onInterceptTouchEvent and onTouchEvent, so the same down may
	 * arrive twice; each call sets the same values from the same event.
	 */
	private void handleDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchState = TOUCH_STATE_NONE;
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		// pointToPosition gives an adapter position, so subtracting the first visible position
		// gives the child index; a down that hits no row leaves mTouchView null.
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		mTouchView = child instanceof MenuLayout ? (MenuLayout) child : null;
		mDownOffset = mTouchView == null ? 0 : mTouchView.getOffset();
	}

	/**
	 * A row: the caller's view with its menu to the right, both shifted left by offset.
	 */
	private class MenuLayout extends ViewGroup {
		private View mContentView;
		private final LinearLayout mMenuView;
		private final SwipeMenu mMenu;
		/**
		 * Position this row last showed, set by MenuAdapter.getView and passed to the click
		 * listener.
		 */
		private int mPosition;
		/**
		 * Pixels by which content and buttons are shifted left: 0 is shut, the menu width is fully
		 * open.
		 */
		private int mOffset = 0;

		MenuLayout(Context context, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			// Buttons are built once per layout, so a recycled layout keeps the menu it was made
			// with.
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				mMenuView.addView(createItemView(menu.getMenuItem(i), i));
			}
			addView(mMenuView);
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			tv.setGravity(Gravity.CENTER);
			if (item.getBackground() != null) {
				tv.setBackgroundDrawable(item.getBackground());
			}
			if (item.getTitle() != null) {
				tv.setText(item.getTitle());
			}
			if (item.getTitleSize() > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			tv.setTextColor(item.getTitleColor());
			// A button click reports the row's current position and the button's index, then
			// closes the open row.
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
					}
					closeMenu();
				}
			});
			return tv;
		}

		void setContentView(View content) {
			// The same view returned again by the caller's adapter is left in place.
			if (content == mContentView) return;
			if (mContentView != null) {
				removeView(mContentView);
			}
			mContentView = content;
			// A view still attached to another parent is detached first, since addView rejects a
			// child that already has a parent.
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			// Index 0 puts the content before the button strip in child order.
			addView(content, 0);
		}

		View getContentView() {
			return mContentView;
		}

		int getMenuWidth() {
			// Recomputed from the item widths on every call; a row with no items gets 0, which
			// disables dragging for that row.
			int w = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				w += item.getWidth();
			}
			return w;
		}

		int getOffset() {
			return mOffset;
		}

		void setOffset(int offset) {
			// The shift is applied in onLayout rather than by translation, so every change needs a
			// new layout pass.
			if (offset == mOffset) return;
			mOffset = offset;
			requestLayout();
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = 0;
			if (mContentView != null) {
				LayoutParams lp = mContentView.getLayoutParams();
				// The content gets the row's full width; its height is exact when its layout
				// params give a positive height, else unbounded. The measured height is then used
				// for the row and for the button strip.
				int childHeightSpec = (lp != null && lp.height > 0)
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
				height = mContentView.getMeasuredHeight();
			}
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			if (mContentView != null) {
				// Both parts move left by the offset: with width 1080 and offset 200, the content
				// spans -200..880 and the buttons 880..1080.
				mContentView.layout(-mOffset, 0, width - mOffset, height);
			}
			mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
		}
	}

	/**
	 * Puts each row of the caller's adapter into a MenuLayout.
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout;
			if (convertView instanceof MenuLayout) {
				layout = (MenuLayout) convertView;
				// A recycled row always starts shut, and if it was the open row that record is
				// dropped, since it now shows another position.
				if (layout == mOpenView) {
					mOpenView = null;
				}
				layout.setOffset(0);
				layout.setContentView(mAdapter.getView(position, layout.getContentView(), layout));
			} else {
				// A new layout gets a fresh menu from the creator; with no creator the menu stays
				// empty and the row cannot be dragged.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				layout = new MenuLayout(getContext(), menu);
				layout.setContentView(mAdapter.getView(position, null, layout));
			}
			layout.mPosition = position;
			return layout;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		/**
		 * The caller's view types, so a recycled row always holds a view of the right type.
		 */
		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
