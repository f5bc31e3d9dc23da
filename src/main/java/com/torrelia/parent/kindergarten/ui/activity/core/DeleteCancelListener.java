/*
 * Handles the cancel button of the delete dialog that DeleteOptionListener opens. It only
 * dismisses the dialog, so the ViewTypeToggleListener's item is left in place.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.widget.MaterialDialog;

class DeleteCancelListener implements OnBtnLeftClickL {
    final MaterialDialog dialog;

    final DeleteOptionListener clickListener;

    DeleteCancelListener(DeleteOptionListener deleteOptionListener, MaterialDialog materialDialog) {
        this.clickListener = deleteOptionListener;
        this.dialog = materialDialog;
    }

    public void onBtnLeftClick() {
        this.dialog.dismiss();
    }
}
