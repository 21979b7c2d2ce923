/*
 * Lists one folder of a cloud account as a paged list of Book rows, each file matched to a book in
 * the local database where possible. The constructor resolves the account, normalises the folder
 * path and chooses between sorting the whole file listing and sorting database books within each
 * loaded page. loadInitial calls listFiles, which fetches the listing through Cloud, drops
 * filtered and duplicate entries into files and sorts them, then loads the database books under
 * the folder into books. Each loaded position is matched by findBookFor and its id stored in
 * bookIDs at the same index. loadRange reads files and bookIDs as loadInitial left them, so it
 * only works after a successful loadInitial.
 */
package com.cyvevo.bookshelf.data.library;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.cyvevo.cloud.DropboxCloud;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the paging source and, through getDataSource, its own BooksDataSource.
 */
public class CloudDataSource extends PositionalDataSource implements BooksDataSource {

    private final BaseViewModel model;

    private boolean isReSync = false;
    public final String cloudId;
    public final String account;
    public final int storageId;
    public final String fsDir;
    private String errMsg;
    /**
     * File ordering used by sortFiles; it only takes effect while isFileSorting is true.
     */
    public final FileSort sortType;
    /**
     * Database ordering applied by sortBooks to each loaded page; EMPTY turns it off.
     */
    public final SortType sort;
    public final boolean sortAsc;
    public final boolean onlyBooks;
    public final boolean showRate;
    public final boolean recursive;
    /**
     * True sorts the whole listing once in sortFiles; false leaves listing order and sorts each
     * page with sortBooks instead.
     */
    private boolean isFileSorting = true;

    /**
     * Database books under fsDir, set in loadInitial; it is not cleared when a later load finds
     * none, so it can keep an earlier result or stay null.
     */
    private BookT books[];
    /**
     * Filtered listing whose indexes are the paging positions.
     */
    private FileR files[];
    /**
     * Parallel to files; a slot stays 0 until its position is loaded and matched to a book.
     */
    private long bookIDs[];
    /**
     * Checked against the lower-cased file extension, without its dot, when onlyBooks is set.
     */
    private List extensions;

    private void postRefreshStart() {
    }
    private void postRefreshStop() {
        if (model!=null)
            model.onRefreshStop(this);
    }

    /**
     * account may be either a store name or a cloud id. If neither matches, storageId stays -1 and
     * cloudId stays empty.
     */
    public CloudDataSource(BaseViewModel model, List extentions, String account, String dir, String sortOrder, Boolean asc, Boolean onlyBooks, Boolean showRate, boolean recursive) {
        this.model = model;
        this.extensions = extentions == null? new ArrayList<>(Arrays.asList(GlobalUtils.getSupportedExtentions())) : extentions;
        int storageId = -1;
        String cloudId = "";
        for (BaseCloudAccount acc : CloudAccountsStorage.getInstance().getAllAccounts()) {
            if (acc.getDbStoreName() .equals(account)){
                storageId = acc.getDbStoreID();
                cloudId = acc.getCloudID();
                break;
            }
        }
        // The second pass accepts a cloud id and swaps account for that account's store name,
        // which listFiles later looks up by store name.
        if (storageId<0) {
            for (BaseCloudAccount acc : CloudAccountsStorage.getInstance().getAllAccounts()) {
                if (acc.getCloudID().equals(account)){
                    storageId = acc.getDbStoreID();
                    cloudId = acc.getCloudID();
                    account = acc.getDbStoreName();
                    break;
                }
            }
        }
        this.storageId = storageId;
        this.cloudId = cloudId;
        this.account = account;

        // Guarantees a trailing slash: null gives "/", "Books" gives "Books/". fsDir is used as
        // the dir of each listed file and as the database folder key.
        if (dir == null) {
            dir = "/";
        } else {
            if (!dir.endsWith("/"))
                dir += '/';
        }
        this.fsDir = dir;

        FileSort fileSort = FileSort.FILE_SORT_NAME;
        SortType sortType = SortType.EMPTY;
        // PelriRa and Dropbox default to database order by time added. Every other cloud
        // defaults to file order by name.
        if (PelriRaCloud.getCloudID().equals(cloudId) || DropboxCloud.getCloudID().equals(cloudId)) {
            sortType = SortType.TIME_ADDED;
            isFileSorting = false;
        }
        try {
            // sortOrder is tried as a FileSort and then as a SortType; a valueOf that doesn't
            // match throws and is ignored. "FILE_SORT_SIZE" sets file sorting by size. A SortType
            // name such as "AUTHOR" fails the first parse, if it is no FileSort name, and switches
            // to database sorting. A name valid in both enums ends as a SortType.
            if (sortOrder != null && !sortOrder.isEmpty()) {
                fileSort = FileSort.valueOf(sortOrder);
                isFileSorting = true;
                sortType = SortType.EMPTY;
            }
        } catch (Exception e) { }

        try {
            if (sortOrder != null && !sortOrder.isEmpty()) {
                sortType = SortType.valueOf(sortOrder);
                isFileSorting = false;
            }
        } catch (Exception e) { }

        this.sortType = fileSort;
        this.sort = sortType;
        // A null asc or onlyBooks means true; a null showRate means false.
        this.sortAsc = asc == null || asc;
        this.onlyBooks = onlyBooks == null || onlyBooks;
        this.showRate = Boolean.TRUE.equals(showRate);
        this.recursive = recursive;
    }

