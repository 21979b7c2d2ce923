/*
 * Coordinates the book lists shown for each ContentContext from a Handler bound to the looper of
 * the thread that creates it. Each context keeps its own state: an id cache, a sort/filter state,
 * an adapter, and visibility and reinit flags. Book requests go to the request handler, and every
 * request is paired with a verify message that re-posts itself every 2 s until the loaded range is
 * complete. Responses arrive as MSG_RESPONSE_BOOKT_INFO plus the context ordinal and are applied
 * only while the cache version matches. The handler also caches covers and decoded bitmaps, reacts
 * to scanner broadcasts, binds the scanner service in onStart and unbinds it in onStop, and moves
 * other service binds onto its looper thread. A user change runs pause, restart and resume in that
 * order.
 */
package com.cyvevo.bookstall;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.collection.LruCache;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.IScanInfoClient;
import com.cyvevo.books.dataholder.ReaderDataService;
import com.cyvevo.books.dataholder.ScannerState;
import com.cyvevo.bookshelf.lib.BookCover;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookstall.adapters.BaseLibraryAndCollectionAdapter;
import com.cyvevo.bookstall.adapters.ListAdapterHelper;
import com.cyvevo.bookstall.adapters.ViewHolder;
import com.cyvevo.bookstall.info.ObtainBook;
import com.cyvevo.bookstall.simpleandroid.SimpleAndroidLibraryFabric;
import com.cyvevo.users.PBUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers as a user-change listener in the constructor, so switching user runs a full pause,
 * restart and resume cycle. The handler starts out stopped, so the first onResume is the call that
 * runs onStart.
 */
public final class UiHandler extends Handler implements GlobalUtils.UserChangeListener {

    /**
     * Starts true so that the first onResume starts the handler. onStop and onStart use it as a
     * guard, so a repeated call does nothing. While it is set, verify messages and filter changes
     * are ignored.
     */
    private boolean mStopped = true;

    /**
     * Set when the scanner service connects and cleared on disconnect or in onStop. It can be
     * null, so stopScan checks it before use.
     */
    private IScanInfoClient mScanInfoClient;
    /**
     * Bindings made through bindService. The list is copy-on-write, so unbindService can iterate
     * it on any thread while the looper thread adds and removes entries.
     */
    private List<BindStruct> mServiceConnections = new CopyOnWriteArrayList<BindStruct>();
    /**
     * Set by scanForce and sent as isScanForceUser with the next scanner-complete broadcast, then
     * reset to false.
     */
    private boolean mIsScanForce;

    /** One slot per content context, indexed by ordinal; null when the context is not in use */
    private static ContentContextInside[] mContentInsides = new ContentContextInside[ContentContext.VALUES.length];
    /**
     * Contexts currently in use, rebuilt by updateAndSetContentContexts. It is static like
     * mContentInsides, so every UiHandler instance shares it.
     */
    private static EnumSet<ContentContext> mContentContexts = EnumSet.noneOf(ContentContext.class);

    public UiHandler() {
        GlobalUtils.addUserChangeListener(this);
    }

    /**
     * Per-context state. The id cache is created once with the slot; the adapter, sort/filter
     * state and flags change as the UI moves between contexts.
     */
    private static class ContentContextInside {
        final ContentContext contentContext;
        final BookCacheIds bookCacheIds;
        BaseLibraryAndCollectionAdapter adapter;

        SortFilterState sortFilterState;
        /**
         * Set when content must be reloaded before it is shown again. Callers read it and clear it
         * through isNeedToReinitContentContext and removeWaitingReinitContentContext.
         */
        boolean needReinit;
        boolean isVisible;

        ContentContextInside(ContentContext contentContext) {
            this.contentContext = contentContext;
            bookCacheIds = new BookCacheIds(contentContext);
        }

        /**
         * Only the id cache is reset. sortFilterState is kept, so a later doInitialBookRequest
         * reuses the previous sort and filter.
         */
        void clearResources() {
            bookCacheIds.reset();
        }
    }

