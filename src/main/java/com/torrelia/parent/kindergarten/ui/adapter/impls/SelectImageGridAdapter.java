/*
 * Drives a picture grid in which each cell shows an image path, with an optional trailing add cell
 * and optional delete buttons. getCount and getItem add that extra position when adding is
 * allowed, and getView draws the add icon there and the real images before it. Taps are not acted
 * on here. Preview, delete and add each go to their own listener, with the position, the path or
 * the whole list, so the caller edits mDatas and refreshes the grid.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class SelectImageGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared by reference: getDatas returns it and the preview listener receives it unchanged. A
     * null list is treated as empty.
     */
    private List<String> mDatas;
    private boolean isCanAdd = false;
    private boolean isCanDelete = false;


    private OnDeleteListener deleteListener;
    private OnAddPicListener addPicListener;
    private OnPreviewListener previewListener;

    public SelectImageGridAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<String> getDatas() {
        return mDatas;
    }

    /**
     * Only swaps the reference; the grid shows the new list after notifyDataSetChanged is called.
     */
    public void setDatas(List<String> mDatas) {
        this.mDatas = mDatas;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    public void setCanAdd(boolean canAdd) {
        isCanAdd = canAdd;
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

    /**
     * Example: three paths give 4 cells with adding on and 3 with it off; a null list gives 1 or
     * 0.
     */
    @Override
    public int getCount() {
        // one extra cell for the "add" button when adding is allowed
        return isCanAdd ?(mDatas != null ? mDatas.size() + 1 : 1) : (mDatas != null ? mDatas.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // An image position returns its path, and the position just past the list returns a fixed
        // placeholder string for the add cell. Any other position, or a null list, returns null.
        if (mDatas != null){
            if (position < mDatas.size()) {
                return mDatas.get(position);
            } else if (position == mDatas.size()){
                return "drawable://R.drawable.add_icons";
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell inflates the layout and stores its two views in the tag; a recycled cell
        // reads them back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gridpicture_item, parent, false);
            holder.FrescoImageView = (FrescoImageView) convertView.findViewById(R.id.gridimage_item);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.gridimage_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mDatas != null){
            if (position < mDatas.size()){
                final String path = mDatas.get(position);

                // Image cells crop to fill while the add cell uses FIT_XY, so each branch sets its
                // own scale type for recycled views.
                holder.FrescoImageView.getSimpleDraweeView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.FrescoImageView.setImageUri(path);
                holder. FrescoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != previewListener){
                            // The preview listener receives the tapped position and the whole
                            // list, not just this path.
                            previewListener.onPreview(v,position,mDatas);
                        }
                    }
                });
                // Cleared before the isCanDelete check so a recycled cell never keeps the delete
                // action of an earlier position.
                holder.ivDelete.setOnClickListener(null);
                if (isCanDelete){
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != deleteListener){
                                // position and path are captured at this bind. The listener is
                                // reinstalled on every bind, so both match the cell as drawn.
                                deleteListener.onDelete(v,position,path);

                            }
                        }
                    });
                }else{
                    holder.ivDelete.setVisibility(View.GONE);
                }
            } else if (position == mDatas.size()){
                holder.ivDelete.setVisibility(View.GONE);
                holder.FrescoImageView.setOnClickListener(null);
                holder.FrescoImageView.setVisibility(View.VISIBLE);
                holder.FrescoImageView.getSimpleDraweeView().setScaleType(ImageView.ScaleType.FIT_XY);
                holder.FrescoImageView.setImageUri(R.drawable.add_icons);
                if(isCanAdd){
                    holder. FrescoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != addPicListener){
                                addPicListener.onAdd(v);
                            }
                        }
                    });
                }else{
                    holder.FrescoImageView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds one cell's image and delete views so that getView looks them up only once per inflated
     * cell.
     */
    class ViewHolder {
        FrescoImageView FrescoImageView;
        ImageView ivDelete;
    }

    public interface OnDeleteListener {
        void onDelete(View view,int pos,String path);
    }

    public interface OnAddPicListener {
        void onAdd(View view);
    }

    public interface OnPreviewListener{
        void onPreview(View View,int pos,List<String> results);
    }
}
