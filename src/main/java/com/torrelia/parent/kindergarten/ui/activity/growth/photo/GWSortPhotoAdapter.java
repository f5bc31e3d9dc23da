/*
 * Adapter for the sort grid: it binds each photo, adds numbered badges to the first four
 * positions, and moves entries when the drag manager reports a move. It keeps two lists in the
 * same order. mDatas is the list passed in and drives the display. localPath is a copy-on-write
 * list that the activity reads when saving and previewing. moveItem applies each move to both
 * lists, and onMoveItem then notifies the RecyclerView and the MoveListener.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.circle.util.DrawableUtils;
import com.torrelia.parent.kindergarten.ui.activity.circle.util.ViewUtils;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GWSortPhotoAdapter extends RecyclerView.Adapter<GWSortPhotoAdapter.MyViewHolder> implements DraggableItemAdapter<GWSortPhotoAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GWSelectPhotoEntity> mDatas;
    // 记录拖拽后Datas的顺序
    private List<GWSelectPhotoEntity> localPath = new CopyOnWriteArrayList<>();
    private MoveListener moveListener;
    
    /**
     * Returns the live list rather than a copy, so callers see later moves, and changes they make
     * show up here.
     */
    public List<GWSelectPhotoEntity> getLocalPath() {
        return localPath;
    }
    
    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }
    
    /**
     * Stable ids tie each view to its entity's id across moves. localPath starts as an
     * element-by-element copy of datas, so both lists begin in the same order.
     */
    public GWSortPhotoAdapter(Context context, List<GWSelectPhotoEntity> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        setHasStableIds(true);
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                localPath.add(mDatas.get(i));
            }
        }
    }
    
    /**
     * Replaces both lists but does not notify the RecyclerView.
     */
    public void setDatas(List<GWSelectPhotoEntity> datas) {
        mDatas = datas;
        localPath.clear();
        if (datas != null) {
            localPath.addAll(datas);
        }
    }
    
    public List<GWSelectPhotoEntity> getDatas() {
        return mDatas;
    }
    
    @Override
    public GWSortPhotoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gw_sort_photo_item, parent, false);
        return new MyViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A position past the end of mDatas skips the photo and badge. The drag-state background
        // below is still applied.
        if (position < mDatas.size()) {
            GWSelectPhotoEntity entity = mDatas.get(position);
            if (entity != null) {
                holder.ivImage.setImageUri(entity.simageurl);
            }
            
            // Layout positions 0 to 3 show resIds[0] to resIds[3]; for example, position 2 gets
            // gw_sort_three_icon. Later positions use INVISIBLE, so the badge keeps its space.
            switch (holder.getLayoutPosition()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    holder.ivSortReminder.setVisibility(View.VISIBLE);
                    holder.ivSortReminder.setImageResource(resIds[holder.getLayoutPosition() % 4]);
                    break;
                default:
                    holder.ivSortReminder.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        final int dragState = holder.getDragStateFlags();
        // The background changes only when the drag flags report an update. The lifted item gets
        // the active look, other items get the dragging look during a drag, and all return to
        // normal afterwards.
        if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResId;
            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;
                DrawableUtils.clearState(holder.mContainer.getForeground());
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }
            holder.mContainer.setBackgroundResource(bgResId);
        }
    }
    
    @Override
    public long getItemId(int position) {
        // Returns the entity id as the stable id enabled in the constructor.
        return mDatas.get(position).id;
    }
    
    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }
    
    private int[] resIds = new int[]{
            R.drawable.gw_sort_one_icon,
            R.drawable.gw_sort_two_icon,
            R.drawable.gw_sort_three_icon,
            R.drawable.gw_sort_four_icon,};
    
    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        final View containerView = holder.mContainer;
        final View dragHandleView = holder.mDragHandle;
        
        // Touch x and y are relative to the item view. Subtracting the container's position plus
        // its translation (rounded by adding 0.5) gives coordinates inside the container. For
        // example, left 10 with translation 2.6 gives an offset of 13, so a touch at x 40 tests x
        // 27 against the drag handle.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);
        
        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }
    
    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // Returning null sets no limit on the range an item may be dragged over.
        return null;
    }
    
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Equal positions are ignored, so the lists, the notification and the listener stay
        // untouched.
        if (fromPosition != toPosition) {
            moveItem(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            if (moveListener != null) {
                moveListener.onMove(fromPosition, toPosition);
            }
        }
    }
    
    /**
     * Removing and then inserting shifts the items in between: moving 0 to 2 in [A,B,C,D] gives
     * [B,C,A,D]. The same steps on localPath keep it in step with mDatas, as long as both began
     * equal.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            GWSelectPhotoEntity entity = mDatas.remove(fromPosition);
            mDatas.add(toPosition, entity);
            GWSelectPhotoEntity remove = localPath.remove(fromPosition);
            localPath.add(toPosition, remove);
        }
    }
    
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Any drop target is accepted.
        return true;
    }
    
    class MyViewHolder extends AbstractDraggableItemViewHolder {
        public FrescoImageView ivImage;
        public SquareFrameLayout mContainer;
        public View mDragHandle;
        public ImageView ivSortReminder;
        
        public MyViewHolder(View itemView) {
            super(itemView);
            ivImage = (FrescoImageView) itemView.findViewById(R.id.iv_image);
            mContainer = (SquareFrameLayout) itemView.findViewById(R.id.container);
            mDragHandle = itemView.findViewById(R.id.drag_handle);
            ivSortReminder = (ImageView) itemView.findViewById(R.id.iv_sort_reminder);
        }
    }
    
    public interface MoveListener {
        void onMove(int fromPosition, int toPosition);
    }
    
    /**
     * Local alias, so the inherited flags read as Draggable.STATE_FLAG_... in onBindViewHolder.
     */
    private interface Draggable extends DraggableItemConstants {
    }
}
