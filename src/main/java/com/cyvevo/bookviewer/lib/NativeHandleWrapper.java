package com.cyvevo.bookviewer.lib;

/**
 * Class for all object that store native data in custom java object fields
 */
public abstract class NativeHandleWrapper {
	private long obj_ptr;
	NativeHandleWrapper(long ptr) {
		obj_ptr = ptr;
		// The native object is held for as long as this wrapper keeps its pointer.
		holdUIObj0(obj_ptr);
	}
	final long getObjPtr() { return obj_ptr; }
	@Override
	protected void finalize() {
		try {
			if (obj_ptr != 0) {
				// Counts wrappers that reach finalization without an explicit release.
				unreleased_finalization_counter++;
			}
			release();
		} catch(Exception e) {
		}
	}
	public void release() {
		long ptr = obj_ptr;
		// The field is cleared before the native call, so the wrapper reports released even if
		// that call throws.
		obj_ptr = 0;
		releaseUIObj0(ptr);
	}
	private native void holdUIObj0(long ptr);
	private native void releaseUIObj0(long ptr);
	private static int unreleased_finalization_counter;

	/**
	 * Check if native object is released
	 * @return true if released
	 */
	public boolean isNativeReleased() {
		return obj_ptr == 0;
	}

	/**
	 * Check if native object is still alive
	 * @return true if alive
	 */
	public boolean isNativeAlive() {
		// The field is read once, so the pointer tested and the pointer passed are the same value.
		long ptr = obj_ptr;
		return ptr != 0 && usedByLib0(ptr);
	}
	private native boolean usedByLib0(long ptr);
}
