/*
 * Binds each reward record to its row's text views, choosing text colours and a date label from
 * the record's mode string. Modes "3" and "5" label the date as an application time and all others
 * as an occurrence date; mode "5" also colours the text and the change amount with the subtraction
 * colour. A null record leaves the row as it was.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieRewardsEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class GWTeacherTexieRewardsAdapter extends CommonAdapter<GWTeacherTexieRewardsEntity.RewardlistBean> {
    public GWTeacherTexieRewardsAdapter(Context context, List<GWTeacherTexieRewardsEntity.RewardlistBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, GWTeacherTexieRewardsEntity.RewardlistBean item) {
        TextView tv_rewards_text = holder.getView(R.id.tv_rewards_text);
        TextView tv_rewards_date = holder.getView(R.id.tv_rewards_date);
        TextView tv_change_amount = holder.getView(R.id.tv_change_amount);
        TextView tv_amount = holder.getView(R.id.tv_amount);
        if (item != null) {
            tv_rewards_text.setText(item.content);
            // The change amount is reset to the add colour on every bind and only mode "5"
            // overrides it below, so a view that last showed a mode "5" record does not keep that
            // colour.
            tv_change_amount.setTextColor(getContext().getResources().getColor(R.color.gw_teacher_reward_add_text_color));
            if ("2".equals(item.mode)) {
                tv_rewards_text.setTextColor(getContext().getResources().getColor(R.color.colorTextBlack));
                String dateStr = "发生日期: ";
                // An empty or null date leaves just the label, e.g. "发生日期: ".
                if (!TextUtils.isEmpty(item.date)) {
                    dateStr = dateStr + item.date;
                }
                tv_rewards_date.setText(dateStr);
            } else if ("3".equals(item.mode)) {
                tv_rewards_text.setTextColor(getContext().getResources().getColor(R.color.gw_teacher_reward_add_text_color));
                String dateStr = "申请时间: ";
                if (!TextUtils.isEmpty(item.date)) {
                    dateStr = dateStr + item.date;
                }
                tv_rewards_date.setText(dateStr);
            } else if ("4".equals(item.mode)) {
                tv_rewards_text.setTextColor(getContext().getResources().getColor(R.color.colorTextBlack));
                String dateStr = "发生日期: ";
                if (!TextUtils.isEmpty(item.date)) {
                    dateStr = dateStr + item.date;
                }
                tv_rewards_date.setText(dateStr);
            } else if ("5".equals(item.mode)) {
                tv_rewards_text.setTextColor(getContext().getResources().getColor(R.color.gw_teacher_reward_sub_text_color));
                String dateStr = "申请时间: ";
                if (!TextUtils.isEmpty(item.date)) {
                    dateStr = dateStr + item.date;
                }
                tv_rewards_date.setText(dateStr);
                tv_change_amount.setTextColor(getContext().getResources().getColor(R.color.gw_teacher_reward_sub_text_color));
            } else {
                tv_rewards_text.setTextColor(getContext().getResources().getColor(R.color.colorTextBlack));
                String dateStr = "发生日期: ";
                if (!TextUtils.isEmpty(item.date)) {
                    dateStr = dateStr + item.date;
                }
                tv_rewards_date.setText(dateStr);
            }

            // The amount is shown as the raw string from the record, with no sign or formatting
            // added.
            tv_change_amount.setText(item.amount);
        }
    }
}
