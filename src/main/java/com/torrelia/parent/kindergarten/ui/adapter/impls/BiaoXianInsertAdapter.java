/*
 * Shows a grid of entries with icon, name and a selection mark. Tapping any cell opens
 * HomeJournalScoreActivity for result with request code 101. The intent carries the whole data
 * list converted to BiaoXianParamsEntity, together with the tapped position.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BiaoXianGridEntity;
import com.torrelia.parent.kindergarten.model.entity.BiaoXianParamsEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalScoreActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.Tadapter;
import com.torrelia.parent.kindergarten.ui.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BiaoXianInsertAdapter extends Tadapter<BiaoXianGridEntity> {

	public BiaoXianInsertAdapter(BaseActivity activity, int layoutRes,
			List<BiaoXianGridEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView,
			final BiaoXianGridEntity t,final int position,final BaseActivity activity) {
		RoundImageView img = (RoundImageView) convertView.findViewById(R.id.biaoxian_img);
		TextView select = (TextView) convertView.findViewById(R.id.biaoxian_selected);
		TextView  name = (TextView) convertView.findViewById(R.id.biaoxian_name);
		diaplay(t.icon, img);
		// Both branches are needed so that a recycled cell does not keep the mark of a previously
		// selected entry.
		if(t.isSelected){
			select.setBackgroundResource(R.drawable.icon_data_select);
		}
		else{
			select.setBackgroundDrawable(null);
		}
		name.setText(t.name);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,HomeJournalScoreActivity.class);
				ArrayList<BiaoXianParamsEntity> params = new ArrayList<BiaoXianParamsEntity>();
				// The list is built from all entries at click time, not just the tapped one,
				// copying messageid into studentid. The position extra therefore indexes into this
				// same list.
				for (int i = 0; i < getDate().size(); i++) {
					BiaoXianGridEntity entity = getDate().get(i);
					BiaoXianParamsEntity m = new BiaoXianParamsEntity();
					m.name = entity.name;
					m.studentid = entity.messageid;
					m.icon = entity.icon;
					params.add(m);
				}
				intent.putExtra("list", params);
				intent.putExtra("position", position);
				// The result returns to the hosting activity under request code 101; this adapter
				// does not handle it.
				activity.startActivityForResult(intent, 101);
			}
		});
		return convertView;
	}
	
	
	
	@Override
	public String getPrimaryKey(BiaoXianGridEntity t, int position) {
		// Concatenates icon, name, messageid, position and isSelected. For example, icon "a", name
		// "b", messageid "c", position 2 and selected gives "abc2true", so toggling the selection
		// yields a different key.
		return t.icon+t.name+t.messageid+position+t.isSelected;
	}
}
