/*
 * Lists classes, each with a checkbox, and leaves exactly one entry checked after any tap. A
 * checkbox click runs selectPosition, which clears every flag and sets the tapped one. It then
 * informs the listener and calls notifyDataSetChanged, so all rows redraw from their isChecked
 * flags.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class SelectClassAdapter extends CommonAdapter<ContactEntity.ClassEntity> {

    private SelectClassAdapter.OnCheckedChangeListener listener;

    public void setListener(SelectClassAdapter.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public SelectClassAdapter(Context context, List<ContactEntity.ClassEntity>
            datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final ContactEntity.ClassEntity classEntity) {
        TextView tvClassName = holder.getView(R.id.tv_class_name);
        final CheckBox cbClass = holder.getView(R.id.cb_class);
        if (classEntity != null) {
            tvClassName.setText(classEntity.classname);
            // The checkbox mirrors the entity's flag. For a null entity, the name and box keep
            // their recycled state.
            cbClass.setChecked(classEntity.isChecked);
        }
        cbClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition(holder.getPosition());
                if (listener != null) {
                    // The listener receives the checkbox's own state as toggled by the click, read
                    // after selectPosition has changed only the data and not the view.
                    listener.onCheckedChanged(cbClass, cbClass.isChecked(), classEntity);
                }
                notifyDataSetChanged();
            }
        });
    }


    /**
     * position must be a valid index into the data list. Every flag is cleared first, so
     * afterwards only that entry is true.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < getDatas().size(); i++) {
            getDatas().get(i).isChecked = false;
        }
        getDatas().get(position).isChecked = true;
    }

    /**
     * True when the checked count equals the list size, so an empty list gives true. For example,
     * 3 classes with 2 checked gives false.
     */
    public boolean isAllSelect() {
        boolean result = false;
        int checkedCount = 0;
        for (int i = 0; i < getDatas().size(); i++) {
            ContactEntity.ClassEntity classEntity = getDatas().get(i);
            if (classEntity.isChecked) {
                checkedCount++;
            }
        }
        if (checkedCount == getDatas().size()) result = true;
        return result;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton compoundButton, boolean isChecked,
                              ContactEntity.ClassEntity classEntity);

    }
}
