/*
 * Renders one entry of a child's shuttle timeline. The entry has an optional date header from the
 * data string, a top section shown only for the first card, and a card built from the date record
 * with its detail time, a delay or proxy label, an optional photo, and a status icon whose size
 * and colours depend on the record's type. When the record is null, the card, photo and top
 * section are all hidden. Tapping the photo opens the image viewer with that single URL.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BabyShuttle;
import com.torrelia.parent.kindergarten.model.entity.BabyShuttleItemEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BabyShuttleChildAdapter extends CommonAdapter<BabyShuttle> {


    public BabyShuttleChildAdapter(Context context, List<BabyShuttle> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BabyShuttle shuttle) {

        View dataLayout = holder.getView(R.id.data_layout);
        // The header time view is looked up inside dataLayout, not through holder.
        TextView baby_shuttle_reach_time = (TextView) dataLayout.findViewById(R.id.baby_shuttle_reach_time);

        View top_line = holder.getView(R.id.top_line);

        LinearLayout date_lin = holder.getView(R.id.date_lin);
        TextView baby_shuttle_reach_detailstime = holder.getView(R.id.baby_shuttle_reach_detailstime);
        TextView baby_shuttle_reach_timedelay = holder.getView(R.id.baby_shuttle_reach_timedelay);
        ImageView baby_shuttle_reach_timestatus = holder.getView(R.id.baby_shuttle_reach_timestatus);

        FrescoImageView baby_shuttle_reach_image = holder.getView(R.id.baby_shuttle_reach_image);

        LinearLayout baby_shuttle_lin = holder.getView(R.id.baby_shuttle_lin);

        LinearLayout baby_shuttle_top_lin = holder.getView(R.id.baby_shuttle_top_lin);

        // The top section shows only for a record flagged isFirstCard.
        if(shuttle.date==null||!shuttle.date.isFirstCard){
            baby_shuttle_top_lin.setVisibility(View.GONE);
        }else{
            baby_shuttle_top_lin.setVisibility(View.VISIBLE);
        }


        // The date header and top_line need both isShow and a non-empty data string, and parseTime
        // supplies the text.
        if(shuttle.isShow){
            if(!TextUtils.isEmpty(shuttle.data)){
                dataLayout.setVisibility(View.VISIBLE);
                top_line.setVisibility(View.VISIBLE);
                baby_shuttle_reach_time.setText(shuttle.parseTime());
            }else{
                dataLayout.setVisibility(View.GONE);
                top_line.setVisibility(View.GONE);
            }
        }else{
            dataLayout.setVisibility(View.GONE);
            top_line.setVisibility(View.GONE);
        }

        if(shuttle.date!=null){
            date_lin.setVisibility(View.VISIBLE);
            baby_shuttle_lin.setVisibility(View.VISIBLE);

            final BabyShuttleItemEntity entity = shuttle.date;
            // Fixes the photo's aspect ratio and decode size before any image is loaded into it.
            baby_shuttle_reach_image.setAspectRatio(1.3f);
            baby_shuttle_reach_image.setResizeOptions(200, 260);

            View line = holder.getView(R.id.baby_shuttle_line);
            View baby_shuttle_line_top = holder.getView(R.id.baby_shuttle_line_top);

            baby_shuttle_reach_detailstime.setText(entity.getDetailsTime());

            // INVISIBLE rather than GONE keeps the label's space in the layout.
            if(entity.isDelayTime()){
                baby_shuttle_reach_timedelay.setVisibility(View.VISIBLE);
                baby_shuttle_reach_timedelay.setText("时间 系统补发");
            }else{
                baby_shuttle_reach_timedelay.setVisibility(View.INVISIBLE);
            }



            // Runs after the delay check and sets the same label again, so for proxy sign-ins this
            // branch decides what it finally shows. Proxy sign-ins hide the photo. A missing teacher name shows
            // "代签" alone.
            if(entity.isProxy()){//是否帮助签到
                baby_shuttle_reach_timedelay.setVisibility(View.VISIBLE);
                baby_shuttle_lin.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(entity.teachername)) {
                    baby_shuttle_reach_timedelay.setText("由" + entity.teachername + "代签");
                }else{
                    baby_shuttle_reach_timedelay.setText("代签");
                }
            }else{
                // Non-proxy rows set visibility only from the delay check. The label text stays as
                // it was set above.
                baby_shuttle_reach_timedelay.setVisibility(entity.isDelayTime() ? View.VISIBLE : View.INVISIBLE);
                // The photo shows only when there is a non-empty url. The click handler casts
                // getContext to Activity, so this adapter needs an Activity context, and it opens
                // the viewer at index 0 of a one-item list.
                if(!TextUtils.isEmpty(entity.url)){
                    baby_shuttle_lin.setVisibility(View.VISIBLE);
                    diaplay(entity.url,baby_shuttle_reach_image);
                    baby_shuttle_lin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ArrayList<String> imglist = new ArrayList<String>();
                            imglist.add(entity.url);
                            IntentUtils.startImageGridActivity(((Activity)getContext()),imglist, 0,false);

                        }
                    });
                }else{
                    baby_shuttle_lin.setVisibility(View.GONE);
                }
            }

            // Types "0", "1" and "2" each choose an icon, the detail-time background and one
            // colour for both connector lines. The icon is 30 dp high and 60, 100 or 60 dp wide.
            // Any other non-empty type keeps the icon visible but leaves the styling from the
            // previous bind.
            if(!TextUtils.isEmpty(entity.type)){
                baby_shuttle_reach_timestatus.setVisibility(View.VISIBLE);

                if(entity.type.equals("0")){
                    baby_shuttle_reach_timestatus.setBackgroundResource(R.drawable.baby_reach_icon);
                    // The cast requires the icon's parent to be a FrameLayout.
                    FrameLayout.LayoutParams  params  =  (FrameLayout.LayoutParams)  baby_shuttle_reach_timestatus.getLayoutParams();
                    params.height = Utils.dp2px(getContext(),30);
                    params.width = Utils.dp2px(getContext(),60);
                    baby_shuttle_reach_timestatus.setLayoutParams(params);
                    baby_shuttle_reach_detailstime.setBackgroundResource(R.drawable.baby_reach_time_bg);
                    // Colours are opaque ARGB values, and both lines get the same one so the
                    // connector stays uniform.
                    line.setBackgroundColor(0xff53c168);
                    baby_shuttle_line_top.setBackgroundColor(0xff53c168);

                }else if(entity.type.equals("1")){
                    baby_shuttle_reach_timestatus.setBackgroundResource(R.drawable.baby_inout_icon);
                    FrameLayout.LayoutParams  params  =  (FrameLayout.LayoutParams)  baby_shuttle_reach_timestatus.getLayoutParams();
                    params.height = Utils.dp2px(getContext(),30);
                    params.width = Utils.dp2px(getContext(),100);
                    baby_shuttle_reach_timestatus.setLayoutParams(params);
                    baby_shuttle_reach_detailstime.setBackgroundResource(R.drawable.baby_inout_time_bg);
                    line.setBackgroundColor(0xfffec30d);
                    baby_shuttle_line_top.setBackgroundColor(0xfffec30d);
                }else if(entity.type.equals("2")){
                    baby_shuttle_reach_timestatus.setBackgroundResource(R.drawable.baby_leave_icon);
                    FrameLayout.LayoutParams  params  =  (FrameLayout.LayoutParams)  baby_shuttle_reach_timestatus.getLayoutParams();
                    params.height = Utils.dp2px(getContext(),30);
                    params.width = Utils.dp2px(getContext(),60);
                    baby_shuttle_reach_timestatus.setLayoutParams(params);
                    baby_shuttle_reach_detailstime.setBackgroundResource(R.drawable.baby_leave_time_bg);
                    line.setBackgroundColor(0xff5badf6);
                    baby_shuttle_line_top.setBackgroundColor(0xff5badf6);
                }
            }else{
                baby_shuttle_reach_timestatus.setVisibility(View.GONE);
            }

        }else{
            // Without a record, the top section is hidden again even if the check above showed it.
            date_lin.setVisibility(View.GONE);
            baby_shuttle_lin.setVisibility(View.GONE);
            baby_shuttle_top_lin.setVisibility(View.GONE);
        }
    }
}
