/*
 * Extends CommonAdapter so that each row can use its own layout. When a MultiItemTypeSupport is
 * present, it decides the view type count, each position's view type and each position's layout.
 * ViewHolder then inflates or reuses the row for that layout, and convert fills it. Without a
 * support object, every override falls back to CommonAdapter's single-layout behaviour.
 */
package com.torrelia.parent.kindergarten.ui.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * CommonAdapter whose rows may use several layouts. The MultiItemTypeSupport chooses the layout
 * and the view type of each item; convert can tell them apart by holder.getLayoutId().
 */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {
	protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

	public MultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
		// The -1 layout id is passed on to CommonAdapter because here the layout comes per item
		// from mMultiItemTypeSupport.
		super(context, datas, -1);
		mMultiItemTypeSupport = multiItemTypeSupport;
	}

	@Override
	public int getViewTypeCount() {
		if (mMultiItemTypeSupport != null) {
			return mMultiItemTypeSupport.getViewTypeCount();
		}
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (mMultiItemTypeSupport != null) {
			// ListView requires the returned type to lie in 0 to getViewTypeCount()-1, so the
			// support's two methods must agree.
			return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mMultiItemTypeSupport == null) {
			return super.getView(position, convertView, parent);
		}
		int layoutId = mMultiItemTypeSupport.getLayoutId(position, getItem(position));
		// ViewHolder.get reuses convertView only if it was inflated for this same layoutId, so
		// rows of different layouts are never mixed.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
