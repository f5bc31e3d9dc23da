// Stand-in for FlycoDialog 1.x (com.flyco.dialog.widget.base.BottomBaseDialog), written from the app's call sites.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * A full-width dialog at the bottom of the screen. The optional animateView (a view of the
 * screen underneath) shrinks a little while the dialog is showing.
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {
    protected View animateView;

    public BottomBaseDialog(Context context) {
        this(context, null);
    }

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        this.animateView = animateView;
        gravity = Gravity.BOTTOM;
        widthScale = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animateView != null) {
            animateView.animate().scaleX(0.9f).scaleY(0.9f).setDuration(300).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (animateView != null) {
            animateView.animate().scaleX(1).scaleY(1).setDuration(300).start();
        }
    }
}
