/*
 * Binds rows of the "already" list in the statistics detail screens. A header row shows an icon
 * and a count that depend on datatype, and each person row shows an avatar, a name and a time. A
 * null data item is treated as the header row and is rendered from datatype and okdata rather than
 * from the item. Both setters should be called before the list binds its rows, because the header
 * reads these fields at bind time.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.mergeadapter.adapter.ListHeaderBaseAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.ArrayList;

public class StatistcsDetailAlreadyAdapter extends ListHeaderBaseAdapter<StatistcsDetailEntity.DetailInfoBean>{
    /**
     * "0" selects the activation header and "1" the today's-use header; any other value leaves the
     * header views unchanged.
     */
    private String datatype;

    /**
     * Count shown in brackets in the header; null, empty or "0" is shown as (0).
     */
    private String okdata;
    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setOkdata(String okdata) {
        this.okdata = okdata;
    }

    public StatistcsDetailAlreadyAdapter(Context ctx, ArrayList<StatistcsDetailEntity.DetailInfoBean> dataList, int theRowResourceId) {
        super(ctx, dataList, theRowResourceId);
    }
    public StatistcsDetailAlreadyAdapter(Context ctx, ArrayList<StatistcsDetailEntity.DetailInfoBean> dataList, int theRowResourceId,  final int headerViewResourceId) {
        super(ctx, dataList,theRowResourceId, headerViewResourceId);
    }
    @Override
    public void prepareViewForDisplay(View view, StatistcsDetailEntity.DetailInfoBean dataItem) {
        super.prepareViewForDisplay(view, dataItem);
        // A null item is rendered as the header, so content rows always have a non-null item.
        if( dataItem == null ) {
            renderHeaderData(view);
        }else {
            renderContentData(view, dataItem);
        }
    }
    private void renderHeaderData(View view){
        ImageView iv_header = (ImageView)view.findViewById(R.id.iv_header);
        TextView tv_header = (TextView)view.findViewById(R.id.tv_header);

        if ("0".equals(datatype)) {
            iv_header.setImageResource(R.drawable.already_active_icon);
            tv_header.setTextColor(context.getResources().getColor(R.color.active_text_color));
             // okdata "5" gives "已激活(5)", while null, empty or "0" all give "已激活(0)".
             if (!TextUtils.isEmpty(okdata) && !"0".equals(okdata)) {
                 tv_header.setText("已激活(" +okdata+")");
             } else {
                 tv_header.setText("已激活(0)");
             }
        } else if ("1".equals(datatype)) {
            tv_header.setTextColor(context.getResources().getColor(R.color.activing_text_color));
            iv_header.setImageResource(R.drawable.already_use_icon);
             if (!TextUtils.isEmpty(okdata) && !"0".equals(okdata)) {
               tv_header.setText("今日已使用(" +okdata+")");
            } else {
                tv_header.setText("今日已使用(0)");
            }
        }
    }
    /**
     * Fills the avatar, name and time directly from the item's fields.
     */
    private void renderContentData(View view, StatistcsDetailEntity.DetailInfoBean dataItem) {
        FrescoImageView iv_icon = (FrescoImageView)view.findViewById(R.id.iv_icon);

        TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
        TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
        if (dataItem != null) {
            iv_icon.setCircleImageUri(dataItem.icon);
            tv_name.setText(dataItem.name);
            tv_time.setText(dataItem.time);
        }

    }
}
