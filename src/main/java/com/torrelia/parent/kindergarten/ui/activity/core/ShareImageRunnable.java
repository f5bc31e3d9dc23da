/*
 * Posted to the activity's handler after ShareImageThread finishes its download. It hands the
 * fetched bitmap, the activity's share title and text, and the thread's url and flag to
 * ShareUtils.shareToWeixin.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Bitmap;

import com.torrelia.parent.kindergarten.utils.ShareUtils;

class ShareImageRunnable implements Runnable {
    final Bitmap bitmap;

    final ShareImageThread shareThread;

    ShareImageRunnable(ShareImageThread shareImageThread, Bitmap bitmap) {
        this.shareThread = shareImageThread;
        this.bitmap = bitmap;
    }

    public void run() {
        ShareUtils.shareToWeixin(this.shareThread.activity.getLocalContext(), this.shareThread.activity.sharetitle, this.shareThread.activity.sharecontent, this.shareThread.url, this.bitmap, this.shareThread.flag);
    }
}
