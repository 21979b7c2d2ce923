/*
 * Shows a book's info, table of contents, notes and bookmarks as switchable pages, laid out
 * according to the "book_toc_activity" configuration. onCreate builds the page fragments and then
 * picks one of three layouts: action bar tabs, an action bar drop-down list, or a custom layout
 * with a ViewPager and four toolbar buttons. The field initial_page holds the selected page across
 * all modes; it is restored from saved state or an intent extra, clamped and applied by
 * gotoInitialPage, and saved again in onSaveInstanceState. In the custom layout, action modes are
 * drawn in the layout's own context bar by ActionModeImpl. An image picker result attaches a JPEG
 * to the edited bookmark and reopens the bookmark note dialog once the activity resumes.
 */
package com.cyvevo.bookviewer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.SubMenuBuilder;
import android.support.v7.widget.ActionBarContextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.ImageMedia;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.Document;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lanlelin.ui.theme.android.ActivityDialogManager;
import net.lanlelin.ui.theme.android.IAndroidUiActivity;
import net.lanlelin.ui.theme.android.IAndroidUiDialog;
import net.lanlelin.ui.theme.android.IAndroidUiFragment;
import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.ProxyResources;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.android.view.IconButton;
import net.lanlelin.ui.theme.model.ActionBarStyle;
import net.lanlelin.ui.theme.model.GUIObject;
import net.lanlelin.ui.theme.model.IActionBar;
import net.lanlelin.ui.theme.model.IActivityCfg;
import net.lanlelin.ui.theme.model.IFragmentCfg;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.ITopObjectCfg;

/**
 * Acts as its own listener for tab, list-navigation and button events, and as a property provider
 * that exposes no properties.
 */
