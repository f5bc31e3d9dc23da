/*
 * Handles the confirm button of the delete dialog. It asks the activity to deleteTask the id held
 * by the ViewTypeToggleListener behind DeleteOptionListener, with the argument "1", and then
 * dismisses the dialog.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;

class DeleteConfirmListener implements OnBtnRightClickL {
    final MaterialDialog dialog;

    final DeleteOptionListener clickListener;

    DeleteConfirmListener(DeleteOptionListener deleteOptionListener, MaterialDialog materialDialog) {
        this.clickListener = deleteOptionListener;
        this.dialog = materialDialog;
    }

    public void onBtnRightClick() {
        this.clickListener.toggleListener.activity.deleteTask(this.clickListener.toggleListener.id, "1");
        this.dialog.dismiss();
    }
}
