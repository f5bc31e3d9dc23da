package com.torrelia.parent.kindergarten.libs.StickyHeaderGrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 通用ListAdapter标头
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	/**
	 * 获取指定头的id
	 * @param position 网格支持中的适配器位置，每个项目都属于相应的头
	 * @return 项所属的头的id
	 */
	public long getHeaderId(int position);

	/**
	 * 获取指定头的视图
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);
}