    @Nullable
    @Override
    public BaseViewModel getModel() {
        return model;
    }

    @Nullable
    @Override
    public String getErrorMsg() {
        return errMsg;
    }

    @Override
    public DataSource getDataSource() {
        return this;
    }

    @Override
    public final int getPositionForBookId(long bookId) {
        // Returns the first matching position. Ids of 0 or below never match, because 0 marks
        // unmatched slots.
        if (bookIDs != null && bookId>0){
            for (int i=0; i<bookIDs.length; i++) {
                if (bookId == bookIDs[i])
                    return i;
            }
        }
        return -1;
    }

    @Override
    public void loadInitial(LoadInitialParams params, LoadInitialCallback callback) {
        if (Log.I) Log.i(cloudId, "load %s files (initial): %d+%d; page: %d; ask placeholders: %s; dir: %s",
                cloudId, params.requestedStartPosition, params.requestedLoadSize, params.pageSize, params.placeholdersEnabled, fsDir);

        postRefreshStart();
        try {
            // On failure the callback still gets an empty list with position and total 0, and
            // errMsg keeps the reason.
            if(!listFiles()) {
                Log.e(cloudId, "Cannot list files in: %s", fsDir);
                errMsg = "Cannot list files in: " + fsDir;
                callback.onResult(Collections.emptyList(), 0, 0);
            } else {
                // Reset on every initial load so ids from an older listing can't point at the
                // wrong rows.
                bookIDs = new long[files.length];
                long bids[] = JniDbServer.getInstance().getDirBookIds(recursive? fsDir+'*' : fsDir, storageId);

                if (bids != null && bids.length>0) {
                    if( Log.I ) Log.i(cloudId, "load %s files (initial): total %d books", cloudId, bids.length);
                    books = BookT.getBooks(bids);
                }
                // The PositionalDataSource helpers clamp the requested start and size so that
                // position + loadSize never exceeds files.length.
                final int position = computeInitialLoadPosition(params, files.length);
                final int loadSize = computeInitialLoadSize(params, position, files.length);

                // This local list shadows the books field, which findBookFor still reads.
                ArrayList<Book> books = new ArrayList<>(loadSize);
                for( int i = 0; i < loadSize; i++ ){
                    FileR f = files[position + i];
                    BookT bs = findBookFor(f);
                    if (bs != null)
                        bookIDs[position + i] = bs.getId();
                    books.add(new Book(bs, f, null, showRate && !f.isDir()));
                }

                // Only the loaded window is sorted, so database order holds within a page, not
                // across pages.
                if (sort != SortType.EMPTY && !isFileSorting) {
                    sortBooks(books);
                    // After sorting by time opened, books never opened go to the end whatever the
                    // direction.
                    if (sort == SortType.TIME_OPENED) {
                        books = moveNotOpenBooks(books);
                    }
                }

                // Passing files.length as the total lets the pager size the whole list from one
                // page.
                callback.onResult(books, position, files.length);
                if (model!=null)
                    model.listNotEmpty.postValue(!books.isEmpty());
                // Rates are resolved after the rows are handed to the callback, on those same Book
                // objects.
                if (showRate)
                    ReadRateResolver.resolveBooks(books);
            }
        } finally {
            // Runs even when listing or matching throws, so the model always hears that the
            // refresh ended.
            postRefreshStop();
        }
    }

