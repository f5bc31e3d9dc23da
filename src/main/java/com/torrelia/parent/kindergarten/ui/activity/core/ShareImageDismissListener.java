/*
 * A popup option paired with a ShareImageThread that only closes its popup; it neither shares nor
 * changes the thread's fields.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.view.View;
import android.widget.PopupWindow;

class ShareImageDismissListener implements View.OnClickListener {
    final PopupWindow popup;

    final ShareImageThread shareThread;

    ShareImageDismissListener(ShareImageThread shareImageThread, PopupWindow popupWindow) {
        this.shareThread = shareImageThread;
        this.popup = popupWindow;
    }

    public void onClick(View view) {
        this.popup.dismiss();
    }
}
