/*
 * Shows the bitmaps chosen for sharing in a grid, each cell with a check box. The selected array
 * runs parallel to the bitmap list, and every entry starts as true. A tap on any part of a cell
 * flips that entry, updates its box and reports the new total through TextCallback. getBitmapList
 * returns the bitmaps still ticked, in grid order.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.torrelia.parent.kindergarten.R;

/**
 * 分享时选择图片: a grid of the bitmaps to share, each with a check box. All start selected;
 * tapping a cell toggles it and reports the new selected count through TextCallback.
 */
public class ShareImageGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<Bitmap> mDatas;
    /**
     * selected[i] belongs to mDatas index i. Its length is fixed when the adapter is built, so
     * later changes to the list's size are not tracked.
     */
    private boolean[] selected;
    private TextCallback textCallback;

    public interface TextCallback {
        void onListen(int count);
    }

    public ShareImageGridAdapter(Context context, List<Bitmap> datas) {
        mContext = context;
        mDatas = datas;
        // A null list gives a zero-length array.
        selected = new boolean[datas != null ? datas.size() : 0];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = true;
        }
    }

    public void setTextCallback(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    /**
     * The selected bitmaps in grid order; null when the adapter has no list.
     */
    public List<Bitmap> getBitmapList() {
        if (mDatas == null) {
            return null;
        }
        List<Bitmap> result = new ArrayList<Bitmap>();
        // The loop is bounded by both lengths. For example, with 3 bitmaps and the second
        // unticked, it returns bitmaps 0 and 2.
        for (int i = 0; i < mDatas.size() && i < selected.length; i++) {
            if (selected[i]) {
                result.add(mDatas.get(i));
            }
        }
        return result;
    }

    private int getSelectedCount() {
        int count = 0;
        // The count goes over the whole array, not just the rows on screen.
        for (boolean b : selected) {
            if (b) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.share_image_grid_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_share_image_grid_item);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_share_image_grid_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setImageBitmap(mDatas.get(position));
        // The box's state is restored from the array because a recycled cell may carry another
        // item's state.
        holder.check.setChecked(selected[position]);
        // The box only mirrors the state; the whole cell toggles it.
        holder.check.setClickable(false);
        // The listener is replaced on every bind, so a recycled cell toggles the position it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with 4 bitmaps all ticked, one tap unticks that cell and the
                // callback receives 3; a second tap ticks it again and the callback receives 4.
                selected[position] = !selected[position];
                holder.check.setChecked(selected[position]);
                if (textCallback != null) {
                    textCallback.onListen(getSelectedCount());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        CheckBox check;
    }
}
