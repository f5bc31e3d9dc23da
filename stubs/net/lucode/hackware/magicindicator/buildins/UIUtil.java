// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.UIUtil), written from the app's call sites.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
