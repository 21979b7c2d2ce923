/*
 * Hosts OPDS catalog browsing: it sets up the toolbar, builds a set of manager objects in
 * onCreate, and answers nearly every interface callback by forwarding it to one of them. Fragment
 * events go to the callback manager, storage calls go to the data manager, catalog credentials and
 * directories go to the catalog manager, dialogs go to the dialog manager, downloads go to the
 * work-service manager, and search state goes to the search manager. The search manager also
 * decides whether the search menu item is shown. Opening a feed or web fragment first checks for
 * an active network. onDestroy releases every manager and then clears CatalogManager's shared
 * state.
 */
package com.cyvevo.opds;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.opds.dialog.CatalogEditDialog;
import com.cyvevo.opds.dialog.LoginDialog;
import com.cyvevo.opds.dialog.MessageDialog;
import com.cyvevo.opds.fragment.book.BookFragment;
import com.cyvevo.opds.manager.CatalogOperationManager;
import com.cyvevo.opds.manager.DataOperationManager;
import com.cyvevo.opds.manager.DialogManager;
import com.cyvevo.opds.manager.ICatalogOperationManager;
import com.cyvevo.opds.manager.IDataOperationManager;
import com.cyvevo.opds.manager.IDialogManager;
import com.cyvevo.opds.manager.IOpdsFragmentManager;
import com.cyvevo.opds.manager.ISearchManager;
import com.cyvevo.opds.manager.OpdsActivityCallbackManager;
import com.cyvevo.opds.manager.OpdsFragmentManager;
import com.cyvevo.opds.manager.SearchManager;
import com.cyvevo.opds.manager.SettingsManager;
import com.cyvevo.opds.manager.WorkServiceManager;
import com.cyvevo.opds.model.BookType;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.engine.CatalogManager;
import com.cyvevo.opds.util.Util;

import java.util.Set;

/**
 * Each implemented interface is served by delegating to a manager field created in onCreate.
 * Beyond those fields, the activity keeps only the search menu item and the Handler.
 */
