/*
 * Binds print-photo entries into list rows with a title, type label, image and a price/action
 * area. The first row also shows the time. type and isbuy choose between a purchased look (grey
 * text, no click) and a purchasable look whose button opens GWParentOpenServiceActivity with the
 * entry's url, product id and pay price.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWOpenServiceEntity;
import com.torrelia.parent.kindergarten.model.entity.GWParentPrintPhotoEntity;
import com.torrelia.parent.kindergarten.ui.activity.growth.parent.GWParentOpenServiceActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.List;

public class GWParentPrintPhotoAdapter extends CommonAdapter<GWParentPrintPhotoEntity> {

    public GWParentPrintPhotoAdapter(Context context, List<GWParentPrintPhotoEntity> data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    public void convert(ViewHolder holder, final GWParentPrintPhotoEntity info) {
        TextView gw_parent_print_listitem_contenttype = holder.getView(R.id.gw_parent_print_listitem_contenttype);
        TextView gw_parent_print_listitem_contenttime = holder.getView(R.id.gw_parent_print_listitem_contenttime);
        final FrescoImageView gw_parent_print_listitem_image = holder.getView(R.id.gw_parent_print_listitem_image);
        TextView gw_parent_print_listitem_name = holder.getView(R.id.gw_parent_print_listitem_name);
        TextView gw_parent_print_listitem_price = holder.getView(R.id.gw_parent_print_listitem_price);
        final TextView gw_parent_print_listitem_submit = holder.getView(R.id.gw_parent_print_listitem_submit);
        // Only the first row shows the time, as a single header; other rows hide it explicitly
        // because recycled rows may have shown it.
        if (holder.getPosition() == 0) {
            gw_parent_print_listitem_contenttime.setVisibility(View.VISIBLE);
            gw_parent_print_listitem_contenttime.setText(info.time);
        } else {
            gw_parent_print_listitem_contenttime.setVisibility(View.GONE);
        }
        gw_parent_print_listitem_contenttype.setText(info.name);
        gw_parent_print_listitem_name.setText(info.title);

        gw_parent_print_listitem_image.setImageUri(info.image);

        // Empty type or isbuy default to "1" and are written back into the entity, so a later bind
        // of the same entry sees the same value.
        info.type = TextUtils.isEmpty(info.type) ? "1" : info.type;
        info.isbuy = TextUtils.isEmpty(info.isbuy) ? "1" : info.isbuy;
        if (info.type.equals("1")) {
            // Purchased: shows tips and desc in grey. The click listener is cleared because a
            // recycled row may still carry one from a purchasable row.
            if (info.isbuy.equals("1")) {
                gw_parent_print_listitem_price.setText(info.tips);
                gw_parent_print_listitem_price.setBackgroundResource(R.drawable.shape_xuxian_style_1);
                gw_parent_print_listitem_price.setTextColor(0xFF808080);
                gw_parent_print_listitem_price.setTextSize(17);
                gw_parent_print_listitem_submit.setText(info.desc);
                gw_parent_print_listitem_submit.setTextColor(0xFF808080);
                gw_parent_print_listitem_submit.setBackground(null);
                gw_parent_print_listitem_submit.setOnClickListener(null);
            } else {
                gw_parent_print_listitem_price.setText(info.price);
                gw_parent_print_listitem_price.setBackground(null);
                gw_parent_print_listitem_price.setTextColor(0xFFFF6600);
                gw_parent_print_listitem_price.setTextSize(25);
                // Padding is zeroed, the background resource set, and then 20/8 dp padding
                // applied, because setting a background can replace the view's padding with the
                // drawable's own.
                gw_parent_print_listitem_submit.setPadding(Utils.dp2px(getContext(), 0), Utils.dp2px(getContext(), 0), Utils.dp2px(getContext(), 0),
                        Utils.dp2px(getContext(), 0));
                gw_parent_print_listitem_submit.setText("点我查看");
                gw_parent_print_listitem_submit.setTextColor(0xFFFF9500);
                gw_parent_print_listitem_submit.setBackgroundResource(R.drawable.shape_yellow_edge);
                gw_parent_print_listitem_submit.setPadding(Utils.dp2px(getContext(), 20), Utils.dp2px(getContext(), 8), Utils.dp2px(getContext(), 20),
                        Utils.dp2px(getContext(), 8));
                // The pay price, not the displayed price, goes into the GWOpenServiceEntity passed
                // under "paymessage".
                gw_parent_print_listitem_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GWParentOpenServiceActivity.class);
                        GWOpenServiceEntity entity = new GWOpenServiceEntity();
                        entity.url = info.url;
                        entity.productid = info.productid;
                        entity.price = info.payprice;
                        intent.putExtra("paymessage", entity);
                        getActivity().startActivity(intent);
                    }
                });
            }
        } else if (info.type.equals("2")) {
            gw_parent_print_listitem_price.setText(info.price);
            gw_parent_print_listitem_price.setBackground(null);
            gw_parent_print_listitem_price.setTextColor(0xFFFF6600);
            gw_parent_print_listitem_price.setTextSize(25);
            gw_parent_print_listitem_submit.setPadding(Utils.dp2px(getContext(), 0), Utils.dp2px(getContext(), 0), Utils.dp2px(getContext(), 0),
                    Utils.dp2px(getContext(), 0));
            gw_parent_print_listitem_submit.setText("点我查看");
            gw_parent_print_listitem_submit.setTextColor(0xFFFF9500);
            gw_parent_print_listitem_submit.setBackgroundResource(R.drawable.shape_yellow_edge);
            gw_parent_print_listitem_submit.setPadding(Utils.dp2px(getContext(), 20), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 20),
                    Utils.dp2px(getContext(), 10));
            gw_parent_print_listitem_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GWParentOpenServiceActivity.class);
                    GWOpenServiceEntity entity = new GWOpenServiceEntity();
                    entity.url = info.url;
                    entity.productid = info.productid;
                    entity.price = info.payprice;
                    intent.putExtra("paymessage", entity);
                    getActivity().startActivity(intent);
                }
            });
        }
    }
}
