/*
 * Binds one list row per DayPhoto: the row title shows the day's dateTime and a nested
 * non-scrolling grid gets a fresh GridImageAdapter over that day's photos.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;

import java.util.List;

public class ResourceImageSelectorAdapter extends CommonAdapter<DayPhoto> {

    private Context context;
    private GridImageAdapter imageAdapter;
    private CallMap map;

    public void setMap(CallMap map) {
        this.map = map;
    }

    public ResourceImageSelectorAdapter(Context context, List<DayPhoto> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    /**
     * Every row gets the same CallMap, so setMap has to run before rows bind; the row position is
     * handed to the inner adapter, and the field ends up holding only the last-bound row's
     * adapter.
     */
    @Override
    public void convert(ViewHolder holder, DayPhoto t) {
        holder.setText(R.id.resource_title_,t.dateTime);
        NoScrollGridView gridview = holder.getView(R.id.resource_gridview_);
        imageAdapter = new GridImageAdapter(context, t.mPhotoList, R.layout.resource_gridview_item);
        imageAdapter.setMap(map);
        imageAdapter.setPosition(holder.getPosition());
        gridview.setAdapter(imageAdapter);
    }
}
