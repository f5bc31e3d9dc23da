/*
 * Fills a leave-request row with the student's round avatar, the name followed by "小朋友", the begin
 * and end times, the request text and, when present, the reply. The call-phone area is set to GONE
 * on each bind and carries a click listener that forwards the tapped view and the row's entity to
 * the optional MyOnClickListener given through setListener.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.TeaLeaveRequestEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class TeaLeaveRequestAlreadyReadAdapter extends CommonAdapter<TeaLeaveRequestEntity>{

    /**
     * Null by default, in which case clicks on the call-phone area do nothing.
     */
    private MyOnClickListener listener;

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    public TeaLeaveRequestAlreadyReadAdapter(Context context, List<TeaLeaveRequestEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final TeaLeaveRequestEntity entity) {
        FrescoImageView ivHeaderIcon = holder.getView(R.id.miv_header_icon);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvBeginTime = holder.getView(R.id.tv_begin_time);
        TextView tvEndTime = holder.getView(R.id.tv_end_time);
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvReplay = holder.getView(R.id.tv_reply);
        LinearLayout llCallPhone = holder.getView(R.id.ll_callphone);
        LinearLayout llReply = holder.getView(R.id.ll_reply);
        // A null entity leaves every view in the recycled row as it was last bound.
        if (entity != null) {
            ivHeaderIcon.setCircleImageUri(entity.studenticon);
            // String concatenation renders a null studentname as "null小朋友".
            tvName.setText(entity.studentname + "小朋友");
            tvBeginTime.setText(entity.begintime);
            tvEndTime.setText(entity.endtime);
            tvContent.setText(entity.text);
            llCallPhone.setVisibility(View.GONE);
            llCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.myOnClick(v, entity);
                    }
                }
            });
            // A null or empty reply hides the whole reply block. Visibility is set in both
            // branches because a recycled row may still carry the previous entry's state.
            if (TextUtils.isEmpty(entity.replay)) {
                llReply.setVisibility(View.GONE);
            } else {
                llReply.setVisibility(View.VISIBLE);
                tvReplay.setText(entity.replay);
            }
        }
    }

    /**
     * Receives the clicked view together with the entity captured when the row was bound.
     */
    public  interface MyOnClickListener {
        void myOnClick(View v, TeaLeaveRequestEntity entity);
    }

}
