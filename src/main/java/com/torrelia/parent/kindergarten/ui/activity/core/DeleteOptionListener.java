/*
 * Confirms before deleting the item held by a ViewTypeToggleListener. Each click creates a new
 * MaterialDialog wired with DeleteCancelListener and DeleteConfirmListener, shows it, and closes
 * the popup at once. The deletion itself happens only from the dialog's right button.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.view.View;
import android.widget.PopupWindow;

import com.flyco.dialog.widget.MaterialDialog;

class DeleteOptionListener implements View.OnClickListener {
    final ViewTypeToggleListener toggleListener;
    final PopupWindow popup;

    DeleteOptionListener(ViewTypeToggleListener viewTypeToggleListener, PopupWindow popupWindow) {
        this.toggleListener = viewTypeToggleListener;
        this.popup = popupWindow;
    }

    public void onClick(View view) {
        MaterialDialog materialDialog = new MaterialDialog(this.toggleListener.activity.getLocalContext());
        materialDialog.content("确定要删除?");
        materialDialog.setOnBtnLeftClickL(new DeleteCancelListener(this, materialDialog));
        materialDialog.setOnBtnRightClickL(new DeleteConfirmListener(this, materialDialog));
        materialDialog.show();
        this.popup.dismiss();
    }
}
