/*
 * Same as the type 1 option, except that it passes 0 as the last argument of shareWithType. A null
 * or empty url on the ShareImageThread shows the 暂无分享地址 toast instead, and the popup is dismissed
 * either way.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

class ShareImageTypeZeroListener implements View.OnClickListener {
    final PopupWindow popup;

    final ShareImageThread shareThread;

    ShareImageTypeZeroListener(ShareImageThread shareImageThread, PopupWindow popupWindow) {
        this.shareThread = shareImageThread;
        this.popup = popupWindow;
    }

    public void onClick(View view) {
        if (TextUtils.isEmpty(this.shareThread.url)) {
            this.shareThread.activity.base.toast("暂无分享地址");
        } else {
            this.shareThread.activity.shareWithType(this.shareThread.url, this.shareThread.content, this.shareThread.type, 0);
        }
        this.popup.dismiss();
    }
}
