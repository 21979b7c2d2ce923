/*
 * Synchronizes the book database against the current cloud account and returns the ids of updated
 * books. execute logs the start and calls booksSync. booksSync opens a books request client and
 * picks the scan options of the cloud the account belongs to. It passes those options through
 * addNonIncremental to add the scan-mode and database-file pairs, then calls the native sync. The
 * client is released in a finally block, even when the sync throws.
 */
package com.cyvevo.books.sync;

import android.content.Context;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.NativeServiceException;
import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.BooksRequestClient;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.books.dataholder.RpcErrorState;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.PelriRaCloud;

import java.util.ArrayList;

class SyncTask
{
    private final BaseSyncManager bsm;
    private final boolean sync_net;
    /*
     * This flag tells to run non incremental scan.
     */
    private final boolean non_incremental;
    public static final String TAG = "sync";

    SyncTask(BaseSyncManager bsm, boolean sync_net, boolean non_incremental) {
        this.bsm = bsm;
        this.sync_net = sync_net;
        this.non_incremental = non_incremental;
    }

    final long[] execute(Context context) throws Exception {
        if (Log.I) Log.i(TAG, "Synchronizing database...");
        return booksSync(context);
    }

    private long[] booksSync(Context context) throws Exception {
        BooksRequestClient brc = new BooksRequestClient("booksync", context);
        // The client is prepared before getBooksRequest. When no request is obtained, nothing is
        // synced and null is returned.
        brc.prepare();
        BooksRequest br = brc.getBooksRequest();
        long[] updatedBooksIds = null;
        try {
            if (br != null) {
                // Allows up to five attempts. Success or a non-retryable outcome ends the loop by
                // setting rets to 0; a retryable outcome decrements rets and sleeps one second
                // before the next attempt.
                int rets = 5;
                while (rets > 0) {
                    try {
                        RpcErrorState rpce = new RpcErrorState();
                        CloudAccount acc = CloudAccount.getCurrentAccount();
                        // With no account, or an account of some other cloud, neither branch runs
                        // and updatedBooksIds stays null.
                        if (acc != null && PelriRaCloud.getCloudID().equals(acc.getCloudID())) {
                            String[] cmd =
                                    addNonIncremental(PelriRaCloud.getCloudScanOpts(acc), non_incremental);
                            // A null option array from the cloud skips the native call for that
                            // cloud.
                            if (cmd != null)
                            updatedBooksIds = JniDbServer.booksSync(PelriRaCloud.getCloudID(), cmd);
                        }
                        if (acc != null && DropboxCloud.getCloudID().equals(acc.getCloudID())) {
                            String[] cmd =
                                    addNonIncremental(DropboxCloud.getCloudScanOpts(acc), non_incremental);
                            if (cmd != null)
                            updatedBooksIds = JniDbServer.booksSync(DropboxCloud.getCloudID(), cmd);
                        }
                        if (updatedBooksIds != null) {
                            rets = 0;
                        } else if (rpce.err == 5) {
                            // retry while the database is busy
                            if (rpce.native_err == -77 && rets > 1) {
                                rets--;
                                Thread.sleep(1000);
                            } else {
                                throw new NativeServiceException(rpce.native_err);
                            }
                        } else {
                            // A null result with any other error state ends the loop, and null is
                            // returned.
                            rets = 0;
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
            }
        } finally {
            brc.release(context);
         }
        return updatedBooksIds;
   }

    /**
     * Treats cmd as key/value pairs with keys at even indices. Positions are stored as i + 1, so 0
     * means the key is absent even when it sits at index 0. Example: {"a","1"} with true becomes
     * {"a","1","non_incremental","true","db_file",database file}; with false the non_incremental
     * pair is left out. A null cmd is returned as null.
     */
    private String[] addNonIncremental(String[] cmd, boolean non_incremental) {
        if (cmd != null) {
            int indNonIncr = 0;
            int indDbFile = 0;
            for (int i = 0; i < cmd.length; i += 2)
                if ("non_incremental".equals(cmd[i]))
                    indNonIncr = i + 1;
                else if ("db_file".equals(cmd[i]))
                    indDbFile = i + 1;
            // The extra capacity of 4 covers the at most two pairs appended below.
            ArrayList<String> arr = new ArrayList<>(cmd.length + 4);
            for (String c : cmd)
                arr.add(c);
            // A non_incremental pair already present in cmd takes precedence over the flag.
            if (indNonIncr == 0) {
                if (non_incremental) {
                    arr.add("non_incremental");
                    arr.add(String.valueOf(non_incremental));
                }
            }
            if (indDbFile == 0) {
                arr.add("db_file");
                arr.add(GlobalUtils.getDatabaseFile());
            }
            cmd = arr.toArray(new String[arr.size()]);
        }
        return cmd;
    }
}
