/*
 * Binds one row per student in a list built on CommonAdapter, which calls convert with each row's
 * holder and bean. Each row shows the avatar as a circle, the name, a status marker and only the
 * uploaded count followed by 张, with no total. The marker appears only when the mode is OPEN_TYPE
 * and the bean's isnew is "1"; otherwise it is hidden.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class GwTeacherTexieListNewAdapter extends CommonAdapter<GWTeacherTexieEntity.OpenStatusBean> {
    public static final int OPEN_TYPE = 1;
    public static final int NOT_OPEN_TYPE = 2;
    /**
     * Mode set by the constructor or setType; any value other than OPEN_TYPE hides the status
     * marker on every row.
     */
    private int mType = OPEN_TYPE;
    @Override
    public void setType(int type) {
        // Only stores the mode; rows already shown keep their state until convert runs for them
        // again.
        this.mType = type;

    }


    public GwTeacherTexieListNewAdapter(Context context, List datas, int itemLayoutId, int type) {
        super(context, datas, itemLayoutId);
        mType = type;
    }

    @Override
    public void convert(ViewHolder viewHolder, GWTeacherTexieEntity.OpenStatusBean openStatusBean) {
        final FrescoImageView ivIcon = viewHolder.getView(R.id.iv_icon);
        final TextView tvStudentName = viewHolder.getView(R.id.tv_student_name);
        final TextView tvOpenAll = viewHolder.getView(R.id.tv_open_all);
        final TextView tvStatus = viewHolder.getView(R.id.tv_status);
        if (openStatusBean != null) {
            ivIcon.setCircleImageUri(openStatusBean.studenticon);
            tvStudentName.setText(openStatusBean.studentname);
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the marker
            // shows.
            if (mType == OPEN_TYPE) {
                if ("1".equals(openStatusBean.isnew)) {
                    tvStatus.setVisibility(View.VISIBLE);
                } else {
                    tvStatus.setVisibility(View.INVISIBLE);
                }
            } else {
                tvStatus.setVisibility(View.INVISIBLE);
            }
            // A null or empty count is shown as "0", so a bean without hadupload displays "0张".
            String hadupload="0";
            if(!TextUtils.isEmpty(openStatusBean.hadupload)){
                hadupload=openStatusBean.hadupload;
            }
            tvOpenAll.setText(hadupload+"张");
        }

    }
}
