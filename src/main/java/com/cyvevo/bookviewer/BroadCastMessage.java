package com.cyvevo.bookviewer;

/** A message for the reader screen's handler: its number, and how long to wait before it is handled. */
public final class BroadCastMessage {
	private final int what;
	private final long delayMillis;

	public BroadCastMessage(int what, long delayMillis) {
		this.what = what;
		this.delayMillis = delayMillis;
	}

	public int getWhat() { return what; }
	public long getDelayMillis() { return delayMillis; }
}
