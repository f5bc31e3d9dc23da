/*
 * Binds each notice-recipient row (checkbox, name, description, count) and makes the row whose
 * name equals the fixed literal exclusive with all the others. Checking that row clears every
 * other row, and checking any other row clears that one. The checked state lives in each entity's
 * isCheck field, which the click handler changes across the whole getDatas() list.
 * notifyDataSetChanged then redraws the rows whose checkboxes were not touched directly.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.NoticeSelectEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class NoticeSelectAdapter extends CommonAdapter<NoticeSelectEntity> {
    public NoticeSelectAdapter(Context context, List<NoticeSelectEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final NoticeSelectEntity noticeSelectEntity) {
        final CheckBox box = (CheckBox) holder.getView(R.id.checkbox);
        TextView name = (TextView) holder.getView(R.id.name);
        TextView describe = (TextView) holder.getView(R.id.describe);
        TextView num = (TextView) holder.getView(R.id.num);

        // The checkbox is set from the entity on every bind because recycled row views still carry
        // the previous item's state.
        box.setChecked(noticeSelectEntity.isCheck);
        name.setText(noticeSelectEntity.name);
        describe.setText(noticeSelectEntity.describe);
        // The count is concatenated with an empty string so the String overload of setText is
        // used; passing a bare int would be read as a string resource id.
        num.setText(noticeSelectEntity.num+"");

        // A new listener is attached on each bind so that it captures the entity now shown in this
        // recycled row.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name must be non-null here, because equals is called on it.
                if (noticeSelectEntity.name.equals("所有人")) {
                    if (noticeSelectEntity.isCheck == true) {
                        box.setChecked(false);
                        noticeSelectEntity.isCheck = false;
                    } else {
                        box.setChecked(true);
                        noticeSelectEntity.isCheck = true;
                        // Example: for [literal row, A checked, B], clicking the literal row
                        // leaves only the literal row checked and clears A and B.
                        for (NoticeSelectEntity n : getDatas()) {
                            if (!n.name.equals("所有人")) {
                                n.isCheck = false;
                            }
                        }
                        // A full redraw is needed because the other rows' checkboxes were changed
                        // only in their entities. Unchecking a row changes no other entity, so
                        // that branch does not notify.
                        notifyDataSetChanged();
                    }
                } else {
                    if (noticeSelectEntity.isCheck == true) {
                        box.setChecked(false);
                        noticeSelectEntity.isCheck = false;
                    } else {
                        box.setChecked(true);
                        noticeSelectEntity.isCheck = true;
                        for (NoticeSelectEntity n : getDatas()) {
                            if (n.name.equals("所有人")) {
                                n.isCheck = false;
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
