/*
 * Shows a paged list of books from an activity-scoped ViewModel in a RecyclerView, and handles the
 * list's other actions: layout and thumbnail sizing, the multi-select action mode, sharing, cloud
 * upload, collection membership, OPDS catalog edits and deletes, pull-to-refresh and swipe rows.
 * onCreate binds the model and registers a broadcast receiver and the observers that do not need a
 * view. onViewCreated binds the layout and builds the recycler, and onActivityCreated attaches the
 * observers tied to the view. Each layout change rebuilds the adapter and resubmits model.books.
 * submitBooksList may also mark nearly finished books as read and then invalidate the model.
 * Subclasses supply the model class and may provide a custom toolbar view.
 */
package com.cyvevo.bookshelf.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.protobuf.nano.MessageNano;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.ReadStatus;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.ui.audio.AudioFragment;
import com.cyvevo.bookshelf.ui.cloud.DropboxFragment;
import com.cyvevo.bookshelf.ui.cloud.DropboxViewModel;
import com.cyvevo.bookshelf.ui.cloud.GDriveFragment;
import com.cyvevo.bookshelf.ui.cloud.PBCloudFragment;
import com.cyvevo.bookshelf.ui.collections.addBooks.CollectionAddBooksActivity;
import com.cyvevo.bookshelf.ui.collections.details.CollectionDetailsActivity;
import com.cyvevo.bookshelf.ui.collections.details.CollectionDetailsFragmentModel;
import com.cyvevo.bookshelf.ui.gbooks.GBooksFragment;
import com.cyvevo.bookshelf.ui.home.HomeActivity;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;
import com.cyvevo.bookshelf.ui.library.LibraryFragment;
import com.cyvevo.bookshelf.ui.opds.OpdsCatalog;
import com.cyvevo.bookshelf.ui.opds.OpdsFragment;
import com.cyvevo.bookshelf.ui.util.BottomNavigationBehavior;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.Cloud;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.dialog.CatalogEditDialog;
import com.cyvevo.opds.util.Util;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.util.Utils;
import com.cyvevo.widget.SwipeLayout;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.tools.utils.SDKUtils;

import core.proto.ProtoBuilder;
import core.proto.ProtoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;

/** Отображение списка книг, в основном по ViewModel,
 *  может автоматически делать парсинг некоторых аргументов и коннектить ViewModel к данным.
 *  кроме того тут собираются все остальные вспомогательные функции по работе со списком, но не связанные с фильтром.*/
