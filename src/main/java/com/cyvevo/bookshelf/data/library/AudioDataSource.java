/*
 * Pages a list of audio books for Android's paging library. loadInitial asks JniDbServer for the
 * ids of sorted books whose type contains "AUDIO", keeps them in bookIDs and returns the first
 * window. loadRange then slices later windows from the same bookIDs. Each BookT becomes a Book,
 * and books whose first store belongs to a known cloud account also get a FileR. That FileR is
 * built from a cached listing of that account's cloud books. Around the initial load, the optional
 * view model is told when refreshing starts and stops, and whether the list is empty.
 */
package com.cyvevo.bookshelf.data.library;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.FilterOp;
import com.cyvevo.bookshelf.lib.FilterSetting;
import com.cyvevo.bookshelf.lib.FilterType;
import com.cyvevo.bookshelf.lib.SortDirection;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.cloud.Cloud;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

public class AudioDataSource extends PositionalDataSource implements BooksDataSource {
    private final int maxListSize;
    public final String sorting;
    private final SortDirection sortDir;
    private final SortType sortType;
    public final Boolean ascending;
    private final BaseViewModel model;
    /**
     * Ordered ids of the whole result set, set by loadInitial and then only read, so loadRange and
     * getPositionForBookId depend on loadInitial having run first.
     */
    private long[] bookIDs;
    private String errMsg;
    private final boolean showRate;
    /**
     * Cached cloud book listing for the account whose toString() is held in account; createFile
     * fills it again when the account changes.
     */
    private ArrayList list;
    private String account;

    public AudioDataSource(BaseViewModel model, String sorting, Boolean ascending, Boolean showRate, int maxListSize) {
        this.model = model;
        this.sorting = sorting;
        this.ascending = ascending;
        this.maxListSize = maxListSize;
        SortType st = SortType.TIME_ADDED;
        // An unknown name makes valueOf throw, and that exception is ignored, so null, empty or
        // unknown sorting all fall back to TIME_ADDED.
        try { if (sorting != null && !sorting.isEmpty()) st = SortType.valueOf(sorting); } catch (Exception ignored) { }
        sortType = st;
        // A null ascending leaves sortDir null, and it is handed to SortFilterState as it is.
        sortDir = ascending == null ? null : ascending? SortDirection.ASC : SortDirection.DES;
        this.showRate = showRate != null && showRate;
        list = new ArrayList();
        account = "";
    }

    private void postRefreshStart() {
        if (model != null) {
            model.onRefreshStart(this);
        }
    }
    private void postRefreshStop() {
        if (model != null) {
            model.onRefreshStop(this);
        }
    }

    @Override
    public BaseViewModel getModel() {
        return model;
    }

    @Override
    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * Return the position of the book in the data set by its id
     * @param id book id
     * @return position index, or -1 if not found
     */
    @Override
    public final int getPositionForBookId(long id) {
        long[] ids = bookIDs;
        int res = -1;
        // Ids of zero or below, or a missing id list, give -1 without a search; otherwise the
        // first matching index is returned.
        if (ids != null && id > 0) {
            for (int i = 0; i < ids.length; i++) {
                if (id == ids[i]) {
                    res = i;
                    break;
                }
            }
        }
        return res;
    }

