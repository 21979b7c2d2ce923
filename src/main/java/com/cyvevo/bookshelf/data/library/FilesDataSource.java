/*
 * Lists the files of a device folder as a positional paged list of books. On the first load,
 * books() walks the folder with list(), drops hidden entries and non-book files as configured,
 * orders the rest with compare(), wraps each File in a LocalFile inside a Book and caches the
 * result. loadInitial and loadRange then slice that one cached list, so files changed on disk
 * afterwards are not seen by this instance. loadInitial also tells the view model when a refresh
 * starts and stops and whether the list is empty.
 */
package com.cyvevo.bookshelf.data.library;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.FileI;
import com.cyvevo.bookshelf.ui.BaseViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The files of a folder on the device: folders first, then the files in the sort asked for (name,
 * size or extension), only the book files when asked; with recursive, the book files of the whole
 * tree (no folders).
 */
public class FilesDataSource extends PositionalDataSource<Book> implements BooksDataSource {

    private final BaseViewModel model;
    private final List<String> extensions;
    private final String dir;
    private final FileSort sort;
    private final boolean asc;
    private final boolean onlyBooks;
    private final boolean showRate;
    private final boolean showHidden;
    private final boolean recursive;
    private List<Book> books;

    public FilesDataSource(BaseViewModel model, List<String> extensions, String dir, String sort, Boolean asc,
                           Boolean onlyBooks, Boolean showRate, boolean showHidden, boolean recursive) {
        this.model = model;
        // With a null list, the supported extensions from GlobalUtils are used; entries are
        // matched case-insensitively in isBookFile.
        this.extensions = extensions != null ? extensions : Arrays.asList(GlobalUtils.getSupportedExtentions());
        this.dir = dir;
        // A null or empty sort keeps the name order. A name that is not a constant makes valueOf
        // throw IllegalArgumentException, which is swallowed, so it also falls back to name:
        // "FILE_SORT_SIZE" sorts by size, while "size" sorts by name.
        FileSort s = FileSort.FILE_SORT_NAME;
        try {
            if (sort != null && !sort.isEmpty()) s = FileSort.valueOf(sort);
        } catch (IllegalArgumentException ignored) {
        }
        this.sort = s;
        // A null asc or onlyBooks counts as true; a null showRate counts as false.
        this.asc = asc == null || asc;
        this.onlyBooks = onlyBooks == null || onlyBooks;
        this.showRate = Boolean.TRUE.equals(showRate);
        this.showHidden = showHidden;
        this.recursive = recursive;
    }

    @Override
    public BaseViewModel getModel() {
        return model;
    }

    @Override
    public String getErrorMsg() {
        return null;
    }

    @Override
    public int getPositionForBookId(long bookId) {
        return -1;
    }

    @Override
    public DataSource getDataSource() {
        return this;
    }

    /**
     * Returns the text after the last dot, lowercased with the ROOT locale so the device language
     * cannot change matches. "Book.EPUB" gives "epub", "a.tar.gz" gives "gz", ".nomedia" gives
     * "nomedia", and a name with no dot gives "".
     */
    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private boolean isBookFile(File f) {
        String ext = extensionOf(f.getName());
        for (String e : extensions)
            if (e.equalsIgnoreCase(ext)) return true;
        return false;
    }

    /**
     * listFiles returns null for an unreadable path or a non-folder; nothing is added then. Hidden
     * entries are skipped before any recursion, so a hidden folder's whole subtree is left out.
     * When recursive, folders are descended into but not added, so the output holds only files.
     */
    private void list(File folder, List<File> out) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (!showHidden && f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                if (recursive) list(f, out);
                else out.add(f);
            } else if (!onlyBooks || isBookFile(f)) {
                out.add(f);
            }
        }
    }

    /** Folders first and by name; files by the sort, the direction applying to both. */
    private int compare(File a, File b) {
        // Folders come before files in both directions, because this returns before asc is
        // applied.
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        int c;
        // Size and extension order applies only to files. Folders, and files that tie, fall back
        // to a case-insensitive name order. For example, "a.txt" and "b.epub" both of 10 bytes tie
        // on size, then "a.txt" comes first by name.
        if (!a.isDirectory() && sort == FileSort.FILE_SORT_SIZE) c = Long.compare(a.length(), b.length());
        else if (!a.isDirectory() && sort == FileSort.FILE_SORT_EXT) c = extensionOf(a.getName()).compareTo(extensionOf(b.getName()));
        else c = 0;
        if (c == 0) c = a.getName().compareToIgnoreCase(b.getName());
        // Descending order negates the whole result, including the name tie-break.
        return asc ? c : -c;
    }

    /**
     * Synchronized so that concurrent loads build the list only once. The cache is never reset, so
     * it lives as long as this data source.
     */
    private synchronized List<Book> books() {
        if (books == null) {
            List<File> files = new ArrayList<>();
            // A null or empty dir gives an empty list instead of listing a relative path.
            if (dir != null && !dir.isEmpty()) list(new File(dir), files);
            Collections.sort(files, this::compare);
            books = new ArrayList<>(files.size());
            for (File f : files) books.add(new Book(null, new LocalFile(f), null, showRate));
        }
        return books;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Book> callback) {
        if (model != null) model.onRefreshStart(this);
        try {
            List<Book> all = books();
            if (model != null) model.listNotEmpty.postValue(!all.isEmpty());
            // The PositionalDataSource helpers clamp the requested position and size to the total.
            // The slice is copied so the callback holds no view into the cached list.
            int position = computeInitialLoadPosition(params, all.size());
            int size = computeInitialLoadSize(params, position, all.size());
            callback.onResult(new ArrayList<>(all.subList(position, position + size)), position, all.size());
        } finally {
            // In finally, so the refresh indicator stops even when listing or sorting throws.
            if (model != null) model.onRefreshStop(this);
        }
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Book> callback) {
        List<Book> all = books();
        // The end is clamped to the size, and a start at or past it gives an empty list instead of
        // a subList exception. For example, with 25 books, start 20 and size 10 give end 25 and 5
        // books.
        int end = Math.min(all.size(), params.startPosition + params.loadSize);
        callback.onResult(params.startPosition >= end ? Collections.emptyList() : new ArrayList<>(all.subList(params.startPosition, end)));
    }

    /** A file or folder of the device. */
    public static class LocalFile implements FileI {
        /**
         * Equality and hash code follow this File, so two wrappers of the same path are equal.
         */
        public final File file;

        public LocalFile(File file) {
            this.file = file;
        }

        @Override public boolean isDir() { return file.isDirectory(); }
        @Override public String getName() { return file.getName(); }
        @Override public String getTitle() { return file.getName(); }
        @Override public String getAuthors() { return null; }
        @Override public String getPath() { return file.getPath(); }
        @Override public long getSize() { return file.length(); }
        @Override public long getDbStorID() { return BookT.STOR_LOCAL_FS; }
        /**
         * Only a ".zip" name suffix, in any case, counts as an archive; the contents are not
         * looked at.
         */
        @Override public boolean isArchive() { return file.getName().toLowerCase(Locale.ROOT).endsWith(".zip"); }
        @Override public boolean isEntry() { return false; }
        @Override public boolean isRemote() { return false; }
        @Override public String getRemoteID() { return null; }
        @Override public String getDownloadUrl() { return null; }
        @Override public String getThumbnailUrl() { return null; }

        @Override
        public boolean equals(Object o) {
            return o instanceof LocalFile && ((LocalFile) o).file.equals(file);
        }

        @Override
        public int hashCode() {
            return file.hashCode();
        }
    }
}
