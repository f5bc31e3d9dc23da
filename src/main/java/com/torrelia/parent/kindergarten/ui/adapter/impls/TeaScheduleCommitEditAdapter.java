/*
 * Shows a list of class schedule entities where only the first row carries content: its nested
 * list gets a ScheduleAdapter in type 2 over that entity's items, and taps on those items go to
 * the optional listener along with the entity and the outer row position. Every other row has its
 * inner adapter and click listener cleared, so recycled views do not keep the first row's list.
 * getSubAdapter returns the adapter built at the latest bind of row 0, or null if row 0 has not
 * been bound yet.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ScheduleEntity;
import com.torrelia.parent.kindergarten.model.entity.TeaScheduleEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;

import java.util.List;

public class TeaScheduleCommitEditAdapter extends CommonAdapter<TeaScheduleEntity> {

    /**
     * Replaced each time row 0 is bound.
     */
    private List<ScheduleEntity.Item> itemList;

    private ScheduleAdapter adapter;

    private OnItemClickListener listener;

    public ScheduleAdapter getSubAdapter() {
        return adapter;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TeaScheduleCommitEditAdapter(Context context, List<TeaScheduleEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final TeaScheduleEntity teaScheduleEntity) {
        NoScrollListView lvClassSchedule = holder.getView(R.id.lv_shedule_commit_edit_item);//嵌套的listview
        if (teaScheduleEntity != null) {
            if (0 == holder.getPosition()) {
                //2.加入子条目
                itemList = teaScheduleEntity.list;
                adapter = new ScheduleAdapter(getContext(), itemList, R.layout.schedule_item);
                adapter.setType(2);
                lvClassSchedule.setAdapter(adapter);
                // A final copy lets the anonymous listener capture the holder and read its
                // position when the click happens rather than at bind time.
                final ViewHolder holder1 = holder;
                lvClassSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            listener.onItemClick(parent,view, position, id, teaScheduleEntity, holder1.getPosition());
                        }
                    }
                });
            } else {
                // Clearing both keeps a view recycled from row 0 from showing and reacting to row
                // 0's items.
                lvClassSchedule.setAdapter(null);
                lvClassSchedule.setOnItemClickListener(null);
            }
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(AdapterView<?> parent, View view, int position, long id, TeaScheduleEntity entity, int entityPosition);
    }
}
