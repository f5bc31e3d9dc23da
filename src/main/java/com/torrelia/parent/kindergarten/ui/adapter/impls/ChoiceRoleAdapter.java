/*
 * Binds each login identity to a row with a circular avatar, a role description built from its
 * fields, and a divider whose colour cycles by position. Before the description is assembled, null
 * text fields on the entry are replaced in place with empty strings.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.LoginQuery;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class ChoiceRoleAdapter extends CommonAdapter<LoginQuery> {

	/**
	 * Four opaque ARGB colours, indexed by row position modulo four.
	 */
	public int[] colors = {0xff52c168, 0xff5baef5, 0xff917ee6, 0xffff8f8f};
	public ChoiceRoleAdapter(Context context, List<LoginQuery> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, LoginQuery loginQuery) {
		FrescoImageView mivHeaderIcon = (FrescoImageView) holder.getView(R.id.miv_header_icon);
		TextView tvRole = (TextView) holder.getView(R.id.tv_role);
		ImageView ivDivider = (ImageView) holder.getView(R.id.iv_divider);
		if (loginQuery != null) {
            mivHeaderIcon.setCircleImageUri(loginQuery.icon);

            // These defaults are written back onto the LoginQuery itself, so the entry keeps the
            // empty strings after binding.
            if (loginQuery.studentname == null)
                loginQuery.studentname = "";
            if (loginQuery.classname == null)
                loginQuery.classname = "";

            if (loginQuery.roleName == null)
                loginQuery.roleName = "";

            if (loginQuery.schoolname == null)
                loginQuery.schoolname = "";

            StringBuffer buffer = new StringBuffer("");
            // Parents, teachers and deans each get their own description; any other role type
            // leaves the text empty.
            if (loginQuery.getRoleType().equals(
                    RoleType.PATRIARCH.ecode)) {
                // 学生家长
                buffer.append(loginQuery.studentname).append("小朋友的")
                        .append(loginQuery.relation);
            } else if (loginQuery.getRoleType().equals(RoleType.TEACHER.ecode)) {
                // 教师
                buffer.append(loginQuery.schoolname).append(
                        loginQuery.classname).append("教师");
            } else if (loginQuery.getRoleType().equals(RoleType.DEAN.ecode)) {
                // 园长
                buffer.append(loginQuery.schoolname).append("园长");
            }
            tvRole.setText(buffer);
            // Position modulo four picks the colour: row 5 gives 5 % 4 = 1, so colors[1], and row
            // 4 starts again at colors[0].
            ivDivider.setBackgroundDrawable(new ColorDrawable(colors[holder.getPosition() % 4]));
        }

	}

}
