/*
 * Each level method passes the tag, the formatted text and an optional throwable straight to
 * android.util.Log; the flags are read only by callers, never by these methods.
 */
package com.cyvevo.books;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The app's logger: level flags the callers test before building a message (D, I, V, W), and
 * printf-style messages, with or without a throwable, sent on to android.util.Log. A message is
 * formatted only when arguments are given.
 */
public final class Log {
	/**
	 * Verbose starts off, while debug, info and warning start on; the fields are public and
	 * mutable, so levels can be switched at run time.
	 */
	public static boolean V = false;
	public static boolean D = true;
	public static boolean I = true;
	public static boolean W = true;

	private Log() {
	}

	static String format(String fmt, Object... args) {
		if (fmt == null) return "null";
		// Without arguments the text is returned untouched, so a stray '%' in a plain message
		// cannot throw.
		if (args == null || args.length == 0) return fmt;
		try {
			// Locale.US keeps numbers the same on every device, e.g. %.1f of 2.5 gives "2.5",
			// never "2,5".
			return String.format(Locale.US, fmt, args);
		} catch (IllegalFormatException e) {
			// On a bad pattern, e.g. format("%d", "x"), the raw format is kept and each argument
			// is appended after a space, giving "%d x".
			StringBuilder sb = new StringBuilder(fmt);
			for (Object a : args) sb.append(' ').append(a);
			return sb.toString();
		}
	}

	public static void v(String tag, String fmt, Object... args) {
		android.util.Log.v(tag, format(fmt, args));
	}

	public static void v(String tag, Throwable t, String fmt, Object... args) {
		android.util.Log.v(tag, format(fmt, args), t);
	}

	public static void d(String tag, String fmt, Object... args) {
		android.util.Log.d(tag, format(fmt, args));
	}

	public static void d(String tag, Throwable t, String fmt, Object... args) {
		android.util.Log.d(tag, format(fmt, args), t);
	}

	public static void i(String tag, String fmt, Object... args) {
		android.util.Log.i(tag, format(fmt, args));
	}

	public static void i(String tag, Throwable t, String fmt, Object... args) {
		android.util.Log.i(tag, format(fmt, args), t);
	}

	public static void w(String tag, String fmt, Object... args) {
		android.util.Log.w(tag, format(fmt, args));
	}

	public static void w(String tag, Throwable t, String fmt, Object... args) {
		android.util.Log.w(tag, format(fmt, args), t);
	}

	public static void e(String tag, String fmt, Object... args) {
		android.util.Log.e(tag, format(fmt, args));
	}

	public static void e(String tag, Throwable t, String fmt, Object... args) {
		android.util.Log.e(tag, format(fmt, args), t);
	}

	public static void wtf(String tag, String fmt, Object... args) {
		android.util.Log.wtf(tag, format(fmt, args));
	}

	public static void wtf(String tag, Throwable t, String fmt, Object... args) {
		android.util.Log.wtf(tag, format(fmt, args), t);
	}
}
