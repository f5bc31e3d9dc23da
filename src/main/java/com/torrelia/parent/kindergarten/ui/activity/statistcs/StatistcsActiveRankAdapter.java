/*
 * Binds one ranking row per list item. The top three positions show a medal image instead of a
 * number. Every row shows the user's avatar as a circle, the name and the points text.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class StatistcsActiveRankAdapter extends CommonAdapter<StatistcsActiveRankEntity.ListBean> {

    public StatistcsActiveRankAdapter(Context context, List<StatistcsActiveRankEntity.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, StatistcsActiveRankEntity.ListBean item) {
        TextView tv_rank = holder.getView(R.id.tv_rank);
        ImageView iv_rank = holder.getView(R.id.iv_rank);
        FrescoImageView iv_header_icon = holder.getView(R.id.iv_header_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_score = holder.getView(R.id.tv_score);

        // A null item leaves the recycled row showing whatever it held before.
        if (item != null) {
            // The rank is the zero-based row position plus one, so position 4 shows "5"; the text
            // is set on every row but hidden for the top three.
            tv_rank.setText(String.valueOf(holder.getPosition() + 1));
            // Rows are recycled, so each branch sets both visibilities; dropping either call would
            // let a reused row keep a medal or a stray number.
            if (holder.getPosition() == 0) {
                iv_rank.setImageResource(R.drawable.statistcs_one_icon);
                tv_rank.setVisibility(View.GONE);
                iv_rank.setVisibility(View.VISIBLE);
            } else if (holder.getPosition() == 1) {
                iv_rank.setImageResource(R.drawable.statistcs_two_icon);
                tv_rank.setVisibility(View.GONE);
                iv_rank.setVisibility(View.VISIBLE);
            } else if (holder.getPosition() == 2) {
                iv_rank.setImageResource(R.drawable.statistcs_three_icon);
                tv_rank.setVisibility(View.GONE);
                iv_rank.setVisibility(View.VISIBLE);
            } else {
                tv_rank.setVisibility(View.VISIBLE);
                iv_rank.setVisibility(View.GONE);
            }

            // Avatar, name and points come straight from the item's strings, and points are shown
            // as sent with no formatting.
            iv_header_icon.setCircleImageUri(item.usericon);
            tv_name.setText(item.username);
            tv_score.setText(item.integral);
        }


    }
}
