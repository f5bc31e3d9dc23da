/*
 * Fills a recommended-activity row from one record: title, registered count, remaining days, an
 * online or offline tag, a status icon and a cover image. It uses the same view ids, status codes
 * and 0.55 cover ratio as FindActivityListAdapter. It has no status caption, though, and writes
 * the remaining days without special cases.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.FindRecommendEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.List;

public class FindRecommendActivityAdapter extends CommonAdapter<FindRecommendEntity.FindRecommendInfoFoundlistActivitys> {

    public FindRecommendActivityAdapter(Context context, List<FindRecommendEntity.FindRecommendInfoFoundlistActivitys> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FindRecommendEntity.FindRecommendInfoFoundlistActivitys findRecommendInfoFoundlistActivitys) {
        holder.setText(R.id.tv_item_find_recommend_activity_title, findRecommendInfoFoundlistActivitys.title);
        // Counts are joined directly onto their suffixes. A remainsum of "0" therefore reads 0天
        // here, not the less-than-one-day caption that the activity list uses.
        holder.setText(R.id.tv_item_find_recommend_activity_registsum, findRecommendInfoFoundlistActivitys.registsum + "人参加");
        holder.setText(R.id.tv_item_find_recommend_activity_remaindays, findRecommendInfoFoundlistActivitys.remainsum + "天");
        TextView textViewOnline = holder.getView(R.id.tv_item_find_recommend_activity_type_online);
        TextView textViewOffline = holder.getView(R.id.tv_item_find_recommend_activity_type_offline);
        // Only types "1" and "0" switch the tags. INVISIBLE rather than GONE keeps the hidden
        // tag's space, so online and offline rows line up the same.
        if(StringUtils.equals("1", findRecommendInfoFoundlistActivitys.type)) {
            textViewOnline.setVisibility(View.VISIBLE);
            textViewOffline.setVisibility(View.INVISIBLE);
        } else if(StringUtils.equals("0", findRecommendInfoFoundlistActivitys.type)) {
            textViewOnline.setVisibility(View.INVISIBLE);
            textViewOffline.setVisibility(View.VISIBLE);
        }

        FrescoImageView iv = holder.getView(R.id.iv_item_find_recommend_activity_icon);
        ImageView imageView = holder.getView(R.id.iv_item_find_recommend_activity_status);
        // Each known status from "0" to "3" makes the icon visible and picks its drawable. Any
        // other status hides it with INVISIBLE, keeping its space, so a reused row never shows a
        // stale badge.
        if ("0".equals(findRecommendInfoFoundlistActivitys.status)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.invalid_title_icon);
        } else if ("1".equals(findRecommendInfoFoundlistActivitys.status)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.over_title_icon);
        } else if ("2".equals(findRecommendInfoFoundlistActivitys.status)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.inprogress_title_icon);
        } else if ("3".equals(findRecommendInfoFoundlistActivitys.status)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.cancel_title_icon);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        // The aspect ratio is applied before the URI on every bind, so reused cells keep a
        // consistent cover shape.
        iv.setAspectRatio(0.55F);
        iv.setImageUri(findRecommendInfoFoundlistActivitys.image);
    }
}
