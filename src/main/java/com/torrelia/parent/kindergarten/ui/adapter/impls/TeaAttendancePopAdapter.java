/*
 * Shows the class name of each entry in a single text label, with no selection state of its own; a
 * null entry leaves the recycled label's previous text in place.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class TeaAttendancePopAdapter extends CommonAdapter<ContactEntity.ClassEntity>{
    public TeaAttendancePopAdapter(Context context, List<ContactEntity.ClassEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ContactEntity.ClassEntity entity) {
        TextView tvClassName = holder.getView(R.id.tv_class_name);
        if (entity != null) {
            tvClassName.setText(entity.classname);
        }
    }
}
