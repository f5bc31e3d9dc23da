/*
 * Binds each class row to a name label plus either an arrow or a checkbox, chosen by the mode
 * passed to setType and kept in this class's own type field. In checkbox mode a check change is
 * reported to the optional listener along with the row's entity; the checkbox state is loaded from
 * the entity's isChecked flag on each bind.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.TeaScheduleEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class TeaScheduleEditAdapter extends CommonAdapter<TeaScheduleEntity>{

    private OnCheckedChangeListener listener;

    public void setListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setType(int type) {
        //1:显示箭头, 2:显示勾选框, 其他:都不显示
        this.type = type;
    }

    /**
     * Starts at 0, so until setType is called neither the arrow nor the checkbox is shown.
     */
    private int type;

    public TeaScheduleEditAdapter(Context context, List<TeaScheduleEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final TeaScheduleEntity teaScheduleEntity) {
        TextView tvClassName = holder.getView(R.id.tv_class_name);
        CheckBox cbClass = holder.getView(R.id.cb_class);
        ImageView ivArrow = holder.getView(R.id.iv_arrow);
        // Detaching first means that in modes other than 2 no listener from an earlier bind
        // survives on a recycled checkbox to report changes against another row's entity.
        cbClass.setOnCheckedChangeListener(null);
        if (type == 1) {
            ivArrow.setVisibility(View.VISIBLE);
            cbClass.setVisibility(View.GONE);
        } else if (type == 2) {
            ivArrow.setVisibility(View.GONE);
            cbClass.setVisibility(View.VISIBLE);
            cbClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckedChanged(buttonView, isChecked, teaScheduleEntity);
                    }
                }
            });
        } else {
            ivArrow.setVisibility(View.GONE);
            cbClass.setVisibility(View.GONE);
        }
        // A null entity leaves the label and checkbox as the recycled row last showed them.
        if (teaScheduleEntity != null) {
            tvClassName.setText(teaScheduleEntity.classname);
            cbClass.setChecked(teaScheduleEntity.isChecked);
        }
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, TeaScheduleEntity teaScheduleEntity);
    }
}
