/*
 * Fills each group-member row with a circular avatar loaded from the member's url, the member's
 * name and, when one is present, the member's relation text.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ChatMemberListEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.List;

public class GroupMemberAdapter extends
        CommonAdapter<ChatMemberListEntity.ChatMemberInfo> {

    public GroupMemberAdapter(Context context,
                                        List<ChatMemberListEntity.ChatMemberInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder,
                           ChatMemberListEntity.ChatMemberInfo c) {
        TextView tvName = holder.getView(R.id.tv_group_members_item_name);
        TextView tvRel = holder.getView(R.id.tv_group_members_item_role);
        FrescoImageView mivHead = holder.getView(R.id.miv_group_members_item_head);
        mivHead.setCircleImageUri(c.url);
        tvName.setText(c.name);
        String role = c.relation;
        // INVISIBLE rather than GONE keeps the role view's space, so rows without a relation keep
        // the same layout as rows with one. Visibility is set in both branches so that no hidden
        // state from an earlier bind of these views carries over.
        if (StringUtils.isBlank(role)) {
            tvRel.setVisibility(View.INVISIBLE);
        } else {
            tvRel.setVisibility(View.VISIBLE);
            tvRel.setText(role);
        }

    }

}
