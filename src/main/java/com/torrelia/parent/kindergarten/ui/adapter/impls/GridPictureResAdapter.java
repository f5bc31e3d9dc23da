/*
 * Shows a grid of images from a list of Integer values, each drawn square in a FrescoImageView,
 * and lets callers remove one entry by position so that the grid redraws without it.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class GridPictureResAdapter extends CommonAdapter<Integer> {

	public GridPictureResAdapter(Context context, List<Integer> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, Integer t) {
		FrescoImageView img = holder.getView(R.id.gridimage_item);
		img.setSquare(true);
		img.setImageUri(t);
	}

	/**
	 * Because position is an int, List.remove(int) removes by index, not the Integer value equal
	 * to it; an index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public void deletePic(int position) {
		getDatas().remove(position);
		notifyDataSetChanged();
	}
	
}
