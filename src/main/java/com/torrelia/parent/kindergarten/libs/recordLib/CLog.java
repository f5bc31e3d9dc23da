/*
 * Debug logging for the recording code; a null message is logged as "null".
 */
package com.torrelia.parent.kindergarten.libs.recordLib;

import android.util.Log;

/**
 * 录像模块的日志输出
 */
public class CLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}
}
