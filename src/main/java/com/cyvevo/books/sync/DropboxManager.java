/*
 * A sync manager named "dropbox" whose linked state is read from a Dropbox session built when the
 * instance is created.
 */
package com.cyvevo.books.sync;

import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.users.PBUser;

public class DropboxManager extends BaseSyncManager {

	private DropboxCloud.AuthSession mSession = DropboxCloud.buildSession();

	public DropboxManager(PBUser user) {
		super("dropbox", user);
	}

	@Override
	public boolean isLinked() {
		return mSession.isLinked();
	}

}
