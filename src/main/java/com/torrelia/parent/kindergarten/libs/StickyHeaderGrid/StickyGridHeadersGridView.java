/*
 * Turns a sectioned adapter into plain grid cells through HeadersAdapter. Each section becomes a
 * header cell plus columns-1 empty cells, then its items, then empty cells that fill out its last
 * row. GridView lays these cells out as usual. The cell table is rebuilt when the column count
 * found during measure changes or when the delegate reports a data change. dispatchDraw then
 * paints the first visible section's header over the top of the cells. Clicks are mapped back
 * through the table, so the caller sees its own positions. Simple adapters first pass through
 * SimpleToBaseAdapter, which groups neighbouring items.
 */
package com.torrelia.parent.kindergarten.libs.StickyHeaderGrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组网格:每组前插入一行整行宽的组头,组内最后一行不满时补空格,
 * 网格顶部画出当前第一行所属组的组头,下一组的组头顶上来时把它推上去。
 * 接受StickyGridHeadersSimpleAdapter(按相邻项的getHeaderId分组)或StickyGridHeadersBaseAdapter;
 * 其它ListAdapter照普通GridView显示。点击回调里的position是调用方适配器的位置。
 */
public class StickyGridHeadersGridView extends GridView {

	private HeadersAdapter mHeadersAdapter;
	/**
	 * Last column count seen after measuring. It starts at 1, so the cell table uses one column
	 * until the first measure.
	 */
	private int mColumns = 1;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * The floating header view and the section it shows. A section of -1 means it must be fetched
	 * again, and data observers set it that way.
	 */
	private View mStickyHeader;
	private int mStickySection = -1;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's header view no longer applies, so the floating header is fetched anew.
		mStickyHeader = null;
		mStickySection = -1;
		StickyGridHeadersBaseAdapter base = null;
		if (adapter instanceof StickyGridHeadersBaseAdapter) {
			base = (StickyGridHeadersBaseAdapter) adapter;
		} else if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			base = new SimpleToBaseAdapter((StickyGridHeadersSimpleAdapter) adapter);
		}
		// Plain adapters get no cell table, so dispatchDraw and clicks fall through to GridView's
		// own behaviour.
		if (base == null) {
			mHeadersAdapter = null;
			super.setAdapter(adapter);
			return;
		}
		mHeadersAdapter = new HeadersAdapter(base);
		// Passes on a column count already known from an earlier measure.
		mHeadersAdapter.setColumns(mColumns);
		super.setAdapter(mHeadersAdapter);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		// Maps a cell position to the delegate's position. With 3 columns, cell 3 is the first
		// item of section 0 and is reported as position 0. Header and empty cells map to -1 and
		// are not passed on.
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mHeadersAdapter == null) {
					mOnItemClickListener.onItemClick(parent, view, position, id);
					return;
				}
				int itemPosition = mHeadersAdapter.toItemPosition(position);
				if (itemPosition >= 0) {
					mOnItemClickListener.onItemClick(parent, view, itemPosition, id);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count (also with auto_fit) is known once GridView has measured; the cells
		// are laid out again when it changes.
		int columns = getNumColumns();
		if (columns > 0 && columns != mColumns) {
			mColumns = columns;
			if (mHeadersAdapter != null) {
				mHeadersAdapter.setColumns(columns);
				// Measured again because the cell count changed with the column count, so GridView
				// must see the new fillers.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	private int getRowWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// With no sections, no children or an unknown width, nothing floats and cells draw
		// normally.
		if (mHeadersAdapter == null || getChildCount() == 0 || getRowWidth() <= 0) {
			super.dispatchDraw(canvas);
			return;
		}
		int first = getFirstVisiblePosition();
		// Empty and header cells also carry their section, so any first cell has one.
		int section = mHeadersAdapter.getSectionOf(first);
		if (section < 0) {
			super.dispatchDraw(canvas);
			return;
		}
		if (section != mStickySection || mStickyHeader == null) {
			// A header is fetched only when the section changes. The old view is offered for reuse
			// unless the section was reset to -1 by setAdapter or a data change.
			mStickyHeader = mHeadersAdapter.getHeaderView(section, mStickySection < 0 ? null : mStickyHeader, this);
			mStickySection = section;
		}
		// Measured on every frame at the row width with free height, because the view is not
		// attached to the grid.
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(getRowWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mStickyHeader.getMeasuredHeight();
		mStickyHeader.layout(0, 0, getRowWidth(), headerHeight);
		// Drawn where the cells start (the list padding holds the selector's too); the next
		// section's header row pushes it up.
		int top = getListPaddingTop();
		// Looks for the first visible header cell of a later section. If it comes within one
		// header height of top, the floating header moves up to sit just above it. For example,
		// with top 0, header height 40 and the next header cell at 25, top becomes -15.
		for (int i = 0; i < getChildCount(); i++) {
			int position = first + i;
			// position > first skips the first visible cell, which may itself be the current
			// section's header.
			if (position > first && mHeadersAdapter.isHeaderCell(position)
					&& mHeadersAdapter.getSectionOf(position) != section) {
				int childTop = getChildAt(i).getTop();
				if (childTop < top + headerHeight) {
					top = childTop - headerHeight;
				}
				break;
			}
		}
		// The cells are clipped at the header's top, so that none shows above it.
		canvas.save();
		canvas.clipRect(0, top, getWidth(), getHeight());
		super.dispatchDraw(canvas);
		canvas.restore();
		canvas.save();
		// Limits the header to the area inside the padding, so a pushed-up header does not paint
		// over the top padding.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
		canvas.translate(getListPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * Cell holding a header; it measures itself as wide as the whole row, so that it spans the
	 * empty cells placed after it.
	 */
	private class HeaderCell extends FrameLayout {
		/**
		 * The section shown and its delegate header view, which is given back as convertView when
		 * the cell is reused.
		 */
		int section = -1;
		View header;

		HeaderCell(Context context) {
			super(context);
		}

		void setHeader(View view) {
			// Swapped only when the delegate returns a different view. The view is detached first,
			// because a view can have only one parent.
			if (view != header) {
				removeAllViews();
				header = view;
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the row width so the cell spans its row. It falls back to the given width
			// while the grid has no size yet.
			int width = getRowWidth();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	/**
	 * Empty cell; it takes the height of the cell before it in its row, as GridView places the next
	 * row under the row's last cell.
	 */
	private static class FillerCell extends View {
		FillerCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Copies the height of the previous child, which is the preceding cell. The grid's
			// first child, or a filler with no parent, measures 0 high.
			ViewGroup row = (ViewGroup) getParent();
			int index = row == null ? -1 : row.indexOfChild(this);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					index > 0 ? row.getChildAt(index - 1).getMeasuredHeight() : 0);
		}
	}

	/**
	 * Lays the sections out in grid cells: a header cell and columns-1 empty cells, then the
	 * items, then empty cells up to the end of the last row.
	 */
	private class HeadersAdapter extends BaseAdapter {
		private static final int KIND_HEADER = 0;
		private static final int KIND_FILLER = 1;
		private static final int KIND_ITEM = 2;

		private final StickyGridHeadersBaseAdapter mDelegate;
		private int mColumnsCount = 1;
		// per cell: kind, section, and for items the delegate position
		private int[] mKinds = new int[0];
		private int[] mSections = new int[0];
		private int[] mItemPositions = new int[0];

		HeadersAdapter(StickyGridHeadersBaseAdapter delegate) {
			mDelegate = delegate;
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					rebuild();
					// Resets the floating header so dispatchDraw fetches it again for the changed
					// data.
					mStickySection = -1;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					rebuild();
					mStickySection = -1;
					notifyDataSetInvalidated();
				}
			});
			// The first table uses one column. setColumns rebuilds it once the grid knows its real
			// count.
			rebuild();
		}

		void setColumns(int columns) {
			if (columns != mColumnsCount) {
				mColumnsCount = columns;
				rebuild();
				notifyDataSetChanged();
			}
		}

		/**
		 * For example, with 3 columns, section 0 with 4 items and section 1 with 3 items: H F F I0
		 * I1 I2 I3 F F, then H F F I4 I5 I6, which is 15 cells. Item positions keep counting
		 * across sections.
		 */
		private void rebuild() {
			List<int[]> cells = new ArrayList<int[]>();
			int position = 0;
			int headers = mDelegate.getNumHeaders();
			for (int section = 0; section < headers; section++) {
				cells.add(new int[] { KIND_HEADER, section, -1 });
				for (int i = 1; i < mColumnsCount; i++) {
					cells.add(new int[] { KIND_FILLER, section, -1 });
				}
				int count = mDelegate.getCountForHeader(section);
				for (int i = 0; i < count; i++) {
					cells.add(new int[] { KIND_ITEM, section, position++ });
				}
				// When the items fill whole rows, including always with one column, no trailing
				// fillers are added.
				int rest = count % mColumnsCount;
				if (rest != 0) {
					for (int i = rest; i < mColumnsCount; i++) {
						cells.add(new int[] { KIND_FILLER, section, -1 });
					}
				}
			}
			int n = cells.size();
			mKinds = new int[n];
			mSections = new int[n];
			mItemPositions = new int[n];
			for (int i = 0; i < n; i++) {
				int[] c = cells.get(i);
				mKinds[i] = c[0];
				mSections[i] = c[1];
				mItemPositions[i] = c[2];
			}
		}

		/**
		 * Out-of-range cells return -1 here and in the next two lookups, so dispatchDraw can probe
		 * any visible position.
		 */
		int toItemPosition(int cell) {
			return cell >= 0 && cell < mItemPositions.length ? mItemPositions[cell] : -1;
		}

		int getSectionOf(int cell) {
			return cell >= 0 && cell < mSections.length ? mSections[cell] : -1;
		}

		boolean isHeaderCell(int cell) {
			return cell >= 0 && cell < mKinds.length && mKinds[cell] == KIND_HEADER;
		}

		View getHeaderView(int section, View convertView, ViewGroup parent) {
			return mDelegate.getHeaderView(section, convertView, parent);
		}

		@Override
		public int getCount() {
			return mKinds.length;
		}

		@Override
		public Object getItem(int position) {
			int item = toItemPosition(position);
			return item < 0 ? null : mDelegate.getItem(item);
		}

		@Override
		public long getItemId(int position) {
			int item = toItemPosition(position);
			return item < 0 ? -1 : mDelegate.getItemId(item);
		}

		@Override
		public boolean isEnabled(int position) {
			int item = toItemPosition(position);
			return item >= 0 && mDelegate.isEnabled(item);
		}

		/**
		 * Returns false so GridView asks isEnabled for each cell. Header and empty cells are never
		 * enabled.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			// Two types follow the delegate's own: header cells use N and empty cells use N + 1,
			// where N is the delegate's type count.
			return mDelegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			switch (mKinds[position]) {
			case KIND_HEADER:
				return mDelegate.getViewTypeCount();
			case KIND_FILLER:
				return mDelegate.getViewTypeCount() + 1;
			default:
				int type = mDelegate.getItemViewType(mItemPositions[position]);
				// A negative delegate type maps to the ignore type, so such views are not
				// recycled.
				return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			switch (mKinds[position]) {
			case KIND_HEADER: {
				HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
						: new HeaderCell(parent.getContext());
				// The cell's current header is offered as convertView, with the cell as parent.
				cell.setHeader(mDelegate.getHeaderView(mSections[position], cell.header, cell));
				cell.section = mSections[position];
				return cell;
			}
			case KIND_FILLER: {
				// Any recycled view of the filler type is reused unless it is a header cell.
				// forceLayout makes it measure again, so it takes its new neighbour's height.
				// INVISIBLE keeps the space but draws nothing.
				View filler = convertView != null && !(convertView instanceof HeaderCell) ? convertView
						: new FillerCell(parent.getContext());
				filler.setVisibility(View.INVISIBLE);
				filler.forceLayout();
				return filler;
			}
			default:
				// Item cells are built by the delegate at its own position.
				return mDelegate.getView(mItemPositions[position], convertView, parent);
			}
		}
	}

	/**
	 * Groups the items of a simple adapter into sections of neighbours with the same header id;
	 * a section's header is the simple adapter's header view of its first item.
	 */
	private static class SimpleToBaseAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
		private final StickyGridHeadersSimpleAdapter mDelegate;
		private int[] mFirstPositions = new int[0];
		private int[] mCounts = new int[0];

		SimpleToBaseAdapter(StickyGridHeadersSimpleAdapter delegate) {
			mDelegate = delegate;
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					group();
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					group();
					notifyDataSetInvalidated();
				}
			});
			group();
		}

		/**
		 * Builds runs of equal neighbouring header ids. Ids 5, 5, 7, 5 give first positions 0, 2,
		 * 3 and counts 2, 1, 1. A repeated id that is not adjacent starts a new section.
		 */
		private void group() {
			List<Integer> firsts = new ArrayList<Integer>();
			List<Integer> counts = new ArrayList<Integer>();
			int count = mDelegate.getCount();
			// The start value never matters, because i == 0 always opens a section.
			long lastId = 0;
			for (int i = 0; i < count; i++) {
				long id = mDelegate.getHeaderId(i);
				if (i == 0 || id != lastId) {
					firsts.add(i);
					counts.add(0);
					lastId = id;
				}
				counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
			}
			mFirstPositions = new int[firsts.size()];
			mCounts = new int[counts.size()];
			for (int i = 0; i < firsts.size(); i++) {
				mFirstPositions[i] = firsts.get(i);
				mCounts[i] = counts.get(i);
			}
		}

		@Override
		public int getNumHeaders() {
			return mFirstPositions.length;
		}

		@Override
		public int getCountForHeader(int header) {
			return mCounts[header];
		}

		@Override
		public View getHeaderView(int header, View convertView, ViewGroup parent) {
			// A section's header is the simple adapter's header for the section's first item.
			return mDelegate.getHeaderView(mFirstPositions[header], convertView, parent);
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
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mDelegate.getView(position, convertView, parent);
		}
	}
}
