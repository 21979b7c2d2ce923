package com.cyvevo.bookviewer.lib;

/** Part of the native library that sent a message; the library sends the ordinal. */
public enum ErrSource {
	UNKNOWN,
	READER_LIB,
	DOCUMENT_ACTOR,
	ADOBE_RMSDK,
	PBDRM,
	NOTES_EXPORT;

	public static final ErrSource[] VALUES = values();

	/** Numbers out of range give UNKNOWN. */
	public static ErrSource valueOf(int ord) {
		return ord >= 0 && ord < VALUES.length ? VALUES[ord] : UNKNOWN;
	}
}
