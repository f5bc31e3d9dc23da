/*
 * Binds each recommended goods item to a cell by sending its image to the base class's
 * diaplayCircle and its name to the text view.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GoodsDetailEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class VGTGoodsRecommendAdapter extends CommonAdapter<GoodsDetailEntity.GoodsRecommend> {

	public VGTGoodsRecommendAdapter(Context context, List<GoodsDetailEntity.GoodsRecommend> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GoodsDetailEntity.GoodsRecommend goodsRecommend) {
		FrescoImageView image = holder.getView(R.id.iv_recommend);
		TextView tvGoodsName = holder.getView(R.id.tv_goods_name);
		// A null item binds nothing, so the cell keeps what its views held from an earlier bind.
		if (goodsRecommend != null) {
			diaplayCircle(goodsRecommend.image, image);
			tvGoodsName.setText(goodsRecommend.name);
		}
	}
}
