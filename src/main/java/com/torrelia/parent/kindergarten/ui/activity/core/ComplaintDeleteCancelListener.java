/*
 * Handles the left (cancel) button of the delete confirmation dialog that
 * ComplaintDeleteOptionListener opens. It only dismisses that dialog, so nothing is deleted, and
 * the popup, which was already closed, stays closed.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.widget.MaterialDialog;

class ComplaintDeleteCancelListener implements OnBtnLeftClickL {
    final MaterialDialog dialog;

    final ComplaintDeleteOptionListener clickListener;

    ComplaintDeleteCancelListener(ComplaintDeleteOptionListener complaintDeleteOptionListener, MaterialDialog materialDialog) {
        this.clickListener = complaintDeleteOptionListener;
        this.dialog = materialDialog;
    }

    public void onBtnLeftClick() {
        this.dialog.dismiss();
    }
}
