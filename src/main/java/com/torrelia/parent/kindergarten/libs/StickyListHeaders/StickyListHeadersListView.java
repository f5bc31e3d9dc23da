/*
 * A FrameLayout holding a ListView. SectionAdapter wraps each delegate item in a SectionRow and
 * puts the header view above the first item of each run of equal header ids. A second header view
 * is added to the frame over the list and shows the section of the first visible row. The list's
 * scroll callback drives updateHeader, which swaps that view when the header id changes and moves
 * it up as the next section's row arrives. The caller's scroll listener is called after that
 * update. Data changes drop the floating header, and the next scroll builds it again.
 */
package com.torrelia.parent.kindergarten.libs.StickyListHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 带分组头的列表:包着一个ListView,每组第一行上方显示该组的头,
 * 列表顶部始终浮着当前第一可见行所属组的头,下一组的头顶上来时把它推上去。
 */
public class StickyListHeadersListView extends FrameLayout {

	public interface OnStickyHeaderChangedListener {
		/**
		 * @param header       the header view now on top
		 * @param itemPosition the adapter position whose header it is
		 * @param headerId     that position's header id
		 */
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		/**
		 * @param offset how far (px, zero or negative) the next section pushes the top header up
		 */
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	private ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private View mHeader;
	/**
	 * Boxed so that null means no header is shown yet. clearHeader resets them together with the
	 * view.
	 */
	private Long mHeaderId;
	private Integer mHeaderPosition;
	private int mHeaderOffset = 0;
	private AbsListView.OnScrollListener mOnScrollListenerDelegate;
	private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;
	private OnStickyHeaderOffsetChangedListener mOnStickyHeaderOffsetChangedListener;

	/**
	 * Registered on the caller's adapter, so any data change removes the floating header. The next
	 * onScroll then fetches it again.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearHeader();
		}

		@Override
		public void onInvalidated() {
			clearHeader();
		}
	};

	public StickyListHeadersListView(Context context) {
		super(context);
		init(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mList = new ListView(context);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListenerDelegate != null) {
					mOnScrollListenerDelegate.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The list's own header views come before the adapter rows, so they are
				// subtracted. The result is negative while such a header is at the top, and
				// updateHeader then hides the floating header.
				updateHeader(firstVisibleItem - mList.getHeaderViewsCount());
				if (mOnScrollListenerDelegate != null) {
					mOnScrollListenerDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		// The list is the frame's first child, so header views added later draw above it.
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getWrappedList() {
		return mList;
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		if (mAdapter != null) {
			// Stops the old adapter from clearing this view's header.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		clearHeader();
		if (adapter == null) {
			mList.setAdapter(null);
			return;
		}
		adapter.registerDataSetObserver(mDataSetObserver);
		mList.setAdapter(new SectionAdapter(adapter));
	}

	public void setSelection(int position) {
		// Shifted past the list's own header views so the caller can use adapter positions.
		mList.setSelection(position + mList.getHeaderViewsCount());
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListenerDelegate = listener;
	}

	/**
	 * Touches land on the wrapped list, so its listener is the one that sees them.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mList.setOnTouchListener(l);
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		mOnStickyHeaderChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		mOnStickyHeaderOffsetChangedListener = listener;
	}

	/**
	 * Removes the view from the frame. Only a later updateHeader adds a new one.
	 */
	private void clearHeader() {
		if (mHeader != null) {
			removeView(mHeader);
			mHeader = null;
		}
		mHeaderId = null;
		mHeaderPosition = null;
		mHeaderOffset = 0;
	}

	private void updateHeader(int firstPosition) {
		// Positions with no adapter row hide the floating header but keep it for reuse.
		if (mAdapter == null || mAdapter.getCount() == 0 || firstPosition < 0
				|| firstPosition >= mAdapter.getCount()) {
			if (mHeader != null) {
				mHeader.setVisibility(View.GONE);
			}
			return;
		}
		long headerId = mAdapter.getHeaderId(firstPosition);
		// A header is fetched only when the id changes or none exists. Rows of the same section
		// keep the current view, and the listener hears only about real changes.
		if (mHeaderId == null || mHeaderId != headerId || mHeader == null) {
			View header = mAdapter.getHeaderView(firstPosition, mHeader, this);
			if (header != mHeader) {
				if (mHeader != null) {
					removeView(mHeader);
				}
				mHeader = header;
				// A view can have only one parent, so it is detached before being added here.
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
			}
			mHeaderId = headerId;
			mHeaderPosition = firstPosition;
			if (mOnStickyHeaderChangedListener != null) {
				mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, mHeader, firstPosition, headerId);
			}
		}
		mHeader.setVisibility(View.VISIBLE);
		// A freshly added header has not been measured yet. It is measured here so the push
		// distance can be worked out in this same callback.
		int headerHeight = mHeader.getMeasuredHeight();
		if (headerHeight == 0) {
			mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerHeight = mHeader.getMeasuredHeight();
		}
		// The first row below whose section starts pushes the header up.
		int offset = 0;
		for (int i = 0; i < mList.getChildCount(); i++) {
			View child = mList.getChildAt(i);
			// The first later row that shows a section header decides the offset. With a header 48
			// px high and that row's top at 30, the offset is -18. At 48 or below, the offset is
			// 0.
			if (child instanceof SectionRow && ((SectionRow) child).hasHeader()
					&& mList.getFirstVisiblePosition() + i - mList.getHeaderViewsCount() > firstPosition) {
				int top = child.getTop();
				if (top < headerHeight) {
					offset = Math.min(0, top - headerHeight);
				}
				break;
			}
		}
		// Translation and the listener are updated only when the offset actually changes.
		if (offset != mHeaderOffset) {
			mHeaderOffset = offset;
			mHeader.setTranslationY(offset);
			if (mOnStickyHeaderOffsetChangedListener != null) {
				mOnStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, mHeader, offset);
			}
		}
	}

	/**
	 * One list row: the section header when the row starts a section, then the item.
	 */
	private static class SectionRow extends LinearLayout {
		/**
		 * The views last placed in this row. They are offered back to the delegate as convertView
		 * when the row is reused.
		 */
		View header;
		View item;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		boolean hasHeader() {
			// header stays set after the row is reused for a plain item, so this checks that it is
			// still a child.
			return header != null && header.getParent() == this;
		}

		void update(View newItem, View newHeader) {
			// Rebuilt from scratch on each bind, so a reused row loses a header it no longer
			// needs.
			removeAllViews();
			item = newItem;
			if (newHeader != null) {
				header = newHeader;
				detach(newHeader);
				addView(newHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			detach(newItem);
			addView(newItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		private static void detach(View v) {
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		}
	}

	private class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter mDelegate;

		SectionAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			// Forwards the delegate's data changes so the ListView rebinds its rows.
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private boolean startsSection(int position) {
			// Position 0 always starts a section, and any other position does so when its id
			// differs from the previous one.
			return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView
					: new SectionRow(parent.getContext());
			// The row's previous item view is offered for reuse, with the row as parent. The
			// header is requested only for rows that start a section.
			View item = mDelegate.getView(position, row.item, row);
			View header = null;
			if (startsSection(position)) {
				header = mDelegate.getHeaderView(position, row.header, row);
			}
			row.update(item, header);
			return row;
		}
	}
}
