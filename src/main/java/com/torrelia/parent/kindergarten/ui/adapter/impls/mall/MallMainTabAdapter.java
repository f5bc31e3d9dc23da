/*
 * Binds mall home-tab goods rows: each row shows the entity's image at a fixed aspect ratio, its
 * subtitle in the title view when there is one and its title in the content view. The binding
 * matches the content rows of DeanHelperAdapter, but for MallMainGoodsEntity items and with no
 * click handling.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MallMainGoodsEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class MallMainTabAdapter extends CommonAdapter<MallMainGoodsEntity> {
    public MallMainTabAdapter(Context context, List<MallMainGoodsEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MallMainGoodsEntity mallMainGoodsEntity) {
        FrescoImageView mall_main_tag_list_frescoimg = holder.getView(R.id.mall_main_tag_list_frescoimg);
        TextView mall_main_tag_list_title = holder.getView(R.id.mall_main_tag_list_title);
        TextView mall_main_tag_list_content = holder.getView(R.id.mall_main_tag_list_content);
        mall_main_tag_list_frescoimg.setAspectRatio(0.55f);
        mall_main_tag_list_frescoimg.setImageUri(mallMainGoodsEntity.image);
        // Visibility is set in both branches so a reused row does not keep the previous item's
        // state; INVISIBLE keeps the subtitle's space so the row layout stays the same.
        if (!TextUtils.isEmpty(mallMainGoodsEntity.subtitle)) {
            mall_main_tag_list_title.setVisibility(View.VISIBLE);
            mall_main_tag_list_title.setText(mallMainGoodsEntity.subtitle);
        } else {
            mall_main_tag_list_title.setVisibility(View.INVISIBLE);
        }
        mall_main_tag_list_content.setText(mallMainGoodsEntity.title);
    }
}
