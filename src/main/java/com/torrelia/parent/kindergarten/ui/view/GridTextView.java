/*
 * A GridView that shows GoodsEntity.Model entries through a GridTextViewAdapter created in the
 * constructor, and reports the checked entry by scanning the adapter's data for isChecked.
 * setTextList swaps the held list and re-feeds the adapter.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GoodsEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.GridTextViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridTextView extends GridView {

	public GridTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridTextView(Context context) {
		super(context);
		init();
	}

	private GridTextViewAdapter adapter;

	private List<GoodsEntity.Model> textList = new ArrayList<>();

	/**
	 * Keeps the caller's list itself, so later changes to it show through getTextList. The adapter
	 * exists from construction, so this can be called at any time.
	 */
	public void setTextList(List<GoodsEntity.Model> textList) {
		this.textList = textList;
		adapter.initData(this.textList);
	}

	public List<GoodsEntity.Model> getTextList() {
		return textList;
	}

	private void init() {
		adapter = new GridTextViewAdapter(this.getContext(), textList,
				R.layout.grid_text_view_item);

		setAdapter(adapter);

	}

	/**
	 * Returns the first checked model in adapter order, or null when none is checked.
	 */
	public GoodsEntity.Model getCheckModel(){
		GoodsEntity.Model model=null;
		for(int i=0;i<adapter.getDatas().size();i++){
			model=adapter.getDatas().get(i);
			if(model.isChecked){
				return model;
			}
		}
		return null;
	}

	/**
	 * True if any model is checked. The loop keeps going after a match, but that does not change
	 * the result.
	 */
	public boolean isSelectModel(){
		boolean result=false;
		GoodsEntity.Model model=null;
		if(adapter.getDatas()!=null){
			for(int i=0;i<adapter.getDatas().size();i++){
				model=adapter.getDatas().get(i);
				if(model.isChecked){
					result=true;
				}
			}
		}

		return result;
	}
}
