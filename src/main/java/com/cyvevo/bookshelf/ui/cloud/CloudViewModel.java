package com.cyvevo.bookshelf.ui.cloud;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData;
import com.cyvevo.bookshelf.lifecycle.StringGLiveData;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.GoogleDriveCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A cloud's folder list: the account (its store name, or the bare cloud id for the first account
 * of that cloud) and the folder shown, both kept with the list's settings. Folders open in the
 * list; Back goes up to the parent folder.
 */
public abstract class CloudViewModel extends BooksViewModel {
    public final StringGLiveData account;
    public final LinkGLiveData fsDir;
    public final List<String> supportedExtensions = new ArrayList<>(Arrays.asList(GlobalUtils.getSupportedExtentions()));
    /** The stored accounts' updates: a sign-in or sign-out of this list's account reloads it. */
    private final LiveData<?> accounts = FlowLiveDataConversions.asLiveData(CloudAccountsStorage.getInstance().getUpdatesFlow());
    private final Observer<Object> onAccountsUpdate;

    public CloudViewModel() {
        super();
        account = new StringGLiveData(dsFactory, ".account", getCloudID());
        fsDir = new LinkGLiveData(dsFactory, ".dir", null);
        account.observeForever(this::onAccountChanged);
        fsDir.observeForever(d -> invalidate());
        accounts.observeForever(onAccountsUpdate = u -> {
            if (Boolean.TRUE.equals(needLogin.getValue()) != (getCloudAccount() == null)) onAccountChanged(account.getValue());
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        accounts.removeObserver(onAccountsUpdate);
    }

    /** The cloud this list shows. */
    protected abstract String getCloudID();

    /** A new account starts at its root folder; the login hint shows while none is signed in. */
    protected void onAccountChanged(String key) {
        needLogin.setValue(getCloudAccount() == null);
        if (fsDir.getValue() != null)
            fsDir.setValue(null);
        else
            invalidate();
    }

    /** The account named by the list's account value, or null when none is stored. */
    public BaseCloudAccount getCloudAccount() {
        String sa = account.getValue();
        if (TextUtils.isEmpty(sa)) return null;
        for (BaseCloudAccount a : new ArrayList<>(CloudAccountsStorage.getInstance().getAllAccounts()))
            if (sa.equals(a.getDbStoreName()) || (sa.equals(getCloudID()) && sa.equals(a.getCloudID())))
                return a;
        return null;
    }

    /** A folder opens in the list; a file opens as a book from the account. */
    @Override
    protected void doShowContent(View view, Book book, int level) {
        if (book.isDir()) {
            if (book.fs_file != null) fsDir.setValue(new LinkT(book.fs_file.getPath(), book.fs_file.getTitle()));
        } else {
            LibraryContext.openBook(book, level, getCloudAccount());
        }
    }

    /** Back leaves the selection first, then goes up one folder until the root. */
    @Override
    public boolean handleOnBackPressed(Fragment f) {
        if (super.handleOnBackPressed(f)) return true;
        LinkT dir = fsDir.getValue();
        if (dir == null || TextUtils.isEmpty(dir.url) || "/".equals(dir.url)) return false;
        String url = dir.url.endsWith("/") ? dir.url.substring(0, dir.url.length() - 1) : dir.url;
        int slash = url.lastIndexOf('/');
        fsDir.setValue(slash <= 0 ? null : new LinkT(url.substring(0, slash), url.substring(url.lastIndexOf('/', slash - 1) + 1, slash)));
        return true;
    }

    @Override
    protected Fragment newSettingsFragment() {
        String id = getCloudID();
        if (DropboxCloud.getCloudID().equals(id)) return new DropboxSettingsFragment();
        if (GoogleDriveCloud.getCloudID().equals(id)) return new GDriveSettingsFragment();
        if (PelriRaCloud.getCloudID().equals(id)) return new PBCloudSettingsFragment();
        return null;
    }
}
