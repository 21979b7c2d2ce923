package com.cyvevo.books.dataholder;

import com.cyvevo.books.Log;

import java.util.concurrent.locks.ReentrantLock;

public class PbrlObjectsCache {

	private boolean init;
	private long cache_ptr;
	private final ReentrantLock dbLock = new ReentrantLock(true);

	/**
	 * Returns false at once, without locking, while init is false.
	 */
	public boolean flash() {
		if (!init) {
			return false;
		}
		try {
			dbLock.lockInterruptibly();
			return flash0(cache_ptr);
		} catch (Throwable e) {
			Log.e("dataholder", e, "flash thumbs error");
			return false;
		} finally {
			dbLock.unlock();
		}
	}

	/**
	 * Once release0 succeeds the pointer is zeroed, so a later call or finalize skips the native
	 * release.
	 */
	public void release() {
		if (cache_ptr != 0) {
			try {
				release0(cache_ptr);
				cache_ptr = 0;
			} catch (Throwable e) {
				Log.e("dataholder", e, "release thumbs error");
			}
		}
		init = false;
	}

	@Override
	protected void finalize() {
		release();
	}

	private native boolean flash0(long plamaDbq_ptr);

	private native void release0(long plamaDbq_ptr);

}
