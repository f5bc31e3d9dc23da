/*
 * Binds each goods category to a single text row showing its name, with a bordered look applied on
 * every bind.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GoodCategory;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.List;

public class CategoryAdapter extends CommonAdapter<GoodCategory>{
	
	public CategoryAdapter(Context context, List<GoodCategory> datas,int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GoodCategory goodCategory) {
		TextView catigoryItem = (TextView) holder.getView(R.id.catigory_item);
		// The edge is reapplied on each bind, using 2dp converted to pixels for the display
		// density and two fixed colour strings, so every row gets the same styling.
		ViewUtils.setEdgeWithView(getContext(), catigoryItem, Utils.dp2px(getContext(), 2), 0, "#3d393a", "#6a6a6a", true);
		catigoryItem.setText(goodCategory.name);
	}
	
}
