/*
 * Binds each points-history row by copying the item's type, time and score strings into their text
 * views; a null item leaves the recycled row showing its previous contents.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class StatistcsActiveRankDetailAdapter extends CommonAdapter<StatistcsActiveRankDetailEntity.InfoBean> {

    /**
     * The list is handed to the base adapter, and the detail screen later swaps it with setDatas
     * after each load.
     */
    public StatistcsActiveRankDetailAdapter(Context context, List<StatistcsActiveRankDetailEntity.InfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, StatistcsActiveRankDetailEntity.InfoBean item) {
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_score = holder.getView(R.id.tv_score);

        if (item != null) {
            tv_type.setText(item.type);
            tv_time.setText(item.time);
            tv_score.setText(item.score);
        }
    }
}
