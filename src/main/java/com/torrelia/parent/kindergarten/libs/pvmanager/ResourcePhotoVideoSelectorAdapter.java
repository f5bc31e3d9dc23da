/*
 * Binds one list row per DayPhotoVideo: the row title shows the day's dateTime and a nested
 * non-scrolling grid gets a new GridImageVideoAdapter built from that day's mDist.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;

import java.util.List;

public class ResourcePhotoVideoSelectorAdapter extends CommonAdapter<DayPhotoVideo>
{
    private Context context;
    private GridImageVideoAdapter imageVideoAdapter;
    private CallMap map;

    public void setMap(CallMap map) {
        this.map = map;
    }

    public ResourcePhotoVideoSelectorAdapter(Context context, List<DayPhotoVideo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    /**
     * All rows share the CallMap set through setMap, so it must be set before binding; the inner
     * adapter also receives the row position, and the field keeps only the adapter of the row
     * bound last.
     */
    @Override
    public void convert(ViewHolder holder, DayPhotoVideo t) {
        holder.setText(R.id.resource_title_, t.dateTime);
        NoScrollGridView gridview = holder.getView(R.id.resource_gridview_);
        imageVideoAdapter = new GridImageVideoAdapter(context, t.mDist, R.layout.resource_gridview_item);
        imageVideoAdapter.setMap(map);
        imageVideoAdapter.setPosition(holder.getPosition());
        gridview.setAdapter(imageVideoAdapter);
    }
}
