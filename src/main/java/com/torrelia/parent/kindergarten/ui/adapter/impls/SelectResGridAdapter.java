/*
 * Backs a picture-upload grid where each entry of mDatas becomes a thumbnail cell. When adding is
 * enabled, one extra trailing cell shows the add icon. getCount, getItem and getView agree on that
 * layout: positions below mDatas.size() are pictures and position mDatas.size() is the add cell.
 * Taps are not handled here but passed to three optional listeners (preview, add, delete), which
 * are read at click time, so they can be set before or after the grid is drawn. The isCanAdd and
 * isCanDelete flags are read on each getView call, so changing them takes effect on the next
 * refresh.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.PicSelectEntity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * 上传图片的adapter
 *
 */
public class SelectResGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<PicSelectEntity> mDatas;

    /**
     * Decides whether getCount reserves the trailing add cell; off by default.
     */
    private boolean isCanAdd = false;
    /**
     * When true, picture cells show the delete icon and wire it to deleteListener; off by default.
     */
    private boolean isCanDelete = false;

    private OnPreviewListener previewListener;
    private OnAddPicListener addPicListener;
    private OnDeleteListener deleteListener;

    public SelectResGridAdapter(Context context, List<PicSelectEntity> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the same list reference the adapter holds, so edits through it change what the grid
     * shows on the next refresh.
     */
    public List<PicSelectEntity> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the grid shows the new
     * list only after the caller refreshes it.
     */
    public void setDatas(List<PicSelectEntity> mDatas) {
        this.mDatas = mDatas;
    }

    public void setCanDelete(boolean canDelete) {
        this.isCanDelete = canDelete;
    }

    public void setCanAdd(boolean canAdd) {
        this.isCanAdd = canAdd;
    }

    public void setAddPicListener(OnAddPicListener addPicListener) {
        this.addPicListener = addPicListener;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setPreviewListener(OnPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    // 点击添加图片事件
    public interface OnAddPicListener {
        void onAdd(View parent);
    }

    // 删除图片事件
    public interface OnDeleteListener {
        void onDelete(View parent, int position, PicSelectEntity picInfo);
    }

    // 查看大图
    public interface OnPreviewListener {
        void onPreview(View parent, int position, List<PicSelectEntity> datas);
    }

    @Override
    public int getCount() {
        int count = 0;
        // With 3 pictures and adding on, the count is 4: positions 0 to 2 are pictures and 3 is
        // the add cell. With a null list, only the add cell is counted.
        if (isCanAdd) {// 能添加
            count = mDatas != null ? mDatas.size() + 1 : 1;
        } else {
            count = mDatas != null ? mDatas.size() : 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the picture entity, a placeholder string for the add cell, or null for a null
        // list or a position past the add cell.
        Object obj = null;
        if (mDatas != null) {
            if (position < mDatas.size()) {
                obj = mDatas.get(position);
            } else if (position == mDatas.size()) {// 添加的按钮
                obj = "drawable://R.drawable.add_icons";
            }
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: the holder is created once per inflated view and kept in its tag, so
        // the branches below must reset any state a previous row may have left.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gridpicture_item, parent,
                    false);
            holder.frescoImageView = (FrescoImageView) convertView
                    .findViewById(R.id.gridimage_item);
            holder.ivDelete = (ImageView) convertView
                    .findViewById(R.id.gridimage_item_delete);
            holder.ivVideoIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mDatas != null) {
            if (position < mDatas.size()) {// 展示图片

                final PicSelectEntity entity = mDatas.get(position);
                if (entity != null) {
                    // Type "1" marks a video entry and shows the play overlay; every other type
                    // hides it.
                    if ("1".equals(entity.type)) {
                        holder.ivVideoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivVideoIcon.setVisibility(View.INVISIBLE);
                    }
                    holder.frescoImageView.setImageUri(entity.image);
                    // The position and the whole list are captured so the preview listener can
                    // open the full set at the tapped index.
                    holder.frescoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (previewListener != null) {// 预览图片
                                previewListener.onPreview(v, position, mDatas);
                            }
                        }
                    });

                    // Clears a handler left over from a recycled row before deciding whether this
                    // row gets a delete handler.
                    holder.ivDelete.setOnClickListener(null);
                    if (isCanDelete) {//能删除
                        holder.ivDelete.setVisibility(View.VISIBLE);
                        holder.ivDelete
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (deleteListener != null) {
                                            deleteListener.onDelete(v,
                                                    position, entity);
                                        }
                                    }
                                });
                    } else {
                        holder.ivDelete
                                .setVisibility(View.GONE);
                    }
                }
            } else if (position == mDatas.size()) {

                // For the add cell, hide the video and delete overlays and drop any preview
                // handler the recycled view carried, then show the add icon stretched to fill the
                // cell.
                holder.ivVideoIcon.setVisibility(View.INVISIBLE);
                holder.ivDelete.setVisibility(View.GONE);
                holder.frescoImageView.setOnClickListener(null);
                holder.frescoImageView.setVisibility(View.VISIBLE);
                holder.frescoImageView.getSimpleDraweeView().setScaleType(ImageView.ScaleType.FIT_XY);
                holder.frescoImageView.setImageUri(R.drawable.add_icons);

                // The add handler is attached only when adding is on; otherwise the cell is
                // hidden.
                if(isCanAdd){
                    holder.frescoImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (addPicListener != null) {
                                addPicListener.onAdd(v);
                            }
                        }
                    });
                }else{
                    holder.frescoImageView
                            .setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Caches the three child views of a grid cell so findViewById runs once per inflated view.
     */
    class ViewHolder {
        FrescoImageView frescoImageView;
        ImageView ivDelete;
        ImageView ivVideoIcon;
    }
}
