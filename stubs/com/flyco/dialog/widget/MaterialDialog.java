// Stand-in for FlycoDialog 1.x (com.flyco.dialog.widget.MaterialDialog), written from the app's call sites.
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

/**
 * Material-style alert with a left and a right button. A button with a listener calls it (the
 * listener closes the dialog itself); a button without one closes the dialog.
 */
public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {
    private OnBtnLeftClickL onBtnLeftClickL;
    private OnBtnRightClickL onBtnRightClickL;

    public MaterialDialog(Context context) {
        super(context);
    }

    public void setOnBtnLeftClickL(OnBtnLeftClickL onBtnLeftClickL) {
        this.onBtnLeftClickL = onBtnLeftClickL;
    }

    public void setOnBtnRightClickL(OnBtnRightClickL onBtnRightClickL) {
        this.onBtnRightClickL = onBtnRightClickL;
    }

    @Override
    protected int btnNum() {
        return 2;
    }

    @Override
    protected void onBtnClick(int index) {
        if (index == 0 && onBtnLeftClickL != null) {
            onBtnLeftClickL.onBtnLeftClick();
        } else if (index == 1 && onBtnRightClickL != null) {
            onBtnRightClickL.onBtnRightClick();
        } else {
            dismiss();
        }
    }
}
