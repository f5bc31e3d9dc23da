/*
 * Binds each leave request to a list row: start and end times, the request text and the reply,
 * plus one of two read-status icons.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.LeaveEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.List;

/**
 * 请假页面Adapter
 *
 */
public class ShowLeaveAdapter extends CommonAdapter<LeaveEntity.LeaveEntityInfo> {


    public ShowLeaveAdapter(Context context, List<LeaveEntity.LeaveEntityInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder holder, LeaveEntity.LeaveEntityInfo t) {
        holder.setText(R.id.tv_item_leave_begintime, t.begintime);
        holder.setText(R.id.tv_item_leave_endtime, t.endtime);
        // The text and the reply are prefixed with a run of full-width spaces, so their content
        // starts indented on the first line.
        holder.setText(R.id.tv_item_leave_text, "　　　　　　　　" + t.text);
        holder.setText(R.id.tv_item_leave_replay, "　　　　　　　　" + t.replay);

        ImageView ivIsRead = holder.getView(R.id.iv_item_leave_isread);
        ImageView ivUnRead = holder.getView(R.id.iv_item_leave_unread);
        // isread "0" shows the unread icon and hides the read one; any other value does the
        // reverse. Both icons are set every time, so recycled rows do not keep a stale state.
        if (StringUtils.equals("0", t.isread)) {
            ivUnRead.setVisibility(View.VISIBLE);
            ivIsRead.setVisibility(View.INVISIBLE);
        } else {
            ivUnRead.setVisibility(View.INVISIBLE);
            ivIsRead.setVisibility(View.VISIBLE);
        }

    }

}
