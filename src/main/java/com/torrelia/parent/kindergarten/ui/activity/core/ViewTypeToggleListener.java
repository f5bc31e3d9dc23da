/*
 * Holds one item's fields for the popup listeners. The click itself only moves the activity's
 * currentDataType from 1 to 2 and then calls switchAdapter; any other value is left untouched.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.view.View;

class ViewTypeToggleListener implements View.OnClickListener {
    final ClassRoomDetailsActivity activity;
    // Item the share, complaint and delete popup listeners act on.
    String id;
    String url;
    String content;
    String type;
    /**
     * ShareBitmapRunnable passes flag as the last argument of shareToWeixin.
     */
    int flag;

    ViewTypeToggleListener(ClassRoomDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {

        if (this.activity.currentDataType == 1) {
            this.activity.currentDataType = 2;
            this.activity.switchAdapter();
        }
    }
}
