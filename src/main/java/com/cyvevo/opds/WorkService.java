/*
 * Runs each download request on one worker thread, so downloads run strictly in the order their
 * start commands arrive. A synchronized counter of queued and running downloads decides when the
 * service may stop itself. A cancel request only raises a shared volatile flag, which the copy
 * loop of the current download polls. Each download connects, checks the response, streams the
 * body into a file in the target folder and reports every step as a broadcast.
 */
package com.cyvevo.opds;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvevo.opds.model.BookType;
import com.cyvevo.opds.util.StreamUtil;
import com.cyvevo.opds.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads OPDS books (action 100) one after another into the download folder, with the catalog's
 * credentials; action 101 cancels the running one. The progress goes out as local broadcasts
 * (OPDS_DOWNLOAD with status 0 preparing, 1 progress, 2 done, 3 error, 4 cancelled).
 */
public class WorkService extends Service {
    public static final String ACTION_DOWNLOAD = "com.cyvevo.reader.action.OPDS_DOWNLOAD";

    /**
     * With one thread, a new download waits in the queue until the earlier one returns, and the
     * cancel flag always refers to the one now copying.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Written on the main thread in onStartCommand and read on the worker thread in the copy loop,
     * so it is volatile.
     */
    private volatile boolean mCancelled;
    /**
     * Guarded by the service monitor; it counts downloads queued or running, and the last task to
     * finish stops the service when it reaches zero.
     */
    private int mRunning;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A null intent is treated as action 0, which queues nothing and only reaches the stop
        // check.
        int action = intent != null ? intent.getIntExtra("action", 0) : 0;
        if (action == 101) {
            mCancelled = true;
        } else if (action == 100) {
            synchronized (this) {
                // Counted before queuing, so a task that finishes in the meantime cannot see zero
                // and stop the service while this one still waits.
                mRunning++;
            }
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Cleared as each task starts, so a cancel sent for an earlier download does
                    // not carry over to this one.
                    mCancelled = false;
                    download(intent);
                    synchronized (WorkService.this) {
                        if (--mRunning == 0) stopSelf();
                    }
                }
            });
        }
        // A cancel or unknown action with no download pending stops the service for this start id.
        if (action != 100 && mRunning == 0) stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Interrupts the worker and drops queued tasks, which then never send any status.
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    private void send(Intent status) {
        status.setPackage(getPackageName());
        // Delivered through LocalBroadcastManager, so only receivers registered in this process
        // get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(status);
    }

    /**
     * A known non-audio type gives its lower-cased enum name, with ".zip" added for zipped MIME
     * types except EPUB, which is itself a ZIP container. Otherwise the URL decides:
     * ".../get/book.pdf" gives ".pdf", while a last segment with no dot, or whose only dot is its
     * first character, gives "".
     */
    private static String extension(String mime, String url) {
        BookType type = BookType.getByMimeType(mime);
        if (type != null && type != BookType.AUDIO) {
            String ext = "." + type.name().toLowerCase(Locale.US);
            return BookType.isZippedMimeType(mime) && type != BookType.EPUB ? ext + ".zip" : ext;
        }
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name != null ? name.lastIndexOf('.') : -1;
        return dot > 0 ? name.substring(dot) : "";
    }

    private void download(Intent intent) {
        String from = intent.getStringExtra("from");
        String mime = intent.getStringExtra("mimeType");
        send(new Intent(ACTION_DOWNLOAD).putExtra("status", 0));
        File to = null;
        HttpURLConnection connection = null;
        try {
            connection = StreamUtil.createConnection(from);
            String auth = StreamUtil.getAuthorizationProperty(intent.getStringExtra("login"), intent.getStringExtra("password"));
            if (!TextUtils.isEmpty(auth)) connection.setRequestProperty("Authorization", auth);
            // Reading the response code is what actually opens the connection and sends the
            // Authorization header set above.
            int code = connection.getResponseCode();
            String contentType = connection.getContentType();
            // An HTML page served in place of a book counts as a failure even with HTTP 200; the
            // code, message, content type and URL go to the receiver.
            if (code != HttpURLConnection.HTTP_OK || StreamUtil.containsHtmlContentType(contentType)) {
                send(new Intent(ACTION_DOWNLOAD).putExtra("status", 3).putExtra("err_code", code)
                        .putExtra("err_msg", connection.getResponseMessage()).putExtra("err_contentType", contentType)
                        .putExtra("err_url", from));
                return;
            }
            File dir = new File(intent.getStringExtra("toPath"));
            // The result is ignored; if the folder cannot be made, opening the file below throws
            // and the catch reports it.
            dir.mkdirs();
            to = Util.generateUniqueDownloadFile(dir.getPath(), intent.getStringExtra("toFileNameWithoutExt"), extension(mime, from), 0);
            // This is -1 when the server sends no length, and receivers then get total -1.
            int total = connection.getContentLength();
            int current = 0;
            byte[] buffer = new byte[16384];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The cancel check runs after a read, so the chunk just read is dropped; the
                    // partial file is deleted below.
                    if (mCancelled) break;
                    out.write(buffer, 0, n);
                    current += n;
                    // One broadcast per chunk of at most 16384 bytes, so a 100000-byte book sends
                    // at least 7 (6 × 16384 = 98304, plus 1696).
                    send(new Intent(ACTION_DOWNLOAD).putExtra("status", 1).putExtra("current", current).putExtra("total", total));
                }
            }
            // This runs after try-with-resources has closed the file, so the delete acts on a
            // closed file.
            if (mCancelled) {
                to.delete();
                send(new Intent(ACTION_DOWNLOAD).putExtra("status", 4));
                return;
            }
            send(new Intent(ACTION_DOWNLOAD).putExtra("status", 2).putExtra("to", to.getAbsolutePath()).putExtra("mimeType", mime));
        } catch (IOException e) {
            // Any partial file is removed; err_code -1 marks a failure with no HTTP code.
            if (to != null) to.delete();
            send(new Intent(ACTION_DOWNLOAD).putExtra("status", 3).putExtra("err_code", -1).putExtra("err_msg", e.toString()));
        } finally {
            // Runs on every path, including the early error and cancel returns.
            if (connection != null) connection.disconnect();
        }
    }
}
