/*
 * Pages books from the local library database into a paging list, driven by sort order,
 * collection, format and search settings. The constructor turns the sort name and direction into
 * database sort values and, only when there is no search text, resolves a collection uuid to its
 * id. loadInitial builds a SortFilterState, fetches the matching ids, caps their number, loads all
 * of those books at once, filters them, and then stores the ids of the kept books so that
 * positions match the shown list. loadRange reads later slices from those stored ids and filters
 * them in the same way.
 */
package com.cyvevo.bookshelf.data.library;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.FilterOp;
import com.cyvevo.bookshelf.lib.FilterSetting;
import com.cyvevo.bookshelf.lib.FilterType;
import com.cyvevo.bookshelf.lib.ReadStatus;
import com.cyvevo.bookshelf.lib.SortDirection;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.GoogleBooksCloudAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class LibraryDataSource extends PositionalDataSource implements BooksDataSource {
    public final String sorting;
    public final Boolean ascending;
    public final String collection;
    private final boolean showRate;
    /**
     * Null before loadInitial, and afterwards the ids of the shown books in display order, which
     * getPositionForBookId and loadRange index into.
     */
    private long[] bookIDs;
    private final BaseViewModel model;
    private final long collectionId;
    private final SortType sortType;
    private final SortDirection sortDir;
    private String errMsg;
    /**
     * Zero or less means no cap on the number of ids.
     */
    private final int maxListSize;
    /**
     * Null makes loadInitial return an empty list; an empty string searches without text and still
     * lets hideReadBooks apply.
     */
    private String searchText;
    /**
     * format, hideReadBooks and showLocal are only set by the longer constructor.
     */
    private String format = null;
    private boolean hideReadBooks = false;
    private boolean showLocal = false;

    public LibraryDataSource(BaseViewModel model, String sorting, Boolean ascending,
                             String collection, Boolean showRate,
                             int maxListSize, String searchText) {
        this.model = model;
        this.sorting = sorting;
        this.ascending = ascending;
        this.collection = collection;
        this.maxListSize = maxListSize;
        {
            // A missing or unknown sort name falls back to time added.
            SortType sortRes = SortType.TIME_ADDED;
            try {
                if (sorting != null && !sorting.isEmpty()) {
                    sortRes = SortType.valueOf(sorting);
                } else {
                    sortRes = SortType.TIME_ADDED;
                }
            } catch (Exception e) {
            }
            sortType = sortRes;
        }

        // A null ascending leaves the direction null, and it is passed to SortFilterState as is.
        this.sortDir = null != ascending
                ? (ascending ? SortDirection.ASC : SortDirection.DES)
                : null;

        long collectionId = 0;
        // With a search text the uuid lookup is skipped, so collectionId stays 0.
        if (TextUtils.isEmpty(searchText) && null != collection) {
            for (CollectionInfo collectionInfo : CollectionInfo.getAllCollections()) {
                if (collectionInfo.uuid.equals(collection)) {
                    collectionId = collectionInfo.id;
                    break;
                }
            }
        }
        this.collectionId = collectionId;

        this.showRate = showRate != null && showRate;
        this.searchText = searchText;
    }

    public LibraryDataSource (BaseViewModel model, String sorting, Boolean ascending,
                              String collection, String format, Boolean showRate,
                              int maxListSize, String searchText, boolean showLocal,
                              boolean hideReadBooks) {
        this(model, sorting, ascending, collection, showRate, maxListSize, searchText);
        this.showLocal = showLocal;
        this.hideReadBooks = hideReadBooks;
        this.format = format;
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

    @Override
    public final int getPositionForBookId(long bookId) {
        if (bookIDs != null && bookId > 0) {
            for (int i = 0; i < bookIDs.length; ++i) {
                if (bookId == bookIDs[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback callback) {
        if (Log.I) {
            Log.i("DataSource", "load library books (initial): %d+%d; page: %d; ask placeholders: %s",
                    params.requestedStartPosition, params.requestedLoadSize, params.pageSize, params.placeholdersEnabled);
        }

        if (searchText == null){
            callback.onResult(Collections.emptyList(), 0, 0);
            return;
        }

        postRefreshStart();
        try {
            SortFilterState state = new SortFilterState().set(sortType).set(sortDir);
            if(!TextUtils.isEmpty(format)){
                state = state.set(new FilterSetting(FilterType.TYPE, FilterOp.CONTAINS, format));
            }
            // When collectionId is 0, the collection may still be found through getCollectionByID.
            // A search can therefore still be limited to a collection through this path.
            CollectionInfo collectionByID = CollectionInfo.getCollectionByID(this.collection);
            if (collectionId != 0){
                state = state.setCollectionCriteria(collectionId);
            } else if (null != collectionByID) {
                state = state.setCollectionCriteria(collectionByID.id);
            }
            state = state.setSearchCriteria(searchText);
            long[] bookIds = JniDbServer.getInstance().getBookIds(state);
            bookIDs = bookIds;
            if (bookIds == null) {
                Log.e("DataSource", "Cannot load library book ids");
                errMsg = "Cannot load library book ids";
                callback.onResult(Collections.emptyList(), 0, 0);
                return;
            }
            // Example: with maxListSize 50 and 120 matching ids, the first 50 are kept in database
            // order.
            if (maxListSize > 0 && bookIds.length > maxListSize) {
                bookIDs = Arrays.copyOfRange(bookIds, 0, maxListSize);
            }

            if (Log.I) {
                Log.i("DataSource", "load library books (initial): total %d books", bookIDs.length);
            }

            // Every id is loaded in one go from the first one, since the filter below leaves the
            // list's total known only once all its books are read.
            int position = 0;
            int loadSize = bookIDs.length;
            // With position 0 and loadSize equal to the id count, this copy spans the whole id
            // array.
            BookT[] books = BookT.getBooks(Arrays.copyOfRange(bookIDs, position, position + loadSize));
            if (books == null) {
                Log.e("DataSource", "Cannot load library books from %d size %d", position, loadSize);
                errMsg = "Cannot load library books from " + position + " size " + loadSize;
                callback.onResult(Collections.emptyList(), 0, 0);
                return;
            }
            ArrayList<Book> bookList = new ArrayList<>(books.length);
            for (BookT book_i : books) {
                Book newItem = new Book(book_i, null, null, showRate);
                bookList.add(newItem);
            }
            // Filtering can shrink the list, which is why bookIDs is rebuilt from the kept books
            // just below.
            bookList = filterBooks(bookList, showLocal, hideReadBooks);
            // The ids follow the shown list, so that a book's position is its place in that list.
            long[] shownIds = new long[bookList.size()];
            for (int i = 0; i < shownIds.length; ++i) {
                shownIds[i] = bookList.get(i).db_book.getId();
            }
            bookIDs = shownIds;

            // The reported total is the filtered count, so the paging list never asks for a range
            // beyond it.
            callback.onResult(bookList, 0, bookList.size());
            if (model != null){
                model.listNotEmpty.postValue(!bookList.isEmpty());
            }

            if (showRate) {
                ReadRateResolver.resolveBooks(bookList);
            }
        } finally {
            postRefreshStop();
        }
    }

    /**
     * Drops null entries and books with no file source at all (no file, first store, OPDS entry or
     * local file). With isShowLocal it also drops books without a local file, and with
     * hideReadBooks and no search text it drops books already read. It also drops "acsm" books
     * that a Google Books account's store holds, and titles containing "thumbnail@".
     */
    private ArrayList filterBooks(ArrayList<Book> list, boolean isShowLocal, boolean hideReadBooks){
        ArrayList<Book> retval = new ArrayList<>();
        for (Book book : list){
            if (book == null){
                continue;
            }
            if (book.fs_file == null && (book.db_book == null || book.db_book.getFirstStore() == null) && book.fd_opds == null && (book.db_book == null || !book.db_book.hasLocalFsFile())) {
                continue;
            }
            if (isShowLocal && (book.db_book == null || !book.db_book.hasLocalFsFile()))
                continue;
            if ((searchText == null || searchText.isEmpty()) && hideReadBooks && book.getReadStatus() == ReadStatus.HaveRead){
                continue;
            }
            String ext = book.db_book != null? book.db_book.getBookType(): null;
            if (null != ext && ext.toLowerCase().equals("acsm") && isBookInGbooksCloud(book.db_book)) {
                continue;
            }
            if (book.getTitle().toString().contains("thumbnail@")){
                continue;
            }
            retval.add(book);
        }
        return retval;
    }

    /**
     * True as soon as any Google Books account's database store has an entry for the book.
     */
    private boolean isBookInGbooksCloud(BookT book) {
        Collection<BaseCloudAccount> storages = CloudAccountsStorage.getInstance().getAllAccounts();
        for (BaseCloudAccount it : storages) {
            if (it instanceof GoogleBooksCloudAccount) {
                if (book.getStor(it.getDbStoreID()) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback callback) {
        if (Log.I) {
            Log.i("DataSource", "load library books: %d+%d", params.startPosition, params.loadSize);
        }
        // The slice comes from the ids stored by loadInitial. A result whose count differs from
        // loadSize is treated as an error and delivers an empty page, with "Illegal state" in
        // errMsg.
        BookT[] books = BookT.getBooks(Arrays.copyOfRange(bookIDs, params.startPosition, params.startPosition + params.loadSize));
        if (books == null || books.length != params.loadSize) {
            errMsg = "Illegal state";
            callback.onResult(Collections.emptyList());
            return;
        }
        ArrayList<Book> bookList = new ArrayList<>(books.length);
        for (BookT book_i : books) {
            Book newItem = new Book(book_i, null, null, showRate);
            bookList.add(newItem);
        }

        // The same filter as loadInitial runs again, so a page can come back with fewer books than
        // were asked for.
        bookList = filterBooks(bookList, showLocal, hideReadBooks);
        callback.onResult(bookList);

        if (showRate) {
            ReadRateResolver.resolveBooks(bookList);
        }
    }

    @Override
    public DataSource getDataSource() {
        return this;
    }
}
