/*
 * Shares the ViewTypeToggleListener's item with share type 1. If that listener's url is null or
 * empty, only the 暂无分享地址 toast appears; otherwise shareWithType receives the url, content and
 * type. The popup is dismissed on both paths.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

class ShareWithTypeOneListener implements View.OnClickListener {
    final ViewTypeToggleListener toggleListener;
    final PopupWindow popup;

    ShareWithTypeOneListener(ViewTypeToggleListener viewTypeToggleListener, PopupWindow popupWindow) {
        this.toggleListener = viewTypeToggleListener;
        this.popup = popupWindow;
    }

    public void onClick(View view) {
        if (TextUtils.isEmpty(this.toggleListener.url)) {
            this.toggleListener.activity.base.toast("暂无分享地址");
        } else {
            this.toggleListener.activity.shareWithType(this.toggleListener.url, this.toggleListener.content, this.toggleListener.type, 1);
        }
        this.popup.dismiss();
    }
}
