/*
 * Model of the files section. The folder being shown lives in fsDir, which is created with
 * dsFactory under the ".dir" key, and every change to it calls invalidate so the list reloads.
 * getDir resolves that folder for the data source and for the location. Opening a folder entry
 * sets fsDir. Back climbs one parent at a time until it reaches the storage root or a folder that
 * has no parent.
 */
package com.cyvevo.bookshelf.ui.filemanager;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.FilesDataSource;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.LibraryContext;

import java.io.File;
import java.util.Collections;

/**
 * The device's files: the folder shown (the device storage at first, kept with the list's
 * settings), folders opened in the list, Back going up to the storage root.
 */
public class FilesViewModel extends BooksViewModel {
    public final LinkGLiveData fsDir;

    public FilesViewModel() {
        super();
        // fsDir is built here in the constructor because it needs dsFactory from the superclass.
        fsDir = new LinkGLiveData(dsFactory, ".dir", null);
        // observeForever is not tied to a lifecycle, so the list reloads on every folder change
        // for as long as the model lives.
        fsDir.observeForever(d -> invalidate());
    }

    /** The folder shown: the kept one, else the device storage. */
    public String getDir() {
        LinkT dir = fsDir.getValue();
        // Both a null link and a link with an empty url fall back to the external storage path.
        return dir != null && !TextUtils.isEmpty(dir.url) ? dir.url : Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    protected void doShowContent(View view, Book book, int level) {
        if (book.isDir()) {
            // A folder entry without fs_file is ignored. Any file goes to the superclass to be
            // opened.
            if (book.fs_file != null) fsDir.setValue(new LinkT(book.fs_file.getPath(), book.fs_file.getTitle()));
        } else {
            super.doShowContent(view, book, level);
        }
    }

    @Override
    public boolean handleOnBackPressed(Fragment f) {
        // The superclass gets the first say on Back. Only when it declines does Back move up a
        // folder.
        if (super.handleOnBackPressed(f)) return true;
        File dir = new File(getDir());
        // Back returns false, so the caller leaves the screen, at the storage root or at a folder
        // with no parent, such as "/". For example, "/x/y" leads to fsDir being set to "/x" with
        // the title "x". That set then triggers a reload through the observer.
        if (dir.getPath().equals(Environment.getExternalStorageDirectory().getPath()) || dir.getParentFile() == null) return false;
        File parent = dir.getParentFile();
        fsDir.setValue(new LinkT(parent.getPath(), parent.getName()));
        return true;
    }

    @Override
    protected boolean canDeleteBook(@NonNull Book book) {
        // Only entries backed by a file on disk can be deleted.
        return book.fs_file != null;
    }

    @Override
    protected void doDeleteBook(@NonNull View view, @NonNull Book book) {
        // Deletion needs an Activity. With any other context the call does nothing.
        if (view.getContext() instanceof Activity)
            LibraryContext.deleteBooks(Collections.singleton(book), (Activity) view.getContext(), this);
    }

    @Override
    protected Fragment newSettingsFragment() {
        return new FilesSettingsFragment();
    }

    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new FilesDataSourceFactory();
    }

    protected class FilesDataSourceFactory extends DataSourceFactory {
        @Override
        public FilesViewModel getModel() {
            return FilesViewModel.this;
        }

        @Override
        public BooksDataSource create() {
            // getDir is read each time a source is created, so the reload that follows a change to
            // fsDir lists the new folder. onlyBooks comes from the settings.
            return new FilesDataSource(FilesViewModel.this, null, getDir(), sortType.getValue(), sortAsc.getValue(),
                    onlyBooks.getValue(), rateInfo.getValue(), false, false);
        }

        @Override
        public String getPrefsKeyPrefix() {
            return "ui.files";
        }

        @Override
        public DataLocation getLocation() {
            // The location always carries the resolved path, even while fsDir is null.
            return new DataLocation(DataLocation.SourceType.files, getDir(), null, null);
        }
    }
}
