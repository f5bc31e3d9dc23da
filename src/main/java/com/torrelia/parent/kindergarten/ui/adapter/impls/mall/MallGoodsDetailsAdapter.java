/*
 * Fills the cells of one mall goods list whose single layout is chosen by getType(). Type 1 shows
 * only an image, types 2 and 3 show an activity card with price, time, title and a status icon,
 * type 4 a ticket card with a price range and name, and type 5 a fruit card with an image and a
 * price range. Each branch looks up view ids that exist only in its own layout, so the layoutId
 * given to the constructor must match what getType() returns. Every price view gets a "￥ " prefix
 * and the same #ff5000 edge styling through ViewUtils.setEdgeWithView.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.mall;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MallCategoryEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.List;

public class MallGoodsDetailsAdapter extends CommonAdapter<MallCategoryEntity> {
    /**
     * layoutId is one layout for every row, so it has to be the layout that the getType() branch
     * in convert expects.
     */
    public MallGoodsDetailsAdapter(Context context, List<MallCategoryEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MallCategoryEntity babyGoodsListEntity) {
        // Types 1, 4 and 5 load the miniature field, while types 2 and 3 load image; any other
        // type binds nothing.
        if (getType() == 1) {

            FrescoImageView mall_cake_item_image = holder.getView(R.id.mall_cake_item_image);
            mall_cake_item_image.setAspectRatio(0.89f);
            mall_cake_item_image.setImageUri(babyGoodsListEntity.miniature);


        } else if (getType() == 2 || getType() == 3) {

            // Activity cards for types 2 and 3 share one layout and one binding.
            FrescoImageView mall_actives_item_image = holder.getView(R.id.mall_actives_item_image);
            TextView mall_actives_item_tv_price = holder.getView(R.id.mall_actives_item_tv_price);
            TextView mall_activies_item_tv_time = holder.getView(R.id.mall_activies_item_tv_time);
            TextView mall_actives_item_tv_details = holder.getView(R.id.mall_actives_item_tv_details);

            mall_actives_item_image.setAspectRatio(0.75f);
            mall_actives_item_image.setImageUri(babyGoodsListEntity.image);
            // The text is the price appended after the prefix, for example a price of "12.5" shows
            // as "￥ 12.5".
            mall_actives_item_tv_price.setText("￥ " + babyGoodsListEntity.price);
            ViewUtils.setEdgeWithView(getContext(), mall_actives_item_tv_price, Utils.dp2px(getContext(), 1), 0, "#ff5000", "#ff5000", true);// 设置按钮边框以及镂空
            mall_activies_item_tv_time.setText(babyGoodsListEntity.timedescribe);
            // Only status "2" gets the applying icon; "0", "1" and "3" all get the cancel icon,
            // and a null or unlisted status skips setting the details view.
            if (babyGoodsListEntity.status != null) {
                if (babyGoodsListEntity.status.equals("0")) {
                    // The two leading spaces keep the title clear of the icon placed before it.
                    ViewUtils.setImageToHeader(mall_actives_item_tv_details, R.drawable.mall_activity_cancel_icon, "  " + babyGoodsListEntity.title);
                }
                else if (babyGoodsListEntity.status.equals("1")){
                    ViewUtils.setImageToHeader(mall_actives_item_tv_details, R.drawable.mall_activity_cancel_icon, "  " + babyGoodsListEntity.title);
                }
                else if (babyGoodsListEntity.status.equals("2")){
                    ViewUtils.setImageToHeader(mall_actives_item_tv_details, R.drawable.mall_activity_applying_icon, "  " + babyGoodsListEntity.title);
                }
                else if (babyGoodsListEntity.status.equals("3")){
                    ViewUtils.setImageToHeader(mall_actives_item_tv_details, R.drawable.mall_activity_cancel_icon, "  " + babyGoodsListEntity.title);
                }
            }

        } else if (getType() == 5) {

            // The fruit card shows the pricespace field rather than price.
            FrescoImageView mall_fruit_item_image = holder.getView(R.id.mall_fruit_item_image);
            TextView mall_fruit_item_tv = holder.getView(R.id.mall_fruit_item_tv);

            mall_fruit_item_image.setAspectRatio(0.55f);
            mall_fruit_item_image.setImageUri(babyGoodsListEntity.miniature);
            mall_fruit_item_tv.setText("￥ " + babyGoodsListEntity.pricespace);
            ViewUtils.setEdgeWithView(getContext(), mall_fruit_item_tv, Utils.dp2px(getContext(), 1), 0, "#ff5000", "#ff5000", true);// 设置按钮边框以及镂空

        } else if (getType() == 4) {

            FrescoImageView mall_ticket_item_image = holder.getView(R.id.mall_ticket_item_image);
            TextView mall_ticket_item_tv_price = holder.getView(R.id.mall_ticket_item_tv_price);
            TextView mall_ticket_item_tv_details = holder.getView(R.id.mall_ticket_item_tv_details);

            // Ticket cards use the same aspect ratio and image field as fruit cards, and add the
            // name below the price range.
            mall_ticket_item_image.setAspectRatio(0.55f);
            mall_ticket_item_image.setImageUri(babyGoodsListEntity.miniature);
            mall_ticket_item_tv_price.setText("￥ " + babyGoodsListEntity.pricespace);
            ViewUtils.setEdgeWithView(getContext(), mall_ticket_item_tv_price, Utils.dp2px(getContext(), 1), 0, "#ff5000", "#ff5000", true);// 设置按钮边框以及镂空
            mall_ticket_item_tv_details.setText(babyGoodsListEntity.name);
        }
    }
}
