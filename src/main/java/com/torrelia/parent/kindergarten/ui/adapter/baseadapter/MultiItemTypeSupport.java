/*
 * Lets an adapter choose a layout and view type per item.
 */
package com.torrelia.parent.kindergarten.ui.adapter.baseadapter;

public interface MultiItemTypeSupport<T> {
	int getLayoutId(int position, T t);

	int getViewTypeCount();

	int getItemViewType(int postion, T t);
}
