/*
 * Adapter for a list of teacher contacts. It writes each ContactTeacherEntity's name and tel into
 * a row built from the layout id given at construction, and it keeps no state of its own and
 * handles no clicks.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactTeacherEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

/**
 * 老师联系方式适配器
 */
public class ContactTeacherAdapter extends CommonAdapter<ContactTeacherEntity> {

    public ContactTeacherAdapter(Context context, List<ContactTeacherEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ContactTeacherEntity t) {
        holder.setText(R.id.contact_name, t.name);
        holder.setText(R.id.contact_tel,t.tel);
    }

}
