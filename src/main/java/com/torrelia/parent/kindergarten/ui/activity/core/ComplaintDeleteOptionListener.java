/*
 * Asks for confirmation before deleting the item held by a ShareImageThread. Each click builds a
 * new MaterialDialog asking 确定要删除?, with ComplaintDeleteCancelListener on the left button and
 * ComplaintDeleteConfirmListener on the right. It shows the dialog and then dismisses the popup,
 * so the dialog outlives the popup that opened it.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.view.View;
import android.widget.PopupWindow;

import com.flyco.dialog.widget.MaterialDialog;

class ComplaintDeleteOptionListener implements View.OnClickListener {
    final PopupWindow popup;

    final ShareImageThread shareThread;

    ComplaintDeleteOptionListener(ShareImageThread shareImageThread, PopupWindow popupWindow) {
        this.shareThread = shareImageThread;
        this.popup = popupWindow;
    }

    public void onClick(View view) {
        MaterialDialog materialDialog = new MaterialDialog(this.shareThread.activity.getLocalContext());
        materialDialog.content("确定要删除?");
        materialDialog.setOnBtnLeftClickL(new ComplaintDeleteCancelListener(this, materialDialog));
        materialDialog.setOnBtnRightClickL(new ComplaintDeleteConfirmListener(this, materialDialog));
        materialDialog.show();
        this.popup.dismiss();
    }
}
