/*
 * Builds and runs the three-tab library screen: a view pager of PageFragment pages (all books,
 * recently read, favorites), with a tab strip, a pull-to-refresh layout, a toolbar that can hide,
 * and a bottom menu panel. When the activity was opened for a collection, only the first page
 * exists and the tab strip stays hidden. A private Handler drives a polling loop that shows
 * scanner progress through the refresh spinner and activity progress bar, and stops it later
 * through a delayed hide message. The selected page index is stored in user preferences and drives
 * the content context, the sliding-menu touch mode and the page-time analytics. The info menu
 * items move between the toolbar and the bottom panel depending on orientation.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.IScanInfoClient;
import com.cyvevo.books.dataholder.ScannerState;
import com.cyvevo.bookshelf.lib.FilterOp;
import com.cyvevo.bookshelf.lib.FilterType;
import com.cyvevo.bookshelf.lib.SortDirection;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookstall.ContentContext;
import com.cyvevo.bookstall.LibraryActivity;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.widget.NoSwipeViewPager;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.support.HidingToolbar;
import com.cyvevo.support.ToolbarCompat;
import com.cyvevo.widget.PagerSlidingTabStrip;
import com.cyvevo.widget.SwipeRefreshLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SimpleAndroidLibraryFabric implements ViewPager.OnPageChangeListener, HidingToolbar.IHidingToolbarController {
    private static final String TAG = "BookStall";
    /**
     * Indexed by page position, in the same order as PAGE_TITLES and the default argument bundles,
     * so position 1 maps to SIMPLE_PAGE_RECENT.
     */
    public static final List<ContentContext> sContentContexts = Collections.unmodifiableList(Arrays.asList(
            ContentContext.SIMPLE_PAGE_ALL, ContentContext.SIMPLE_PAGE_RECENT, ContentContext.SIMPLE_PAGE_FAVORITES));
    private static final int[] PAGE_TITLES = new int[]{R.string.all_books, R.string.recent_read_title, R.string.favorites};

    private final LibraryActivity mActivity;
    private final SimplePageAdapter mPageAdapter;
    private final NoSwipeViewPager mViewPager;
    private PagerSlidingTabStrip mPagerTab;
    private TextView mSearchResultText;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private final ActionMenuView mBottomCustomMenuPanel;
    /**
     * Starts with three slots so that the adapter count checked in the constructor is 3;
     * initDefaultBundles replaces it with a one-slot array in collection mode.
     */
    private Bundle[] mDefArgs = new Bundle[3];
    private final ViewGroup mToolbarLayout;
    private int mCurrentPageIndex;
    /**
     * The animating flag is set only by the hide animation's listener; the locked flag is set from
     * outside through setLockToolbar.
     */
    private boolean mIsToolbarAnimating, mIsToolbarLocked;
    /**
     * When true, hideToolbar refuses to hide; it is set in the constructor for
     * pre-ICE_CREAM_SANDWICH devices and tall screens.
     */
    private boolean mDoNotHideToolbar;
    private Animation mAnimShowToolbar, mAnimHideToolbar, mAnimShowBottomCustomMenuPanel, mAnimHideBottomCustomMenuPanel;
    private Handler mHandler;
    /**
     * Starts true so that queued 1001 poll messages do nothing until onResume runs.
     */
    private boolean mPaused = true;
    /**
     * Start of the time spent on the current page; onPageSelected reports the seconds since this
     * value and then resets it.
     */
    private long mTime = System.currentTimeMillis();

    /**
     * Order matters: the stored page index is clamped before initDefaultBundles uses it as an
     * array index, and the content view is set before the toolbar is looked up through the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    public SimpleAndroidLibraryFabric(LibraryActivity activity) {
         mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Poll tick: refreshes the scan display only while resumed;
                    // updateShowingScanPanel queues the next tick itself.
                    case 1001:
                        if (!mPaused) updateShowingScanPanel();
                        break;
                    // Stop message: hideScanPanel(0) queues another 1002, so both removes are
                    // needed here, or the hide would repeat without end and polling would go on.
                    case 1002:
                        hideScanPanel(0);
                        mHandler.removeMessages(1001);
                        mHandler.removeMessages(1002);
                        break;
                    // Sent by onHandleAction action 2, three seconds after the scan ends.
                    case 1003:
                        checkDatabase();
                        break;
                }
            }
        };
        mActivity = activity;
        SharedPreferences sp = GlobalUtils.getUserSharedPreference();
        mCurrentPageIndex = sp.getInt("currentPageIndex", 0);

        initShowHideAnimations();
        mPageAdapter = new SimplePageAdapter(activity.getSupportFragmentManager());
        // getCount is still 3 here because mDefArgs has not yet been replaced; in collection mode
        // only page 0 will exist, so any stored index above 0 is reset, e.g. a stored 2 becomes 0
        // and is written back.
        if (mCurrentPageIndex >= mPageAdapter.getCount() || (mActivity.isFromCollection() && mCurrentPageIndex > 0)) {
            mCurrentPageIndex = 0;
            GlobalUtils.getUserSharedPreference().edit().putInt("currentPageIndex", mCurrentPageIndex).commit();
        }
        initDefaultBundles();
        View root = activity.getLayoutInflater().inflate(R.layout.sa_main, null);
        mToolbarLayout = (ViewGroup)root.findViewById(R.id.toolbar_layout);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) mDoNotHideToolbar = true;
        else {
            // screens at least 150 mm high keep the toolbar visible
            final int minHeight150mm = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                    150.f, mActivity.getResources().getDisplayMetrics());
            if (mActivity.getResources().getDisplayMetrics().heightPixels >= minHeight150mm) mDoNotHideToolbar = true;
        }
        mBottomCustomMenuPanel = (ActionMenuView)root.findViewById(R.id.sa_bottom_custom_menu);
        activity.getMenuInflater().inflate(R.menu.sa_menu_bottom, mBottomCustomMenuPanel.getMenu());
        mViewPager = (NoSwipeViewPager) root.findViewById(R.id.pager);
        mViewPager.setAdapter(mPageAdapter);
        mPagerTab = (PagerSlidingTabStrip) root.findViewById(R.id.pager_tab);
        mPagerTab.setViewPager(mViewPager);
        mPagerTab.setOnPageChangeListener(this);
        if (mActivity.isFromCollection()) {
            mPagerTab.setVisibility(View.GONE);
        }

        mSearchResultText = (TextView)root.findViewById(R.id.search_result_title);

        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh);
        int slidingTabHeight = HidingToolbar.getToolbarHeight(mActivity);
        // The spinner appears just below the toolbar and is pulled down to twice the toolbar
        // height.
        mSwipeRefreshLayout.setProgressViewOffset(false, slidingTabHeight, slidingTabHeight * 2);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipeRefreshColor);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // A manual pull forces a rescan and starts the poll loop after 200 ms.
                LibraryContext.getUiHandler().scanForce();
                showScanPanel(200);
                mActivity.supportInvalidateOptionsMenu();
            }
        });
        // The touch mode is set here for the starting page because onPageSelected does not run
        // until endInitialization calls it.
        mViewPager.setCurrentItem(mCurrentPageIndex);
        // sliding menu touch mode: margin (0) on inner pages, fullscreen (1) on the first page
        if (mActivity instanceof BaseSlidingActivity) {
            ((BaseSlidingActivity)mActivity).getSlidingMenu().setTouchModeAbove(mCurrentPageIndex > 0 ? 0 : 1);
        }
        activity.setContentView(root);
        Toolbar toolbar  = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setTitle(R.string.slide_item_books);
        toolbar.setTitleTextColor(mActivity.getResources().getColor(R.color.libraryToolbarTextColor));
        toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
        toolbar.getNavigationIcon().setColorFilter(mActivity.getResources().getColor(R.color.libraryToolbarTextColor), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets the pause flag first so that any pending poll tick skips its update before the panel is
     * hidden.
     */
    public void onPause() {
        mPaused = true;
        hideScanPanel(0);
    }

    /**
     * Resumes the scan display only if the scanner is working and not in WORK_FILE_SCAN; a
     * RemoteException hides the panel. No change is made when there is no scan client.
     */
    public void onResume() {
        mPaused = false;
        IScanInfoClient client = LibraryContext.getUiHandler().getScanInfoClient();
        if (client != null) {
            try {
                ScannerState ss = ScannerState.valueOf(client.getScannerState());
                if (Log.D) Log.d(TAG, "ss=" + ss);
                if (client.isScannerWork() && !(ss == ScannerState.WORK_FILE_SCAN)) {
                    showScanPanel(200);
                } else hideScanPanel(0);
            } catch (RemoteException r) {
                Log.e("scanner", r, "onResume hideScanPanel RemoteException");
                hideScanPanel(0);
            }
        }
        // The toolbar may have been left hidden; it is shown again on resume.
        if (!isToolbarShown()) showToolbar();
    }

    /**
     * Runs the page-selection logic once for the stored start page, so the content context,
     * refresh provider and touch mode match it.
     */
    public void endInitialization() {
        if (Log.D) Log.d(TAG, "fab endInitialization");
        onPageSelected(mCurrentPageIndex);
    }

    public List<ContentContext> getContentContextSupport() {
        return sContentContexts;
    }

    /**
     * Relies on mCurrentPageIndex having been clamped in the constructor to a valid index.
     */
    public ContentContext getStartedContentContext() {
        return sContentContexts.get(mCurrentPageIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * Called by the tab strip and by endInitialization; resets search, stores the index, rebinds
     * the refresh provider and content context, ends action modes, and shows the toolbar.
     */
    @Override
    public void onPageSelected(int position) {
        if (Log.D) Log.d(TAG, "onPageSelected position=" + position);
        // Reports the page being left, since mCurrentPageIndex is not yet updated: after 45 s on
        // page 1 this sends "recent" with 45, and the integer division drops fractions.
        GA_TrackerCommands.selectItem(GA_TrackerName.Library_SelectedTab, getPageNameForPosition(mCurrentPageIndex), (System.currentTimeMillis() - mTime) / 1000);
        mTime = System.currentTimeMillis();
        mCurrentPageIndex = position;
        onSearchStateChanged(false, null);
        // The -1 default makes a missing key count as changed, so the first selection is always
        // written.
        if (GlobalUtils.getUserSharedPreference().getInt("currentPageIndex", -1) != mCurrentPageIndex) {
            GlobalUtils.getUserSharedPreference().edit().putInt("currentPageIndex", position).commit();
        }
        PageFragment fragment = getCurrentPageFragment();
        // The pull gesture is tied to the selected page's refresh provider, or to none when its
        // fragment is not yet attached.
        mSwipeRefreshLayout.setSwipeRefreshProvider(fragment != null ? fragment.getSwipeRefreshProvider() : null);
        LibraryContext.getUiHandler().reinitContentContext(sContentContexts.get(mCurrentPageIndex), true);
        //closeActionMode
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // Every attached PageFragment is asked to close its action mode, not only the fragment of
        // the selected page.
        if (fm != null && fm.getFragments() != null) {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof PageFragment) ((PageFragment)f).closeActionMode();
            }
        }

        PageFragment selectedFragment = getCurrentPageFragment();
        if (selectedFragment != null) selectedFragment.onFragmentSelected();

        // Unlocks the toolbar before trying to show it, as showToolbar does nothing while locked.
        setLockToolbar(false);
        if (!isToolbarShown()) showToolbar();
        if (mActivity instanceof BaseSlidingActivity) {
            ((BaseSlidingActivity)mActivity).getSlidingMenu().setTouchModeAbove(position > 0 ? 0 : 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) { }

    /**
     * Builds one PageFragment per default argument bundle; the page count follows mDefArgs, so it
     * is 1 in collection mode and 3 otherwise.
     */
    class SimplePageAdapter extends FragmentPagerAdapter {
        public SimplePageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(mDefArgs[position]);
        }
        @Override
        public int getCount() {
            return mDefArgs.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from PAGE_TITLES at the same position and are upper-cased with the
            // default locale.
            return mActivity.getText(PAGE_TITLES[position]).toString().toUpperCase(Locale.getDefault());
        }
    }

    /**
     * Analytics name of a page; any position without a name gives "undefined" plus the number,
     * e.g. "undefined5".
     */
    private String getPageNameForPosition(int pos) {
        switch (pos) {
            case 0: return "all";
            case 1: return "recent";
            case 2: return "favorites";
        }
        return "undefined"+pos;
    }

    /**
     * Each bundle carries the content context, which getCurrentPageFragment later uses to find the
     * fragment, plus the filter and sort the page starts with.
     */
    private void initDefaultBundles() {
        if (mActivity.isFromCollection()) {
            // Collection mode has a single all-books page, limited by collection id and sorted by
            // title ascending.
            mDefArgs = new Bundle[1];
            Bundle pageAllArgs = new Bundle();
            pageAllArgs.putSerializable("contentContext", ContentContext.SIMPLE_PAGE_ALL);
            pageAllArgs.putString("sortType", SortType.TITLE.name());
            pageAllArgs.putString("sortDirection", SortDirection.ASC.name());
            pageAllArgs.putLong("collectionId", mActivity.getCollectionId());
            mDefArgs[0] = pageAllArgs;
        } else {
            Bundle pageAllArgs = new Bundle();
            pageAllArgs.putSerializable("contentContext", ContentContext.SIMPLE_PAGE_ALL);
            pageAllArgs.putString("sortType", SortType.TITLE.name());
            pageAllArgs.putString("sortDirection", SortDirection.ASC.name());
            mDefArgs[0] = pageAllArgs;

            Bundle pageRecentArgs = new Bundle();
            pageRecentArgs.putSerializable("contentContext", ContentContext.SIMPLE_PAGE_RECENT);
            pageRecentArgs.putString("filterType", FilterType.WAS_OPEND.name());
            pageRecentArgs.putString("filterOp", FilterOp.MATCHES.name());
            // With MATCHES and a value of "1", the recent page lists only books whose WAS_OPEND
            // flag matches 1, newest opened first.
            pageRecentArgs.putString("filterValue", "1");
            pageRecentArgs.putString("sortType", SortType.TIME_OPENED.name());
            pageRecentArgs.putString("sortDirection", SortDirection.DES.name());
            mDefArgs[1] = pageRecentArgs;

            Bundle pageFavoritesArgs = new Bundle();
            pageFavoritesArgs.putSerializable("contentContext", ContentContext.SIMPLE_PAGE_FAVORITES);
            pageFavoritesArgs.putString("filterType", FilterType.FAVORITE.name());
            pageFavoritesArgs.putString("filterOp", FilterOp.MATCHES.name());
            pageFavoritesArgs.putString("filterValue", "1");
            pageFavoritesArgs.putString("sortType", SortType.TIME_ADDED.name());
            pageFavoritesArgs.putString("sortDirection", SortDirection.DES.name());
            pageFavoritesArgs.putInt("emptyTextResource", R.string.empty_favorite);
            mDefArgs[2] = pageFavoritesArgs;

            // Only the page shown at start gets the firstPage flag; mCurrentPageIndex was clamped
            // to 0..2 in the constructor before this runs.
            mDefArgs[mCurrentPageIndex].putBoolean("firstPage", true);
        }
    }


    /**
     * Finds the fragment for the selected pager item by matching the content context stored in
     * that item's bundle against each attached PageFragment; returns null when none matches.
     */
    private PageFragment getCurrentPageFragment() {
        int i = mViewPager.getCurrentItem();
        if (i >= 0 && i <= mDefArgs.length) {
            ContentContext cc = (ContentContext) mDefArgs[i].get("contentContext");
            FragmentManager fm = mActivity.getSupportFragmentManager();
            if (fm != null && fm.getFragments() != null) {
                for (Fragment f : fm.getFragments()) {
                    if (f instanceof PageFragment) {
                        PageFragment pf = (PageFragment)f;
                        if (cc == pf.getContentContext()) return pf;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends the size to every attached PageFragment along with the content context; the return
     * value is always false.
     */
    public boolean setSizeAdapter(int size, ContentContext cc) {
        if (Log.D) Log.d(TAG, "fab set size = " + size + " contentContext=" + cc);
        FragmentManager fm = mActivity.getSupportFragmentManager();
        if (fm != null && fm.getFragments() != null) {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof PageFragment) {
                    ((PageFragment)f).setSize(size, cc);
                }
            }
        }
        return false;
    }

    public ActionMenuView getBottomCustomMenuPanel() {
        return mBottomCustomMenuPanel;
    }

    /**
     * Turns on the spinner and restarts the poll loop: any queued tick is dropped and a single new
     * one is queued after the delay.
     */
    private void showScanPanel(long delay) {
        mSwipeRefreshLayout.setRefreshing(true);
        mHandler.removeMessages(1001);
        mHandler.sendEmptyMessageDelayed(1001, delay);
        mActivity.supportInvalidateOptionsMenu();
    }

    /**
     * One poll tick: reads the scanner state, updates the progress bar, and queues the next tick.
     */
    private void updateShowingScanPanel() {
        IScanInfoClient client = LibraryContext.getUiHandler().getScanInfoClient();
        try {
            // A client whose scanner is not working, or that throws, counts as no client.
            if (client != null && !client.isScannerWork()) {
                client = null;
            }
        } catch (RemoteException r) {
            Log.e(TAG, r, "showScanPanel");
            client = null;
        }
        if (client == null) {
            // With no work, a stop is queued after 2 s unless one is already pending, and ticks
            // keep coming every 650 ms; if work resumes before the stop fires, the isWork check
            // below cancels it.
            if (!mHandler.hasMessages(1002)) mHandler.sendEmptyMessageDelayed(1002, 2000);
            mHandler.sendEmptyMessageDelayed(1001, 650);
            return;
        }
        // -1 means unknown progress and selects the indeterminate bar below.
        int progress = -1;
        try {
            ScannerState ss = ScannerState.valueOf(client.getScannerState());
            if (ScannerState.isWork(ss)) {
                mHandler.removeMessages(1002);
            }
            if (ss == ScannerState.WORK_BOOKS_SCAN) {
                int total = client.getTotalFiles();
                if (total > 0) {
                    // Progress is on a 0 to 10000 scale: 250 of 1000 files gives 250 * 10000 /
                    // 1000 = 2500; with a total of 0 it stays -1.
                    progress = client.getScannedFilesCount() * 10000 / total;
                }
            } else if (ss == ScannerState.SCAN_ERROR) {
                // -78: scan skipped because a cloud synchronization is running
                if (client.getErrCode() == -78) {
                    Toast.makeText(mActivity, "Scan canceled: cloud synchronization", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, "Error", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception r) {
            Log.e(TAG, r, "showScanPanel");
        }
        // An indeterminate bar is shown for any state other than books scan with a known total.
        mActivity.setSupportProgressBarIndeterminate(progress < 0);
        if (progress >= 0) mActivity.setSupportProgress(progress);

        // While the spinner is on, the next tick comes in 200 ms through showScanPanel; otherwise
        // in 650 ms.
        if (mSwipeRefreshLayout.isRefreshing()) {
            showScanPanel(200);
        } else {
            mHandler.removeMessages(1001);
            mHandler.sendEmptyMessageDelayed(1001, 650);
        }
    }

    /**
     * Clears the spinner, fills the progress bar and drops pending ticks; the queued 1002 message
     * later stops polling, and it may arrive after a delay, as with 2000 ms in onHandleAction.
     */
    private void hideScanPanel(long delay) {
        mSwipeRefreshLayout.setRefreshing(false);
        mActivity.setProgress(10000);
        mActivity.setSupportProgressBarIndeterminateVisibility(false);
        mHandler.removeMessages(1001);
        mHandler.sendEmptyMessageDelayed(1002, delay);
        mActivity.supportInvalidateOptionsMenu();
    }

    /**
     * The timestamp check runs off the UI thread; the menus are rebuilt in onPostExecute on the UI
     * thread, after the check has finished.
     */
    @SuppressLint("StaticFieldLeak")
    private void checkDatabase() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GlobalUtils.checkTimestamps();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                updateCustomMenu();
            }
        };
        LibraryContext.executeAsyncTask(task, new Void[0]);
    }

    /**
     * Any failure, such as a missing menu item, is logged and the menus are left as they are.
     */
    void updateCustomMenu() {
        try {
            Toolbar toolbar = ToolbarCompat.getToolbar(mActivity, R.id.toolbar);
            final ActionMenuView customMenu = mBottomCustomMenuPanel;

            // In landscape the info items move to the toolbar menu and the bottom panel is hidden.
            // In portrait it is the other way round.
            boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == mActivity.getResources().getConfiguration().orientation;
            if (isLandscape) {
                hideCustomMenu1(customMenu.getMenu());
                updateCustomMenu1(toolbar.getMenu());
                customMenu.setVisibility(View.GONE);
            } else {
                hideCustomMenu1(toolbar.getMenu());
                updateCustomMenu1(customMenu.getMenu());
                customMenu.setVisibility(View.VISIBLE);
            }
            mActivity.invalidateOptionsMenu();
        } catch (Exception e) {
            Log.e(TAG, e, "updateCustomMenu - e: " + e.getMessage());
        }
    }

    /**
     * Hides the three info-related items in the given menu; a menu without one of them throws a
     * NullPointerException, which updateCustomMenu catches.
     */
    void hideCustomMenu1(Menu menu) throws Exception {
            menu.findItem(R.id.menu_info).setVisible(false);
            menu.findItem(R.id.menu_grid).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(false);
    }

    /**
     * Sets which notice commands show and picks the info icon: warning for a clock or database
     * problem, filled info for only an unseen what's-new or a rate offer, outline otherwise.
     */
    void updateCustomMenu1(Menu menu) throws Exception {
        SharedPreferences sp = GlobalUtils.getAppSharedPreference();
        boolean needShowIcon = false, isDateTimeError = false, isCheckDbSpace = false;
        final int lastWhatsNewVersion = sp.getInt("whats_new_shown_version", 0);
        // The -1 default means no reading time was saved, so the rate offer stays hidden.
        final int rateAppTime = sp.getInt("rating_reading_time", -1);
        final boolean isBadTimestamps = sp.getBoolean("database_bad_timestamps", false);

        if (lastWhatsNewVersion < GlobalUtils.getVersionCode()) {
            menu.findItem(R.id.cmd_whats_new).setVisible(true);
            needShowIcon = true;
        } else {
            menu.findItem(R.id.cmd_whats_new).setVisible(false);
        }

        // rate offer between 10 and 50 hours of reading time
        if (rateAppTime > (10 * 3600) && rateAppTime < (50 * 3600)) {
            menu.findItem(R.id.cmd_rate_app).setVisible(true);
            needShowIcon = true;
        } else {
            menu.findItem(R.id.cmd_rate_app).setVisible(false);
        }

        // Allowed clock difference in seconds; Integer.MAX_VALUE from the preference means no
        // difference was saved, and the item stays hidden.
        final int CHECK_DATETIME_DIF = 2 * 3600;
        final int difTime = GlobalUtils.getAppSharedPreference().getInt("net_time_dif", Integer.MAX_VALUE);
        // A difference of -9000 s gives abs 9000 > 7200, so the check-datetime item shows and the
        // icon becomes the warning.
        if (difTime != Integer.MAX_VALUE && Math.abs(difTime) > CHECK_DATETIME_DIF) {
            menu.findItem(R.id.cmd_check_datetime).setVisible(true);
            isDateTimeError = true;
        } else {
            menu.findItem(R.id.cmd_check_datetime).setVisible(false);
        }

        if (isBadTimestamps) {
            menu.findItem(R.id.cmd_check_timestamps).setVisible(true);
            // Bad timestamps also set the database flag, so they too select the warning icon.
            isCheckDbSpace = true;
        } else {
            menu.findItem(R.id.cmd_check_timestamps).setVisible(false);
        }

        if (! GlobalUtils.checkDbStorageFreeMemory(0, false)) {
            menu.findItem(R.id.cmd_check_dbspace).setVisible(true);
            isCheckDbSpace = true;
        } else {
            menu.findItem(R.id.cmd_check_dbspace).setVisible(false);
        }

        if (isDateTimeError || isCheckDbSpace) {
            menu.findItem(R.id.menu_info).setIcon(R.drawable.ic_warning);
        } else if (needShowIcon) {
            menu.findItem(R.id.menu_info).setIcon(R.drawable.ic_info);
        } else {
            menu.findItem(R.id.menu_info).setIcon(R.drawable.ic_info_outline);
        }
        // The info entry is hidden when no notice is shown.
        menu.findItem(R.id.menu_info).setVisible(isDateTimeError || isCheckDbSpace || needShowIcon);

    }

    /**
     * Action 1 and action 3 start the scan display; action 2 stops it after 2 s, checks the
     * database after 3 s and shows the toolbar.
     */
    public void onHandleAction(int actionId, Bundle args) {
        switch (actionId) {
            case 1:
                mActivity.setSupportProgressBarIndeterminateVisibility(true);
                showScanPanel(200);
                break;
            case 2:
                hideScanPanel(2000);
                mHandler.sendEmptyMessageDelayed(1003, 3000);
                if (!isToolbarShown()) showToolbar();
                break;
            case 3:
                mActivity.setSupportProgressBarIndeterminateVisibility(true);
                showScanPanel(200);
                break;
        }
    }

    /**
     * Asks the selected page to run its filter and sort again; does nothing when that fragment is
     * not attached.
     */
    public void updateCurrentList() {
        PageFragment f = getCurrentPageFragment();
        if (f != null) f.handleFilterOrSorting(true);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!isToolbarShown()) showToolbar();
    }

    /**
     * Rebinds the pull gesture to the refresh provider of the selected page.
     */
    public void onTypeViewContentChanged() {
        if (mViewPager != null && mPageAdapter != null) {
            PageFragment f = getCurrentPageFragment();
            mSwipeRefreshLayout.setSwipeRefreshProvider(f != null ? f.getSwipeRefreshProvider() : null);
        }
    }

    public void onSearchStateChanged(boolean searchOpened, String query) {
        // While searching, the tab strip gives way to the query text and swiping is off so the
        // page cannot change; the text keeps its last value when the query is null.
        if (searchOpened && mCurrentPageIndex < 3) {
                mPagerTab.setVisibility(View.GONE);
                mSearchResultText.setVisibility(View.VISIBLE);
                if (query != null) mSearchResultText.setText(query);
                mViewPager.setSwipeEnabled(false);
        } else {
            // Leaving search restores the tab strip, except in collection mode, where it stays
            // hidden.
            if (!mActivity.isFromCollection()) mPagerTab.setVisibility(View.VISIBLE);
            else mPagerTab.setVisibility(View.GONE);
            mSearchResultText.setVisibility(View.GONE);
            mSearchResultText.setText(null);
            mViewPager.setSwipeEnabled(true);
        }
    }

    private void initShowHideAnimations() {
        mAnimShowToolbar = AnimationUtils.loadAnimation(mActivity, R.anim.show_from_top);
        // Fill-after keeps the final transform after the animation ends; for the hide, the
        // listener also sets the layout to GONE so isToolbarShown turns false only at the end.
        mAnimShowToolbar.setFillAfter(true);
        mAnimHideToolbar = AnimationUtils.loadAnimation(mActivity, R.anim.hide_into_top);
        mAnimHideToolbar.setFillAfter(true);
        mAnimHideToolbar.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { mIsToolbarAnimating = true; }
            @Override
            public void onAnimationEnd(Animation animation) {
                mToolbarLayout.setVisibility(View.GONE);
                mIsToolbarAnimating = false;
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        mAnimShowBottomCustomMenuPanel = AnimationUtils.loadAnimation(mActivity, R.anim.show_from_bottom);
        mAnimShowBottomCustomMenuPanel.setFillAfter(true);
        mAnimHideBottomCustomMenuPanel = AnimationUtils.loadAnimation(mActivity, R.anim.hide_into_bottom);
        mAnimHideBottomCustomMenuPanel.setFillAfter(true);
        mAnimHideBottomCustomMenuPanel.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) { mBottomCustomMenuPanel.setVisibility(View.GONE); }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Returns false when not allowed, locked, already animating or already hidden; in portrait the
     * bottom panel slides out with the toolbar, while in landscape it is removed at once.
     */
    @Override
        public boolean hideToolbar() {
            if (mDoNotHideToolbar || isToolbarLocked() || isToolbarAnimating() || !isToolbarShown())
                return false;
            mToolbarLayout.startAnimation(mAnimHideToolbar);
            int o = mActivity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == o) {
                mBottomCustomMenuPanel.startAnimation(mAnimHideBottomCustomMenuPanel);
            } else {
                mBottomCustomMenuPanel.setVisibility(View.GONE);
            }
            return true;
        }

        /**
         * Sets the layout VISIBLE before animating so isToolbarShown is true right away; a show
         * started during a hide animation is refused by the animating check.
         */
        @Override
        public boolean showToolbar() {
            if (isToolbarLocked() || isToolbarAnimating() || isToolbarShown()) return false;
            mToolbarLayout.setVisibility(View.VISIBLE);
            mToolbarLayout.startAnimation(mAnimShowToolbar);
            int o = mActivity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == o) {
                mBottomCustomMenuPanel.setVisibility(View.VISIBLE);
                mBottomCustomMenuPanel.startAnimation(mAnimShowBottomCustomMenuPanel);
            } else {
                if (mBottomCustomMenuPanel.getVisibility() == View.VISIBLE) {
                    mBottomCustomMenuPanel.setVisibility(View.GONE);
                }
            }
            return true;
        }

        /**
         * The toolbar counts as shown from the start of a show until the end of a hide animation.
         */
        @Override
        public boolean isToolbarShown() {
            return mToolbarLayout.getVisibility() == View.VISIBLE;
        }
        @Override
        public boolean isToolbarAnimating() {
            return mIsToolbarAnimating;
        }
        @Override
        public void setLockToolbar(boolean lock) {
            mIsToolbarLocked = lock;
        }
        @Override
        public boolean isToolbarLocked() {
        return mIsToolbarLocked;
    }
}
