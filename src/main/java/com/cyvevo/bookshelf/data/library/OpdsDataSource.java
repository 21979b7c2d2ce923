package com.cyvevo.bookshelf.data.library;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.bookshelf.ui.opds.BaseFeedViewModel;
import com.cyvevo.bookshelf.ui.opds.OpdsCatalog;
import com.cyvevo.cloud.StoreCloud;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.parser.FeedHandler;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The books of an OPDS feed, page by page: each page is the feed document at the previous page's
 * "next" link. Entries become books (or feed links, for navigation entries) with their catalog
 * metadata; a 401 asks the list to log in. Without an address, the catalogs the user added are
 * listed, each as a link to its start page.
 */
public class OpdsDataSource extends PageKeyedDataSource<Integer, Book> implements BooksDataSource {

    /** The one HTTP client of the catalogs and store feeds. */
    public static final OkHttpClient theOPDSClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    private final BaseViewModel model;
    private final String prefsPrefix;
    private final String url;
    private final boolean showRate;
    private final int maxStaleSeconds;
    private final List<String> pageUrls = new ArrayList<>();
    private String errMsg;

    public OpdsDataSource(BaseViewModel model, String prefsPrefix, String url, Boolean showRate) {
        this(model, prefsPrefix, url, Boolean.TRUE.equals(showRate), 0);
    }

    /** maxStaleSeconds: how old a cached page may be and still be taken (0: always asked anew). */
    public OpdsDataSource(BaseViewModel model, String prefsPrefix, String url, boolean showRate, int maxStaleSeconds) {
        this.model = model;
        this.prefsPrefix = prefsPrefix;
        this.url = url;
        this.showRate = showRate;
        this.maxStaleSeconds = maxStaleSeconds;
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
    public int getPositionForBookId(long bookId) {
        return -1;
    }

    @Override
    public DataSource getDataSource() {
        return this;
    }

    /** The feed at the address, or null when it can't be had (the reason in getErrorMsg()). */
    Feed loadFeed(String pageUrl, int pageId) {
        if (pageUrl == null || pageUrl.isEmpty()) return null;
        // an opds: link is an http one (OkHttp takes only http and https)
        if (pageUrl.startsWith("opds:")) pageUrl = "http:" + pageUrl.substring(5);
        try {
            Request.Builder rb = new Request.Builder().url(pageUrl)
                    .addHeader("user-agent", "androidapp_" + GlobalUtils.getVersionName());
            if (maxStaleSeconds > 0)
                rb.cacheControl(new CacheControl.Builder().maxStale(maxStaleSeconds, TimeUnit.SECONDS).build());
            // the store account signs in only on the store's own site, never on a catalog of another server
            BaseCloudAccount account = isStoreSite(pageUrl) ? StoreCloud.getStoreRESTAccount() : null;
            String credentials = account != null ? StoreCloud.getHttpCredentials(account, true) : null;
            if (credentials != null) rb.addHeader("Authorization", credentials);
            try (Response response = theOPDSClient.newCall(rb.build()).execute()) {
                if (response.code() == 401) {
                    if (model != null) model.needLogin.postValue(Boolean.TRUE);
                    errMsg = response.message();
                    return null;
                }
                if (!response.isSuccessful() || response.body() == null) {
                    errMsg = "Server error: code " + response.code();
                    return null;
                }
                FeedHandler handler = new FeedHandler(pageUrl, 0, pageId);
                try (InputStream in = response.body().byteStream()) {
                    SAXParserFactory f = SAXParserFactory.newInstance();
                    f.setNamespaceAware(true);
                    // feeds come from the network, so external entities are never resolved
                    try {
                        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    f.newSAXParser().parse(in, handler);
                }
                Feed feed = handler.getFeed();
                if (account != null) feed.mAccount = account.getDbStoreName();
                if (model != null) model.needLogin.postValue(Boolean.FALSE);
                return feed;
            }
        } catch (Exception e) {
            Log.e("opds", e, "Error reading OPDS feed: %s", pageUrl);
            errMsg = e.getLocalizedMessage();
            return null;
        }
    }

    private List<Book> booksOf(Feed feed) {
        List<Book> books = new ArrayList<>();
        if (feed == null || feed.entries == null) return books;
        for (Entry entry : feed.entries)
            books.add(new Book(null, null, new OpdsT(feed, entry), showRate));
        return books;
    }

    private List<Book> catalogs() {
        List<Book> books = new ArrayList<>();
        for (OpdsCatalog c : OpdsCatalog.getAllCatalogs()) {
            OpdsLink start = new OpdsLink();
            start.url = c.url;
            start.title = c.title;
            start.type = LinkType.START;
            start.mime = "application/atom+xml;profile=opds-catalog";
            books.add(new Book(null, null, new OpdsT(c.url, null, start, null), showRate));
        }
        return books;
    }

    /** Whether the address is on the store's own site: the scheme, host and port of its address. */
    static boolean isStoreSite(String url) {
        HttpUrl page = url != null ? HttpUrl.parse(url) : null, store = HttpUrl.parse(StoreCloud.getBaseStoreContentUrl());
        return page != null && store != null && page.scheme().equals(store.scheme())
                && page.host().equals(store.host()) && page.port() == store.port();
    }

    /** The feed's next page, made absolute; null on the last page. */
    private static String nextUrl(Feed feed) {
        if (feed == null || feed.links == null) return null;
        for (OpdsLink l : feed.links)
            if (l.getLinkType() == LinkType.NEXT && l.url != null) return feed.normalizeUrl(l.url);
        return null;
    }

    /** The key of the page after this one, remembering its address; null when there is none. */
    private synchronized Integer keyOfNext(int page, Feed feed) {
        String next = nextUrl(feed);
        if (next == null || pageUrls.contains(next)) return null;
        while (pageUrls.size() <= page + 1) pageUrls.add(null);
        pageUrls.set(page + 1, next);
        return page + 1;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, Book> callback) {
        if (model != null) model.onRefreshStart(this);
        try {
            synchronized (this) {
                pageUrls.clear();
                pageUrls.add(url);
            }
            Feed feed = url == null ? null : loadFeed(url, 0);
            if (model instanceof BaseFeedViewModel) ((BaseFeedViewModel) model).postFeed(feed);
            List<Book> books = url == null ? catalogs() : booksOf(feed);
            if (model != null) model.listNotEmpty.postValue(!books.isEmpty());
            callback.onResult(books, null, keyOfNext(0, feed));
        } finally {
            if (model != null) model.onRefreshStop(this);
        }
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Book> callback) {
        callback.onResult(new ArrayList<>(), null);
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Book> callback) {
        String pageUrl;
        synchronized (this) {
            pageUrl = params.key < pageUrls.size() ? pageUrls.get(params.key) : null;
        }
        Feed feed = loadFeed(pageUrl, params.key);
        callback.onResult(booksOf(feed), keyOfNext(params.key, feed));
    }
}
