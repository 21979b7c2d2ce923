/*
 * Static helpers behind the bookshelf screens: a shared thread pool for AsyncTasks, an event bus
 * for book jobs, the delete-options dialog and the deletions it runs, opening books (or queuing
 * their download), and preparing the per-book context menu. Book-job reports arrive as app-local
 * broadcasts and are passed to one of two Rx subjects; the receiver is registered lazily by the
 * first subscribe call. Deleting runs in a fixed order: deleteBooks builds AlertMenuItems, the
 * user picks one and confirms, then executeBooksDelete dispatches on the item's id to DB tag
 * writes, local file deletion or cloud delete actions. Opening goes through openBookContinue,
 * which either launches a reader via openBookForce or submits a download action. The only shared
 * mutable state is the executor, the two subjects and the receiver's registration context.
 */
package com.cyvevo.bookshelf.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.protobuf.nano.MessageNano;
import com.cyvevo.books.BookFormat;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.FileR;
import com.cyvevo.bookshelf.data.library.GBooksDataSource;
import com.cyvevo.bookshelf.data.library.GraphQLStoreDataSource;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.FileI;
import com.cyvevo.bookshelf.ui.audio.AudioViewModel;
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoActivity;
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel;
import com.cyvevo.bookshelf.ui.cloud.CloudViewModel;
import com.cyvevo.bookshelf.ui.filemanager.FilesViewModel;
import com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;
import com.cyvevo.bookshelf.ui.library.LibraryViewModel;
import com.cyvevo.bookshelf.ui.store.MainStoreViewModel;
import com.cyvevo.bookshelf.ui.store.graphql.StoreGraphQLActivity;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.dialog.ConfirmDialogFragment;
import com.cyvevo.util.FileUtils;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.features.node_store.StoreGraphQLViewModel;

import core.proto.ProtoBuilder;
import core.proto.ProtoItem;

