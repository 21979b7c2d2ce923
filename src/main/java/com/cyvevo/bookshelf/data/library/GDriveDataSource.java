/*
 * Pages the entries of one cloud-drive folder into a paging list, matching each file or folder to
 * a library database book where one exists. The constructor resolves the account to a database
 * store id and cloud id, and turns the sort string into either a file sort or a database sort.
 * loadInitial lists the folder through the cloud service, caches the resulting file array and the
 * database books known for the folder, then builds Book items for the requested page and re-sorts
 * them when a database sort applies. loadRange and getPositionForBookId read the same cached
 * array, so they depend on loadInitial having listed the folder first. Refresh start and stop,
 * login requests and listing errors are reported to the view model when one is given.
 */
package com.cyvevo.bookshelf.data.library;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.Cloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.util.Utils;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GDriveDataSource extends PositionalDataSource implements BooksDataSource {
    private final BaseViewModel model;
    public final int storageId;
    public final String cloudId;
    public final String account; // account name in the DB store
    public final String fsDir;
    public final FileSort sortType;
    public final SortType sort;
    public final boolean sortAsc;
    /**
     * Entries from the last successful listing, in listing order; null until loadInitial runs.
     * Page positions handed to the paging callbacks are indexes into this array.
     */
    private FileR[] files;
    /**
     * True while the order comes from sortType (file sorting); false when sort (a database sort)
     * applies and loadInitial re-sorts the page it builds.
     */
    private boolean isFileSorting = true;
    /**
     * Compared against extensions taken from file names with the leading dot removed, so entries
     * must be written without a dot to match.
     */
    private List extensions;
    public final boolean onlyBooks;
    public final boolean showRate;
    private long[] bookIDs;
    /**
     * Database books recorded for this folder and store, searched by cloud path in findBookFor
     * before falling back to a hash lookup; null when the folder has no ids.
     */
    private BookT[] books;
    public final boolean hideSubDirs;
    private String errMsg;

    public GDriveDataSource(BaseViewModel model, List extensions, String account, String fsDir, String sort, Boolean autoSortDir, Boolean onlyBooks, Boolean showRate, boolean hideSubDirs) {
        this.model = model;
        // A null list falls back to every supported extension.
        this.extensions = extensions != null? extensions : new ArrayList<>(Arrays.asList(GlobalUtils.getSupportedExtentions()));

        // If no account matches by either pass, storageId stays -1 and cloudId stays empty, and
        // listFiles later finds no account and asks for login.
        int storID = -1;
        String cloudID = "";
        // Find the database store for this account, first by store name, then by cloud id
        for (BaseCloudAccount cloudAccount : CloudAccountsStorage.getInstance().getAllAccounts()) {
            if(cloudAccount.getDbStoreName().equals(account)){
                storID = cloudAccount.getDbStoreID();
                cloudID = cloudAccount.getCloudID();
                break;
            }
        }
        // The account may also arrive as a cloud id; the match then replaces it with the store
        // name, because listFiles looks the account up by store name.
        if(storID < 0){
            for (BaseCloudAccount cloudAccount : CloudAccountsStorage.getInstance().getAllAccounts()) {
                if(cloudAccount.getCloudID().equals(account)){
                    storID = cloudAccount.getDbStoreID();
                    cloudID = cloudAccount.getCloudID();
                    account = cloudAccount.getDbStoreName();
                    break;
                }
            }
        }
        this.storageId = storID;
        this.cloudId = cloudID;
        this.account = account;

        // An empty path or "/" both map to the drive root, named "root".
        this.fsDir = TextUtils.isEmpty(fsDir) || "/".equals(fsDir) ? "root" : fsDir;

        FileSort sortType = FileSort.FILE_SORT_NAME;
        SortType sortTime = SortType.EMPTY;
        // The PelriRa cloud defaults to database sorting by time added instead of file-name
        // sorting.
        if (PelriRaCloud.getCloudID().equals(cloudID)){
            sortTime = SortType.TIME_ADDED;
            isFileSorting = false;
        }

        // The sort string is tried first as a FileSort name, then as a SortType name, and the last
        // successful parse decides isFileSorting. A name only FileSort knows sets sortType and
        // leaves sort EMPTY. A name only SortType knows makes the first parse throw, so sortType
        // falls back to FILE_SORT_NAME, and the second sets sort with isFileSorting false. A name
        // neither knows leaves the cloud defaults set above untouched.
        try {
            if (sort != null && !sort.isEmpty()) {
                sortType = FileSort.valueOf(sort);
                isFileSorting = true;
                sortTime = SortType.EMPTY;
            }
        } catch (Exception e) {
            sortType = FileSort.FILE_SORT_NAME;
        }
        this.sortType = sortType;

        try {
            if (sort != null && !sort.isEmpty()) {
                sortTime = SortType.valueOf(sort);
                isFileSorting = false;
            }
        } catch (Exception e) {
        }
        this.sort = sortTime;

        // A null value counts as ascending and as showing books only, while a null showRate counts
        // as false.
        this.sortAsc = autoSortDir == null || autoSortDir;
        this.onlyBooks = onlyBooks == null || onlyBooks;
        this.showRate = Boolean.TRUE.equals(showRate);
        this.hideSubDirs = hideSubDirs;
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
        // Ids are only positive. The result is an index into the listed files, or -1 when no file
        // matches the id or nothing was loaded yet.
        if (files != null && bookId > 0) {
            // A file matches when its path is among the book's cloud paths for this store or when
            // its hash resolves to the same id. The first match in listing order wins.
            BookT target = BookT.getBook(bookId);
            String[] pathes = target != null ? target.getCloudPaths(storageId) : null;
            for (int i = 0; i < files.length; ++i) {
                String path = files[i].getPath();
                if (pathes != null && path != null && Arrays.asList(pathes).contains(path)) {
                    return i;
                }
                String hash = files[i].hash;
                if (hash != null && !hash.isEmpty() && JniDbServer.getInstance().getBookIdForHash(10, hash) == bookId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback callback) {
        if (Log.I) {
            Log.i("gdrive", "load google_drive files (initial): %d+%d; page: %d; ask placeholders: %s; dir: %s",
                    params.requestedStartPosition, params.requestedLoadSize,
                    params.pageSize, params.placeholdersEnabled, fsDir);
        }
        // Always paired with postRefreshStop in the finally block, including on the early return
        // below.
        postRefreshStart();
        try {
            // A failed listing delivers an empty page with a total of zero and leaves the reason
            // in errMsg for getErrorMsg.
            if (!listFiles()) {
                Log.e("gdrive", "Cannot list files in: %s", fsDir);
                errMsg = "Cannot list files in: " + fsDir;
                callback.onResult(Collections.emptyList(), 0, 0);
                return;
            }

            // Ids of database books already known in this folder for this store; books is only
            // filled when there is at least one.
            long[] bookIds = JniDbServer.getInstance().getDirBookIds(fsDir, storageId);
            bookIDs = bookIds;
            if (bookIds != null && bookIds.length > 0){
                if (Log.I) {
                    Log.i("gdrive", "load google_drive (initial): total %d books", bookIds.length);
                }
                books = BookT.getBooks(bookIDs);
            }

            // Position, load size and the reported total are counted over the listed files, not
            // over matched database books, except in "time opened" order (see below).
            int position = computeInitialLoadPosition(params, files.length);
            int total = files.length;
            int loadSize = computeInitialLoadSize(params, position, files.length);
            // In "time opened" order the list holds only opened books, so every file is read.
            if (sort == SortType.TIME_OPENED && !isFileSorting) {
                position = 0;
                loadSize = files.length;
            }

            // Each entry keeps its file and its matched database book, which may be null;
            // read-rate display is requested only for non-directories.
            ArrayList<Book> bookList = new ArrayList<>(loadSize);
            for (int i = 0; i < loadSize; ++i) {
                FileR fi = files[position + i];
                BookT book_i = findBookFor(fi);
                Book newItem = new Book(book_i, fi, null, showRate && !fi.isDir());
                bookList.add(newItem);
            }


            // Entries without a database book come first, then the one titled "..", then the rest
            // by the chosen field, with the result reversed when sortAsc is false. The null and
            // ".." rules return before the direction is applied, so they hold in both directions.
            // Example: with TIME_ADDED descending, times 5 and 9 compare as -1 * -1 = 1, so the
            // book added at 9 is placed first.
            if (sort != SortType.EMPTY && !isFileSorting){
                Collections.sort(bookList, (o1, o2) -> {
                    if (o1.db_book == null && o2.db_book == null){
                        return 0;
                    }
                    if (o1.db_book == null) {
                        return -1;
                    }
                    if (o2.db_book == null){
                        return 1;
                    }

                    if (o1.equals(o2)){
                        return 0;
                    }

                    String t1 = o1.db_book.getTitle();
                    String t2 = o2.db_book.getTitle();

                    if("..".equals(t1)) {
                        return -1;
                    } else if("..".equals(t2)) {
                        return 1;
                    }

                    int dir = sortAsc ? 1 : -1;
                    int res = 0;
                    if (this.sort == SortType.AUTHOR) {
                        res = o1.db_book.getAuthor().toUpperCase().compareToIgnoreCase(o2.db_book.getAuthor().toUpperCase());

                    } else if (this.sort == SortType.SERIES) {
                        String a = o1.getSeries().toString().toUpperCase();
                        String b = o2.getSeries().toString().toUpperCase();
                        // Books with no series go after those with one in both directions, because
                        // these returns skip the multiplication by dir.
                        if (a.isEmpty() && b.isEmpty()) {
                            return 0;
                        } else if (a.isEmpty()) {
                            return 1;
                        } else if (b.isEmpty()) {
                            return -1;
                        }
                        res = a.compareToIgnoreCase(b);
                    } else if (this.sort == SortType.TIME_ADDED){
                        res = Long.valueOf(o1.db_book.getTimeAdded()).compareTo(o2.db_book.getTimeAdded());
                    } else if (this.sort == SortType.TIME_OPENED){
                        res = Long.valueOf(o1.db_book.getTimeOpened()).compareTo(o2.db_book.getTimeOpened());
                    } else {
                        res = t1.compareToIgnoreCase(t2);
                    }
                    return res * dir;
                });
                // In "time opened" order, books never opened (time 0) are dropped after sorting,
                // and the list holds only the remaining entries.
                if (sort == SortType.TIME_OPENED){
                    bookList = deleteNotOpenBooks(bookList);
                    total = bookList.size();
                }
            }


            // In "time opened" order, position is 0 and total is the count left after dropping
            // unopened books. Otherwise both follow the file array.
            callback.onResult(bookList, position, total);
            if (model != null){
                // The emptiness flag follows only this first page.
                model.listNotEmpty.postValue(!bookList.isEmpty());
            }

            if (showRate){
                // Runs after the page is delivered, on the same Book objects already handed to the
                // callback.
                ReadRateResolver.resolveBooks(bookList);
            }
        } finally {
            postRefreshStop();
        }
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback callback) {
        if (Log.I) {
            Log.i("gdrive", "load google_drive files: %d+%d", params.startPosition, params.loadSize);
        }

        ArrayList<Book> bookList = new ArrayList<>(params.loadSize);
        for (int i = 0; i < params.loadSize; ++i) {
            // Slices the array cached by loadInitial in listing order; the database re-sort
            // applies only to the page built by loadInitial.
            FileR fi = files[params.startPosition + i];
            BookT book_i = findBookFor(fi);
            Book newItem = new Book(book_i, fi, null, showRate && !fi.isDir());
            bookList.add(newItem);
        }

        callback.onResult(bookList);

        if (showRate){
            ReadRateResolver.resolveBooks(bookList);
        }
    }

    /**
     * Returns false and posts a login request when the account is unknown or must log in again,
     * and posts an error event when the cloud call fails. One call asks for every entry, from
     * offset 0 up to Integer.MAX_VALUE, so the whole folder is held in memory.
     */
    private boolean listFiles()
    {

        ArrayList<FileR> fileList = new ArrayList<FileR>();

        BaseCloudAccount cloudAccount = CloudAccountsStorage.getInstance().findAccountByStoreName(account);
        if(cloudAccount == null) {
            if (model != null) {
                model.needLogin.postValue(true);
            }
            return false;
        }

        if(cloudAccount.needRelogin){
            if (model != null) {
                model.needLogin.postValue(true);
            }
            return false;
        }

        ArrayList<CloudBook> lst = new ArrayList<>();
        Cloud.Result result = Cloud.getInstance(cloudAccount.getCloudID()).listBooks(cloudAccount, fsDir, lst, 0, Integer.MAX_VALUE);
        if (Cloud.Result.FAIL == result) {
            if (model != null && cloudAccount.needRelogin) {
                model.needLogin.postValue(true);
            }
            if (model != null) {
                model.showError.postValue(new Event<>(result));
            }
            return false;
        }
        try {
            Log.e("gdrive", "List found %d files/books", lst.size());
            for (CloudBook cloudBook : lst) {
                if (hideSubDirs && cloudBook.isFolder){
                    continue;
                }
                String title = cloudBook.title;
                // Entries without a title are skipped, since the title serves as both the name and
                // the file name of the FileR.
                if (null == title) {
                    continue;
                }
                String hash = cloudBook.hash;
                if (null != hash)
                    hash = hash.toUpperCase(Locale.ROOT);
                String szThumb = null;
                if (null != cloudBook.jsonNative) {
                    JSONObject jsn = cloudBook.jsonNative;
                    // optString yields an empty string rather than null when the link is missing.
                    szThumb = jsn.optString("thumbnailLink");
                }
                FileR fi = new FileR(title, cloudBook.id, fsDir, title, cloudBook.size, cloudAccount.getDbStoreID(), hash, szThumb);
                if (cloudBook.isFolder) {
                    // mark as directory
                    fi.flags |= 1;
                }else {
                    String ext = Utils.getFileExtension(title);
                    // An extension counts only when it starts with a dot, which is then stripped;
                    // any other result is treated as having no extension.
                    if (ext.length() > 0 && ext.charAt(0) == '.') {
                        ext = ext.substring(1);
                    } else {
                        ext = "";
                    }
                    if (onlyBooks && !extensions.contains(ext))
                        continue;
                }

                fileList.add(fi);
            }
        }catch (Exception err){
        }

        // Entries added before any exception in the loop are kept, and the listing still reports
        // success.
        files = new FileR[fileList.size()];
        fileList.toArray(files);
        return true;
    }

    /**
     * Keeps only entries whose database book has a non-zero time opened; entries without a book
     * are dropped too.
     */
    private ArrayList deleteNotOpenBooks(ArrayList<Book> list){
        ArrayList<Book> retval = new ArrayList<>();
        for (Book book : list){
            if (book != null && book.db_book != null && book.db_book.getTimeOpened() != 0)
                retval.add(book);
        }
        return retval;
    }

    /**
     * Looks for the file's path among the cloud paths this store holds for each cached book, and
     * falls back to a hash lookup when no books are cached, the path is empty or no path matches.
     */
    private BookT findBookFor(FileR file) {
        if (books == null || books.length == 0){
            return findBookByHash(file);
        }
        String path = file.getPath();
        if (path == null || path.length() == 0){
            return findBookByHash(file);
        }
        for (BookT it : books) {
            String[] pathes = it.getCloudPaths(storageId);
            if (pathes != null && pathes.length != 0){
                for(String path_i : pathes) {
                    if(path_i.equals(path)) {
                        return it;
                    }
                }
            }
        }
        return findBookByHash(file);
    }

    private BookT findBookByHash(FileR file){
        // Without a hash there is nothing to look up, so the file stays unmatched.
        if (file.hash == null || file.hash.isEmpty())
            return null;
        long id = JniDbServer.getInstance().getBookIdForHash(10, file.hash);
        return BookT.getBook(id);
    }

    @Override
    public DataSource getDataSource() {
        return this;
    }
}
