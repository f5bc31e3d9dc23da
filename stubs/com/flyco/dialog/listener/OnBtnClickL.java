// Stand-in for FlycoDialog (com.flyco.dialog.listener.OnBtnClickL), written from the app's call sites.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
