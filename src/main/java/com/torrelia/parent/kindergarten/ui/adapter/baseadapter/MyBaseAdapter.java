package com.torrelia.parent.kindergarten.ui.adapter.baseadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrelia.parent.kindergarten.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list adapter over its own copy of the items. Like Tadapter, a recycled row whose stored
 * primary key equals the new item's key is returned as it is, without calling ininView again.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	private List<T> data = new ArrayList<T>();

	/**
	 * Replaces the items with a copy of list and refreshes. A null list clears the adapter.
	 */
	public void init(List<T> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public T getDataItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String key = getPrimaryKey(position);
		if (convertView != null && key != null && key.equals(convertView.getTag(R.id.primarykey))) {
			return convertView;
		}
		View view = ininView(position, convertView, parent);
		if (view != null && key != null) {
			view.setTag(R.id.primarykey, key);
		}
		return view;
	}

	public abstract View ininView(int position, View convertView, ViewGroup parent);

	/**
	 * 返回一个主键，判断是否重复; null means the row is always rebuilt.
	 */
	public String getPrimaryKey(int position) {
		return null;
	}
}
