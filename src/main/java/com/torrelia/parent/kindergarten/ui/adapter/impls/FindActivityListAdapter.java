/*
 * Fills an activity list row from one activity record: title, participant count, an online or
 * offline tag, a status icon with a remaining-time or state caption, and a cover image. The type
 * and status codes are compared as strings, so they must arrive as text such as "1".
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.FindActivityEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.List;

public class FindActivityListAdapter extends CommonAdapter<FindActivityEntity.FindActivityInfo> {

    public FindActivityListAdapter(Context context, List<FindActivityEntity.FindActivityInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FindActivityEntity.FindActivityInfo findActivityInfo) {
        holder.setText(R.id.tv_item_find_recommend_activity_title, findActivityInfo.title);
        // The total is joined straight onto the 人参加 suffix, e.g. total 12 gives 12人参加.
        holder.setText(R.id.tv_item_find_recommend_activity_registsum, findActivityInfo.total + "人参加");
        TextView textViewOnline = holder.getView(R.id.tv_item_find_recommend_activity_type_online);
        TextView textViewOffline = holder.getView(R.id.tv_item_find_recommend_activity_type_offline);
        ImageView imageView = holder.getView(R.id.iv_item_find_recommend_activity_status);
        // Type "1" shows the online tag and "0" the offline tag. INVISIBLE keeps the hidden tag's
        // space, so the row does not reflow. Any other type changes neither tag.
        if(StringUtils.equals("1", findActivityInfo.type)) {
            textViewOnline.setVisibility(View.VISIBLE);
            textViewOffline.setVisibility(View.INVISIBLE);
        } else if(StringUtils.equals("0", findActivityInfo.type)) {
            textViewOnline.setVisibility(View.INVISIBLE);
            textViewOffline.setVisibility(View.VISIBLE);
        }

        // Status "0" is invalid, "1" ended, "2" in progress with remaining days, and "3"
        // cancelled; each sets both the icon and the caption. Any other status leaves the icon and
        // caption unchanged.
        if ("0".equals(findActivityInfo.status)) {
            imageView.setImageResource(R.drawable.invalid_title_icon);
            holder.setText(R.id.tv_item_find_recommend_activity_remaindays, "无效");
        } else if ("1".equals(findActivityInfo.status)) {
            imageView.setImageResource(R.drawable.over_title_icon);
            holder.setText(R.id.tv_item_find_recommend_activity_remaindays, "已经结束");
        } else if ("2".equals(findActivityInfo.status)) {
            imageView.setImageResource(R.drawable.inprogress_title_icon);
            // While in progress, a remainsum of "0" or an empty remainsum both show the
            // less-than-one-day caption; any other value gets the day suffix, e.g. "5" becomes 5天.
            if(!TextUtils.isEmpty(findActivityInfo.remainsum)) {
                if (findActivityInfo.remainsum.equals("0")) {
                    holder.setText(R.id.tv_item_find_recommend_activity_remaindays, "不足1天");
                } else {
                    holder.setText(R.id.tv_item_find_recommend_activity_remaindays, findActivityInfo.remainsum + "天");
                }
            }else{
                holder.setText(R.id.tv_item_find_recommend_activity_remaindays, "不足1天");
            }
        } else if ("3".equals(findActivityInfo.status)) {
            imageView.setImageResource(R.drawable.cancel_title_icon);
            holder.setText(R.id.tv_item_find_recommend_activity_remaindays, "已经取消");
        }
        FrescoImageView iv = holder.getView(R.id.iv_item_find_recommend_activity_icon);
        // The ratio is set before the URI on every bind and matches FindRecommendActivityAdapter,
        // so covers in both activity lists share one shape.
        iv.setAspectRatio(0.55F);
        iv.setImageUri(findActivityInfo.image);
    }
}
