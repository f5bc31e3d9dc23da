/*
 * Shows Toast messages; every overload ends in the four-argument makeText, which shows a plain
 * Toast and ignores the marker, so none, smile and weep have no visible effect. The defaults are
 * LENGTH_SHORT and the weep marker.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static final int none = 0;
	public static final int smile = 1;
	public static final int weep = 2;

	public static void makeText(Context context, CharSequence text) {
		makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static void makeText(Context context, CharSequence text, int duration) {
		makeText(context, text, duration, weep);
	}

	public static void makeTextIcon(Context context, CharSequence text,
			int marker) {
		makeText(context, text, Toast.LENGTH_SHORT, marker);
	}

	public static void makeTextIcon(Context context, CharSequence text,
			int duration, int marker) {
		makeText(context, text, duration, marker);
	}

	@SuppressWarnings("unused")
	public static void makeText(Context context, CharSequence text,
			int duration, int marker) {
		Toast.makeText(context, text, duration).show();
	}

}