    private void sortBooks(ArrayList<Book> books) {
        // Rows with no database book sort after matched ones and ".." sorts first, whatever the
        // direction. Only the field comparison is flipped when sortAsc is false.
        Collections.sort(books, (o1, o2) -> {
            int cmp = 0;
            if (o1.db_book == null && o2.db_book == null)
                return 0;
            if (o1.db_book == null)
                return 1;
            if (o2.db_book == null)
                return -1;
            if (o1.equals(o2))
                return 0;

            String title1 = o1.db_book.getTitle();
            String title2 = o2.db_book.getTitle();
            if ("..".equals(title1))
                return -1;
            if ("..".equals(title2))
                return 1;

            final int dir = sortAsc ? 1 : -1;
            if (sort == SortType.AUTHOR) {
                // Both authors are upper-cased before an already case-insensitive comparison.
                title1 = o1.db_book.getAuthor().toUpperCase();
                title2 = o2.db_book.getAuthor().toUpperCase();
                cmp = title1.compareToIgnoreCase(title2);
            }
            else if (sort == SortType.SERIES) {
                title1 = o1.getSeries().toString().toUpperCase();
                title2 = o2.getSeries().toString().toUpperCase();
                // Rows with an empty series go after those that have one, in either direction.
                if (title1.isEmpty() && title2.isEmpty())
                    return 0;
                if (title1.isEmpty())
                    return 1;
                if (title2.isEmpty())
                    return -1;
                cmp = title1.compareToIgnoreCase(title2);
            }
            else if (sort == SortType.TIME_ADDED) {
                // With sortAsc false, times 100 and 200 compare to -1, which becomes 1, so the
                // newer book comes first.
                return dir * Long.valueOf(o1.db_book.getTimeAdded()).compareTo(o2.db_book.getTimeAdded());
            }
            else if (sort == SortType.TIME_OPENED) {
                return dir * Long.valueOf(o1.db_book.getTimeOpened()).compareTo(o2.db_book.getTimeOpened());
            }
            else
                cmp = title1.compareToIgnoreCase(title2);
            return dir * cmp;
        });
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback callback) {
        // Indexes files and bookIDs directly, relying on the pager to keep start + size within the
        // total given by loadInitial.
        ArrayList<Book> books;
        if( Log.I ) Log.i(cloudId, "load %s files: %d+%d", cloudId, params.startPosition, params.loadSize);
        books = new ArrayList<>(params.loadSize);
        for( int i = 0; i < params.loadSize; i++ ) {
            FileR f = files[params.startPosition + i];
            BookT bs = findBookFor(f);
            if (bs != null)
                bookIDs[params.startPosition + i] = bs.getId();
            books.add(new Book(bs, f, null, showRate && !f.isDir()));
        }

        if (sort != SortType.EMPTY && !isFileSorting) {
            sortBooks(books);
            if (sort == SortType.TIME_OPENED) {
                books = moveNotOpenBooks(books);
            }
        }

        callback.onResult(books);
        if (showRate)
            ReadRateResolver.resolveBooks(books);
    }

