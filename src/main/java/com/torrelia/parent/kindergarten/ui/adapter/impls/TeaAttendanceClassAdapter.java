/*
 * Binds each class entry to a single name label whose selected state follows the entry's isChecked
 * flag, making a single-choice class picker. A tap marks only the tapped position as checked
 * across the whole list, redraws the list, then reports the label and entry to the optional
 * callback. The flags live on the shared entity objects, so the choice survives rebinds and is
 * visible to whoever owns the list.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TeaAttendanceClassAdapter extends CommonAdapter<ContactEntity.ClassEntity> {

    private AdapterOnClick adapterOnClick;

    public void setAdapterOnClick(AdapterOnClick adapterOnClick) {
        this.adapterOnClick = adapterOnClick;
    }

    public TeaAttendanceClassAdapter(Context context, List<ContactEntity.ClassEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final ContactEntity.ClassEntity classEntity) {
        final TextView tvClassName = holder.getView(R.id.tv_class_name);
        if (classEntity != null) {
            tvClassName.setText(classEntity.classname);
            // Set on every bind, not only when true, because a recycled label would otherwise keep
            // another row's selection.
            tvClassName.setSelected(classEntity.isChecked);
            tvClassName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags change before the redraw so it already shows the new choice, and the
                    // callback runs last so it sees the updated entries.
                    selectByPos(holder.getPosition());
                    notifyDataSetChanged();
                    if (adapterOnClick != null) {
                        adapterOnClick.onClick(tvClassName, classEntity);
                    }
                }
            });
        }
    }

    /**
     * 选中当前班级
     * @param position
     */
    private void selectByPos(int position) {
        // The backing list must be an ArrayList or this cast throws; null entries are skipped.
        // With three classes and position 1 the flags become false, true, false.
        ArrayList<ContactEntity.ClassEntity> classEntities = (ArrayList<ContactEntity.ClassEntity>) getDatas();
        if (classEntities != null) {
            for (int i = 0; i < classEntities.size(); i++) {
                ContactEntity.ClassEntity classEntity = classEntities.get(i);
                if (classEntity != null) {
                    if (i == position) {
                        classEntity.isChecked = true;
                    } else {
                        classEntity.isChecked = false;
                    }
                }
            }
        }
    }

    public interface AdapterOnClick {
        void onClick(View v, ContactEntity.ClassEntity classEntity);
    }
}
