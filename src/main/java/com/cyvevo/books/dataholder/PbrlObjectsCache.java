package com.cyvevo.books.dataholder;

import com.cyvevo.books.Log;

import java.util.concurrent.locks.ReentrantLock;

public class PbrlObjectsCache {

	private boolean init;
	private long cache_ptr;
	private final ReentrantLock dbLock = new ReentrantLock(true);

	/**
	 * Opens the image cache in the folder (its size limits in megabytes and thousands of images are
	 * the native library's); an open cache is released first. False when it can't be opened.
	 */
	public boolean init(String path, int sizeMb, int count) {
		release();
		try {
			dbLock.lockInterruptibly();
			cache_ptr = init0(path, sizeMb, count);
			init = cache_ptr != 0;
		} catch (Throwable e) {
			Log.e("dataholder", e, "init thumbs error");
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
		return init;
	}

	/** The stored image of the cover hash in that size (1 icon, 2 thumb, 4 cover), or null. */
	public byte[] getImage(String hash, int flag) {
		if (!init || hash == null) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			return init ? getImage0(cache_ptr, hash, flag) : null;
		} catch (Throwable e) {
			Log.e("dataholder", e, "get thumb error");
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/** Stores the image under the cover hash for the sizes in flag. */
	public boolean putImage(String hash, byte[] image, int flag) {
		if (!init || hash == null || image == null) {
			return false;
		}
		try {
			dbLock.lockInterruptibly();
			return init && putImage0(cache_ptr, hash, image, flag);
		} catch (Throwable e) {
			Log.e("dataholder", e, "put thumb error");
			return false;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * Returns false at once, without locking, while init is false.
	 */
	public boolean flash() {
		if (!init) {
			return false;
		}
		try {
			dbLock.lockInterruptibly();
			return init && flash0(cache_ptr);
		} catch (Throwable e) {
			Log.e("dataholder", e, "flash thumbs error");
			return false;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * Once release0 succeeds the pointer is zeroed, so a later call or finalize skips the native
	 * release.
	 */
	public void release() {
		dbLock.lock();
		try {
			if (cache_ptr != 0) {
				try {
					release0(cache_ptr);
					cache_ptr = 0;
				} catch (Throwable e) {
					Log.e("dataholder", e, "release thumbs error");
				}
			}
			init = false;
		} finally {
			dbLock.unlock();
		}
	}

	@Override
	protected void finalize() {
		release();
	}

	private native long init0(String path, int sizeMb, int count);

	private native byte[] getImage0(long plamaDbq_ptr, String hash, int flag);

	private native boolean putImage0(long plamaDbq_ptr, String hash, byte[] image, int flag);

	private native boolean flash0(long plamaDbq_ptr);

	private native void release0(long plamaDbq_ptr);

}
