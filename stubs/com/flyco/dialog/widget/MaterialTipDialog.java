// Stand-in for FlycoDialog 1.x (com.flyco.dialog.widget.MaterialTipDialog), written from the app's call sites.
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

/**
 * Material-style alert with a single button. The button calls its listener, or closes the dialog
 * when none is set.
 */
public class MaterialTipDialog extends BaseAlertDialog<MaterialTipDialog> {
    private OnBtnClickL onBtnClickL;

    public MaterialTipDialog(Context context) {
        super(context);
        btnTexts = new String[]{"确定"};
    }

    /** The first listener is the one for the single button. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        onBtnClickL = onBtnClickLs != null && onBtnClickLs.length > 0 ? onBtnClickLs[0] : null;
    }

    @Override
    protected int btnNum() {
        return 1;
    }

    @Override
    protected void onBtnClick(int index) {
        if (onBtnClickL != null) {
            onBtnClickL.onBtnClick();
        } else {
            dismiss();
        }
    }
}
