/*
 * Binds each entity's name, its starts value as a rating, and its image (loaded through
 * ImageUtils.Showbitmap) into the row. A tap on the row hands the item and its position to
 * itemClick when one is set.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BiaoXianEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.Tadapter;
import com.torrelia.parent.kindergarten.ui.view.RoundImageView;
import com.torrelia.parent.kindergarten.utils.ImageUtils;

import java.util.List;

public class BiaoXianAdapter extends Tadapter<BiaoXianEntity>{
	/**
	 * This may be null; clicks are ignored until setItemClick supplies a handler.
	 */
	public onItemClick itemClick;

	public void setItemClick(onItemClick itemClick) {
		this.itemClick = itemClick;
	}
	
	public BiaoXianAdapter(BaseActivity activity, int layoutRes,
			List<BiaoXianEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView,
			final BiaoXianEntity t,final int position, BaseActivity activity) {
		TextView  name = (TextView) convertView.findViewById(R.id.biaoxian_item_name);
		RoundImageView image = (RoundImageView) convertView.findViewById(R.id.biaoxian_item_image);
		RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.biaoxian_item_ratingbar);
		name.setText(t.name);
		ratingBar.setRating(t.starts);
		ImageUtils.Showbitmap(t.image, image);
		// The click listener is replaced on every bind so the captured t and position always match
		// the row's current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClick!=null){
					itemClick.onClick(t,position);
				}
			}
		});
		return convertView;
	}

	
	public interface onItemClick{
		void onClick(BiaoXianEntity t,int position);
	}
}
