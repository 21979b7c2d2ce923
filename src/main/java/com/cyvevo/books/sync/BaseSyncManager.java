/*
 * Base for per-user sync managers identified by a name. prepareSync and finishSync both clear the
 * abort flag, and abort sets it.
 */
package com.cyvevo.books.sync;

import com.cyvevo.users.PBUser;

public class BaseSyncManager {

	protected final String name;
	protected final PBUser user;
	private boolean mIsAborted;

	BaseSyncManager(String name, PBUser user) {
		this.name = name;
		this.user = user;
	}

	protected void prepareSync() throws Exception {
		setAbort(false);
	}
	
	protected void finishSync() {
		setAbort(false);
	}
	protected void setAbort(boolean val) {
		mIsAborted = val;
	}
	protected void abort() {
		setAbort(true);
	}
	/**
	 * Subclasses override this to report a real link state; the base class always answers false.
	 */
	public boolean isLinked() {
		return false;
	}
}
