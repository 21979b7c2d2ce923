/*
 * Holds a sync manager and a full-scan flag for a cloud sync. execute hands the work to booksSync
 * and returns whatever array it produces.
 */
package com.cyvevo.books.sync;

import android.content.Context;

public class CloudSyncTask
{
    private final BaseSyncManager bsm;
    /*
     * This flag tells to run non incremental scan.
     */
    private final boolean full;
    public static final String TAG = "cloud_sync";

    CloudSyncTask(BaseSyncManager bsm, boolean non_incremental) {
        this.bsm = bsm;
        this.full = non_incremental;
    }

    /**
     * Returns booksSync's array unchanged, so callers see exactly what booksSync returns.
     */
    final long[] execute(Context context) throws Exception {
        return booksSync(context);
    }

    private long[] booksSync(Context context) throws Exception {
        return null;
    }
}
