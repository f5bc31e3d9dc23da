/*
 * Binds goods models to checkboxes that act as one single-choice group. A tap marks only the
 * tapped row checked through setCheckFromPosition, redraws the list and notifies the model's
 * listener. Binding a row that is already checked also fires its listener, so the listener runs on
 * rebinds of the checked row as well as on taps.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GoodsEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class GridTextViewAdapter extends CommonAdapter<GoodsEntity.Model> {

	public GridTextViewAdapter(Context context, List<GoodsEntity.Model> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final ViewHolder holder, final GoodsEntity.Model model) {
		CheckBox checkBox = (CheckBox) holder.getView(R.id.grid_text_checkbox);
		checkBox.setText(model.name);
		checkBox.setChecked(model.isChecked);
		// This runs on each bind of a checked row, including the redraw triggered by
		// notifyDataSetChanged after a tap.
		if (model.isChecked && model.listener != null) {
			model.listener.onClick(model);
		}
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every other model before the redraw so that only the tapped row stays
				// checked.
				setCheckFromPosition(holder.getPosition());
				notifyDataSetChanged();
				if (model.listener != null) {
					model.listener.onClick(model);
				}
			}
		});
	}

	/**
	 * Sets isChecked true only at index position and false everywhere else; a position outside the
	 * list leaves every model unchecked.
	 */
	public void setCheckFromPosition(int position){
		for (int i = 0; i < getDatas().size(); i++) {
			GoodsEntity.Model model = getDatas().get(i);
			if (i == position) {
				model.isChecked = true;
			}else{
				model.isChecked = false;
			}
		}
	}
}
