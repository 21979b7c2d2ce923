/*
 * Builds the library screen as a tab pager with up to three book lists and a pull-to-refresh panel
 * that reports file-scan progress. The constructor restores the last selected tab from activity
 * preferences and prepares one argument bundle per page. It then inflates the layout, wires the
 * pager, tab strip and refresh layout, and selects the saved tab. Each tab change goes through
 * onPageSelected, which logs the time spent on the previous tab, saves the new index and points
 * the UI handler and refresh layout at the new page. A Handler polls the scan client every 200 ms
 * while the screen is resumed and a scan is shown.
 */
package com.cyvevo.bookstall.fabric;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.IScanInfoClient;
import com.cyvevo.books.dataholder.ScannerState;
import com.cyvevo.bookshelf.lib.FilterOp;
import com.cyvevo.bookshelf.lib.FilterType;
import com.cyvevo.bookshelf.lib.SortDirection;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookstall.LibraryState;
import com.cyvevo.bookstall.Preferences;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.UiHandler;
import com.cyvevo.bookstall.behavior.BaseEventBehaviorHandler;
import com.cyvevo.bookstall.behavior.SimpleAndroidBehaviorHandler;
import com.cyvevo.bookstall.configs.Config;
import com.cyvevo.bookstall.configs.SimpleAndroidConfig;
import com.cyvevo.bookstall.interfaces.ContentContext;
import com.cyvevo.bookstall.interfaces.TypeViewContent;
import com.cyvevo.bookstall.simpleandroid.IPageFragmentOperation;
import com.cyvevo.bookstall.simpleandroid.PageFragment;
import com.cyvevo.bookstall.simpleandroid.readrate.ReadRateModel;
import com.cyvevo.bookstall.widget.NoSwipeViewPager;
import com.cyvevo.bookstall.widget.PagerSlidingTabStrip;
import com.cyvevo.bookstall.widget.refresh.IRefreshController;
import com.cyvevo.bookstall.widget.refresh.RefreshLayout;
import com.cyvevo.slidingmenu.BaseSlidingActivity;

import java.util.Locale;

