/*
 * Feeds the Paging library with the books on one account's Google Books bookshelf. Every load
 * request goes through listBookshelf, which finds the account by store name, checks its access
 * token, asks the cloud for a page of volumes at an offset, and turns each volume's JSON into a
 * GBookMetaT with acquisition links. Volumes that have no EPUB or PDF link are dropped. The
 * optional view model hears about each load (refresh start and stop), about login needs and about
 * failures. Each page is delivered with null neighbour keys, so the Paging library treats the
 * first page as the whole list.
 */
package com.cyvevo.bookshelf.data.library;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.lib.MetaI;
import com.cyvevo.bookshelf.lib.Text;
import com.cyvevo.bookshelf.lib.TextType;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.Cloud;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.opds.model.price.Price;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * returns paged list of paginated google books for the user
 */
public class GBooksDataSource extends PageKeyedDataSource<Integer, Book> implements BooksDataSource {
    /**
     * May be null; every use below checks it, so the source also works without a view model.
     */
    @Nullable
    private final BaseViewModel model;
    public  final String        account;
    public final boolean showRate;
    /**
     * Database store id of the matching Google Books account, or -1 when the constructor found
     * none.
     */
    public final int storageId;
    /**
     * Shelf id passed to the cloud listing; defaults to "7" when none is given.
     */
    public final String bshelf;
    private      String errMsg;

    /**
     * Scans all accounts for one whose cloud ID is the Google Books one and whose store name
     * equals account; the first match supplies storageId. A null showRate counts as false.
     */
    public GBooksDataSource(@Nullable BaseViewModel model, String account, String bshelf, Boolean showRate) {
        this.model = model;
        this.account = account;
        this.showRate = Boolean.TRUE.equals(showRate);
        int storageId = -1;
        for (BaseCloudAccount acc : CloudAccountsStorage.getInstance().getAllAccounts()) {
            if (GoogleBooksCloud.getCloudID().equals(acc.getCloudID()) && acc.getDbStoreName().equals(account)) {
                storageId = acc.getDbStoreID();
                break;
            }
        }
        this.storageId = storageId;
        this.bshelf = bshelf != null ? bshelf : "7";
    }

    /**
     * Tells the model a load began, passing this source so the model knows which one; it does
     * nothing without a model.
     */
    private void postRefreshStart() {
        BaseViewModel model = this.model;
        if (model != null) {
            model.onRefreshStart(GBooksDataSource.this);
        }
    }
    private void postRefreshStop() {
        BaseViewModel model = this.model;
        if (model != null) {
            model.onRefreshStop(GBooksDataSource.this);
        }
    }

