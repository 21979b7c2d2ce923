/*
 * Builds a paged, observable list of books for a library screen and routes user gestures on book
 * cards to actions that subclasses can override. The constructor takes a DataSourceFactory from
 * the subclass and wraps it so each data source the paging library creates is remembered in
 * dbSource, which invalidate() and the refresh callbacks then target. Taps, double taps, long
 * presses and drags go through BookTouchListener and the click handlers, which read an action name
 * from user preferences and pass it to onBookAction. A popup menu sets item visibility from the
 * book's state, the subclass type and the stored cloud accounts. Book events from LibraryContext
 * are matched to loaded books and either forwarded to the book or cause a reload, and the
 * subscriptions are released in onCleared.
 */
package com.cyvevo.bookshelf.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.GestureDetectorCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.OpdsT;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lifecycle.BooleanGLiveData;
import com.cyvevo.bookshelf.ui.cloud.GDriveViewModel;
import com.cyvevo.bookshelf.ui.collections.addBooks.CollectionAddBooksViewModel;
import com.cyvevo.bookshelf.ui.collections.details.CollectionDetailsFragmentModel;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.widget.SwipeLayout;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseViewModel extends RefreshableViewModel implements LifecycleObserver {

    private final String IS_MANUAL_MOVED_KEY = "is_manual_moved_book_";

    /**
     * Created once in the constructor by the subclass and required to report this model as its
     * owner.
     */
    public final DataSourceFactory dsFactory;

    /**
     * Each invalidation makes the paging library call the factory's create() again, so this
     * LiveData then emits a list backed by a fresh BooksDataSource.
     */
    public final LiveData<PagedList<Book>> books;
    public final MutableLiveData<Boolean> showProgressBar = new MutableLiveData<>(Boolean.FALSE);
    public final BooleanGLiveData needLogin = new BooleanGLiveData(null, null, false);
    public final BooleanGLiveData listNotEmpty = new BooleanGLiveData(null, null, false);
    public final MutableLiveData<Event> showError = new MutableLiveData<>();
    public final MutableLiveData<Event> eventSetCollections = new MutableLiveData<>();
    public boolean resetFragmentState = true;

    /**
     * Holds both event subscriptions; null before subscribeToEvents runs and again after
     * onCleared.
     */
    private CompositeDisposable disp;
    /**
     * Replaced every time paging creates a new source, and null until the first page is requested.
     */
    private BooksDataSource dbSource;
    /**
     * Set between ON_START and ON_STOP; it decides whether failed book actions are reported.
     */
    private boolean isVisible;

    public BaseViewModel() {
        // Runs inside the base constructor, so subclass field initializers have not run yet when
        // newDataSourceFactory executes.
        dsFactory = newDataSourceFactory();
        if (dsFactory.getModel() != this) throw new IllegalStateException();
        // The add-books screen loads pages of 100 and keeps up to 1000 items; the sizes must be
        // set here because the Config below reads them from the factory.
        if (this instanceof CollectionAddBooksViewModel) {
            final int pageSize = 100;
            final int maxSize = 1000;
            dsFactory.setBooksPageSize(pageSize);
            dsFactory.setBooksMaxSize(maxSize);
        }
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(dsFactory.getBooksPageSize())
                .setMaxSize(dsFactory.getBooksMaxSize())
                .setEnablePlaceholders(dsFactory.usePlaceholders())
                .build();
        // Synchronized because paging may call create() from a background thread while other code
        // reads dbSource; storing the result keeps dbSource pointing at the live source.
        DataSource.Factory<Integer, Book> factory = new DataSource.Factory<Integer, Book>() {
            @Override
            public synchronized DataSource<Integer, Book> create() {
                dbSource = dsFactory.create();
                return dbSource.getDataSource();
            }
        };
        books = new LivePagedListBuilder<>(factory, config).build();
        // Subscribed last, after books exists, because onBookEvent reads books.
        subscribeToEvents();
    }

    /**
     * Returns null until paging has created the first source.
     */
    public BooksDataSource getDataSource() {
        return dbSource;
    }

    /**
     * Matches on any one of three identities: database id, remote id for remote files when the
     * action carries a cloud file, or OPDS entry id.
     */
    protected boolean doesBookMatches(Book book, BookAction action) {
        if ((book.db_book != null) && (book.db_book.getId() == action.getBookId()))
            return true;
        if ((book.fs_file != null) && book.fs_file.isRemote() && (action.getCloudFile() != null))
            if (TextUtils.equals(book.fs_file.getRemoteID(), action.getCloudFile().getRemoteID()))
                return true;
        if ((book.fd_opds != null) && (book.fd_opds.getEntryId().equals(action.getOpdsId())))
            return true;
        return false;
    }

    /**
     * Scans only the items loaded so far, skipping null placeholder slots; returns the first
     * match, or null while no list has been delivered yet.
     */
    private Book getBookForEvent(BookAction action) {
        PagedList<Book> books = this.books.getValue();
        if (books == null) return null;
        for(Book b : books)
            if (b != null && doesBookMatches(b, action))
                return b;
        return null;
    }

    @Override
    public final void invalidate() {
        // Read once into a local so a concurrent create() replacing the field cannot change the
        // source between the check and the call.
        BooksDataSource dbSource = this.dbSource;
        if (dbSource != null) {
            DataSource<Integer, Book> ds = dbSource.getDataSource();
            ds.invalidate();
        }
    }

    /**
     * Only the current source toggles the progress bar, so callbacks from an already replaced
     * source are ignored; postValue allows calls from background threads.
     */
    public void onRefreshStart(DataSource<?,?> ds) {
        BooksDataSource dbs = getDataSource();
        if (dbs != null && ds == dbs.getDataSource())
            showProgressBar.postValue(Boolean.TRUE);
    }

    public void onRefreshStop(DataSource<?,?> ds) {
        BooksDataSource dbs = getDataSource();
        if (dbs != null && ds == dbs.getDataSource())
            showProgressBar.postValue(Boolean.FALSE);
    }

    /**
     * onBookAction passes 0, and the open-with menu items pass 1 to 4 by the chosen item.
     */
    protected void doShowContent(View view, Book book, int prefered_reader) {
        LibraryContext.openBook(book, prefered_reader, null);
    }

    protected void doShowBookInfo(View view, @NonNull Book book) {
        LibraryContext.openBookInfo(book, view);
    }

    /**
     * Called from the constructor; the returned factory's getModel() must be this model, or
     * construction throws IllegalStateException.
     */
    protected abstract DataSourceFactory newDataSourceFactory();

    /**
     * The base model never starts a drag, selects or deletes; subclasses turn these on by
     * overriding the hooks below.
     */
    protected boolean onBookStartDnD(@NonNull View recyclerView, @NonNull View card, @NonNull Book book) {
        return false;
    }

    protected boolean canSelectBooks() {return false;}
    protected boolean isSelectingBooks() { return false; }
    public void doSelectBook(Book book) {}

    protected boolean isDnDEnabled(View recyclerView) {
        return false;
    }

    /**
     * In a grid, mostly vertical drags are left to the list for scrolling rather than starting a
     * drag.
     */
    protected boolean isGridLayout() {return true;}

    protected boolean canDeleteBook(@NonNull Book book) {return false;}
    protected void doDeleteBook(@NonNull View view, @NonNull Book book) {}

    private void doShowMenu(View view, Book book) {
        final PopupMenu menu = new PopupMenu(view.getContext(), view);
        menu.inflate(R.menu.book_list_item_menu);
        // LibraryContext sets the first visibility pass and returns flags that the click listener
        // checks later.
        int flags = LibraryContext.updateBookMenu(view.getContext(), menu.getMenu(), book);
        // The select item appears only when selection is possible and long click is not already
        // mapped to selection; with the default value "selection" it stays hidden.
        if (canSelectBooks() && !"selection".equals(GlobalUtils.getUserSharedPreference().getString("pref_book_long_click", "selection")))
            menu.getMenu().findItem(R.id.book_menu_select).setVisible(true);
        // Upload needs a database record, and share needs a local file.
        if (book != null && book.db_book == null)
            menu.getMenu().findItem(R.id.menu_cloud_upload).setVisible(false);
        if (book != null && book.db_book != null && book.db_book.hasLocalFsFile())
            menu.getMenu().findItem(R.id.menu_share).setVisible(true);

        if(this instanceof CollectionDetailsFragmentModel) {
            // Any exception while reading the collection info leaves the delete item as
            // LibraryContext set it.
            try {
                if (((CollectionDetailsFragmentModel)this).getCollectionInfo().getValue().id == -6L) {
                    menu.getMenu().findItem(R.id.book_menu_delete).setVisible(false);
                }// Deleting is not offered for this collection.
            }
            catch (Exception e) {
                // pass
            }
        }
        if(this instanceof GDriveViewModel) {
           menu.getMenu().findItem(R.id.book_menu_delete).setVisible(false);
        }

        {
            // Upload is offered only if at least one PelriRa or Dropbox account exists; the
            // list is copied before iterating.
            int accounts = 0;
            for (BaseCloudAccount acc : new ArrayList<>(CloudAccountsStorage.getInstance().getAllAccounts())) {
                if (acc.getCloudID().equals(PelriRaCloud.getCloudID()) || acc.getCloudID().equals(DropboxCloud.getCloudID()))
                    accounts++;
            }
            // Example: one Dropbox account and an audiobook in the database leaves upload hidden;
            // the same account with an EPUB leaves it as set above.
            if (accounts == 0)
                menu.getMenu().findItem(R.id.menu_cloud_upload).setVisible(false);
            else {
                    // The type is compared case-insensitively, so "AudioBook" also matches.
                    if (book.db_book != null && book.db_book.getBookType() != null && book.db_book.getBookType().toLowerCase().equals("audiobook"))
                        menu.getMenu().findItem(R.id.menu_cloud_upload).setVisible(false);
            }
        }
        // Item ids are checked one after another without else; only the open-with case returns
        // early, choosing reader 4 when flag bit 0x10 is set and none of the bits in 0xe are.
        menu.setOnMenuItemClickListener(mi -> {
            int menu_item_id = mi.getItemId();
            if (menu_item_id == R.id.book_menu_open)
                onBookAction(view, book, "open");
            if (menu_item_id == R.id.book_menu_open_with &&
                    ((flags & 0x10) != 0) &&
                    ((flags & 0xe) == 0)) {
                doShowContent(view, book, 4);
                return true;
            }
            if (menu_item_id == R.id.book_menu_open_with_rmsdk)
                doShowContent(view, book, 1);
            if (menu_item_id == R.id.book_menu_open_with_webkit)
                doShowContent(view, book, 2);
            if (menu_item_id == R.id.book_menu_open_with_pdfium)
                doShowContent(view, book, 3);
            if (menu_item_id == R.id.book_menu_open_with_other)
                doShowContent(view, book, 4);
            if (menu_item_id == R.id.book_menu_about)
                onBookAction(view, book, "show_info");
            if (menu_item_id == R.id.book_menu_select)
                onBookAction(view, book, "selection");
            if (menu_item_id == R.id.book_menu_delete)
                onBookAction(view, book, "delete");
            // The collection screen receives a one-element set holding the book's database id.
            if (menu_item_id == R.id.book_menu_collection)
                eventSetCollections.postValue(new Event(Collections.singleton(book.db_book.getId())));
            // Upload is handled only by BooksViewModel and needs the view's context to be a
            // LibraryActivity; any exception is swallowed and nothing is shown.
            if ((menu_item_id == R.id.menu_cloud_upload) && (this instanceof BooksViewModel)) {
                try {
                    ((BooksViewModel) this).showMoveToCloudFragment((LibraryActivity) view.getContext(), book);
                }
                 catch (Exception e) {
                     // pass
                 }
            }

            // The MIME type comes from the book's type name and the file is shared through the
            // FileProvider authority; a book without a local file is not shared.
            if ((menu_item_id == R.id.menu_share)) {
                if ((this instanceof BooksViewModel)) {
                    File f = book.db_book.getLocalFsFile();
                    if (f != null) {
                        Intent shareIntent = new Intent();
                        shareIntent.setType(GlobalUtils.getMimeTypeFromHumanFrendly(book.db_book.getBookType()));
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(view.getContext(), "com.cyvevo.reader.file", f));
                        view.getContext().startActivity(shareIntent);
                    }
                }
            }
            // Every item click counts as consumed.
            return true;
        });
        menu.show();
    }

    public void startFullSync() {
        SyncManager.startAutoSync(10);
    }

    /**
     * Selection mode overrides any action. "selection" falls back to "show_info" when selecting is
     * not possible, and "show_info" becomes "open" for folders and feeds. Example: a long click
     * with the default "selection" on a screen that cannot select opens the info page for a book
     * but opens a folder. Unknown names do nothing.
     */
    public final void onBookAction(View view, @NonNull Book book, @NonNull String name) {
        closeSwipeLayout(view);

        if("selection".equals(name) || isSelectingBooks()) {
            if (canSelectBooks() || isSelectingBooks()) {
                doSelectBook(book);
                return;
            }
            else name = "show_info";
        }
        if ("show_menu".equals(name)) {
            doShowMenu(view, book);
            return;
        }
        if ("delete".equals(name)) {
            if (canDeleteBook(book)) doDeleteBook(view, book);
            return;
        }
        if ("show_info".equals(name)) {
            if (book.isDirOrFeed())
                name = "open";
            else {
                doShowBookInfo(view, book);
                return;
            }
        }
        if ("open".equals(name)) {
            // Only database books, file-system entries and OPDS feeds can be opened; another OPDS
            // entry shows its info instead, and a book with none of these does nothing.
            if (book.db_book == null && book.fs_file == null && !(book.fd_opds != null && book.fd_opds instanceof OpdsT && ((OpdsT) book.fd_opds).isFeed())) {
                if (book.fd_opds != null)
                    doShowBookInfo(view, book);
                return;
            }
            doShowContent(view, book, 0);
            return;
        }
    }

    /**
     * Returns true only when an open swipe layout was actually closed, so tap handlers can treat
     * that tap as used up.
     */
    private boolean closeSwipeLayout(View v) {
        ViewDataBinding binding = DataBindingUtil.findBinding(v);
        if (binding == null) return false;
        SwipeLayout swipeLayout = binding.getRoot().findViewById(R.id.swipe_view);
        if (swipeLayout == null) return false;
        if (swipeLayout.isClosed()) return false;
        swipeLayout.close();
        return true;
    }

    /**
     * A tap that closes a swipe does nothing else; double and long clicks always go on to their
     * action.
     */
    public final void onBookTitleClick(View view, @NonNull Book book) {
        if (closeSwipeLayout(view)) return;
        onBookAction(view, book, GlobalUtils.getUserSharedPreference().getString("pref_title_click", "open"));
    }

    public final void onBookThumbnailClick(CardView view, @NonNull Book book) {
        if (closeSwipeLayout(view)) return;
        onBookAction(view, book, GlobalUtils.getUserSharedPreference().getString("pref_thumb_click", "open"));
    }

    public final void onBookDoubleClick(View view, @NonNull Book book) {
        closeSwipeLayout(view);
        onBookAction(view, book, GlobalUtils.getUserSharedPreference().getString("pref_thumb_double_click", "show_info"));
    }

    public final void onBookLongClick(View view, @NonNull Book book) {
        closeSwipeLayout(view);
        onBookAction(view, book, GlobalUtils.getUserSharedPreference().getString("pref_book_long_click", "selection"));
    }


    /**
     * One listener per bound card; it chooses between tap, double tap, long press, scrolling and
     * dragging the book.
     */
    public class BookTouchListener extends GestureDetector.SimpleOnGestureListener
            implements View.OnTouchListener {
        private View view;
        private CardView card;
        private boolean isGridLayout;
        private boolean watchingScroll;
        private GestureDetectorCompat detector;
        private int touchSlopSquare;
        private Book book;

        BookTouchListener(View v, CardView c, Book b) {
            view = v; card = c; book = b;
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Created lazily on the first touch because a context is needed; the squared slop lets
            // onScroll compare distances without a square root.
            if (detector == null) {
                detector = new GestureDetectorCompat(v.getContext(), this);
                final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                touchSlopSquare = touchSlop * touchSlop;
            }
            // The down event's result is returned unconditionally (onDown returns true) so the
            // view keeps receiving the gesture; later events count as consumed only when drag and
            // drop is enabled.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
                return detector.onTouchEvent(ev);
            boolean handled = detector.onTouchEvent(ev);
            if(isDnDEnabled(view))
                return handled;
            return false;
        }
        @Override
        public boolean onDown(@NonNull MotionEvent ev) {
            watchingScroll = true;
            isGridLayout = BaseViewModel.this.isGridLayout();
            if (isDnDEnabled(view)) {
                // Stops the parent list from taking the gesture as a scroll while a drag may still
                // start.
                card.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            watchingScroll = false;
            // Lets the list scroll again after a tap.
            card.getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
            watchingScroll = false;
            onBookThumbnailClick(card, book);
            return true;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            watchingScroll = false;
            onBookDoubleClick(card, book);
            return true;
        }
        @Override
        public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2,
                                float dX, float dY) {
            // The decision is made only once per gesture because watchingScroll is cleared right
            // after the slop is exceeded. Example: slop 8 gives 64; a scroll delta of 5 and 7
            // gives 25 + 49 = 74, which exceeds it.
            if (!watchingScroll) return false;
            int idx = (int)dX, idy = (int)dY;
            idx = idx * idx; idy = idy * idy;
            if (idx + idy <= touchSlopSquare) return false;
            watchingScroll = false;
            // In a grid a mostly vertical move goes back to the list. Otherwise a drag is tried,
            // and if it is refused the list gets the gesture. When it starts, the detector is fed
            // a cancel so it sends no tap or long press afterwards.
            if (isGridLayout && idx < idy || !onBookStartDnD(view, card, book)) {
                card.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            } else {
                e2.setAction(MotionEvent.ACTION_CANCEL);
                detector.onTouchEvent(e2);
                return true;
            }
        }
        @Override
        public void onLongPress(@NonNull MotionEvent ev) {
            // A long press first tries to start a drag, falling back to the configured long-click
            // action.
            if (onBookStartDnD(view, card, book)) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                detector.onTouchEvent(ev);
            } else {
               onBookLongClick(card, book);
            }
        }
    }

    final void setTouchListener(View view, CardView c, Book book) {
        // A new listener is attached on every call, so state from an earlier binding is not kept.
        view.setOnTouchListener(new BookTouchListener(view, c, book));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
		// Ends both event subscriptions so a cleared model no longer gets book events.
		if (disp != null) {
			disp.dispose();
			disp = null;
		}
    }

    //  Local book event
    private void onBookEvent(BookAction event) {
        Book book = getBookForEvent(event);
        // Progress actions only update the matching loaded book. A finished local or cloud delete
        // reloads the list. A finished purchase reloads only if that book is currently loaded.
        // Generic and reload events just refresh the book's bindings.
        switch (event.getAction()) {
            case GENERIC: case RELOADED: {
                if (book != null) book.notifyChange(); } break;
            case CLOUD_UPLOAD: case CLOUD_DOWNLOAD: case HTTPS_DOWNLOAD: case SCAN: {
                if (book != null) book.setBookEvent(event);
            } return;
            case LOCAL_DELETE: case CLOUD_DELETE: {
                if (book != null) book.setBookEvent(event);
                if (event.getStatus() == BookAction.Status.FINISH) { invalidate(); return; }
            } break;
            case STORE_PURCHASED: {
                 if (book != null && event.getStatus() == BookAction.Status.FINISH) { invalidate(); return; }
            } break;
        }
    }

    private void subscribeToEvents() {
        // Subscribing twice is prevented; each Disposable is collected in onSubscribe so onCleared
        // can dispose it.
        if (disp != null) return;
        disp = new CompositeDisposable();
        LibraryContext.subscribeOnProgressEvents(new Observer<BookAction>() {
            @Override public void onSubscribe(Disposable d) { disp.add(d); }
            @Override public void onNext(BookAction event) { onBookEvent(event); }
            // Stream errors and completion are ignored, so a failed stream stops updates without
            // notice.
            @Override public void onError(Throwable e) {}
            @Override public void onComplete() {}
        });
        LibraryContext.subscribeOnBookEvents(new Observer<BookAction>() {
            @Override public void onSubscribe(Disposable d) { disp.add(d); }
            @Override public void onNext(BookAction event) {
                onBookEvent(event);
                // Errors are reported only from the book-event stream and only while the screen is
                // started.
                if (event.getStatus() == BookAction.Status.ERROR && isVisible)
                    LibraryContext.reportBookActionError(null, event.getAction(),
                            event.getBookTitle(), event.error_message);
            }
            @Override public void onError(Throwable e) {}
            @Override public void onComplete() {}
        });
    }
    /**
     * These callbacks run only if a lifecycle owner adds this model as an observer; otherwise
     * isVisible stays false.
     */
    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        isVisible = true;
    }
    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        isVisible = false;
    }

    /**
     * Lets layouts bind a drawable resource id directly to android:src.
     */
    @BindingAdapter("android:src")
    public static void setImageViewResource(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }

}
