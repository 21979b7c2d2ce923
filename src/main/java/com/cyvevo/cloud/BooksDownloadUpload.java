package com.cyvevo.cloud;

import com.cyvevo.books.BookUtils;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.BookAction;
import com.pelrira.core.data.accounts.cloud.data.UploadedFile;
import com.pelrira.core.system.storage.AppDirs;

import org.koin.java.KoinJavaComponent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the book transfers (HTTPS downloads, cloud downloads, uploads and deletions) one after the
 * other on a worker thread. Each job reports its state through its BookAction; a downloaded file
 * is scanned into the library when the job asks for it.
 */
public class BooksDownloadUpload {
    /** Broadcast with "status" and "msg" when a transfer can't start (status 5: no network). */
    public static final String BOOK_DOWNLOAD_STATE_CHANGE = "com.cyvevo.reader.intent.action.BOOK_DOWNLOAD_STATE_CHANGE";

    private static BooksDownloadUpload sInstance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The jobs waiting or running, by action id. */
    private final Map<Long, BookAction> scheduled = new ConcurrentHashMap<>();

    public static synchronized BooksDownloadUpload getInstance() {
        if (sInstance == null) sInstance = new BooksDownloadUpload();
        return sInstance;
    }

    /** Queues the job; it reports waiting at once. */
    public static void submit(BookAction action) {
        getInstance().schedule(action);
    }

    /** Reports again the state of the job on the book that waits or runs, if there is one. */
    public static void requestNotifyBookState(long bookId) {
        for (BookAction action : getInstance().scheduled.values()) {
            if (action.getBookId() != bookId) continue;
            switch (action.getStatus()) {
                case PROGRESS: action.reportProgress(action.progress_current, action.progress_total); break;
                case STARTED: action.reportStarted(); break;
                default: action.reportWaiting(); break;
            }
        }
    }

    public boolean isScheduled(long bookId) {
        for (BookAction action : scheduled.values()) {
            if (action.getBookId() == bookId) return true;
        }
        return false;
    }

    /** Cancels the jobs on the book: waiting ones don't run, a running download stops. */
    public void cancel(long bookId) {
        for (BookAction action : scheduled.values()) {
            if (action.getBookId() == bookId) scheduled.remove(action.getActionId());
        }
    }

    public void cancelAll() {
        scheduled.clear();
    }

    private void schedule(final BookAction action) {
        scheduled.put(action.getActionId(), action);
        action.reportWaiting();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!scheduled.containsKey(action.getActionId())) return;
                try {
                    execute(action);
                } catch (Exception e) {
                    Log.e("booksDU", e, "Transfer failed");
                    action.reportError(-1, e.getLocalizedMessage());
                } finally {
                    scheduled.remove(action.getActionId());
                }
            }
        });
    }

    /** Reports the transfer's progress to the job; a cancelled job stops. */
    private GlobalUtils.IBookDownloadClient client(final BookAction action) {
        return new GlobalUtils.IBookDownloadClient() {
            public void onConnecting() { }
            public void onStart(String filePath) { }
            public boolean onProgress(long current, long total) {
                action.reportProgress(current, total);
                return scheduled.containsKey(action.getActionId());
            }
            public void onError(int code, String message) {
                action.error_code = code;
                action.error_message = message;
            }
            public void onFinish(String filePath) { }
            public void onHtmlRedirect(String html, String baseUrl, String mimeType, String encoding, String historyUrl) {
                action.error_message = "The server sent a web page instead of the book";
            }
        };
    }

    private void execute(BookAction action) {
        action.reportStarted();
        Cloud cloud = action.account != null ? Cloud.getInstance(action.account.getCloudID()) : null;
        switch (action.getAction()) {
            case HTTPS_DOWNLOAD: {
                Map<String, String> headers = new LinkedHashMap<>();
                String[] pairs = action.getHeaders();
                for (int i = 0; pairs != null && i + 1 < pairs.length; i += 2) headers.put(pairs[i], pairs[i + 1]);
                String dir = KoinJavaComponent.<AppDirs>get(AppDirs.class).getDownloadDirectory();
                downloaded(action, GlobalUtils.downloadBookFromURL(action.getUrl(), action.getMime(), headers, dir, null, client(action), -1));
                break;
            }
            case CLOUD_DOWNLOAD:
                downloaded(action, cloud != null ? cloud.downloadBook(action, client(action)) : null);
                break;
            case CLOUD_UPLOAD: {
                UploadedFile file = cloud != null ? cloud.uploadBook(action, client(action)) : null;
                if (file != null) action.reportFinished();
                else failed(action);
                break;
            }
            case CLOUD_DELETE:
                if (cloud != null && cloud.deleteBook(action)) action.reportFinished();
                else failed(action);
                break;
            default:
                action.reportError(-1, "Not a transfer: " + action.getAction());
        }
    }

    private void downloaded(BookAction action, String path) {
        if (path == null) {
            failed(action);
        } else {
            action.setFile(path);
            // The library's handling of a downloaded book: scanned in with its cloud or store
            // entry (the scan reports the job finished), or opened; a plain download ends here.
            BookUtils.onBookDownloaded(action);
            if (!action.isAutoScan() && !action.isAutoOpen()) action.reportFinished();
        }
    }

    private void failed(BookAction action) {
        if (!scheduled.containsKey(action.getActionId())) action.reportError(-2, "Cancelled");
        else action.reportError(action.error_code != 0 ? action.error_code : -1,
                action.error_message != null ? action.error_message : "Transfer failed");
    }
}
