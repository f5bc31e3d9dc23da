/*
 * Contract for a grid adapter grouped under headers: it reports the number of headers, the item
 * count under each header, and each header's view.
 */
package com.torrelia.parent.kindergarten.libs.StickyHeaderGrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	/**
	 * @return 数量的头
	 */
	public int getNumHeaders();

	/**
	 * 获取指定头中的项数
	 */
	public int getCountForHeader(int header);

	/**
	 * 获取指定头的视图
	 */
	public View getHeaderView(int header, View convertView, ViewGroup parent);

}
