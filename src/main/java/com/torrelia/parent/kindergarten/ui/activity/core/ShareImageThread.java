/*
 * Fetches the activity's shareimage scaled to 540 by 540 through ShareUtils.getBitmapFromUrl, then
 * posts a ShareImageRunnable to the activity's handler so the share call runs there rather than on
 * this thread. Calling start, not run, keeps the download off the caller's thread. The url and
 * flag are fixed at construction, while the popup listeners read the other fields.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Bitmap;

import com.torrelia.parent.kindergarten.utils.ShareUtils;

class ShareImageThread extends Thread {
    final int flag;
    final String url;
    // Item the complaint and delete popup listeners act on.
    String id;
    String content;
    String type;

    final ClassRoomDetailsActivity activity;

    ShareImageThread(ClassRoomDetailsActivity classRoomDetailsActivity, String url, int flag) {
        this.activity = classRoomDetailsActivity;
        this.url = url;
        this.flag = flag;
    }

    public void run() {
        Bitmap shareMap = ShareUtils.getBitmapFromUrl(this.activity.shareimage, 540, 540);
        this.activity.handler.post(new ShareImageRunnable(this, shareMap));
    }
}
