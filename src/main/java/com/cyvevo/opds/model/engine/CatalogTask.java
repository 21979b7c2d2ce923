/*
 * Drives one load on whichever thread calls run. ConnectionRunnable and then ParserRunnable run in
 * turn on that same thread, and both talk back to this task through the two interfaces it
 * implements. The connection side hands over the stream, response code, content type or redirect,
 * and asks for the catalog's login and password; the parser side fills the FeedHandler. Each
 * reported state becomes one of the callback's message numbers, passed to
 * CatalogManager.handleState, and the parsed feed is stored before the done message goes out.
 */
package com.cyvevo.opds.model.engine;

import com.cyvevo.opds.manager.ICatalogOperationManager;
import com.cyvevo.opds.manager.IDataOperationManager;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.HrefType;
import com.cyvevo.opds.model.parser.FeedHandler;
import com.cyvevo.opds.util.LinkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads one address of a catalog for a page: connects (with the catalog's credentials), parses the
 * feed and stores it through the data manager. The CatalogManager runs it on its pool and reports
 * its states to the page's callback on the main thread.
 */
public class CatalogTask implements Runnable, ConnectionRunnable.TaskRunnableConnectionMethods,
        ParserRunnable.TaskRunnableParserMethods {

    public interface OnCatalogTaskCallback {
        /** msgNo: 1 failed, 2 parsing, 3 authorization needed, 4 parse failed, 6 done. */
        void onCatalogTaskMessage(int msgNo, CatalogTask task);
    }

    private final boolean mSynchronous;
    private IDataOperationManager mDataOperationManager;
    private ICatalogOperationManager mCatalogOperationManager;
    private OnCatalogTaskCallback mCallback;
    private final String mUrl;
    private final long mCatalogId;
    private final int mPageId;
    private final boolean mCatalogFeedService;
    private final FeedHandler mHandler;

    /**
     * Volatile because getCurrentThread may be read from another thread while run works; null
     * before run starts and after it ends.
     */
    private volatile Thread mCurrentThread;
    private InputStream mInputStream;
    /**
     * Set by either setInputStream or setRedirectUrl; run only parses when it is 200.
     */
    private int mResponseCode;
    private String mContentType;
    private String mRedirectUrl;
    /**
     * Makes handleConnectionState report at most once per task, so no later connection state can
     * follow an earlier failure or authorization message.
     */
    private boolean mConnectionReported;

    public CatalogTask(boolean synchronous, IDataOperationManager dataManager, ICatalogOperationManager catalogManager,
                       OnCatalogTaskCallback callback, String url, long catalogId, int pageId, boolean catalogFeedService) {
        mSynchronous = synchronous;
        mDataOperationManager = dataManager;
        mCatalogOperationManager = catalogManager;
        mCallback = callback;
        mUrl = url;
        mCatalogId = catalogId;
        mPageId = pageId;
        mCatalogFeedService = catalogFeedService;
        // Built once with the same address, catalog and page: the parser fills it, and store later
        // reads the feed back out of it.
        mHandler = new FeedHandler(url, catalogId, pageId);
    }

    @Override
    public void run() {
        mCurrentThread = Thread.currentThread();
        try {
            new ConnectionRunnable(this).run();
            // Without a stream, or with any code but 200, such as one recorded through
            // setRedirectUrl, the parser is not run and no parser state is reported.
            if (mInputStream != null && mResponseCode == 200) new ParserRunnable(this).run();
        } finally {
            // Closed here even when connecting or parsing throws; a failure to close is ignored.
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException ignored) {
                }
            }
            mCurrentThread = null;
        }
    }

    /** Links are stored as absolute addresses, resolved against the address they were read from. */
    private void resolve(List<OpdsLink> links) {
        if (links == null) return;
        for (OpdsLink link : links) {
            // Null hrefs and inline data:image hrefs are left untouched; only address hrefs are
            // made absolute.
            if (link.url != null && HrefType.getType(link.url) == HrefType.URL)
                link.url = LinkUtil.getAbsoluteHref(mUrl, link.url);
        }
    }

    private void store() {
        Feed feed = mHandler.getFeed();
        resolve(feed.links);
        // The feed row goes in first because its returned id is the parent id that every entry
        // below is stored with.
        int feedId = mDataOperationManager.insertFeed(feed, mPageId);
        if (feed.entries == null) return;
        for (Entry entry : feed.entries) {
            resolve(entry.links);
            mDataOperationManager.insertEntry(entry, feedId);
        }
    }

    @Override
    public void handleConnectionState(int state) {
        if (state == 0 || mConnectionReported) return;
        mConnectionReported = true;
        // State 1 becomes message 3 (authorization needed); every other non-zero state becomes
        // message 1 (failed).
        CatalogManager.getInstance().handleState(this, state == 1 ? 3 : 1);
    }

    @Override
    public void handleParserState(int state) {
        // 0 reports that parsing started (2), 1 stores the feed and then reports done (6), and any
        // other value reports a parse failure (4). Storing comes before 6 so that whoever handles
        // done finds the entries already stored.
        if (state == 0) {
            CatalogManager.getInstance().handleState(this, 2);
        } else if (state == 1) {
            store();
            CatalogManager.getInstance().handleState(this, 6);
        } else {
            CatalogManager.getInstance().handleState(this, 4);
        }
    }

    @Override
    public void setConnectionThread(Thread currentThread) {
        // Both setters write the same field, so getCurrentThread shows whichever runnable last
        // registered its thread.
        mCurrentThread = currentThread;
    }

    @Override
    public void setParserThread(Thread currentThread) {
        mCurrentThread = currentThread;
    }

    public Thread getCurrentThread() {
        return mCurrentThread;
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public void setInputStream(InputStream is, int code, String type) {
        mInputStream = is;
        mResponseCode = code;
        mContentType = type;
    }

    @Override
    public void setRedirectUrl(int code, String url) {
        mResponseCode = code;
        mRedirectUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    @Override
    public String getLogin() {
        return mCatalogOperationManager != null ? mCatalogOperationManager.getLogin(mCatalogId) : null;
    }

    @Override
    public String getPassword() {
        return mCatalogOperationManager != null ? mCatalogOperationManager.getPassword(mCatalogId) : null;
    }

    @Override
    public FeedHandler getOpdsHandler() {
        return mHandler;
    }

    public long getCatalogId() {
        return mCatalogId;
    }

    public int getPageId() {
        return mPageId;
    }

    public boolean isSynchronous() {
        return mSynchronous;
    }

    public boolean isCatalogFeedService() {
        return mCatalogFeedService;
    }

    public IDataOperationManager getDataOperationManager() {
        return mDataOperationManager;
    }

    public OnCatalogTaskCallback getOnCatalogTaskCallback() {
        return mCallback;
    }

    /** Drops the page's managers and callback once the task has ended. */
    void release() {
        mCallback = null;
        mCatalogOperationManager = null;
    }
}
