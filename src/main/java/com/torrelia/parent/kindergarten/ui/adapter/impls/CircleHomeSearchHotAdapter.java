/*
 * Binds each hot search word from the circle data to the single text view in its row; nothing else
 * in the row is touched.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CircleEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class CircleHomeSearchHotAdapter extends CommonAdapter<CircleEntity.HotWordBean> {

    public CircleHomeSearchHotAdapter(Context context, List<CircleEntity.HotWordBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CircleEntity.HotWordBean hotWordBean) {
        TextView tv_hot_name = (TextView) holder.getView(R.id.tv_hot_name);
        // A null entry skips the update, so the text view keeps whatever text it already had.
        if (hotWordBean != null) {
            tv_hot_name.setText(hotWordBean.hotword);
        }
    }
}
