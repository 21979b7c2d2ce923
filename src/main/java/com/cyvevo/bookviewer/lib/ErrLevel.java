package com.cyvevo.bookviewer.lib;

/** Severity of a message from the native library; the library sends the ordinal. */
public enum ErrLevel {
	DEBUG,
	INFO,
	WARNING,
	ERROR;

	public static final ErrLevel[] VALUES = values();

	/** Numbers out of range count as errors. */
	public static ErrLevel valueOf(int ord) {
		return ord >= 0 && ord < VALUES.length ? VALUES[ord] : ERROR;
	}
}