public class SimpleAndroidLibraryFabric extends LibraryAbstractFabric
  implements ViewPager.OnPageChangeListener, RefreshLayout.OnRefreshListener {
    private static final String TAG = "BookStall"; 

    /**
     * One config instance shared by every instance of this class.
     */
    private static final SimpleAndroidConfig sConfig = new SimpleAndroidConfig();

    /**
     * Indexed by pager position, so position 0 maps to the all-books context. The fourth entry
     * lies past the pager's three pages and is never reached through a tab index.
     */
    public static final ContentContext[] sContentContexts = { ContentContext.SIMPLE_PAGE_ALL,
            ContentContext.SIMPLE_PAGE_RECENT, ContentContext.SIMPLE_PAGE_FAVORITES,
            ContentContext.SIMPLE_PAGE_BOOK_INFO };

    /**
     * Tab titles indexed by pager position; holds exactly as many entries as the pager's largest
     * page count.
     */
    private static final int[] PAGE_TITLES = { R.string.all_books, R.string.recent_read_title,
            R.string.favorites, };

    private static final String KEY_CURRENT_PAGE_INDEX = "currentPageIndex";

    /**
     * Pager position of the selected tab; persisted under KEY_CURRENT_PAGE_INDEX each time a tab
     * is selected.
     */
    private int mCurrentPageIndex;

    private SimplePageAdapter mPageAdapter;

    private SimpleAndroidBehaviorHandler mBehaviorHandler;

    private RefreshLayout mRefreshLayout;

    private ViewGroup mBottomCustomMenuPanel;

    private NoSwipeViewPager mViewPager;

    private PagerSlidingTabStrip mPagerTab;
    
    private TextView mSearchResultText;

    private SharedPreferences mPrefs;
    
    /**
     * Moment the current tab became selected; onPageSelected and onQuit subtract it to get whole
     * seconds spent on that tab.
     */
    private long mTime = System.currentTimeMillis();

    protected SimpleAndroidLibraryFabric(Activity activity, Preferences preferences,
            UiHandler uiHandler, LibraryState libraryState) {
        super(activity, preferences, uiHandler, libraryState);

        mPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        // The adapter must exist before this check, because its page count depends on the library
        // state.
        mCurrentPageIndex = mPrefs.getInt(KEY_CURRENT_PAGE_INDEX, 0);

        mPageAdapter = new SimplePageAdapter(((SherlockFragmentActivity) activity).getSupportFragmentManager());
        
        // A saved index can exceed the page count when the last session had three pages and this
        // one has only one (library not in FULL_STATE). Example: saved 2 with count 1 gives 0,
        // which is written back so later reads agree.
        if (mCurrentPageIndex >= mPageAdapter.getCount()) {
            mCurrentPageIndex = 0;
            mPrefs.edit().putInt(KEY_CURRENT_PAGE_INDEX, mCurrentPageIndex).commit();
        }

        // Runs after the index check, so getStartedContentContext reads a valid slot of
        // sContentContexts.
        mBehaviorHandler = new SimpleAndroidBehaviorHandler(activity, getStartedContentContext());

        // Must follow the index check: the bundle that gets the firstPage flag is chosen by
        // mCurrentPageIndex.
        initDefaultBundles();

        View root = mInflater.inflate(R.layout.sa_main, null);

        mRefreshLayout = (RefreshLayout)root.findViewById(R.id.sa_refresher);
        mRefreshLayout.setOnRefreshListener(this);

        mBottomCustomMenuPanel = (ViewGroup)root.findViewById(R.id.sa_bottom_custom_menu);
        mViewPager = (NoSwipeViewPager) root.findViewById(R.id.pager);
        mViewPager.setAdapter(mPageAdapter);
        mPagerTab = (PagerSlidingTabStrip) root.findViewById(R.id.pager_tab);
        mPagerTab.setViewPager(mViewPager);
        mPagerTab.setOnPageChangeListener(this);
        mSearchResultText = (TextView)root.findViewById(R.id.search_result_title);
        // Opens the pager on the restored tab. The tracking and refresh-controller setup are left
        // to endInitialization.
        mViewPager.setCurrentItem(mCurrentPageIndex);
        
        // sliding menu opens from the whole screen only on the first page
        ((BaseSlidingActivity) mActivity).getSlidingMenu().setTouchModeAbove(
                mCurrentPageIndex > 0 ? 0 : 1);

        mActivity.setContentView(root);
    }

    @Override
    public void onPause() {
        // The polling handler reads this flag before re-posting, so the 200 ms loop stops even if
        // a message is already queued.
        mPaused = true;
        mHandler.removeMessages(MSG_UPDATE_SCAN_PANEL);
    }
    private boolean mPaused = true;
    @Override
    public void onResume() {
        // Decides from the scanner's live state whether the scan panel should be visible after
        // returning to the screen.
        mPaused = false;
        IScanInfoClient scanClient = mUiHandler.getScanInfoClient();
        if (scanClient != null) {
            try {
                ScannerState ss = ScannerState.valueOf(scanClient.getScannerState());
                // Shows the panel only while the scanner is running and its state is not
                // WORK_FILE_SCAN; every other case hides it and stops polling.
                boolean isWork = scanClient.isScannerWork() && ss != ScannerState.WORK_FILE_SCAN;
                if (!isWork) {
                    hideScanPanel();
                    mHandler.removeMessages(MSG_UPDATE_SCAN_PANEL);
                } else {
                    showScanPanel();
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SCAN_PANEL, 200);
                }
            }
            catch (RemoteException e) {
                Log.e("CyvevoBookScannerService", e, "onResume hideScanPanel RemoteException");
                hideScanPanel();
                mHandler.removeMessages(MSG_UPDATE_SCAN_PANEL);
            }
        }
    }

    @Override
    public BaseEventBehaviorHandler getBehaviorHandler() {
        return mBehaviorHandler;
    }

    @Override
    public Config getConfig() {
        return sConfig;
    }

    @Override
    public void endInitialization() {
        // Runs the normal tab-selection path once for the restored tab, so the UI handler,
        // fragments and refresh controller are set up the same way as for a user tap.
        onPageSelected(mCurrentPageIndex);
    }

    @Override
    public ContentContext[] getContentContextSupport() {
        return sContentContexts;
    }

    @Override
    public ContentContext getStartedContentContext() {
        return sContentContexts[mCurrentPageIndex];
    }

    @Override
    public void onTypeViewContentChange(TypeViewContent typeViewContent) {
        // Stores the chosen view type for the current content context, then tells the UI handler
        // to apply it.
        mPreferences.setTypeViewContent(typeViewContent, mContentContext);
        mUiHandler.onTypeViewContentChange(mContentContext, typeViewContent);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(final int position) {
    	// Reports the tab being left, not the new one, because mCurrentPageIndex still holds the
    	// old index here. Example: 45,300 ms on tab 0 logs "all" with 45 seconds, since the long
    	// division drops the remainder.
    	GA_TrackerCommands.selectItem(GA_TrackerName.Library_SelectedTab, getPageNameForPosition(mCurrentPageIndex), (System.currentTimeMillis() - mTime) / 1000L);
    	mTime = System.currentTimeMillis();
        mCurrentPageIndex = position;
        
        // Leaving a tab clears any search UI: the tab strip comes back and swiping is enabled
        // again.
        onSearchStateChanged(false, null);

        // commit() writes synchronously, so the index is saved before the method goes on.
        mPrefs.edit().putInt(KEY_CURRENT_PAGE_INDEX, position).commit();
        int curItem = mViewPager.getCurrentItem();
        IPageFragmentOperation frag = mPageAdapter.getFragment(curItem);
        mUiHandler.reinitContentContext(sContentContexts[mCurrentPageIndex]);
        int size = mPageAdapter.getCount();
        // Each existing fragment closes its action mode. Only the fragment at the selected
        // position also gets onFragmentSelected. Slots the pager has not created yet are null and
        // are skipped.
        for (int i = size - 1; i >= 0; i--) {
            IPageFragmentOperation f = mPageAdapter.getFragment(i);
            if (f != null)
                f.closeActionMode();
            if (position == i && f != null) {
                f.onFragmentSelected();
            }
        }
        // A null controller is passed on when the current fragment is not created yet.
        IRefreshController refreshController = null;
        if (frag != null) {
            refreshController = frag.getRefreshController();
        }
        mRefreshLayout.setRefreshController(refreshController);

        ((BaseSlidingActivity) mActivity).getSlidingMenu().setTouchModeAbove(
                position > 0 ? 0 : 1);
    }

	/**
	 * Maps a tab index to the name used in tracking. Example: 1 gives "recent", and an index
	 * outside 0 to 2 such as 5 gives "undefined5".
	 */
	private String getPageNameForPosition(int position) {
		String name;
		switch (position) {
		case 0:
			name = "all";
			break;
		case 1:
			name = "recent";
			break;
		case 2:
			name = "favorites";
			break;

		default:
			name = "undefined" + position;
			break;
		}
		return name;
	}

    class SimplePageAdapter extends FragmentPagerAdapter {

        /**
         * Sized for the full three pages even when getCount returns 1. In that case only slot 0 is
         * ever filled.
         */
        private IPageFragmentOperation[] mPages = new IPageFragmentOperation[3];

        public SimplePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Records each fragment as the pager creates it (instantiateItem also records restored
            // ones); slots stay null until then, which is why callers check getFragment for null.
            mPages[position] = PageFragment.newInstance(mDefArgs[position]);
            return (Fragment) mPages[position];
        }

        @Override
        public int getCount() {
            // Only the full library state gets the recent and favorites tabs. Any other state
            // shows just the all-books page.
            return mLibraryState == LibraryState.FULL_STATE ? 3 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the device's default locale.
            return mActivity.getText(PAGE_TITLES[position]).toString().toUpperCase(Locale.getDefault());
        }

        public IPageFragmentOperation getFragment(int position) {
            return mPages[position];
        }

        /**
         * FragmentPagerAdapter can hand back an existing fragment from the FragmentManager without
         * calling getItem. This override records that instance too, so getFragment sees restored
         * pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            mPages[position] = (IPageFragmentOperation) item;
            return item;
        }
    }

    /**
     * One argument bundle per pager position. getItem passes each to the PageFragment it creates.
     */
    private Bundle mDefArgs[] = new Bundle[3];

    /**
     * Page 0 lists all books by title ascending. Page 1 filters to opened books, newest open
     * first. Page 2 filters to favorites, newest added first, with its own empty-list text.
     */
    private void initDefaultBundles() {
        Bundle args;

        args = new Bundle();
        args.putString("contentContext", ContentContext.SIMPLE_PAGE_ALL.name());
        args.putString("sortType", SortType.TITLE.name());
        args.putString("sortDirection", SortDirection.ASC.name());
        mDefArgs[0] = args;

        args = new Bundle();
        args.putString("contentContext", ContentContext.SIMPLE_PAGE_RECENT.name());
        args.putString("filterType", FilterType.WAS_OPEND.name());
        args.putString("filterOp", FilterOp.MATCHES.name());
        args.putString("filterValue", "");
        args.putString("sortType", SortType.TIME_OPENED.name());
        args.putString("sortDirection", SortDirection.DES.name());
        mDefArgs[1] = args;

        args = new Bundle();
        args.putString("contentContext", ContentContext.SIMPLE_PAGE_FAVORITES.name());
        args.putString("filterType", FilterType.FAVORITE.name());
        args.putString("filterOp", FilterOp.MATCHES.name());
        args.putString("filterValue", "");
        args.putString("sortType", SortType.TIME_ADDED.name());
        args.putString("sortDirection", SortDirection.DES.name());
        args.putInt("emptyTextResource", R.string.empty_favorite);
        mDefArgs[2] = args;

        // Only the page the screen opens on gets the firstPage flag.
        mDefArgs[mCurrentPageIndex].putBoolean("firstPage", true);
    }

    @Override
    public boolean setSizeAdapter(int size, ContentContext contentContext, boolean onlyGrid) {
        // Walks all three slots instead of getCount, relying on null checks for pages that do not
        // exist. Always returns false.
        for (int i = 0; i < 3; i++) {
            IPageFragmentOperation frag = mPageAdapter.getFragment(i);
            if (frag != null)
                frag.setSize(size, contentContext, onlyGrid);
        }
        return false;
    }

    public ViewGroup getBottomCustomMenuPanel() {
        return mBottomCustomMenuPanel;
    }

    private static final int MSG_UPDATE_SCAN_PANEL = 1001;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_SCAN_PANEL:
                    updateShowingScanPanel();
                    if (!mPaused) {
                        sendEmptyMessageDelayed(MSG_UPDATE_SCAN_PANEL, 200);
                    }
                    break;
            }
        };
    };

    private void showScanPanel() {
        // Starts the refresh animation and clears the old sublabel before filling it from the
        // current scanner state.
        mRefreshLayout.startRefresh();
        mRefreshLayout.setUpdatingSublabel("");
        updateShowingScanPanel();
    }

    private void updateShowingScanPanel() {
        IScanInfoClient scanClient = mUiHandler.getScanInfoClient();
        // With no scan client, the sublabel is left blank.
        if (scanClient == null) { 
            mRefreshLayout.setUpdatingSublabel("");
        } else {
            try {
                String scanStateStr = scanClient.getScannerState();
                ScannerState ssFromStr = ScannerState.valueOf(scanStateStr);
                // A filesystem scan reports only a running count of found files. A book scan
                // reports progress as scanned against total.
                if (ssFromStr == ScannerState.WORK_FS_SCAN) {
                    int fsFiles = scanClient.getNumFoundFiles();
                    updateScanPanelFoundFiles(fsFiles);
                } else if (ssFromStr == ScannerState.WORK_BOOKS_SCAN) {
                    int totalFiles = scanClient.getTotalFiles();
                    int scannedFiles = scanClient.getScannedFilesCount();
                    updateScanPanel(totalFiles,scannedFiles);
                } else {
                    mRefreshLayout.setUpdatingSublabel("");
                }
            }
            catch (Exception e) {
                Log.e(TAG, e, "showScanPanel");
                mRefreshLayout.setUpdatingSublabel("");
            }
        }
    }

    private void hideScanPanel() {
        mRefreshLayout.completeRefresh(500);
    }

    private void updateScanPanel(int totalFiles, int fileNum) {
        // The format arguments go scanned first, then total. Example: 120 scanned of 480 fills the
        // message with 120 and 480 in that order.
        mRefreshLayout.setUpdatingSublabel(mActivity.getString(R.string.scan_panel_message,
                Integer.valueOf(fileNum), Integer.valueOf(totalFiles)));
    }

    private void updateScanPanelFoundFiles(int fileNum) {
        mRefreshLayout.
        setUpdatingSublabel(mActivity.getString(R.string.scan_panel_message_found, fileNum));
    }

    @Override
    public void onHandleAction(final int action, Bundle data) {
        // Codes 1 and 3 both show the panel and start polling. Code 2 hides it, stops polling, and
        // shows a toast only when the data bundle sets isScanForceUser. Code 4 makes the visible
        // page rerun its filter or sort.
        switch (action) {
            case 1:
                showScanPanel();
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SCAN_PANEL, 200);
                break;

            case 3:
                showScanPanel();
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SCAN_PANEL, 200);
                break;

            case 2:
                hideScanPanel();
                mHandler.removeMessages(MSG_UPDATE_SCAN_PANEL);
                if (data != null && data.getBoolean("isScanForceUser")) {
                    Toast.makeText(mActivity.getApplicationContext(),
                            mActivity.getText(R.string.scan_complete), Toast.LENGTH_SHORT).show();
                }
                break;
            case 4: {
                int curItem = mViewPager.getCurrentItem();
                IPageFragmentOperation frag = mPageAdapter.getFragment(curItem);
                if (frag != null) {
                    frag.handleFilterOrSorting(true);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onQuit() {
    	// Logs the final tab's duration the same way onPageSelected does when a tab is left.
    	GA_TrackerCommands.selectItem(GA_TrackerName.Library_SelectedTab, getPageNameForPosition(mCurrentPageIndex), (System.currentTimeMillis() - mTime) / 1000L);
    }
    
    @Override
    public void onStartRefresh(boolean startByAnimation) {
        // A refresh the user starts, not one started by the animation, triggers a forced scan.
        // Both kinds rebuild the options menu.
        if (!startByAnimation)
            mUiHandler.scanForce();
        ((SherlockFragmentActivity) mActivity).supportInvalidateOptionsMenu();
    }

    @Override
    public void onCancelRefreshClick() {
        mUiHandler.stopScan();
    }

    public boolean isScanPanelShown() {
        // Null-safe, so callers can use it before the layout is inflated.
        return mRefreshLayout != null && mRefreshLayout.isRefreshing();
    }

    public void onTypeViewContentChanged() {
        // Returns quietly when the pager or adapter is not yet built.
        if (mViewPager == null || mPageAdapter == null)
            return;
        int curItem = mViewPager.getCurrentItem();
        // Binds the refresh layout to the visible page's controller, as at the end of
        // onPageSelected.
        IPageFragmentOperation frag = mPageAdapter.getFragment(curItem);
        IRefreshController refreshController = null;
        if (frag != null) {
            refreshController = frag.getRefreshController();
        }
        mRefreshLayout.setRefreshController(refreshController);
    }

    @Override
    public void onRefreshCompleted() {
        ((SherlockFragmentActivity) mActivity).supportInvalidateOptionsMenu();
    };
    
    @Override
    public boolean onBackPressed() {
        // The visible page handles back first.
        int item = mViewPager.getCurrentItem();
        // The current page's slot is filled once the pager has created or restored its fragment.
        boolean result = mPageAdapter.getFragment(item).onBackPressed();
        // When the page does not consume back, the read-rate state is cleared with null before
        // false is returned to the caller.
        if(!result) {
        	ReadRateModel.getInstance().setState(null);
        }
        return result;
    }

	public void onSearchStateChanged(boolean isSearching, String query) {
		// Holds for every pager position, since the pager has at most three pages.
		boolean firstThreePage = mCurrentPageIndex < 3;
		if (isSearching && firstThreePage) {
			mPagerTab.setVisibility(View.GONE);
			mSearchResultText.setVisibility(View.VISIBLE);
			// A null query keeps the previous text in the result title.
			if (query != null) {
				mSearchResultText.setText(query);
			}
			// Swiping is disabled while search results show, so the user cannot leave the searched
			// tab by swiping.
			mViewPager.setSwipeEnabled(false);
		} else {
			mPagerTab.setVisibility(View.VISIBLE);
			mSearchResultText.setVisibility(View.GONE);
			mSearchResultText.setText(null);
			mViewPager.setSwipeEnabled(true);
		}
	}
}
