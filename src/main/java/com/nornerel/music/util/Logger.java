/*
 * Wraps android.util.Log with overloads that take either a tag string or a class, whose simple
 * name becomes the tag. Some take printf-style formats with arguments, and some take a throwable.
 * Every path ends in a Log call guarded by ISDEBUG, which is false, so with its current value
 * nothing is written. The few overloads without their own guard delegate to a guarded one.
 * formatString and checkMsg supply the text.
 */
package com.nornerel.music.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 更好的log对象
 */
public class Logger {

	/**
	 * A constant, and every Log call in this class sits inside a check of it, so setting it to
	 * true enables all output at once.
	 */
	public static final boolean ISDEBUG = false;

	/**
	 * Priority levels copied from android.util.Log so callers can name them through this class;
	 * nothing in this class reads them.
	 */
	public static final int ASSERT = Log.ASSERT;
	public static final int VERBOSE = Log.VERBOSE;
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;
	public static final int WARN = Log.WARN;
	public static final int ERROR = Log.ERROR;

	// ==============================Verbose log==============================
	public static void v(Class<?> cls, String msg, Throwable throwable) {
		if (ISDEBUG) {
			// Log appends the throwable's stack trace after the message.
			Log.v(getTag(cls), checkMsg(msg), throwable);
		}
	}

