/*
 * Shifts every position by one when a header layout id is given: position 0 inflates the header
 * layout and each later position maps to the dataList entry one below it. getView inflates a view
 * only when none is passed in, then hands the view and item to prepareViewForDisplay for a
 * subclass to fill. Two view types keep header and row views from being recycled into each other.
 */
package com.torrelia.parent.kindergarten.libs.mergeadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 带一行表头的列表适配器:给出headerViewResourceId时第0行是表头(数据项为null),
 * 其后每行一条数据。子类在prepareViewForDisplay里填充视图,dataItem为null即表头。
 */
public class ListHeaderBaseAdapter<T> extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;
	/**
	 * Passing -1 as the header id to the four-argument constructor also means no header.
	 */
	private static final int NO_HEADER = -1;

	protected Context context;
	protected ArrayList<T> dataList;
	protected int rowResourceId;
	protected int headerViewResourceId = NO_HEADER;
	protected LayoutInflater inflater;

	public ListHeaderBaseAdapter(Context ctx, ArrayList<T> dataList, int theRowResourceId) {
		this.context = ctx;
		this.dataList = dataList;
		this.rowResourceId = theRowResourceId;
		this.inflater = LayoutInflater.from(ctx);
	}

	public ListHeaderBaseAdapter(Context ctx, ArrayList<T> dataList, int theRowResourceId, final int headerViewResourceId) {
		this(ctx, dataList, theRowResourceId);
		this.headerViewResourceId = headerViewResourceId;
	}

	public boolean hasHeader() {
		return headerViewResourceId != NO_HEADER;
	}

	/**
	 * Replaces the rows; call notifyDataSetChanged() afterwards. null leaves no rows.
	 */
	public void setDataList(ArrayList<T> dataList) {
		this.dataList = dataList;
	}

	public ArrayList<T> getDataList() {
		return dataList;
	}

	private int getDataCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public int getCount() {
		// Three items with a header give 4 rows; a null list with a header gives 1.
		return getDataCount() + (hasHeader() ? 1 : 0);
	}

	/**
	 * null for the header row.
	 */
	@Override
	public T getItem(int position) {
		if (hasHeader()) {
			if (position == 0) {
				return null;
			}
			position--;
		}
		// With a header, position 2 reads dataList index 1.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return hasHeader() && position == 0 ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row is disabled, so the list does not click or select it.
		return getItemViewType(position) == TYPE_ROW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		// A view passed in is reused as it is; ListView only passes a view of the same type, so a
		// header view never receives row data.
		if (view == null) {
			int layout = type == TYPE_HEADER ? headerViewResourceId : rowResourceId;
			view = inflater.inflate(layout, parent, false);
		}
		prepareViewForDisplay(view, getItem(position));
		return view;
	}

	/**
	 * Fills the row's view; dataItem is null for the header row. Does nothing here.
	 */
	public void prepareViewForDisplay(View view, T dataItem) {
	}
}
