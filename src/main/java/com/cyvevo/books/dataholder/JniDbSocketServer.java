/*
 * Wraps a native file socket server whose handle is kept in db_socket_ptr, where zero means not
 * listening. startListen starts it at most once, passing a null platform, and reports whether a
 * handle exists. release and finalize free the handle and reset it to zero, logging or ignoring
 * native errors.
 */
package com.cyvevo.books.dataholder;

import com.cyvevo.books.Log;

public class JniDbSocketServer {

	/** Native socket server pointer, 0 when not listening */
	private volatile long db_socket_ptr;

	private native long startListenFileServer0(String fileName, String platform);

	private native void releseSocketServer0(long db_ptr);

	public boolean serverWork() {
		return db_socket_ptr != 0;
	}

	synchronized public void release() {
		if (db_socket_ptr != 0) {
			try {
				releseSocketServer0(db_socket_ptr);
			} catch (Throwable x) {
				Log.e("dataholder", x, "releseSocketServer0() error");
			}
		}
		db_socket_ptr = 0;
	}

	synchronized public boolean startListen(String fn) {
		if (db_socket_ptr != 0) {
			return true;
		}
		
		try {
			// If the native call throws, the pointer stays zero and false is returned.
			db_socket_ptr =	startListenFileServer0(fn, null);
		} catch (Throwable x) {
			Log.e("dataholder", x, "startListenFileServer0() error");
		}
		return db_socket_ptr != 0;
	}

	@Override
	protected void finalize() throws Throwable {
		if (db_socket_ptr != 0) {
			// Do regular release, but ignore all exceptions 
			try {
				releseSocketServer0(db_socket_ptr);
			} catch (Throwable x) {
			}
			db_socket_ptr = 0;
		}
	}
	
}
