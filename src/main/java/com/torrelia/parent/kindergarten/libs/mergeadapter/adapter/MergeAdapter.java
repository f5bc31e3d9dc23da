/*
 * Keeps the added adapters in order and maps a merged position to one of them by subtracting the
 * counts of the earlier pieces until the position falls inside one. The shared observer,
 * registered on each piece, passes changes and invalidation on to this adapter's own observers.
 * View types are kept distinct across pieces by an offset. Positions past the end get null, -1,
 * false or the ignore type.
 */
package com.torrelia.parent.kindergarten.libs.mergeadapter.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把几个ListAdapter按加入顺序接成一个列表。任何一个子适配器数据变化都会刷新整个列表。
 */
public class MergeAdapter extends BaseAdapter {

	private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/**
	 * Adds an adapter after those already added. Add all before setting this on a list: the view
	 * type count may not change afterwards.
	 */
	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (ListAdapter piece : pieces) {
			total += piece.getCount();
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		// Example: with pieces of 3 and 5 rows, position 4 becomes 4 - 3 = 1 in the second piece.
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.getItem(position);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.getItemId(position);
			}
			position -= size;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		int total = 0;
		for (ListAdapter piece : pieces) {
			total += piece.getViewTypeCount();
		}
		// At least 1, since ListView requires a positive view type count even with no pieces.
		return Math.max(total, 1);
	}

	/**
	 * Each piece's types are shifted past those of the pieces before it, so views are only
	 * recycled within the piece that made them.
	 */
	@Override
	public int getItemViewType(int position) {
		int typeOffset = 0;
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				int type = piece.getItemViewType(position);
				// Negative types such as the ignore type pass through unshifted; after a first
				// piece with 2 types, type 1 of the second piece becomes 3.
				return type < 0 ? type : typeOffset + type;
			}
			position -= size;
			typeOffset += piece.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returned because any piece may hold disabled rows, so each row is checked through
		// isEnabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.isEnabled(position);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.getView(position, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
