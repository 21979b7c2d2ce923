/*
 * Keeps one process-wide, reference-counted binding to ReaderDataService's book-request interface
 * and caches the store's books read through it. bind and unbind share a static counter, so only
 * the first bind starts the connection and only the last unbind closes the database and releases
 * it. Once connected, onServiceConnected opens the database and fills mStoreBooks with the books
 * for the store account's id; update reloads them. getBooksFromStore then picks the cached books
 * whose cloud hash matches a link.
 */
package com.cyvevo.bookland.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvevo.bookland.auth.ShopAccount;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.ReaderDataService;
import com.cyvevo.books.dataholder.RpcErrorState;
import com.cyvevo.bookshelf.lib.BookT;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookRequestDbManager {

    /**
     * Keyed by book id. A ConcurrentHashMap lets getBooksFromStore iterate without the lock while
     * a reload clears and refills it.
     */
    private final Map<Long, BookT> mStoreBooks = new ConcurrentHashMap<Long, BookT>();
    private final Object mBookRequestSync = new Object();
    private BooksRequest mBookRequest;
    /**
     * Static while the manager is a singleton, so it counts bind calls across the process. It is
     * clamped so it never stays below zero.
     */
    private static int bindCount;
    /**
     * Set false on disconnect as well, while mBindingHeld stays true, so unbind can still release
     * the binding.
     */
    private boolean bound;
    /** True from a successful bindService() until the matching unbindService(). */
    private boolean mBindingHeld;
    /**
     * Store id from ShopAccount, refreshed on each reload and used to read each book's cloud hash.
     */
    private long mBooklandStorId;

    private static BookRequestDbManager instance = new BookRequestDbManager();

    private BookRequestDbManager() {}

    public static BookRequestDbManager getInstance() {
        return instance;
    }

    public void bind() {
        synchronized (mBookRequestSync) {
            // Only a caller that finds the count at zero starts a binding, and only when neither a
            // binding nor an interface is present. Later calls just raise the count. Example:
            // bind, bind, unbind leaves count 1 and the service connected.
            if (bindCount <= 0) {
                bindCount = 0;
                if (!bound && mBookRequest == null) {
                    Intent rdsIntent = new Intent(ApplicationContainer.getContext(),
                            ReaderDataService.class);
                    rdsIntent.setAction("com.cyvevo.reader.books.action.BIND_BOOK_REQUEST");
                    Uri dbUri = Uri.fromFile(new File(GlobalUtils.getDatabaseFile()));
                    // The database file's encoded path is sent as intent data under a brstor:
                    // scheme, built from the same file that openDb later opens.
                    rdsIntent.setData(Uri.parse("brstor:" + dbUri.getEncodedPath()));
                    bound = ApplicationContainer.getContext().bindService(rdsIntent,
                            mBookRequestConnection, Context.BIND_AUTO_CREATE);
                    // When bindService returns false nothing is held, so unbind skips
                    // unbindService.
                    mBindingHeld = bound;
                }
            }
            ++bindCount;
        }
    }

    public void unbind() {
        synchronized (mBookRequestSync) {
            // Decrements first. The clamp to zero means an extra unbind also runs the teardown.
            --bindCount;
            if (bindCount <= 0) {
                bindCount = 0;
                if (mBookRequest != null) {
                    RpcErrorState errState = new RpcErrorState();
                    try {
                        // The database is closed through the interface before the binding is
                        // dropped. A remote failure is only printed, and the interface is cleared
                        // anyway.
                        mBookRequest.closeDb(errState);
                        OSTLogger.d("Books DB was closed - errState: " + errState);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    mBookRequest = null;
                }
                if (mBindingHeld) {
                    ApplicationContainer.getContext().unbindService(mBookRequestConnection);
                    mBindingHeld = false;
                }
                bound = false;
            }
        }
    }

    public BooksFromStore getBooksFromStore(final String link, String version) {
        BooksFromStore rslt = new BooksFromStore();


        for (BookT bt : mStoreBooks.values()) {
            // The cloud hash is split at ": :" and its first part is compared with link. Matching
            // non-preview books collect in full, and each matching preview replaces sample, so
            // with several previews the last one iterated wins.
            String hash = bt.getCloudHash(mBooklandStorId).split(": :")[0];
            if (!link.equals(hash)) {
                continue;
            }
            if (!bt.isPreview()) {
                rslt.full.add(bt);
            } else {
                rslt.sample = bt;
            }
        }
        return rslt;
    }

    public boolean deleteFileFromDb(File bookFile) {
        // The check before the lock is a quick exit. It is repeated inside because a disconnect
        // may clear mBookRequest in between. Returns the service's answer, or false on null input
        // or a remote failure.
        if (mBookRequest == null || bookFile == null) {
            return false;
        }
        synchronized (mBookRequestSync) {
            if (mBookRequest == null) {
                return false;
            }
            RpcErrorState errState = new RpcErrorState();
            try {
                return mBookRequest.fileWasDeleted(bookFile.getAbsolutePath(), true, errState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void getStoreBooksFromDB() {
        if (mBookRequest == null) {
            return;
        }
        RpcErrorState errState = new RpcErrorState();
        try {
            final String dbFile = GlobalUtils.getDatabaseFile();
            // The cache is cleared only after openDb returns. If openDb throws, the previous books
            // stay cached.
            mBookRequest.openDb(dbFile, errState);
            OSTLogger.d("Books DB was opened - errState: " + errState);
            mStoreBooks.clear();
            mBooklandStorId = new ShopAccount().getDbStorID();
            try {
                // Fetches the ids for this store id, then their full records. A null or empty id
                // list leaves the cache empty.
                long ids[] = mBookRequest.getCloudBookIds(mBooklandStorId, true, errState);
                if (ids != null && ids.length > 0) {
                    BookT books[] = mBookRequest.getRealBooks(ids, true, errState);
                    if (books != null) {
                        for (BookT bt : books) {
                            mStoreBooks.put(bt.getId(), bt);
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection mBookRequestConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            synchronized (mBookRequestSync) {
                mBookRequest = null;
                mStoreBooks.clear();
                bound = false;
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mBookRequestSync) {
                // asInterface may give null, and then nothing is loaded.
                mBookRequest = BooksRequest.Stub.asInterface(service);
                if (mBookRequest == null) {
                    return;
                }
                // Runs while holding the lock, as update does, so a reload never overlaps bind or
                // unbind.
                getStoreBooksFromDB();
            }
        }
    };


    public void update() {
        synchronized (mBookRequestSync) {
            getStoreBooksFromDB();
        }
    }

}
