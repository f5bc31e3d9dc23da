/*
 * Binds a mixed list of dean-helper entries into two row layouts: header rows that show only a
 * text, and content rows that show an image, an optional subtitle and a title. The anonymous
 * MultiItemTypeSupport picks both the layout and the view type from each item's layouttype, and
 * convert switches on the same field, so all three places have to agree on the values 0 and 1.
 * Content rows pass taps on their container to an optional ItemClick listener registered through
 * setItemClick.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.DeanHelperEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MultiItemCommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MultiItemTypeSupport;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;

import java.util.List;

public class DeanHelperAdapter extends MultiItemCommonAdapter<DeanHelperEntity.InfoBean> {

    /**
     * These values are returned directly as Android view types, so they must stay within 0 to
     * getViewTypeCount() minus 1, here 0 and 1.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_CONTENT = 1;
    /**
     * Optional; while it is null, taps on content rows do nothing.
     */
    private ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public DeanHelperAdapter(Context context, List<DeanHelperEntity.InfoBean> datas) {
        super(context, datas, new MultiItemTypeSupport<DeanHelperEntity.InfoBean>() {
            @Override
            public int getLayoutId(int position, DeanHelperEntity.InfoBean infoBean) {
                // A null item or a layouttype other than 0 or 1 falls through to a layout id of 0.
                if (infoBean != null) {
                    if (infoBean.layouttype == TYPE_HEADER) {
                        return R.layout.dean_helper_header_item;
                    } else if (infoBean.layouttype == TYPE_CONTENT) {
                        return R.layout.mall_main_tab_listitem;
                    }
                }
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int postion, DeanHelperEntity.InfoBean infoBean) {
                // The raw layouttype is the view type, and a null item counts as type 0, the
                // header type.
                return infoBean != null ? infoBean.layouttype : 0;
            }
        });
    }

    @Override
    public void convert(ViewHolder holder, DeanHelperEntity.InfoBean infoBean) {
        if (infoBean != null) {
            // Any other layouttype leaves the row's views unbound.
            switch (infoBean.layouttype) {
                case TYPE_HEADER:
                    convertHeader(holder, infoBean);
                    break;
                case TYPE_CONTENT:
                    convertContent(holder, infoBean);
                    break;
            }
        }
    }

    private void convertHeader(ViewHolder holder, DeanHelperEntity.InfoBean headerInfo) {
        TextView tvHeader = holder.getView(R.id.tv_header);
        tvHeader.setText(headerInfo.headertext);
    }

    private void convertContent(final ViewHolder holder, final DeanHelperEntity.InfoBean contentInfo) {
        FrescoImageView mall_main_tag_list_frescoimg = holder.getView(R.id.mall_main_tag_list_frescoimg);
        TextView mall_main_tag_list_title = holder.getView(R.id.mall_main_tag_list_title);
        TextView mall_main_tag_list_content = holder.getView(R.id.mall_main_tag_list_content);
        SquareFrameLayout fl_container = holder.getView(R.id.fl_container);
        mall_main_tag_list_frescoimg.setAspectRatio(0.55f);
        mall_main_tag_list_frescoimg.setImageUri(contentInfo.image);
        // Both branches set visibility, so a reused row never keeps the previous item's state;
        // INVISIBLE rather than GONE keeps the title's space, so rows with and without a subtitle
        // line up.
        if (!TextUtils.isEmpty(contentInfo.subtitle)) {
            mall_main_tag_list_title.setVisibility(View.VISIBLE);
            mall_main_tag_list_title.setText(contentInfo.subtitle);
        } else {
            mall_main_tag_list_title.setVisibility(View.INVISIBLE);
        }
        mall_main_tag_list_content.setText(contentInfo.title);
        // Each bind replaces the container's listener. The position is read from the holder when
        // the tap happens, while the item passed on is the one bound here.
        fl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null){
                    itemClick.onItemClick(holder.getPosition(), contentInfo);
                }
            }
        });

    }

    /**
     * Callback for taps on content rows; header rows have no click handling and never call it.
     */
    public interface ItemClick {
        void onItemClick(int position, DeanHelperEntity.InfoBean infoBean);
    }
}
