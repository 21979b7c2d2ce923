/*
 * Forwards every call to android.util.Base64. The flags here are that class's own values, so they
 * pass straight through and can be combined with |.
 */
package com.cyvevo.util;

/** Base64 with android.util.Base64's flags (0: default, 2: NO_WRAP, ...), as the OPDS code calls it. */
public final class Base64 {
	public static final int DEFAULT = android.util.Base64.DEFAULT;
	public static final int NO_PADDING = android.util.Base64.NO_PADDING;
	public static final int NO_WRAP = android.util.Base64.NO_WRAP;
	public static final int URL_SAFE = android.util.Base64.URL_SAFE;

	private Base64() {
	}

	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		// Malformed input makes the Android decoder throw IllegalArgumentException.
		return android.util.Base64.decode(str, flags);
	}
}
