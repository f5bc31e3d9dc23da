/*
 * Debounces clicks with one timestamp shared by all callers: a click less than 800 ms after the
 * last accepted one counts as a repeat.
 */
package com.torrelia.parent.kindergarten.utils;

/**
 * 防止按钮连击
 */
public class ButtonUtils {

    /** 两次点击的最小间隔（毫秒） */
    private static final long INTERVAL = 800;

    private static long lastClickTime = 0;

    /**
     * 距上次点击不到 800 毫秒时为 true（这次点击应忽略）；否则记下这次点击并返回 false。
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        // A negative gap, as when the clock is set back, is not treated as a repeat, so the click
        // is accepted and resets the timestamp.
        if (diff >= 0 && diff < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
