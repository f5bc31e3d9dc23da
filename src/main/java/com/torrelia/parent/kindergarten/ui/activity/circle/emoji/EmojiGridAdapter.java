/*
 * Fills one page of the emoji grid, where cells up to the list size show emoji images and one
 * extra cell shows a delete icon. With the flags at their starting values the grid has mPageCount
 * cells, so cells after the emoji stay blank and the last cell becomes the delete key. Taps on
 * either kind of cell go to the listener from setEmojiClickListener, which is read at tap time, so
 * it may be set after the views exist.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

    private static final int ITEM_LAYOUT_RES_ID = R.layout.base_emoji_grid_item;

    private LayoutInflater mInflater;
    private Context mContext;

    private List<EmojiEnitity> mEmojiEntities;
    private EmojiClickListener clickListener;

    /**
     * Total cells on the page, counting emoji, blanks and the delete cell; it stays 0 when the
     * two-argument constructor is used.
     */
    private int mPageCount;
    /**
     * When true, the page reserves a cell for the delete icon.
     */
    private boolean isHaveDelete = true;
    /**
     * Chooses where the delete cell goes: right after the last emoji when true, or in the last of
     * mPageCount cells when false.
     */
    private boolean isCloseDelete = false;

    public EmojiGridAdapter(Context context, List<EmojiEnitity> emojiEntities) {
        mContext = context;
        mEmojiEntities = emojiEntities;
        mInflater = LayoutInflater.from(mContext);
    }

    public EmojiGridAdapter(Context context, List<EmojiEnitity> emojiEntities, int pageCount) {
        mContext = context;
        mEmojiEntities = emojiEntities;
        mPageCount = pageCount;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setEmojiClickListener(EmojiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // With delete on and not closed, the count is mPageCount whatever the list size, so 5
        // emoji on a 21-cell page still give 21 cells, where the closed form would give 6. Without
        // delete it is the list size, or 0 for a null list.
        return isHaveDelete ? (isCloseDelete ? (mEmojiEntities != null ? mEmojiEntities.size() + 1 : 1) : mPageCount) : (mEmojiEntities != null ? mEmojiEntities.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        if (mEmojiEntities != null) {
            if (position < mEmojiEntities.size()) {
                return mEmojiEntities.get(position);
            } else if (isHaveDelete) {
                if(isCloseDelete){
                    if(position == mEmojiEntities.size()){
                        // The delete cell is reported as a string marker, not an entity, so
                        // callers of getItem must check the type.
                        return "drawable://R.drawable.base_chat_del_icon";
                    }
                }else {
                    // In the page-filling layout the delete key sits in the final cell, which is
                    // index 20 on a 21-cell page.
                    if(position == mPageCount - 1){
                        return "drawable://R.drawable.base_chat_del_icon";
                    }
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps the previous cell's image, visibility and click listener, so each
        // branch below sets all three.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(ITEM_LAYOUT_RES_ID, null);
            holder.ivEmojiIcon = (ImageView) convertView.findViewById(R.id.iv_emoji_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null list the view is returned as inflated or recycled, and its content is not
        // updated.
        if (mEmojiEntities != null) {
            if (position < mEmojiEntities.size()) {
                final EmojiEnitity emojiEntity = mEmojiEntities.get(position);
                if (emojiEntity != null) {
                    holder.ivEmojiIcon.setVisibility(View.VISIBLE);
                    holder.ivEmojiIcon.setImageResource(emojiEntity.res);
                    holder.ivEmojiIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // A new span is built from the entity's drawable resource on every
                                // tap.
                                clickListener.onEmojiClick(new MyImageSpan(mContext, emojiEntity.res), emojiEntity);
                            }
                        }
                    });
                }
            } else if (isHaveDelete) {
                if(isCloseDelete){
                    if(position == mEmojiEntities.size()){
                        holder.ivEmojiIcon.setVisibility(View.VISIBLE);
                        holder.ivEmojiIcon.setImageResource(R.drawable.base_chat_del_icon);
                        holder.ivEmojiIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onEmojiDelete();
                                }
                            }
                        });
                    }else{
                        // Cells past the emoji that are not the delete key are hidden but keep
                        // their space, so the grid layout stays fixed. Clearing the listener stops
                        // a recycled view from firing its old action.
                        holder.ivEmojiIcon.setVisibility(View.INVISIBLE);
                        holder.ivEmojiIcon.setImageResource(0);
                        holder.ivEmojiIcon.setOnClickListener(null);
                    }
                }else {
                    if(position == mPageCount - 1){
                        holder.ivEmojiIcon.setVisibility(View.VISIBLE);
                        holder.ivEmojiIcon.setImageResource(R.drawable.base_chat_del_icon);
                        holder.ivEmojiIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onEmojiDelete();
                                }
                            }
                        });
                    }else{
                        holder.ivEmojiIcon.setVisibility(View.INVISIBLE);
                        holder.ivEmojiIcon.setImageResource(0);
                        holder.ivEmojiIcon.setOnClickListener(null);
                    }
                }
            } else {
                holder.ivEmojiIcon.setVisibility(View.INVISIBLE);
                holder.ivEmojiIcon.setImageResource(0);
                holder.ivEmojiIcon.setOnClickListener(null);
            }
        }
        return convertView;
    }


    /**
     * Caches the icon view in the cell's tag, so findViewById runs only when a cell is first
     * inflated.
     */
    class ViewHolder {
        ImageView ivEmojiIcon;
    }


}
