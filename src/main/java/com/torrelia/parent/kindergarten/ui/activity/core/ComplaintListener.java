/*
 * A popup option that files a complaint about the ShareImageThread's item. It passes the item's
 * id, type and content, together with the current user's name from getMyInfo, to the activity's
 * complaintApp, and then closes the popup.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.view.View;
import android.widget.PopupWindow;

class ComplaintListener implements View.OnClickListener {
    final PopupWindow popup;

    final ShareImageThread shareThread;

    ComplaintListener(ShareImageThread shareImageThread, PopupWindow popupWindow) {
        this.shareThread = shareImageThread;
        this.popup = popupWindow;
    }

    public void onClick(View view) {
        this.shareThread.activity.complaintApp(this.shareThread.id, this.shareThread.activity.getMyInfo().getName(), this.shareThread.type, this.shareThread.content);
        this.popup.dismiss();
    }
}
