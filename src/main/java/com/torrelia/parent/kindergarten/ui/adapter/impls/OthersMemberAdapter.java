/*
 * Binds family-member rows: a circular avatar, the relation label, a status label for bound
 * members and a marker for the current member. Taps on the relation label go to an optional
 * external listener together with the row's member. The status text depends on both isbound and
 * ismain.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MemberEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class OthersMemberAdapter extends CommonAdapter<MemberEntity> {
    /**
     * Optional; while it is null, taps on the relation label do nothing.
     */
    private MyOnClickListener listener;

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    public OthersMemberAdapter(Context context, List<MemberEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final MemberEntity memberEntity) {
        FrescoImageView memberIcon = (FrescoImageView) holder.getView(R.id.member_icon);
        TextView memberRoleName = (TextView) holder.getView(R.id.member_rolename);
        TextView memberIsBound = (TextView) holder.getView(R.id.member_isbound);
        ImageView ivCurrent = holder.getView(R.id.member_current);
        // A null entity leaves every view as last bound in this recycled row, but the click
        // listener below is still attached with the null member.
        if (memberEntity != null) {
            memberIcon.setCircleImageUri(memberEntity.icon);
            memberRoleName.setText(memberEntity.relation);
            // isbound and ismain must be non-null, because equals is called on them. An ismain
            // value other than "1" or "0" keeps the label's previous text, and an isbound other
            // than "1" or "0" leaves the label's visibility unchanged.
            if (memberEntity.isbound.equals("1")) {
                if (memberEntity.ismain.equals("1")) {
                    memberIsBound.setText("主账号");
                } else if (memberEntity.ismain.equals("0")) {
                    memberIsBound.setText("已绑定");
                }
                memberIsBound.setVisibility(View.VISIBLE);
            } else if (memberEntity.isbound.equals("0")) {
                // INVISIBLE rather than GONE keeps the label's space, so the row layout does not
                // shift between bound and unbound members.
                memberIsBound.setVisibility(View.INVISIBLE);
            }

            // The literal comes first, so a null isCurrent hides the marker instead of throwing.
            if ("1".equals(memberEntity.isCurrent)) {
                ivCurrent.setVisibility(View.VISIBLE);
            } else {
                ivCurrent.setVisibility(View.INVISIBLE);
            }
        }
        memberRoleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.myOnClick(view, memberEntity);
                }
            }
        });
    }

    /**
     * Callback for relation-label taps; it receives the tapped view and the member bound at the
     * time of the tap.
     */
    public interface MyOnClickListener {
        void myOnClick(View view, MemberEntity memberEntity);
    }
}
