/*
 * Holds the two page views for one preview row; copy shares the same View objects and leaves
 * position at zero.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.view.View;

public class GWParentPreviewPhotoEntity {
    public int position;
    public View left_View;
    public View right_View;

    public GWParentPreviewPhotoEntity copy() {
        GWParentPreviewPhotoEntity entity = new GWParentPreviewPhotoEntity();
        entity.left_View = left_View;
        entity.right_View = right_View;
        return entity;
    }
}
