// Stand-in for FlycoDialog (com.flyco.dialog.listener.OnBtnLeftClickL), written from the app's call sites.
package com.flyco.dialog.listener;

public interface OnBtnLeftClickL {
    void onBtnLeftClick();
}
