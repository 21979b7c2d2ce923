/*
 * Hosts the reader's settings screen: a legacy PreferenceActivity that gets AppCompat toolbar
 * support through an AppCompatDelegate and reads and writes every preference through one shared
 * SharedPreferences object built over the JniWrapper property store. Headers are loaded once from
 * XML, filtered by configuration, and cached in a static list, which the list adapter shows with
 * live property values filled into their summaries. ReaderPrefFragment builds its screens from
 * fillPreferencies and removeInvalidProps and registers itself here, so that updateEnabled can
 * enable or disable dependent preferences after a value changes. The custom editor also tells the
 * reader activity to refresh, restart or sync when certain properties are committed. Static fields
 * keep the header mode, the header cache and the preferences object across instances, and onStart
 * restarts the screen when the header mode no longer matches.
 */
package com.cyvevo.bookviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.sharedPreferences.NativeOptionsEditor;
import com.cyvevo.books.sharedPreferences.NativeOptionsSharedPreferences;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ReaderProperty;
import com.cyvevo.preference.EditBoolPreference;
import com.cyvevo.preference.EditEnumPreference;
import com.cyvevo.preference.EditFloatPreference;
import com.cyvevo.preference.EditIntPreference;
import com.cyvevo.preference.EditLengthPreference;
import com.cyvevo.preference.EditTextPreference;
import com.cyvevo.preference.ReaderPrefFragment;
import com.cyvevo.preference.ReaderPreference;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.ModelConfigs;
import com.pelrira.core.system.storage.AppDirs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;

import net.lanlelin.ui.theme.android.ProxyResources;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.IPropertyProvider;

import org.koin.java.KoinJavaComponent;

@SuppressWarnings("deprecation")
public class OptionsActivity extends PreferenceActivity implements AppCompatCallback {

	/**
	 * Property names whose group always becomes its own nested preference screen in
	 * fillPreferencies, even when the parent is not a category.
	 */
	private final static List WINDOWS = Arrays.asList("prf.gui.input");

	private final Configs configs = KoinJavaComponent.get(Configs.class);

