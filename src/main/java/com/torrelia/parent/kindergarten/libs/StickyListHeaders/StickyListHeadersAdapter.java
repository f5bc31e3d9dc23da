package com.torrelia.parent.kindergarten.libs.StickyListHeaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
　　* 供应商StickyListHeadersListView的包装适配器<br>
 * 必须扩展此界面以将值赋予和检索给列表标题
 *
 * @see StickyListHeadersListView
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 *获取给定位置行中元素的头a id
	 */
	public long getHeaderId(int position);

	/**
	 *获取给定位置的行的头个视图
	 *这个“Adapter.getView(int, View, ViewGroup)”,但是意味着返回其他行的头列表
	 * @return a view for the row
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);
}
