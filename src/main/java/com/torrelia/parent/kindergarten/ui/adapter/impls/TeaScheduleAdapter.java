/*
 * Renders one row per class, each holding a nested list of that class's schedule items. On every
 * bind the inner list gets a header naming the class and whether it is a school day, tracked
 * through a view tag so a recycled row drops the previous class's header, and then a fresh
 * ScheduleAdapter in type 1 over the entity's item list.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ScheduleEntity;
import com.torrelia.parent.kindergarten.model.entity.TeaScheduleEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;

import java.util.List;

public class TeaScheduleAdapter extends CommonAdapter<TeaScheduleEntity>{

    /**
     * Overwritten on every bind, so after scrolling these fields hold the items and adapter of the
     * last row bound, not of any particular row.
     */
    private List<ScheduleEntity.Item> itemList;

    private ScheduleAdapter adapter;

    public TeaScheduleAdapter(Context context, List<TeaScheduleEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, TeaScheduleEntity teaScheduleEntity) {
        NoScrollListView lvClassSchedule = holder.getView(R.id.lv_class_schedule);//嵌套的listview
        if (teaScheduleEntity != null) {
            // The header from an earlier bind is removed first, so a recycled row shows its own class
            // and the header count check keeps a rebind from stacking a second header onto the list.
            View oldHeader = (View) lvClassSchedule.getTag(R.id.lv_class_schedule);
            if (oldHeader != null) {
                lvClassSchedule.removeHeaderView(oldHeader);
                lvClassSchedule.setTag(R.id.lv_class_schedule, null);
            }
            // With a null or empty classname no header is added, leaving the inner list without
            // one.
            if (!TextUtils.isEmpty(teaScheduleEntity.classname) && lvClassSchedule.getHeaderViewsCount() == 0) {
                //1.加入内部显示的班级名称
                View headerView = View.inflate(getContext(), R.layout.tea_schedule_inner_header, null);
                TextView tvClassName = (TextView) headerView.findViewById(R.id.tv_class_name);
                String status;
                // Only the exact string "1" counts as a school day; null or any other value gives
                // the holiday text. For example, workrest "1" with classname "A" shows "A(上学)".
                if ("1".equals(teaScheduleEntity.workrest)) {
                    status = "上学";
                } else {
                    status = "放假";
                }
                tvClassName.setText(teaScheduleEntity.classname + "(" + status + ")");
                lvClassSchedule.addHeaderView(headerView);
                lvClassSchedule.setTag(R.id.lv_class_schedule, headerView);
            }
            //2.加入子条目
            itemList = teaScheduleEntity.list;
            // A new adapter is built on each bind so the row shows its own entity's list.
            adapter = new ScheduleAdapter(getContext(), itemList, R.layout.schedule_item);
            adapter.setType(1);
            lvClassSchedule.setAdapter(adapter);
        }
    }

}
