/*
 * Renders the "not yet" group of the statistics detail list: a header row with a count, then one
 * row per person showing name and class name. prepareViewForDisplay treats a null item as the
 * header row and any other item as a person row. The header wording depends on datatype and the
 * count on notokdata. The owning fragment sets both before calling notifyDataSetChanged.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.mergeadapter.adapter.ListHeaderBaseAdapter;

import java.util.ArrayList;

public class StatistcsDetailNotAlreadyAdapter extends ListHeaderBaseAdapter<StatistcsDetailEntity.DetailNothingInfoBean> {

    private String datatype;
    private String notokdata;

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setNotokdata(String notokdata) {
        this.notokdata = notokdata;
    }

    /**
     * This constructor passes a header layout to the base adapter. The three-argument form below
     * passes none.
     */
    public StatistcsDetailNotAlreadyAdapter(Context ctx, ArrayList<StatistcsDetailEntity.DetailNothingInfoBean> dataList, int theRowResourceId, int headerViewResourceId) {
        super(ctx, dataList, theRowResourceId, headerViewResourceId);
    }

    public StatistcsDetailNotAlreadyAdapter(Context ctx, ArrayList<StatistcsDetailEntity.DetailNothingInfoBean> dataList, int theRowResourceId) {
        super(ctx, dataList, theRowResourceId);
    }

    @Override
    public void prepareViewForDisplay(View view, StatistcsDetailEntity.DetailNothingInfoBean dataItem) {
        super.prepareViewForDisplay(view, dataItem);
        // A null dataItem marks the header position. Real rows always carry a bean.
        if (dataItem == null) {
            renderHeaderData(view);
        } else {
            renderContentData(view, dataItem);
        }
    }

    private void renderHeaderData(View view) {
        TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
        // The color is set on every bind because the header view can be recycled.
        tv_header.setTextColor(context.getResources().getColor(R.color.colorGray));
        // "0" means activation and "1" means today's usage. Any other datatype sets no text, so
        // the header keeps whatever text its layout or a reused view already had.
        if ("0".equals(datatype)) {
            // Example: notokdata "7" gives "未激活(7)", while null, "" or "0" all give "未激活(0)".
            if (!TextUtils.isEmpty(notokdata) && !"0".equals(notokdata)) {
                tv_header.setText("未激活" + "(" + notokdata + ")");
            } else {
                tv_header.setText("未激活(0)");
            }
        } else if ("1".equals(datatype)) {
            if (!TextUtils.isEmpty(notokdata) && !"0".equals(notokdata)) {
                tv_header.setText("今日未使用" + "(" + notokdata + ")");
            } else {
                tv_header.setText("今日未使用(0)");
            }
        }
    }


    private void renderContentData(View view, StatistcsDetailEntity.DetailNothingInfoBean dataItem) {
        // Both ids must exist in statistcs_detail_nothing_item, the row layout the fragment passes
        // in.
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvClassName = (TextView) view.findViewById(R.id.tv_classname);

        if (dataItem != null) {
            tvName.setText(dataItem.name);
            tvClassName.setText(dataItem.classname);
        }
    }
}
