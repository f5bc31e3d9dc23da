/*
 * A popup option that just closes the popup it was built with. It changes no state and makes no
 * call on the ViewTypeToggleListener it holds.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.view.View;
import android.widget.PopupWindow;

class DismissPopupListener implements View.OnClickListener {
    final ViewTypeToggleListener toggleListener;
    final PopupWindow popup;

    DismissPopupListener(ViewTypeToggleListener viewTypeToggleListener, PopupWindow popupWindow) {
        this.toggleListener = viewTypeToggleListener;
        this.popup = popupWindow;
    }

    public void onClick(View view) {
        this.popup.dismiss();
    }
}
