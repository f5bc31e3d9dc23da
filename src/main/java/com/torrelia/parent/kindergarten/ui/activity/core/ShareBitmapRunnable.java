/*
 * Performs the share once a bitmap is ready. It calls ShareUtils.shareToWeixin with the activity's
 * context, sharetitle and sharecontent, the ViewTypeToggleListener's url and flag, and the bitmap
 * given at construction.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Bitmap;

import com.torrelia.parent.kindergarten.utils.ShareUtils;

class ShareBitmapRunnable implements Runnable {
    final Bitmap bitmap;
    final ViewTypeToggleListener toggleListener;

    ShareBitmapRunnable(ViewTypeToggleListener listener, Bitmap bitmap) {
        this.toggleListener = listener;
        this.bitmap = bitmap;
    }

    public void run() {
        ShareUtils.shareToWeixin(this.toggleListener.activity.getLocalContext(),
                this.toggleListener.activity.sharetitle, this.toggleListener.activity.sharecontent,
                this.toggleListener.url, this.bitmap, this.toggleListener.flag);
    }
}
