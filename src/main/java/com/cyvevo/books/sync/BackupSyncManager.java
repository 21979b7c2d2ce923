/*
 * A sync manager named "backup" that always reports itself as linked, without any external
 * session.
 */
package com.cyvevo.books.sync;

import com.cyvevo.users.PBUser;

class BackupSyncManager extends BaseSyncManager {

	int mode;
	
	public BackupSyncManager(PBUser user) {
		super("backup", user);
	}

	@Override
	public boolean isLinked() {
		return true;
	}

}
