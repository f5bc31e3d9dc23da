/*
 * Shows school survey pictures, marks the home-page picture and, while selection is enabled, shows
 * a selection toggle on each item. The adapter never changes an item's isSelected itself. A tap
 * passes the view and item to the SelectListener, which has to update the flag and refresh the
 * adapter before convert draws the other icon.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.List;

public class SchoolSurveyPictureAdapter extends CommonAdapter<SchoolSurveyEntity
        .SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture> {

    /**
     * Read on each bind, so a change applies only to rows bound again afterwards.
     */
    private boolean isCanSelect;
    private SelectListener listener;

    public void setCanSelect(boolean canSelect) {
        isCanSelect = canSelect;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public SchoolSurveyPictureAdapter(Context context, List<SchoolSurveyEntity
            .SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final SchoolSurveyEntity.SchoolSurveyEntityInfo
            .SchoolSurveyEntityInfoPicture t) {

        FrescoImageView imageView = holder.getView(R.id.iv_schoolsurvey_picture_item);
        // Both sides are 150 dp, converted to pixels for the current display.
        imageView.setResizeOptions(Utils.dp2px(getContext(), 150), Utils.dp2px(getContext(), 150));

        ImageView ivSelected = holder.getView(R.id.iv_selected);
        TextView tvIsMain = holder.getView(R.id.tv_is_main);
        imageView.setImageUri(t.url);

        // Only a homepage value of exactly "1" shows the main-picture label.
        if ("1".equals(t.homepage)){
            tvIsMain.setVisibility(View.VISIBLE);
        } else{
            tvIsMain.setVisibility(View.GONE);
        }

        if (isCanSelect){
            ivSelected.setVisibility(View.VISIBLE);
            // select_icon_2 marks a selected picture and select_icon_1 an unselected one.
            if (t.isSelected) {
                ivSelected.setImageResource(R.drawable.select_icon_2);
            } else {
                ivSelected.setImageResource(R.drawable.select_icon_1);
            }

            ivSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap does nothing.
                    if (null != listener){
                        listener.select(v, t);
                    }
                }
            });
        } else{
            ivSelected.setVisibility(View.GONE);
        }
    }

    public interface SelectListener{
        void select(View view ,SchoolSurveyEntity.SchoolSurveyEntityInfo
                .SchoolSurveyEntityInfoPicture schoolSurveyEntityInfoNews);
    }
}
