/*
 * A popup option that files a complaint about the ViewTypeToggleListener's item. It passes the
 * item's id, type and content, plus the current user's name from getMyInfo, to complaintApp, and
 * then closes the popup.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.view.View;
import android.widget.PopupWindow;

class OwnerActionListener implements View.OnClickListener {
    final ViewTypeToggleListener toggleListener;
    final PopupWindow popup;

    OwnerActionListener(ViewTypeToggleListener viewTypeToggleListener, PopupWindow popupWindow) {
        this.toggleListener = viewTypeToggleListener;
        this.popup = popupWindow;
    }

    public void onClick(View view) {
        this.toggleListener.activity.complaintApp(this.toggleListener.id, this.toggleListener.activity.getMyInfo().getName(), this.toggleListener.type, this.toggleListener.content);
        this.popup.dismiss();
    }
}