    private boolean listFiles() {
        final ArrayList<FileR> tmp = new ArrayList<>();
        // The account is looked up again on each listing, so a removed account asks for login
        // instead of using stale data.
        BaseCloudAccount acc = CloudAccountsStorage.getInstance().findAccountByStoreName(account);
        if (acc == null) {
            Log.e(cloudId, "Account `%s` not found", account);
            if (model!=null) model.needLogin.postValue(Boolean.TRUE);
            return false;
        }
        if (acc.needRelogin) {
            if (model!=null) model.needLogin.postValue(Boolean.TRUE);
            return false;
        }
        ArrayList<CloudBook> list = new ArrayList<>();
        Cloud.Result err = Cloud.getInstance(acc.getCloudID())
                        .listBooks(acc, fsDir, list, 0, recursive? -1 : Integer.MAX_VALUE);
        // Only FAIL stops the listing; any other result goes on with what is in list.
        if (Cloud.Result.FAIL == err) {
            if (acc.needRelogin && model!=null)
                model.needLogin.postValue(Boolean.TRUE);
            if (model!=null)
                model.showError.postValue(new Event<>(err));

            return false;
        }

        Log.d(cloudId, "List %s, found %d files/books", cloudId, list.size());
        for(CloudBook book : list){
            try {
                // A recursive listing yields books only; folders are left out.
                if(recursive && book.isFolder)
                    continue;
                String title = book.title;
                String name = book.fileName;
                String url = name;
                // For .doc entries the url replaces the file name when one is present.
                if (name.toLowerCase().endsWith(".doc") && book.url != null)
                    url = book.url;
                // Without a title, the title comes from the "title" field of the native JSON, else
                // from the url.
                if (title == null) {
                    if (book.jsonNative != null && !TextUtils.isEmpty(book.jsonNative.optString("title")))
                        title = book.jsonNative.optString("title");
                    else
                        title = url;
                }
                if (title == null)
                    continue;

                String author = null;
                String rmid = book.id;
                String cover = null;
                // authors is read as one string from the native metadata object.
                if (book.jsonNative != null && book.jsonNative.optJSONObject("metadata") != null)
                    author = book.jsonNative.optJSONObject("metadata").optString("authors");
                // The PelriRa id is upper-cased with Locale.ROOT so the database lookup doesn't
                // depend on the device locale. The cover is the path of the first metadata cover.
                if (rmid != null && PelriRaCloud.getCloudID().equals(cloudId)) {
                    rmid = rmid.toUpperCase(Locale.ROOT);
                    if (book.jsonNative != null) {
                        JSONObject jo = book.jsonNative.optJSONObject("metadata");
                        if (jo != null) {
                            JSONArray covers = jo.optJSONArray("cover");
                            if (covers != null && covers.length()>0) {
                                cover = covers.getJSONObject(0).optString("path");
                            }
                        }
                    }
                }
                String hash = book.hash;
                // Upper-cased with Locale.ROOT so duplicate checks and lookups by hash don't
                // depend on letter case.
                if(hash!=null)
                    hash = hash.toUpperCase(Locale.ROOT);
                String rpath = book.url;
                FileR rf = null;
                // In recursive mode dir and name come from the url. For url "/a/b/x.epub" and name
                // "x.epub" this gives dir "/a/b/" and name "x.epub". If the url doesn't end with
                // the name, it is split after the last '/'. With no url, both are empty.
                if(recursive) {
                    if(rpath!=null){
                        if(rpath.endsWith(url))
                            rf = new FileR(title, author, rmid, book.url.substring(0, book.url.length() - url.length()), url, book.size, acc.getDbStoreID(), hash, cover, rpath);
                        else {
                            int end = book.url.lastIndexOf('/')+1;
                            rf = new FileR(title, author, rmid, book.url.substring(0, end), book.url.substring(end), book.size, acc.getDbStoreID(), hash, cover, rpath);
                        }
                    }else
                        rf = new FileR(title, author, rmid, "", "", book.size, acc.getDbStoreID(), hash, cover, rpath);
                }else
                    rf = new FileR(title, author, rmid, fsDir, url, book.size, acc.getDbStoreID(), hash, cover, rpath);
                // audiobook flag
                if (book.jsonNative != null && book.jsonNative.optBoolean("isAudioBook"))
                    rf.flags |= 8;
                // folder flag
                if (book.isFolder)
                    rf.flags |= 1;
                else {
                    // The text from "#(SHA2" on is cut before taking the extension. Only an
                    // extension starting with a dot is kept, without the dot: a helper result of
                    // ".EPUB" gives "epub", and anything else gives "".
                    String filePath = book.url!=null? book.url : url;
                    // drop the hash suffix before taking the extension
                    int ind = filePath.indexOf("#(SHA2");
                    if (ind>0)
                        filePath = filePath.substring(0, ind);
                    String ext = Utils.getFileExtension(filePath).toLowerCase();
                    if (ext.length() > 0 && ext.charAt(0) == '.')
                        ext = ext.substring(1);
                    else
                        ext = "";
                    // Folders are never filtered. Audiobooks pass even with an unlisted extension.
                    if (onlyBooks && !extensions.contains(ext) && !rf.isAudiobook())
                        continue;
                }
                // Keeps the first entry with a given hash and drops later ones. Entries without a
                // hash are never deduplicated. The scan is linear per entry.
                if (rf.hash!=null) {
                    boolean hasHash = false;
                    int sz = tmp.size();
                    for (int i=0; i<sz; i++) {
                        FileR f = tmp.get(i);
                        if (f.hash!=null && f.hash.equals(rf.hash)) {
                            hasHash = true;
                            break;
                        }
                    }
                    if (hasHash)
                        continue;
                }
                tmp.add(rf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // files is replaced before sorting so sortFiles sees the new listing.
        files = tmp.toArray(new FileR[tmp.size()]);
        sortFiles();
        return true;
    }

    private void sortFiles() {
        if (isFileSorting) {
            // Folders come before files and ".." before everything, in either direction. Folders
            // always compare by title; files compare by size, extension or title, flipped when
            // sortAsc is false.
            Arrays.sort(files, (_o1, _o2) -> {
                if (_o1 == _o2)
                    return 0;
                if (_o1.isDir() != _o2.isDir())
                    return -Boolean.compare(_o1.isDir(), _o2.isDir());

                String title1 = _o1.title;
                String title2 = _o2.title;
                if ("..".equals(title1))
                    return -1;
                if ("..".equals(title2))
                    return 1;
                final int dir = sortAsc ? 1 : -1;
                FileSort type = _o1.isDir() ? FileSort.FILE_SORT_NAME : sortType;

                return dir * (type==FileSort.FILE_SORT_SIZE? Long.compare(_o1.length, _o2.length)
                        : type == FileSort.FILE_SORT_EXT ? Utils.getFileExtension(_o1.name).toUpperCase().compareToIgnoreCase(Utils.getFileExtension(_o2.name).toUpperCase())
                        : title1.compareToIgnoreCase(title2));
            });
        }
    }

    /**
     * Stable split: opened books first, then unopened ones, each group in its incoming order. Null
     * entries are dropped.
     */
    private ArrayList moveNotOpenBooks(ArrayList books) {
        ArrayList newBooks = new ArrayList<>();
        for (Object ob : books) {
            if (ob != null) {
                Book book = (Book) ob;
                if (book.db_book != null && book.db_book.getTimeOpened() != 0)
                    newBooks.add(book);
            }
        }
        for (Object ob : books) {
            if (ob != null) {
                Book book = (Book) ob;
                if (book.db_book == null || book.db_book.getTimeOpened() == 0)
                    newBooks.add(book);
            }
        }
        return newBooks;
    }

    /**
     * Matches the file's path against every cloud path the database books hold for this storage.
     * Without database books, a path or a match, it tries findBookByHash.
     */
    private BookT findBookFor(FileR rf) {
        if ("longtest.fb2".equals(rf.name))
            Log.d(cloudId, "file longtest.fb2");

        if (books == null || books.length == 0)
            return findBookByHash(rf);
        String path = rf.getPath();
        if (path == null || path.length() == 0)
            return findBookByHash(rf);
        for (BookT bt : books) {
            String[] paths = bt.getCloudPaths(storageId);
            if (paths == null || paths.length == 0)
                continue;
            for (String p : paths) {
                if (p.equals(path))
                    return bt;
            }
        }
        return findBookByHash(rf);
    }

    /**
     * Only PelriRa, by id, and Dropbox, by hash, have a fallback lookup. Every other cloud gets
     * null here.
     */
    private BookT findBookByHash(FileR rf) {
        if (PelriRaCloud.getCloudID().equals(cloudId)) {
            // A null or empty key skips the database call and the method returns null.
            if (rf.rmid != null && !rf.rmid.isEmpty()) {
                return BookT.getBook(JniDbServer.getInstance().getBookIdForHash(0, rf.rmid));
            }
        }
        else if (DropboxCloud.getCloudID().equals(cloudId)) {
            if (rf.hash != null && !rf.hash.isEmpty()){
                return BookT.getBook(JniDbServer.getInstance().getBookIdForHash(13, rf.hash));
            }
        }
        return null;
    }

}
