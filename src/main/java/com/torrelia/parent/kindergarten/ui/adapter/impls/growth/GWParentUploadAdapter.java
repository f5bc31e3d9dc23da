/*
 * Binds the grid of local files being uploaded, one EvbGWUploadStatusMessage per cell, showing a
 * thumbnail, a video badge, a done mark and a progress overlay. showDelete and dismissDelete
 * switch a delete mode held in isShowRedEdge and redraw all cells. In that mode, tapping a cell
 * whose upload is not finished reports it through OnItemDeleteListener; outside it, a tap opens
 * the file in a video player or an image grid.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.eventbus.EvbGWUploadStatusMessage;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.List;

public class GWParentUploadAdapter extends CommonAdapter<EvbGWUploadStatusMessage> {

    /**
     * Delete mode; it is read both when cells are drawn (red edge) and when they are tapped
     * (delete versus open).
     */
    private boolean isShowRedEdge = false;

    public GWParentUploadAdapter(Context context, List<EvbGWUploadStatusMessage> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    private OnItemDeleteListener onItemDeleteListener;

    /**
     * Receives the file path and the cell position at tap time; the adapter does not remove the
     * item itself.
     */
    public interface OnItemDeleteListener{
        public void onItemDelete(String path, int position);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    /**
     * notifyDataSetChanged makes convert run again, so every visible cell picks up the new
     * red-edge state.
     */
    public void showDelete(){
        isShowRedEdge = true;
        notifyDataSetChanged();
    }

    public void dismissDelete(){
        isShowRedEdge = false;
        notifyDataSetChanged();
    }

    @Override
    public void convert(final ViewHolder holder, final EvbGWUploadStatusMessage evbGWUploadStatusEntity) {
        final FrescoImageView gw_parent_upload_image = (FrescoImageView)holder.getView(R.id.gw_parent_upload_image);
        ImageView gw_parent_upload_video = (ImageView)holder.getView(R.id.gw_parent_upload_video);
        final View gw_parent_upload_progress = holder.getView(R.id.gw_parent_upload_progress);
        ImageView gw_parent_upload_complete = (ImageView)holder.getView(R.id.gw_parent_upload_complete);
        View gw_parent_red_edge = holder.getView(R.id.gw_parent_red_edge);

        gw_parent_upload_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Finished uploads ignore taps in delete mode, and only unfinished ones can be
               // reported for deletion.
               if(isShowRedEdge){
                   if(!evbGWUploadStatusEntity.isCompete){
                       if (onItemDeleteListener != null) {
                           onItemDeleteListener.onItemDelete(evbGWUploadStatusEntity.path, holder.getPosition());
                       }
                   }
               }else {
                   // Only the "mp4" extension of path goes to the video player; "3gp" files open
                   // in the image grid.
                   if (StringUtils.getExtensionName(evbGWUploadStatusEntity.path).equals("mp4")) {
                       IntentUtils.startVideoActivity(getActivity(), evbGWUploadStatusEntity.path);
                   } else {
                       IntentUtils.startImageGridActivity(getActivity(), evbGWUploadStatusEntity.path);
                   }
               }
            }
        });

        // The red edge never shows on a finished item, even in delete mode.
        if(evbGWUploadStatusEntity.isCompete){
            gw_parent_upload_complete.setVisibility(View.VISIBLE);
            gw_parent_red_edge.setVisibility(View.GONE);
        }else {
            gw_parent_upload_complete.setVisibility(View.INVISIBLE);
            if(isShowRedEdge){
                gw_parent_red_edge.setVisibility(View.VISIBLE);
            }else {
                gw_parent_red_edge.setVisibility(View.GONE);
            }
        }

        if(!TextUtils.isEmpty(evbGWUploadStatusEntity.image)){
            gw_parent_upload_image.setVisibility(View.VISIBLE);
            if (StringUtils.getExtensionName(evbGWUploadStatusEntity.image).equals("mp4") ||
                    StringUtils.getExtensionName(evbGWUploadStatusEntity.image).equals("3gp")) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(evbGWUploadStatusEntity.image, MediaStore.Images.Thumbnails.MINI_KIND);
                gw_parent_upload_image.setImageBitmap(bitmap);
            }else {
                gw_parent_upload_image.setResizeOptions(200,200);
                gw_parent_upload_image.setImageUri("file://" + evbGWUploadStatusEntity.image);
            }

            // The video badge is decided by the path field, not image, so the two fields can lead
            // to different choices.
            if (StringUtils.getExtensionName(evbGWUploadStatusEntity.path).equals("mp4") ||
                    StringUtils.getExtensionName(evbGWUploadStatusEntity.path).equals("3gp")) {
                gw_parent_upload_video.setVisibility(View.VISIBLE);
            }else {
                gw_parent_upload_video.setVisibility(View.INVISIBLE);
            }

        }else {
            gw_parent_upload_image.setVisibility(View.INVISIBLE);
        }

        // The overlay shows only while uploading and with progress above 0; otherwise it stays
        // INVISIBLE.
        if(evbGWUploadStatusEntity.isUploading){
            gw_parent_upload_progress.setVisibility(View.VISIBLE);
            if(evbGWUploadStatusEntity.progress > 0){
                // Posted so that it runs after layout, when the image view has a real height; read
                // directly, the height could still be 0.
                gw_parent_upload_progress.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gw_parent_upload_progress.getLayoutParams();
                        // Multiplying before dividing keeps integer precision. Example: an image
                        // 300 px high at 40 gives 300*40/100 = 120 px of overlay.
                        params.height = gw_parent_upload_image.getHeight()*evbGWUploadStatusEntity.progress/100;
                        gw_parent_upload_progress.setLayoutParams(params);
                    }
                });
            }else {
                gw_parent_upload_progress.setVisibility(View.INVISIBLE);
            }
        }else {
            gw_parent_upload_progress.setVisibility(View.INVISIBLE);
        }
    }
}
