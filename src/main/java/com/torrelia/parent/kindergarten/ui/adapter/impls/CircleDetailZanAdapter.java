package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * 点赞人头像列表: each item is the icon URL of one user who liked the post, shown as a circle.
 */
public class CircleDetailZanAdapter extends CommonAdapter<String> {

    public CircleDetailZanAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String url) {
        FrescoImageView icon = holder.getView(R.id.iv_circle_detail_zan_icon);
        diaplayCircle(url, icon);
    }
}
