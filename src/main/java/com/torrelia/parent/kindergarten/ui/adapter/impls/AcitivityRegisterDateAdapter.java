/*
 * Shows each registration date as one text row with its time and remaining places, and keeps at
 * most one date selected. The selection is stored in each entity's isSelected flag, in the list
 * returned by getDatas. A tap runs checkPosition to move the selection to the tapped index, then
 * notifyDataSetChanged so every row redraws from the updated flags, and only then calls the
 * optional callback with the view and entity.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.AcitivityRegisterDateEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

/**
 * 活动日期适配器
 */
public class AcitivityRegisterDateAdapter extends CommonAdapter<AcitivityRegisterDateEntity> {

    public AcitivityRegisterDateAdapter(Context context, List<AcitivityRegisterDateEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    /**
     * Set through setOnClick. It may stay null, and then a tap only changes the selection.
     */
    public interface AdapterOnClick{
        void onClick(View v, AcitivityRegisterDateEntity dateEntity);
    }

    private AdapterOnClick onClick;

    public void setOnClick(AdapterOnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public void convert(final ViewHolder holder, final AcitivityRegisterDateEntity dateEntity) {

        TextView tvContent = holder.getView(R.id.tv_content);

        // A null entity skips all binding, including the click listener.
        if(dateEntity!=null){
            String time = "";
            if(!TextUtils.isEmpty(dateEntity.time)){
                time = dateEntity.time;
            }

            // Null or empty counts fall back to "0" so parseInt gets a number. Any other
            // non-numeric text still throws NumberFormatException.
            String numberlimit = "0";
            if(!TextUtils.isEmpty(dateEntity.num_limit)){
                numberlimit = dateEntity.num_limit;
            }

            String appliednum = "0";
            if(!TextUtils.isEmpty(dateEntity.appliednum)){
                appliednum = dateEntity.appliednum;
            }

            // Example: num_limit "30" and appliednum "12" give 18, shown as "time(剩余名额: 18)". The
            // result is negative when more have applied than the limit allows.
            int remainnum =Integer.parseInt(numberlimit)-Integer.parseInt(appliednum);

            tvContent.setText(time+"(剩余名额: "+remainnum+")");
            tvContent.setSelected(dateEntity.isSelected);

            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flags are updated before the redraw, so every row reads the new
                    // selection, and the callback sees that state.
                    checkPosition(holder.getPosition());
                    notifyDataSetChanged();
                    if(onClick!=null){
                        onClick.onClick(view,dateEntity);
                    }
                }
            });
        }

    }
    /**
     * Sets isSelected true at index position and false everywhere else, skipping null entries. A
     * position outside the list clears every selection.
     */
    private void checkPosition(int position){
        List<AcitivityRegisterDateEntity> list = getDatas();
        if(list!=null){
            for (int i = 0; i < list.size(); i++) {
                AcitivityRegisterDateEntity checkEntity = list.get(i);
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
