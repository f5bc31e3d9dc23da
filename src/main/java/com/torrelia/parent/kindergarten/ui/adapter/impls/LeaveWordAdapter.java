/*
 * Binds one conversation summary per row of a message list: avatar, name, optional class name,
 * last message, last time and an unread badge. The type field, set by the owner through setType,
 * decides for all rows whether the class name is shown. Each optional view is hidden when its data
 * is empty, so recycled rows show no stale values.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.YxtChart;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.List;

public class LeaveWordAdapter extends CommonAdapter<YxtChart> {
    /**
     * Defaults to 0, which hides the class name until setType passes another value.
     */
    private int type;

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public LeaveWordAdapter(Context context, List<YxtChart> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, YxtChart yxtChat) {
        FrescoImageView image = (FrescoImageView) holder.getView(R.id.leave_word_image);
        TextView leave_word_num = (TextView) holder.getView(R.id.leave_word_num);
        TextView leave_word_time = (TextView) holder.getView(R.id.leave_word_time);
        TextView leave_word_content = (TextView) holder.getView(R.id.leave_word_content);
        TextView name = (TextView) holder.getView(R.id.leave_word_name);
        TextView classs = (TextView) holder.getView(R.id.leave_word_class);
        // Chat type "3" uses a fixed local drawable instead of the remote avatar. Any other or
        // empty type loads url as a circular image.
        if (!TextUtils.isEmpty(yxtChat.type) && yxtChat.type.equals("3")) {
            image.setImageUri(R.drawable.leave_word_jiayuan_icon);
        } else {
            image.setCircleImageUri(yxtChat.url);
        }
        //聊天内容
        if (!TextUtils.isEmpty(yxtChat.lastmessage)) {
            leave_word_content.setVisibility(View.VISIBLE);
            // EaseSmileUtils renders emoticon codes in the message as images.
            leave_word_content.setText(EaseSmileUtils.getSmiledText(getContext(), yxtChat.lastmessage));
        } else {//最后一条消息为空
            leave_word_content.setVisibility(View.GONE);
        }
        //人名
        name.setText(yxtChat.name);
        //班级
        classs.setText(yxtChat.classname);
        if(type==0){
            classs.setVisibility(View.GONE);
        }else{
            classs.setVisibility(View.VISIBLE);
        }
        //时间
        if (!TextUtils.isEmpty(yxtChat.lastTime)) {
            leave_word_time.setVisibility(View.VISIBLE);
            leave_word_time.setText(yxtChat.lastTime);
        } else {//时间为空
            // The text is cleared as well as hidden, so a recycled row carries no old time.
            leave_word_time.setText("");
            leave_word_time.setVisibility(View.GONE);
        }
        //未读条数
        if (!TextUtils.isEmpty(yxtChat.noRednNum)) {
            if (!yxtChat.noRednNum.equals("0")) {
                leave_word_num.setVisibility(View.VISIBLE);
                leave_word_num.setText(yxtChat.noRednNum);
            } else {
                leave_word_num.setVisibility(View.GONE);
            }
        } else {
            leave_word_num.setVisibility(View.GONE);
        }
    }

}
