/*
 * Lists school staff entries with a round portrait, position, name and introduction. In mode 3
 * each row also shows a more button whose taps go to AdapterOnClickListener with the row position
 * and entry. setType stores the mode, and convert reads it on every bind.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class SchoolSurveyTeachersAdapter extends CommonAdapter<SchoolSurveyEntity.SchoolSurveyEntityInfo
        .SchoolSurveyEntityInfoTeam> {

    /**
     * Only 3 shows the more button; 1, 2 and every other value hide it.
     */
    private int type;

    private AdapterOnClickListener clickListener;

    public void setClickListener (AdapterOnClickListener clickListener){
        this.clickListener = clickListener;
    }


    @Override
    public void setType(int type) {
        this.type = type;
    }

    public SchoolSurveyTeachersAdapter(Context context, List<SchoolSurveyEntity
            .SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final SchoolSurveyEntity.SchoolSurveyEntityInfo
            .SchoolSurveyEntityInfoTeam t) {

        FrescoImageView icon = holder.getView(R.id.riv_schoolsurvey_teachers_head_item);
        // Resize hint for the portrait, given as 200 by 200.
        icon.setResizeOptions(200, 200);
        holder.setText(R.id.tv_schoolsurvey_teachers_position_item,t.position);
        holder.setText(R.id.tv_schoolsurvey_teachers_name_item,t.name);
        holder.setText(R.id.tv_schoolsurvey_introduce_item,t.introduce);

        ImageView ivMore = holder.getView(R.id.iv_more);

        // The three text fields above are set before this check. For a null entry, only the
        // portrait and the more button are skipped, and they keep their recycled state.
        if (t != null) {
            icon.setCircleImageUri(t.icon);

            if(type ==1) {
                ivMore.setVisibility(View.GONE);

            }else if(type == 2) {
                ivMore.setVisibility(View.GONE);

            }else if(type == 3) {

                ivMore.setVisibility(View.VISIBLE);
                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (null != clickListener){
                            // The position is read from the holder when the tap happens, not at
                            // bind time. The call is skipped when no listener is set.
                            clickListener.onClick(v, holder.getPosition(), t);
                        }
                    }
                });

            }else {
                ivMore.setVisibility(View.GONE);
            }
        }
    }

    public interface AdapterOnClickListener {
        void onClick (View view, int pos,SchoolSurveyEntity.SchoolSurveyEntityInfo
                .SchoolSurveyEntityInfoTeam team);
    }
}
