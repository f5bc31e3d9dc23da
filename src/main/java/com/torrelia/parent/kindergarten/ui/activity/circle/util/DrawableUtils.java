/*
 * Clears a drawable's pressed and other state flags by setting an empty state set; null is
 * ignored.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.util;

import android.graphics.drawable.Drawable;

/**
 * Drawable工具
 */
public class DrawableUtils {
    private static final int[] EMPTY_STATE = new int[]{};

    /**
     * 清除Drawable的状态（按下等），拖动开始时前景不再显示按下效果
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
