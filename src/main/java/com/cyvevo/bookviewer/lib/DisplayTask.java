package com.cyvevo.bookviewer.lib;

/**
 * Background tasks of the native library. busy_level is 0 when idle, 1 in the background and 2
 * in the foreground; progress is a percentage.
 */
public enum DisplayTask {
	LOADING,
	LAYOUT,
	RENDERING,
	SEARCHING,
	EXPORTING;

	public static final DisplayTask[] VALUES = values();

	public volatile int busy_level;
	public volatile int progress;
}
