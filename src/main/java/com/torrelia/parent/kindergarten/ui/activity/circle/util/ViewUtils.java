/*
 * Tests whether a point in parent coordinates falls inside a view's bounds shifted by its
 * translation.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.util;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 列表拖动用的View工具
 */
public class ViewUtils {
    /**
     * 判断(x, y)（相对父View的坐标）是否落在view内，计入view的平移
     */
    public static boolean hitTest(View v, int x, int y) {
        // Translation is rounded by adding 0.5 and truncating, e.g. 2.6 becomes 3; points on any
        // of the four edges count as inside.
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