    @Override
    public void loadInitial(LoadInitialParams params, LoadInitialCallback callback) {
        if (Log.I) Log.i("DataSource", "load books (initial): %d+%d; page: %d; ask placeholders: %s",
                params.requestedStartPosition, params.requestedLoadSize, params.pageSize, params.placeholdersEnabled);
        // Every start is matched by the postRefreshStop in the finally block, including both early
        // returns on failure.
        postRefreshStart();
        try {
            SortFilterState sfs = new SortFilterState().set(sortType).set(sortDir).set(
                    new FilterSetting(FilterType.TYPE, FilterOp.CONTAINS, "AUDIO"));
            bookIDs = JniDbServer.getInstance().getBookIds(sfs);
            if (bookIDs == null) {
                Log.e("DataSource", "Cannot load book ids");
                errMsg = "Cannot load book ids";
                callback.onResult(Collections.EMPTY_LIST, 0, 0);
                return;
            }
            // A zero or negative maxListSize means no cap; for example, with 250 ids and a cap of
            // 100, only ids 0 to 99 are kept and the reported total becomes 100.
            if (maxListSize > 0 && bookIDs.length > maxListSize) {
                bookIDs = Arrays.copyOfRange(bookIDs, 0, maxListSize);
            }
            if (Log.I) Log.i("DataSource", "load books (initial): total %d books", bookIDs.length);
            // The paging library's helpers keep the window inside the total, so the copyOfRange
            // below stays within bookIDs.
            final int position = computeInitialLoadPosition(params, bookIDs.length);
            final int loadSize = computeInitialLoadSize(params, position, bookIDs.length);
            final BookT [] booksT = BookT.getBooks(Arrays.copyOfRange(bookIDs, position, position + loadSize));
            if (booksT == null) {
                Log.e("DataSource", "Cannot load books from %d size %d", position, loadSize);
                errMsg = "Cannot load books from " + position + " size " + loadSize;
                callback.onResult(Collections.EMPTY_LIST, 0, 0);
                return;
            }
            ArrayList<Book> books = new ArrayList<>(booksT.length);
            BaseCloudAccount ca;
            FileR fileR;
            for (BookT bookT: booksT) {
                if (bookT.hasStores()) {
                    BookT.Stor stor = bookT.getFirstStore();
                    ca = null;
                    // Linear search through all cloud accounts for the first whose DB store id
                    // equals the book's first store id; a book with no match gets a Book without a
                    // FileR.
                    for (BaseCloudAccount a : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if (a.getDbStoreID() == stor.storId){
                            ca = a;
                            break;
                        }
                    }
                    if (ca != null) {
                        fileR = createFile(ca, bookT.getFastHash());
                        books.add(new Book(bookT, fileR, null, showRate));
                    } else {
                        books.add(new Book(bookT, null, null, showRate));
                    }
                } else {
                    books.add(new Book(bookT, null, null, showRate));
                }
            }
            // Passing the full id count as the total lets the library size the list and request
            // the rest through loadRange.
            callback.onResult(books, position, bookIDs.length);
            // Only the emptiness of this first window is posted, which is empty only when there
            // are no ids at all.
            if (model != null)
                model.listNotEmpty.postValue(!books.isEmpty());
            if (showRate) {
                // Read rates are resolved after the Book objects have already been delivered, so
                // they are filled in on objects the list already holds.
                ReadRateResolver.resolveBooks(books);
            }
        } finally {
            postRefreshStop();
        }
    }

    @Override
    public void loadRange(LoadRangeParams params, LoadRangeCallback callback) {
        if (Log.I) Log.i("DataSource", "load books: %d+%d", params.startPosition, params.loadSize);
        // Slices the bookIDs kept by loadInitial; a null bookIDs here would throw.
        final BookT [] booksT = BookT.getBooks(Arrays.copyOfRange(bookIDs, params.startPosition, params.startPosition + params.loadSize));
        ArrayList<Book> books;
        // The page is accepted only if exactly loadSize books came back; a null or short result
        // delivers an empty page and sets errMsg.
        if (booksT != null && booksT.length == params.loadSize) {
            books = new ArrayList<>(booksT.length);
            BaseCloudAccount ca;
            FileR fileR;
            for (BookT bookT: booksT) {
                if (bookT.hasStores()) {
                    BookT.Stor stor = bookT.getFirstStore();
                    ca = null;
                    for (BaseCloudAccount a : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if (a.getDbStoreID() == stor.storId) {
                            ca = a;
                            break;
                        }
                    }
                    if (ca != null) {
                        fileR = createFile(ca, bookT.getFastHash());
                        books.add(new Book(bookT, fileR, null, showRate));
                    } else {
                        books.add(new Book(bookT, null, null, showRate));
                    }
                } else {
                    books.add(new Book(bookT, null, null, showRate));
                }
            }
            callback.onResult(books);
            if (showRate) {
                ReadRateResolver.resolveBooks(books);
            }
            return;
        }
        errMsg = "Illegal state";
        callback.onResult(Collections.EMPTY_LIST);
    }

    private FileR createFile(BaseCloudAccount sc, String hash) {
        // Because && binds tighter than ||, the cache is refetched when it is empty or when a
        // non-null account differs from the cached one, so books that alternate between two
        // accounts cause a full refetch at each switch.
        if (list == null || list.isEmpty() || sc != null && !account.equals(sc.toString())) {
            account = sc.toString();
            // Requests the whole listing, positions 0 to Integer.MAX_VALUE, into list.
            Cloud.getInstance(sc.getCloudID()).listBooks(sc, null, list, 0, Integer.MAX_VALUE);
        }
        try {
            for (CloudBook cb: (ArrayList<CloudBook>)list)
                if (cb.hash != null && cb.hash.toLowerCase().equals(hash.toLowerCase())) {
                    String title = cb.title;
                    JSONObject item = cb.jsonNative;
                    String author = item != null? item.optString("authors") : null;
                    String path = cb.fileName;
                    String id = cb.id;
                    // The returned FileR carries the cloud book's hash in upper case under
                    // Locale.ROOT, not the hash that was passed in.
                    hash = cb.hash != null? cb.hash.toUpperCase(Locale.ROOT) : cb.hash;
                    String url = cb.url;
                    FileR fr = new FileR(title, author, id, null, path, cb.size, sc.getDbStoreID(), hash, null, url);
                    // mark as audio book
                    if (item != null && item.optBoolean("isAudioBook")) fr.flags |= 8;
                    return fr;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DataSource getDataSource() {
        return this;
    }
}