public class TOCActivity extends AppCompatActivity
    implements
        IAndroidUiActivity,
        IPropertyProvider,
        View.OnClickListener,
        ActionBar.TabListener,
        ActionBar.OnNavigationListener
{
    /**
     * Intent extra giving the first page index; onCreate reads it only when there is no saved
     * state and then removes it from the intent.
     */
    public static final String EXTRA_START_PAGE_NUMBER = "toc_page_number";
    private static final String TAG = "PBRD TOC";
    /**
     * Request code for the image picker; onActivityResult handles it and passes any other code to
     * the superclass.
     */
    public static final int IMAGE_PICKER_SELECT = 2;
    private IActivityCfg config;
    public ActivityDialogManager dmgr;
    private ViewPager pager;
    private View btn_show_info;
    private View btn_show_toc;
    private View btn_show_notes;
    private View btn_show_marks;
    /**
     * Index of the selected page. Tab selection, list selection and the toolbar buttons update it,
     * gotoInitialPage clamps it to 0..fragments.length-1, and it is saved under "init_page".
     */
    private int initial_page;
    /**
     * Set after the image picker returns and consumed in onResume, so the bookmark dialog opens
     * only once the activity is resumed again.
     */
    private boolean open_bookmark_editor_on_resume;
    private Drawable img_logo;
    /**
     * Page fragments in display order; the same index addresses tabs, list items, pager positions
     * and the values of initial_page.
     */
    private IAndroidUiFragment[] fragments;
    /**
     * Set only in the custom-layout branch; while it is null, startSupportActionMode uses the
     * AppCompat default.
     */
    private ActionBarContextView mContextView;
    /**
     * The action mode currently shown in mContextView; ActionModeImpl.finish clears it only when
     * it still points to the mode being finished.
     */
    private ActionModeImpl mActionMode;
    /**
     * Created lazily by getResources and then reused.
     */
    private ProxyResources myResources;

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode)
    {
        // Two reserved names map to the app-wide and user preference stores from GlobalUtils; any
        // other name is first adjusted by fixSharedPrefsName and then opened normally.
        if("settings_global".equals(name))
            return GlobalUtils.getAppSharedPreference();
        if("settings".equals(name))
            return GlobalUtils.getUserSharedPreference();
        else return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(name), mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Theme and window features are set before super.onCreate, because Android requires
        // requestFeature to be called before any content is added to the window.
        ReaderContext.setActivityTheme(this);
        config = ReaderContext.getActivityCfg("book_toc_activity");
        dmgr = new TOCDialogManager(this);
        IActionBar bar_cfg = config.actionBar;
        // A missing bar configuration is treated like style NONE (no title bar); every other style
        // requests an action bar.
        if (bar_cfg == null || bar_cfg.style == ActionBarStyle.NONE)
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        else getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        // Tab mode: one fragment per configured tab. Tabs are added unselected; gotoInitialPage
        // selects one, which makes onTabSelected place its fragment in android.R.id.content.
        if(bar_cfg != null && bar_cfg.style == ActionBarStyle.TABS)
        {
            ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            Drawable bg = Utils.getBackground(this, bar_cfg);
            if(bg != null) {
                bar.setBackgroundDrawable(bg);
                bar.setSplitBackgroundDrawable(bg);
                bar.setStackedBackgroundDrawable(bg);
            }

            // This local list shadows the field; it is copied into the field before the tabs are
            // added, so onTabSelected can index the array.
            ArrayList<IAndroidUiFragment> fragments = new ArrayList<IAndroidUiFragment>(bar_cfg.tabs.size());
            for (IActionBar.TabInfo info : bar_cfg.tabs) {
                IFragmentCfg fr_cfg = info.fragment;
                IAndroidUiFragment fr = dmgr.makeFragment(fr_cfg);
                fragments.add(fr);
            }
            this.fragments = fragments.toArray(new IAndroidUiFragment[fragments.size()]);
            for(IAndroidUiFragment fr : fragments) {
                bar.addTab(styleTab(bar.newTab(), fr), false);
            }
        }
        else
        if(bar_cfg != null && bar_cfg.style == ActionBarStyle.LIST)
        {
            ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

            Drawable bg = Utils.getBackground(this, bar_cfg);
            if(bg != null) {
                bar.setBackgroundDrawable(bg);
                bar.setSplitBackgroundDrawable(bg);
                bar.setStackedBackgroundDrawable(bg);
            }
            ArrayList<IAndroidUiFragment> fragments = new ArrayList<IAndroidUiFragment>(bar_cfg.tabs.size());
            for (IActionBar.TabInfo info : bar_cfg.tabs) {
                IFragmentCfg fr_cfg = info.fragment;
                IAndroidUiFragment fr = dmgr.makeFragment(fr_cfg);
                fragments.add(fr);
            }
            // Must be assigned before TocSpinnerAdapter is created, because that adapter sizes its
            // caches from fragments.length.
            this.fragments = fragments.toArray(new IAndroidUiFragment[fragments.size()]);
            ArrayAdapter<IAndroidUiFragment> adapter = new TocSpinnerAdapter();
            for(IAndroidUiFragment fr : fragments) {
                adapter.add(fr);
            }
            bar.setListNavigationCallbacks(adapter, this);
        }
        else
        if(bar_cfg == null || bar_cfg.style == ActionBarStyle.NONE || bar_cfg.style == ActionBarStyle.STANDARD)
        {
            fragments = new IAndroidUiFragment[4];
            fragments[0] = dmgr.makeFragment(dmgr.getFragmentConfig("toc_info_fragment"));
            fragments[1] = dmgr.makeFragment(dmgr.getFragmentConfig("toc_toc_fragment"));
            fragments[2] = dmgr.makeFragment(dmgr.getFragmentConfig("toc_notes_fragment"));
            fragments[3] = dmgr.makeFragment(dmgr.getFragmentConfig("toc_marks_fragment"));

            setContentView(R.layout.toc_activity);
            View content = findViewById(R.id.toc_content);
            setBackground(content, config);
            // Loads the logo that is shown on the home button.
            setupLogoDrawable();

            View btn_up = findViewById(R.id.up);
            if(btn_up != null)
            {
                btn_up.setVisibility(View.VISIBLE);
                btn_up.setOnClickListener(this);
            }

            ImageView btn_home = (ImageView) findViewById(R.id.home);
            if(btn_home != null)
            {
                btn_home.setImageDrawable(img_logo);
                btn_home.setOnClickListener(this);
            }

            // May be null if the layout has no context bar; startSupportActionMode then falls back
            // to the framework.
            mContextView = (ActionBarContextView) findViewById(R.id.action_context_bar);

            View btn_close = findViewById(R.id.btn_close);
            if(btn_close != null)
                btn_close.setOnClickListener(this);
            pager = (ViewPager) findViewById(R.id.toc_pager);
            pager.setAnimationCacheEnabled(false);
            pager.setAlwaysDrawnWithCacheEnabled(false);
            pager.setDrawingCacheEnabled(false);

            btn_show_info = findViewById(R.id.btn_show_info);
            btn_show_info.setOnClickListener(this);
            btn_show_toc = findViewById(R.id.btn_show_toc);
            btn_show_toc.setOnClickListener(this);
            btn_show_notes = findViewById(R.id.btn_show_notes);
            btn_show_notes.setOnClickListener(this);
            btn_show_marks = findViewById(R.id.btn_show_marks);
            btn_show_marks.setOnClickListener(this);

            // The "toolbar" object gives the toolbar and the action-mode context bar the same
            // background.
            ITopObjectCfg tb_cfg = config.getGuiObject("toolbar");
            View toolbar = findViewById(R.id.ll_toolbar);
            setBackground(toolbar, tb_cfg);
            setBackground(mContextView, tb_cfg);
            // setDividerDrawable needs API 11 or later. The divider comes from the "divider" key
            // and defaults to "drawableMenuDivider".
            if(toolbar instanceof LinearLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                ((LinearLayout)toolbar).setDividerDrawable(Utils.makeDrawable(this, tb_cfg.getString("divider", "drawableMenuDivider"), null));

            Utils.styleButton(null, btn_show_info, tb_cfg.getGuiObject("button-info"));
            Utils.styleButton(null, btn_show_toc, tb_cfg.getGuiObject("button-toc"));
            Utils.styleButton(null, btn_show_notes, tb_cfg.getGuiObject("button-notes"));
            Utils.styleButton(null, btn_show_marks, tb_cfg.getGuiObject("button-marks"));

            // The adapter serves pages directly from the fragments array.
            pager.setAdapter(new TocPagerAdapter(getSupportFragmentManager()));
        }

        // Priority for the starting page: saved state first, then the intent extra, otherwise the
        // field's default of 0.
        if(savedInstanceState != null)
            initial_page = savedInstanceState.getInt("init_page", 0);
        else if(getIntent().hasExtra(EXTRA_START_PAGE_NUMBER)) {
            initial_page = getIntent().getIntExtra(EXTRA_START_PAGE_NUMBER, 0);
            getIntent().removeExtra(EXTRA_START_PAGE_NUMBER);
        }
        gotoInitialPage();
    }

    /**
     * On API levels below Honeycomb the logo is read from the manifest; on newer levels the
     * activity icon is tried, then the application icon. The two trailing checks repeat that
     * fallback for the older path whenever the manifest gives no logo.
     */
    @SuppressLint("NewApi")
    private void setupLogoDrawable() {
        final ApplicationInfo appInfo = getApplicationInfo();
        final PackageManager pm = getPackageManager();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            int logo = GlobalUtils.loadLogoFromManifest(this);
            if (logo != 0) {
                img_logo = getResources().getDrawable(logo);
            }
        } else {
            try {
                img_logo = pm.getActivityIcon(getComponentName());
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e, "Activity component name not found!");
            }
            if (img_logo == null) {
                img_logo = appInfo.loadIcon(pm);
            }
        }

        if (img_logo == null) {
            try {
                img_logo = pm.getActivityIcon(getComponentName());
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e, "Activity component name not found!");
            }
        }
        if (img_logo == null) {
            img_logo = appInfo.loadIcon(pm);
        }
    }

    /**
     * Sets the tab's icon, label, description and listener. The label is added only when the
     * screen is at least 480 dp wide; for example, 1080 px at density 3 is 360 dp, so that tab
     * shows only its icon.
     */
    private ActionBar.Tab styleTab(ActionBar.Tab tab, IAndroidUiFragment fr)
    {
        tab.setIcon(Utils.getIcon(this, fr.getConfig()));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if(dm.widthPixels / dm.density >= 480)
            tab.setText(Utils.getLabelString(this, fr.getConfig()));

        View cv = getLayoutInflater().inflate(R.layout.toc_toolbar_tab, null);
        ImageView iv = (ImageView) cv.findViewById(R.id.tab_icon);
        TextView tv = (TextView) cv.findViewById(R.id.tab_text);
        if(tab.getIcon() == null) iv.setVisibility(View.GONE);
        else iv.setImageDrawable(tab.getIcon());
        if(TextUtils.isEmpty(tab.getText())) tv.setVisibility(View.GONE);
        else tv.setText(tab.getText());

        tab.setContentDescription(Utils.getDescriptionString(this, fr.getConfig()));
        tab.setTabListener(this);
        return tab;
    }

    /**
     * The background value "keep" leaves the view untouched. A null view is skipped, but cfg is
     * read before the view check, so cfg must not be null.
     */
    @SuppressWarnings("deprecation")
    protected final void setBackground(View view, GUIObject cfg)
    {
        if("keep".equals(cfg.getString("background", ""))) return;
        if(view != null)
            view.setBackgroundDrawable(Utils.getBackground(this, cfg));
    }

    protected final void setBackground(View view)
    {
        setBackground(view, config);
    }

    /**
     * Clamps the index before using it; with 4 fragments, 7 becomes 3 and -2 becomes 0. In tab and
     * list modes, selecting the navigation item triggers the fragment swap; in pager mode the
     * pager moves and the buttons are refreshed.
     */
    private void gotoInitialPage()
    {
        if(initial_page < 0) initial_page = 0;
        if(initial_page >= fragments.length) initial_page = fragments.length - 1;
        ActionBar bar = getSupportActionBar();
        if(bar != null && bar.getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD)
            bar.setSelectedNavigationItem(initial_page);

        if(pager != null)
        {
            pager.setCurrentItem(initial_page);
            activateButtons();
        }
    }

    @Override
    protected void onStart()
    {
        // Registers with ReaderContext before super.onStart; onStop unregisters after
        // super.onStop, so the registration covers the whole started period.
        ReaderContext.startCurrActivity(this);
        super.onStart();
        // Reapplies the page on every start, so the selection follows initial_page after the
        // activity becomes visible again.
        gotoInitialPage();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Cleared before the dialog is shown, so it opens once for each picker result.
        if(open_bookmark_editor_on_resume)
        {
            open_bookmark_editor_on_resume = false;
            dmgr.showDialog(dmgr.getDialogConfig("edit_bookmark_note_dialog"));
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ReaderContext.stopCurrActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("init_page", initial_page);
    }

    @Override
    public IActivityCfg getConfig() { return config; }

    @Override
    public IDialogManager getDlgMgr() { return dmgr; }

    @Override
    public FragmentActivity asActivity() { return this; }

    /**
     * None of the four property-provider methods exposes anything: the getters and describe return
     * null, and the setter reports failure.
     */
    @Override
    public IPropertyInfo getAppsPropertyInfo(String property) {
        return null;
    }

    @Override
    public String getAppsPropertyValue(String property) {
        return null;
    }

    @Override
    public String describeAppsProperty(String property) {
        return null;
    }

    @Override
    public boolean setAppsPropertyValue(String property, Object value) {
        return false;
    }

    // Override getResources() to wrap default resources object
    @Override
    public Resources getResources() {
        // Wraps the resources only once; every later call, including calls made from the
        // superclass, gets the same ReaderContext wrapper.
        if(myResources != null) return myResources;
        myResources = ReaderContext.wrapResources(super.getResources());
        return myResources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // The image is attached only when the result is OK, the JPEG could be produced, edit
            // info exists and holds at least one bookmark; it goes to the first bookmark. The
            // editor is reopened even when the picker was cancelled.
            case IMAGE_PICKER_SELECT:
            {
                if(resultCode == RESULT_OK)
                {
                    byte[] imgData = GlobalUtils.takeJPEG(this, data.getData(), 480 * 1000);
                    BookmarkEditInfo bei = ReaderContext.bookmarkEditInfo;
                    if (imgData != null && bei != null && bei.bookmarks.size() >= 1) {
                        ImageMedia media = new ImageMedia(null, "image/jpeg", imgData);
                        bei.bookmarks.first().setImage(media);
                    }
                }
                open_bookmark_editor_on_resume = true;
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    /**
     * Replaces the content area with the fragment tagged by its config name and records the
     * position as the current page.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        initial_page = tab.getPosition();
        IAndroidUiFragment fr = fragments[tab.getPosition()];

        ft.replace(android.R.id.content, fr.asFragment(), fr.getConfig().name);
    }

    /**
     * Removes the outgoing fragment in the same transaction that onTabSelected uses to add the new
     * one.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        IAndroidUiFragment fr = fragments[tab.getPosition()];
        ft.remove(fr.asFragment());
    }

    /**
     * List navigation supplies no transaction, so this builds and commits its own replacement,
     * tagged in the same way as in tab mode.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        initial_page = itemPosition;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, fragments[itemPosition].asFragment(), fragments[itemPosition].getConfig().name);
        ft.commit();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item behaves like Back, so the fragments get the chance to intercept it.
        if(android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every IAndroidUiFragment is asked, and the non-short-circuit |= calls each one even after
     * another has intercepted. Default Back handling runs only when none of them did.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void onBackPressed() {
        boolean intercepted = false;
        List<Fragment> lst = getSupportFragmentManager().getFragments();
		if (lst != null) {
			for (Fragment fr : lst) {
				if (fr instanceof IAndroidUiFragment) {
					intercepted |= ((IAndroidUiFragment) fr).interceptBackPressed();
				}
			}
		}
		if (!intercepted) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view)
    {
        int view_id = view.getId();
        // Close, up and home all end the activity; each page button sets its fixed index and moves
        // the pager if there is one.
        if(view_id == R.id.btn_close || view_id == R.id.up || view_id == R.id.home)
            finish();
        else if(view_id == R.id.btn_show_info)
        {
            initial_page = 0;
            if(pager != null) {
                pager.setCurrentItem(initial_page);
                activateButtons();
            }
        }
        else if(view_id == R.id.btn_show_toc)
        {
            initial_page = 1;
            if(pager != null) {
                pager.setCurrentItem(initial_page);
                activateButtons();
            }
        }
        else if(view_id == R.id.btn_show_notes)
        {
            initial_page = 2;
            if(pager != null) {
                pager.setCurrentItem(initial_page);
                activateButtons();
            }
        }
        else if(view_id == R.id.btn_show_marks)
        {
            initial_page = 3;
            if(pager != null) {
                pager.setCurrentItem(initial_page);
                activateButtons();
            }
        }
        else if(view_id == R.id.cmd_export)
        {
            GA_TrackerCommands.buttonPress(GA_TrackerName.Reader_NotesExport);
            Document doc = ReaderContext.getDocument();
            if(doc!=null && doc.isOpen()) {
                doc.exportBookmarks(null, Locale.getDefault().getLanguage());
            }
        }
    }

    /**
     * Marks the button whose index equals the pager position as activated; pager must be non-null,
     * which both callers check.
     */
    private void activateButtons()
    {
        activate(btn_show_info, pager.getCurrentItem() == 0);
        activate(btn_show_toc, pager.getCurrentItem() == 1);
        activate(btn_show_notes, pager.getCurrentItem() == 2);
        activate(btn_show_marks, pager.getCurrentItem() == 3);
    }

    /**
     * IconButton uses its own activated state and CompoundButton uses its checked state; any other
     * view type is left unchanged.
     */
    @SuppressLint("NewApi")
    private void activate(View view, boolean activated)
    {
        if(view instanceof IconButton)
            ((IconButton) view).setViewActivated(activated);
        else if(view instanceof CompoundButton)
            ((CompoundButton) view).setChecked(activated);
    }

    /**
     * In tab and list modes there is no context bar, so AppCompat's own action mode is used. Any
     * running mode is finished first. If the callback's onCreateActionMode declines, null is
     * returned and the bar stays hidden.
     */
    @Override
    public android.support.v7.view.ActionMode startSupportActionMode(ActionMode.Callback callback)
    {
        if (mContextView == null)
            return super.startSupportActionMode(callback);

        if (mActionMode != null) {
            mActionMode.finish();
        }

        final ActionModeImpl mode = new ActionModeImpl(callback);
        if (mode.dispatchOnCreate()) {
            mode.invalidate();
            mContextView.initForMode(mode);
            mContextView.setVisibility(View.VISIBLE);
            mContextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            mActionMode = mode;
        } else
            return null;

        return mode;
    }

    /**
     * Action mode drawn directly into mContextView. Its MenuBuilder reports item, submenu and mode
     * events back here, and they are forwarded to the client callback.
     */
    public class ActionModeImpl extends android.support.v7.view.ActionMode implements MenuBuilder.Callback
    {
        private android.support.v7.view.ActionMode.Callback mCallback;
        private MenuBuilder mMenu;
        private WeakReference<View> mCustomView;

        public ActionModeImpl(android.support.v7.view.ActionMode.Callback callback) {
            mCallback = callback;
            // Menu items default to showing as actions when there is room.
            mMenu = new MenuBuilder(TOCActivity.this).setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenu.setCallback(this);
        }

        @Override
        public MenuInflater getMenuInflater() {
            return new MenuInflater(TOCActivity.this);
        }

        @Override
        public Menu getMenu() {
            return mMenu;
        }

        /**
         * Does nothing for a mode that has already been replaced or finished. Nulling the callback
         * makes later menu events return without effect.
         */
        @Override
        public void finish() {
            if (mActionMode != this)
                return;

            mCallback.onDestroyActionMode(this);
            mCallback = null;
            mContextView.setVisibility(View.GONE);
            mContextView.closeMode();
            mActionMode = null;
        }

        /**
         * Pauses item-change notifications while the callback prepares the menu, so the menu
         * refreshes once at the end; the finally block resumes them even if the callback throws.
         */
        @Override
        public void invalidate() {
            mMenu.stopDispatchingItemsChanged();
            try {
                mCallback.onPrepareActionMode(this, mMenu);
            } finally {
                mMenu.startDispatchingItemsChanged();
            }
        }

        /**
         * Same notification pause as invalidate, around onCreateActionMode; the callback's return
         * value decides whether startSupportActionMode shows the mode.
         */
        public boolean dispatchOnCreate() {
            mMenu.stopDispatchingItemsChanged();
            try {
                return mCallback.onCreateActionMode(this, mMenu);
            } finally {
                mMenu.startDispatchingItemsChanged();
            }
        }

        @Override
        public void setCustomView(View view) {
            mContextView.setCustomView(view);
            // Held weakly so the mode does not keep the view alive; getCustomView returns null
            // once the view is collected.
            mCustomView = new WeakReference<View>(view);
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
            mContextView.setSubtitle(subtitle);
        }

        @Override
        public void setTitle(CharSequence title) {
            mContextView.setTitle(title);
        }

        @Override
        public void setTitle(int resId) {
            setTitle(getResources().getString(resId));
        }

        @Override
        public void setSubtitle(int resId) {
            setSubtitle(getResources().getString(resId));
        }

        @Override
        public CharSequence getTitle() {
            return mContextView.getTitle();
        }

        @Override
        public CharSequence getSubtitle() {
            return mContextView.getSubtitle();
        }

        @Override
        public View getCustomView() {
            return mCustomView != null ? mCustomView.get() : null;
        }

        @Override
        public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
            return mCallback != null ?
                mCallback.onActionItemClicked(this, item) : false;
        }

        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {}

        /**
         * After finish this returns false; a submenu with no visible items counts as handled
         * without showing a popup; otherwise the submenu opens as a popup.
         */
        public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
            if (mCallback == null) {
                return false;
            }

            if (!subMenu.hasVisibleItems()) {
                return true;
            }

            new MenuPopupHelper(TOCActivity.this, subMenu).show();
            return true;
        }

        public void onCloseSubMenu(SubMenuBuilder menu) {}

        /**
         * Re-prepares the menu through the callback and then opens the context bar's overflow
         * menu.
         */
        @Override
        public void onMenuModeChange(MenuBuilder menu) {
            if (mCallback == null)
                return;

            invalidate();
            mContextView.showOverflowMenu();
        }
    }

    /**
     * Dialog manager whose key and touch hooks report every event as not handled.
     */
    static class TOCDialogManager extends ActivityDialogManager
    {
        TOCDialogManager(TOCActivity uiactivity) {
            super(uiactivity);
        }

        @Override
        public boolean onKey(int keyCode, KeyEvent keyEvent) {
            return false;
        }

        @Override
        public boolean onTouch(IAndroidUiDialog dlg, MotionEvent motionEvent) {
            return false;
        }
    }

    /**
     * The page count and pages come straight from fragments. saveState returns null, so the pager
     * keeps no adapter state; the page is restored through initial_page instead.
     */
    private class TocPagerAdapter extends FragmentPagerAdapter
    {
        private TocPagerAdapter(FragmentManager fm) { super(fm); }
        @Override public int getCount() { return fragments.length; }
        @Override public Fragment getItem(int position) { return fragments[position].asFragment(); }
        @Override public Parcelable saveState() { return null; }
    }

    /**
     * Drop-down adapter that loads each page's label and icon on first display and caches them by
     * position. The caches are sized from fragments when the adapter is constructed.
     */
    private class TocSpinnerAdapter extends ArrayAdapter<IAndroidUiFragment>
    {
        String[] labels = new String[fragments.length];
        Drawable[] icons = new Drawable[fragments.length];

        private TocSpinnerAdapter() { super(TOCActivity.this, android.R.layout.simple_spinner_dropdown_item); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return updateView(position, super.getView(position, convertView, parent));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return updateView(position, super.getDropDownView(position, convertView, parent));
        }

        /**
         * A null label marks a position that is not loaded yet, so a missing label is stored as an
         * empty string to avoid loading it again; the icon sits left of the text with 20 px
         * padding.
         */
        private View updateView(int position, View view)
        {
            if(view instanceof TextView)
            {
                TextView tv = (TextView)view;
                if(labels[position] == null)
                {
                    IFragmentCfg fr_cfg = fragments[position].getConfig();
                    labels[position] = Utils.getLabelString(getContext(), fr_cfg);
                    if(labels[position] == null)
                        labels[position] = "";
                    icons[position] = Utils.getIcon(getContext(), fr_cfg);
                }
                tv.setText(labels[position]);
                tv.setCompoundDrawablesWithIntrinsicBounds(icons[position], null, null, null);
                tv.setCompoundDrawablePadding(20);
            }
            return view;
        }
    }
}
