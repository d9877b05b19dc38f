/*
 * Gates android.util.Log calls on one process-wide level set through setLogLevel. Each method
 * writes only when that level is strictly greater than its Config threshold.
 */
package com.nornerel.music.util;

import android.util.Log;

import com.nornerel.music.config.Config;

/**
 * <p>
 * log
 * </p>
 */
public class LogUtil {
	private static int logLevel = 0;

	public static void setLogLevel(int logLevel) {
		LogUtil.logLevel = logLevel;
	}

	public static void e(String tag, String message) {
		if (logLevel > Config.ERROR) {
			// Prefixing with "" turns a null message into the text "null" before it reaches Log.
			Log.e(tag, "" + message);
		}
	}

	public static void w(String tag, String message) {
		if (logLevel > Config.WARN) {
			Log.w(tag, "" + message);
		}
	}

	public static void i(String tag, String message) {
		if (logLevel > Config.INFO) {
			Log.i(tag, "" + message);
		}
	}

	public static void d(String tag, String message) {
		if (logLevel > Config.DEBUG) {
			Log.d(tag, "" + message);
		}
	}

	public static void v(String tag, String message) {
		if (logLevel > Config.VERBOS) {
			Log.v(tag, "" + message);
		}
	}
}
