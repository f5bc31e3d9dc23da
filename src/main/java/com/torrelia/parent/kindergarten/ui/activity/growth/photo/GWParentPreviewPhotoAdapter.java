/*
 * Fills each preview row by moving the entity's prebuilt left and right page views into the row's
 * two FrameLayouts. The same View objects can therefore move between rows as the list recycles.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class GWParentPreviewPhotoAdapter extends CommonAdapter<GWParentPreviewPhotoEntity> {
    public GWParentPreviewPhotoAdapter(Context context, List<GWParentPreviewPhotoEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, GWParentPreviewPhotoEntity gwParentPreviewPhotoEntity) {
        FrameLayout frame_page_one = (FrameLayout) holder.getView(R.id.frame_page_one);
        FrameLayout frame_page_two = (FrameLayout) holder.getView(R.id.frame_page_two);

        // A recycled row may still hold views from another entity, so both frames are emptied
        // before the new pages are added.
        if (frame_page_one.getChildCount() != 0) {
            frame_page_one.removeAllViews();
        }

        if (frame_page_two.getChildCount() != 0) {
            frame_page_two.removeAllViews();
        }

        if (gwParentPreviewPhotoEntity.left_View != null) {
            // A View can have only one parent, and addView throws if it is still attached
            // elsewhere. Detaching it first lets a page move from an older row into this one.
            if (gwParentPreviewPhotoEntity.left_View.getParent() instanceof ViewGroup) {
                ((ViewGroup) gwParentPreviewPhotoEntity.left_View.getParent()).removeView(gwParentPreviewPhotoEntity.left_View);
            }
            frame_page_one.addView(gwParentPreviewPhotoEntity.left_View);
        }

        if (gwParentPreviewPhotoEntity.right_View != null) {
            if (gwParentPreviewPhotoEntity.right_View.getParent() instanceof ViewGroup) {
                ((ViewGroup) gwParentPreviewPhotoEntity.right_View.getParent()).removeView(gwParentPreviewPhotoEntity.right_View);
            }
            frame_page_two.addView(gwParentPreviewPhotoEntity.right_View);
        }
    }
}
