package com.cyvevo.cloud;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.BookAction;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.UploadedFile;

import com.pelrira.core.data.accounts.cloud.data.CloudType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the cloud clients: each cloud type has one client, found by its cloud id, that
 * downloads, uploads and deletes the books of that cloud's accounts and renews their tokens.
 */
public abstract class Cloud {

    /** The cloud id of the accounts this client serves (a CloudType id). */
    public abstract String cloudId();

    /** The options the native sync of this cloud needs for an account, or null when it has none. */
    protected abstract Map getCloudOpts(BaseCloudAccount cloudAccount);

    /** Downloads the book of the action; the local file path, or null on failure. */
    public abstract String downloadBook(BookAction action, GlobalUtils.IBookDownloadClient client);

    /** Uploads the book of the action; the uploaded file, or null on failure. */
    public abstract UploadedFile uploadBook(BookAction action, GlobalUtils.IBookDownloadClient client);

    /** Deletes the book of the action in the cloud; clouds without deletion refuse. */
    public boolean deleteBook(BookAction action) {
        return false;
    }

    /** Books and reading positions can be synchronised through this cloud. */
    public boolean isSynchronizationSupported() {
        return false;
    }

    /** New books can be uploaded to this cloud automatically. */
    public boolean isUploadSupported() {
        return false;
    }

    /** Renews the account's access token; clouds without renewable tokens refuse. */
    protected boolean renewAccessToken(BaseCloudAccount cloudAccount) {
        return false;
    }

    /** The client class of each cloud id. */
    private static final Map<String, String> CLIENTS = new HashMap<>();
    static {
        CLIENTS.put(CloudType.PelriRa.getId(), "com.cyvevo.cloud.PelriRaCloud");
        CLIENTS.put(CloudType.Store.getId(), "com.cyvevo.cloud.StoreCloud");
        CLIENTS.put(CloudType.Dropbox.getId(), "com.cyvevo.cloud.DropboxCloud");
        CLIENTS.put(CloudType.GoogleDrive.getId(), "com.cyvevo.cloud.GoogleDriveCloud");
        CLIENTS.put(CloudType.GoogleBooks.getId(), "com.cyvevo.cloud.GoogleBooksCloud");
    }

    /** The client of a cloud id, or null for an unknown id or a client the app lacks. */
    public static Cloud getInstance(String cloudId) {
        String name = CLIENTS.get(cloudId);
        if (name == null) return null;
        try {
            return (Cloud) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The stored accounts that books and positions are synchronised through. */
    public static List<BaseCloudAccount> getSyncAccounts() {
        List<BaseCloudAccount> list = new ArrayList<>();
        for (BaseCloudAccount account : CloudAccountsStorage.getInstance().getAllAccounts()) {
            if (account.getSynchronization()) list.add(account);
        }
        return list;
    }
}
