/*
 * Binds one cake gather entry per row. It fills in the child's name with a fixed birthday-cake
 * suffix, the status text and the remark, and sets two markers from cakestatus. A linear bar and a
 * sector view both show cakepercent.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.timqi.sectorprogressview.SectorProgressView;

import java.util.List;

public class MyGatherAdapter extends CommonAdapter<CakeGatherEntity.GatherInfoBean> {
    public MyGatherAdapter(Context context, List<CakeGatherEntity.GatherInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CakeGatherEntity.GatherInfoBean cakeInfoBean) {
        ImageView iv_is_complete;
        TextView tv_student_name;//小朋友信息
        TextView tv_gather_status;//爱拼的状态
        ProgressBar pb_gather;//进度条
        TextView tv_remark;//留言
        TextView tv_already_get;//已领取
        SectorProgressView sector_pb;
        iv_is_complete = (ImageView) holder.getView(R.id.iv_is_complete);
        tv_student_name = holder.getView(R.id.tv_student_name);
        tv_gather_status = holder.getView(R.id.tv_gather_status);
        pb_gather = holder.getView(R.id.pb_gather);
        tv_remark = holder.getView(R.id.tv_remark);
        tv_already_get = holder.getView(R.id.tv_already_get);
        sector_pb = (SectorProgressView) holder.getView(R.id.sector_pb);
        // A null entry leaves the row's views as they were.
        if (cakeInfoBean!=null){
            // If username is empty, only the suffix is shown rather than "null".
            String studentname = "";
            if (!TextUtils.isEmpty(cakeInfoBean.username)){
                studentname = cakeInfoBean.username;
            }
            tv_student_name.setText(studentname+"小朋友的生日蛋糕");
            tv_gather_status.setText(cakeInfoBean.statusdescripts);
            // Each marker is set in both branches, so a reused row does not keep the visibility
            // left by another entry.
            if ("1".equals(cakeInfoBean.cakestatus)){
                iv_is_complete.setVisibility(View.VISIBLE);
            }else {
                iv_is_complete.setVisibility(View.GONE);
            }
            if ("3".equals(cakeInfoBean.cakestatus)){
                tv_already_get.setVisibility(View.VISIBLE);
            }else {
                tv_already_get.setVisibility(View.GONE);
            }
            tv_remark.setText(cakeInfoBean.remark);
            // Empty or unparsable cakepercent falls back to 0, and parse errors are swallowed.
            float progress = 0;
            try{
                if (!TextUtils.isEmpty(cakeInfoBean.cakepercent)){
                    progress = Float.parseFloat(cakeInfoBean.cakepercent);
                }
            }catch (Exception e){
            }
            // The bar gets the truncated int while the sector keeps the fraction, so "42.7" gives
            // 42 and 42.7.
            pb_gather.setProgress((int)progress);
            sector_pb.setPercent(progress);
        }
    }
}