public class OpdsActivity extends LocaleAppCompatActivity implements
        IDataOperationManager,
        FeedFragment.OnFeedFragmentCallback,
        BookFragment.OnBookFragmentCallback,
        IOpdsFragmentManager,
        MenuItemCompat.OnActionExpandListener,
        SearchView.OnQueryTextListener,
        IDialogManager,
        ICatalogOperationManager,
        ISearchManager,
        CatalogFragment.OnCatalogFragmentCallback {
    /**
     * Log tag used for the debug line written when a search query is submitted.
     */
    private static final String TAG = OpdsActivity.class.getSimpleName();

    /**
     * Assigned in onCreateOptionsMenu and collapsed in onQueryTextSubmit, so it stays null until
     * the options menu has been built.
     */
    private MenuItem mSearchItem;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * which is the main thread. The same instance is handed to the callback manager.
     */
    private Handler mHandler = new Handler();
    /**
     * Receives fragment events such as item clicks, searches and downloads, and is built with this
     * activity and the shared Handler.
     */
    private OpdsActivityCallbackManager mFragmentCallbackManager;
    private OpdsFragmentManager mOpdsFragmentManager;
    private CatalogOperationManager mCatalogOperationManager;
    private SettingsManager mSettingsManager;
    private DataOperationManager mDataOperationManager;
    private DialogManager mDialogManager;
    private WorkServiceManager mWorkServiceManager;
    private SearchManager mSearchManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opds_activity);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
        // The icon was set on the previous line, so getNavigationIcon returns that drawable. It is
        // tinted to the toolbar text colour with SRC_IN.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.opdsToolbarTextColor), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setTitle(R.string.opds_title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.opdsToolbarTextColor));

        // Records the start under the "opds" key together with the intent's data string, which is
        // null when the intent carries no data URI.
        GlobalUtils.recordStartActivity("opds", getIntent().getDataString());

        // SettingsManager must exist before WorkServiceManager, which takes it as an argument. The
        // data, catalog and settings managers get the application context, while the fragment,
        // callback, dialog and work managers get the activity itself.
        mSearchManager = new SearchManager();
        mOpdsFragmentManager = new OpdsFragmentManager(this);
        mFragmentCallbackManager = new OpdsActivityCallbackManager(this, mHandler);
        mDataOperationManager = new DataOperationManager(getApplicationContext());
        mCatalogOperationManager = new CatalogOperationManager(getApplicationContext());
        mSettingsManager = new SettingsManager(getApplicationContext(), null);
        mDialogManager = new DialogManager(this);
        mWorkServiceManager = new WorkServiceManager(this, mSettingsManager);

        // Only a fresh start opens the catalog screen. On recreation the restored fragment back
        // stack is kept, and starting the catalog fragment again would add a duplicate.
        if (savedInstanceState == null) {
            mOpdsFragmentManager.startCatalogFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // Each manager is null-checked before release, so a field left unassigned does not throw
        // here.
        super.onDestroy();

        if (mWorkServiceManager != null) {
            mWorkServiceManager.release();
        }
        if (mDialogManager != null) {
            mDialogManager.release();
        }
        if (mSettingsManager != null) {
            mSettingsManager.release();
        }
        if (mCatalogOperationManager != null) {
            mCatalogOperationManager.release();
        }
        if (mDataOperationManager != null) {
            mDataOperationManager.release();
        }
        if (mFragmentCallbackManager != null) {
            mFragmentCallbackManager.release();
        }
        if (mOpdsFragmentManager != null) {
            mOpdsFragmentManager.release();
        }
        if (mSearchManager != null) {
            mSearchManager.release();
        }

        // Static cleanup of catalog engine state, run after every manager has been released.
        CatalogManager.removeAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.opds_menu, menu);
        mSearchItem = menu.findItem(R.id.opds_menu_search);

        // Visibility is decided from the search manager's current state each time the menu is
        // built. With no search path the item stays hidden and no listeners are attached.
        boolean hasAnySearchPath = hasAnySearchPath();
        mSearchItem.setVisible(hasAnySearchPath);

        if (hasAnySearchPath) {
            MenuItemCompat.setOnActionExpandListener(mSearchItem, this);

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
            // If the menu resource supplies no action view, a SearchView is created in code and
            // attached, so the listener and hint below always have a target.
            if (searchView == null) {
                searchView = new SearchView(this);
                MenuItemCompat.setActionView(mSearchItem, searchView);
            }

            searchView.setOnQueryTextListener(this);
            searchView.setQueryHint(getText(R.string.opds_search_books_hint));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The settings item is consumed here with no further action, so it never reaches the
        // superclass handler.
        if (R.id.opds_menu_settings == id) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true allows the search view to expand.
        return true;
    }

    /**
     * Clears the query text without submitting it, so the next expansion starts with an empty
     * field.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(null, false);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "onQueryTextSubmit - query: " + query);
        // The view is collapsed before dispatching, which also triggers onMenuItemActionCollapse
        // and clears the text. The query then takes the same path as onCustomQueryClicked.
        MenuItemCompat.collapseActionView(mSearchItem);
        mFragmentCallbackManager.onCustomQueryClicked(query);
        return true;
    }

    /**
     * Typing alone does nothing; only a submit starts a search.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    /**
     * The fragment callbacks below pass their arguments unchanged to the callback manager, which
     * receives them with the shared Handler.
     */
    @Override
    public void onFeedItemClicked(long feedId, int pageId, long catalogId, String selfUrl) {
        mFragmentCallbackManager.onFeedItemClicked(feedId, pageId, catalogId, selfUrl);
    }

    @Override
    public void onBookItemClicked(long feedId, int pageId, long catalogId) {
        mFragmentCallbackManager.onBookItemClicked(feedId, pageId, catalogId);
    }

    @Override
    public void onFeedFragmentFailed(int pageId) {
        mFragmentCallbackManager.onFeedFragmentFailed(pageId);
    }

    @Override
    public void onHtmlContentType(String url) {
        mFragmentCallbackManager.onHtmlContentType(url);
    }

    @Override
    public void onLoadingProcess(boolean start) {
        mFragmentCallbackManager.onLoadingProcess(start);
    }

    @Override
    public void onBuyButtonClicked(String url) {
        mFragmentCallbackManager.onBuyButtonClicked(url);
    }

    @Override
    public void onCategoryLinkClicked(long catalogId, String href) {
        mFragmentCallbackManager.onCategoryLinkClicked(catalogId, href);
    }

    @Override
    public void onCustomQueryClicked(String query) {
        mFragmentCallbackManager.onCustomQueryClicked(query);
    }

    @Override
    public void onDownloadButtonClicked(long catalogId, long linkId, String title, String authorName) {
        mFragmentCallbackManager.onDownloadButtonClicked(catalogId, linkId, title, authorName);
    }

    @Override
    public void onWebLinkClicked(String url) {
        mFragmentCallbackManager.onWebLinkClicked(url);
    }

    /**
     * Returns the value produced by the data manager for the inserted feed. Callers use it as the
     * feed id when calling insertEntry.
     */
    @Override
    public int insertFeed(Feed feed, int pageId) {
        return mDataOperationManager.insertFeed(feed, pageId);
    }

    @Override
    public void insertEntry(Entry entry, int feedId) {
        mDataOperationManager.insertEntry(entry, feedId);
    }

    @Override
    public void updateStateToPage(String url, int pageId, int state) {
        mDataOperationManager.updateStateToPage(url, pageId, state);
    }

    @Override
    public void insertUrlsToPage(String[] urls, long[] catalogIds, boolean selfLink, int pageId, boolean isSav2) {
        mDataOperationManager.insertUrlsToPage(urls, catalogIds, selfLink, pageId, isSav2);
    }

    /**
     * The returned Cursor comes straight from the data manager, and the caller must close it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
        return mDataOperationManager.query(uri, projection, selection, selectionArgs, sortOrder, limit);
    }

    /**
     * Removes the data stored for one page id, as tracked through insertFeed, insertUrlsToPage and
     * updateStateToPage.
     */
    @Override
    public void deleteDataByPageId(int pageId) {
        mDataOperationManager.deleteDataByPageId(pageId);
    }

    /**
     * Catalog and book fragments open without a network check, because they are started from
     * stored data rather than a fresh request.
     */
    @Override
    public void startCatalogFragment() {
        mOpdsFragmentManager.startCatalogFragment();
    }

    @Override
    public void startBookFragment(long feedId, int pageId, long catalogId) {
        mOpdsFragmentManager.startBookFragment(feedId, pageId, catalogId);
    }

    @Override
    public void startFeedFragment(long[] catalogIds, String[] startUrls, String query, boolean addToBack, boolean isSearch) {
        // With no active network the user sees a short toast and no fragment is started. The
        // caller gets no other signal of the failure.
        if (Util.isActiveNetwork(this)) {
            mOpdsFragmentManager.startFeedFragment(catalogIds, startUrls, query, addToBack, isSearch);
        } else {
            Toast.makeText(this, getString(R.string.opds_no_active_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startWebFragment(String url) {
        // Same network gate as startFeedFragment.
        if (Util.isActiveNetwork(this)) {
            mOpdsFragmentManager.startWebFragment(url);
        } else {
            Toast.makeText(this, getString(R.string.opds_no_active_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stored credentials are looked up per catalog id by the catalog operation manager.
     */
    @Override
    public String getLogin(long catalogId) {
        return mCatalogOperationManager.getLogin(catalogId);
    }

    @Override
    public String getPassword(long catalogId) {
        return mCatalogOperationManager.getPassword(catalogId);
    }

    @Override
    public void updateLoginPassword(long catalogId, String login, String password) {
        mCatalogOperationManager.updateLoginPassword(catalogId, login, password);
    }

    /**
     * Returns the id that the catalog manager assigns to the new directory.
     */
    @Override
    public long insertOpdsDirectory(String mainUrl, String title) {
        return mCatalogOperationManager.insertOpdsDirectory(mainUrl, title);
    }

    @Override
    public boolean updateOpdsDirectoryUrlTitle(long catalogId, String mainUrl, String title) {
        return mCatalogOperationManager.updateOpdsDirectoryUrlTitle(catalogId, mainUrl, title);
    }

    /**
     * Uses a raw Set, so element types are not checked at compile time.
     */
    @Override
    public boolean deleteOpdsDirectories(Set set) {
        return mCatalogOperationManager.deleteOpdsDirectories(set);
    }

    /**
     * Dialog requests and their accept or cancel results are all routed through the dialog
     * manager. The callback passed here is handed on with the request.
     */
    @Override
    public void showLoginDialog(long catalogId, String login, String password, LoginDialog.OnLoginDialogCallback callback) {
        mDialogManager.showLoginDialog(catalogId, login, password, callback);
    }

    /**
     * Both the old and the new login and password are forwarded, so the dialog manager can compare
     * them.
     */
    @Override
    public void onLoginDialogAccepted(long catalogId, String oldLogin, String oldPass, String login, String password) {
        mDialogManager.onLoginDialogAccepted(catalogId, oldLogin, oldPass, login, password);
    }

    @Override
    public void onLoginDialogCanceled(long catalogId) {
        mDialogManager.onLoginDialogCanceled(catalogId);
    }

    @Override
    public void showUnzipDialog(String fileName, String destPath, MessageDialog.OnMessageDialogCallback callback) {
        mDialogManager.showUnzipDialog(fileName, destPath, callback);
    }

    @Override
    public void showOpenBookDialog(String fileName, BookType bookType, MessageDialog.OnMessageDialogCallback callback) {
        mDialogManager.showOpenBookDialog(fileName, bookType, callback);
    }

    @Override
    public void onMessageDialogAccepted(int type, Bundle extras) {
        mDialogManager.onMessageDialogAccepted(type, extras);
    }

    @Override
    public void onMessageDialogCanceled(int type, Bundle extras) {
        mDialogManager.onMessageDialogCanceled(type, extras);
    }

    @Override
    public void showDownloadProgressDialog(String name, String fileName) {
        mDialogManager.showDownloadProgressDialog(name, fileName);
    }

    /**
     * The current and total counts are forwarded unchanged for the progress display.
     */
    @Override
    public void updateDownloadProgressDialog(int current, int total) {
        mDialogManager.updateDownloadProgressDialog(current, total);
    }

    @Override
    public void hideDownloadProgressDialog() {
        mDialogManager.hideDownloadProgressDialog();
    }

    @Override
    public void showUnzipProgressDialog(String fileName, CharSequence message) {
        mDialogManager.showUnzipProgressDialog(fileName, message);
    }

    @Override
    public void hideUnzipProgressDialog() {
        mDialogManager.hideUnzipProgressDialog();
    }

    @Override
    public void showCatalogEditDialog(String title, long catalogId, String mainUrl, String catalogTitle, CatalogEditDialog.OnCatalogEditDialogCallback callback) {
        mDialogManager.showCatalogEditDialog(title, catalogId, mainUrl, catalogTitle, callback);
    }

    /**
     * The old and new url and title are passed together so the edit can be compared with the
     * stored values.
     */
    @Override
    public void onCatalogEditDialogAccepted(long catalogId, String oldUrl, String oldTitle, String url, String title) {
        mDialogManager.onCatalogEditDialogAccepted(catalogId, oldUrl, oldTitle, url, title);
    }

    @Override
    public void onCatalogEditDialogCanceled(long catalogId) {
        mDialogManager.onCatalogEditDialogCanceled(catalogId);
    }

    /**
     * This method is not marked as an interface override. It starts the download through the
     * work-service manager, which was built with the settings manager.
     */
    public void startDownload(long catalogId, long linkId, String title, String authorName) {
        mWorkServiceManager.startDownload(catalogId, linkId, title, authorName);
    }

    /**
     * Stores the parallel search arrays. After that, hasAnySearchPath and getSearchUrls answer
     * from this stored state.
     */
    @Override
    public void setSearchArguments(long[] catalogIds, String[] openSearches, String[] termSearches) {
        mSearchManager.setSearchArguments(catalogIds, openSearches, termSearches);
    }

    /**
     * Also read by onCreateOptionsMenu to decide whether the search item is shown.
     */
    @Override
    public boolean hasAnySearchPath() {
        return mSearchManager.hasAnySearchPath();
    }

    @Override
    public long[] getSearchCatalogIds() {
        return mSearchManager.getSearchCatalogIds();
    }

    @Override
    public String[] getSearchOpenSearches() {
        return mSearchManager.getSearchOpenSearches();
    }

    @Override
    public String[] getSearchTermSearches() {
        return mSearchManager.getSearchTermSearches();
    }

    /**
     * The search manager builds the URLs for a query from the stored open-search and term-search
     * arrays.
     */
    @Override
    public String[] getSearchUrls(String query) {
        return mSearchManager.getSearchUrls(query);
    }

    /**
     * Catalog fragment events go to the same callback manager as the feed and book events.
     */
    @Override
    public void onCatalogItemClicked(long catalogId, String url, String openSearch, String termSearch) {
        mFragmentCallbackManager.onCatalogItemClicked(catalogId, url, openSearch, termSearch);
    }

    /**
     * The catalog ids, open searches and term searches arrive as arrays and are forwarded with the
     * query as given.
     */
    @Override
    public void onCatalogSearch(long[] catalogIds, String[] openSearches, String[] termSearches, String query) {
        mFragmentCallbackManager.onCatalogSearch(catalogIds, openSearches, termSearches, query);
    }
}
