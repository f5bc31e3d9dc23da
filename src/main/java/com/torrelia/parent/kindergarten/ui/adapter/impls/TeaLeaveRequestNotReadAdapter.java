/*
 * Binds a pending leave-request row: the student's round avatar from studenticon, the name
 * followed by "小朋友", and the request date. A null entity leaves all three views as the recycled
 * row last showed them.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.TeaLeaveRequestEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class TeaLeaveRequestNotReadAdapter extends CommonAdapter<TeaLeaveRequestEntity>{
    public TeaLeaveRequestNotReadAdapter(Context context, List<TeaLeaveRequestEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, TeaLeaveRequestEntity entity) {
        FrescoImageView ivHeaderIcon = holder.getView(R.id.miv_header_icon);
        TextView tvStudentName = holder.getView(R.id.tv_student_name);
        TextView tvDate = holder.getView(R.id.tv_date);
        if (entity != null) {
            ivHeaderIcon.setCircleImageUri(entity.studenticon);
            // String concatenation renders a null studentname as "null小朋友".
            tvStudentName.setText(entity.studentname + "小朋友");
            tvDate.setText(entity.date);
        }
    }
}
