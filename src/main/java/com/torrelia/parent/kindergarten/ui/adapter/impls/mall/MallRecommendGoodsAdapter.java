/*
 * Binds recommended goods rows, each with an image, a title and a price. Unlike the other mall
 * adapters it sets no aspect ratio on the image and puts no space after the currency sign.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.mall;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MallRecommendGoodsEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class MallRecommendGoodsAdapter extends CommonAdapter<MallRecommendGoodsEntity> {
    public MallRecommendGoodsAdapter(Context context, List<MallRecommendGoodsEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MallRecommendGoodsEntity mallRecommendGoodsEntity) {
        FrescoImageView mall_activity_mall_recommend_link_frescoiv=holder.getView(R.id.mall_activity_mall_recommend_link_frescoiv);
        RelativeLayout mall_activity_mall_recommend_link_rela = holder.getView(R.id.mall_activity_mall_recommend_link_rela);
        TextView mall_activity_mall_recommend_link_title = holder.getView(R.id.mall_activity_mall_recommend_link_title);
        TextView mall_activity_mall_recommend_link_price = holder.getView(R.id.mall_activity_mall_recommend_link_price);
        // The image URI and both texts are set on every bind, so a reused row always shows the
        // current item.
        mall_activity_mall_recommend_link_frescoiv.setImageUri(mallRecommendGoodsEntity.image);
        mall_activity_mall_recommend_link_title.setText(mallRecommendGoodsEntity.title);
        // The price follows the sign directly, for example a price of "30" shows as "￥30".
        mall_activity_mall_recommend_link_price.setText("￥"+mallRecommendGoodsEntity.price);

    }
}