    @Override
    @Nullable
    public BaseViewModel getModel() {
        return model;
    }
    @Override
    @Nullable
    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * Starts at offset 0 and wraps the callback so the model also learns whether the first page is
     * empty. postValue is used because the load may run off the main thread.
     */
    @Override public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, Book> callback) {
        if (Log.I) Log.i("gbooks", "load google_books (initial): requested %d; ask placeholders: %s", params.requestedLoadSize, params.placeholdersEnabled);
        listBookshelf(0, params.requestedLoadSize, true, true, new LoadCallback<Integer, Book>() {
            @Override public void onResult(@NonNull List<? extends Book> data, @Nullable Integer adjacentPageKey) {
                callback.onResult(data, null, adjacentPageKey);
                if (model != null) {
                    model.listNotEmpty.postValue(!data.isEmpty());
                }
            }
        });
    }
    /**
     * The page key is used directly as the offset into the shelf.
     */
    @Override public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Book> callback) {
        if (Log.I) Log.i("gbooks", "load google_books before: %s", params.key);
        listBookshelf(params.key, params.requestedLoadSize, false, false, callback);
    }
    @Override public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Book> callback) {
        if (Log.I) Log.i("gbooks", "load google_books after: %s", params.key);
        listBookshelf(params.key, params.requestedLoadSize, true, false, callback);
    }
    /**
     * Every exit path hands a list to the callback, an empty one on failure, so a failed load
     * still finishes the pager's request. Start and stop notices bracket the whole call through
     * the finally block.
     */
    private void listBookshelf(@Nullable Integer offset, int limit, boolean after, boolean initial, @NonNull LoadCallback<Integer, Book> callback) {
        final ArrayList<Book> list = new ArrayList<>();
        postRefreshStart();
        try {
            BaseCloudAccount account = CloudAccountsStorage.getInstance().findAccountByStoreName(this.account);
            // A missing account or a failed token check skips the listing and falls through to the
            // empty result below.
            if (account != null && (new GoogleBooksCloud()).checkAccessToken(account, 360)) {
                ArrayList<CloudBook> bookArrayList = new ArrayList<>();
                Cloud cloud = Cloud.getInstance(account.getCloudID());
                Cloud.Result result = cloud.listBooks(account, bshelf, bookArrayList, offset, limit);
                GoogleBooksCloud.getHttpCredentials(account, false);
                // On failure the page is empty; needLogin is raised only when the account is
                // flagged for relogin, and showError always carries the cloud result.
                if (result == Cloud.Result.FAIL) {
                    Log.e("gbooks", "Error calling google books API");
                    callback.onResult(list, null);
                    if (model != null && account.needRelogin) {
                        model.needLogin.postValue(true);
                    }
                    if (model != null) {
                        model.showError.postValue(new Event<>(result));
                    }
                    return;
                }
                Log.e("gbooks", "List found %d books", bookArrayList.size());
                // Entries without native JSON or without a volumeInfo object are skipped; the
                // title falls back to an empty string and is trimmed.
                for (CloudBook cb : bookArrayList) {
                    GBookMetaT meta = new GBookMetaT(cb.id, bshelf, account.getDbStoreName());
                    JSONObject jmeta = cb.jsonNative;
                    if (jmeta == null) {
                        continue;
                    }
                    JSONObject jvolume = jmeta.optJSONObject("volumeInfo");
                    if (jvolume == null) {
                        continue;
                    }
                    meta.title = jvolume.optString("title", "").trim();
                    JSONArray jauthors = jvolume.optJSONArray("authors");
                    if (jauthors != null && jauthors.length() > 0) {
                        meta.authors = new String[jauthors.length()];
                        for (int i = 0; i < jauthors.length(); i++) {
                            meta.authors[i] = jauthors.optString(i);
                        }
                    }
                    meta.language = jvolume.optString("language", null);
                    meta.description = jvolume.optString("description", null);
                    meta.published = jvolume.optString("publishedDate", null);
                    meta.publisher = jvolume.optString("publisher", null);
                    JSONObject jcover = jvolume.optJSONObject("imageLinks");
                    if (jcover != null) {
                        meta.thumbnailUrl = jcover.optString("thumbnail", null);
                    }
                    // For EPUB, a direct download link wins, and otherwise the acsTokenLink is
                    // added with type application/acsm.
                    JSONObject jvailable = jmeta.optJSONObject("accessInfo");
                    if (jvailable != null) {
                        meta.links = new ArrayList<>();
                        JSONObject jepub = jvailable.optJSONObject("epub");
                        if (jepub != null && jepub.optBoolean("isAvailable")) {
                            String link = jepub.optString("downloadLink");
                            if (!TextUtils.isEmpty(link)) {
                                meta.links.add(new LinkT(link, "EPUB", LinkType.ACQUISITION, "application/epub+zip"));
                            } else {
                                link = jepub.optString("acsTokenLink");
                                if (!TextUtils.isEmpty(link)) {
                                    meta.links.add(new LinkT(link, "EPUB", LinkType.ACQUISITION, "application/acsm"));
                                }
                            }
                        }
                        JSONObject jpdf = jvailable.optJSONObject("pdf");
                        if (jpdf != null && jpdf.optBoolean("isAvailable")) {
                            String link = jpdf.optString("downloadLink");
                            if (!TextUtils.isEmpty(link)) {
                                // A PDF download link that contains "_epub?" is listed as EPUB:
                                // for example ".../download_epub?id=x" becomes an EPUB acquisition
                                // link, not a PDF one.
                                if (link.contains("_epub?")) {
                                    meta.links.add(new LinkT(link, "EPUB", LinkType.ACQUISITION, "application/epub+zip"));
                                } else {
                                    meta.links.add(new LinkT(link, "PDF", LinkType.ACQUISITION, "application/pdf"));
                                }
                            } else {
                                link = jpdf.optString("acsTokenLink");
                                if (!TextUtils.isEmpty(link)) {
                                    meta.links.add(new LinkT(link, "PDF", LinkType.ACQUISITION, "application/acsm"));
                                }
                            }
                        }
                    }
                    // Only volumes with at least one acquisition link appear, so a shelf item
                    // offering no available format is left out of the page.
                    if (meta.links != null && !meta.links.isEmpty()) {
                        list.add(new Book(null, null, meta, showRate));
                    }
                }
                if (after) {
                    callback.onResult(list, null);
                } else {
                    callback.onResult(list, null);
                }
                // Rating lookup runs only after the page has been handed to the callback, so
                // delivery does not wait for it.
                if (showRate) {
                    ReadRateResolver.resolveBooks(list);
                }
                return;
            }
            // Reached when the account is missing or its token check failed. needLogin is raised
            // when there is no account or it is flagged; a token failure on an unflagged account
            // gives just an empty page.
            callback.onResult(list, null);
            if (model != null && (account == null || account.needRelogin)) {
                model.needLogin.postValue(true);
            }
        } catch (Exception ex) {
            // Any exception in lookup, listing or JSON handling ends the same way as an API
            // failure: an empty page plus a FAIL error event.
            Log.e("gbooks", ex, "Error calling google books API");
            callback.onResult(list, null);
            if (model != null) {
                model.showError.postValue(new Event<>(Cloud.Result.FAIL));
            }
        } finally {
            postRefreshStop();
        }
    }

    @Override public DataSource getDataSource() {
        return this;
    }
    /**
     * Books here have no local id, so no position can be found for one.
     */
    @Override public final int getPositionForBookId(long bookId) {
        return -1;
    }

    /**
     * Carries only a name and a role; getAuthors tags each author "cre:aut", getPublishers reuses
     * this class with "prv:pbl", and the other fields are null.
     */
    public static class GbookAuthor implements MetaI.Author {
        String name;
        String role;
        GbookAuthor(String name, String role) {
            this.name = name;
            this.role = role;
        }
        @Override public String getRoles() {
            return role;
        }
        @Override public String getName() {
            return name;
        }
        @Override public String getEmail() { return null; }
        @Override public String getFirstName() { return null; }
        @Override public String getISNI() { return null; }
        @Override public String getLastName() { return null; }
        @Override public String getURL() { return null; }
    }

    /**
     * Metadata for one shelf volume; listBookshelf fills the package-private fields right after
     * construction.
     */
    public static class GBookMetaT implements MetaI {
        public final String volumeId;
        public final String bshelf;
        public final String account;
        String title;
        String[] authors;
        String language;
        String description;
        String published;
        String thumbnailUrl;
        List<LinkT> links;
        String publisher;

        public GBookMetaT(String volumeId, String bshelf, String account) {
            this.volumeId = volumeId;
            this.bshelf = bshelf;
            this.account = account;
        }

        @Override
        public String getEntryId() {
            return volumeId;
        }
        @Override
        public String getTitle() {
            return title;
        }
        @Override
        public String getCloudAccount() {
            return account;
        }
        /**
         * Builds a fresh author list on each call and returns null rather than an empty list when
         * there are no authors.
         */
        @Override
        @Nullable
        public List getAuthors() {
            if (this.authors == null || this.authors.length == 0) {
                return null;
            }
            ArrayList<GbookAuthor> res = new ArrayList<>(this.authors.length);
            for (String name : this.authors) {
                res.add(new GbookAuthor(name, "cre:aut"));
            }
            return res;
        }

        @Override
        public String getEntryBooktype() {
            return null;
        }
        /**
         * Always empty; the volume's description is exposed through getAnnotation as HTML text
         * instead.
         */
        @Override
        public String getSummary() {
            return "";
        }
        @Override
        public String getDatePublished() {
            return published;
        }
        @Override
        @Nullable
        public List getGenres() {
            return null;
        }
        @Override
        @Nullable
        public List getSeries() {
            return null;
        }
        @Override
        @Nullable
        public List getContributors() {
            return null;
        }
        @Override
        @Nullable
        public List getIdentifiers() {
            return null;
        }
        @Override
        @Nullable
        public List getHtmlLinks() {
            return null;
        }
        @Override
        public Price getPrice() {
            return null;
        }
        @Override
        public String getEntrySku() {
            return null;
        }

        @Override
        @Nullable
        public Text getAnnotation() {
            if (description == null) {
                return null;
            }
            return new Text(TextType.HTML, description);
        }
        @Override
        public String getLanguage() {
            return language;
        }
        @Override
        @Nullable
        public List getThumbnailUrls() {
            if (thumbnailUrl == null)
                return null;
            return Collections.singletonList(thumbnailUrl);
        }
        /**
         * Returns clones of the links whose type is an acquisition, built lazily so the result is
         * null rather than empty when none match.
         */
        @Override
        @Nullable
        public List getAcquisitionLinks() {
            List<LinkT> alinks = null;
            if (links != null) {
                for (LinkT link : links) {
                    if (link.type.isAcquisition()) {
                        if (alinks == null) {
                            alinks = new ArrayList<>();
                        }
                        alinks.add((LinkT) link.clone());
                    }
                }
            }
            return alinks;
        }
        @Override
        @Nullable
        public List getPublishers() {
            if (publisher == null)
                return null;
            return Collections.singletonList(new GbookAuthor(publisher, "prv:pbl"));
        }
    }
}
