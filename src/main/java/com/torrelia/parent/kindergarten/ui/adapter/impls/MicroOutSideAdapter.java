/*
 * Adapter over goods and activity entries whose convert binds nothing, so each row shows its
 * layout as inflated.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;

import com.torrelia.parent.kindergarten.model.entity.GoodsAndActivityEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class MicroOutSideAdapter extends CommonAdapter<GoodsAndActivityEntity> {
    public MicroOutSideAdapter(Context context, List<GoodsAndActivityEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Empty body: no view of the row is read or written from the entity.
     */
    @Override
    public void convert(ViewHolder holder, GoodsAndActivityEntity goodsAndActivityEntity) {
    }
}
