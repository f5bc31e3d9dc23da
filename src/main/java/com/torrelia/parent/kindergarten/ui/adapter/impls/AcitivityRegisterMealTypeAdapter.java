/*
 * Shows each meal type's name in one text row and keeps at most one type selected, using the
 * isSelected flag on the entities from getDatas. A tap moves the selection to the tapped index
 * through checkPosition, redraws all rows with notifyDataSetChanged, then calls the optional
 * callback with the view and entity.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ActivityRegisterMealTypeEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

/**
 * 餐类型适配器
 */
public class AcitivityRegisterMealTypeAdapter extends CommonAdapter<ActivityRegisterMealTypeEntity> {

    public AcitivityRegisterMealTypeAdapter(Context context, List<ActivityRegisterMealTypeEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    /**
     * Set through setOnClick. When it is null, a tap only moves the selection.
     */
    public interface AdapterOnClick{
        void onClick(View v, ActivityRegisterMealTypeEntity checkEntity);
    }

    private AdapterOnClick onClick;

    public void setOnClick(AdapterOnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public void convert(final ViewHolder holder, final ActivityRegisterMealTypeEntity checkEntity) {

        TextView tvContent = holder.getView(R.id.tv_content);
        // A null entity skips binding and gets no click listener.
        if(checkEntity!=null){

            tvContent.setText(checkEntity.name);
            tvContent.setSelected(checkEntity.isSelected);

            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection changes before the redraw so rows show the new flags, and the
                    // callback runs after both.
                    checkPosition(holder.getPosition());
                    notifyDataSetChanged();
                    if(onClick!=null){
                        onClick.onClick(view,checkEntity);
                    }
                }
            });
        }

    }
    /**
     * Marks only the entry at position as selected and clears the rest, skipping null entries. An
     * out-of-range position leaves nothing selected.
     */
    private void checkPosition(int position){
        List<ActivityRegisterMealTypeEntity> list = getDatas();
        if(list!=null){
            for (int i = 0; i < list.size(); i++) {
                ActivityRegisterMealTypeEntity checkEntity = list.get(i);
                if(checkEntity!=null){
                    if(i == position){
                        if(!checkEntity.isSelected){
                            checkEntity.isSelected = true;
                        }
                    }else{
                        if(checkEntity.isSelected){
                            checkEntity.isSelected = false;
                        }
                    }
                }
            }
        }
    }
}
