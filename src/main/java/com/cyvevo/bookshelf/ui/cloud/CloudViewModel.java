package com.cyvevo.bookshelf.ui.cloud;

import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lifecycle.BooleanGLiveData;
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData;
import com.cyvevo.bookshelf.lifecycle.StringGLiveData;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import java.util.Arrays;
import java.util.List;

/**
 * The folders of one cloud account. The account is kept as its store name (or the bare cloud id
 * until one is chosen); the folder, account and "only books" choice are kept in the shelf
 * preferences under the data source factory's prefix. Any change reloads the list.
 */
public abstract class CloudViewModel extends BooksViewModel {
    /** The book file extensions the reader opens, without the dot. */
    public final List<String> supportedExtensions = Arrays.asList(GlobalUtils.getSupportedExtentions());
    public final StringGLiveData account;
    public final LinkGLiveData fsDir;
    public final BooleanGLiveData onlyBooks;

    public CloudViewModel() {
        super();
        account = new StringGLiveData(dsFactory, ".account", getCloudID());
        fsDir = new LinkGLiveData(dsFactory, ".dir", null);
        onlyBooks = new BooleanGLiveData(dsFactory, ".only_books", true);
        account.observeForever(this::onAccountChanged);
        fsDir.observeForever(dir -> invalidate());
        onlyBooks.observeForever(only -> invalidate());
    }

    protected abstract String getCloudID();

    /** A new account starts at its root folder; the login hint shows while none is signed in. */
    protected void onAccountChanged(String key) {
        needLogin.setValue(getCloudAccount() == null);
        if (fsDir.getValue() != null)
            fsDir.setValue(null);
        else
            invalidate();
    }

    /**
     * The chosen account: the one with the kept store name, or, while only the cloud id is kept,
     * the first account of this cloud. Null when none is signed in.
     */
    public BaseCloudAccount getCloudAccount() {
        String sa = account.getValue();
        if (TextUtils.isEmpty(sa))
            return null;
        for (BaseCloudAccount cla : CloudAccountsStorage.getInstance().getAllAccounts()) {
            if (sa.equals(cla.getDbStoreName()) || sa.equals(cla.getCloudID()) && cla.getCloudID().equals(getCloudID()))
                return cla;
        }
        return null;
    }
}
