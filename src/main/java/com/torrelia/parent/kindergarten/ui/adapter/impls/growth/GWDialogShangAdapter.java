/*
 * Binds reward goods into list rows: a circular icon from the miniature URL, the name, and the
 * price formatted by CommonUtils.formate with a yuan sign in front. A null item leaves the row's
 * views unchanged.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWParentMainEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.util.List;

public class GWDialogShangAdapter extends CommonAdapter<GWParentMainEntity.ReWardGoods> {

    public GWDialogShangAdapter(Context context, List<GWParentMainEntity.ReWardGoods> data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    public void convert(ViewHolder holder, GWParentMainEntity.ReWardGoods info) {
        FrescoImageView iv_goods_icon = holder.getView(R.id.iv_goods_icon);
        TextView tv_goods_name = holder.getView(R.id.tv_goods_name);
        TextView tv_goods_price = holder.getView(R.id.tv_goods_price);
        if (info != null) {
            iv_goods_icon.setCircleImageUri(info.miniature);
            tv_goods_name.setText(info.name);
            // An empty or null price falls back to "0.00" before formatting, so the row still
            // shows an amount.
            String price = "0.00";
            if (!TextUtils.isEmpty(info.price)) {
                price = info.price;
            }
            tv_goods_price.setText("￥" + CommonUtils.formate(price));
        }
    }
}
