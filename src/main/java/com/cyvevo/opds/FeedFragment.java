/*
 * Shows one page of OPDS catalog entries in a grid, either from one catalog or merged from
 * several, optionally as search results. On creation it records the page's urls under a page id
 * and starts one catalog task per catalog. Four loaders then read the data store back: the feed
 * title, the catalog title, the page state and the entries. These feed the toolbar,
 * FeedStateManager and the adapter. Reaching the end of the grid asks FeedStateManager for the
 * next urls, which come back through onNextFeedsLoadStarted as more tasks, while task messages
 * open login or edit dialogs and clicks and failures go to the host activity.
 */
package com.cyvevo.opds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.cyvevo.opds.adapter.DetailViewStrategy;
import com.cyvevo.opds.adapter.EntryCursorAdapter;
import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.db.data.DataCursorLoader;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.dialog.LoginDialog;
import com.cyvevo.opds.manager.FeedStateManager;
import com.cyvevo.opds.manager.ICatalogOperationManager;
import com.cyvevo.opds.manager.IDataOperationManager;
import com.cyvevo.opds.manager.IDialogManager;
import com.cyvevo.opds.manager.SettingsManager;
import com.cyvevo.opds.model.engine.CatalogManager;
import com.cyvevo.opds.model.engine.CatalogTask;
import com.cyvevo.opds.util.StreamUtil;
import com.cyvevo.opds.util.Util;
import com.cyvevo.support.ToolbarCompat;
import com.pelrira.core.tools.utils.SDKUtils;

/**
 * The host activity must implement four interfaces. onAttach casts it to each of them, so
 * attaching to an activity that lacks any one of them throws ClassCastException.
 */
