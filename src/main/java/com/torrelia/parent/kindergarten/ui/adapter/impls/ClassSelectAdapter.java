/*
 * Binds each class entry to a row that shows only the class name.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class ClassSelectAdapter extends CommonAdapter<ContactEntity.ClassEntity> {

    public ClassSelectAdapter(Context context, List<ContactEntity.ClassEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ContactEntity.ClassEntity classEntity) {
        // There is no null check here, so every entry in the list must be non-null; the name goes
        // into the view with id name through the holder.
        holder.setText(R.id.name, classEntity.classname);
    }
}