    /**
     * Registered without a handler, so it runs on the main thread. It does nothing when no user is
     * selected.
     */
    private final BroadcastReceiver mScannerCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            PBUser currentUser = GlobalUtils.getCurrentUser();
            if (currentUser == null) { Log.w("BookStall", "User not selected; exiting"); return; }
            String action = i.getAction();
            // A scanner start only forwards action 1 to the library fabric, and only when a fabric
            // exists.
            if (action.equals("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_START")) {
                if (LibraryContext.getLibraryFabric() != null) {
                    LibraryContext.getLibraryFabric().onHandleAction(1, null);
                }
            } else if (action.equals("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_ADD_NEW_BOOK")) {
                // A newly added book changes the lists. Visible contexts reload at once, while
                // hidden ones drop their ids and wait for a reinit.
                for (ContentContextInside cci: mContentInsides) {
                    if (cci == null) continue;
                    if (cci.isVisible) {
                        doInitialBookRequest(cci);
                    } else {
                        cci.clearResources();
                        cci.needReinit = true;
                    }
                }
            } else {
                // On completion every cached BookT is flagged outdated and the forced-scan flag is
                // passed on and cleared. This branch, and any action other than start and
                // add-new-book, then marks the loaded contexts for reinit.
                if (action.equals("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE")) {
                    LruCache<Long, BookT> dbmCache = LibraryContext.getBookCache();
                    // The lock is taken on the cache object itself, so other code that
                    // synchronises on it cannot evict or insert while the flags are set on the
                    // snapshot values.
                    synchronized (dbmCache) {
                        for (BookT book: dbmCache.snapshot().values()) {
                            book.outdated = true;
                        }
                    }
                    if (LibraryContext.getLibraryFabric() != null) {
                        Bundle extra = new Bundle();
                        extra.putBoolean("isScanForceUser", mIsScanForce);
                        LibraryContext.getLibraryFabric().onHandleAction(2, extra);
                    }
                    mIsScanForce = false;
                }
                markNeedReinitContent();
            }
        }
    };

    /**
     * Covers the three scanner actions. It is called from each onResume and undone in onPause.
     */
    private void registerScannerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE");
        filter.addAction("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_START");
        filter.addAction("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_ADD_NEW_BOOK");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        GlobalUtils.getApplication().registerReceiver(mScannerCompleteReceiver, filter);
    }

    void onPause() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example a pause with no prior resume. The exception is swallowed.
            GlobalUtils.getApplication().unregisterReceiver(mScannerCompleteReceiver);
        } catch (Exception x) {}
    }

    void onResume() {
        // Contexts are marked for reinit because broadcasts sent while paused were not received.
        // The handler is then started if it is stopped.
        registerScannerReceiver();
        markNeedReinitContent();
        LibraryContext.getThumbnailHandler().onResume();
        if (mStopped) onStart();
    }

    @Override
    public void onPBUserChanged() {
        try {
            // The order matters. The receiver is unregistered, the scanner is unbound and rebound
            // with caches cleared, and the receiver is registered again. Any exception is
            // swallowed and skips the remaining steps.
            onPause();
            restart();
            onResume();
        } catch (Exception x) {}
    }

    /**
     * Only contexts that already hold a sort/filter state are flagged. Others have never loaded
     * and need a filter change first.
     */
    private void markNeedReinitContent() {
        for (ContentContextInside cci: mContentInsides) {
            if (cci == null || cci.sortFilterState == null) continue;
            cci.needReinit = true;
        }
    }

    /**
     * This and the next two accessors do nothing for a context whose slot is null, and
     * isNeedToReinitContentContext returns false for one.
     */
    public void addWaitingReinitContentContext(ContentContext contentContext) {
        ContentContextInside cci = mContentInsides[contentContext.ordinal()];
        if (cci != null) {
            cci.needReinit = true;
        }
    }

    public boolean isNeedToReinitContentContext(ContentContext contentContext) {
        ContentContextInside cci = mContentInsides[contentContext.ordinal()];
        return cci != null && cci.needReinit;
    }
    public void removeWaitingReinitContentContext(ContentContext contentContext) {
        ContentContextInside cci = mContentInsides[contentContext.ordinal()];
        if (cci != null) {
            cci.needReinit = false;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_VERIFY_BOOKT_INFO:
            final ContentContextInside cci = (ContentContextInside)msg.obj;
            // Verification stops while the handler is stopped, and that also ends the 2 s re-post
            // loop.
            if (mStopped) break;
            if (Log.D) Log.d("BookStall", "MSG_VERIFY_BOOKT_INFO %s (%s) with %d books", cci.contentContext, cci.isVisible? "visible": "invisible", cci.bookCacheIds.getBookTotal());

            // A response already queued on this handler, or a request still held by the request
            // handler, defers the check by 2 s instead of issuing a second request.
            if (hasMessages(contentContextToResponceBookMessageWhat(cci.contentContext))) {
                if (Log.D) Log.d("BookStall", "responce book message already pending");
                // Pending request could miss displayed elements, repeat
                sendMessageDelayed(Message.obtain(this, MSG_VERIFY_BOOKT_INFO, 0, 0, cci), 2000);
                break;
            }
            if (LibraryContext.getRequestBooksHandler().hasBookMessage(cci.contentContext)) {
                if (Log.D) Log.d("BookStall", "request book handler already has request pending");
                // Pending request could miss displayed elements, repeat
                sendMessageDelayed(Message.obtain(this, MSG_VERIFY_BOOKT_INFO, 0, 0, cci), 2000);
                break;
            }
            // The range check runs only when the total is known (>= 0) and isInitialRequestDone()
            // is false. Otherwise is_complete is false and a forced request is made from position
            // 0.
            boolean is_complete = cci.bookCacheIds.getBookTotal() >= 0 && !cci.bookCacheIds.isInitialRequestDone();
            // The snapshot exposes bgn and end bounds over the cached ids. It may be null, in
            // which case the range check is skipped.
            BookCacheIds.Snapshot range = cci.bookCacheIds.getSnapshotBooksIds(20, true);
            // Check whole range for book avaliability
            int pos = 0;
            if (is_complete && range != null) {
                // pos stops at the first id whose BookT is missing, and the forced request starts
                // there. For example, with range [40, 60) and book 47 missing, pos is 47.
                for (pos = range.bgn; pos < range.end; pos++) {
                    if (LibraryContext.getBookT(range.get(pos)) == null) {
                        is_complete = false;
                        break;
                    }
                }
            }
            // Each forced request schedules another verify in 2 s, so the loop continues until the
            // range is complete or makeForcedBookRequest returns null.
            if (!is_complete && !mStopped) {
                if (Log.D) Log.d("BookStall", "book cache at pos %d is not complete, forcing request", pos);
                ObtainBook request = cci.bookCacheIds.makeForcedBookRequest(cci.sortFilterState, pos);
                if (request != null) {
                    // Till query will be completed, maybe other books will be needed.
                    sendMessageDelayed(Message.obtain(this, MSG_VERIFY_BOOKT_INFO, 0, 0, cci), 2000);
                    LibraryContext.getRequestBooksHandler().obtainBooksAsync(request);
                }
            } else {
                if (Log.D) Log.d("BookStall", "book cache of at range [%d : %d) is complete", range == null? -1 : range.bgn, range == null? -1 : range.end);
            }
            break;
        case MSG_BIND_SERVICE_INTERNALLY:
            bindServiceInternally((BindStruct)msg.obj);
            break;
        case MSG_UNBIND_SERVICE_INTERNALLY:
            unbindServiceInternally((BindStruct)msg.obj);
            break;
        case MSG_UPDATE_COVER:
            updateBookCoverInternally((BookCover)msg.obj);
            break;
        default:
            // Response codes run from MSG_RESPONSE_BOOKT_INFO to MSG_RESPONSE_BOOKT_INFO + 10, one
            // per context ordinal from 0 to 10. An obj that is not an ObtainBook is ignored.
            if (msg.what >= MSG_RESPONSE_BOOKT_INFO && msg.what <= MSG_RESPONSE_BOOKT_INFO + 10) {
                if (Log.D) Log.d("BookStall", "MSG_RESPONSE_BOOKT_INFO obj=[%s]", msg.obj);
                if (msg.obj instanceof ObtainBook) onBooksObtained((ObtainBook)msg.obj);
            }
        }
    }

    /**
     * Response codes start at 1010, so ordinal offsets up to 10 stay clear of the codes 502 to
     * 506.
     */
    static final int MSG_VERIFY_BOOKT_INFO = 502;
    static final int MSG_BIND_SERVICE_INTERNALLY = 503;
    static final int MSG_UNBIND_SERVICE_INTERNALLY = 504;
    static final int MSG_NOTIFY_DATA_CHANGED = 505;
    static final int MSG_UPDATE_COVER = 506;
    static final int MSG_RESPONSE_BOOKT_INFO = 1010;

    /**
     * For example, the context with ordinal 2 maps to 1012. The verify step uses this code to
     * detect a response that is already queued.
     */
    private static int contentContextToResponceBookMessageWhat(ContentContext context) {
        return MSG_RESPONSE_BOOKT_INFO + context.ordinal();
    }

    public IScanInfoClient getScanInfoClient() {
        return mScanInfoClient;
    }

    /**
     * Returns null for a context that is not in use.
     */
    BookCacheIds getBookCache(ContentContext contentContext) {
        ContentContextInside cci = mContentInsides[contentContext.ordinal()];
        return cci == null ? null : cci.bookCacheIds;
    }

    /**
     * Holds up to 200 covers keyed by BookT. It is emptied when the view type changes the bitmap
     * kind, and clearBookCache trims it.
     */
    private LruCache<BookT, BookCover> mCoverCache = new LruCache<BookT, BookCover>(200);
    public BookCover getCoverFromCache(BookT book, boolean create) {
        if (Log.D) Log.d("------------", "getCoverFromCache");
        if (Log.D) Log.d("------------", "cache size = " + mCoverCache.size());
        BookCover res;
        if (book == null) return null;
        res = mCoverCache.get(book);
        // With create, a missing entry is filled with a new BookCover of kind 0, so
        // responseForRequestThumbnail always has an object to set the image on.
        if (res == null && create) {
            mCoverCache.put(book, res = new BookCover(book, 0));
        }
        return res;

    }

    /**
     * Keeps only 16 decoded bitmaps. mBitmapCacheKind records the kind the cache holds, 1 or 2, as
     * set by onTypeViewContentChange.
     */
    private LruCache<BookT, Bitmap> mBitmapCache = new LruCache<BookT, Bitmap>(16);
    private int mBitmapCacheKind = 0;
    public Bitmap getBitmapFromCache(BookT book, int kind, boolean create) {
        if (book == null) return null;
        // Kind 3 is compared as 2. For example, with mBitmapCacheKind 1, a lookup for kind 3
        // without create returns null; with create the cache is read whatever the kind.
        if ((kind == 3 ? 2 : kind) != mBitmapCacheKind && !create) return null;
        return mBitmapCache.get(book);
    }
    public void getPutBitmapToCache(BookT book, int kind, Bitmap bm) {
        // Kinds with neither low bit set, such as 0 or 4, are not cached; kinds 1, 2 and 3 are.
        if (book == null || (kind & 3) == 0) return;
        mBitmapCache.put(book, bm);
    }

    public void addWaitingImage(int kind, BookT book) {
        if (book == null) return;
        // Each call builds a fresh BookCover of the given kind and hands it to the thumbnail
        // handler. Nothing is cached here.
        BookCover bc = new BookCover(book, kind);
        LibraryContext.getThumbnailHandler().obtainThumb(bc);
    }


    public void responseForRequestThumbnail(BookCover bc) {
        // Responses without a book or an image are dropped. The image is copied into the cached
        // cover, creating it if absent, so that getCoverBitmap finds it later. MSG_UPDATE_COVER
        // then moves the view update onto this handler's thread.
        if (bc == null || bc.book == null || bc.image == null) return;
        BookCover cachedBC = getCoverFromCache(bc.book, true);
        if (cachedBC == null) return;
        cachedBC.setImage(bc.image, bc.kind);
        sendMessage(obtainMessage(MSG_UPDATE_COVER, cachedBC));
    }

    void updateBookCoverInternally(BookCover bc) {
        // Only contexts with an attached adapter are searched. Each adapter's holder for the book,
        // if it has one, gets the new cover.
        for (ContentContext cc: getAllContentContexts()) {
            ContentContextInside cci = mContentInsides[cc.ordinal()];
            if (cci == null || cci.adapter == null) {
                continue;
            }
            ViewHolder holder = cci.adapter.findHolderFor(bc.book);
            if (holder != null) holder.setCover(bc, 0, null);
        }
    }

    public BookT getBookFromCache(ContentContext contentContext, int position) {
        ContentContextInside cci = mContentInsides[contentContext.ordinal()];
        if (cci == null) {
            if (Log.D) Log.d("BookStall", "sssss cci == null cci position=" + position);
            return null;
        }
        // If the BookT for this id is not loaded, no request is pending and the call is on the
        // main looper, a forced request starts from this position with a 2 s verify. The missing
        // book is still returned as null.
        long id = cci.bookCacheIds.get(position);
        BookT book = LibraryContext.getBookT(id);
        if (book == null && !LibraryContext.getRequestBooksHandler().hasBookMessage(contentContext) && Looper.myLooper() == Looper.getMainLooper()) {
            if (Log.D) Log.d("BookStall", "missing books[id:%d] for position:%d of %s", id, position, contentContext);
            ObtainBook request = cci.bookCacheIds.makeForcedBookRequest(cci.sortFilterState, position);
            if (request != null) {
                // Till query will be completed, maybe other books will be needed.
                sendMessageDelayed(Message.obtain(this, MSG_VERIFY_BOOKT_INFO, 0, 0, cci), 2000);
                LibraryContext.getRequestBooksHandler().obtainBooksAsync(request);
            }
        }
        return book;
    }

    public long getBookIdForPosition(ContentContext contentContext, int position) {
        ContentContextInside cci = mContentInsides[contentContext.ordinal()];
        if (cci == null) {
            if (Log.D) Log.d("BookStall", "sssss cci == null cci position=" + position);
            // Follows the same loading path as getBookFromCache but returns the id, which exists
            // even when the BookT is not loaded. Returns -1 for a context that is not in use.
            return -1;
        }
        long id = cci.bookCacheIds.get(position);
        BookT book = LibraryContext.getBookT(id);
        if (book == null && !LibraryContext.getRequestBooksHandler().hasBookMessage(contentContext) && Looper.myLooper() == Looper.getMainLooper()) {
            if (Log.D) Log.d("BookStall", "missing books[id:%d] for position:%d of %s", id, position, contentContext);
            ObtainBook request = cci.bookCacheIds.makeForcedBookRequest(cci.sortFilterState, position);
            if (request != null) {
                // Till query will be completed, maybe other books will be needed.
                sendMessageDelayed(Message.obtain(this, MSG_VERIFY_BOOKT_INFO, 0, 0, cci), 2000);
                LibraryContext.getRequestBooksHandler().obtainBooksAsync(request);
            }
        }
        return id;
    }

    public void setVisiblePositions(int s, int e, ContentContext context, BaseLibraryAndCollectionAdapter adapter) {
        // Assumes the context's slot exists. The adapter is attached, and the image kind is 1 for
        // a list helper and 2 otherwise.
        ContentContextInside cci = mContentInsides[context.ordinal()];
        if (cci.adapter != adapter) cci.adapter = adapter;
        BookCacheIds bookCache = cci.bookCacheIds;
        if (adapter.getAdapterHelper() instanceof ListAdapterHelper) {
            bookCache.image_kind = 1;
        } else {
            bookCache.image_kind = 2;
        }
        // Books are requested only when setVisibleRange reports a change and nothing is pending.
        // The verify message paired with the pending request re-checks the range later.
        if (!bookCache.setVisibleRange(s, e) || LibraryContext.getRequestBooksHandler().hasBookMessage(context)) return;
        ObtainBook request = bookCache.makeBookRequest(cci.sortFilterState);
        if (Log.D) Log.d("BookStall", "make request s=" + s + " e=" + e +"; need: " + request);
        if (request != null) {
            sendMessageDelayed(Message.obtain(this, MSG_VERIFY_BOOKT_INFO, 0, 0, cci), 2000);
            LibraryContext.getRequestBooksHandler().obtainBooksAsync(request);
        }
    }

    private boolean inMainThread() {
        // True when the calling thread is this handler's looper thread.
        return getLooper().getThread() == Thread.currentThread();
    }

    /* package */ void endInitialization() {
        // Builds the home set of contexts. If the slots changed, it selects the page stored under
        // currentPageIndex.
        updateAndSetContentContexts(true);
    }

    private void updateAndSetContentContexts(boolean isHomeInitialization) {
        // With isHomeInitialization the list comes from
        // SimpleAndroidLibraryFabric.sContentContexts; otherwise it holds only
        // SIMPLE_PAGE_COLLECTION.
        final List<ContentContext> ccs = isHomeInitialization? SimpleAndroidLibraryFabric.sContentContexts:
            Collections.unmodifiableList(Arrays.asList(ContentContext.SIMPLE_PAGE_COLLECTION));
        mContentContexts.clear();
        for (ContentContext contentContext: ccs) {
            mContentContexts.add(contentContext);
        }
        boolean modified = false;
        // Slots are created for newly listed contexts and nulled for removed ones, and existing
        // slots keep their state. For example, switching from the home set to the collection nulls
        // every slot except SIMPLE_PAGE_COLLECTION's, creating that one if needed.
        for (int i = 0; i < ContentContext.VALUES.length; ++i) {
            ContentContext cc = ContentContext.VALUES[i];
            boolean contains = ccs.contains(cc);
            if (contains != (mContentInsides[i] != null)) {
                if (contains) {
                    mContentInsides[cc.ordinal()] = new ContentContextInside(cc);
                } else {
                    mContentInsides[i] = null;
                }
                modified = true;
            }
        }
        // Visibility is reset only when slots changed. The stored currentPageIndex must be a valid
        // index into ccs.
        if (modified) {
            if (isHomeInitialization) {
                SharedPreferences prefs = GlobalUtils.getUserSharedPreference();
                setCurrentContentContext(ccs.get(prefs.getInt("currentPageIndex", 0)));
            } else {
                setCurrentContentContext(ContentContext.SIMPLE_PAGE_COLLECTION);
            }
        }
    }

    /** this metod will return all avaliable titles in all fragments to cover all content context users;
     *  for more particular usses exist method getVisibleContentContexts() */
    public EnumSet<ContentContext> getAllContentContexts() {
        // Returns the live static set rather than a copy, so callers see later rebuilds.
        return mContentContexts;
    }

    /** Returnes visible titles in fragments */
    public EnumSet<ContentContext> getVisibleContentContexts() {
        EnumSet<ContentContext> res = EnumSet.noneOf(ContentContext.class);
        for (ContentContextInside cci: mContentInsides) {
            if (cci != null && cci.isVisible) res.add(cci.contentContext);
        }
        return res;
    }

    /**
     * Makes only the given context visible and detaches the adapters of the others. If the given
     * context has no slot, the fabric's started context is made visible instead, when that context
     * has a slot.
     */
    private void setCurrentContentContext(ContentContext context) {
        boolean anyVisible = false;
        for (ContentContextInside cci: mContentInsides) {
            if (cci == null) continue;
            cci.isVisible = context == cci.contentContext;
            if (!cci.isVisible) cci.adapter = null;
            anyVisible |= cci.isVisible;
        }
        if (!anyVisible && LibraryContext.getLibraryFabric() != null) {
            ContentContext cc = LibraryContext.getLibraryFabric().getStartedContentContext();
            if (mContentInsides[cc.ordinal()] != null) mContentInsides[cc.ordinal()].isVisible = true;
        }
    }

    public void reinitContentContext(ContentContext contentContext, boolean withRecreation) {
        if (Log.D) Log.d("BookStall", "----------reinitContentContext " + contentContext);
        if (Log.D) Log.d("BookStall", "----------mContentContexts size = " + mContentContexts.size());
        // Rebuilds the slots, using the home set when withRecreation is true, then forces the
        // given context visible. This overrides the selection made during the rebuild.
        updateAndSetContentContexts(withRecreation);
        setCurrentContentContext(contentContext);
        if (Log.D) Log.d("BookStall", "----------mContentContexts size = " + mContentContexts.size());
    }

    public void onTypeViewContentChange(ContentContext contentContext, TypeViewContent typeViewContent, boolean withRecreation) {
        // reset bitmap cache type
        if (typeViewContent == TypeViewContent.LIST && mBitmapCacheKind != 1) {
            mBitmapCacheKind = 1;
            mCoverCache.evictAll();
            mBitmapCache.evictAll();
        }
        if ((typeViewContent == TypeViewContent.STAGGER || typeViewContent == TypeViewContent.SKETCH) && mBitmapCacheKind != 2) {
            mBitmapCacheKind = 2;
            mCoverCache.evictAll();
            mBitmapCache.evictAll();
        }


        // A context without a slot triggers a rebuild of the slot set. Pending thumbnail requests
        // are cleared in every case.
        ContentContextInside cci = mContentInsides[contentContext.ordinal()];
        if (cci == null) {
            updateAndSetContentContexts(withRecreation);
            cci = mContentInsides[contentContext.ordinal()];
        }
        LibraryContext.getThumbnailHandler().clearLastRequests();
    }

    public void onFilterOrSortingChange(SortFilterState sortFilterState, ContentContext contentContext, boolean forced) {
        if (Log.D) Log.d("BookStall", "onFilterOrSortingChange contentContext=" + contentContext);
        // Ignored while stopped or with null arguments. The home slots are built if no contexts
        // exist yet.
        if (mStopped || sortFilterState == null || contentContext == null) return;
        if (mContentContexts.isEmpty()) {
            updateAndSetContentContexts(true);
        }
        ContentContextInside cci = mContentInsides[contentContext.ordinal()];
        if (cci == null)
            return;
        // An equal, non-forced state with a known total (>= 0) does nothing. An unknown total
        // reloads even with the same state.
        if (cci.sortFilterState != null && !forced && sortFilterState.equals(cci.sortFilterState)) {
            // sortFilterState not changed
            if (cci.bookCacheIds.getBookTotal() >= 0) {
                if (Log.D) Log.d("BookStall", "xxx");

                return;
            }
        }
        filterChange(cci, sortFilterState);
    }

    private void filterChange(ContentContextInside cci, SortFilterState sortFilterState) {
        if (cci == null || sortFilterState == null) {
            if (Log.D) Log.d("BookStall", "cci == null || sortFilterState == null");
            return;
        }
        // The new state is stored before the request, so this request and later forced requests
        // use it.
        cci.sortFilterState = sortFilterState;
        doInitialBookRequest(cci);
    }
    private void doInitialBookRequest(ContentContextInside cci) {
        if (cci == null) return;
        ObtainBook request = cci.bookCacheIds.makeInitialBookRequest(cci.sortFilterState);
        if (request != null) {
            // Every issued request is paired with a verify message 2 s later that re-checks the
            // loaded range.
            sendMessageDelayed(Message.obtain(this, MSG_VERIFY_BOOKT_INFO, 0, 0, cci), 2000);
            LibraryContext.getRequestBooksHandler().obtainBooksAsync(request);
        }
    }

    private void onBooksObtained(ObtainBook rqst) {
        if (Log.D) Log.d("BookStall", "onBooksObtained");
        ContentContextInside cci = mContentInsides[rqst.contentContext.ordinal()];
        if (cci == null) return;
        // A response is dropped when its context has no slot or its version differs from the
        // cache's current version.
        if (cci.bookCacheIds.getVersion() != rqst.version) {
            if (Log.D) Log.d("BookStall", "bookCache.getVersion() != rqst.version");
            return;
        }
        // Only initial responses are applied. The fabric receives the new size, 0 for null ids,
        // and if setBooks rejects the result the initial request is repeated.
        if (rqst.initialize) {
            if (LibraryContext.getLibraryFabric() != null) {
                LibraryContext.getLibraryFabric().setSizeAdapter(rqst.books_ids != null? rqst.books_ids.length: 0, rqst.contentContext);
            }
            if (!cci.bookCacheIds.setBooks(rqst)) {
                doInitialBookRequest(cci);
            }
        }
    }

    public void scanForce() {
        GA_TrackerCommands.buttonPress(GA_TrackerName.LibraryScan);
        GlobalUtils.launchBookscannerServiceForce();
        // Makes the next completion broadcast report isScanForceUser as true.
        mIsScanForce = true;
        if (LibraryContext.getLibraryFabric() != null)
            LibraryContext.getLibraryFabric().onHandleAction(1, null);
    }

    public void stopScan() {
        // Does nothing until the scanner service connects, and a RemoteException is ignored.
        if (mScanInfoClient != null) {
            try {
                mScanInfoClient.stopScan();
            } catch (RemoteException e) {

            }
        }
    }


    ///////////////////////////////// notify data set changed //////////////////////////////////////
    public void notifyDataChanged() {
        // Collapses bursts: a pending notify is removed and a new one is queued 50 ms later, so
        // several calls leave one message.
        removeMessages(MSG_NOTIFY_DATA_CHANGED);
        sendMessageDelayed(obtainMessage(MSG_NOTIFY_DATA_CHANGED, null), 50);
    }


    ///////////////////////////////// openBook //////////////////////////////////////
    public void openBook(Intent extras_intent) {
        if (extras_intent == null) return;
        // Thumbnail loading stops before the activity starts and resumes only if no activity
        // handles the intent.
        LibraryContext.getThumbnailHandler().onStop();
        try {
            ComponentName clsName = extras_intent.getComponent();
            // Intents aimed at this app's own package store their data string as launch.filePath
            // in the data holder.
            if (clsName != null && clsName.getPackageName().equals(GlobalUtils.getApplication().getPackageName())) {
                GlobalUtils.getDataHolderConnector().putString("launch.filePath", extras_intent.getDataString());
            }

            // From an activity, the intent carries launch.reader.from as start.act:start.uri from
            // user preferences. Starting from the application context needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (LibraryContext.getCurrActivity() != null) {
                SharedPreferences prefs = GlobalUtils.getUserSharedPreference();
                extras_intent.putExtra("launch.reader.from", prefs.getString("start.act", "") + ":" + prefs.getString("start.uri", ""));
                LibraryContext.getCurrActivity().startActivity(extras_intent);
            } else {
                extras_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalUtils.getApplication().startActivity(extras_intent);
            }
        } catch (ActivityNotFoundException x) {
            LibraryContext.getThumbnailHandler().onStart();
        }
    }


    ///////////////////////////////// onStop and onStart //////////////////////////////////////
    public void restart() {
        // Both calls are guarded by mStopped, so on a stopped handler only onStart has an effect.
        onStop();
        onStart();
    }

    void onStop() {
        if (mStopped) return;
        mStopped = true;
        if (Log.D) Log.d("BookStall", "===== onStop");

        // Drops decoded bitmaps and all cached books except visible ones. It then unbinds the
        // scanner, ignoring errors such as never having been bound, and stops the helper handlers.
        mBitmapCache.evictAll();
        clearBookCache();

        try {
            GlobalUtils.getApplication().unbindService(mScannerServiceConnection);
            mScanInfoClient = null;
        } catch (Exception x) {}

        LibraryContext.getThumbnailHandler().onStop();
        LibraryContext.getRequestBooksHandler().onStop();
        if (Log.D) Log.d("BookStall", "----------onStopUiHandler");
    }

    void onStart() {
        if (!mStopped) return;
        mStopped = false;

        // Binds ReaderDataService with the scanner-client callback action. The connection arrives
        // later through mScannerServiceConnection.
        Intent intent = new Intent("com.cyvevo.reader.books.action.BIND_SCANNER_CLIENT_CALLBACK", null, GlobalUtils.getApplication(), ReaderDataService.class);
        GlobalUtils.getApplication().bindService(intent, mScannerServiceConnection, Context.BIND_AUTO_CREATE);
        LibraryContext.getThumbnailHandler().onStart();
        LibraryContext.getRequestBooksHandler().onStart();
    }

    public void clearBookCache() {
        // Keeps the books of visible contexts: they are flagged outdated and re-inserted after the
        // whole BookT cache is evicted. Their covers are read so that trimming to their count
        // keeps them. For example, 12 visible books leave 12 BookT entries and at most 12 covers.
        // Adapters are detached from every context.
        ArrayList<BookT> cached_books = new ArrayList<BookT>(60);
        for (ContentContextInside cci: mContentInsides) {
            if (cci == null) continue;
            cci.adapter = null;
            if (cci.isVisible) {
                BookCacheIds.Snapshot range = cci.bookCacheIds.getSnapshotBooksIds(20, false);
                if (range != null) {
                    for (int pos = range.bgn; pos < range.end; ++pos) {
                        BookT book = LibraryContext.getBookT(range.get(pos));
                        if (book != null) {
                            book.outdated = true;
                            cached_books.add(book);
                        }
                    }
                }
            }
        }
        LruCache<Long, BookT> bookCache = LibraryContext.getBookCache();
        synchronized (bookCache) {
            bookCache.evictAll();
            for (BookT book: cached_books) {
                LibraryContext.putBookT(book);
                mCoverCache.get(book); // mark the cover as recently used so the trim keeps it
            }
        }
        mCoverCache.trimToSize(cached_books.size());

    }

    //////////////////////////////// Scanner //////////////////////////////////////
    private ServiceConnection mScannerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mScanInfoClient = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (Log.D) Log.d("BookStall", "onServiceConnected");
            // Queries the scanner state over the binder. If it is working and not in
            // WORK_FILE_SCAN, fabric action 3 is posted to run on this handler's thread.
            mScanInfoClient = IScanInfoClient.Stub.asInterface(service);
            try {
                ScannerState scannerState = ScannerState.valueOf(mScanInfoClient.getScannerState());
                boolean scanning = mScanInfoClient.isScannerWork() && scannerState != ScannerState.WORK_FILE_SCAN;
                if (scanning) {
                    UiHandler.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (LibraryContext.getLibraryFabric() != null)
                                LibraryContext.getLibraryFabric().onHandleAction(3, null);
                        }
                    });
                }
            } catch (RemoteException e) {
                Log.w("BookStall", e, "RemoteException");
            }
        }
    };

    //////////////////////////////// bind union //////////////////////////////////////
    void bindService(Intent service, ServiceConnection conn, AnotherThreadHandler thhandler) {
        // Equal bindings, with the same intent, connection and handler, are ignored. Off the
        // looper thread the bind is posted, so binding and list updates happen on the looper
        // thread.
        BindStruct bs = new BindStruct(service,conn, thhandler);
        if(mServiceConnections.contains(bs)) return;
        if (inMainThread()) {
            bindServiceInternally(bs);
        } else {
            Message.obtain(this, MSG_BIND_SERVICE_INTERNALLY, 0, 0, bs).sendToTarget();
        }
    }

    void unbindService(ServiceConnection conn) {
        BindStruct bs = null;
        // Matches on the connection alone, and the first match is unbound.
        for (BindStruct struct : mServiceConnections) {
            if (struct.serviceConnection.equals(conn)) { bs = struct; break; }
        }
        if (bs == null) return;

        if (inMainThread()) {
            unbindServiceInternally(bs);
        } else {
            Message.obtain(this, MSG_UNBIND_SERVICE_INTERNALLY, 0, 0, bs).sendToTarget();
        }
    }

    private void bindServiceInternally(BindStruct bs){
        // The duplicate check is repeated because two posted binds of an equal struct both pass
        // the earlier check. The binding is recorded only when bindService returns true, and an
        // exception counts as failure.
        if (mServiceConnections.contains(bs)) return;
        boolean res = false;
        try {
            res = GlobalUtils.getApplication().bindService(bs.intent, bs.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception x) {}
        if (res) {
            mServiceConnections.add(bs);
        } else {
            Log.e("BookStall", "Error bindServiceInternally to %s", bs.intent);
        }
    }

    private void unbindServiceInternally(BindStruct bs) {
        if (mServiceConnections.contains(bs)) {
            mServiceConnections.remove(bs);
            try {
                // IllegalArgumentException for a connection that is already unbound is ignored.
                GlobalUtils.getApplication().unbindService(bs.serviceConnection);
            } catch (IllegalArgumentException e) {}
        }
    }

    /**
     * The hash is computed once from all three fields, and equals compares the same three, so none
     * of them may be null.
     */
    private static class BindStruct {
        final Intent intent;
        final ServiceConnection serviceConnection;
        final AnotherThreadHandler threadHandler;
        final int hashCode;

        BindStruct(Intent intent, ServiceConnection conn, AnotherThreadHandler thHandler) {
            this.intent = intent;
            this.serviceConnection = conn;
            this.threadHandler = thHandler;
            // For example, component hashes 1, 2 and 3 give ((1+31)*31+2)*31+3 = 30817.
            this.hashCode = (((intent.hashCode() + 31) *31 + conn.hashCode()) * 31 + thHandler.hashCode());
        }

        @Override
        public int hashCode() { return hashCode; }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            BindStruct other = (BindStruct) obj;
            if (!intent.equals(other.intent)) return false;
            if (!serviceConnection.equals(other.serviceConnection)) return false;
            if (!threadHandler.equals(other.threadHandler)) return false;
            return true;
        }
    }

    //////////////////////////////// Bitmap //////////////////////////////////////
    public Bitmap getCoverBitmap(BookT book, int kind) {
        // Uses the cached bitmap when the kind matches. Otherwise it decodes the cover's bytes for
        // that kind as RGB_565, two bytes per pixel and without density scaling, and caches the
        // result. Returns null when there is no cover or image, or when decoding runs out of
        // memory.
        Bitmap bm = getBitmapFromCache(book, kind, false);
        if (bm != null) return bm;
        BookCover bc = getCoverFromCache(book, false);
        if (bc == null) return null;
        byte[] img = bc.getImage(kind);
        if (img == null) return null;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            bm = BitmapFactory.decodeByteArray(img, 0, img.length, opt);
            if (bm != null) getPutBitmapToCache(book, kind, bm);
        } catch (java.lang.OutOfMemoryError e) {}
        return bm;
    }

}
