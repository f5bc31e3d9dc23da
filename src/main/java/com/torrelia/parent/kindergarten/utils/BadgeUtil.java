package com.torrelia.parent.kindergarten.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标。Android has no common badge API, so the count is announced with the broadcasts
 * that the launchers supporting badges listen to (Samsung/LG and most others, Sony, HTC);
 * launchers without badges ignore them. The count last set is kept, so a repeated value is not
 * sent again.
 */
public class BadgeUtil {

    private static int lastCount = -1;

    /**
     * 设置角标数字，0 为清除
     */
    public static void setBadgeCount(Context context, int count) {
        if (count < 0) {
            count = 0;
        }
        synchronized (BadgeUtil.class) {
            if (count == lastCount) {
                return;
            }
            lastCount = count;
        }
        String launcherClass = getLauncherClassName(context);
        if (launcherClass == null) {
            return;
        }
        String packageName = context.getPackageName();

        // Samsung, LG and the launchers that follow them
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", launcherClass);
        context.sendBroadcast(intent);

        // Sony
        Intent sony = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        sony.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClass);
        sony.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
        sony.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
        sony.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", packageName);
        context.sendBroadcast(sony);

        // HTC
        Intent htc = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        htc.putExtra("com.htc.launcher.extra.COMPONENT",
                new ComponentName(packageName, launcherClass).flattenToShortString());
        htc.putExtra("com.htc.launcher.extra.COUNT", count);
        context.sendBroadcast(htc);
    }

    /** The activity the launcher starts for this app (WelcomeActivity), or null. */
    private static String getLauncherClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        return launch.getComponent().getClassName();
    }
}