import io.reactivex.Completable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public abstract class LibraryContext {
    /**
     * Two core threads, at most four, 3000 ms keep-alive. Because the LinkedBlockingQueue is
     * unbounded, extra tasks wait in the queue behind the core threads rather than adding threads.
     */
    private static final ThreadPoolExecutor libraryExecutor = new ThreadPoolExecutor(2, 4, 3000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    static {
        // Lets core threads also expire after 3000 ms idle, so a pool with no work holds no
        // threads.
        libraryExecutor.allowCoreThreadTimeOut(true);
    }
    /**
     * Runs the task on this shared pool instead of through AsyncTask.execute(), so library tasks
     * can run concurrently with each other.
     */
    public static <Params> void executeAsyncTask(AsyncTask<Params, ?, ?> task, Params... args) {
        task.executeOnExecutor(libraryExecutor, args);
    }

    /**
     * Two subjects keep frequent PROGRESS updates away from subscribers that only want state
     * changes. PublishSubject replays nothing, so a subscriber sees only actions published after
     * it subscribed.
     */
    private static Subject<BookAction> bookEventSubject = PublishSubject.create();
    private static Subject<BookAction> progressEventSubject = PublishSubject.create();

    /**
     * A null action, for example a broadcast without an "event" extra, is dropped. PROGRESS goes
     * to progress subscribers and every other status goes to book-event subscribers.
     */
    static void publishBookEvent(BookAction action) {
        if (null == action) {
            return;
        }
        if (action.getStatus() == BookAction.Status.PROGRESS) {
            progressEventSubject.onNext(action);
        } else {
            bookEventSubject.onNext(action);
        }
    }

    /**
     * The receiver is registered before subscribing so the observer can get broadcast reports.
     * Calling this repeatedly adds observers but registers the receiver only once per application
     * object.
     */
    public static void subscribeOnBookEvents(Observer<BookAction> bookActionObserver) {
        registerBookActionReceiver();
        bookEventSubject.subscribe(bookActionObserver);
    }

    public static void subscribeOnProgressEvents(Observer<BookAction> bookActionObserver) {
        registerBookActionReceiver();
        progressEventSubject.subscribe(bookActionObserver);
    }

    /** The application the book jobs' reports (BOOK_ACTION_UPDATE broadcasts) are received in. */
    private static Context bookActionContext;

    /**
     * Synchronized so two first-time subscribers cannot both register a receiver. If the
     * application is not available yet, nothing is registered and bookActionContext stays unset,
     * so the next subscribe call tries again.
     */
    private static synchronized void registerBookActionReceiver() {
        Context app = GlobalUtils.getApplication();
        if (app == null || app == bookActionContext) {
            return;
        }
        bookActionContext = app;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The "event" extra is
        // deserialized as a BookAction and routed by publishBookEvent. A receiver registered
        // without a Handler runs on the main thread, so subscribers get these events there.
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                publishBookEvent((BookAction) intent.getSerializableExtra("event"));
            }
        }, new IntentFilter(BookAction.BOOK_ACTION_UPDATE), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * With read_with 4 the file goes to whatever external app handles it, through a content URI.
     * Any other value launches one of the app's own reader components with a file URI. Values 1, 2
     * and 3 force the "rmsdk", "webkit" and "pdfium" engine through an extra; other values, such
     * as 0, leave the choice to the reader.
     */
    private static void openBookForce(File f, int read_with) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = GlobalUtils.getMimeType(Utils.getFileExtension(f.getAbsolutePath()));
        intent.setDataAndType(Uri.fromFile(f), mimeType);
        if (read_with == 4) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(GlobalUtils.getApplication(),"com.cyvevo.reader.file", f), mimeType);
            try {
                GlobalUtils.getApplication().startActivity(intent);
            } catch (Exception e) {
                Log.e("bookshelf", e, "Error running open-book intent %s: %s", intent, e);
            }
            return;
        }
        // set reader
        intent.setDataAndType(Uri.fromFile(f), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Files ending in ".acsm" (compared case-insensitively) go to the start activity with
        // BROWSABLE and DEFAULT categories; all other files go straight to the reader activity.
        if (!f.getName().toLowerCase(Locale.ENGLISH).endsWith(".acsm")) {
            intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookviewer.ReaderActivity"));
        } else {
            intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.reader.StartActivity"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // Always set for the app's own reader, whatever engine is forced.
        intent.putExtra("launch.reader.force_open_bad", true);
        if (read_with == 1) {
            intent.putExtra("launch.reader.force_open_with", "rmsdk");
        }
        if (read_with == 2) {
            intent.putExtra("launch.reader.force_open_with", "webkit");
        }
        if (read_with == 3) {
            intent.putExtra("launch.reader.force_open_with", "pdfium");
        }
        try {
            // Stores the data URI string under "launch.filePath" when the target component is in
            // this app's package. Both components above are built from the application context, so
            // they carry its package name.
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(GlobalUtils.getApplication().getPackageName())) {
                GlobalUtils.getDataHolderConnector().putString("launch.filePath", intent.getDataString());
            }
            SharedPreferences pref = GlobalUtils.getUserSharedPreference();
            // Builds the "launch.reader.from" extra as "<start.act>:<start.uri>" from user
            // preferences, so with neither set it is just ":".
            intent.putExtra("launch.reader.from",
                    pref.getString("start.act", "") + ":" +
                    pref.getString("start.uri", ""));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalUtils.getApplication().startActivity(intent);
        } catch (Exception e) {
            // Launch failures are only reported as warnings; the caller gets no error or return
            // value.
            Reporter.logWarning(e, "openBookForce");
        }
    }

    /**
     * A null title is turned into "" so the error message is not formatted with "null".
     */
    public static boolean reportDnDError(Throwable e, BookAction.Action act, Book book) {
        CharSequence title = book.getTitle();
        return reportBookActionError(e, act, title == null ? "" : title.toString(), null);
    }

    /**
     * Picks a localized message for delete, upload and download failures and shows it as a toast;
     * any other action shows nothing. Every path returns true, which makes this usable as the
     * predicate of onErrorComplete: the error is shown and then swallowed.
     */
    public static boolean reportBookActionError(Throwable e, BookAction.Action act, String title, String err_message) {
        Context app = GlobalUtils.getApplication();
        String msg = null;
        switch (act) {
            case CLOUD_DELETE:
                msg = app.getString(R.string.e_bact_error_cloud_del, title);
                break;
            case LOCAL_DELETE:
                msg = app.getString(R.string.e_bact_error_local_del, title);
                break;
            case CLOUD_UPLOAD:
                // The "already exists" text is used only when err_message contains all three
                // substrings; a message with just one or two of them gets the generic upload
                // error.
                if (err_message != null && err_message.contains("Error code 409") && err_message.contains("\"error_code\":303") && err_message.contains("already exists")) {
                    msg = app.getString(R.string.e_bact_error_upload_already_exists, title);
                } else {
                    msg = app.getString(R.string.e_bact_error_upload, title);
                }
                break;
            case CLOUD_DOWNLOAD:
            case HTTPS_DOWNLOAD:
                msg = app.getString(R.string.e_bact_error_download, title);
                break;
            default:
                return true;
        }
        // A non-null exception message replaces the localized text in every case, including the
        // "already exists" case.
        if (e != null && e.getMessage() != null) {
            msg = e.getMessage();
        }
        // A Toast needs a Looper thread. From a thread without one, such as an Rx worker, the
        // toast is posted to the main looper; msg2 is the effectively-final copy the lambda needs.
        if (Looper.myLooper() != null) {
            Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
        } else {
            String msg2 = msg;
            new Handler(app.getMainLooper()).post(() -> Toast.makeText(app, msg2, Toast.LENGTH_LONG).show());
        }
        return true;
    }

    /**
     * A non-remote fs_file wins and its path is returned without checking that it exists.
     * Otherwise the DB record's local paths are tried in two passes. Null means no local copy, and
     * openBookContinue then tries to download the book instead.
     */
    private static String getLocalBookPath(Book book) {
        if (book.fs_file != null && !book.fs_file.isRemote()) {
            return book.fs_file.getPath();
        }
        if (book.db_book == null) {
            return null;
        }
        String[] localFsPaths = book.db_book.getLocalFsPaths();
        if (localFsPaths == null) {
            return null;
        }
        for (String path : localFsPaths) {
            // First pass: paths without a ':' (or with ':' at index 0) whose file exists. For
            // example, "/sdcard/a.epub" is returned if that file is present.
            if (path.indexOf(':') <= 0 && new File(path).exists()) {
                return path;
            }
        }
        // Second pass: paths with a ':' whose part before the colon exists. The whole string is
        // returned, for example "/sdcard/x.zip:inner.epub" when "/sdcard/x.zip" exists.
        for (String path : localFsPaths) {
            int index = path.indexOf(':');
            if (index >= 0 && new File(path.substring(0, index)).exists()) {
                return path;
            }
        }
        return null;
    }

    /**
     * Depth-first: a directory's files and subdirectories come before the directory itself, so
     * deleting in list order removes contents first. A plain file yields a list with just its own
     * path. For example, a directory holding two files and a subdirectory with one file yields
     * five entries; the order within a level follows listFiles.
     */
    private static ArrayList<String> getFilePathsRecursive(File directory, ArrayList<String> fileList) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        getFilePathsRecursive(file, fileList);
                    } else {
                        fileList.add(file.getAbsolutePath());
                    }
                }
            }
        }
        // Always add the directory itself
        fileList.add(directory.getAbsolutePath());
        return fileList;
    }

    /**
     * Null or empty input returns before any dialog is shown. The options depend on the view
     * model's type and on the books, and each chosen option still needs a confirmation before
     * executeBooksDelete runs.
     */
    public static void deleteBooks(Collection<Book> array, Activity act, RefreshableViewModel viewModel) {
        if (array == null || array.isEmpty()) {
            return;
        }
        ArrayList<AlertMenuItem> items = new ArrayList<>();
        // For the library view, the current collection decides the first option: IDs 0 and -6 hide
        // books, -5 offers removal from recents, and any other ID removes the books from that
        // collection, passing ci so the row can show the collection's name. An unknown collection
        // adds nothing here.
        if (viewModel instanceof LibraryViewModel) {
            CollectionInfo ci = CollectionInfo.getCollectionByID(((LibraryViewModel) viewModel).collection.getValue());
            if (ci != null) {
                if (ci.id != 0 && ci.id != -6) {
                    if (ci.id != -5) { // 'delete' button should remove just link to book
                        items.add(new AlertMenuItem(R.id.menu_delete, R.string.remove_from_collection_title, ci));
                    } else {
                        items.add(new AlertMenuItem(R.id.menu_delete_from_recents, R.string.menu_delete_from_recents, R.string.menu_delete_from_recents_subtitle, 0));
                    }
                } else {
                    items.add(new AlertMenuItem(R.id.menu_hide_books, R.string.menu_hide_books_title, R.string.menu_hide_books_subtitle, 0));
                }
            }
        }
        // This check is separate from the chain below, so audio and book-info views, like the
        // library view, also fall through to the generic else branch and can get file and cloud
        // options too.
        if (viewModel instanceof AudioViewModel || viewModel instanceof BookInfoViewModel) {
            items.add(new AlertMenuItem(R.id.menu_hide_books, R.string.menu_hide_books_title, R.string.menu_hide_books_subtitle, 0));
        }
        // Files view: local counts include every entry of a selected directory, computed
        // recursively, and archive entries are skipped. Cloud counts add up the DB record's paths
        // on every account. For example, one file plus a directory holding three files counts 1 +
        // 4 = 5.
        if (viewModel instanceof FilesViewModel) {
            int local_files_cnt = 0, cloud_files_cnt = 0;
            for (Book book : array) {
                if (book.fs_file != null && !book.isEntry()) {
                    if (book.isDir()) {
                        local_files_cnt += getFilePathsRecursive(new File(book.fs_file.getPath()), new ArrayList<>()).size();
                    } else {
                        local_files_cnt++;
                    }
                }
                if (book.db_book == null) {
                    continue;
                }
                for (BaseCloudAccount ac : CloudAccountsStorage.getInstance().getAllAccounts()) {
                    String[] cloudPaths = book.db_book.getCloudPaths(ac);
                    if (cloudPaths != null) {
                        cloud_files_cnt += cloudPaths.length;
                    }
                }
            }
            if (local_files_cnt > 0) {
                items.add(new AlertMenuItem(R.id.menu_delete_files, R.string.menu_delete_files_title, R.string.menu_delete_files_subtitle, local_files_cnt));
            }
            if (cloud_files_cnt > 0) {
                items.add(new AlertMenuItem(R.id.menu_delete_cloud, R.string.menu_delete_cloud_title, R.string.menu_delete_all_on_clouds_subtitle, cloud_files_cnt));
            }
        } else if (viewModel instanceof GBooksViewModel) {
            BaseCloudAccount ca = ((GBooksViewModel) viewModel).getCloudAccount();
            items.add(new AlertMenuItem(R.id.menu_delete_gbook, R.string.menu_delete_gbook_title, ca, array.size()));
        } else if (viewModel instanceof CloudViewModel) {
            BaseCloudAccount account = ((CloudViewModel) viewModel).getCloudAccount();
            int local_files_cnt = 0, cloud_files_cnt = 0;
            for (Book book : array) {
                if (book.db_book != null && book.db_book.getLocalFsPaths() != null) {
                    local_files_cnt += book.db_book.getLocalFsPaths().length;
                }
                if (book.fs_file != null && book.fs_file.isRemote()) {
                    cloud_files_cnt++;
                } else if (book.db_book != null) {
                    String[] cloudPaths = book.db_book.getCloudPaths(account);
                    if (cloudPaths != null) {
                        cloud_files_cnt += cloudPaths.length;
                    }
                }
            }
            if (local_files_cnt > 0) {
                items.add(new AlertMenuItem(R.id.menu_delete_files, R.string.menu_delete_files_title, R.string.menu_delete_files_subtitle, local_files_cnt));
            }
            if (cloud_files_cnt > 0) {
                items.add(new AlertMenuItem(R.id.menu_delete_cloud, R.string.menu_delete_cloud_title, account, cloud_files_cnt));
            }
            if (local_files_cnt > 0 && cloud_files_cnt > 0) {
                items.add(new AlertMenuItem(R.id.menu_delete_all, R.string.menu_delete_all_title, account, 0));
            }
        } else {
            // Single book: one cloud option per account that holds the file, each followed by an
            // account-specific "delete all" when local paths exist. More than one account also
            // adds an all-clouds option with a null account. For example, two accounts plus a
            // local copy give cloud A, all A, cloud B, all B, then all-clouds with count 2.
            if (array.size() == 1) {
                Book book = array.iterator().next();
                if (book.db_book != null && book.db_book.getLocalFsPaths() != null) {
                    items.add(new AlertMenuItem(R.id.menu_delete_files, R.string.menu_delete_files_title, R.string.menu_delete_files_subtitle, book.db_book.getLocalFsPaths().length));
                }
                if (book.db_book != null && book.db_book.hasCloudFile()) {
                    int cloud_files_cnt = 0;
                    for (BaseCloudAccount ac : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if (book.db_book.hasCloudFile(ac)) {
                            cloud_files_cnt++;
                            items.add(new AlertMenuItem(R.id.menu_delete_cloud, R.string.menu_delete_cloud_title, ac, 1));
                            if (cloud_files_cnt >= 1 && book.db_book != null && book.db_book.getLocalFsPaths() != null) {
                                items.add(new AlertMenuItem(R.id.menu_delete_all, R.string.menu_delete_all_title, ac, 0));
                            }
                        }
                    }
                    if (cloud_files_cnt > 1) {
                        items.add(new AlertMenuItem(R.id.menu_delete_cloud, R.string.menu_delete_cloud_title, R.string.menu_delete_on_all_clouds_subtitle, cloud_files_cnt));
                    }
                }
                // The account is looked up by store name and may be null. executeBooksDelete skips
                // the GBooks branch when it is.
                if (book.fd_opds instanceof GBooksDataSource.GBookMetaT) {
                    BaseCloudAccount ca = CloudAccountsStorage.getInstance().findAccountByStoreName(book.fd_opds.getCloudAccount());
                    items.add(new AlertMenuItem(R.id.menu_delete_gbook, R.string.menu_delete_gbook_title, ca, 1));
                }
            } else {
                // Several books: counts are summed over DB records on all accounts. "Delete all"
                // gets a null account, which makes deleteCloudFiles go through every account.
                int local_files_cnt = 0, cloud_files_cnt = 0;
                for (Book book : array) {
                    if (book.db_book == null) {
                        continue;
                    }
                    if (book.db_book.getLocalFsPaths() != null) {
                        local_files_cnt += book.db_book.getLocalFsPaths().length;
                    }
                    for (BaseCloudAccount ac : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        String[] cloudPaths = book.db_book.getCloudPaths(ac);
                        if (cloudPaths != null) {
                            cloud_files_cnt += cloudPaths.length;
                        }
                    }
                }
                if (local_files_cnt > 0) {
                    items.add(new AlertMenuItem(R.id.menu_delete_files, R.string.menu_delete_files_title, R.string.menu_delete_files_subtitle, local_files_cnt));
                }
                if (cloud_files_cnt > 0) {
                    items.add(new AlertMenuItem(R.id.menu_delete_cloud, R.string.menu_delete_cloud_title, R.string.menu_delete_all_on_clouds_subtitle, cloud_files_cnt));
                    items.add(new AlertMenuItem(R.id.menu_delete_all, R.string.menu_delete_all_title, null, cloud_files_cnt));
                }
            }
        }
        // The bounds check guards the chosen index. The confirmation text is the item's title
        // formatted with its count, and OK runs the delete. act must be a FragmentActivity because
        // of the cast.
        new AlertDialog.Builder(act).setAdapter(new AlertMenuAdapter(act, items), (dialog, which) -> {
            if (which >= 0 && which < items.size()) {
                AlertMenuItem item = items.get(which);
                ConfirmDialogFragment.showDialog((FragmentActivity) act, 0, act.getString(R.string.attention), item.toString(), act.getString(android.R.string.ok), act.getString(android.R.string.cancel), null, () -> executeBooksDelete(array, act, viewModel, item));
            }
        }).show();
    }

    /**
     * Item ids are distinct, so exactly one branch acts per item; delete-all also tags the books
     * hidden before deleting. The final invalidate refreshes at once, while cloud deletes refresh
     * or sync again when their actions finish.
     */
    static void executeBooksDelete(Collection<Book> array, Activity act, RefreshableViewModel viewModel, AlertMenuItem item) {
        if (item.id == R.id.menu_hide_books) {
            for (Book book : array) {
                if (book != null && book.db_book != null) {
                    // Writes tag 124 with value 2 into the DB record keyed by the book's ID. The
                    // delete-all branch writes the same value.
                    ProtoItem pi = new ProtoBuilder(book.db_book.getId()).setTag(124, 2L, true).build();
                    JniDbServer.getInstance().setBook(MessageNano.toByteArray(pi));
                }
            }
        }
        // Writes tag 42 as 0 on each DB record; books without a DB record are skipped.
        if (item.id == R.id.menu_delete_from_recents) {
            for (Book book : array) {
                if (book != null && book.db_book != null) {
                    ProtoItem pi = new ProtoBuilder(book.db_book.getId()).setTag(42, 0L, true).build();
                    JniDbServer.getInstance().setBook(MessageNano.toByteArray(pi));
                }
            }

        }
        if (item.id == R.id.menu_delete_files) {
            deleteLocalFiles(array, act, viewModel);
        }
        // Removes only the book's link to the chosen collection; no file is touched.
        if (item.id == R.id.menu_delete && item.ci != null) {
            for (Book book : array) {
                CollectionInfo.removeBook(item.ci.id, book.db_book.getId());
            }
        }
        if (item.id == R.id.menu_delete_all) {
            for (Book book : array) {
                if (book.db_book == null) {
                    continue;
                }
                ProtoItem pi = new ProtoBuilder(book.db_book.getId()).setTag(124, 2L, true).build();
                JniDbServer.getInstance().setBook(MessageNano.toByteArray(pi));
            }
            deleteLocalFiles(array, act, viewModel);
            deleteCloudFiles(array, viewModel, item);
        }
        if (item.id == R.id.menu_delete_cloud) {
            deleteCloudFiles(array, viewModel, item);
        }
        // Each book's fd_opds is cast to GBookMetaT. The cloud file record is built from its
        // volumeId and bshelf on the chosen account's store, and book ID 0 is used because no DB
        // record is involved.
        if (item.id == R.id.menu_delete_gbook && item.ca != null) {
            for (Book book : array) {
                GBooksDataSource.GBookMetaT bookMeta = (GBooksDataSource.GBookMetaT) book.fd_opds;
                BookAction bact = BookAction.createNewAction(0L, item.ca, BookAction.Action.CLOUD_DELETE, 1);
                bact.setCloudFile(new FileR("", bookMeta.volumeId, bookMeta.bshelf, "", 0L, item.ca.getDbStoreID(), null, null));
                // reportDnDError always returns true, so a failure shows a toast and completes
                // normally, and doFinally invalidates whether or not the delete succeeded.
                Completable.fromObservable(bact.getObservable()).onErrorComplete(e -> reportDnDError(e, BookAction.Action.CLOUD_DELETE, book)).doFinally(viewModel::invalidate).subscribe();
                BooksDownloadUpload.submit(bact);
            }
        }
        // Runs for every option right after the actions are started, before any asynchronous
        // deletion finishes.
        viewModel.invalidate();
    }

    /**
     * In the files view, paths come from fs_file and are expanded recursively, with remote files
     * and archive entries skipped. In other views they are the DB record's local paths. Deletion
     * and its report happen in the FileUtils callback.
     */
    private static void deleteLocalFiles(Collection<Book> array, Activity act, RefreshableViewModel viewModel) {
        List<File> files = new ArrayList<>();
        for (Book book : array) {
            if (viewModel instanceof FilesViewModel) {
                if(book.fs_file != null && !book.fs_file.isEntry() && !book.fs_file.isRemote()) {
                    ArrayList<String> locs = getFilePathsRecursive(new File(book.fs_file.getPath()), new ArrayList<>());
                    for (String loc : locs) {
                        files.add(new File(loc));
                    }
                }
            } else if (book.db_book != null) {
                String[] paths = book.db_book.getLocalFsPaths();
                if (paths == null) {
                    continue;
                }
                for (String path : paths) {
                    files.add(new File(path));
                }
            }
        }
        // Deleted paths are joined with ':' (for example "/a.pdf:/b.epub") and reported to the DB
        // server. LOCAL_DELETE is then reported as finished for every selected book that has a DB
        // record, even if only some of its files were deleted.
        FileUtils.deleteFiles(files, act, (deleted_files, failed_files) -> {
            if (!deleted_files.isEmpty()) {
                StringBuilder paths = new StringBuilder();
                for (File file : deleted_files) {
                    if (paths.length() > 0) {
                        paths.append(':');
                    }
                    paths.append(file.getPath());
                }
                JniDbServer.getInstance().filesWereDeleted(10L, paths.toString());
                for (Book book : array) {
                    if (book.db_book != null) {
                        BookAction.createNewAction(book.db_book.getId(), BookAction.Action.LOCAL_DELETE, 1).reportFinished();
                    }
                }
            }
            // The toast reads as deleted out of attempted, for example 2 of 3 when one file fails,
            // with an extra line whenever any file failed.
            String message = act.getString(R.string.deleted_files, deleted_files.size(), deleted_files.size() + failed_files.size());
            Toast.makeText(act, failed_files.isEmpty() ? message : message + "\n\n" + act.getString(R.string.not_all_files_were_deleted), Toast.LENGTH_SHORT).show();
            viewModel.invalidate();
        });
    }

    /**
     * A null account means every account: one delete action per book holding a cloud file there.
     * With a specific account, each book gets at most one action, and a remote fs_file on that
     * account's store is attached to it. A remote file with no DB record gets an action with book
     * ID 0. Base view models start a full sync on completion; other view models just invalidate.
     */
    private static void deleteCloudFiles(Collection<Book> array, RefreshableViewModel viewModel, AlertMenuItem item) {
        if (item.ca == null) {
            for (BaseCloudAccount ac : CloudAccountsStorage.getInstance().getAllAccounts()) {
                for (Book book : array) {
                    if (book.db_book != null && book.db_book.hasCloudFile(ac)) {
                        BookAction bact = BookAction.createNewAction(book.db_book, ac, BookAction.Action.CLOUD_DELETE, 1);
                        if (bact != null) {
                            if (viewModel instanceof BaseViewModel) {
                                Completable.fromObservable(bact.getObservable()).onErrorComplete(e -> reportDnDError(e, BookAction.Action.CLOUD_DELETE, book)).doFinally(((BaseViewModel) viewModel)::startFullSync).subscribe();
                            } else {
                                Completable.fromObservable(bact.getObservable()).onErrorComplete(e -> reportDnDError(e, BookAction.Action.CLOUD_DELETE, book)).doFinally(viewModel::invalidate).subscribe();
                            }
                            BooksDownloadUpload.submit(bact);
                        }
                    }
                }
            }
        } else {
            for (Book book : array) {
                BookAction bact = null;
                if (book.db_book != null) {
                    bact = BookAction.createNewAction(book.db_book, item.ca, BookAction.Action.CLOUD_DELETE, 1);
                }
                // The store ID comparison keeps a remote file that belongs to another account out
                // of this account's action.
                if (book.fs_file != null && book.fs_file.isRemote() && book.fs_file.getDbStorID() == item.ca.getDbStoreID()) {
                    if (bact == null) {
                        bact = BookAction.createNewAction(0L, item.ca, BookAction.Action.CLOUD_DELETE, 1);
                    }
                    bact.setCloudFile(book.fs_file);
                }
                if (bact != null) {
                    if (viewModel instanceof BaseViewModel) {
                        Completable.fromObservable(bact.getObservable()).onErrorComplete(e -> reportDnDError(e, BookAction.Action.CLOUD_DELETE, book)).doFinally(((BaseViewModel) viewModel)::startFullSync).subscribe();
                    } else {
                        Completable.fromObservable(bact.getObservable()).onErrorComplete(e -> reportDnDError(e, BookAction.Action.CLOUD_DELETE, book)).doFinally(viewModel::invalidate).subscribe();
                    }
                    BooksDownloadUpload.submit(bact);
                }
            }
        }
    }

    /**
     * One row of the delete dialog. id picks the branch in executeBooksDelete, title is a format
     * string that takes count, ci names the collection for removal, and ca picks the account,
     * where null means all accounts. Each constructor sets the fields it does not take to 0 or
     * null.
     */
    static class AlertMenuItem {
        final int id;
        final int title;
        final int subtitle;
        final int count;
        final CollectionInfo ci;
        final BaseCloudAccount ca;
        AlertMenuItem(int id, int title, int subtitle, int count) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.count = count;
            this.ci = null;
            this.ca = null;
        }
        AlertMenuItem(int id, int title, CollectionInfo ci) {
            this.id = id;
            this.title = title;
            this.subtitle = 0;
            this.count = 0;
            this.ci = ci;
            this.ca = null;
        }
        AlertMenuItem(int id, int title, BaseCloudAccount ca, int count) {
            this.id = id;
            this.title = title;
            this.subtitle = 0;
            this.count = count;
            this.ci = null;
            this.ca = ca;
        }

        @NonNull
        @Override
        public String toString() {
            // Used both as the row's main text and as the confirmation text. When the title string
            // has no placeholder, the count argument is simply ignored by formatting.
            return GlobalUtils.getApplication().getString(title, count);
        }
    }

    /**
     * The base adapter fills text1 from each item's toString. getView then fills text2 with the
     * account, else the collection name, else the formatted subtitle; an item with none of these
     * leaves text2 unchanged.
     */
    static class AlertMenuAdapter extends ArrayAdapter {

        AlertMenuAdapter(@NonNull Context context, List<AlertMenuItem> items) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            AlertMenuItem item = (AlertMenuItem) getItem(position);
            TextView tv = v.findViewById(android.R.id.text2);
            if(item != null) {
                if(item.ca != null) {
                    tv.setText(item.ca.toString());
                } else if(item.ci != null) {
                    tv.setText(item.ci.name);
                } else if(item.subtitle != 0) {
                    tv.setText(GlobalUtils.getApplication().getString(item.subtitle, item.count));
                }
            }
            return v;
        }
    }

    /**
     * The view's context must be an Activity. Store products open the store activity chosen by the
     * injected navigation, at the BookInfo page for the product's entry ID; all other books open
     * BookInfoActivity.
     */
    public static void openBookInfo(Book book, View view) {
        Activity act = (Activity) view.getContext();
        if (book.fd_opds instanceof GraphQLStoreDataSource.GraphQLProductMetaT) {

            // store products open the store page instead of book info
            Intent i = new Intent(view.getContext(), LibraryActivity.class);
            // The class given to the Intent constructor is replaced by setClass below, so only the
            // injected store activity class is used.
            ILegacyNavigationImplementation legacy = KoinJavaComponent.get(ILegacyNavigationImplementation.class);
            i.setClass(view.getContext(), legacy.storeActivityClass());
            StoreGraphQLActivity.setOpenParam(i, StoreGraphQLViewModel.StoreOpenParam.BookInfo.class, ((GraphQLStoreDataSource.GraphQLProductMetaT) book.fd_opds).getEntryId(), "");
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            view.getContext().startActivity(i);
            ((Activity) view.getContext()).overridePendingTransition(0, 0);
        } else if (view instanceof CardView) {
            openBookInfo(book, act, (CardView) view);
        } else {
            openBookInfo(book, act, null);
        }
    }

    public static void openBookInfo(Book book, Activity opener) {
        openBookInfo(book, opener, null);
    }

    /**
     * A null book is ignored. The Book is passed whole as the "book" extra. Without a card holder,
     * the transition animation is also turned off.
     */
    private static void openBookInfo(Book book, Activity opener, CardView book_holder) {
        if (book == null) return;
        Intent intent = new Intent(GlobalUtils.getApplication(), BookInfoActivity.class);
        intent.putExtra("book", book);
        if (book_holder != null) {
            opener.startActivity(intent);
        } else {
            opener.startActivity(intent);
            opener.overridePendingTransition(0, 0);
        }
    }

    /**
     * A null book is ignored. The arguments are bundled so that openBookContinue can fill in the
     * account while searching for a download source.
     */
    public static void openBook(Book book, int read_with_app, BaseCloudAccount cloudAccount) {
        if (book == null) {
            return;
        }
        OpenBookData cnt = new OpenBookData(book, read_with_app, cloudAccount);
        openBookContinue(cnt);
    }

    /**
     * Holds the book, engine choice and account for one open attempt. account may be replaced
     * during the source search.
     */
    static class OpenBookData {
        private CompositeDisposable disposable = new CompositeDisposable();

        Book book;
        BaseCloudAccount account;
        int     read_with;
        OpenBookData(Book book, int read_with, BaseCloudAccount account) {
            this.book = book;
            this.read_with = read_with;
            this.account = account;
        }

        /**
         * Disposes any subscriptions held for the attempt and returns false, so callers can return
         * cnt.fail() directly.
         */
        boolean fail() {
            disposable.dispose();
            return false;
        }
    }

    /**
     * Returns true when the book was launched or a download was queued, and false when no source
     * was found. A queued download does not open the book here.
     */
    private static boolean openBookContinue(OpenBookData cnt) {
        String localPath = getLocalBookPath(cnt.book);
        if (localPath == null) {
            BookAction bact = null;
            FileI fs_file = cnt.book.fs_file;
            BookT bTable  = cnt.book.db_book;
            // A remote fs_file uses the given account, or else the first account whose store ID
            // matches. The download URL falls back to the file's path when it has none.
            if (fs_file != null && fs_file.isRemote()) {
                if (cnt.account == null) {
                    for (BaseCloudAccount ca : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if (ca.getDbStoreID() == fs_file.getDbStorID()) {
                            cnt.account = ca;
                            break;
                        }
                    }
                }
                if (cnt.account != null) {
                    bact = bTable != null ? BookAction.createNewAction(bTable, cnt.account, BookAction.Action.CLOUD_DOWNLOAD, 7)
                                          : BookAction.createNewAction(0L, cnt.account, BookAction.Action.CLOUD_DOWNLOAD, 7);
                    bact.setCloudFile(fs_file);
                    bact.setUrl(fs_file.getDownloadUrl() != null ? fs_file.getDownloadUrl() : fs_file.getPath());
                }
            }
            if (bact == null && bTable != null && cnt.account != null) {
                bact = BookAction.createNewAction(bTable, cnt.account, BookAction.Action.CLOUD_DOWNLOAD, 7);
            }
            if (bact == null && bTable != null) {
                if (cnt.account != null) {
                    bact = BookAction.createNewAction(bTable, cnt.account, BookAction.Action.CLOUD_DOWNLOAD, 7);
                } else {
                    // Accounts needing re-login are skipped. Since the loop does not break, the
                    // last account in list order that has cloud paths is the one used; for
                    // example, if accounts A and B both hold the file, B is used.
                    for (BaseCloudAccount ca : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if (ca.needRelogin)
                            continue;
                        if (bTable.getStor(ca.getDbStoreID()) != null) {
                            String[] paths = bTable.getCloudPaths(ca.getDbStoreID());
                            if (paths != null && paths.length != 0) {
                                cnt.account = ca;
                                bact = BookAction.createNewAction(bTable, ca, BookAction.Action.CLOUD_DOWNLOAD, 7);
                            }
                        }
                    }
                }
            }
            // With no remote file, no usable account and no cloud copy there is nothing to
            // download, so the attempt fails.
            if (bact == null) {
                return cnt.fail();
            }
            BooksDownloadUpload.submit(bact);
        } else {
            // Records the book's open stats, its PDF engine preference tag and the auto-sync flag
            // as crash context before launching the reader.
            String stats = cnt.book.db_book != null ? cnt.book.db_book.getOpenStats() : "";
            String pdfPrefElib = cnt.book.db_book != null ? cnt.book.db_book.getRealTag("doc.pdf_pref_elib") : "";
            Reporter.addCrashInfo("OpenStats: " + stats + " ;;; " + pdfPrefElib + ";;; isSyncAuto: " + SyncManager.isSyncAuto());
            openBookForce(new File(localPath), cnt.read_with);
        }
        return true;
    }

    /**
     * Missing menu items are ignored, so one helper works for every menu layout.
     */
    private static void setItemVisible(Menu menu, int id, boolean visible) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Returns the engine mask from getEnginesToReadBook, which is 0 for directories and feeds. Bit
     * 1 means a known format other than PDF or EPUB, 2 rmsdk, 4 webkit, 8 pdfium, 0x10 an external
     * viewer, and 0x2000, 0x4000 and 0x8000 mark the engine preferred for the book. Books with a
     * DB record get the open-with submenu; everything else gets the services branch.
     */
    public static int updateBookMenu(Context context, Menu menu, Book book) {
        int lstRead = book.isDirOrFeed() ? 0 : getEnginesToReadBook(book);
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        if (!book.isDirOrFeed() && book.db_book != null) { // book
            MenuItem open_with = menu.findItem(R.id.book_menu_open_with);
            if (open_with != null) {
                // A mask of 0 or exactly 1 leaves nothing to choose, so open-with is hidden.
                if (lstRead == 0 || lstRead == 1) {
                    open_with.setVisible(false);
                }
                // Without an external viewer, "other" is hidden. With one but no engine bits, for
                // example mask 0x11, the whole submenu is cleared.
                if ((lstRead & 0x10) == 0) {
                    setItemVisible(menu, R.id.book_menu_open_with_other, false);
                } else if ((lstRead & 0xe) == 0) {
                    open_with.getSubMenu().clear();
                }
                // Each engine bit shows its submenu item and checks it when that engine is
                // preferred. For example, a PDF with preference "pdfium" gives 0x800A: rmsdk and
                // pdfium are shown and pdfium is checked.
                if ((lstRead & 2) != 0) {
                    MenuItem it = open_with.getSubMenu().findItem(R.id.book_menu_open_with_rmsdk);
                    it.setVisible(true);
                    it.setChecked((lstRead & 0x2000) != 0);
                }
                if ((lstRead & 4) != 0) {
                    MenuItem it = open_with.getSubMenu().findItem(R.id.book_menu_open_with_webkit);
                    it.setVisible(true);
                    it.setChecked((lstRead & 0x4000) != 0);
                }
                if ((lstRead & 8) != 0) {
                    MenuItem it = open_with.getSubMenu().findItem(R.id.book_menu_open_with_pdfium);
                    it.setVisible(true);
                    it.setChecked((lstRead & 0x8000) != 0);
                }
            }

        } else { // services
            setItemVisible(menu, R.id.book_menu_open_with, false);
            setItemVisible(menu, R.id.book_menu_collection, false);

            // About stays visible only for catalog items that are not a directory or feed.
            if (book.fd_opds == null || book.isDirOrFeed()) {
                setItemVisible(menu, R.id.book_menu_about, false);
            }
            if (book.fd_opds != null) {
                // The store setting holds JSON whose "url" is compared with the book's base URL.
                String storeJSON = GlobalUtils.getApplication().getSharedPreferences("settings_bookshelf", Context.MODE_PRIVATE).getString(DataSourceFactory.storePrefix + MainStoreViewModel.catalogUrlPref, "");
                if (!TextUtils.isEmpty(storeJSON)) {
                    try {
                        Uri uri = Uri.parse(new JSONObject(storeJSON).getString("url"));
                        Uri bookUri = Uri.parse(book.fd_opds.getBaseUrl());
                        // Wishlist is shown only when both URIs have the same non-empty authority.
                        // Any parse failure is printed and leaves the item as the menu defines it.
                        if (uri != null && bookUri != null && !TextUtils.isEmpty(uri.getAuthority()) && uri.getAuthority().equals(bookUri.getAuthority())) {
                            setItemVisible(menu, R.id.wishlist_add, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Delete is shown for books with a file, a DB record or GBooks metadata, matching the
        // sources deleteBooks can act on.
        setItemVisible(menu, R.id.book_menu_delete, book.fs_file != null || book.db_book != null || book.fd_opds instanceof GBooksDataSource.GBookMetaT);
        return lstRead;
    }

    /**
     * No DB record gives 0. The format comes from the local file's extension, or else from the
     * record's book type. The preference tag "doc.pdf_pref_elib" is read for EPUB as well, where
     * "webkit" or "rmsdk" marks the preferred engine.
     */
    private static int getEnginesToReadBook(Book book) {
        if (book.db_book == null) {
            return 0;
        }
        int res = 0;
        PackageManager packageManager = GlobalUtils.getApplication().getPackageManager();
        File file = book.db_book.getLocalFsFile();
        String pdf_pref = book.db_book.getRealTag("doc.pdf_pref_elib");
        BookFormat bookForm = file == null ? null : BookFormat.getBookFormatByExt(file.getName());
        // Parsed as (format is PDF) || (book type is "PDF", ignoring case), so a book with no
        // local file but type "pdf" still gets 8 | 2 = 10.
        if (bookForm != null && bookForm.getId().equals("PDF") || "PDF".equalsIgnoreCase(book.db_book.getBookType())) {
            if (bookForm == null)
                bookForm = BookFormat.getBookFormatById("PDF");
            res |= 8 | 2;
            if ("pdfium".equals(pdf_pref))
                res |= 0x8000;
            if ("rmsdk".equals(pdf_pref))
                res |= 0x2000;
        } else if (bookForm != null && bookForm.getId().equals("EPUB") || "EPUB".equalsIgnoreCase(book.db_book.getBookType())) {
            if (bookForm == null)
                bookForm = BookFormat.getBookFormatById("EPUB");
            res |= 4 | 2;
            if ("webkit".equals(pdf_pref))
                res |= 0x4000;
            if ("rmsdk".equals(pdf_pref))
                res |= 0x2000;
        } else if (bookForm != null) {
            res |= 1;
        }
        // Needs both a local file and a known format. Each of the format's MIME types is queried
        // for ACTION_VIEW handlers.
        if (file != null && bookForm != null) {
            // any external application able to view the file enables "open with other"
            for (String mime : bookForm.getMimeTypes()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(GlobalUtils.getApplication(), "com.cyvevo.reader.file", file), mime);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfos) {
                    // Only a handler outside this reader's package counts, and the first one found
                    // sets 0x10 and ends the search.
                    if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null && !"com.cyvevo.reader".equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
                        return res | 0x10;
                    }
                }
            }
        }
        return res;
    }

    /**
     * The view's context must be an Activity. If no app can handle the URL, the start failure is
     * not caught here.
     */
    public static void openHtmlLink(String url, View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ((Activity) view.getContext()).startActivity(i);
    }

    /**
     * A book type equal to "AUDIOBOOK" in any letter case gets the audiobook cover; a null table
     * or any other type gets the book cover.
     */
    public static int getDefaultCoverId(BookT bTable) {
        return bTable != null && bTable.getBookType().equalsIgnoreCase("AUDIOBOOK") ? R.drawable.sa_default_audiobook_cover : R.drawable.sa_default_book_cover;
    }
}