	/**
	 * Resolved lazily; only onActivityResult uses it, to find the directory where the chosen paper
	 * image is written.
	 */
	private final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);

	/**
	 * Read by isAdvancedEnabled; removeInvalidProps drops advanced properties only while this is
	 * false.
	 */
	private static boolean allow_advanced = true;

	/**
	 * Registered by the fragment through setReaderPrefFragment; enablePreference looks up
	 * preferences only in this fragment.
	 */
	private ReaderPrefFragment myFragment;

	private String using_language;
	/**
	 * True while initPreferences runs, so that updateEnabled ignores the value changes that setup
	 * itself causes.
	 */
	private boolean initializing;

	/**
	 * Created during construction on the main thread, so the enable updates and the demo animation
	 * frames posted to it run on the UI thread.
	 */
	private Handler updateHandler = new Handler();

	/**
	 * Static header-mode state: prefer_headers is the user's choice and lives as long as the
	 * process; using_headers is the mode this instance was created with. onStart restarts the
	 * activity when the two differ.
	 */
	private static Boolean prefer_headers;
	private static boolean using_headers;
	/**
	 * Cached, filtered header list, built by the first onBuildHeaders call and shared by all
	 * instances until the editor sets it back to null.
	 */
	private static ArrayList all_headers;

	/**
	 * A single instance shared by all instances of this activity; getSharedPreferences returns it
	 * for every name and mode.
	 */
	private static SharedPreferencesImpl sharedPrefsImpl;

	private Resources myResources;
	private Toolbar mToolBar;

	/**
	 * Set while the demo dialog is showing, so runDemoAnimation never opens a second one.
	 */
	private boolean animation_is_running;

	/**
	 * Builds an intent that opens ReaderPrefFragment straight on the gui_context settings.
	 * EXTRA_SUBSET also lets onGetInitialHeader pick the matching header, and the optional value
	 * goes to the fragment as auto_open.
	 */
	public static Intent getIntentForContextMenu(Activity activity, String value) {
		int title_id = R.string.prefs_title_gui_context;
		String title = activity.getString(title_id);
		Bundle args = new Bundle();
		Intent intent = new Intent(activity, OptionsActivity.class);
		intent.putExtra("EXTRA_SUBSET", "gui_context");
		intent.putExtra(EXTRA_SHOW_FRAGMENT, ReaderPrefFragment.class.getName());
		intent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, title_id);
		args.putString("settings", "gui_context");
		args.putString("title", title);
		if (value != null) {
			args.putString("auto_open", value);
		}
		intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
		return intent;
	}

	/**
	 * Same shape as the context-menu intent, but for the gui_translations subset.
	 */
	public static Intent getIntentForTranslationsMenu(Activity activity) {
		String title = activity.getString(R.string.prefs_title_gui_context);
		Bundle args = new Bundle();
		Intent intent = new Intent(activity, OptionsActivity.class);
		intent.putExtra("EXTRA_SUBSET", "gui_translations");
		intent.putExtra(EXTRA_SHOW_FRAGMENT, ReaderPrefFragment.class.getName());
		intent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, R.string.prefs_title_gui_translate);
		args.putString("settings", "gui_translations");
		args.putString("title", title);
		intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
		return intent;
	}

	/**
	 * Same shape again, for the format_color subset.
	 */
	public static Intent getIntentForColors(Activity activity) {
		String title = activity.getString(R.string.prefs_title_gui_context);
		Bundle args = new Bundle();
		Intent intent = new Intent(activity, OptionsActivity.class);
		intent.putExtra("EXTRA_SUBSET", "format_color");
		intent.putExtra(EXTRA_SHOW_FRAGMENT, ReaderPrefFragment.class.getName());
		intent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, R.string.prefs_title_format_color);
		args.putString("settings", "format_color");
		args.putString("title", title);
		intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Seeds the user's choice from the framework's own multi-pane default the first time the
		// activity is created in the process.
		if (prefer_headers == null) {
			prefer_headers = super.onIsMultiPane();
		}
		// onIsMultiPane returns using_headers, and the framework consults it during
		// super.onCreate, so this must be set first.
		using_headers = prefer_headers;
		// Created before super.onCreate so that any getSharedPreferences call made from it returns
		// this instance rather than null.
		if (sharedPrefsImpl == null) {
			sharedPrefsImpl = new SharedPreferencesImpl(ReaderContext.getJniWrapper());
		}
		Utils.setActivityTheme(this);
		super.onCreate(savedInstanceState);
		EdgeToEdgeUtils.configureForActivity(this);
		// The delegate has to exist after super.onCreate has built the list content and before
		// prepareLayout, which hands the layout to it.
		delegate = AppCompatDelegate.create(this, this);
		delegate.onCreate(savedInstanceState);
		prepareLayout();

		initPreferences();
	}

	private AppCompatDelegate delegate;

	public AppCompatDelegate getDelegate() {
		return delegate;
	}

	@Override
	public Resources getResources () {
		// Wraps the base resources once and caches the wrapper. The instanceof test also covers
		// the first call, when myResources is still null.
		if (!(myResources instanceof ProxyResources)) {
			myResources = ReaderContext.wrapResources(this, super.getResources());
		}
		return myResources;
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
       super.onApplyThemeResource(theme, resid, first);
	   Utils.setActivityTheme(this);
	}

	/**
	 * Moves the content view that PreferenceActivity built into the prefs_activity layout, which
	 * supplies the toolbar, and installs that layout through the delegate so the toolbar can act
	 * as the support action bar.
	 */
	private void prepareLayout() {
		ViewGroup content = findViewById(android.R.id.content);
		View child = content.getChildAt(0);
		ViewGroup main = (ViewGroup) View.inflate(this, R.layout.prefs_activity, null);
		// The child has to be detached from android.R.id.content before it is added to the new
		// parent, because a view can have only one parent.
		content.removeAllViews();
		main.addView(child);
		delegate.setContentView(main);

		mToolBar = main.findViewById(R.id.toolbar);
		mToolBar.setTitle(R.string.slide_item_settings);
		mToolBar.setNavigationIcon(R.drawable.ic_app_back);
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		delegate.setSupportActionBar(mToolBar);
		// The action bar is checked for null before it is configured; the navigation listener
		// above also closes the screen through finish.
		if (delegate.getSupportActionBar() != null) {
			delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
			delegate.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_app_back_black_white);
		}
		com.cyvevo.util.Utils.setLightStatusBar(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// mToolBar is still null until prepareLayout runs, so titles set before that go only to
		// the window.
		if (mToolBar != null)
			mToolBar.setTitle(title);
	}

	public boolean isAdvancedEnabled() {
		return allow_advanced;
	}

	public void setReaderPrefFragment(ReaderPrefFragment frg) {
		myFragment = frg;
	}

	public ReaderPrefFragment getReaderPrefFragment() {
		return myFragment;
	}

	/**
	 * Refreshes the fragment's preferences and the header list, and records the UI language so
	 * onStart can tell when it has changed.
	 */
	public void initPreferences() {
		initializing = true;
		using_language = GlobalUtils.getAppPropertyValue("app.gui.language");
		try {
			if (myFragment != null) {
				myFragment.initPreferences();
			}
			// With EXTRA_NO_HEADERS set there is no header list to fill. Otherwise the headers are
			// built only when the cache is missing or empty, and the adapter always shows the
			// shared cached list.
			if (!getIntent().getBooleanExtra(EXTRA_NO_HEADERS, false)) {
				if (all_headers == null || all_headers.isEmpty()) {
					onBuildHeaders(new ArrayList());
				}
				if (all_headers != null) {
					setListAdapter(new HeaderAdapter(this, all_headers));
				}
			}
		}
		finally {
			// Reset in finally, so an exception during setup cannot leave updateEnabled switched
			// off.
			initializing = false;
		}
	}

	/**
	 * Maps a settings subset name, as used in the intents and header arguments, to its preference
	 * XML. Any other name, including null, gives 0.
	 */
	public int getPreferenceResourceByName(String configSettingName) {

		if ("format_color".equals(configSettingName)) {
			return R.xml.settings_format_color;
		}
		else if ("format_para".equals(configSettingName)) {
			return R.xml.settings_format_para;
		}
		else if ("format_page".equals(configSettingName)) {
			return R.xml.settings_format_page;
		}
		else if ("format_fonts".equals(configSettingName)) {
			return R.xml.settings_format_fonts;
		}
		else if ("gui_display".equals(configSettingName)) {
			return R.xml.settings_gui_display;
		}
		else if ("gui_animation".equals(configSettingName)) {
			return R.xml.settings_gui_animation;
		}
		else if ("gui_translations".equals(configSettingName)) {
			return R.xml.settings_gui_translations;
		}
		else if ("gui_context".equals(configSettingName)) {
			return R.xml.settings_gui_context;
		}
		else if ("gui_other".equals(configSettingName)) {
			return R.xml.settings_gui_other;
		}
		else if ("doc_format".equals(configSettingName)) {
			return R.xml.settings_doc_format;
		}
		else if ("doc_props".equals(configSettingName)) {
			return R.xml.settings_doc_props;
		}
		else if ("doc_meta".equals(configSettingName)) {
			return R.xml.settings_doc_meta;
		}
		return 0;
	}

	/**
	 * Recursively turns the sub-properties under a prefix into preferences inside the given group.
	 * Void properties become nested groups, and typed properties become editor preferences.
	 */
	public void fillPreferencies(PreferenceManager manager, PreferenceGroup group, String prefix, boolean tags) {

		JniWrapper prefs = ReaderContext.getJniWrapper();
		for (ReaderProperty prop : prefs.getSubProperties(prefix, false)) {
			// Hidden and advanced properties are skipped, and so are properties whose book-tag
			// flag differs from tags. This lets the book-tag and general lists be built from the
			// same tree.
			if (!prop.isHidden() && !prop.isAdvanced() && prop.isBookTag() == tags) {
				String prop_name = prop.name();
				// A void property is a grouping node. It gets its own group only if it has a
				// non-empty raw translation; otherwise its children are merged into the current
				// group, as in the else branch below.
				if (prop.isVoid()) {
					String tmps = GlobalUtils.getTranslationRaw(prop_name);
					if (tmps != null && tmps.length() != 0) {
						PreferenceGroup child;
						// Inside a category the child becomes a screen, so a category is never
						// placed directly in another category; names in WINDOWS always get a
						// screen.
						if (WINDOWS.contains(prop_name) || group instanceof PreferenceCategory) {
							child = manager.createPreferenceScreen(this);
						}
						else {
							child = new PreferenceCategory(this);
						}
						child.setKey(prop_name);
						group.addPreference(child);
						child.setTitle(GlobalUtils.getTranslation(prop_name));
						// An HTML summary under the name!summary-html key takes priority over the
						// plain name!summary key; with neither, no summary is set.
						String summary = GlobalUtils.getTranslationRaw(prop_name + "!summary-html");
						if (summary != null) {
							//noinspection deprecation
							child.setSummary(Html.fromHtml(summary));
						}
						else {
							summary = GlobalUtils.getTranslationRaw(prop_name + "!summary");
							if (summary != null) {
								child.setSummary(summary);
							}
						}
						fillPreferencies(manager, child, prop_name, tags);
					}
					else {
						fillPreferencies(manager, group, prop_name, tags);
					}
				}
				else {
					// Leaf properties are matched by type in this order; a property of any other
					// type adds nothing.
					if (prop.isBoolean()) {
						group.addPreference(new EditBoolPreference(this, prop));
					}
					else if (prop.isEnum()) {
						group.addPreference(new EditEnumPreference(this, prop));
					}
					else if (prop.isInteger()) {
						group.addPreference(new EditIntPreference(this, prop));
					}
					else if (prop.isReal()) {
						group.addPreference(new EditFloatPreference(this, prop));
					}
					else if (prop.isCSSLength()) {
						group.addPreference(new EditLengthPreference(this, prop));
					}
					else if (prop.isString()) {
						group.addPreference(new EditTextPreference(this, prop));
					}
				}
			}
		}
	}

	/**
	 * Removes preferences that do not apply to the current document or configuration, recursing
	 * into subgroups first. Example: with [A, B, C] and B removed at i = 1, C moves to index 1,
	 * and the i-- below makes the next pass check index 1 again.
	 */
	public void removeInvalidProps(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference pref = group.getPreference(i);
			if (pref instanceof PreferenceGroup) {
				removeInvalidProps((PreferenceGroup)pref);
			}
			if (pref instanceof ReaderPreference) {	
				ReaderProperty prop = ((ReaderPreference)pref).getReaderProperty();
				// A preference with no property, or an advanced one while advanced settings are
				// off, is always removed.
				if (prop == null || (prop.isAdvanced() && !isAdvancedEnabled())) {
					group.removePreference(pref);
				}
				else if ("prf.pdf_pref_elib".equals(prop.name())) {
					// The PDF library choice is kept only for pdfium or adobe-pdf documents,
					// compared in lower case; the EPUB branch below does the same for webkit-epub
					// or adobe-epub.
					String format = ReaderContext.getJniWrapper().getPropertyValue("doc.format").toLowerCase();
					if (!format.equals("pdfium")  && !format.equals("adobe-pdf")) {
						group.removePreference(pref);
					}
					else {
						// Kept, so continue skips the index adjustment.
						continue;
					}

				} else if ("prf.epub_pref_elib".equals(prop.name())) {
					String format = ReaderContext.getJniWrapper().getPropertyValue("doc.format").toLowerCase();
					if (!format.equals("webkit-epub") && !format.equals("adobe-epub")) {
						group.removePreference(pref);
					}
					else {
						continue;
					}

				} else if (!configs.reader.options.getVolumeKeysVisible()
						&& "prf.gui.input.volume_keys".equals(prop.name())) {
					// Removed only when the configuration hides volume keys; any other kept
					// preference takes the continue below.
					group.removePreference(pref);
				} else {
					continue;
				}
				// the preference at this index was removed, so check the same index again
				i--;
			}
		}
	}

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		// Every preference in this activity reads and writes through the shared implementation,
		// whatever name it asks for.
		return sharedPrefsImpl;
	}

	@Override
	public boolean onIsMultiPane() {
		// Returns the mode fixed in onCreate rather than prefer_headers, so toggling the menu item
		// takes effect only after restartAll.
		return using_headers;
	}

	@Override
	public void onBuildHeaders(List list) {
		// Later calls copy the cached list. Only the first call loads the XML, and the filters
		// below trim the cached copy all_headers, not the list passed in.
		if (all_headers != null) {
			list.addAll(all_headers);
		}
		else {
			loadHeadersFromResource(R.xml.preference_headers, list);
			all_headers = new ArrayList(list);
			// Each filter removes the first matching header and then breaks at once, so the
			// for-each iterator never advances after a removal. The gestures header goes when no
			// gestures are defined.
			if (ReaderGestures.getInstance(this).getgesturesCount() == 0) {
				for(Object obj : all_headers) {
					PreferenceActivity.Header hdr = (PreferenceActivity.Header)obj;
					if (hdr.intent != null && hdr.intent.getComponent() != null) {
						if (hdr.intent.getComponent().getClassName().equals(GesturesSettingsActivity.class.getName())) {
							all_headers.remove(hdr);
							break;
						}
					}
				}
			}
			// The screen-areas header is removed in leanback TV mode or when the configuration
			// hides it.
			if (GlobalUtils.guiLeanbackTVMode() || !configs.reader.options.getAreasConfVisible()) {
				for (Object obj : all_headers) {
					PreferenceActivity.Header hdr = (PreferenceActivity.Header) obj;
					if (hdr.intent != null && hdr.intent.getComponent() != null) {
						if (hdr.intent.getComponent().getClassName().equals(ScrAreasSettingsActivity.class.getName())) {
							all_headers.remove(hdr);
							break;
						}
					}
				}
			}
			// The key-settings header follows the keys-configuration flag.
			if (!configs.reader.options.getKeysConfVisible()) {
				for (Object obj : all_headers) {
					PreferenceActivity.Header hdr = (PreferenceActivity.Header) obj;
					if (hdr.intent != null && hdr.intent.getComponent() != null) {
						if (hdr.intent.getComponent().getClassName().equals(KeysSettingsActivity.class.getName())) {
							all_headers.remove(hdr);
							break;
						}
					}
				}
			}
			// Subset headers are matched by their settings fragment argument rather than by
			// intent; display goes here and animation next.
			if (!configs.reader.options.getDisplayVisible()) {
				for (Object obj : all_headers) {
					PreferenceActivity.Header hdr = (PreferenceActivity.Header) obj;
					if (hdr.fragmentArguments != null && "gui_display".equals(hdr.fragmentArguments.getString("settings"))) {
						all_headers.remove(hdr);
						break;
					}
				}
			}
			if (!configs.reader.options.getAnimationVisible()) {
				for (Object obj : all_headers) {
					PreferenceActivity.Header hdr = (PreferenceActivity.Header) obj;
					if (hdr.fragmentArguments != null && "gui_animation".equals(hdr.fragmentArguments.getString("settings"))) {
						all_headers.remove(hdr);
						break;
					}
				}
			}
			// Color settings are removed on black-and-white displays.
			if (ModelConfigs.isBlackWhiteDisplay()) {
				for (Object obj : all_headers) {
					PreferenceActivity.Header hdr = (PreferenceActivity.Header)obj;
					if (hdr.fragmentArguments != null && "format_color".equals(hdr.fragmentArguments.getString("settings"))) {
						all_headers.remove(hdr);
						break;
					}
				}
			}
		}
	}

	/**
	 * Prefers the header whose fragment argument "settings" equals EXTRA_SUBSET. Otherwise it takes the first
	 * header with a fragment, and returns null when there are no headers.
	 */
	@Override
	public Header onGetInitialHeader() {
		if (all_headers != null && !all_headers.isEmpty()) {
			// EXTRA_SUBSET is set by the static intent builders above.
			String subset = getIntent().getStringExtra("EXTRA_SUBSET");
			if (subset != null && subset.length() > 0) {
				for (Object obj : all_headers) {
					PreferenceActivity.Header hdr = (PreferenceActivity.Header)obj;
					if (hdr.fragment != null && hdr.fragment.length() > 0 && hdr.fragmentArguments != null) {
						if (subset.equals(hdr.fragmentArguments.getString("settings"))) {
							return hdr;
						}
					}
				}
			}
			for (Object obj : all_headers) {
				PreferenceActivity.Header hdr = (PreferenceActivity.Header)obj;
				if (hdr.fragment != null && hdr.fragment.length() > 0)
					return hdr;
			}
		}
		return null;
	}

	@Override
	protected void onStart() {
		if (Log.I) {
			Log.i("PBRD PROPS", "onStart");
		}
		// The activity registers with ReaderContext before super.onStart and unregisters after
		// super.onStop.
		com.cyvevo.bookviewer.ReaderContext.startCurrActivity(this);
		super.onStart();
		String cur_lang = GlobalUtils.getAppPropertyValue("app.gui.language");
		// A language change made elsewhere while this screen was stopped rebuilds the preferences
		// and headers.
		if (!cur_lang.equals(using_language)) {
			initPreferences();
		}
		// Another instance may have toggled prefer_headers, so this instance is rebuilt when its
		// mode is out of date.
		if (prefer_headers != using_headers) {
			restartAll();
		}
	}

	private void restartAll() {
		/* Re-create the options interface, or close it when it is shown without headers */
		if (getIntent().getBooleanExtra(EXTRA_NO_HEADERS, false)) {
			finish();
		}
		else {
			recreate();
		}
	}

	@Override
	protected void onStop() {
		if (Log.I) {
			Log.i("PBRD PROPS", "onStop");
		}
		super.onStop();
		com.cyvevo.bookviewer.ReaderContext.stopCurrActivity(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_config, menu);
		// The checkbox shows the user's choice, which can differ from the mode in use until the
		// restart.
		menu.findItem(R.id.chk_use_headers).setChecked(prefer_headers);
		if (GlobalUtils.guiLeanbackTVMode()) {
			menu.findItem(R.id.edit_gestures).setVisible(false);
			menu.findItem(R.id.edit_areas).setVisible(false);
		}
		else if (ReaderGestures.getInstance(this).getgesturesCount() == 0) {
			menu.findItem(R.id.edit_gestures).setVisible(false);
		}
		if (!configs.reader.options.getKeysConfVisible()) {
			menu.findItem(R.id.edit_keys).setVisible(false);
		}
		if (!configs.reader.options.getAreasConfVisible()) {
			menu.findItem(R.id.edit_areas).setVisible(false);
		}
		// When the screen was opened on a single subset, the header toggle and the screen-areas
		// item are removed.
		if (getIntent().getStringExtra("EXTRA_SUBSET") != null && !getIntent().getStringExtra("EXTRA_SUBSET").isEmpty()) {
			menu.removeItem(R.id.chk_use_headers);
			menu.removeItem(R.id.edit_areas);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is handled here; every other code goes to the superclass.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// The returned bytes are used only if there are more than 8 of them.
				byte ofs[] = GlobalUtils.takeImage(this, data.getData(), 2304000, Bitmap.CompressFormat.PNG);
				if (ofs != null && ofs.length > 8) {
					// The first four bytes are compared with a fixed signature to choose the file
					// extension; anything else is stored as paper.jpg.
					boolean isPng = (ofs[0] & 0xff) == 0x89 &&  (ofs[1] & 0xff) == 0x50 &&  (ofs[2] & 0xff) == 0x4e &&  (ofs[3] & 0xff) == 0x47;
					// Both names are built so that saving one file deletes the other, leaving a
					// single paper file in the external resources directory.
					File fPng = new File(appDirs.getValue().getExternalResourcesDir() + "/paper.png");
					File fJpg = new File(appDirs.getValue().getExternalResourcesDir() + "/paper.jpg");
					try {
						if (isPng) {
							GlobalUtils.copyStream(new ByteArrayInputStream(ofs), new FileOutputStream(fPng), true);
							fJpg.delete();
							// The background property takes only the bare file name, set once the
							// write has succeeded.
							ReaderContext.getJniWrapper().setPropertyValue("prf.background.file", "paper.png", true);
						}
						else {
							GlobalUtils.copyStream(new ByteArrayInputStream(ofs), new FileOutputStream(fJpg), true);
							fPng.delete();
							ReaderContext.getJniWrapper().setPropertyValue("prf.background.file", "paper.jpg", true);
						}
					} catch (IOException e) {
						// On a write failure the error is logged, and prf.background.file keeps
						// its previous value.
						Log.e("PBRD PROPS", e, "Cannot save paper image");
					}
				}
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// getResources wraps the base context's resources, so these are updated to the new
		// configuration as well.
		getBaseContext().getResources().updateConfiguration(newConfig,
				getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.chk_use_headers) {
			// Flips the static preference and restarts, or finishes when there are no headers;
			// onIsMultiPane keeps the old mode until then.
			prefer_headers = !prefer_headers;
			item.setChecked(prefer_headers);
			restartAll();
			return true;
		}
		if (itemId == R.id.edit_gestures) {
			startActivity(new Intent(this, GesturesSettingsActivity.class));
			return true;
		}
		if (itemId == R.id.edit_keys) {
			startActivity(new Intent(this, KeysSettingsActivity.class));
			return true;
		}
		if (itemId == R.id.edit_areas) {
			startActivity(new Intent(this, ScrAreasSettingsActivity.class));
			return true;
		}
		// Both the platform home id and the app's own home id close the screen.
		if (itemId == android.R.id.home || itemId == R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateEnabled(final String prop_name) {
		// Changes made during initPreferences are ignored; the fragment is expected to set up its
		// enabled states itself.
		if (initializing) {
			return;
		}
		// The checks run later on the UI thread through updateHandler. Each if block handles one
		// changed property name, and one name can match more than one block.
		Runnable rb =  new Runnable() {
			@Override
			public void run() {
				JniWrapper prefs = ReaderContext.getJniWrapper();

				// The four margin fields can be edited only when the margin preset is custom.
				if ("prf.css.page.margin_preset".equals(prop_name)) {
					String val = prefs.getPropertyValue("prf.css.page.margin_preset");
					boolean is_user_setup = "custom".equals(val);
					enablePreference("prf.css.page.margin_left", is_user_setup);
					enablePreference("prf.css.page.margin_right", is_user_setup);
					enablePreference("prf.css.page.margin_top", is_user_setup);
					enablePreference("prf.css.page.margin_bottom", is_user_setup);
				}
				// Colors and background file or tiling can be edited only with the user_setup
				// color preset.
				if ("prf.css.color_preset".equals(prop_name)) {
					String val = prefs.getPropertyValue("prf.css.color_preset");
					boolean is_user_setup = "user_setup".equals(val);
					enablePreference("prf.css.color_background", is_user_setup);
					enablePreference("prf.css.color_font", is_user_setup);
					enablePreference("prf.css.color_link", is_user_setup);
					enablePreference("prf.background.file", is_user_setup);
					enablePreference("prf.background.tmx", is_user_setup);
					enablePreference("prf.background.tmy", is_user_setup);
				}
				if ("prf.css.para.separate_preset".equals(prop_name)) {
					String val = prefs.getPropertyValue("prf.css.para.separate_preset");
					// The value indent enables the custom indent, margin enables the custom
					// margin, both enables both, and any other value disables both.
					boolean no_indent = "indent".equals(val) || "both".equals(val);
					boolean no_margin = "margin".equals(val) || "both".equals(val);
					enablePreference("prf.css.para.custom_indent", no_indent);
					enablePreference("prf.css.para.custom_margin", no_margin);
				}
				// The position and text-size settings of the status bar follow its show flag.
				if ("prf.display.sbar.show".equals(prop_name)) {
					boolean show_sbar = prefs.getPropertyBool("prf.display.sbar.show", false);
					enablePreference("prf.display.sbar.bottom", show_sbar);
					enablePreference("prf.display.sbar.text_size", show_sbar);
				}
				// With type none the duration is disabled; alignment applies only to slide and
				// open.
				if ("prf.gui.anim.type".equals(prop_name)) {
					String val = prefs.getPropertyValue("prf.gui.anim.type");
					enablePreference("prf.gui.anim.time", !"none".equals(val));
					enablePreference("prf.gui.anim.align", "slide".equals(val) || "open".equals(val));
				}
				// Acceleration applies only when flinging is not paged.
				if ("prf.gui.fling.paged".equals(prop_name)) {
					boolean paged = prefs.getPropertyBool("prf.gui.fling.paged", false);
					enablePreference("prf.gui.fling.accelerate", !paged);
				}
				// Changing the type or the duration replays the demo dialog.
				if ("prf.gui.anim.type".equals(prop_name) || "prf.gui.anim.time".equals(prop_name)) {
					runDemoAnimation();
				}
				if ("prf.display.opengl".equals(prop_name)
					|| "prf.gui.anim.type".equals(prop_name)) {
					boolean opengl_on = prefs.getPropertyBool("prf.display.opengl", false);
					String anim_type = prefs.getPropertyValue("prf.gui.anim.type");
					// A type whose value contains 3d, set while OpenGL is off, shows only a
					// warning; neither value is changed.
					if (!opengl_on && anim_type.contains("3d")) {
						Toast.makeText(OptionsActivity.this, R.string.err_3d_need_opengl, Toast.LENGTH_SHORT).show();
					}
				}
				if ("prf.display.opengl".equals(prop_name)) {
					// The main-thread option is enabled only while OpenGL is off.
					boolean main_thread_opengl_on = prefs.getPropertyBool("prf.display.opengl", true);
					enablePreference("prf.display.main_thread", !main_thread_opengl_on);
				}
				if ("prf.css.color_background".equals(prop_name) ||
						"prf.background.tmx".equals(prop_name) ||
						"prf.background.tmy".equals(prop_name)) {
					enablePreference(prop_name, ModelConfigs.isColorPreferencesEnabled());
				}
				if ("prf.background.file".equals(prop_name)) {
					// Parsed as (!enabled || limited) ? false : true, so the background file is
					// enabled only when color preferences are enabled and the document format is
					// not webkit-epub.
					enablePreference(prop_name, !ModelConfigs.isColorPreferencesEnabled()
							|| isLimitedColorOptions() ? false : true);
				}
			}
		};
		updateHandler.post(rb);
	}
	
	private static boolean isLimitedColorOptions() {
		// Only the webkit-epub format, in lower case, counts as limited.
		String format = ReaderContext.getJniWrapper().getPropertyValue("doc.format").toLowerCase();
		return "webkit-epub".equals(format);
	}

	private void enablePreference(String prop_name, boolean enabled) {
		// Does nothing when no fragment is registered or the property is not on the current
		// screen.
		Preference pref = null;
		if (myFragment != null) {
			pref = myFragment.findPreference(prop_name);
		}
		if (pref != null) {
			pref.setEnabled(enabled);
		}
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// PreferenceActivity asks this before it creates a fragment named in an intent or a
		// header; every name is accepted, including ReaderPrefFragment from the builders above.
		return true;
	}

	/**
	 * Shows a dialog that repeatedly plays the selected page animation using two page drawables,
	 * driven by drawable levels from 0 to 10000 and by layer insets.
	 */
	public void runDemoAnimation() {
		JniWrapper prefs = ReaderContext.getJniWrapper();
		final float anim_time = prefs.getPropertyFloat("prf.gui.anim.time", 0.33f);
		// Durations under 0.05 seconds show nothing; the default, when the property gives none, is
		// 0.33.
		if (anim_time < 0.05f) {
			return;
		}
		if (animation_is_running) return;
		final String atype = prefs.getPropertyValue("prf.gui.anim.type");
		LayerDrawable drawable = null;
		// Pop puts the new page, layer 1, one intrinsic width plus 5 percent to the right; the
		// frames slide the old page out and the new one in.
		if (atype.equals("pop")) {
			Drawable d1 = com.cyvevo.util.Utils.getBitmapDrawableFromResourceId(getResources(), R.drawable.animation_page_2);
			Drawable d2 = com.cyvevo.util.Utils.getBitmapDrawableFromResourceId(getResources(), R.drawable.animation_page_1);
			((BitmapDrawable)d1.mutate()).setGravity(Gravity.NO_GRAVITY);
			((BitmapDrawable)d2.mutate()).setGravity(Gravity.NO_GRAVITY);
			drawable = new LayerDrawable(new Drawable[] { d2, d1 });
			int u = (int)(drawable.getIntrinsicWidth() * 1.05f);
			drawable.setLayerInset(1, u, 0, -u, 0);
		}
		else if (atype.equals("slide")) {
			Drawable d1 = com.cyvevo.util.Utils.getBitmapDrawableFromResourceId(getResources(), R.drawable.animation_page_2);
			Drawable d2 = com.cyvevo.util.Utils.getBitmapDrawableFromResourceId(getResources(), R.drawable.animation_page_1);
			((BitmapDrawable)d1.mutate()).setGravity(Gravity.NO_GRAVITY);
			((BitmapDrawable)d2.mutate()).setGravity(Gravity.NO_GRAVITY);
			drawable = new LayerDrawable(new Drawable[] { d2, d1 });
			// Slide starts the new page exactly one width to the right, off the visible area.
			int u = drawable.getIntrinsicWidth();
			drawable.setLayerInset(1, u, 0, -u, 0);
		}
		else if (atype.equals("open")) {
			// Open reveals the new page through a ClipDrawable, whose level sets how much of it
			// shows, anchored on the right.
			Drawable m1 = getResources().getDrawable(R.drawable.animation_page_2);
			Drawable m2 = getResources().getDrawable(R.drawable.animation_page_1);
			drawable = new LayerDrawable(new Drawable [] { m2.mutate(), new ClipDrawable(m1, Gravity.RIGHT, ClipDrawable.HORIZONTAL).mutate() });
		}
		// Any other type, such as none, leaves drawable null and shows nothing.
		if (drawable != null) {
			final FrameLayout fl = new FrameLayout(this);
			fl.setForegroundGravity(Gravity.CENTER);
			fl.setForeground(drawable);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A null listener still dismisses the dialog, which ends the animation through the
			// dismiss listener.
			builder.setPositiveButton(R.string.txt_close, null);
			final AlertDialog dlg = builder.create();
			dlg.setOnDismissListener(new AlertDialog.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					animation_is_running = false;
				}
			});
			// Zero view spacing lets the frame fill the dialog; the drawable is centred as the
			// frame's foreground.
			dlg.setView(fl, 0, 0, 0, 0);
			dlg.show();
			// The width must be set after show; it is 1.3 times the page width, and -2 is
			// WRAP_CONTENT for the height.
			dlg.getWindow().setLayout((int)(1.3f * drawable.getIntrinsicWidth()), -2);
			animation_is_running = true;
			updateHandler.post(new Runnable() {
				private long start_time = 0;
				private Rect empty = new Rect();
				private Rect bounds = new Rect();
				@Override
				public void run() {
					// Once the dialog is dismissed the runnable stops posting itself, which ends
					// the loop.
					if (!dlg.isShowing()) {
						return;
					}
					// The clock starts on the first frame, not at post time.
					if (start_time == 0) {
						start_time = AnimationUtils.currentAnimationTimeMillis();
					}
					long time = AnimationUtils.currentAnimationTimeMillis();
					// The demo closes itself after five seconds.
					if (time - start_time > 5000) {
						dlg.dismiss();
						return;
					}
					// Each cycle lasts the animation time plus a 0.4 s pause. Example with 0.33 s:
					// the cycle is 0.73 s; at 0.165 s the level is 10000 × 0.226 × 0.73 / 0.33 ≈
					// 5000; at 0.5 s it works out to about 15150.
					float full_time = anim_time + 0.4f;
					float frac = (time - start_time) / 1000.0f / full_time;
					float ff = frac > 1.0f ? frac - (int)frac : frac;
					int lev = (int)(10000 * ff * full_time / anim_time);
					// That 15150 is clamped to 10000, so the page stays fully turned for the
					// pause, then the fraction wraps and the cycle repeats.
					if (lev > 10000) lev = 10000;

					Drawable drawable = fl.getForeground();
					drawable.setLevel(lev);
					if (atype.equals("slide")) {
						int w = drawable.getIntrinsicWidth();
						// Example: width 400 and level 5000 give q = 200, so layer 1 is inset 200
						// on the left and -200 on the right, halfway in.
						int q = w * lev / 10000;
						((LayerDrawable)drawable).setLayerInset(1, w - q, 0, -w + q, 0);
						// Setting bounds to the same value does not reapply layer insets, so they
						// pass through an empty rectangle first to make LayerDrawable lay its
						// layers out again.
						drawable.copyBounds(bounds);
						drawable.setBounds(empty);
						drawable.setBounds(bounds);
					}
					if (atype.equals("pop")) {
						// Layer 0 moves left by q while layer 1 closes the gap from u, so both
						// pages move together.
						int u = (int)(drawable.getIntrinsicWidth() * 1.05f);
						int q = u * lev / 10000;
						((LayerDrawable)drawable).setLayerInset(0, -q, 0, q, 0);
						((LayerDrawable)drawable).setLayerInset(1, u - q, 0, -u + q, 0);
						drawable.copyBounds(bounds);
						drawable.setBounds(empty);
						drawable.setBounds(bounds);
					}
					fl.invalidate();
					// Posts itself again every 17 ms until the dialog is dismissed or the time
					// limit is reached.
					updateHandler.postDelayed(this, 17);
				}
			});
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The language is applied first, and the day/night theme setup wraps the resulting
		// context.
		super.attachBaseContext(ReaderContext.setupDayNightTheme(GlobalUtils.setupLanguage(newBase)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The delegate is destroyed after the platform's own teardown.
		delegate.onDestroy();
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {

	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {

	}

	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		// Returning null leaves the creation of action modes to the default handling.
		return null;
	}

	/**
	 * Shows headers in two layouts: group headers, which have no fragment and no intent, as
	 * non-clickable titles, and other headers as clickable items with icon, title and summary.
	 */
	private static class HeaderAdapter extends ArrayAdapter {

		private LayoutInflater mInflater;
		public HeaderAdapter(Activity activity, List list) {
			// The layout resource is 0 because getView inflates its own layouts.
			super(activity, 0, list);
			mInflater = activity.getLayoutInflater();
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Header header = (Header)getItem(pos);
			View view;
			HeaderViewHolder holder;
			boolean is_group_header = isGroupHeader(header);

			view = convertView;
			holder = null;
			if (view != null) {
				holder = (HeaderViewHolder)view.getTag();
				// A recycled view is reused only if its holder was made for the same kind of
				// header; otherwise it is inflated again with the right layout.
				if (holder == null || holder.is_group != is_group_header) {
					view = null;
					holder = null;
				}
			}
			if (view == null) {
				view = is_group_header ? mInflater.inflate(R.layout.preference_header_group, parent, false) :
					mInflater.inflate(R.layout.preference_header_item, parent, false);
				holder = new HeaderViewHolder();
				holder.icon = (ImageView)view.findViewById(R.id.pref_icon);
				holder.title = (TextView)view.findViewById(R.id.pref_title);
				holder.summary = (TextView)view.findViewById(R.id.pref_summary);
				holder.is_group = is_group_header;
				view.setTag(holder);
			}
			// The summary view is hidden when there is no summary, so a recycled item shows no
			// stale text.
			holder.icon.setImageResource(header.iconRes);
			holder.title.setText(header.getTitle(getContext().getResources()));
			CharSequence summary = getSummary(header);
			if (!TextUtils.isEmpty(summary)) {
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(summary);
			}
			else {
				holder.summary.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public boolean isEnabled(int position) {
			// Group headers cannot be selected.
			Header item = (Header)getItem(position);
			return !isGroupHeader(item);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Must be false so the list checks isEnabled for each row.
			return false;
		}

		/**
		 * Fills each {name} in the summary with that property's current value, with some format
		 * values shown as readable labels, then parses the result as HTML. Example: "{doc.format}"
		 * with value pdfium becomes "PDF (standard)".
		 */
		public CharSequence getSummary(Header header) {
			CharSequence summary = header.getSummary(getContext().getResources());
			if (TextUtils.isEmpty(summary)) {
				return null;
			}
			else {
				// replace {property} placeholders with the current property values
				String _summary = summary.toString();
				int i = 0;
				int j = 0;
				while (true) {
					// j starts at i + 1 so the closing brace must follow the opening one; when
					// there is no opening brace, i is -1 and the loop ends.
					i = _summary.indexOf('{', i);
					j = i + 1;
					if (i >= 0) {
						j = _summary.indexOf('}', j);
					}
					// Stops when there are no more opening braces or no closing brace after the
					// last one.
					if (i < 0 || j <= i) {
						break;
					}
					String prop_name = _summary.substring(i + 1, j);
					String prop_value = ReaderContext.getJniWrapper().getPropertyValue(prop_name);
					// Unknown properties keep their bare name without braces. i moves to j - 2 in
					// the shorter string, which is inside the inserted name, so the name is not
					// searched again.
					if (prop_value == null) {
						String replaced = _summary.substring(0, i) + prop_name + _summary.substring(j + 1);
						i = j + replaced.length() - _summary.length();
						_summary = replaced;
					}
					else {
						prop_value = remap(prop_value);
						_summary = _summary.substring(0, i) + prop_value + _summary.substring(j + 1);
					}
				}
				return Html.fromHtml(_summary);
			}
		}

		private String remap(String value) {
			// Maps known document-format values to display labels; any other value is shown
			// unchanged.
			switch (value) {
				case "adobe-pdf":
					return "PDF (adobe)";
				case "adobe-epub":
					return "EPUB (adobe)";
				case "pdfium":
					return "PDF (standard)";
				case "webkit-epub":
					return "EPUB (standard)";
				case "pbook-pdb":
					return "PDB";
				case "pbook-docx":
					return "DOCX";
				case "pbook-mobi":
					return "MOBI";
				case "pbook-html":
					return "HTML";
				case "pbook-chm":
					return "CHM";
				case "pbook-fb2":
					return "FB2";
				case "pbook-rtf":
					return "RTF";
				case "pbook-pb1":
					return "PB1";
				case "pbook-txt":
					return "TXT";
				default:
					return value;
			}
		}

		private boolean isGroupHeader(Header header) {
		   String fragment = header.fragment;
		   // A header with neither a fragment nor an intent is only a section title.
		   return (fragment == null || fragment.length() == 0) && header.intent == null;
		}

		/**
		 * Caches the views of a row, plus the kind of header the row was inflated for, which
		 * getView checks before reusing it.
		 */
		private static class HeaderViewHolder {

			ImageView icon;

			TextView title;

			TextView summary;

			boolean is_group;

			private HeaderViewHolder() {
			}
		}

	}

	/**
	 * SharedPreferences built over the JniWrapper, which returns the customised editor below.
	 */
	private static class SharedPreferencesImpl extends NativeOptionsSharedPreferences {

		SharedPreferencesImpl(JniWrapper jni) {
			super(jni);
		}

		@Override
		public NativeOptionsEditor edit() {
			// A new editor on each call, built from the provider held by the base class.
			return new SharedPreferencesEditor(provider);
		}
	}

	/**
	 * Editor that, depending on which property changes, asks ReaderContext to refresh or close the
	 * reader activity, and triggers sync after commit.
	 */
	private static class SharedPreferencesEditor extends NativeOptionsEditor {

		SharedPreferencesEditor(IPropertyProvider jni) {
			super(jni);
		}
		@Override
		protected void preCheckPropertyChange(String name) {
			// Font set, OpenGL and true-colour changes request display update 2. The names below
			// are matched by prefix and request update 1, so longer names that share a prefix also
			// match.
			if (name.equals("prf.fontset")) {
				ReaderContext.updateReaderActivityDisplay(2);
			}
			else if (name.equals("prf.display.opengl")) {
				ReaderContext.updateReaderActivityDisplay(2);
			}
			else if (name.equals("prf.display.truecolor")) {
				ReaderContext.updateReaderActivityDisplay(2);
			}
			else if (name.startsWith("prf.display.sbar.show") 
					|| name.startsWith("prf.display.sbar.bottom")) {
				ReaderContext.updateReaderActivityDisplay(1);
			}
			else if (name.startsWith("prf.font_size"))
			{
				ReaderContext.updateReaderActivityDisplay(1);
			}
			else if (name.startsWith("prf.display.sbar.text_size"))
			{
				ReaderContext.updateReaderActivityDisplay(1);
			}
			else if (name.startsWith("doc.cropping_enable"))
			{
				ReaderContext.updateReaderActivityDisplay(1);
			}
			else if (name.startsWith("doc.cut_in_two_enable"))
			{
				ReaderContext.updateReaderActivityDisplay(1);
			}
		}

		@Override
		protected void postCheckPropertyChange(String changed_property_name) {
			// Language changes close the reader activity with argument 500; leanback and PDF
			// library changes close it with 0.
			if (changed_property_name.equals("app.gui.language")) {
				ReaderContext.finishReaderActivity(500);
			}
			else if (changed_property_name.equals("app.gui.leanback") ) {
				ReaderContext.finishReaderActivity(0);
				// Leanback mode affects header filtering, so the cache is cleared and the next
				// onBuildHeaders rebuilds it.
				all_headers = null;
			}
			else if (changed_property_name.equals("prf.gui.theme"))
			{
				ReaderContext.setAppTheme(true);
			}
			else if (changed_property_name.equals("prf.pdf_pref_elib")
			|| changed_property_name.equals("doc.pdf_pref_elib") ) {
				ReaderContext.finishReaderActivity(0);
			}
			else if (changed_property_name.startsWith("prf.display.orientation") ) {
				ReaderContext.updateReaderActivityDisplay(0);
			}
			else if (changed_property_name.startsWith("prf.display.backlight") )  {
				ReaderContext.updateReaderActivityDisplay(0);
			}
			else if (changed_property_name.equals("prf.gui.fullscreen") )  {
				ReaderContext.updateReaderActivityDisplay(1);
			}
			else if (changed_property_name.equals("prf.gui.immersive") )  {
				ReaderContext.updateReaderActivityDisplay(1);
			}
		}

		@Override
		public boolean commit() {
			// The result of super.commit is ignored and true is always returned; an auto sync
			// starts when either sync or backup is enabled.
			super.commit();
			if (SyncManager.isSyncEnabled() || SyncManager.isBackupEnabled()) {
				SyncManager.startAutoSync(9);
			}
			return true;
		}
	}
}
