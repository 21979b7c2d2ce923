package com.cyvevo.cloud;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.books.sync.SyncUpdatedData;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudBook;
import com.pelrira.core.data.accounts.cloud.data.UploadedFile;

import com.pelrira.core.data.accounts.cloud.data.CloudType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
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

    /** The account's options for the native sync as name/value pairs, or null when it has none. */
    String[] scanOpts(BaseCloudAccount account) {
        Map<?, ?> opts = account != null ? getCloudOpts(account) : null;
        if (opts == null) return null;
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<?, ?> e : opts.entrySet()) {
            pairs.add(String.valueOf(e.getKey()));
            pairs.add(String.valueOf(e.getValue()));
        }
        return pairs.toArray(new String[0]);
    }

    /** The native sync's options of the stored account that an older account stands for. */
    String[] scanOpts(CloudAccount account) {
        return scanOpts(CloudAccountsStorage.getInstance().findAccountByStoreName(account.getDbStoreName()));
    }

    /**
     * Synchronises the account's books through the native sync of this cloud (forced: a full
     * sync, not an incremental one). The books it updated, or null when the cloud has no options
     * for the account or the sync failed.
     */
    public SyncUpdatedData booksSync(BaseCloudAccount account, boolean forced) {
        String[] opts = scanOpts(account);
        if (opts == null) return null;
        if (forced) {
            opts = Arrays.copyOf(opts, opts.length + 2);
            opts[opts.length - 2] = "non_incremental";
            opts[opts.length - 1] = "true";
        }
        long[] books = JniDbServer.booksSync(cloudId(), opts);
        return books != null ? new SyncUpdatedData(books, null) : null;
    }

    /**
     * Backs the book database up, in the app's export format, into the user's sync backup folder
     * (the "sync_dir" of the Dropbox sync); false when the export fails.
     */
    public static boolean booksDbBackup() {
        File dir = new File(GlobalUtils.getSyncBackupDir(GlobalUtils.getCurrentUser()));
        dir.mkdirs();
        return JniDbServer.exportBooks(GlobalUtils.getDatabaseFile(), new File(dir, "books.pb_backup").getPath());
    }

    /** Downloads the book of the action; the local file path, or null on failure. */
    public abstract String downloadBook(BookAction action, GlobalUtils.IBookDownloadClient client);

    /** Uploads the book of the action; the uploaded file, or null on failure. */
    public abstract UploadedFile uploadBook(BookAction action, GlobalUtils.IBookDownloadClient client);

    /** Deletes the book of the action in the cloud; clouds without deletion refuse. */
    public boolean deleteBook(BookAction action) {
        return false;
    }

    /** How a cloud call ended; a failure may carry the server's text or the kind of error. */
    public enum Result {
        OK, FAIL;

        /** The kinds of failure the library tells the user about. */
        public enum ErrorType { NO_INTERNET, GOOGLE_QUOTA, AUTH, AUTH_DIGEST }

        private String info;
        private ErrorType errorType;

        public String getInfo() {
            return info;
        }

        public ErrorType getErrorType() {
            return errorType;
        }
    }

    /**
     * Lists the books and folders of the account's folder into the list, from the offset, at most
     * count entries (-1: the whole tree); clouds without a listing refuse.
     */
    public Result listBooks(BaseCloudAccount account, String folder, List<CloudBook> list, int offset, int count) {
        return Result.FAIL;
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

    /** The cover this cloud keeps for the book (the address its cover names), or null. */
    public byte[] downloadThumb(CloudAccount account, BookT book) {
        BookT.Cover cover = book.getCloudCover(account.getCloudID());
        if (cover == null || cover.path == null) return null;
        try (InputStream in = new URL(cover.path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.size() > 0 ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The client class of each cloud id. */
    private static final Map<String, String> CLIENTS = new HashMap<>();
    static {
        CLIENTS.put(CloudType.PelriRa.getId(), "com.cyvevo.cloud.PelriRaCloud");
        CLIENTS.put(CloudType.Store.getId(), "com.cyvevo.cloud.StoreCloud");
        // The GraphQL store's accounts (the customer's and the guest's) are store accounts too.
        CLIENTS.put(CloudType.GraphQLStore.getId(), "com.cyvevo.cloud.StoreCloud");
        CLIENTS.put(CloudType.GraphQLStoreQuest.getId(), "com.cyvevo.cloud.StoreCloud");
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
