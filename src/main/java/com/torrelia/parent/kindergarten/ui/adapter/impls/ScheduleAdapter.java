/*
 * Binds schedule items into list rows that show a time range, the item content and a marker that
 * depends on the display mode. The mode stored by setType decides the marker: mode 1 shows the
 * current-item label and highlight, mode 2 shows an arrow, and any other value shows neither. The
 * time label's background cycles through seven drawables by row position. Both marker visibilities
 * are set in every branch, so a recycled row is redrawn for the current mode.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ScheduleEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class ScheduleAdapter extends CommonAdapter<ScheduleEntity.Item> {

    /**
     * Display mode, read on every bind, so a change only reaches rows that are bound again.
     */
    private int type;

    /**
     * The row position modulo this length picks the time-label background, so adding a drawable
     * here also needs a matching case in convert's switch.
     */
    private int[] resid = {R.drawable.schedule_bg_1, R.drawable.schedule_bg_2, R.drawable.schedule_bg_3,
            R.drawable.schedule_bg_4, R.drawable.schedule_bg_5, R.drawable.schedule_bg_6,
            R.drawable.schedule_bg_7,
    };

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public ScheduleAdapter(Context context, List<ScheduleEntity.Item> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ScheduleEntity.Item item) {

        // A null item leaves the recycled row exactly as it was.
        if (item != null) {

            LinearLayout llItem = holder.getView(R.id.ll_item);
            TextView schedule_times_textview = holder.getView(R.id.schedule_times_textview);
            TextView schedule_status_textview = holder.getView(R.id.schedule_status_textview);
            TextView schedule_now_textview = holder.getView(R.id.schedule_now_textview);
            ImageView ivArrow = holder.getView(R.id.iv_arrow);

            // The range is written as begin-end only when both ends are non-empty; otherwise this
            // label is not touched.
            if(!TextUtils.isEmpty(item.begintime) && !TextUtils.isEmpty(item.endtime)){

                schedule_times_textview.setText(item.begintime + "-" + item.endtime);

            }

            schedule_status_textview.setText(item.content);

            if (type == 1) {

                schedule_now_textview.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.GONE);

                // Only the exact string "1" marks the current entry with the fixed label and the
                // content_2 background. Every other row gets an empty label and white, so a reused
                // row drops the highlight.
                if("1".equals(item.isCurrent)){

                    schedule_now_textview.setText("现在");
                    llItem.setBackgroundColor(mContext.getResources().getColor(R.color.content_2));

                }else{

                    schedule_now_textview.setText("");
                    llItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }

            }else if(type == 2){

                // Mode 2 shows the arrow and leaves the row background unchanged.
                schedule_now_textview.setVisibility(View.GONE);
                ivArrow.setVisibility(View.VISIBLE);

            }else{

                schedule_now_textview.setVisibility(View.GONE);
                ivArrow.setVisibility(View.GONE);

            }

            if (getCount() > 0) {

                // cycle through the time-label backgrounds by row position
                int index = holder.getPosition() % resid.length;
                // Example: position 9 gives 9 % 7 = 2, which selects schedule_bg_3. Positions 0 to
                // 6 map one to one, and then the cycle repeats.
                switch(index){
                    case 0:
                        schedule_times_textview.setBackgroundResource(resid[0]);
                        break;

                    case 1:
                        schedule_times_textview.setBackgroundResource(resid[1]);
                        break;

                    case 2:
                        schedule_times_textview.setBackgroundResource(resid[2]);
                        break;

                    case 3:
                        schedule_times_textview.setBackgroundResource(resid[3]);
                        break;

                    case 4:
                        schedule_times_textview.setBackgroundResource(resid[4]);
                        break;

                    case 5:
                        schedule_times_textview.setBackgroundResource(resid[5]);
                        break;

                    case 6:
                        schedule_times_textview.setBackgroundResource(resid[6]);
                        break;

                }
            }
        }

    }
}
