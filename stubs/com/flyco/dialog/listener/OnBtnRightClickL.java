// Stand-in for FlycoDialog (com.flyco.dialog.listener.OnBtnRightClickL), written from the app's call sites.
package com.flyco.dialog.listener;

public interface OnBtnRightClickL {
    void onBtnRightClick();
}
