/*
 * Binds each student of a teacher's attendance list: avatar, name, a leave label, and call,
 * message and proxy-sign buttons. The adapter-wide type decides whether the proxy button is
 * labelled for sign-in (0) or sign-out (any other value). All three buttons report to the same
 * MyOnClickListener with the tapped view and the student, so the listener tells the actions apart
 * by the view.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.TeaAttendanceEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * 教师考勤
 *
 */
public class TeaAttendanceAdapter extends CommonAdapter<TeaAttendanceEntity.StudentInfo> {


    /**
     * 0：签到，1：签退
     */
    private int type = 0;

    /**
     * Overrides a CommonAdapter method. It should be set before binding, because convert reads it
     * for each row.
     */
    @Override
    public void setType(int type) {
        this.type = type;
    }

    private MyOnClickListener listener;

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    public TeaAttendanceAdapter(Context context, List<TeaAttendanceEntity.StudentInfo> mDatas,
                                int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder holder, final TeaAttendanceEntity.StudentInfo entity) {
        FrescoImageView imageView = holder.getView(R.id.miv_header_icon);
        TextView tvStudentName = holder.getView(R.id.tv_student_name);
        ImageView ivCallPhone = holder.getView(R.id.iv_call_phone);
        ImageView ivSendMessage = holder.getView(R.id.iv_send_message);
        ImageView ivDaiqian = holder.getView(R.id.iv_daiqian);
        TextView tvDaiqian = holder.getView(R.id.tv_daiqian);
        TextView tvLeaveStatus = holder.getView(R.id.tv_leave_status);

        if (type == 0) {
            tvDaiqian.setText("代签到");
        } else {
            tvDaiqian.setText("代签退");
        }

        // Rows with a null entity get only the sign label set above.
        if (entity != null) {
            imageView.setCircleImageUri(entity.studenticon);

            // leave "1" shows the on-leave label; any other value hides it but keeps its space in
            // the layout.
            if ("1".equals(entity.leave)) {
                tvLeaveStatus.setVisibility(View.VISIBLE);
            } else {
                tvLeaveStatus.setVisibility(View.INVISIBLE);
            }

            tvStudentName.setText(entity.studentname);
            ivCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.myOnClik(v, entity);
                    }
                }
            });
            ivSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.myOnClik(v, entity);
                    }
                }
            });
            ivDaiqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.myOnClik(v, entity);
                    }
                }
            });

            // sign "1" shows the already-signed icon; any other value shows the not-signed icon.
            if ("1".equals(entity.sign)) {
                //已经代签
                ivDaiqian.setImageResource(R.drawable.tea_attendance_daiqian_icon);
            } else {
                ivDaiqian.setImageResource(R.drawable.tea_attendance_daiqian_not_icon);
            }

        }
    }

    /**
     * A single callback for all three row buttons; v is the button that was tapped.
     */
    public interface MyOnClickListener {
        void myOnClik(View v, TeaAttendanceEntity.StudentInfo entity);

    }
}
