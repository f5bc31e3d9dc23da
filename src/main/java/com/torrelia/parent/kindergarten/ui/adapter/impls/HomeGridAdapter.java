/*
 * Backs the home grid. Each cell shows a HomeItemEntity's icon and name, plus at most one
 * reminder: a red point or a text count badge, chosen by the entity's remindType. Cells are
 * recycled through a tag-held ViewHolder, and every bind resets all four views from the entity.
 * The adapter reads the caller's list directly, so changes to that list show up after
 * notifyDataSetChanged.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.HomeItemEntity;

import java.util.List;

/**
 * 主页宫格的适配器: one icon and name per home item, with a red point or a count badge depending
 * on the item's remindType.
 */
public class HomeGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeItemEntity> mDatas;

    public HomeGridAdapter(Context context, List<HomeItemEntity> datas) {
        mContext = context;
        // The list is not copied; later edits to the caller's list are what the grid shows.
        mDatas = datas;
    }

    /**
     * Keeps the caller's list itself; the grid refreshes on notifyDataSetChanged.
     */
    public void setList(List<HomeItemEntity> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public HomeItemEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated cell and kept in the tag; recycled cells reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_home_grid_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_home_grid_item_name);
            holder.point = convertView.findViewById(R.id.v_home_grid_item_point);
            holder.count = (TextView) convertView.findViewById(R.id.tv_home_grid_item_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeItemEntity entity = getItem(position);
        // A resId of 0 means no icon, and clearing the drawable stops a recycled cell from keeping
        // the previous item's icon.
        if (entity.resId != 0) {
            holder.icon.setImageResource(entity.resId);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(entity.name);
        // Both reminders are hidden first, so a recycled cell never keeps a badge from another
        // item. Because of the else-if below, at most one reminder is shown.
        holder.point.setVisibility(View.GONE);
        holder.count.setVisibility(View.GONE);
        // 红点由 updatePoint 打开; 数量由 updateBageCount 给出, "0" 即无
        if (entity.remindType == HomeItemEntity.TYPE_POINT && entity.isShowPoint) {
            holder.point.setVisibility(View.VISIBLE);
        } else if (entity.remindType == HomeItemEntity.TYPE_BADGE_COUNT && !TextUtils.isEmpty(entity.count)
                && !"0".equals(entity.count)) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(entity.count);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        View point;
        TextView count;
    }
}
