/*
 * Static helpers that convert dp to pixels and keep the last soft keyboard height in a static
 * cache backed by default shared preferences. They also show or hide the soft keyboard and detect
 * a full-screen window.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.keyboard;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具：打开/关闭软键盘，保存软键盘高度
 */
public class EmoticonsKeyboardUtils {

    private static final String EXTRA_DEF_KEYBOARDHEIGHT = "DEF_KEYBOARDHEIGHT";
    /**
     * 还没量到软键盘时用的默认高度（dp）
     */
    private static final int DEF_KEYBOARDHEIGHT_DP = 300;
    /**
     * Cached height in pixels; -1 means it has not been computed yet.
     */
    private static int sDefKeyboardHeight = -1;

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 300 dp at density 2.625
        // gives 787.5 + 0.5 = 788.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getDefKeyboardHeight(Context context) {
        if (sDefKeyboardHeight < 0) {
            sDefKeyboardHeight = dip2px(context, DEF_KEYBOARDHEIGHT_DP);
        }
        // A stored value above 0 wins over the 300 dp default, and 0 is the fallback when nothing
        // was saved; the result also refreshes the cache.
        int height = PreferenceManager.getDefaultSharedPreferences(context).getInt(EXTRA_DEF_KEYBOARDHEIGHT, 0);
        return sDefKeyboardHeight = height > 0 ? height : sDefKeyboardHeight;
    }

    public static void setDefKeyboardHeight(Context context, int height) {
        // Writes to preferences only when the value differs from the cache, and commit saves
        // synchronously; the cache is updated either way.
        if (sDefKeyboardHeight != height) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(EXTRA_DEF_KEYBOARDHEIGHT, height).commit();
        }
        sDefKeyboardHeight = height;
    }

    /**
     * 打开软键盘
     */
    public static void openSoftKeyboard(EditText et) {
        if (et != null) {
            // Made focusable first, since requestFocus does nothing on a view that cannot take
            // focus.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et, 0);
        }
    }

    /**
     * 关闭软键盘（当前获得焦点的View）
     */
    public static void closeSoftKeyboard(Context context) {
        // Needs an Activity with a focused view; any other context, or no focus, returns without
        // hiding.
        if (!(context instanceof Activity) || ((Activity) context).getCurrentFocus() == null) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.clearFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭软键盘（view所在的窗口）
     */
    public static void closeSoftKeyboard(View view) {
        // A view not attached to a window has no token, so there is nothing to hide.
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否全屏
     */
    public static boolean isFullScreen(final Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