	public static void v(Class<?> cls, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			// Resolves to v(Class, String, Throwable), the most specific match for a Throwable
			// third argument, rather than the Object overload.
			v(cls, formatString(format, args), throwable);
		}
	}

	public static void v(Class<?> cls, String format, Object... args) {
		if (ISDEBUG) {
			Log.v(getTag(cls), formatString(format, args));
		}
	}

	public static void v(Class<?> cls, String format, Object arg) {
		if (ISDEBUG) {
			// An explicit Object[] selects the varargs overload, since Object[] is more specific
			// than Object, so this call does not recurse into itself.
			v(cls, format, new Object[] { arg });
		}
	}

	public static void v(Class<?> cls, String format, Object arg, Object arg1) {
		if (ISDEBUG) {
			v(cls, format, new Object[] { arg, arg1 });
		}
	}

	public static void v(Class<?> cls, String format, Object arg, Object arg1, Object arg2) {
		// Has no guard of its own: the message is formatted even when ISDEBUG is false, and the
		// v(Class, String) it calls does the check.
		v(cls, formatString(format, arg, arg1, arg2));
	}

	public static void v(Class<?> cls, String format, Object arg, Object arg1, Object arg2, Object arg3) {
		if (ISDEBUG) {
			v(cls, format, new Object[] { arg, arg1, arg2, arg3 });
		}
	}

	public static void v(Class<?> cls, String msg) {
		if (ISDEBUG) {
			Log.v(getTag(cls), checkMsg(msg));
		}
	}

	public static void v(String tag, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			v(tag, formatString(format, args), throwable);
		}
	}

	public static void v(String tag, String format, Object... args) {
		if (ISDEBUG) {
			Log.v(tag, formatString(format, args));
		}
	}

	public static void v(String tag, String format, Object arg) {
		if (ISDEBUG) {
			v(tag, format, new Object[] { arg });
		}
	}

	public static void v(String tag, String format, Object arg, Object arg1) {
		if (ISDEBUG) {
			v(tag, format, new Object[] { arg, arg1 });
		}
	}

	public static void v(String tag, String format, Object arg, Object arg1, Object arg2) {
		if (ISDEBUG) {
			v(tag, format, new Object[] { arg, arg1, arg2 });
		}
	}

	public static void v(String tag, String format, Object arg, Object arg1, Object arg2, Object arg3) {
		if (ISDEBUG) {
			v(tag, format, new Object[] { arg, arg1, arg2, arg3 });
		}
	}

	public static void v(String tag, String msg) {
		if (ISDEBUG) {
			Log.v(tag, checkMsg(msg));
		}
	}

	public static void v(String tag, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.v(tag, checkMsg(msg), throwable);
		}
	}

	// ==============================Debug log==============================
	public static void d(Class<?> cls, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			d(cls, formatString(format, args), throwable);
		}
	}

	public static void d(Class<?> cls, String format, Object... args) {
		if (ISDEBUG) {
			Log.d(getTag(cls), formatString(format, args));
		}
	}

	public static void d(Class<?> cls, String format, Object arg) {
		if (ISDEBUG) {
			d(cls, format, new Object[] { arg });
		}
	}

	public static void d(Class<?> cls, String msg) {
		if (ISDEBUG) {
			Log.d(getTag(cls), checkMsg(msg));
		}
	}

	public static void d(Class<?> cls, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.d(getTag(cls), checkMsg(msg), throwable);
		}
	}

	public static void d(String tag, Throwable throwable, String format, Object... args) {
		// Also unguarded: formatting runs first, then d(String, String, Throwable) applies the
		// check.
		d(tag, formatString(format, args), throwable);
	}

	public static void d(String tag, String format, Object... args) {
		if (ISDEBUG) {
			Log.d(tag, formatString(format, args));
		}
	}

	/**
	 * The tag here is always "Logger", the simple name of this class.
	 */
	public static void d(String msg) {
		if (ISDEBUG) {
			Log.d(getTag(Logger.class), checkMsg(msg));
		}
	}

	public static void d(String tag, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.d(tag, checkMsg(msg), throwable);
		}
	}

	/**
	 * Writes at warn priority under the fixed tag UploadLog and joins message and argument with ":
	 * ", so ("size", 3) gives "size: 3".
	 */
	public static void log(String format, Object arg) {
		if (ISDEBUG) {
			Log.w("UploadLog", checkMsg(format) + ": " + arg);
		}
	}

	// ==============================Info log==============================
	public static void i(Class<?> cls, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			i(cls, formatString(format, args), throwable);
		}
	}

	public static void i(Class<?> cls, String format, Object... args) {
		if (ISDEBUG) {
			Log.i(getTag(cls), formatString(format, args));
		}
	}

	public static void i(Class<?> cls, String format, Object arg) {
		if (ISDEBUG) {
			i(cls, format, new Object[] { arg });
		}
	}

	public static void i(Class<?> cls, String msg) {
		if (ISDEBUG) {
			Log.i(getTag(cls), checkMsg(msg));
		}
	}

	public static void i(Class<?> cls, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.i(getTag(cls), checkMsg(msg), throwable);
		}
	}

	public static void i(String tag, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			i(tag, formatString(format, args), throwable);
		}
	}

	public static void i(String tag, String format, Object... args) {
		if (ISDEBUG) {
			Log.i(tag, formatString(format, args));
		}
	}

	public static void i(String tag, String msg) {
		if (ISDEBUG) {
			Log.i(tag, checkMsg(msg));
		}
	}

	public static void i(String tag, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.i(tag, checkMsg(msg), throwable);
		}
	}

	// ==============================Warn log==============================
	public static void w(Class<?> cls, Throwable throwable, String format, Object... args) {
		// Unguarded like the ones above; w(Class, String, Throwable) does the check after
		// formatting.
		w(cls, formatString(format, args), throwable);
	}

	public static void w(Class<?> cls, String format, Object... args) {
		if (ISDEBUG) {
			Log.w(getTag(cls), formatString(format, args));
		}
	}

	public static void w(Class<?> cls, String msg) {
		if (ISDEBUG) {
			Log.w(getTag(cls), checkMsg(msg));
		}
	}

	public static void w(Class<?> cls, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.w(getTag(cls), checkMsg(msg), throwable);
		}
	}

	public static void w(String tag, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			w(tag, formatString(format, args), throwable);
		}
	}

	public static void w(String tag, String format, Object... args) {
		if (ISDEBUG) {
			Log.w(tag, formatString(format, args));
		}
	}

	public static void w(String tag, String msg) {
		if (ISDEBUG) {
			Log.w(tag, checkMsg(msg));
		}
	}

	public static void w(String tag, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.w(tag, checkMsg(msg), throwable);
		}
	}

	// ==============================Error log==============================
	public static void e(Class<?> cls, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			e(cls, formatString(format, args), throwable);
		}
	}

	public static void e(Class<?> cls, String format, Object... args) {
		if (ISDEBUG) {
			Log.e(getTag(cls), formatString(format, args));
		}
	}

	public static void e(Class<?> cls, String msg) {
		if (ISDEBUG) {
			Log.e(getTag(cls), checkMsg(msg));
		}
	}

	public static void e(Class<?> cls, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.e(getTag(cls), checkMsg(msg), throwable);
		}
	}

	public static void e(String tag, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			e(tag, formatString(format, args), throwable);
		}
	}

	public static void e(String tag, String format, Object... args) {
		if (ISDEBUG) {
			Log.e(tag, formatString(format, args));
		}
	}

	public static void e(String msg) {
		if (ISDEBUG) {
			Log.e(getTag(Logger.class), checkMsg(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (ISDEBUG) {
			Log.e(tag, checkMsg(msg));
		}
	}

	public static void e(String tag, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.e(tag, checkMsg(msg), throwable);
		}
	}

	// ==============================Assert log==============================
	public static void wtf(Class<?> cls, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			wtf(cls, formatString(format, args), throwable);
		}
	}

	public static void wtf(Class<?> cls, String format, Object... args) {
		if (ISDEBUG) {
			Log.wtf(getTag(cls), formatString(format, args));
		}
	}

	public static void wtf(Class<?> cls, String msg) {
		if (ISDEBUG) {
			Log.wtf(getTag(cls), checkMsg(msg));
		}
	}

	public static void wtf(Class<?> cls, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.wtf(getTag(cls), checkMsg(msg), throwable);
		}
	}

	public static void wtf(String tag, Throwable throwable, String format, Object... args) {
		if (ISDEBUG) {
			wtf(tag, formatString(format, args), throwable);
		}
	}

	public static void wtf(String tag, String format, Object... args) {
		if (ISDEBUG) {
			Log.wtf(tag, formatString(format, args));
		}
	}

	public static void wtf(String tag, String msg) {
		if (ISDEBUG) {
			Log.wtf(tag, checkMsg(msg));
		}
	}

	public static void wtf(String tag, String msg, Throwable throwable) {
		if (ISDEBUG) {
			Log.wtf(tag, checkMsg(msg), throwable);
		}
	}

	/**
	 * With arguments and a format, returns String.format's result, so "%d of %d" with 3 and 5
	 * gives "3 of 5". A format that does not fit its arguments makes String.format throw. With no
	 * arguments the format comes back unchanged, even if null. With arguments but a null format,
	 * the result is the empty string.
	 */
	private static String formatString(String format, Object... args) {
		if (args != null && args.length != 0) {
			if (format != null) {
				return String.format(format, args);
			}
		} else {
			return format;
		}
		return "";
	}

	/**
	 * getSimpleName gives the bare class name; for an anonymous class it is empty, which yields an
	 * empty tag.
	 */
	private static String getTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	/**
	 * Replaces a null or empty message with a fixed text before it reaches Log. The formatted
	 * paths pass formatString's result on without this check.
	 */
	private static String checkMsg(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return "log msg is empty";
		}
		return msg;
	}
}
