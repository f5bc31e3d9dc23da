/*
 * Converts dp to whole px by the display density, rounding half up: 10 dp at density 1.5 gives 15.
 */
package com.torrelia.parent.kindergarten.libs.XRefresh;

import android.content.Context;

/**
 * 刷新控件用到的尺寸换算
 */
public class Utils {

	/**
	 * dp转px,四舍五入
	 */
	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
