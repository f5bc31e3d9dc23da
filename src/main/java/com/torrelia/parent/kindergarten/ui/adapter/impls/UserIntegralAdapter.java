/*
 * Lists a user's points records, one row each, writing the record's type, time and score into
 * three labels.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.UserIntegralEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

/**
 * 查看用户积分的Adapter
 */
public class UserIntegralAdapter extends CommonAdapter<UserIntegralEntity.UserIntegralEntityLeaguelist> {

	/**
	 * The list and layout go straight to CommonAdapter; the layout must contain tv_type, tv_time
	 * and tv_score.
	 */
	public UserIntegralAdapter(Context context,
			List<UserIntegralEntity.UserIntegralEntityLeaguelist> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, UserIntegralEntity.UserIntegralEntityLeaguelist u) {
		TextView tv_type = (TextView) holder.getView(R.id.tv_type);
		TextView tv_time = (TextView) holder.getView(R.id.tv_time);
		TextView tv_score = (TextView) holder.getView(R.id.tv_score);
		// A null record leaves the three labels with whatever the recycled row last showed.
		if (u != null) {
			tv_type.setText(u.type);
			tv_time.setText(u.time);
			tv_score.setText(u.score);
		}
	}

}
