/*
 * Builds one row per day. The row title shows the day's dateTime, and its non-scrolling grid gets
 * a new GridVideoAdapter over that day's videos. All these grid adapters share this adapter's
 * CallMap, so selections from every day go into one map.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;

import java.util.List;

public class ResourceVideoSelectorAdapter  extends CommonAdapter<DayVideo> {
	 private CallMap map;
	 private Context context;
	 public ResourceVideoSelectorAdapter(Context context, List<DayVideo> datas,
			int layoutId) {
		super(context, datas, layoutId);
		this.context = context;
	}
	 
	 public void setMap(CallMap map) {
		 this.map = map;
	 }

	@Override
	public void convert(ViewHolder holder, DayVideo t) {
		holder.setText(R.id.resource_title_, t.dateTime);
		// A new grid adapter is made on each bind, so setMap must come before rows are bound for
		// the nested adapters to receive the map.
		NoScrollGridView gridview = (NoScrollGridView) holder.getView(R.id.resource_gridview_);
		GridVideoAdapter videoAdapter = new GridVideoAdapter(context , t.mVideoList, R.layout.resource_gridview_item);
		videoAdapter.setMap(map);
		gridview.setAdapter(videoAdapter);
	}

}
