/*
 * Binds each StatistcsMainEntity to a row of statistcs_main_item. The row's icon comes from the
 * entity's drawable id, its title from name and its hint from content, and rows appear in the
 * order of the list passed to the constructor.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class StatistcsMainAdapter extends CommonAdapter<StatistcsMainEntity> {

    public StatistcsMainAdapter(Context context, List<StatistcsMainEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Each call fills one row: it looks up the three views through the holder by id and overwrites
     * all three of them.
     */
    @Override
    public void convert(ViewHolder holder, StatistcsMainEntity item) {
        FrescoImageView statistcs_list_icon = (FrescoImageView) holder.getView(R.id.statistcs_list_icon);
        TextView statistcs_list_name = (TextView) holder.getView(R.id.statistcs_list_name);
        TextView statistcs_list_content = (TextView) holder.getView(R.id.statistcs_list_content);

        statistcs_list_icon.setImageUri(item.res);
        statistcs_list_name.setText(item.name);
        statistcs_list_content.setText(item.content);
    }
}
