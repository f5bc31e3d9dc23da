/*
 * Handles the right (confirm) button of the delete confirmation dialog. It reaches through
 * ComplaintDeleteOptionListener to its ShareImageThread, asks the activity to deleteTask that
 * item's id with the argument "1", and then dismisses the dialog.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;

class ComplaintDeleteConfirmListener implements OnBtnRightClickL {
    final MaterialDialog dialog;

    final ComplaintDeleteOptionListener clickListener;

    ComplaintDeleteConfirmListener(ComplaintDeleteOptionListener complaintDeleteOptionListener, MaterialDialog materialDialog) {
        this.clickListener = complaintDeleteOptionListener;
        this.dialog = materialDialog;
    }

    public void onBtnRightClick() {
        this.clickListener.shareThread.activity.deleteTask(this.clickListener.shareThread.id, "1");
        this.dialog.dismiss();
    }
}
