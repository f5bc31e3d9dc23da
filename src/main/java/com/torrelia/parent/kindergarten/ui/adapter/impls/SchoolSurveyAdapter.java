/*
 * Fills school survey news rows with a title, a time and an optional headline image.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class SchoolSurveyAdapter extends CommonAdapter<SchoolSurveyEntity.SchoolSurveyEntityInfo
        .SchoolSurveyEntityInfoNews> {
    /**
     * @param context  上下文
     * @param datas    数据集
     * @param layoutId 每项的布局文件
     */
    public SchoolSurveyAdapter(Context context, List<SchoolSurveyEntity.SchoolSurveyEntityInfo
            .SchoolSurveyEntityInfoNews> datas, int layoutId) {

        super(context, datas, layoutId);

    }

    @Override
    public void convert(ViewHolder holder, SchoolSurveyEntity.SchoolSurveyEntityInfo
            .SchoolSurveyEntityInfoNews t) {

        // Title and time are shown as received.
        holder.setText(R.id.tv_school_survey_item_title, t.title);

        holder.setText(R.id.tv_school_survey_item_time,t.time);



        FrescoImageView ivIcon = holder.getView(R.id.iv_school_survey_item_headline);
        // A null or empty icon hides the image view, so the row takes no space for it and a
        // recycled row cannot show the previous picture. Otherwise the view is made visible before
        // diaplay loads the address.
        if (TextUtils.isEmpty(t.icon)){
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            diaplay(t.icon, ivIcon);
        }
    }
}