public abstract class BooksFragment<T extends BooksViewModel> extends AbstractBookshelfFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Only stores the text; no reload of the list is started from here.
     */
    public void setSearchText(String search) {
        searchText = search;
    }
    public String getSearchText() {
        return searchText;
    }
    private String searchText;

    /**
     * Returns the same instance as the model field, typed as the base model so callers that do not
     * know T can still reach it.
     */
    public final BooksViewModel getModel() { return model; }
    /**
     * Set in onCreate from getModelClass(), so it is null before onCreate and stays set after the
     * view is destroyed.
     */
    public T model;

    /**
     * Adapter position of the row whose swipe layout is open, or -1 when none is open;
     * onBookItemSwipeOpen, onBookItemSwipeClose and closeSwipeLayout keep it up to date.
     */
    protected int currentOpenBookItemPosition = -1;
    protected int currentSelectedItemPosition = -1;
    /**
     * True when the boolean argument com.cyvevo.bookshelf:position was set. Such a fragment must
     * live in LibraryActivity, adds nothing to the options menu and ignores the configure item.
     */
    public boolean isSecondary;

    /**
     * View references like these are set in onViewCreated and cleared in onDestroyView, so every
     * use outside that span must null-check them.
     */
    protected SwipeRefreshLayout swipeRefresh;
    protected ProgressBar progressBar;

    protected RecyclerView recyclerView;
    /**
     * Divider decorations used only in LIST layout: itemDecorV separates the rows of a linear list
     * and itemDecorH separates columns when the list has several spans. Both are removed and
     * nulled for the other layouts.
     */
    protected DividerItemDecoration itemDecorV;
    protected DividerItemDecoration itemDecorH;

    /**
     * Non-null while the selection action mode is shown. setSelectionMode starts a mode only when
     * this is null, and onDestroyActionMode clears it.
     */
    protected ActionMode mActionMode;

    /**
     * These menu items are looked up in onCreateActionMode, so they stay null until the first
     * action mode is created; editItem is set only in OPDS lists.
     */
    private MenuItem editItem;
    private MenuItem cloudUploadMenuItem;
    private MenuItem shareMenuItem;
    private MenuItem openSwipeLayoutMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            isSecondary = args.getBoolean("com.cyvevo.bookshelf:position", false);
        }
        // The provider is scoped to the activity, so fragments of one activity that ask for the
        // same model class share one instance. The cast is unchecked and relies on getModelClass
        // returning T.
        model = (T) ViewModelProviders.of(requireActivity()).get(getModelClass());
        getLifecycle().addObserver(model);

        // A secondary fragment registers its model's data location as LibraryActivity's pinned
        // drop object. Any other host throws IllegalStateException.
        if (isSecondary) {
            if (!(requireActivity() instanceof LibraryActivity)) {
                throw new IllegalStateException();
            }
            LibraryActivity.setDropPinnedObject(model.dsFactory.getLocation());
        }

        // onThumbnailSizeChanged acts only once recyclerView is set, which happens in
        // onViewCreated; the later thumbnailSize observer applies further changes.
        onThumbnailSizeChanged(model.thumbnailSize.getValue());

        // Forwards collection requests raised by the model to doSetCollections, the same path the
        // set-in-collections action item takes.
        model.eventSetCollections.observe(this, e -> doSetCollections(e));

        // The edit item is shown only when exactly one item is selected. editItem is non-null only
        // after an OPDS action mode has looked it up.
        model.inSelectionCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                if (editItem != null) {
                    if (count == 1) {
                        editItem.setVisible(true);
                    } else {
                        editItem.setVisible(false);
                    }
                }
            }
        });

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment, not just its view.
        registerScannerReceiver();
        // Observed with the fragment as owner, so updates can arrive while there is no view.
        // submitBooksList returns early while the adapter is null.
        model.books.observe(this, books -> {
            submitBooksList(books);
        });

        // Cloud upload is offered only when something is selected, accountsCount from the last
        // onCreateActionMode is above 0, and the host is not CollectionAddBooksActivity. Every
        // selected book must also have a db_book with local paths and a type other than audiobook;
        // the first book that fails hides the item. Example: two local EPUBs leave it visible, and
        // adding an audiobook to the selection hides it.
        model.inSelectionCount.observe(this, count -> {
            if (count > 0 && accountsCount > 0 && !(requireActivity() instanceof CollectionAddBooksActivity)) {
                cloudUploadMenuItem.setVisible(true);
                Collection<Book> books = model.getSelectedBooks();
                for (Book book : books) {
                    if (book.db_book != null && book.db_book.getLocalFsPaths() != null && !book.db_book.getBookType().toLowerCase().equals("audiobook")) {
                        continue;
                    }
                    cloudUploadMenuItem.setVisible(false);
                    break;
                }
            } else if (cloudUploadMenuItem != null) {
                cloudUploadMenuItem.setVisible(false);
            }
            if (openSwipeLayoutMenuItem != null) {
                // The open-row action works on exactly one book.
                openSwipeLayoutMenuItem.setVisible(count == 1);
            }
        });
    }

    /**
     * Hands a new page list to the adapter, restores a saved scroll position after a model reset,
     * and auto-marks nearly finished books as read. Does nothing while there is no adapter.
     */
    public void submitBooksList(PagedList<Book> list){
        if (adapter == null) {
            return;
        }
        // A list arriving with no selection left ends any open action mode.
        if (model.getSelectedBooks().isEmpty() && mActionMode != null) {
            mActionMode.finish();
        }

        // The saved position and the auto-move setting are read before submitList. Its callback
        // runs once the new list is committed.
        SharedPreferences pref =  NavActivity.getSharedPreferences();
        int wantTo = 0;
        boolean autoMoveToHeadRead = AppSettings.Reading.isAutoMoveToHeadRead();
        int position = pref.getInt("book_search_position", 0);
        adapter.submitList(list, () -> {
            // Runs once per reset because the flag is cleared first. A null or empty list, a zero
            // position or a position past the list end skips the scroll and keeps the saved
            // position. Otherwise the list scrolls two rows past the saved position, or to the
            // last row near the end. With 50 items, position 10 scrolls to 12, and position 48
            // (above 47) scrolls to 49. The saved position is then reset to 0.
            if (model.resetFragmentState) {
                model.resetFragmentState = false;
                if (list == null || list.size() < position || position == 0 || list.isEmpty()) {
                } else {
                    if (recyclerView != null) {
                        if (position > list.size() - 3) {
                            recyclerView.scrollToPosition(list.size() - 1);
                        } else {
                            recyclerView.scrollToPosition(position + 2);
                        }
                    }
                    NavActivity.getSharedPreferences().edit().putInt("book_search_position", 0).apply();
                }
                // After a reset the app bar is expanded and the bottom navigation is brought back
                // into view. This uses whichever of the two known behaviors its CoordinatorLayout
                // params carry; any other behavior is left alone.
                Activity act = getActivity();
                AppBarLayout appBarLayout = null;
                if (act != null) {
                    appBarLayout = act.findViewById(R.id.app_bar);
                }
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true, true);
                }

                if (act instanceof NavActivity) {
                    NavActivity navActivity = (NavActivity) act;
                    View nav = navActivity.bottom_navigation;
                    if (nav != null) {
                        ViewGroup.LayoutParams params = nav.getLayoutParams();
                        if (params instanceof CoordinatorLayout.LayoutParams) {
                            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
                            if (lp.getBehavior() instanceof BottomNavigationBehavior) {
                                navActivity.bottom_navigation.setTranslationY(0);
                            } else if (lp.getBehavior() instanceof HideBottomViewOnScrollBehavior) {
                                ((HideBottomViewOnScrollBehavior) lp.getBehavior()).slideUp(navActivity.bottom_navigation);
                            }
                        }
                    }
                }
            }
        });

        // With the setting on, a book that has a db_book, a status of WillRead, Reading or NONE
        // and progress of at least 95 becomes HaveRead, unless its db_book reports a manually
        // changed status. Once any book has changed, model.invalidate() is called. Example:
        // Reading at 96 becomes HaveRead, while Reading at 94 stays as it is.
        if (list != null) {
            ArrayList<Book> books = new ArrayList<>(list);
            for (Book book : books) {
                if (book != null && book.db_book != null) {
                    if ((book.getReadStatus() == ReadStatus.WillRead ||
                            book.getReadStatus() == ReadStatus.Reading ||
                            book.getReadStatus() == ReadStatus.NONE) &&
                            book.getReadProgress() >= 95 &&
                            autoMoveToHeadRead) {
                        if (book.db_book == null || !book.db_book.isManualChangedStatus()) {
                            wantTo++;
                            book.setReadStatus(ReadStatus.HaveRead);
                        }
                    }
                    if (wantTo > 0) {
                        model.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Converts millimetres to pixels with the display metrics and truncates the fraction; used for
     * the swipe-refresh pull distance.
     */
    public int mmToPixels(float mm) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, getResources().getDisplayMetrics());
    }

    /**
     * Sets the BookT as favorite in memory, then builds a proto update with tag 31 set to
     * toCollection, applies it to the book and sends the same bytes to JniDbServer.setBook.
     * setFavorite(true) runs for both values of toCollection; only the tag value differs.
     */
    private void setBookFavorite(BookT book, boolean toCollection) {
        book.setFavorite(true);
        ProtoItem up = new ProtoBuilder(book.getId()).setTag(31, toCollection, true).build();
        book.updateFrom(up);
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(up));
    }

    /**
     * Maps the target collection id to a read status: -4 gives HaveRead, -3 WillRead and -2
     * Reading, each followed by setManuallyChanged. Any other id changes nothing. Exceptions, such
     * as a book without a db_book reaching setManuallyChanged, are printed and swallowed.
     */
    private void addReadingStatus(long collectionId, Book book) {
        try {
            switch ((int)collectionId) {
                case -4:
                    book.setReadStatus(ReadStatus.HaveRead);
                    setManuallyChanged(book);
                    break;
                case -3:
                    book.setReadStatus(ReadStatus.WillRead);
                    setManuallyChanged(book);
                    break;
                case -2:
                    book.setReadStatus(ReadStatus.Reading);
                    setManuallyChanged(book);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes tag 86 with value 1 to the book's db_book, both into the in-memory item and through
     * JniDbServer. Requires db_book to be non-null.
     */
    private void setManuallyChanged(Book book) {
        ProtoItem upm = new ProtoBuilder(book.db_book.getId()).setTag(86, 1L, true).build();
        book.db_book.updateFrom(upm);
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(upm));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must come from a data-binding inflate; a view inflated without data binding
        // makes this throw.
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding == null) {
            throw new IllegalStateException();
        }
        // Setting the lifecycle owner lets the layout's binding expressions follow LiveData in the
        // model.
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.model, model);

        // The recycler is set up before the progress bar and swipe refresh are looked up. Each of
        // these views is optional in the layout.
        setupRecycler(binding);

        progressBar = binding.getRoot().findViewById(R.id.progress);

        swipeRefresh = binding.getRoot().findViewById(R.id.swiperefresh);
        if (swipeRefresh != null) {
            // The user must pull 45 mm before a refresh triggers.
            swipeRefresh.setDistanceToTriggerSync(mmToPixels(45));
            swipeRefresh.setOnRefreshListener(this);
        }
    }

    private void setupRecycler(ViewDataBinding binding) {
        // onLayoutChanged builds a new adapter, so the preloader must be created after that call
        // to receive it. The model also receives the list's drag events.
        recyclerView = binding.getRoot().findViewById(R.id.books);
        if (recyclerView != null) {
            onLayoutChanged(model.layout.getValue());
            recyclerView.setOnDragListener(model);
            recyclerView.addOnScrollListener(new MyRecyclerViewPreloader(adapter, 10));
        }
    }

    @Override
    public void onDestroyView() {
        // The fragment outlives its view, so view-bound references are dropped here to avoid
        // holding dead views. Methods that use them check for null.
        super.onDestroyView();

        swipeRefresh = null;
        recyclerView = null;
        itemDecorV = null;
        itemDecorH = null;
        adapter = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These observers follow the view lifecycle, so they stop with the view, unlike those
        // registered in onCreate. inSelectionCount now has three observers in total.
        model.inSelectionMode.observe(getViewLifecycleOwner(), on -> setSelectionMode(on));
        model.inSelectionCount.observe(getViewLifecycleOwner(), count -> onSelectionChanged(count));
        model.layout.observe(getViewLifecycleOwner(), layout -> onLayoutChanged(layout));
        model.thumbnailSize.observe(getViewLifecycleOwner(), size -> onThumbnailSizeChanged(size));
        model.showProgressBar.observe(getViewLifecycleOwner(), event -> onLoadingStatusChanged(event));
        model.showError.observe(getViewLifecycleOwner(), event -> onShowError(event));
        // The rateInfo observer only redraws the rows, and it is attached only if an adapter
        // already exists at this point.
        if (adapter != null) {
            model.rateInfo.observe(getViewLifecycleOwner(), rateInfo -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // A secondary fragment adds nothing. A primary one clears the menu, lets the activity
        // refill it and then adds its own items. In LibraryActivity, when a custom action bar view
        // is shown, every item is moved to the overflow.
        if (!isSecondary) {
            menu.clear();
            if (getActivity() != null) {
                getActivity().onCreateOptionsMenu(menu);
            }
            inflater.inflate(R.menu.books_fragment_menu, menu);

            if (getActivity() instanceof LibraryActivity) {
                ActionBar supportActionBar = ((LibraryActivity) getActivity()).getSupportActionBar();
                if (supportActionBar != null && supportActionBar.getCustomView() != null && (supportActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    for (int i = 0; i < menu.size(); i++) {
                        menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Secondary fragments leave configure unhandled. The cast requires a NavActivity host and
        // throws otherwise.
        if (R.id.menu_configure == itemId) {
            if (isSecondary) return false;
            model.showSettings((NavActivity) requireActivity());
            return true;
        } else if (R.id.menu_add_to_home == itemId) {
            // Adds the current data location to the home screen as a widget. Folders whose path
            // contains weekbook get the tabs layout option, and a location without a title takes
            // its type's name. Any exception, including a missing location, ends the action
            // silently, and the item still counts as handled.
            try {
                DataLocation location = model.dsFactory.getLocation();
                if (location != null && location.getFolder() != null && location.getFolder().contains("weekbook")) {
                    try {
                        location.getOptions().put("layout", "tabs");
                    } catch (JSONException e) { }
                }
                if (location.getTitle(getContext()) == null) {
                    location.setTitle(location.getType().toString());
                }
                HomeActivity.startAddNewWidget(requireActivity(), location);
            } catch (Exception ignore) {}
            return true;
        } else if (R.id.menu_refresh == itemId) {
            // A manual refresh from the menu only reloads the model; unlike onRefresh, it starts
            // no scan or sync.
            model.invalidate();
            return true;
        }
        return false;
    }

    /**
     * Shows the drag-and-drop hint around the settings icon at most once. The shown flag is saved
     * before the activity and icon checks, so a call that finds no icon still uses up the single
     * showing.
     */
    private void showDrDHintOnce(){
        if (!NavActivity.getSharedPreferences().getBoolean("drd_hint_was_shown", false)) {
            NavActivity.getSharedPreferences().edit().putBoolean("drd_hint_was_shown", true).apply();
        } else {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        View settingsIcon = getActivity().findViewById(R.id.iv_settings);
        if (settingsIcon == null) {
            return;
        }

        TapTargetView.showFor(getActivity(),
            TapTarget.forView(settingsIcon, getString(R.string.drag_drop_hint_title), getString(R.string.drag_drop_hint_description))
                    .outerCircleColor(R.color.ctheme0_color_primary)      // Specify a color for the outer circle
                    .outerCircleAlpha(0.93f)            // Specify the alpha amount for the outer circle
                    .targetCircleColor(R.color.text_white_regular)   // Specify a color for the target circle
                    .titleTextSize(20)                  // Specify the size (in sp) of the title text
                    .descriptionTextSize(16)            // Specify the size (in sp) of the description text
                    .textColor(R.color.text_white_regular)            // Specify a color for both the title and description text
                    .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                    .dimColor(R.color.text_white_regular)            // Dim behind the view with the given color
                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                    .targetRadius(25)
            );
    }

    /**
     * In GRID and STAGGER layouts the base class gets the size plus 4, and the span count is
     * recomputed from THUMBNAIL_WIDTH for whichever grid manager is set. Other layouts pass the
     * size unchanged and keep their spans. Before the view exists nothing happens.
     */
    @Override
    public void onThumbnailSizeChanged(Integer sizePx) {
        if (recyclerView != null) {
            BooksViewModel.BooksLayout layout = model.layout.getValue();
            if (layout == BooksViewModel.BooksLayout.GRID || layout == BooksViewModel.BooksLayout.STAGGER) {
                super.onThumbnailSizeChanged(sizePx + 4);
                int spans = BindingUtils.calcGridSpans(recyclerView, THUMBNAIL_WIDTH);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager)layoutManager).setSpanCount(spans);
                }
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    ((StaggeredGridLayoutManager)layoutManager).setSpanCount(spans);
                }
            } else {
                super.onThumbnailSizeChanged(sizePx);
            }
        }
    }

    /**
     * Every layout change makes a fresh adapter. makeLayoutChanged then attaches it and submits
     * the current model.books again.
     */
    public void onLayoutChanged(BooksViewModel.BooksLayout layout) {
        if (recyclerView == null) {
            return;
        }
        adapter = new BooksAdapter(this);
        makeLayoutChanged(layout);
    }

    /**
     * The adapter is attached and the books resubmitted before the layout manager is chosen, so
     * submitBooksList finds a non-null adapter. Callers must ensure recyclerView is set.
     */
    public void makeLayoutChanged(BooksViewModel.BooksLayout layout) {
        recyclerView.setAdapter(adapter);

        submitBooksList(model.books.getValue());

        int spans = 1;
        // The grid layouts size thumbnails 4 larger and take their span count from THUMBNAIL_WIDTH
        // as the base class sets it.
        if (layout == BooksViewModel.BooksLayout.STAGGER) {
            super.onThumbnailSizeChanged(model.thumbnailSize.getValue() + 4);
            spans = BindingUtils.calcGridSpans(recyclerView, THUMBNAIL_WIDTH);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spans, StaggeredGridLayoutManager.VERTICAL));
        } else if (layout == BooksViewModel.BooksLayout.GRID) {
            super.onThumbnailSizeChanged(model.thumbnailSize.getValue() + 4);
            spans = BindingUtils.calcGridSpans(recyclerView, THUMBNAIL_WIDTH);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spans, RecyclerView.VERTICAL, false /*reverseLayout*/));
        } else {
            // In LIST layout each span needs three thumbnails' width or 360 sp, whichever is
            // wider. Example: scaledDensity 3 and THUMBNAIL_WIDTH 300 give max(900, 1080) = 1080
            // px per span. One span gives a LinearLayoutManager and more spans give a grid.
            super.onThumbnailSizeChanged(model.thumbnailSize.getValue());
            float minRowSizePx = Resources.getSystem().getDisplayMetrics().scaledDensity  * 360; // (1 scaledDensity) = 1 sp size
            spans = BindingUtils.calcGridSpans(recyclerView, Math.max(THUMBNAIL_WIDTH * 3, (int)minRowSizePx));
            if (spans > 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spans, RecyclerView.VERTICAL, false  /*reverseLayout*/));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false  /*reverseLayout*/));
            }
        }

        // Horizontal separators
        if (layout == BooksViewModel.BooksLayout.LIST) {
            // Decorations are created once and reused; the null checks stop repeated LIST changes
            // from stacking dividers. AudioFragment uses its own row divider drawable.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                if (itemDecorV == null) {
                    itemDecorV = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
                    if (this instanceof AudioFragment) {
                        itemDecorV.setDrawable(getResources().getDrawable(R.drawable.sa_divider_audio_horizontal));
                    } else {
                        itemDecorV.setDrawable(getResources().getDrawable(R.drawable.sa_divider_horizontal));
                    }
                    recyclerView.addItemDecoration(itemDecorV);
                }
            }
            // Column dividers are drawn only when the list spans more than one column.
            if (spans > 1) {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    if (itemDecorH == null) {
                        itemDecorH = new DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL);
                        itemDecorH.setDrawable(getResources().getDrawable(R.drawable.sa_divider_vertical));
                        recyclerView.addItemDecoration(itemDecorH);
                    }
                }
            }
        } else {
            // Any other layout removes both dividers. Nulling them lets a later switch back to
            // LIST add them again.
            if (itemDecorV != null) {
                recyclerView.removeItemDecoration(itemDecorV);
                itemDecorV = null;
            }
            if (itemDecorH != null) {
                recyclerView.removeItemDecoration(itemDecorH);
                itemDecorH = null;
            }
        }
    }

    /**
     * Starts the action mode only once. Inside CollectionAddBooksActivity the activity supplies
     * it, and elsewhere the support action mode is used. Turning selection off finishes the mode,
     * and onDestroyActionMode then clears mActionMode.
     */
    protected void setSelectionMode(Boolean inMode) {
        if (inMode != null && inMode) {
            if (mActionMode == null) {
                if (requireActivity() instanceof CollectionAddBooksActivity) {
                    mActionMode = ((CollectionAddBooksActivity) requireActivity()).setActionModeCallback(mActionModeCallback);
                } else {
                    mActionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(mActionModeCallback);
                }
            }
        } else {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }
    /**
     * Callback for the multi-select action mode. onCreateActionMode sets up the menu and status
     * bar, onActionItemClicked runs each action on model.getSelectedBooks(), and
     * onDestroyActionMode resets the selection state.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu_books_context, menu);
            setActionModeTitle(mode);

            // API 36 and later only request light status bar icons. Older releases colour the
            // status bar and flip the light-status-bar flag by XOR when every channel of
            // backgroundColor is above 200. For example, 0xFAFAFA (250, 250, 250) flips it, while
            // 0x303030 leaves it.
            if (Build.VERSION.SDK_INT >= 36) {
                WindowCompat.getInsetsController(requireActivity().getWindow(), requireActivity().getWindow().getDecorView()).setAppearanceLightStatusBars(true);
            } else {
                requireActivity().getWindow().setStatusBarColor(Utils.themeAttributeToColor(R.attr.colorPrimaryDark, requireContext()));
                int backgroundColor = requireActivity().getResources().getColor(com.cyvevo.books.R.color.backgroundColor);
                if (Color.red(backgroundColor) > 200 && Color.green(backgroundColor) > 200 && Color.blue(backgroundColor) > 200) {
                    int flags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
                    flags ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
                }
            }

            // Cached so the selection observers in onCreate and onSelectionChanged can show or
            // hide these items later.
            cloudUploadMenuItem = menu.findItem(R.id.menu_cloud_upload);
            List<BaseCloudAccount> allAccounts = new ArrayList<>(CloudAccountsStorage.getInstance().getAllAccounts());

            MenuItem menuShare = menu.findItem(R.id.menu_share);
            shareMenuItem = menuShare;
            openSwipeLayoutMenuItem = menu.findItem(R.id.menu_open_swipe_layout);

            // Only PelriRa Cloud and Dropbox accounts are counted. With none, the upload item
            // stays hidden.
            accountsCount = 0;
            for (BaseCloudAccount acc : allAccounts) {
                if (acc.getCloudID().equals(PelriRaCloud.getCloudID()) || acc.getCloudID().equals(DropboxCloud.getCloudID())) {
                    accountsCount++;
                }
            }
            if (accountsCount == 0) {
                cloudUploadMenuItem.setVisible(false);
            }
            // When adding books from CollectionAddBooksActivity, only the add action remains among
            // these items; collection, delete and share are hidden.
            if (requireActivity() instanceof CollectionAddBooksActivity) {
                menu.findItem(R.id.menu_set_in_collections).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.menu_share).setVisible(false);
                menu.findItem(R.id.menu_add).setVisible(true);
            }
            // Delete is hidden in the collection whose id is -6. getValue() must be non-null here.
            if (model instanceof CollectionDetailsFragmentModel) {
                if (((CollectionDetailsFragmentModel)model).getCollectionInfo().getValue().id == -6L) {
                    menu.findItem(R.id.menu_delete).setVisible(false);
                }
            }
            // OPDS lists can edit a catalog but cannot use collections or cloud upload. Google
            // Drive lists cannot delete.
            if (BooksFragment.this instanceof OpdsFragment) {
                editItem = menu.findItem((R.id.menu_edit));
                editItem.setVisible(true);
                menu.findItem(R.id.menu_set_in_collections).setVisible(false);
                cloudUploadMenuItem.setVisible(false);
            } else if (BooksFragment.this instanceof GDriveFragment) {
                menu.findItem(R.id.menu_delete).setVisible(false);
            }
            return true;
        }

        // Returning false tells the framework the menu was not changed.
        @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Inside CollectionAddBooksActivity the home button acts like back.
            if (item.getItemId() == android.R.id.home) {
                if (requireActivity() instanceof CollectionAddBooksActivity) {
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
            if (item.getItemId() == R.id.menu_cloud_upload) {
                model.showMoveToCloudFragment((AppCompatActivity) requireActivity());
            }
            if (item.getItemId() == R.id.menu_open_swipe_layout) {
                // The item is visible only for a single selection. The action mode ends first, and
                // then the row is looked up with the book's hashCode as its item id. While
                // swipe_manual_open_count is 2 or less, the swipe layout opens to the right; from
                // 3 on, the row's menu is shown instead. Rows without a swipe layout show the menu
                // from their icon.
                List<Book> selectedBooks = (List<Book>) model.getSelectedBooks();
                Book book = selectedBooks.get(0);
                mode.finish();
                if (recyclerView != null) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForItemId(book.hashCode());
                    if (holder != null) {
                        SwipeLayout swipeView = holder.itemView.findViewById(R.id.swipe_view);
                        if (swipeView != null) {
                            int openHint = NavActivity.getSharedPreferences().getInt("swipe_manual_open_count", 0);
                            if (openHint <= 2) {
                                swipeView.openRight(true);
                            } else {
                                model.onBookAction(swipeView, book, "show_menu");
                            }
                        } else {
                            ImageView menuIcon = holder.itemView.findViewById(android.R.id.icon);
                            if (menuIcon != null) {
                                model.onBookAction(menuIcon, book, "show_menu");
                            }
                        }
                    }
                }
            }
            // Shares the local files of the selected books through FileProvider. The MIME type
            // comes from the first book that has a local file, and books without one are skipped.
            // One selected book sends ACTION_SEND with its URI when it has one; several books send
            // ACTION_SEND_MULTIPLE with every URI collected.
            if (item.getItemId() == R.id.menu_share) {
                List<Book> books = new ArrayList<>(model.getSelectedBooks());
                String mimeType = null;
                ArrayList<Uri> uris = new ArrayList<>();

                for (Book book : books) {
                    if (book.db_book != null && book.db_book.hasLocalFsFile()) {
                        if (mimeType == null) {
                            mimeType = GlobalUtils.getMimeTypeFromHumanFrendly(book.db_book.getBookType());
                        }
                        File file = book.db_book.getLocalFsFile();
                        if (file != null) {
                            // URIs go through FileProvider with the "com.cyvevo.reader.file"
                            // authority rather than raw file paths.
                            Uri uri = FileProvider.getUriForFile(getActivity(), "com.cyvevo.reader.file", file);
                            uris.add(uri);
                        }
                    }
                }
                Intent intent = new Intent();
                intent.setType(mimeType);
                if (books.size() == 1) {
                    intent.setAction(Intent.ACTION_SEND);
                    if (!uris.isEmpty()) {
                        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    }
                } else {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                if (getActivity() != null) {
                    getActivity().startActivity(intent);
                }
            }

            if (item.getItemId() == R.id.menu_edit) {
                // Finds the saved catalog whose url and title both match the first selected OPDS
                // entry; catalogId stays -1 when none matches. Accepting the dialog writes the
                // edited url and title to that id through updateOpdsCatalog, and cancelling does
                // nothing.
                if (BooksFragment.this instanceof OpdsFragment) {
                    List<Book> selectedBooks = new ArrayList<>(model.getSelectedBooks());
                    if (selectedBooks.size() > 0) {
                        Book book = selectedBooks.get(0);
                        if (book.fd_opds != null) {
                            String title = book.fd_opds.getTitle();
                            String url = book.fd_opds.getBaseUrl();
                            List<OpdsCatalog> catalogs = OpdsCatalog.getAllCatalogs();
                            long[] catalogId = new long[1];
                            catalogId[0] = -1;
                            for (OpdsCatalog opdsCatalog : catalogs) {
                                if (opdsCatalog.url.equals(url) && opdsCatalog.title.equals(title)) {
                                    catalogId[0] = opdsCatalog.catalogId;
                                    break;
                                }
                            }
                            CatalogEditDialog dialog = CatalogEditDialog.newInstance(getString(com.cyvevo.opds.R.string.opds_add), catalogId[0], url, title);
                            dialog.setOnCatalogEditDialogCallback(new CatalogEditDialog.OnCatalogEditDialogCallback() {
                                @Override public void onCatalogEditDialogAccepted(long id, String w_url, String v_type, String a_url, String a_title) {
                                    updateOpdsCatalog(id, a_url, a_title);
                                }

                                @Override public void onCatalogEditDialogCanceled(long id) {
                                }
                            });
                            if (getActivity() != null ) {
                                dialog.show(getActivity().getSupportFragmentManager(), "catalog_edit");
                            }
                        }
                    }
                }
                return true;
            }

            // Makes the chosen collection hold exactly the selected books; ids are the books
            // already in it. Each selected book first gets the read status tied to the collection
            // id. Members that are not selected are removed, and selected books that are not
            // members are added. Example: ids {1, 2, 3} with selection {2, 4} removes 1 and 3 and
            // adds 4. Collection 0 changes nothing, but the activity still finishes with
            // RESULT_OK.
            if (item.getItemId() == R.id.menu_add) {
                if (requireActivity() instanceof CollectionAddBooksActivity) {
                    long collectionID = ((CollectionAddBooksActivity)requireActivity()).getCollectionID();
                    SortFilterState sortNfilter = new SortFilterState().setCollectionCriteria(collectionID);
                    long[] ids = JniDbServer.getInstance().getBookIds(sortNfilter);
                    if (collectionID != 0) {
                        Set<Long> inCollection = new HashSet<>();
                        List<Book> selectedBooks = new ArrayList<>(model.getSelectedBooks());
                        for (Book book : selectedBooks) {
                            addReadingStatus(collectionID, book);
                            inCollection.add(book.db_book.getId());
                        }

                        if (ids != null) {
                            for (long id : ids) {
                                if (!inCollection.contains(id)) {
                                    // Collection -1 is kept through the favorite tag rather than
                                    // CollectionInfo. Collection -4 also writes tag 86 before the
                                    // book is removed.
                                    if (collectionID == -1L) {
                                        BookT book = BookT.getBook(id);
                                        if (book != null) {
                                            setBookFavorite(book, false);
                                        }
                                    } else if (collectionID == -4L) {
                                        BookT book = BookT.getBook(id);
                                        ProtoItem up = new ProtoBuilder(book.getId()).setTag(86, 1L, true).build();
                                        book.updateFrom(up);
                                        JniDbServer.getInstance().setBook(MessageNano.toByteArray(up));
                                        CollectionInfo.removeBook(collectionID, id);
                                    } else {
                                        CollectionInfo.removeBook(collectionID, id);
                                    }
                                }
                            }
                        }

                        // Utils.contains checks against the current members; with a null ids array
                        // every selected book is added.
                        for (long id : inCollection) {
                            if (ids == null || !Utils.contains(ids, id)) {
                                if (collectionID == -1L) {
                                    BookT book = BookT.getBook(id);
                                    if (book != null) {
                                        setBookFavorite(book, true);
                                    }
                                } else if (collectionID == -4L) {
                                    BookT book = BookT.getBook(id);
                                    ProtoItem up = new ProtoBuilder(book.getId()).setTag(86, 1L, true).build();
                                    book.updateFrom(up);
                                    JniDbServer.getInstance().setBook(MessageNano.toByteArray(up));
                                    CollectionInfo.appendBook(collectionID, id);
                                } else {
                                    CollectionInfo.appendBook(collectionID, id);
                                }
                            }
                        }
                    }
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }

            // Delete has three meanings. Inside CollectionDetailsActivity it removes the selection
            // from that collection after a confirmation dialog. In an OPDS list it deletes the
            // matching catalogs. Anywhere else, LibraryContext.deleteBooks handles the books.
            if (item.getItemId() == R.id.menu_delete) {
                if (requireActivity() instanceof CollectionDetailsActivity) { //delete from collection
                    // A one-element array lets the dialog lambda read the id. It stays 0 when the
                    // activity has no collection info, and 0 skips the removal.
                    long[] deletedCollectionID = new long[1];
                    if (requireActivity() != null && ((CollectionDetailsActivity)requireActivity()).getCollectionInfo() != null) {
                        deletedCollectionID[0] = ((CollectionDetailsActivity)requireActivity()).getCollectionInfo().id;
                    }
                    // The member list is read before the dialog opens, so confirming removes only
                    // selected books that were members at that moment.
                    SortFilterState sortNfilter = new SortFilterState().setCollectionCriteria(deletedCollectionID[0]);
                    long[] ids = JniDbServer.getInstance().getBookIds(sortNfilter);
                    String msg = String.format(getString(R.string.delete_books_from_collection_message), requireActivity().getResources().getQuantityString(R.plurals.books_plural_object, model.getSelectedBooks().size(), model.getSelectedBooks().size()));
                    AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).create();
                    alertDialog.setMessage(msg);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, requireActivity().getResources().getString(R.string.ask_rate_yes), (dialog, which) -> {
                        if (deletedCollectionID[0] != 0) {
                            Set<Long> books = new HashSet<>();
                            List<Book> selectedBooks = new ArrayList<>(model.getSelectedBooks());
                            for (Book book : selectedBooks) {
                                books.add(book.db_book.getId());
                            }
                            if (ids != null) {
                                for (long id : ids) {
                                    if (books.contains(id)) {
                                        CollectionInfo.removeBook(deletedCollectionID[0], id);
                                    }
                                }
                            }
                        }
                        // For collection -4, tag 86 is written as 1 on every selected book. After
                        // that the collection is refreshed and a DOCUMENT_LOADED broadcast is sent
                        // to the com.cyvevo.reader package.
                        if (deletedCollectionID[0] == -4L) {
                            List<Book> selectedBooks = new ArrayList<>(model.getSelectedBooks());
                            for (Book book : selectedBooks) {
                                ProtoItem up = new ProtoBuilder(book.db_book.getId()).setTag(86, 1L, true).build();
                                book.db_book.updateFrom(up);
                                JniDbServer.getInstance().setBook(MessageNano.toByteArray(up));
                            }
                        }
                        ((CollectionDetailsActivity)requireActivity()).updateCollection();
                        Intent refresh = new Intent("com.cyvevo.reader.action.DOCUMENT_LOADED");
                        refresh.setPackage("com.cyvevo.reader");
                        getActivity().sendBroadcast(refresh);
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, requireActivity().getResources().getString(R.string.ask_rate_no), (dialog, which) -> {
                        dialog.dismiss();
                    });
                    alertDialog.show();
                }
                else if (BooksFragment.this instanceof OpdsFragment) {
                    // A selected entry matches a catalog when its base URL and title are equal,
                    // and all matches are deleted in one call. If no row is deleted, a toast is
                    // shown and the action mode stays open.
                    List<OpdsCatalog> catalogs = OpdsCatalog.getAllCatalogs();
                    List<Book> selectedBooks =  new ArrayList<>(model.getSelectedBooks());
                    Set<Long> toClear = new HashSet<>();
                    for (Book book : selectedBooks) {
                        for (OpdsCatalog catalog : catalogs) {
                            if (book.fd_opds != null && book.fd_opds.getBaseUrl().equals(catalog.url) && book.fd_opds.getTitle().equals(catalog.title)) {
                                toClear.add((long) catalog.catalogId);
                            }
                        }
                    }
                    if (deleteOpdsDirectories(toClear)) {
                        mActionMode.finish();
                        model.invalidate();
                    } else {
                        Toast.makeText(getActivity(), com.cyvevo.opds.R.string.opds_cant_edit, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LibraryContext.deleteBooks(model.getSelectedBooks(), requireActivity(), model);
                    if (mode != null) {
                        mode.finish();
                    }
                }
                return true;
            }
            // A TreeSet keeps the ids sorted and unique; books without a db_book are left out.
            if (item.getItemId() == R.id.menu_set_in_collections) {
                Set<Long> ids = new TreeSet<>();
                Collection<Book> books = model.getSelectedBooks();
                for (Book book : books) {
                    if (book.db_book != null) {
                        ids.add(book.db_book.getId());
                    }
                }
                doSetCollections(new Event<>(ids));
                if (mode != null) {
                    mode.finish();
                }
                return true;
            }
            return false;
        }

        // In CollectionAddBooksActivity, ending the action mode backs out of the screen. Elsewhere
        // the mode field is cleared, the light status bar restored and the model leaves selection
        // mode. Exceptions, such as requireActivity throwing after detach, are ignored.
        @Override public void onDestroyActionMode(ActionMode mode) {
            try {
                if (requireActivity() instanceof CollectionAddBooksActivity) {
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                } else {
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                    mActionMode = null;
                    Utils.setLightStatusBar(requireActivity());
                    if (model != null) {
                        model.setInSelectionMode(false);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * With no action mode or a null count this does nothing. CollectionAddBooksActivity keeps the
     * mode open at count 0 and only updates the title. Other hosts end the mode at 0 and hide
     * share while a folder is selected.
     */
    protected void onSelectionChanged(Integer count) {
        if (mActionMode == null || count == null) {
            return;
        }
        if (requireActivity() instanceof CollectionAddBooksActivity) {
            if (count >= 0) {
                setActionModeTitle(mActionMode);
            } else {
                mActionMode.finish();
            }
        } else {
            if (count > 0) {
                setActionModeTitle(mActionMode);
                if (isSelectedContainsFolders()) {
                    shareMenuItem.setVisible(false);
                    return;
                }
                if (shareMenuItem != null) {
                    shareMenuItem.setVisible(true);
                }
            } else {
                mActionMode.finish();
            }
        }
    }

    /**
     * An item with neither an OPDS entry nor a db_book but with a file is treated as a folder.
     * Returns false without checking when the share item has not been looked up yet.
     */
    private boolean isSelectedContainsFolders() {
        if (shareMenuItem != null) {
            Collection<Book> selectedBooks = model.getSelectedBooks();
            for (Book book : selectedBooks) {
                if (book.fd_opds == null && book.db_book == null && book.fs_file != null) { // probably it is folder
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the model's count; a null count leaves the title unchanged. For a count of 3 the title
     * is the items_selected string formatted with 3.
     */
    protected void setActionModeTitle(ActionMode actionMode) {
        Integer count = getModel().inSelectionCount.getValue();
        if (count == null) {
            return;
        }
        String title = count >= 0 ? getString(R.string.items_selected, count) : null;
        actionMode.setTitle(title);
    }

    /**
     * Lets the model decide whether back is consumed; without a model, back is not handled here.
     */
    public boolean handleOnBackPressed() {
        if ( model == null ) return false;
        return model.handleOnBackPressed(this);
    }

    /**
     * Swaps the action bar's custom view. Showing uses makeCustomToolbarView and keeps the current
     * view when it returns null. Hiding clears the view and then calls freeCustomToolbarView.
     */
    public void onScrollShowCustomSelector(ActionBar actionBar, boolean shouldShow) {
        if (shouldShow) {
            View customView = makeCustomToolbarView();
            if (customView != null) {
                actionBar.setCustomView(customView);
            }
        } else {
            actionBar.setCustomView(null);
            freeCustomToolbarView();
        }
    }

    /**
     * Subclass hook; returning null means no custom view.
     */
    protected View makeCustomToolbarView() {
        return null;
    }

    protected void freeCustomToolbarView() {
    }

    /**
     * GDrive and GBooks lists leave the progress bar untouched. INVISIBLE keeps the bar's layout
     * space, so the list does not shift.
     */
    public void onLoadingStatusChanged(boolean showPrognressBar) {
        if (progressBar != null && !(this instanceof GDriveFragment) && !(this instanceof GBooksFragment)) {
            progressBar.setVisibility(showPrognressBar ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows each error event once. A non-empty info text takes precedence and is prefixed with the
     * error label. Otherwise NO_INTERNET, GOOGLE_QUOTA, AUTH and AUTH_DIGEST map to messages, and
     * any other type shows nothing.
     */
    public void onShowError(Event<Cloud.Result> event) {
        Cloud.Result result = event.getContentIfNotHandled();
        if (result != null) {
            if (result.getInfo() != null && !TextUtils.isEmpty(result.getInfo())) {
                Toast.makeText(requireActivity(), getResources().getString(R.string.error) + ": " + result.getInfo(), Toast.LENGTH_LONG).show();
            } else if (result.getErrorType() != null) {
                int message = 0;
                switch (result.getErrorType()) {
                    case NO_INTERNET:
                        message = R.string.no_internet;
                        break;
                    case GOOGLE_QUOTA:
                        message = R.string.google_quota;
                        break;
                    case AUTH:
                        message = R.string.pbcloud_error_authorization_error;
                        break;
                    case AUTH_DIGEST:
                        message = R.string.digest_auth_not_supported;
                        break;
                }
                if (message != 0) {
                    Toast.makeText(getActivity(), getString(message), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reloads the model on scanner and sync broadcasts. A SYNC_STATE intent counts only when its
     * INFO extra equals 100 and it lists at least one book id; the two scanner actions pass
     * straight through. invalidate is false for LibraryFragment, so its model is never reloaded
     * here.
     */
    class ScannerCompleteReceiver extends BroadcastReceiver {
        boolean invalidate;
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.cyvevo.reader.intent.action.SYNC_STATE".equals(intent.getAction())) {
                int info = intent.getIntExtra("com.cyvevo.reader.intent.extra.INFO", 0);
                if (info != 100) {
                    return;
                }
                long[] arr = intent.getLongArrayExtra("com.cyvevo.reader.intent.extra.BOOKS_IDS");
                if (arr == null || arr.length == 0) {
                    return;
                }
            }
            if (invalidate) {
                model.invalidate();
            }
        }
    }

    ScannerCompleteReceiver mScannerCompleteReceiver = new ScannerCompleteReceiver();

    private void registerScannerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE");
        intentFilter.addAction("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_ADD_NEW_BOOK");
        intentFilter.addAction("com.cyvevo.reader.intent.action.SYNC_STATE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // LibraryFragment does not reload its list on scanner broadcasts
        mScannerCompleteReceiver.invalidate = !(this instanceof LibraryFragment);
        SDKUtils.registerReceiver(requireContext(), mScannerCompleteReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerScannerReceiver in onCreate, so the receiver is registered exactly
        // once per fragment instance.
        requireContext().unregisterReceiver(mScannerCompleteReceiver);
    }

    @Override
    public void onRefresh() {
        // Audio relaunches the book scanner, Dropbox syncs its account and then reloads, and
        // PelriRa Cloud starts an auto sync. Other fragments reload the model. The spinner is
        // stopped at once in every case.
        if (this instanceof AudioFragment) {
            GlobalUtils.relaunchBookscannerServiceForce(GlobalUtils.getApplication());
        } else if (this instanceof DropboxFragment && model instanceof DropboxViewModel) {
            BaseCloudAccount cloudAccount = ((DropboxViewModel) model).getCloudAccount();
            if (cloudAccount != null) {
                SyncManager.startManualSync(cloudAccount, true);
            }
            model.invalidate();
        } else if (this instanceof PBCloudFragment) {
            SyncManager.startAutoSync(10);
        } else if (model != null) {
            model.invalidate();
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * The class handed to ViewModelProviders in onCreate; it must be assignable to T, because the
     * result is cast without a check.
     */
    protected abstract Class getModelClass();

    /**
     * Number of PelriRaCloud and DropboxCloud accounts. It is recounted each time an action mode
     * is created and read by the selection observer in onCreate.
     */
    int accountsCount = 0;

    /**
     * A swipe with drag state 0 counts as a manual open once the demo has been shown at least
     * twice. The count rises to at most 3, which is where the open-row action switches to showing
     * the menu. After that, the previously open row is closed.
     */
    public void onBookItemSwipeOpen(int pos, boolean completely, int dragState) {
        if (Log.D) Log.d("books", "onBookItemSwipeOpen pos %d%s (was pos %d) draggingState=%d", pos, (completely ? " (completely)" : ""), currentOpenBookItemPosition, dragState);
        if (dragState == 0) {
            if (NavActivity.getSharedPreferences().getInt("swipe_demo_was_shown_count", 0) >= 2) {
                int count = NavActivity.getSharedPreferences().getInt("swipe_manual_open_count", 0);
                if (count <= 2) {
                    NavActivity.getSharedPreferences().edit().putInt("swipe_manual_open_count", count+1).apply();
                }
            }
        }
        closeSwipeLayout(pos);
    }

    /**
     * Closes the swipe layout of the previously open row when it differs from pos, then records
     * pos. A row scrolled out of view has no holder and is left as it is. Passing -1 closes
     * whatever row is open.
     */
    private void closeSwipeLayout(int pos) {
        if (currentOpenBookItemPosition != pos) {
            if (recyclerView != null) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentOpenBookItemPosition);
                if (holder != null) {
                    SwipeLayout swipeLayout = holder.itemView.findViewById(R.id.swipe_view);
                    if (swipeLayout != null) {
                        swipeLayout.close();
                    }
                }
            }
        }
        currentOpenBookItemPosition = pos;
    }

    /**
     * Clears the open position only when the closed row is the one recorded, so a late close from
     * an older row does not wipe out a newer open row.
     */
    public void onBookItemSwipeClose(int pos) {
        if (Log.D) Log.d("books", "onBookItemSwipeClose pos %d (was pos %d)", pos, currentOpenBookItemPosition);
        if (currentOpenBookItemPosition == pos) {
            currentOpenBookItemPosition = -1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // LibraryActivity's drag-and-drop switch is observed from onStart with the fragment as
        // owner. Each true value asks for the one-time hint.
        if (getActivity() instanceof LibraryActivity) {
            ((LibraryActivity)getActivity()).liveDataEnableDnd.observe(this, dndObserver);
        }
        // Any swipe row left open is closed when the fragment becomes visible again.
        closeSwipeLayout(-1);
    }

    private final Observer<Boolean> dndObserver = on -> {
        if (on) {
            showDrDHintOnce();
        }
    };

    /**
     * Deletes catalogs by id with a single OR selection; for example, ids {5, 9} give _id = 5 OR
     * _id = 9. Returns false for a null or empty set, and true only when at least one row was
     * deleted.
     */
    private boolean deleteOpdsDirectories(Set<Long> toClear) {
        if (toClear == null || toClear.isEmpty()) {
            return false;
        }
        StringBuilder where = new StringBuilder();
        for (long id : toClear) {
            if (where.length() > 0) {
                where.append(" OR ");
            }
            where.append("_id");
            where.append(" = ");
            where.append(id);
        }
        if (where.length() > 0) {
            ContentResolver resolver = getContext().getContentResolver();
            int rows = resolver.delete(CatalogTable.CONTENT_URI, where.toString(), null);
            if (rows > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * On a successful update the catalog's icon and searches are reloaded, the action mode ends
     * and the list is reloaded. A failure only shows a toast.
     */
    private void updateOpdsCatalog(long catalogId, String url, String title) {
        if (updateOpdsDirectoryUrlTitle(catalogId, url, title)) {
            Util.tryLoadIconAndSearches(getActivity(), catalogId, url);
            mActionMode.finish();
            model.invalidate();
        } else {
            Toast.makeText(getActivity(), com.cyvevo.opds.R.string.opds_cant_edit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stored url first. If the new url differs, openSearch, termSearch and icon are
     * cleared so nothing tied to the old address remains. A missing row leaves oldUrl null, so
     * these fields are cleared too. An empty url or a null cursor returns false, and success needs
     * exactly one updated row.
     */
    private boolean updateOpdsDirectoryUrlTitle(final long catalogId, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String oldUrl = null;
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri contentUri = ContentUris.withAppendedId(CatalogTable.CONTENT_URI, catalogId);
        Cursor cursor = contentResolver.query(contentUri, new String[]{"url"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    oldUrl = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        } else {
            return false;
        }
        ContentValues cv = new ContentValues();
        if (!url.equals(oldUrl)) {
            cv.put("openSearch", (String)null);
            cv.put("termSearch", (String)null);
            cv.put("icon", (byte[])null);
        }
        cv.put("url", url);
        cv.put("title", title);
        int updatedRows = contentResolver.update(contentUri, cv, null, null);
        return updatedRows == 1;
    }
}
