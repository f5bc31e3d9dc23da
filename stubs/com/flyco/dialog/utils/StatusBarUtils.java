// Stand-in for FlycoDialog (com.flyco.dialog.utils.StatusBarUtils), written from the app's call sites.
package com.flyco.dialog.utils;

import android.content.Context;

public class StatusBarUtils {
    /** Height of the status bar in pixels, from the platform dimen; 0 when the platform has none. */
    public static int getHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
