/*
 * Grid of selectable MallModel items backed by one adapter that is created in the constructors
 * with the initial empty list. setTextList pushes a new list into that adapter. getCheckModel and
 * isSelectModel scan the adapter's current data for a checked item.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MallModel;
import com.torrelia.parent.kindergarten.ui.adapter.impls.mall.MallModelSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class MallModelSelectGridView extends NoScrollGridView {

	private List<MallModel> textList = new ArrayList<MallModel>();
	private MallModelSelectAdapter adapter;
	private OnItemClickListener onItemClickListener;

	public MallModelSelectGridView(Context context) {
		super(context);
		init();
	}

	public MallModelSelectGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The adapter already exists after construction, so the listener reaches it at once as well as
	 * being stored.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		if (adapter != null) {
			adapter.setOnItemClickListener(onItemClickListener);
		}
	}

	/**
	 * The list is handed to the adapter as given, and getTextList returns this same reference.
	 */
	public void setTextList(List<MallModel> textList) {
		this.textList = textList;
		adapter.initData(this.textList);
	}

	public List<MallModel> getTextList() {
		return textList;
	}

	private void init() {
		adapter = new MallModelSelectAdapter(getContext(), textList,
				R.layout.grid_text_view_item);
		setAdapter(adapter);
	}

	/**
	 * Returns the first checked model in adapter order, or null when none is checked.
	 */
	public MallModel getCheckModel() {
		for (int i = 0; i < adapter.getDatas().size(); i++) {
			MallModel model = adapter.getDatas().get(i);
			if (model.isChecked) {
				return model;
			}
		}
		return null;
	}

	/**
	 * Returns false when the adapter has no list or nothing in it is checked.
	 */
	public boolean isSelectModel() {
		if (adapter.getDatas() != null) {
			for (int i = 0; i < adapter.getDatas().size(); i++) {
				MallModel model = adapter.getDatas().get(i);
				if (model.isChecked) {
					return true;
				}
			}
		}
		return false;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position, MallModel entity);
	}
}
