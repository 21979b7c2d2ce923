package com.cyvevo.books;

/** A request to the native library failed with the given native error code. */
public class NativeServiceException extends Exception {
	private final int nativeError;

	public NativeServiceException(int nativeError) {
		super("native error " + nativeError);
		this.nativeError = nativeError;
	}

	public int getNativeError() {
		return nativeError;
	}
}
