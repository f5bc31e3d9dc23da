/*
 * Binds one purchased item per row of an order: thumbnail, name, price, quantity, model and the
 * buyer's note. Items whose goodstype is "4" also show an extra block with model, delivery time,
 * birthday card, candle type and number of diners. The constructor takes the layout id before the
 * data list and passes them to CommonAdapter in its own order.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.OrderEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class MyOderListItemAdapter extends CommonAdapter<OrderEntity.Goods> {
    public MyOderListItemAdapter(Context context, int layoutId, List<OrderEntity.Goods> datas) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, OrderEntity.Goods t) {
        LinearLayout goods_list_lin = (LinearLayout) holder.getView(R.id.goods_list_lin);//自定义的类别，鲜花，蛋糕等
        TextView goods_list_text_1 = (TextView) holder.getView(R.id.goods_list_text_1);
        TextView goods_list_text_2 = (TextView) holder.getView(R.id.goods_list_text_2);
        TextView goods_list_text_3 = (TextView) holder.getView(R.id.goods_list_text_3);
        TextView goods_list_text_4 = (TextView) holder.getView(R.id.goods_list_text_4);
        TextView goods_list_text_5 = (TextView) holder.getView(R.id.goods_list_text_5);
        TextView my_order_content = (TextView) holder.getView(R.id.my_order_content);
        //备注
        if(!TextUtils.isEmpty(t.leavemessage)){
            my_order_content.setVisibility(View.VISIBLE);
            my_order_content.setText("买家留言：" + t.leavemessage);
        }else{
            my_order_content.setVisibility(View.GONE);
        }
        //goodstype为4时显示型号、配送时间等附加信息
        if (!TextUtils.isEmpty(t.goodstype) && t.goodstype.equals("4")) {
            goods_list_lin.setVisibility(View.VISIBLE);
            // Model and delivery time are written only when present and are never hidden or
            // cleared here. An empty value therefore leaves whatever text the recycled view
            // already had, while the three lines after them hide when empty.
            if (!TextUtils.isEmpty(t.model)) {
                goods_list_text_1.setText("型号：" + t.model);
            }
            if (!TextUtils.isEmpty(t.sendtime)) {
                goods_list_text_2.setText("配送时间：" + t.sendtime);
            }
            if (!TextUtils.isEmpty(t.birthdaycard)) {
                goods_list_text_3.setVisibility(View.VISIBLE);
                goods_list_text_3.setText("生日牌：" + t.birthdaycard);
            } else {
                goods_list_text_3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(t.candletype)) {
                goods_list_text_4.setVisibility(View.VISIBLE);
                goods_list_text_4.setText("蜡烛：" + t.candletype);
            } else {
                goods_list_text_4.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(t.peoplenum)) {
                goods_list_text_5.setVisibility(View.VISIBLE);
                goods_list_text_5.setText("食用人数：" + t.peoplenum);
            } else {
                goods_list_text_5.setVisibility(View.GONE);
            }
        } else {
            goods_list_lin.setVisibility(View.GONE);
        }
        FrescoImageView img = (FrescoImageView) holder.getView(R.id.my_order_img);
        TextView my_order_title = (TextView) holder.getView(R.id.my_order_title);
        TextView my_order_guige = (TextView) holder.getView(R.id.my_order_guige);
        TextView my_order_price = (TextView) holder.getView(R.id.my_order_price);
        TextView my_order_num = (TextView) holder.getView(R.id.my_order_num);
        diaplay(t.miniature, img);
        my_order_title.setText(t.name);
        // Price and count are prefixed as stored, with no number formatting: price "12.5" and sum
        // "2" give "￥12.5" and "x2".
        my_order_price.setText("￥"+t.price);
        my_order_num.setText("x"+t.sum);
        // For goodstype "4" the model appears twice: once in the extra block and once in this spec
        // line.
        if(!TextUtils.isEmpty(t.model)){
            my_order_guige.setVisibility(View.VISIBLE);
            my_order_guige.setText("型号"+":" + t.model);
        }else{
            my_order_guige.setVisibility(View.GONE);
        }
    }
}
