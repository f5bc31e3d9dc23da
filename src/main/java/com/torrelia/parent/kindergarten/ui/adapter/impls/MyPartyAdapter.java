/*
 * Binds one activity sign-up per row: name, icon, sign-up time, meal type name, an online or
 * offline tag, and a colored state label. Type and state are string codes. Only the listed codes
 * change their views, so any other code leaves those views as the recycled row last set them.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MyPartyEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.List;

public class MyPartyAdapter extends CommonAdapter<MyPartyEntity.MyPartyInfo> {
    public MyPartyAdapter(Context context, List<MyPartyEntity.MyPartyInfo> data, int layoutId) {
        super(context, data, layoutId);

    }

    @Override
    public void convert(ViewHolder holder, MyPartyEntity.MyPartyInfo m) {
        holder.setText(R.id.tv_myparty_item_name, m.name);
        TextView tvTypeOnline = (TextView) holder.getView(R.id.tv_myparty_item_type_online);
        TextView tvTypeOffline = (TextView) holder.getView(R.id.tv_myparty_item_type_offline);
        TextView tvState = (TextView) holder.getView(R.id.tv_myparty_item_state);
        FrescoImageView mivIcon = (FrescoImageView) holder.getView(R.id.miv_myparty_item_icon);
        TextView tvMealType = (TextView) holder.getView(R.id.tv_meal_type);
        //报名时间
        TextView tvApplyTime = (TextView) holder.getView(R.id.tv_myparty_item_begintime);
        String date = CalendarUtil.parseYYMMDDHHMMTime(m.applytime);
        tvApplyTime.setText(date);
        tvMealType.setText(m.modelname);
        //活动类型
        if (StringUtils.equals(m.type, "0")) {
            tvTypeOffline.setVisibility(View.VISIBLE);
            tvTypeOnline.setVisibility(View.INVISIBLE);
            tvMealType.setVisibility(View.VISIBLE);
        } else if (StringUtils.equals(m.type, "1")) {
            tvTypeOffline.setVisibility(View.INVISIBLE);
            tvTypeOnline.setVisibility(View.VISIBLE);
            tvMealType.setVisibility(View.INVISIBLE);
        }
        //活动状态
        if (StringUtils.equals(m.state, "0")) {
            tvState.setText("已取消");
            tvState.setTextColor(Color.GRAY);
        } else if (StringUtils.equals(m.state, "1")) {
            tvState.setText("已结束");
            tvState.setTextColor(Color.GRAY);
        } else if (StringUtils.equals(m.state, "2")) {
            tvState.setText("已报名");
            tvState.setTextColor(getContext().getResources().getColor(R.color.orangered));
        }
        diaplay(m.image, mivIcon);
    }
}