public class FeedFragment extends Fragment implements CatalogTask.OnCatalogTaskCallback, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, FeedStateManager.OnFeedStateManagerCallback,
        AbsListView.OnScrollListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * catalogIds and urls are paired by index, so urls needs at least as many elements as
     * catalogIds. The page id is the current time in milliseconds cut to an int, so it can be
     * negative, and two pages made in the same millisecond would share an id. A null searchQuery
     * means a normal feed rather than search results.
     */
    public static FeedFragment newInstance(long[] catalogIds, String[] urls, String searchQuery, boolean catalogFeedService) {
        FeedFragment f = new FeedFragment();
        Bundle b = new Bundle();
        b.putInt("arg.pageId", (int) System.currentTimeMillis());
        b.putLongArray("arg.catalogId", catalogIds);
        b.putStringArray("arg.urls", urls);
        b.putString("arg.searchQuery", searchQuery);
        b.putBoolean("arg.catalogFeedService", catalogFeedService);
        f.setArguments(b);
        return f;
    }

    private IDataOperationManager mDataOperationManager;
    private ICatalogOperationManager mCatalogOperationManager;
    private IDialogManager mDialogManager;
    private OnFeedFragmentCallback mOnFeedFragmentCallback;
    private View mProgressView, mEmptyView;
    private GridView mGridView;
    private EntryCursorAdapter mAdapter;
    /**
     * Built in onCreateView from the page's urls and views. It receives the page cursor and entry
     * count from the loaders and answers whether further urls remain to load.
     */
    private FeedStateManager mFeedStateManager;
    private SettingsManager mSettings;

    private String[] mUrls;
    private long[] mCatalogIds;
    /**
     * This id ties together this page's rows in the data store, the selections of its loaders and
     * its running catalog tasks. onDestroy removes all three for it.
     */
    private int mPageId;
    /**
     * A latch that keeps one trip to the bottom of the grid from starting more than one next-page
     * load. onScroll clears it once the end scrolls out of view.
     */
    private boolean mIsNextUrlsLoadStarted;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDataOperationManager = (IDataOperationManager) activity;
        mCatalogOperationManager = (ICatalogOperationManager) activity;
        mDialogManager = (IDialogManager) activity;
        mOnFeedFragmentCallback = (OnFeedFragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports that nothing is loading before this page starts any tasks of its own.
        mOnFeedFragmentCallback.onLoadingProcess(false);
        mSettings = new SettingsManager(getActivity(), this);
        // Registered here and unregistered in onDestroyView, so the receiver follows the view's
        // lifecycle rather than the fragment's.
        SDKUtils.registerReceiver(getActivity(), mNetworkReceiver, mNetworkFilter);
        mUrls = getArguments().getStringArray("arg.urls");
        mCatalogIds = getArguments().getLongArray("arg.catalogId");
        mPageId = getArguments().getInt("arg.pageId");

        // newInstance does not set arg.savedState. When it is absent the page is new, so its urls
        // are inserted and the fetch starts. When it is present, both steps are skipped.
        Bundle savedState = getArguments().getParcelable("arg.savedState");
        if (savedState == null) {
            mDataOperationManager.insertUrlsToPage(mUrls, mCatalogIds, false, mPageId, false);
            boolean catalogFeedService = getArguments().getBoolean("arg.catalogFeedService");
            // Pairs mUrls[i] with mCatalogIds[i]. A urls array shorter than catalogIds would throw
            // here.
            for (int i = 0; i < mCatalogIds.length; i++)
                CatalogManager.startAsyncTask(mDataOperationManager, mCatalogOperationManager, this, mUrls[i], mCatalogIds[i], mPageId, catalogFeedService);
        }

        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        View v = inflater.inflate(R.layout.opds_feed_fragment, null);
        mProgressView = v.findViewById(android.R.id.progress);
        mEmptyView = v.findViewById(android.R.id.empty);
        mGridView = v.findViewById(android.R.id.list);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
        // The last argument tells the adapter whether entries from several catalogs are merged on
        // this page.
        mAdapter = new EntryCursorAdapter(getActivity(), mSettings.getCoverLoadPermission(), Util.getActiveNetworkType(getActivity()), mCatalogIds.length > 1);
        DetailViewStrategy entryViewStrategy = new DetailViewStrategy(mAdapter);
        mAdapter.setEntryViewStrategy(entryViewStrategy);
        mGridView.setAdapter(mAdapter);
        mFeedStateManager = new FeedStateManager(mUrls, mPageId, mProgressView, mEmptyView, mGridView, FeedFragment.this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader ids are 0 for the feed title, 1 for the catalog title, 2 for the page state and 3
        // for the entries. A search query replaces loader 0 with a fixed title.
        String searchQuery = getArguments().getString("arg.searchQuery");
        if (searchQuery != null) setTitle(searchQuery);
        else getActivity().getSupportLoaderManager().restartLoader(0, null, this);

        // A merged page shows no subtitle. A single-catalog page uses its catalog's title as the
        // subtitle, read by loader 1.
        if (mCatalogIds.length > 1) setSubtitle();
        else getActivity().getSupportLoaderManager().restartLoader(1, null, this);

        // restartLoader drops any loader already held under the same id, so a recreated view gets
        // fresh cursors for this page id.
        getActivity().getSupportLoaderManager().restartLoader(2, null, this);
        getActivity().getSupportLoaderManager().restartLoader(3, null, this);
    }

    @Override
    public void onDestroyView() {
        // Undoes only what onCreateView set up. The fragment itself may outlive its view, and
        // onCreateView would register everything again.
        super.onDestroyView();
        mSettings.release();
        getActivity().unregisterReceiver(mNetworkReceiver);
        mFeedStateManager.release();
        mOnFeedFragmentCallback.onLoadingProcess(false);
    }

    @Override
    public void onDestroy() {
        // Cancels this page's pending tasks and deletes its stored rows, so the page id must not
        // be used after this.
        super.onDestroy();
        CatalogManager.removeTasksByPageId(mPageId);
        mDataOperationManager.deleteDataByPageId(mPageId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (0 == i) {
            String[] projection = new String[]{"title"};
            // The selection is built as text. Single quotes in the url are doubled to keep a valid
            // SQL literal, so O'Reilly becomes 'O''Reilly'. String.valueOf turns a null url into
            // the text null.
            StringBuilder selection = new StringBuilder("_pageId")
                    .append(" = ").append(mPageId).append(" AND ")
                    .append("url").append(" = '").append(String.valueOf(mUrls[0]).replace("'", "''")).append("'");
            return new DataCursorLoader(getActivity(), DataTables.Feed.CONTENT_URI, projection,
                    selection.toString(), IDataOperationManager.EMPTY_SELECTION_ARGS, null, mDataOperationManager, mPageId);
        } else if (1 == i) {
            // Reads the first catalog's own title by its row id. This loader only starts for
            // single-catalog pages.
            Uri uri = ContentUris.withAppendedId(CatalogTable.CONTENT_URI, mCatalogIds[0]);
            String[] projection = new String[]{"title"};
            return new CursorLoader(getActivity(), uri, projection, null, null, null);
        } else if (2 == i) {
            StringBuilder selection = new StringBuilder("_pageId")
                    .append(" = ").append(mPageId);
            return new DataCursorLoader(getActivity(), DataTables.Page.CONTENT_URI, FeedStateManager.PROJECTION,
                    selection.toString(), IDataOperationManager.EMPTY_SELECTION_ARGS, null, mDataOperationManager, mPageId);
        } else if (3 == i)
            return new DataCursorLoader(getActivity(), DataTables.Entry.CONTENT_URI, EntryCursorAdapter.PROJECTION,
                    EntryCursorAdapter.getSelection(mPageId), IDataOperationManager.EMPTY_SELECTION_ARGS, null, mDataOperationManager, mPageId);
        // Unknown ids get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        int loaderId = loader.getId();
        // Dispatches by loader id. An id outside 0 to 3 throws, since onCreateLoader never creates
        // one.
        if (0 == loaderId)
            setTitle(cursor);
        else if (1 == loaderId)
            setSubtitle(cursor);
        else if (2 == loaderId)
            mFeedStateManager.changePageCursor(cursor);
        else if (3 == loaderId) {
            // A null cursor is passed as -1, so it stays distinct from an empty result of 0.
            mFeedStateManager.changeEntryCount(cursor != null ? cursor.getCount() : -1);
            mAdapter.changeCursor(cursor);
        } else
            throw new IllegalStateException();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Only the entry cursor is handed to the adapter, so only it is detached when its loader
        // resets.
        if (3 == loader.getId())
            mAdapter.changeCursor(null);
    }

    @Override
    public void onCatalogTaskMessage(int msgNo, CatalogTask task) {
        // 401: the catalog requires authorization
        if (3 == msgNo && 401 == task.getResponseCode()) {
            // Passes the stored login and password so the dialog can show them. Accepting reruns
            // the task through mOnLoginDialogCallback.
            mDialogManager.showLoginDialog(task.getCatalogId(), task.getLogin(),
                    task.getPassword(), mOnLoginDialogCallback);
        } else if (1 == msgNo && getActivity() != null) {
            // 301: the catalog has moved, offer to edit it with the redirect url
            if (task.getResponseCode() == 301) {
                String[] projection = new String[]{"title"};
                Uri uri = ContentUris.withAppendedId(CatalogTable.CONTENT_URI, task.getCatalogId());
                // Queries on the calling thread for the catalog title to show in the edit dialog.
                // The cursor is closed whether or not a row was found.
                Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String title = cursor.getString(0);
                        mDialogManager.showCatalogEditDialog(getString(R.string.opds_edit), task.getCatalogId(), task.getRedirectUrl(), title, null);
                    }
                    cursor.close();
                }
            }
            // Checked for every message 1 whatever the response code. HTML content is passed to
            // the host only on single-catalog pages.
            if (StreamUtil.containsHtmlContentType(task.getContentType()) && mCatalogIds.length == 1)
                mOnFeedFragmentCallback.onHtmlContentType(task.getUrl());
        }
    }

    private void setTitle(String title) {
        Toolbar bar = ToolbarCompat.getToolbar(getActivity(), R.id.toolbar);
        if (bar != null) {
            // Builds HTML so the query renders in italics after the search label, for example
            // "<label>: <i>tolstoy</i>".
            bar.setTitle(Html.fromHtml(getString(R.string.opds_search) + ": <i>" + title + "</i>"));
        }
    }

    private void setTitle(final Cursor cursor) {
        try {
            String title = null;
            if (cursor != null && cursor.moveToFirst()) title = cursor.getString(0);
            // Falls back to the network libraries string while the feed has no title.
            String _title = TextUtils.isEmpty(title) ? getString(R.string.slide_item_networklibraries) : title;
            // Any pending title message is removed before a new one is posted 300 ms later, so a
            // burst of cursor changes shows only the last title.
            mHandler.removeMessages(0);
            Message msg = mHandler.obtainMessage(0);
            msg.obj = _title;
            mHandler.sendMessageDelayed(msg, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSubtitle(Cursor cursor) {
        String subtitle = null;
        if (cursor != null && cursor.moveToFirst()) subtitle = cursor.getString(0);
        // Uses the same 300 ms debounce as the title, but on message 1. A null subtitle clears the
        // toolbar subtitle.
        mHandler.removeMessages(1);
        Message msg = mHandler.obtainMessage(1);
        msg.obj = subtitle;
        mHandler.sendMessageDelayed(msg, 300);
    }

    private void setSubtitle() {
        Toolbar bar = ToolbarCompat.getToolbar(getActivity(), R.id.toolbar);
        // Clears the subtitle at once, without going through mHandler.
        if (bar != null) bar.setSubtitle(null);
    }

    @Override
    public void onItemClick(AdapterView adapter, View v, int position, long id) {
        if (mAdapter != null) {
            // View type 0 goes to onFeedItemClicked and view type 1 to onBookItemClicked. Other
            // types are ignored. The page url is passed only when the page has exactly one url.
            int entryType = mAdapter.getItemViewType(position);
            switch (entryType) {
                case 0:
                    mOnFeedFragmentCallback.onFeedItemClicked(id, mPageId, mAdapter.getItemCatalogId(position), mUrls.length == 1 ? mUrls[0] : null);
                    break;
                case 1:
                    mOnFeedFragmentCallback.onBookItemClicked(id, mPageId, mAdapter.getItemCatalogId(position));
                    break;
            }
        }
    }

    @Override
    public void onFeedFragmentFailed(int pageId) {
        // Cancels tasks for the reported page id before passing the failure to the host.
        CatalogManager.removeTasksByPageId(pageId);
        mOnFeedFragmentCallback.onFeedFragmentFailed(pageId);
    }

    @Override
    public boolean onNextFeedsLoadStarted(Long[] catalogIds, String[] urls) {
        // Starts one task per next url, with the feed-service flag false, only when the grid's
        // last item is fully shown. The return value reports whether any tasks were started.
        if (isGridInLastPosition()) {
            for (int i = 0; i < catalogIds.length; i++)
                CatalogManager.startAsyncTask(mDataOperationManager, mCatalogOperationManager, FeedFragment.this, urls[i], catalogIds[i], mPageId, false);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadingProcess(boolean loading) {
        mOnFeedFragmentCallback.onLoadingProcess(loading);
    }

    private boolean isGridInLastPosition() {
        if (mGridView != null && mAdapter != null && mGridView.getVisibility() == View.VISIBLE) {
            int lastPosition = mAdapter.getCount() - 1;
            // Needs at least two items, and the last adapter position must be the last visible
            // one. For example, with 20 items, getLastVisiblePosition() must return 19.
            if (lastPosition > 0 && lastPosition == mGridView.getLastVisiblePosition()) {
                int lastIndex = mGridView.getChildCount() - 1;
                // Needs at least two visible children, and the last one's bottom must not lie
                // below the grid's bottom.
                if (lastIndex > 0) {
                    View lastChild = mGridView.getChildAt(lastIndex);
                    if (lastChild != null && lastChild.getBottom() <= mGridView.getBottom())
                        return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when the first visible position plus the visible count covers the
        // total. For example, 12 + 8 >= 20.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0) {
            if (!mIsNextUrlsLoadStarted && mFeedStateManager.hasNextUrlsToLoad())
                mIsNextUrlsLoadStarted = mFeedStateManager.startLoadNextUrls();
        } else if (mIsNextUrlsLoadStarted) {
            mIsNextUrlsLoadStarted = false;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (mAdapter != null) {
            // Reacts to every preference key. It rereads the cover-load permission and redraws all
            // rows.
            mAdapter.setImageLoaderPermission(mSettings.getCoverLoadPermission());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Message 0 sets the title and
     * message 1 the subtitle, and any exception is caught and printed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Toolbar toolbar = ToolbarCompat.getToolbar(getActivity(), R.id.toolbar);
                if (toolbar == null) return;
                switch (msg.what) {
                    case 0:
                        toolbar.setTitle((String) msg.obj);
                        break;
                    case 1:
                        toolbar.setSubtitle((String) msg.obj);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private LoginDialog.OnLoginDialogCallback mOnLoginDialogCallback = new LoginDialog.OnLoginDialogCallback() {
        @Override
        public void onLoginDialogCanceled(long catalogId) {
            // Cancelling fails the page only when no entries have been shown. Entries that are
            // already loaded stay on screen.
            if (mAdapter.getCount() == 0)
                mOnFeedFragmentCallback.onFeedFragmentFailed(mPageId);
        }

        @Override
        public void onLoginDialogAccepted(long catalogId, String oldLogin, String oldPass, String login, String password) {
            int idx = -1;

            // Finds the url that belongs to the accepted catalog. If the catalog is not on this
            // page, nothing is started.
            for (int i = 0; i < mCatalogIds.length; i++) {
                if (catalogId == mCatalogIds[i]) {
                    idx = i;
                    break;
                }
            }

            if (idx >= 0)
                CatalogManager.startAsyncTask(mDataOperationManager, mCatalogOperationManager,
                        FeedFragment.this, mUrls[idx], catalogId, mPageId, false);
        }
    };

    /**
     * A connectivity change updates the adapter's network type. The adapter first received this
     * value when onCreateView built it.
     */
    private IntentFilter mNetworkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null)
                mAdapter.setActiveNetworkType(Util.getActiveNetworkType(getActivity()));
        }
    };

    /**
     * Implemented by the host activity, which onAttach casts to this type. Clicks, page failures,
     * loading state and HTML content are reported through it.
     */
    public interface OnFeedFragmentCallback {

        void onFeedItemClicked(long _id, int pageId, long catalogId, String url);

        void onBookItemClicked(long _id, int pageId, long catalogId);

        void onFeedFragmentFailed(int pageId);

        void onLoadingProcess(boolean loading);

        void onHtmlContentType(String url);
    }
}
