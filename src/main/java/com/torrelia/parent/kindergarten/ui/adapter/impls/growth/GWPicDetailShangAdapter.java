/*
 * Shows each string in a row's goods-name text and gives the row one of four background shapes in
 * turn, by position.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class GWPicDetailShangAdapter extends CommonAdapter<String> {
    private int[] resIds = new int[]{R.drawable.shape_gw_pic_detail_shang_1,
            R.drawable.shape_gw_pic_detail_shang_2,R.drawable.shape_gw_pic_detail_shang_3,
                R.drawable.shape_gw_pic_detail_shang_4};
    public GWPicDetailShangAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String name) {
        TextView tvGoodsName = holder.getView(R.id.tv_goods_name);
        tvGoodsName.setText(name);
        // The position modulo 4 picks the drawable, so positions 0, 4 and 8 share the first shape
        // and position 5 gets the second; the array must keep four entries for this index to stay
        // in range.
        tvGoodsName.setBackgroundResource(resIds[holder.getPosition()%4]);
    }
}
