/*
 * Runs the book reader screen. It opens a document off the main thread through OpenDocumentTask
 * and the native JniWrapper, builds the primary reader view inside the frame, and turns keys, menu
 * events, intents and the view model's streams into Cmd values that onAction carries out.
 * checkScreenProps copies preferences from the native property store into the prf_ fields, which
 * then drive window flags, brightness, orientation and colors. Work that must wait for layout or
 * for the document is posted as numbered messages to ReaderActivityHandler. Its
 * resendMessageDelayed replaces a pending message with the same code, so repeated requests
 * collapse into one. The class also serves the apps-property edit cycle (describe, edit, set,
 * commit, reset) for scale, page margins, TTS speed and pitch, and backlight.
 */
package com.cyvevo.bookviewer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.ViewModelProvider;
import com.google.android.gms.cast.framework.CastContext;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.ImageMedia;
import com.cyvevo.books.Log;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrView;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.preferences.AppPreferences;
import com.pelrira.core.tools.utils.SDKUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import net.lanlelin.ui.theme.android.ProxyResources;
import net.lanlelin.ui.theme.control.AppsEventListener;
import net.lanlelin.ui.theme.model.PropertyType;
import org.koin.java.KoinJavaComponent;
import android.app.UiModeManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import androidx.core.graphics.ColorUtils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.cyvevo.bookviewer.dialog.TranslateModeDialog;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.StateChange;
import com.cyvevo.bookviewer.lib.TTSEngineInfo;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import android.content.pm.ActivityInfo;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayScale;
import com.pelrira.reader.core.utils.DisplayUtils;
import java.util.Locale;
import java.util.Objects;
import net.lanlelin.ui.theme.control.Event;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.bookviewer.lib.SelectionType;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.ExpandableListView;
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager;
import com.cyvevo.bookviewer.GestureDetector.Feature;
import com.cyvevo.bookviewer.lib.ReaderProperty;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrSearch;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.lib.TTSState;
import com.cyvevo.dialog.ConfirmDialogFragment;
import java.net.URISyntaxException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.text.InputType;
import com.cyvevo.audiobooks.AudioBooksFragment;
import com.cyvevo.bookviewer.lib.ScrMedia;
import com.pelrira.core.data.tools.LCPUtils;
import com.pelrira.features.common.dialogs.Dialogs;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.StringTokenizer;

public class ReaderActivity extends StateActivity implements AppsEventListener {

	/**
	 * Shared by all instances. onCreate loads it from prf.gui.auto_scroll_speed, and
	 * AutoScrollFaster and AutoScrollSlower multiply or divide it by 1.1.
	 */
	static public float auto_scroll_speed;
	/**
	 * ARGB colors picked by updateBackgroundColor from the color preset. setColorTheme passes
	 * prf_color_background to isDarkTheme to decide whether the page theme is dark.
	 */
	public int prf_color_background, prf_color_text;

	/**
	 * Immersive preferences. onCreate and checkScreenProps read them, and setSystemUiVisibility
	 * turns them into system UI flags.
	 */
	private boolean prf_display_immersive;
	private boolean prf_display_immersive_statusbar;
	private boolean prf_display_immersive_navigation;

	/**
	 * Set by autoOpenBook. When true, OpenDocumentTask.onPreExecute builds no URI file helper.
	 * autoOpenBook(true) is called only after the user enters an LCP key.
	 */
	private volatile boolean autoReOpen = false;

	/**
	 * Start of the current reading session in milliseconds. onResume sets it, and onPause reports
	 * the elapsed time and resets it to 0 so that a second pause does not count the session twice.
	 */
	long reading_start_time;

	private final Configs configs = KoinJavaComponent.get(Configs.class);
	/**
	 * Carries the numbered delayed messages. It holds this activity only weakly, and
	 * resendMessageDelayed collapses repeated requests.
	 */
	public final ReaderActivityHandler handler = new ReaderActivityHandler(this);
	/**
	 * Reacts only to the sync-state broadcast, and only when its INFO extra equals 100. A missing
	 * extra reads as 102 and is ignored.
	 */
	private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.cyvevo.reader.intent.action.SYNC_STATE".equals(intent.getAction())) {
				if (intent.getIntExtra("com.cyvevo.reader.intent.extra.INFO", 102) == 100)
					askForChangeReadingPosition();
			}
		}
	};

	private ReaderActivityViewModel viewModel;

	static public boolean reported_3d_animation_off = false;

	protected Configuration mPrevConfig;

	private Resources myResources;

	/**
	 * Set once the user taps the first-open menu hint. While it is false, createPrimaryView may
	 * open the toolbars at start. It is static, so it outlives a single activity instance.
	 */
	static public boolean toolbars_shown = false;

	/**
	 * Created in onNewIntent before the current book is closed. notifyStateChange counts it down
	 * on SC_EXT_LIB_STOP, which lets onNewIntent wait for the close for up to one second before
	 * reopening.
	 */
	private CountDownLatch book_close_latch;
	/**
	 * Non-null while an OpenDocumentTask is running. autoOpenBook checks it under the activity
	 * lock so that only one open starts, and onPostExecute clears it.
	 */
	private OpenDocumentTask book_open_task;
	/**
	 * True from a new ACTION_VIEW intent until the next autoOpenBook. While it is set,
	 * notifyStateChange does not finish the activity when the document closes.
	 */
	private boolean try_open_from_new_intent;

	/**
	 * Key code and count of accepted events, used by onKey to throttle auto-repeat to about one
	 * action per 500 ms of holding a key.
	 */
	private int autorepeat_key_code;
	private int autorepeat_key_count;

	private AlertDialog changePageAlert;
	/**
	 * Page-margin preview for the bookviewer.css.margins property: whether the overlay is drawn,
	 * and its value in points, kept within 0 to 250 by the setters.
	 */
	private boolean draw_page_margins;
	private int draw_page_margins_points;
	private boolean isUserTurnOffSyncChanges;
	private ProgressDialog progressDialog;

	/**
	 * Declares the apps properties this screen answers in getAppsPropertyValue and
	 * setAppsPropertyValue. The JSON string gives the default, the allowed values or the range;
	 * for example bookviewer.css.margins defaults to 30 within 0 to 250, and bookviewer.dmode
	 * accepts screen, book or scroll.
	 */
	public ReaderActivity() {
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.pageno"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.docpages"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.progress"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.pageback"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.pageback?"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.pageforw"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.pageforw?"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.pageoddeven"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.cropmode"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.cropdescr"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.has.cover"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.has.flex"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.has.selection"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.pagination.mode"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.book.title"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.book.authors"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.dmode", PropertyType.Enum, "{ dflt:\"screen\", values:[\"screen\",\"book\",\"scroll\"]}"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.readrate.show", PropertyType.Bool, "{}"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.orientation.portrait", PropertyType.Bool, "{}"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.orientation.landscape", PropertyType.Bool, "{}"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.tts.playing", PropertyType.Enum, "{ dflt:\"Down\", values:[\"Down\",\"Ready\",\"Playing\",\"Paused\"]}"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.tts.can_play"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.tts.can_play_to"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.tts.speed", PropertyType.Real, "{ dflt:\"1\", min:\"0.3\", max:\"3\", log:\"9\" }"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.tts.pitch", PropertyType.Real, "{ dflt:\"1\", min:\"0.3\", max:\"3\", log:\"9\" }"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.tts.timer"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.css.margins", PropertyType.Real, "{ dflt:\"30\", min:\"0\", max:\"250\"}"));
		registerGuiPropertyInfo(new GuiPropertyInfo("prf.display.backlight-manual", PropertyType.Bool, "{}"));
		registerGuiPropertyInfo(new GuiPropertyInfo("bookviewer.scale", PropertyType.Real, "{ min:\"0\", max:\"1\"}"));
	}

	/**
	 * True when the activity was started with the test MAIN action. In that case autoOpenBook
	 * neither sends the user back to the start screen nor records the start activity.
	 */
	public boolean isRunningTests() {
		return running_tests;
	}

	private boolean running_tests;
	
	/**
	 * Maps three logical names to app-wide stores kept by GlobalUtils. For example, the "reader"
	 * name used by createPrimaryView and showMenuHint reaches the reader store. Any other name is
	 * normalized by fixSharedPrefsName before the default lookup.
	 */
	@Override
	public SharedPreferences getSharedPreferences(String prefName, int mode) {
		if ("settings_global".equals(prefName)) {
			return GlobalUtils.getAppSharedPreference();
		} else if ("settings".equals(prefName)) {
			return GlobalUtils.getUserSharedPreference();
		} else if ("reader".equals(prefName)) {
			return GlobalUtils.getReaderSharedPreference();
		}
		return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(prefName), mode);
	}

	/**
	 * Background texture file of the user_setup preset. It is empty for every other preset.
	 */
	public String prf_texture_background = "";
	/**
	 * Back-key behaviour read from prf.gui.input.back_key. doBackAction and the NavBack and
	 * NavForward commands compare it with closebook, navback and navback_without_controls.
	 */
	public String prf_input_back_key_action;
	private boolean prf_display_backlight_lock, prf_display_backlight_system, prf_display_backlight_manual;
	private boolean prf_display_orientation_lock;
    // Values for appsProps
    private float prf_display_backlight_value = 0;
	private boolean prf_input_swap_volume_keys, prf_input_skip_volume_keys;
	/**
	 * Minutes of inactivity before keep-screen-on is released. notifyUserActivity uses the max
	 * timeout while the backlight is locked and the min timeout otherwise.
	 */
	private float prf_display_backlight_min_timeout, prf_display_backlight_max_timeout;
    private boolean prf_gui_readrate_show = false;
	public boolean prf_display_sbar_show, prf_display_sbar_bottom;
	public int prf_display_sbar_y_top;
	/**
	 * State of a bookviewer.scale edit. The initial factor is captured by describeAppsProperty.
	 * The current factor holds the value being edited and is NaN or 0 while no edit is active.
	 */
	private float tmp_min_scale_factor, tmp_max_scale_factor;
	private float tmp_current_scale_factor,tmp_initial_scale_factor;
	public boolean prf_gui_anim_align;
	public String prf_gui_anim_type;

	/**
	 * Last value of prf.gui.translation.mode seen by checkTranslateModeChanges. It is kept across
	 * recreation through the saved instance state.
	 */
	private String currentTranslateMode = "";
	public boolean isAutoScrollOn = false;
	/**
	 * Fling thresholds derived in onCreate from the system ViewConfiguration.
	 */
	public int ALIGN_VELOCITY;
	public int MAX_VELOCITY;
	public int MIN_VELOCITY;
	public int ACCELERATION;
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	private final Lazy<AppPreferences> appPreferences = KoinJavaComponent.inject(AppPreferences.class);
	/**
	 * Cleared by commands that leave for settings, TTS or a translator, so that the next onResume
	 * skips the cloud sync. That onResume sets it back to true.
	 */
	public boolean isSyncAction = true;
	/**
	 * Translation flow state. showTranslation sets isTranslationAction. Together with
	 * isNeedToShowTranslationModeMessage it lets onResume offer translation mode, and cancelling
	 * that offer turns the offer off for this activity object. isTranslateDialogNeedToShow decides
	 * whether the pinned translation dialog stays open.
	 */
	public boolean isTranslationAction = false;
    public boolean isNeedToShowTranslationModeMessage = true;
	public boolean isTranslateDialogNeedToShow = true;

	/**
	 * Reapplies the stored color preset. Because the name equals the current one, setColorTheme
	 * shows no toast and writes no property, but it still refreshes the colors, the dark flag and
	 * the settings broadcast.
	 */
	private void updateNightMode() {
		setColorTheme(frame.jdev.getPropertyValue("prf.css.color_preset"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Log.I)
			Log.i("PBRD ACT", "onCreate");
		GlobalUtils.addTiming("reader: onCreate");
		viewModel = new ViewModelProvider(this).get(ReaderActivityViewModel.class);
		running_tests = "com.cyvevo.reader.test.intent.action.MAIN".equals(getIntent().getAction());
		// This wrapper is used only to read window and scrolling preferences before the reader
		// library is set up further down.
		JniWrapper jniWrapper = ReaderContext.createJniWrapper();
		SDKUtils.registerReceiver(this, mSyncReceiver, new IntentFilter("com.cyvevo.reader.intent.action.SYNC_STATE"));

		prf_display_immersive = jniWrapper.getPropertyBool("prf.gui.immersive", false);
		prf_display_immersive_statusbar = jniWrapper.getPropertyBool("prf.gui.immersive-statusbar", false);
		prf_display_immersive_navigation = jniWrapper.getPropertyBool("prf.gui.immersive-navigation", false);
		// Example: with a maximum fling velocity of 8000 px/s, ALIGN_VELOCITY is 5333 and
		// ACCELERATION is 2000.
		ViewConfiguration vc = ViewConfiguration.get(this);
		MIN_VELOCITY = vc.getScaledMinimumFlingVelocity();
		MAX_VELOCITY = vc.getScaledMaximumFlingVelocity();
		ALIGN_VELOCITY = MAX_VELOCITY * 2 / 3;
		ACCELERATION = MAX_VELOCITY / 4;
		auto_scroll_speed = jniWrapper.getPropertyFloat("prf.gui.auto_scroll_speed", 10.0f);
		// A stored speed at or below the default of 10 is replaced by the minimum fling velocity,
		// so a default setting starts scrolling at the fling threshold.
		if (auto_scroll_speed < 10.000001)
			auto_scroll_speed = MIN_VELOCITY;

		// Only one reader activity is kept. The previous one is reset and finished now, and it is
		// flagged so that its own onDestroy skips resetOnDestroy. Otherwise that later call would
		// clear the shared ReaderContext after this instance has registered itself.
		if (ReaderContext.getReaderActivity() != null) {
			ReaderActivity a = ReaderContext.getReaderActivity();
			if (a != null) {
				a.resetOnDestroy();
				a.do_not_reset_on_destroy = true;
				a.finish();
			}
		}
		JniWrapper.makeReaderLib();

		ReaderContext.setActivityTheme(this);

		getWindow().setBackgroundDrawable(null);
		
		// this request should be done before setContentView
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE); // Hide header
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		View decorView = getWindow().getDecorView();
		decorView.setBackgroundDrawable(null);
		initOnSystemUiVisibilityChangeListener(decorView);

		// The window feature and soft-input mode above are set before super.onCreate, because the
		// base class attaches content there.
		super.onCreate(savedInstanceState);

		setSystemUiVisibility(false);

		// Registered before the intent is handled, because onNewIntent and the open path reach
		// this activity through ReaderContext.
		ReaderContext.setReaderActivity(this);

		updateNightMode();
		// The launch intent is handled like a new one. It either starts the open through
		// ReaderContext.startCurrActivity or runs a command carried in the action.
		onNewIntent(getIntent());
		GlobalUtils.addTiming("reader: created");

		// Snapshot of the configuration, used by isNightConfigChanged to detect a day/night
		// switch.
		mPrevConfig = new Configuration(getResources().getConfiguration());

		initializeObservers();
		// When doOnBackPressed does not handle back, the callback disables itself before
		// dispatching again. The dispatcher then falls through to the default behaviour instead of
		// calling this same callback in a loop, and the callback is re-enabled afterwards.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				if (!doOnBackPressed()) {
					setEnabled(false);
					getOnBackPressedDispatcher().onBackPressed();
					setEnabled(true);
				}
			}
		});
	}

	/**
	 * Subscribes to the view model's streams and receives them on the main thread. Action names go
	 * to onAction(String) and message codes go to the handler. Delayed messages go through
	 * resendMessageDelayed, so a pending message with the same code is replaced. Both
	 * subscriptions are disposed in onDestroy.
	 */
	private void initializeObservers() {
		Disposable broadCastActionsDisp = viewModel.getBroadCastActions().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(cmd -> onAction(cmd));

		Disposable broadCastMessageDisp = viewModel.getBroadCastMessages().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(message -> {
					BroadCastMessage broadCastMessage = message;
					if(broadCastMessage.getDelayMillis() > 0){
						handler.resendMessageDelayed(broadCastMessage.getWhat(), null, broadCastMessage.getDelayMillis());
					}else {
						handler.sendEmptyMessage(broadCastMessage.getWhat());
					}
				});
		compositeDisposable.add(broadCastActionsDisp);
		compositeDisposable.add(broadCastMessageDisp);
	}

	private void initOnSystemUiVisibilityChangeListener(View decorView) {
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				ReaderActivity.this.onSystemUiVisibilityChange(visibility);
			}
		});
	}

    /**
     * Builds legacy system UI flags from the immersive preferences. Navigation is hidden unless
     * immersive-navigation is set, and the status bar is hidden unless immersive-statusbar is set.
     * Audiobooks and non-immersive mode only keep the layout stable. With force_reset the frame is
     * paused, destroyed and resumed so it lays out again under the new bars, and message 3
     * recreates the primary view 200 ms later.
     */
    public void setSystemUiVisibility(boolean force_reset) {
		int uiFlags;

        if (prf_display_immersive && !isAudiobook) {
            // Set the IMMERSIVE flag.
            // Set the content to appear under the system bars so that the content
            // doesn't resize when the system bars hide and show.
            if (!prf_display_immersive_navigation)
                uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LOW_PROFILE;
            else uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            // Example: immersive with both sub-options off yields sticky immersive with hidden
            // navigation and fullscreen, so both bars are hidden.
            if (!prf_display_immersive_statusbar)
                uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        View decorView = getWindow().getDecorView();

        if (force_reset) {
            applySystemBarsVisibility(decorView, uiFlags);
            frame.onPause();
            frame.onDestroy();
            frame.onResume();
            applySystemBarsVisibility(decorView, uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            handler.resendMessageDelayed(3, 0, 200L);
        } else {
            applySystemBarsVisibility(decorView, uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

	/**
	 * Below Android R the flags are applied as they are. From R on, only two flags are read:
	 * FULLSCREEN hides the status bar and HIDE_NAVIGATION hides the navigation bar. The others are
	 * ignored, and hidden bars can be shown again by a swipe.
	 */
	private void applySystemBarsVisibility(View decorView, int uiFlags) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			//noinspection deprecation
			decorView.setSystemUiVisibility(uiFlags);
		} else {
			WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), decorView);
			windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			if ((uiFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
				windowInsetsController.hide(WindowInsetsCompat.Type.statusBars());
			} else {
				windowInsetsController.show(WindowInsetsCompat.Type.statusBars());
			}
			if ((uiFlags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
				windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
			} else {
				windowInsetsController.show(WindowInsetsCompat.Type.navigationBars());
			}
		}
	}

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        // System bars can come back while focus is elsewhere, so the preferred visibility is
        // applied again when the window regains focus.
        if (hasFocus) {
            setSystemUiVisibility(false);
        }
    }

	/**
	 * Caches the theme proxy returned by ReaderContext.wrapResources. A cached object that is not
	 * a ProxyResources is wrapped again on the next call.
	 */
	@Override
	public android.content.res.Resources getResources() {
		if (myResources instanceof ProxyResources)
			return myResources;
		return myResources = ReaderContext.wrapResources(this, super.getResources());
	}

	@Override
	protected void onActivityResult(int rc, int result, Intent data) {
		// Request 2 returns a picture for the bookmark being edited. Request 3 returns a quote to
		// store as a bookmark. Any other request goes to the base class.
		if (rc == 2) {
			if (result == RESULT_OK) {
				Uri photoUri = data.getData();
				byte[] photoJPEG = GlobalUtils.takeJPEG(this, photoUri, 480000/*800*600*/);

				BookmarkEditInfo bei = ReaderContext.bookmarkEditInfo;
				// The picture is attached only to the first bookmark in the shared edit info, and
				// only when at least one bookmark is there and the JPEG was produced.
				if (photoJPEG != null && bei != null && bei.bookmarks.size() >= 1) {
					ImageMedia m = new ImageMedia(null, "image/jpeg", photoJPEG);
					bei.bookmarks.first().setImage(m);
				}
			}
			// The editor is shown now and flagged to be shown again from onResume, whether or not
			// a picture was picked.
			open_bookmark_editor_on_resume = true;
			dmgr.showDialog(dmgr.getDialogConfig("edit_bookmark_all_dialog"));
		} else if (rc == 3) {
			// A returned quote becomes a red bookmark with its text, comment and current time only
			// when the anchor and both selection ends are non-empty. The bookmark is then saved
			// and its selections are refreshed.
			if (result == RESULT_OK && data != null) {
				Document d = ReaderContext.getDocument();
				if (d != null) {
					String anchor = data.getStringExtra("bookmark.anchor");
					if (!TextUtils.isEmpty(anchor)) {
						String sel_start = data.getStringExtra("bookmark.sel_start");
						if (!TextUtils.isEmpty(sel_start)) {
							String sel_end = data.getStringExtra("bookmark.sel_end");
							if (!TextUtils.isEmpty(sel_end)) {
								BookmarkItem bi = d.newBookmark(anchor, sel_start, sel_end);
								if (bi != null) {
									bi.setText(data.getStringExtra("text"));
									bi.setNote(data.getStringExtra("comment"));
									bi.setTime(System.currentTimeMillis());
									bi.setColor(BookmarkColor.RED);
									bi.save();
									bi.updateSelections();
								}
							}
						}
					}
				}
			}
		} else super.onActivityResult(rc, result, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Opening an mp3 first initializes the shared cast context. Failures there are ignored and
		// handling goes on.
		if (intent.getData() != null && intent.getData().getLastPathSegment() != null) {
			String str = intent.getData().getLastPathSegment();
			if(str != null && str.toLowerCase().endsWith(".mp3")) {
				try {
					CastContext.getSharedInstance(GlobalUtils.getApplication());
				} catch (Exception ignore) {

				}
			}
		}
		String docpath = ReaderContext.getDocPath();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			ReaderContext.drmActivationRequested = false;
			// If the same document is already open, the action is rewritten to MAIN so the reopen
			// below is skipped, and the reader only scrolls to a launch location that differs from
			// the current one. A document that exists but is no longer open is reset and closed
			// first.
			if (docpath != null && ReaderContext.getDocument() != null) {
				if (!ReaderContext.getDocument().isOpen()) {
					ReaderContext.getJniWrapper().resetScreen();
					ReaderContext.getJniWrapper().closeDocument();
				} else if (intent.getData() != null && docpath.equals(intent.getData().getPath())) {
					intent.setAction(Intent.ACTION_MAIN);
					intent.removeExtra("launch.reader.by_restart");
					ScrView reader = frame.getPrimaryReader();
					if (reader != null) {
						String intenturi = intent.getStringExtra("launch.reader.location");
						String uri = reader.smgr.getCurrentLocation(false);
						intent.removeExtra("launch.reader.location");
						if (!TextUtils.isEmpty(intenturi) && !intenturi.equals(uri)) {
							reader.smgr.scrollToUriAndSetCurrent(intenturi, true);
						}
					}
				}
			}
		}
		// A VIEW intent that gets here means a book must be (re)opened. The current position is
		// saved, the view state cleared and the book closed. The main thread then waits up to one
		// second for notifyStateChange to count down the latch. Messages 1 and 5 reopen and
		// repaint 1100 ms later, after that wait.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			ReaderContext.drmActivationRequested = false;
			setIntent(intent);
			ReaderContext.startCurrActivity(this);
			try_open_from_new_intent = true;
			if (ReaderContext.getJniWrapper().getDocument() != null) {
				book_close_latch = new CountDownLatch(1);
				ScrView reader = frame.getPrimaryReader();
				if (reader != null) {
					reader.smgr.saveIntoDocProps();
					frame.clearReaderViewState(reader);
				}
				if (isAudiobook) {
					stopAudioBookFragment();
				}
				ReaderContext.getJniWrapper().resetScreen();
				ReaderContext.getJniWrapper().closeDocument();
				try {
					book_close_latch.await(1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				}
				handler.resendMessageDelayed(1, null, 1100L);
				handler.resendMessageDelayed(5, null, 1100L);
				book_close_latch.getCount();
			}
		} else if (intent.getAction() != null && intent.getAction().startsWith("com.cyvevo.bookviewer.cmd.")) {
			onAction(Cmd.valueOfString(intent.getAction().substring("com.cyvevo.bookviewer.cmd.".length())));
		} else {
			setIntent(intent);
			ReaderContext.startCurrActivity(this);
		}
	}

	/**
	 * Set by onActivityResult so that onResume opens the bookmark editor again once the picture
	 * picker has returned.
	 */
	private boolean open_bookmark_editor_on_resume;
	/**
	 * Set on a previous instance that a newer reader activity has replaced. It stops that
	 * instance's onDestroy from clearing the shared state.
	 */
	private boolean do_not_reset_on_destroy;

	/**
	 * Starts opening the book named by the intent or by the stored document path, or leaves for
	 * the start screen when there is nothing to open. It resets the new-intent state first, so
	 * document closes from now on finish the activity again.
	 */
	private void autoOpenBook(boolean should_wait) {
		autoReOpen = should_wait;
		try_open_from_new_intent = false;
		book_close_latch = null;

		// Without a VIEW intent there must be a stored document path, unless tests are running or
		// a test listener is installed. Otherwise the user is sent back to the start screen.
		if (getIntent() == null || !Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			if (ReaderContext.getDocPath() == null && !isRunningTests() && JniWrapper.testsListener == null) {
				ReaderContext.goBackToStartedActivity(this, true);
				return;
			}
		}

		// When the activity was started again from recents, it returns to the start screen instead
		// of opening a book.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			ReaderContext.goBackToStartedActivity(this, true);
			return;
		}

		if (!isRunningTests() && ReaderContext.getDocPath() != null) {
			GlobalUtils.recordStartActivity("reader", Uri.fromFile(new File(ReaderContext.getDocPath())).toString());

			// The lock stops two callers from both seeing no document and no task, which would
			// start two opens. When a document is already loaded and the frame has a size, a
			// pinned bookmark panel is closed.
			synchronized (this) {
				if (ReaderContext.getJniWrapper().getDocument() == null && book_open_task == null) {
					book_open_task = new OpenDocumentTask();
					book_open_task.execute();
				} else {
					if (frame.getWidth() != 0 && frame.getHeight() != 0) {
						if (isBookmarkPinned())
							ReaderContext.stopBookmarking();
					}
				}
			}
		} else {
			// For tests, or when no path is stored, a task starts whenever no document is loaded,
			// without checking for a task that is already running.
			if (ReaderContext.getJniWrapper().getDocument() == null) {
				book_open_task = new OpenDocumentTask();
				book_open_task.execute();
			}
		}
	}

	@Override
	protected void onStart() {
		if (Log.I)
			Log.i("PBRD ACT", "onStart");
		GlobalUtils.addTiming("reader: onStart");
		// Registers as the current activity before super.onStart, then checks the cloud sync
		// state.
		ReaderContext.startCurrActivity(this);

		super.onStart();

		SyncManager.checkSyncState();
	}

    @Override
    protected void onResume() {
        if (Log.I) Log.i("PBRD ACT", "onResume");
        GlobalUtils.addTiming("reader: onResume");
        super.onResume();

        ReaderContext.readerActivityResumed = true;

        // Normal mode reloads the screen properties. Cover mode first turns the cover off when no
        // screen unlock is awaited. Message 1 is posted again below either way, and because
        // resendMessageDelayed drops the pending copy, only one open runs.
        if (!ReaderContext.useCoverDisplay) {
            checkScreenProps();
            handler.resendMessageDelayed(1, null, 50);
        } else {
            if (Log.I) Log.i("PBRD ACT", "useCoverDisplay=true");
            if (!ReaderContext.coverWaitingScreenUnlock) {
                if (Log.I) Log.i("PBRD ACT", "waitingScreenUnlock=false");
                coverDisplayOff();
                handler.resendMessageDelayed(1, null, 50);
            }
        }
        handler.resendMessageDelayed(1, null, 50);
        if (open_bookmark_editor_on_resume) {
            open_bookmark_editor_on_resume = false;
            dmgr.showDialog(dmgr.getDialogConfig("edit_bookmark_all_dialog"));
        } else if (!ReaderContext.ctx_dlg && ReaderContext.ctx_dlg_ssel != null && !isTranslationModePinned()) {
            handler.resendMessageDelayed(23, null, 2000);
        }
        frame.onResume();
        checkTranslateModeChanges();
        // A pending scroll request moves the primary reader to the stored last read position and
        // clears the request.
        if (ReaderContext.readerActivityScrollOnResume && frame.getPrimaryReader() != null) {
            ReaderContext.readerActivityScrollOnResume = false;
            String last_position = ReaderContext.getJniWrapper().getPropertyValue("doc.last_read_position");
            frame.getPrimaryReader().smgr.scrollToUri(last_position, true);
        }

        // While TTS is active its control dialog is shown. Engines are rescanned once when
        // ReaderContext asks for it.
        if (frame.jdev.getTTSPlayer() != null) {
            dmgr.showDialog("tts_control_dialog");
            if (ReaderContext.readerActivityUpdateTTSEngines) {
                ReaderContext.readerActivityUpdateTTSEngines = false;
                TTSEngineInfo.updateTTSEngines(this, frame.getPrimaryReader() != null ?
                        frame.getPrimaryReader().smgr : null, true);
            }
        }

        reading_start_time = System.currentTimeMillis();

        // Cloud sync runs unless the last action left for settings, TTS or a translator.
        if (isSyncAction) {
            onAction(Cmd.SyncWithCloudIfEnable);
        }
        // After a translation, if translation mode is auto and not pinned and the offer has not
        // been declined, the user is offered to turn translation mode on. The flags are reset
        // first, so the offer appears once per translation.
        if (!isSyncAction && isTranslationAction && isNeedToShowTranslationModeMessage && currentTranslateMode.equals("auto")
                && !isTranslationModePinned()) {
            isSyncAction = true;
            isTranslationAction = false;
            showMessageForTurnOnTranslationMode();
        }

        GlobalUtils.startTiming("viewer");

        // A pinned translation dialog is closed when the mode is no longer on. In auto mode it
        // stays only while isTranslateDialogNeedToShow is true.
        if (isTranslationModePinned() && !currentTranslateMode.equals("on") && dmgr != null && (!currentTranslateMode.equals("auto") || !isTranslateDialogNeedToShow)) {
            TranslateModeDialog translateModeDialog =
                    (TranslateModeDialog) dmgr.getDialog("translate_mode_dialog");
            if (translateModeDialog != null)
                translateModeDialog.close();
        }

        if (!isSyncAction)
            isSyncAction = true;
    }

    /**
     * Compares the page in the synced last position with the page last drawn. Example:
     * 'pbr:/page?page=57&…' gives 57; with page 40 drawn, the gap of 17 exceeds 2, so a message
     * text is built when no change-page alert is showing and the user has not turned sync changes
     * off. A position without "page=", or with no "&" after the number, leaves the page at -1, and
     * nothing follows.
     */
    public void askForChangeReadingPosition() {
        JniWrapper jw = ReaderContext.getJniWrapper();
        String last_position = jw.getPropertyValue("doc.last_read_position");
        jw.getPropertyValue("doc.read_progress");

        String[] positionStr = last_position.split("page=");
        int pageFromCloud = -1;
        if (positionStr.length > 1) {
            int index = positionStr[1].indexOf("&");
            try {
                String page = positionStr[1].substring(0, index);
                pageFromCloud = Integer.parseInt(page);
            } catch (Exception e) {

            }
        }
        if (ReaderContext.last_drawn_vpage > 0 && pageFromCloud > 0 && Math.abs(pageFromCloud - ReaderContext.last_drawn_vpage) > 2) {
            if (changePageAlert == null || !changePageAlert.isShowing()) {
                if (!isUserTurnOffSyncChanges) {
                    String message = !(pageFromCloud > 0) ?
                            ReaderContext.getReaderActivity().getResources().getString(R.string.txt_change_reader_position_message_no_page)
                            : String.format(ReaderContext.getReaderActivity().getResources().getString(R.string.txt_change_reader_position_message), pageFromCloud);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (Log.I) Log.i("PBRD ACT", "onPause");
        super.onPause();


        // In cover mode the frame keeps running, so only the toolbars and disk bar dialogs are
        // closed.
        if (!ReaderContext.useCoverDisplay)
            frame.onPause();
        ReaderContext.readerActivityResumed = false;
        dmgr.closeDialog("center_diskbar");
        dmgr.closeDialog("top_toolbar");
        dmgr.closeDialog("bottom_toolbar");

        // Every session is reported with its length. Sessions longer than 20 s are also added in
        // whole seconds to rating_reading_time; for example, 95 s adds 95. A negative stored total
        // is never increased.
        if (reading_start_time != 0) {
            long dt = System.currentTimeMillis() - reading_start_time;
            String defaultFormat = frame.jdev.getPropertyValue("doc.format");

            Reporter.sendEvent(new Events.Timing.ReaderReadingTime(defaultFormat, dt));

            SharedPreferences sharedPreference = GlobalUtils.getAppSharedPreference();
            int time = sharedPreference.getInt("rating_reading_time", 0);
            if (dt > 20 * 1000 && time >= 0) {
                time += (dt / 1000);
                sharedPreference.edit().putInt("rating_reading_time", time).apply();
            }

            reading_start_time = 0;
        }
    }

    @Override
    protected void onStop() {
        if (Log.I) Log.i("PBRD ACT", "onStop");
        super.onStop();
        // Auto scrolling is stopped without a toast. In cover mode stopCurrActivity is skipped, so
        // the activity stays registered as current.
        onAction(Cmd.AutoScrollOffsilent);


        if (!ReaderContext.useCoverDisplay) {
            ReaderContext.stopCurrActivity(ReaderActivity.this);
        }
        ReaderContext.readerActivityResumed = false;
    }

    @Override
    protected void onDestroy() {
        if (Log.I) Log.i("PBRD ACT", "onDestroy");
        // Exceptions from unregistering the receiver and from super.onDestroy are swallowed, so
        // the reset between them always runs.
        compositeDisposable.dispose();
        try {
            unregisterReceiver(mSyncReceiver);
        } catch (IllegalArgumentException e) {

        }
        resetOnDestroy();
        try {
            super.onDestroy();
        } catch (Exception e) {

        }
    }

    /**
     * Releases the frame and clears the shared reader context. A replaced instance skips this,
     * because its successor already owns that context. In cover mode the frame is not destroyed,
     * only dropped.
     */
    private void resetOnDestroy() {
        if (do_not_reset_on_destroy)
            return;

        if (!ReaderContext.useCoverDisplay)
            frame.onDestroy();
        frame = null;

        ReaderContext.setReaderActivity(null);
        ReaderContext.cleanScrContext();
    }

    /**
     * Reacts to a change of prf.gui.translation.mode. Switching to on asks for the translation
     * dialog. Switching from on to auto keeps the current state. Any other change stops asking for
     * the dialog and unpins translation mode. Example: auto to off unpins and recreates the
     * activity. The very first reading, from an empty mode, unpins without recreating.
     */
    private void checkTranslateModeChanges() {
        String new_mode = ReaderContext.getJniWrapper().getPropertyValue("prf.gui.translation.mode");

        if (!currentTranslateMode.equals(new_mode)) {
            String previousTranslateMode = currentTranslateMode;
            currentTranslateMode = new_mode;
            if (new_mode.equals("on")) {
                isTranslateDialogNeedToShow = true;
                return;
            } else if (!previousTranslateMode.equals("on") || !currentTranslateMode.equals("auto")) {
                // a switch from "on" to "auto" keeps the current state
                isTranslateDialogNeedToShow = false;

                if (isTranslationModePinned()) {
                    setTranslationModePinned(false);
                    TranslateModeDialog translateModeDialog =
                            (TranslateModeDialog) dmgr.getDialog("translate_mode_dialog");
                    if (translateModeDialog != null) translateModeDialog.close();

                    if (!previousTranslateMode.isEmpty()) {
                        recreate();
                    }
                }
            }
        }
    }

    /**
     * Creates the primary reader view once a document is open and the frame has a size. Audiobooks
     * get the audio fragment instead. It then restores a pending scroll position, pins the
     * translation dialog when the mode asks for it, and shows the first-open hint or the start
     * toolbars.
     */
    public void createPrimaryView() {
        JniWrapper jw = ReaderContext.getJniWrapper();
        Document doc = jw.getDocument();
        if (doc == null || !doc.isOpen()) return;

        checkScreenProps();

        if (isAudiobook) {
            createAudiobooksView();
            return;
        }

        checkTranslateModeChanges();

        // No view is created while the crop editor is open.
        if (frame.getCropEditor() != null) return;

        // A zero width or height means the frame is not laid out yet, and the view is created on a
        // later call. A primary reader already made, even one not yet shown, prevents creating it twice.
        if (frame.searchPrimaryReader() == null && frame.getWidth() != 0 && frame.getHeight() != 0) {
            DisplayParams display = new DisplayParams();
            display.loadFromDocProps();
            display.displayRole = DisplayRole.PRIMARY;
            // A location passed in the launch intent is used once and then removed. It overrides
            // the stored start location only when it is non-empty and differs.
            if (getIntent().hasExtra("launch.reader.location")) {
                String location = getIntent().getStringExtra("launch.reader.location");
                getIntent().removeExtra("launch.reader.location");
                if (!TextUtils.isEmpty(location) && !location.equals(display.init_location)) {
                    display.init_location = location;
                }
            }

            frame.createReaderView(display);

            frame.requestRepaint(true);
        }

        if (ReaderContext.readerActivityScrollOnResume && frame.getPrimaryReader() != null) {
            ReaderContext.readerActivityScrollOnResume = false;
            String last_position = jw.getPropertyValue("doc.last_read_position");
            frame.getPrimaryReader().smgr.scrollToUri(last_position, true);
        }
        // Translation mode "on" pins the translation dialog as soon as the view exists.
        if (currentTranslateMode.equals("on") && isTranslateDialogNeedToShow)
            onAction(Cmd.DlgPinTranslateMode);

        // The hint counts as already shown by default when the configuration does not ask for it.
        // Until it has been shown, it appears 500 ms after the view is created, except on TV
        // devices.
        SharedPreferences readerPreferences = getSharedPreferences("reader", Context.MODE_PRIVATE);
        boolean firstOpenFirstReaderHint =
                readerPreferences.getBoolean("first_open_reader_hint", !configs.reader.getShowFirstOpenMenuHint());

        if (!firstOpenFirstReaderHint) {
            if (((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMenuHint();
                    }
                }, 500);
            }
        } else if (!toolbars_shown && !isRunningTests()) {
            // Otherwise, if the toolbars have not been shown yet, a countdown decides whether they
            // open at start. Example: a start_menu_count of 3 opens them on the next three
            // openings, storing 2, 1 and then 0.
            int go_to_menu_count = jw.getPropertyInt("prf.gui.start_menu_count", 0);
            if (go_to_menu_count > 0) {
                jw.setPropertyValue("prf.gui.start_menu_count", Integer.toString(go_to_menu_count - 1), true);
                if (!isAudiobook)
                    dmgr.showToolbars();
            }
        }


    }

    /**
     * The translation mode and the dialog flag survive recreation, so checkTranslateModeChanges
     * compares against the mode seen before.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putString("CurrentTranslateMode", currentTranslateMode);
        bundle.putBoolean("IsNeedToShowTranslate", isTranslateDialogNeedToShow);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        currentTranslateMode = bundle.getString("CurrentTranslateMode");
        isTranslateDialogNeedToShow = bundle.getBoolean("IsNeedToShowTranslate");
    }

    /**
     * Shows a tap target over the whole frame. Tapping it opens the toolbars and stores
     * first_open_reader_hint, so createPrimaryView does not show the hint again. The hint cannot
     * be dismissed without tapping.
     */
    private void showMenuHint() {
        if (frame == null) return;
        TapTargetView.showFor(this,
                TapTarget.forView(frame,
                        getString(R.string.hint_for_open_menu),  // title text
                        "").
                        outerCircleColor(R.color.text_color_white_black)
                        .outerCircleAlpha(0.85f)
                        .targetCircleColor(R.color.reader_primary_variant_color)
                        .titleTextSize(20)
                        .descriptionTextSize(16)
                        .textColor(R.color.reader_primary_variant_color)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.text_color_white_black)
                        .drawShadow(true)
                        .cancelable(false)
                        .icon(getResources().getDrawable(R.drawable.ic_baseline_touch_app_36))
                        .targetRadius(40),

                //Listener: to check if user clicks on the tap target
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        view.dismiss(true);
                        dmgr.showToolbars();
                        toolbars_shown = true;
                        getSharedPreferences("reader", Context.MODE_PRIVATE).edit().putBoolean("first_open_reader_hint", true).apply();
                    }

                });
    }

    /**
     * Audiobooks get a translucent status bar and the audio fragment in place of a reader view.
     */
    private void createAudiobooksView() {
        setSystemUiVisibility(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        startAudioBookFragment();
    }

    public void notifyPageChange() {
        if (frame != null)
            frame.requestRepaint(true);
    }

    public void busyStatusChanged() {
        if (frame != null)
            frame.busyStatusChanged();
    }

    /**
     * Turns native document events into posted work. A loaded document creates the view after 50
     * ms and broadcasts DOCUMENT_LOADED after 3 s through message 27. A table of contents change
     * refreshes the contents drawer.
     */
    public void notifyStateChange(StateChange state) {
        switch (state) {
            case SC_DOCUMENT_LOADED:
                handler.resendMessageDelayed(27, 0, 3000L);

                handler.resendMessageDelayed(3, 0, 50);

                break;
            case SC_DOCUMENT_CLOSED:
            case SC_EXT_LIB_STOP:
                // When a new intent is reopening a book, a close only releases the latch that
                // onNewIntent waits on, and the activity stays open.
                if (try_open_from_new_intent) {
                    if (state == StateChange.SC_EXT_LIB_STOP && book_close_latch != null)
                        book_close_latch.countDown();
                    break;
                }
                // not reopening from a new intent: close the activity
            case SC_READER_LIB_STOP:
                // The activity stays open while an LCP key has been requested, so the key prompt
                // can retry the open.
                if (!ReaderContext.lcpKeyRequested) {
                    finish();
                }
                break;
            case SC_TOC_CHANGED:
                handler.resendMessageDelayed(12, null, 0);
                break;

        }
    }

    public boolean isFullscreenMode() {
        // Fullscreen means immersive with the status bar hidden as well.
        return prf_display_immersive & !prf_display_immersive_statusbar;
    }

    public boolean isImmersiveMode() {
        return prf_display_immersive;
    }

    /**
     * Stores the new immersive preference, reloads the screen properties, rebuilds the frame under
     * the new bars and refreshes the dialogs 50 ms later. Nothing happens when the mode is
     * unchanged.
     */
    public void setImmersiveMode(boolean key) {
        if (prf_display_immersive == key) return;
        prf_display_immersive = key;
        ReaderContext.getJniWrapper().setPropertyValue("prf.gui.immersive", Boolean.toString(key), true);
        dmgr.showToast(getString(key ? R.string.msg_immersive_on : R.string.msg_immersive_off));
        checkScreenProps();
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }

    /**
     * Picks the text and background colors for a preset, falling back to the stored preset when
     * none is given. user_setup reads both colors and the background texture from properties; an
     * unparsable color leaves the defaults, black on white. It then rebuilds the status bar format
     * when needed and colors the system status bar.
     */
    public void updateBackgroundColor(String preset) {
        int color_text = 0xff000000, color_bg = 0xffffffff;
        String back = null;
        if (preset == null || preset.length() == 0)
            preset = frame.jdev.getPropertyValue("prf.css.color_preset");


        if ("night".equals(preset) || "gray_invert".equals(preset)) {
            color_text = 0xffffffff;
            color_bg = 0xff000000;
        } else if ("newspaper".equals(preset)) {
            color_text = 0xff373028;
            color_bg = 0xfffcf7e5;
        } else if ("gray_theme".equals(preset)) {
            color_text = 0xff000000;
            color_bg = 0xffe5e5e5;
        } else if ("user_setup".equals(preset)) {
            try {
                color_text = Color.parseColor(frame.jdev.getPropertyValue("prf.css.color_font"));
                color_bg = Color.parseColor(frame.jdev.getPropertyValue("prf.css.color_background"));
            } catch (Exception e) {
            }
            back = frame.jdev.getPropertyValue("prf.background.file");
            if (back.equals(prf_texture_background))
                back = prf_texture_background; //already correct value
        } else {
            back = "";
        }
        ReaderContext.setActivityTheme(this);
        prf_color_text = color_text;
        prf_color_background = color_bg;
        prf_texture_background = back;

        // The status bar text size is kept in eighths of a point, clamped to 3..18 pt. For
        // example, 6 gives 48 and 20 gives 144.
        int sb_text_size = 48; //6pt
        try {
            float cursize = frame.jdev.getPropertyFloat("prf.display.sbar.text_size", 6);
            if (cursize < 3) cursize = 3;
            else if (cursize > 18) cursize = 18;
            sb_text_size = (int) (8 * cursize); // 8 -size into 1/8 point (60 means 7.5 point)
        } catch (Exception e) {
        }
        ReaderFrame.StatusFormat sf = frame.getStatusBarFormat();
        // The format is rebuilt when whether it exists disagrees with the show preference, such as
        // a format that exists while the bar is now hidden. It is also rebuilt when its colors,
        // text size or position have changed.
        if (sf != null != prf_display_sbar_show) {
            frame.setupStatusFormat();
            frame.setupScreenSize();
        } else if (sf != null &&
                (sf.text_color != color_text || sf.background != color_bg || sf.text_size_8pt != sb_text_size || sf.bottom != prf_display_sbar_bottom)) {
            frame.setupStatusFormat();
            frame.setupScreenSize();
        }
        setStatusBarColor(preset);
    }

    /**
     * From API 35 the status area simply takes the page background. Earlier versions pick a color
     * per preset; the app-wide Dark night setting forces black.
     */
    public void setStatusBarColor(String preset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            applyStatusBarColor(prf_color_background);
            return;
        }
        if(preset==null || preset.length()==0) {
            preset = frame.jdev.getPropertyValue("prf.css.color_preset");
        }
        boolean isNight = "Dark".equals(GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto"));
        int color_status = 0xffd0d0d0;
        if (isNight || "night".equals(preset)) {
            color_status = 0xff000000;
        } else if ("gray_invert".equals(preset)) {
            color_status = 0xff000000;
        } else if ("gray_theme".equals(preset)) {
            color_status = 0xffe5e5e5;
        } else if ("newspaper".equals(preset)) {
            color_status = 0xff787465;
        } else if ("user_setup".equals(preset)) {
            // user_setup uses its page background at half brightness. An unparsable color falls
            // back to grey.
            try {
                color_status = Color.parseColor(frame.jdev.getPropertyValue("prf.css.color_background"));
                color_status = getDarkerColor(color_status);
            } catch (Exception e) {
                color_status = 0xff888888;  // grey
            }
        } else {
            color_status = 0xff888888;  // grey
        }
        applyStatusBarColor(color_status);
    }

    /**
     * Before API 35 the window's status bar color is set directly. From API 35 that call has no
     * effect, so the content root is filled with the color. The bar icons then turn dark when the
     * color's luminance is above 0.5; for example white gets dark icons and black gets light ones.
     */
    private void applyStatusBarColor(int statusColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(statusColor);
            return;
        }

        View rootView = findViewById(android.R.id.content);
        if (rootView != null) rootView.setBackgroundColor(statusColor);

        getWindow().setNavigationBarContrastEnforced(false);
        boolean isLightBar = ColorUtils.calculateLuminance(statusColor) > 0.5;
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(isLightBar);
        windowInsetsController.setAppearanceLightNavigationBars(isLightBar);
    }

    /**
     * Halves each color channel and keeps alpha. For example 0xfffcf7e5 becomes 0xff7e7b72.
     */
    private int getDarkerColor(int color) {
        int alpha = Color.alpha(color);
        int red = (int) (Color.red(color) * 0.5);
        int green = (int) (Color.green(color) * 0.5);
        int blue = (int) (Color.blue(color) * 0.5);

        return Color.argb(Math.min(255, alpha), Math.min(255, red),
                Math.min(255, green), Math.min(255, blue));
    }

    /**
     * For user_setup, the three lowest bytes of the color are summed, and a sum below 381 (an
     * average under 127) counts as dark. For example 0xff202020 sums to 96 and is dark; 0xfff0f0f0
     * sums to 720 and is light.
     */
    public static boolean isDarkTheme(String preset, int bgcolor) {
        if ("night".equals(preset)) {
            return true;
        } else if ("gray_invert".equals(preset)) {
            return true;
        } else if ("gray_theme".equals(preset)) {
            return false;
        } else if ("newspaper".equals(preset)) {
            return false;
        } else if ("user_setup".equals(preset)) {
            int r = bgcolor & 255;
            int g = (bgcolor >> 8) & 255;
            int b = (bgcolor >> 16) & 255;
            return (r + g + b) < 381;
        } else {
            return false;
        }
    }

    public String getColorTheme() {
        return frame.jdev.getPropertyValue("prf.css.color_preset");
    }

    /**
     * Sets new color scheme preset.
     *
     * @param name new color scheme name
     */
    public void setColorTheme(String name) {
        String currentPreset = frame.jdev.getPropertyValue("prf.css.color_preset");

        // A name that is not a known preset is stored as "day". A toast names the preset only when
        // it actually changes.
        if (!currentPreset.equals(name)) {
            if ("newspaper".equals(name)) {
                name = "newspaper";
                dmgr.showToast(getString(R.string.msg_color_preset_paper));
            } else if ("user_setup".equals(name)) {
                name = "user_setup";
                dmgr.showToast(getString(R.string.msg_color_preset_user));
            } else if ("night".equals(name)) {
                name = "night";
                dmgr.showToast(getString(R.string.msg_color_preset_night));
            } else if ("gray_invert".equals(name)) {
                name = "gray_invert";
                dmgr.showToast(getString(R.string.msg_color_preset_invert));
            } else if ("gray_theme".equals(name)) {
                name = "gray_theme";
                dmgr.showToast(getString(R.string.msg_color_preset_gray));
            } else {
                name = "day";
                dmgr.showToast(getString(R.string.msg_color_preset_day));
            }
            frame.jdev.setPropertyValue("prf.css.color_preset", name, true);
        }

        // The previous background is captured before updateBackgroundColor replaces it, so the
        // darkness of the old and new themes can be compared.
        int currentBackground = prf_color_background;
        updateBackgroundColor(name);
        boolean isDark = isDarkTheme(name, prf_color_background);
        // The dark flag goes to the user preferences, and the broadcast tells the rest of the app
        // that its settings changed.
        GlobalUtils.getUserSharedPreference().edit().putBoolean("gui_book_bg_dark", isDark).apply();
        sendBroadcast(new Intent("com.cyvevo.reader.intent.action.ACTION_UPDATE_APP_SETTINGS").setPackage(getPackageName()));
        // When night mode follows the book, a change between a dark and a light preset recreates
        // the activity so the app theme follows. Otherwise message 9 refreshes the dialogs.
        if ("Book".equals(GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto"))) {
            boolean currentIsDark = isDarkTheme(currentPreset, currentBackground);
            if (!currentPreset.equals(name) && currentIsDark != isDark) {
                recreate();
                return;
            }
        }
        handler.resendMessageDelayed(9, null, 50);
    }

    /**
     * Sets new font style preset for document (serif, sans, etc).
     *
     * @param name font style preset name
     */
    public void setFontStyle(String name) {
        // Two cycles step from the current font style. next-style goes unset, serif, sans, mono
        // and back to unset. next-serif goes unset, serif, sans and back to unset, and from mono
        // it also goes to unset. Other names are stored as given, and only the four known styles
        // show a toast.
        if (Objects.equals(name, "next-style")) {
            String property = frame.jdev.getPropertyValue("prf.css.font_style");
            if (property.equals("unset")) {
                name = "serif";
            } else if (property.equals("serif")) {
                name = "sans";
            } else if (property.equals("sans")) {
                name = "mono";
            } else {
                name = "unset";
            }
        }
        if (Objects.equals(name, "next-serif")) {
            String property = frame.jdev.getPropertyValue("prf.css.font_style");
            if (property.equals("unset")) {
                name = "serif";
            } else if (property.equals("serif")) {
                name = "sans";
            } else if (property.equals("sans")) {
                name = "unset";
            } else {
                name = "unset";
            }
        }
        frame.jdev.setPropertyValue("prf.css.font_style", name, true);
        handler.resendMessageDelayed(9, null, 50);
        if ("unset".equals(name))
            dmgr.showToast(getString(R.string.msg_font_style_unset));
        if ("serif".equals(name))
            dmgr.showToast(getString(R.string.msg_font_style_serif));
        if ("sans".equals(name))
            dmgr.showToast(getString(R.string.msg_font_style_sans));
        if ("mono".equals(name))
            dmgr.showToast(getString(R.string.msg_font_style_mono));
    }

    public void setBorderCropMode(boolean mode) {
        // Like the cut-in-two, reflow and ignore-document setters, this does nothing when the
        // property already matches. Otherwise it writes the property, rebuilds the frame through
        // setSystemUiVisibility(true) and refreshes the dialogs 50 ms later.
        if (ReaderContext.getJniWrapper().getPropertyBool("doc.cropping_enable", false) == mode) return;
        ReaderContext.getJniWrapper().setPropertyValue("doc.cropping_enable", Boolean.toString(mode), true);
        if (mode) dmgr.showToast(getString(R.string.msg_crop_margins_on));
        else dmgr.showToast(getString(R.string.msg_crop_margins_off));
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }

    public void setCutInTwineMode(boolean mode) {
        if (ReaderContext.getJniWrapper().getPropertyBool("doc.cut_in_two_enable", false) == mode) return;
        ReaderContext.getJniWrapper().setPropertyValue("doc.cut_in_two_enable", Boolean.toString(mode), true);
        if (mode) dmgr.showToast(getString(R.string.msg_cut_in_twine_on));
        else dmgr.showToast(getString(R.string.msg_cut_in_twine_off));
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }

    public void setReflowMode(boolean mode) {
        if (ReaderContext.getJniWrapper().getPropertyBool("doc.pdf_reflow", false) == mode) return;
        ReaderContext.getJniWrapper().setPropertyValue("doc.pdf_reflow", Boolean.toString(mode), true);
        if (mode) dmgr.showToast(getString(R.string.msg_pdf_reflow_on));
        else dmgr.showToast(getString(R.string.msg_pdf_reflow_off));
        // make sure it uses the BOOK mode
        DisplayParams pp = new DisplayParams();
        pp.loadFromDocProps();
        // Reflow needs a concrete layout, so a DEFAULT display mode becomes BOOK with the default
        // scale.
        if (pp.displayMode == DisplayMode.DEFAULT) {
            pp.displayMode = DisplayMode.BOOK;
            pp.displayScale = DisplayScale.DEFAULT;
            pp.saveIntoDocProps(ReaderContext.getJniWrapper(), true);
        }
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }

    public void setIgnoreDocument(boolean mode) {
        if (ReaderContext.getJniWrapper().getPropertyBool("doc.css_ignore_file", false) == mode) return;
        // The document's CSS file and its fonts are ignored or used together. Loading and saving
        // the display params writes them back into the document properties.
        ReaderContext.getJniWrapper().setPropertyValue("doc.css_ignore_file", Boolean.toString(mode), true);
        ReaderContext.getJniWrapper().setPropertyValue("doc.css_ignore_fonts", Boolean.toString(mode), true);
        DisplayParams pp = new DisplayParams();
        pp.loadFromDocProps();
        pp.saveIntoDocProps(ReaderContext.getJniWrapper(), true);
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }


    public void setOrientationLocked(boolean isOrientationElocked) {
        prf_display_orientation_lock = isOrientationElocked;
        // Writes the lock preference. checkScreenProps then locks or releases rotation according
        // to it.
        ReaderContext.getJniWrapper().setPropertyValue("prf.display.orientation-lock", Boolean.toString(isOrientationElocked), true);
        checkScreenProps();

        if (isOrientationElocked)
            dmgr.showToast(getString(R.string.msg_orientation_locked));
        else
            dmgr.showToast(getString(R.string.msg_orientation_unlocked));
    }

    public void setBacklightLocked(boolean isBacklightLocked) {
        prf_display_backlight_lock = isBacklightLocked;
        ReaderContext.getJniWrapper().setPropertyValue("prf.display.backlight-lock", Boolean.toString(isBacklightLocked), true);
        checkScreenProps();

        // The toast shows the timeout in minutes that now applies: the max timeout when locked,
        // the min timeout when unlocked.
        if (isBacklightLocked)
            dmgr.showToast(getString(R.string.msg_backlight_locked, prf_display_backlight_max_timeout));
        else
            dmgr.showToast(getString(R.string.msg_backlight_unlocked, prf_display_backlight_min_timeout));
    }

    public boolean isBacklightManual() {
        return prf_display_backlight_manual;
    }

    public float getBacklightValue() {
        // When the system brightness is in use and readable, its percent value is converted to
        // 0..1 and bounded; for example 40 gives 0.40.
        if (prf_display_backlight_system && DisplayUtils.INSTANCE.isSystemBrightnessGranted(this)) {
            prf_display_backlight_value = applyBacklightBounds(DisplayUtils.INSTANCE.getSystemBrightness(this) / 100f);
        }
        return prf_display_backlight_value;
    }


    /**
     * Used by the brightness menu. It turns manual mode on, stores the bounded value with two
     * decimals, copies it to the system brightness when that mode is used, then reapplies the
     * screen properties and repaints.
     */
    public void updateBacklightFromMenu(float val) {
        prf_display_backlight_value = applyBacklightBounds(val);
        final JniWrapper props = ReaderContext.getJniWrapper();
        props.setPropertyValue("prf.display.backlight-manual", Boolean.toString(true), true);
        props.setPropertyValue("prf.display.backlight-value", String.format(Locale.ENGLISH, "%.2f", prf_display_backlight_value), true);
        if (prf_display_backlight_system)
            DisplayUtils.INSTANCE.writeSystemBrightness(this, prf_display_backlight_value);
        checkScreenProps();
        frame.requestRepaint(true);
    }

    /**
     * Value changes are judged before bounding, so an out-of-range request still counts as a
     * change. Both properties are written, and the window and dialogs are refreshed.
     */
    public void setBacklightManual(boolean usePropertyValue, float val) {
        boolean modeChanged = prf_display_backlight_manual != usePropertyValue;
        boolean valueChanged = prf_display_backlight_value != val;
        if (modeChanged || valueChanged) {
            prf_display_backlight_manual = usePropertyValue;
            prf_display_backlight_value = applyBacklightBounds(val);

            if (prf_display_backlight_system) {
                if (DisplayUtils.INSTANCE.isSystemBrightnessGranted(this)) {
                    DisplayUtils.INSTANCE.writeSystemBrightness(this, prf_display_backlight_value);
                } else {
                    // Without permission to write system settings, the system screen for granting
                    // it is opened instead.
                    openAndroidPermissionsMenu();
                }
            }

            final JniWrapper props = ReaderContext.getJniWrapper();
            props.setPropertyValue("prf.display.backlight-manual", Boolean.toString(prf_display_backlight_manual), false);
            props.setPropertyValue("prf.display.backlight-value", String.format(Locale.ENGLISH, "%.2f", prf_display_backlight_value), false);
            checkScreenProps();
            dmgr.updateAll();
            // Very dark values, 0.1 or below, also force a repaint of the page.
            if (prf_display_backlight_value <= 0.1f) {
                frame.requestRepaint(true);
            }
        }
    }

    public void setBacklightManualFromMenu(boolean usePropertyValue) {
        ReaderContext.getJniWrapper().setPropertyValue("prf.display.backlight-manual", Boolean.toString(usePropertyValue), false);
        checkScreenProps();
    }


    /**
     * Bounds a brightness to 0.02..1 and turns NaN into the minimum. For example -0.3 and NaN give
     * 0.02, 1.4 gives 1.0, and 0.5 stays 0.5.
     */
    private float applyBacklightBounds(float val) {
        if (Float.isNaN(val))
            val = 0.0F;
        if (val < 0.0F)
            val = 0.0F;
        else if (val > 1.0F)
            val = 1.0F;
        if (val < 0.02F)
            return 0.02F;
        return val;
    }

    private void openAndroidPermissionsMenu() {
        final Intent i = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        i.setData(Uri.parse("package:" + this.getPackageName()));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The grant screen is kept out of the back stack and recents, so returning from it lands
        // in the reader.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    public boolean isDrawingPageMargins() {
        return draw_page_margins;
    }

    public int getDrawingPageMarginsPoints() {
        return draw_page_margins_points;
    }
    /**
     * Turns the margin overlay on or off with the given value in points, and repaints.
     */
    public void setDrawingPageMargins( boolean mode, int points) {
        this.draw_page_margins = mode;
        this.draw_page_margins_points = points;
        frame.requestRepaint(true);
    }
    // Rotationlock

    private int getDisplayRotation() { // returns Surface.ROTATION_*
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    private void disableRotation() {
        if (Log.V)
            Log.v("PBRD ACT", "Set rotation OFF");
        // Apply requested orientation mode
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        final String orientationMode = ReaderContext.getJniWrapper().getPropertyValue("prf.display.orientation-mode");
        // Maps the orientation-mode property to a fixed orientation. Any other or missing value
        // locks the rotation the screen has now.
        if ("port".equals(orientationMode)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // locked portrait
        } else if ("revport".equals(orientationMode)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; // locked reverse portrait
        } else if ("land".equals(orientationMode)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; // locked landscape
        } else if ("revland".equals(orientationMode)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; // locked reverse landscape
        } else { // Follow current screen rotation
            orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED; // locked in the current rotation
        }
        setRequestedOrientation(orientation);
    }

    private void enableRotation() {
        if (Log.V)
            Log.v("PBRD ACT", "Set rotation ON");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void notifyUserActivity() {
        // Keeps the screen on, and schedules message 15 after the inactivity timeout to release
        // it. Example: a min timeout of 10 minutes gives 600000 ms; with the backlight locked and
        // a max of 60 minutes, 3600000 ms.
        if (frame != null)
            frame.setKeepScreenOn(true);
        long event_delay = prf_display_backlight_lock ? (long) (60000.0f * prf_display_backlight_max_timeout) : (long) (60000.0f * prf_display_backlight_min_timeout);
        handler.resendMessageDelayed(15, null, event_delay);
    }

    /**
     * Reloads every screen, input and backlight preference from the native properties and applies
     * it: colors through updateBackgroundColor, the rotation lock, audiobook detection, and window
     * brightness through updateWindowBacklight.
     */
    void checkScreenProps() {
        final JniWrapper props = ReaderContext.getJniWrapper();

        prf_display_immersive = props.getPropertyBool("prf.gui.immersive", false);
        prf_display_immersive_statusbar = props.getPropertyBool("prf.gui.immersive-statusbar", false);
        prf_display_immersive_navigation = props.getPropertyBool("prf.gui.immersive-navigation", false);

        prf_display_sbar_show = props.getPropertyBool("prf.display.sbar.show", false);
        prf_display_sbar_bottom = props.getPropertyBool("prf.display.sbar.bottom", false);

        prf_input_swap_volume_keys = props.getPropertyBool("prf.gui.input.swap_volume_keys", false);

        prf_gui_readrate_show = false;

        prf_gui_anim_align = props.getPropertyBool("prf.gui.anim.align", true);
        prf_gui_anim_type = props.getPropertyValue("prf.gui.anim.type").intern();

        updateBackgroundColor(null);

        // The volume-key mode sets both flags: "bypass" skips the volume keys, "useswap" swaps
        // them, and any other value clears both.
        String volumekeyactions = props.getPropertyValue("prf.gui.input.volume_keys");
        prf_input_skip_volume_keys = "bypass".equals(volumekeyactions);
        prf_input_swap_volume_keys = "useswap".equals(volumekeyactions);

        prf_input_back_key_action = props.getPropertyValue("prf.gui.input.back_key").intern();

        prf_display_orientation_lock = props.getPropertyBool("prf.display.orientation-lock", false);

        // Audiobook detection reads the loaded document's format, so isAudiobook follows the
        // current document from here on.
        loadAudioBookProps();
        if (prf_display_orientation_lock)
            disableRotation();
        else
            enableRotation();

        prf_display_backlight_lock = props.getPropertyBool("prf.display.backlight-lock", false);
        prf_display_backlight_manual = props.getPropertyBool("prf.display.backlight-manual", false);
        prf_display_backlight_system = props.getPropertyBool("prf.display.backlight-scrn-system", false);

        prf_display_backlight_min_timeout = props.getPropertyFloat("prf.display.backlight-min-timeout", 10.0f);
        prf_display_backlight_max_timeout = props.getPropertyFloat("prf.display.backlight-max-timeout", 60.0f);

        // Brightness comes from the system setting when that mode is used and readable, and from
        // the stored property otherwise, defaulting to 0.5.
        if (prf_display_backlight_system && DisplayUtils.INSTANCE.isSystemBrightnessGranted(this)) {
            prf_display_backlight_value = applyBacklightBounds(DisplayUtils.INSTANCE.getSystemBrightness(this) / 100f);
        } else {
            prf_display_backlight_value = props.getPropertyFloat("prf.display.backlight-value", 0.5f);
        }

        updateWindowBacklight();
    }

    private void updateWindowBacklight() {
        // Refreshes the keep-screen-on timer first, so a brightness change also counts as user
        // activity.
        notifyUserActivity();

        // Update window brightness settings from properties
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        if (prf_display_backlight_system) {
            attrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE; // system brightness
        } else {
            float backlight = prf_display_backlight_value;
            // Manual brightness is kept within 0.1..1 for the window; for example a stored 0.02 is
            // shown as 0.1. Without manual mode the window keeps the system brightness.
            if (prf_display_backlight_manual) {
                if (backlight < 0.1f)
                    backlight = 0.1f;
                if (backlight > 1.0f)
                    backlight = 1.0f;
            } else {
                // no window override
                backlight = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            }

            // The attributes are applied again below in every case, so the system-brightness case
            // also reaches the window.
            if (backlight != attrs.screenBrightness) {
                attrs.screenBrightness = backlight;
                getWindow().setAttributes(attrs);

                if (Log.D)
                    Log.d("PBRD ACT", "Set brightness value %.2f (for requested %.2f)", backlight, prf_display_backlight_value);
            }
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Runs the command whose name matches the event's action command,
     * unless the event was already cancelled or processed.
     */
    @Override
    public void onAppsEvent(Event ev) {
        if (ev.cancelled || ev.processed)
            return;

        String name = ev.action.getActionCommand();
        if (name.length() == 0)
            return;
        // convert event name to command
        Cmd cmd = null;
        // The event's action name must match a Cmd constant exactly. Unknown names are ignored.
        for (Cmd test : Cmd.VALUES) {
            if (test.name().equals(name)) {
                cmd = test;
                break;
            }
        }
        if (cmd != null) {
            onAction(null, cmd);
        }
    }

    public void onAction(String name) {
        // Unknown or null names run no command. A name that is not found only requests a repaint.
        if (name == null)
            return;
        for (Cmd cmd : Cmd.VALUES) {
            if (cmd.name().equals(name)) {
                onAction(null, cmd);
                return;
            }
        }

        if (frame != null)
            frame.requestRepaint(false);
    }

    /**
     * Convenience overload for no argument cmd.
     */
    public void onAction(Cmd cmd) { onAction(null, cmd); }


    /**
     * Resolves the target reader from the argument, then the frame's primary reader, then a
     * primary reader that is not shown yet. Each command is reported before it runs. Commands that
     * need a reader do nothing when none is found.
     */
    public  void onAction(ReaderView reader, Cmd cmd) {
        if (cmd == null) return;
        ReaderView rdv = reader;
        ReaderFrame frame = this.frame;
        if (frame != null) {
            frame.requestRepaint(false);
            if (rdv == null) rdv = frame.getPrimaryReader();
            if (rdv == null) rdv = frame.searchPrimaryReader();
        }
        JniWrapper jni = ReaderContext.getJniWrapper();
        Reporter.sendEvent(new Events.Reader.SettingAction(cmd.toString()));


        switch (cmd)
        {
        //////////////////// - scrolling - /////////////////////
        case GoScrollUp:
            // Each scroll, screen and page move first refreshes the reader's touch-down state and
            // then lets the reader carry out the move for this command.
            if (Log.I) Log.i("PBRD ACT", "scroll up");
            if (rdv != null) {
                rdv.updateOnDownState();
                rdv.onGotoAction(cmd);
            }
            break;
        case GoScreenUp:
            if (Log.I) Log.i("PBRD ACT", "screen up");
            if (rdv != null) {
                rdv.updateOnDownState();
                rdv.onGotoAction(cmd);
            }
            break;
        case GoPageUp:
            if (Log.I) Log.i("PBRD ACT", "page up");
            if (rdv != null) {
                rdv.updateOnDownState();
                rdv.onGotoAction(cmd);
            }
            break;
        case GoScrollDn:
            if (Log.I) Log.i("PBRD ACT", "scroll down");
            if (rdv != null) {
                rdv.updateOnDownState();
                rdv.onGotoAction(cmd);
            }
            break;
        case GoScreenDn:
            if (Log.I) Log.i("PBRD ACT", "screen down");
            if (rdv != null) {
                rdv.updateOnDownState();
                rdv.onGotoAction(cmd);
            }
            break;
        case GoPageDn:
            if (Log.I) Log.i("PBRD ACT", "page down");
            if (rdv != null) {
                rdv.updateOnDownState();
                rdv.onGotoAction(cmd);
            }
            break;
        case GoDocBegin:
            if (Log.I) Log.i("PBRD ACT", "doc begin");
            if (rdv == null) break;
            // After a jump to either end of the document, the jump-back dialog offers a way back
            // unless the main menu is open.
            String uri = jni.getDocument().getBeginLocation();
            ScrManager smgr2 = rdv.smgr;
            smgr2.scrollToUri(uri, true);
            if (!dmgr.isMainMenuVisible()) {
                dmgr.showDialog("jump_back_dialog");
            }
            break;
        case GoDocEnd:
            if (Log.I) Log.i("PBRD ACT", "doc end");
            if (rdv == null)
                break;
            uri = jni.getDocument().getEndLocation();
            smgr2 = rdv.smgr;
            smgr2.scrollToUri(uri, true);
            if (!dmgr.isMainMenuVisible()) {
                dmgr.showDialog("jump_back_dialog");
            }
            break;
        case NavBackStealth:
        case NavBack:
            // The stealth variants move without the jump-back dialog. The dialog is also left out
            // when the back key is set to navback_without_controls. When there is no earlier
            // position, a toast says so.
            if (Log.I) Log.i("PBRD ACT", "jump back");
            if (rdv == null) break;
            uri = ReaderContext.popNavBackUri(rdv.smgr.getCurrentLocation(false));
            if (uri != null) {
                rdv.smgr.scrollToUri(uri, false);
                if (cmd == Cmd.NavBack  && !dmgr.isMainMenuVisible() && !prf_input_back_key_action.equals("navback_without_controls")) {
                    dmgr.showDialog("jump_back_dialog");
                }
                break;
            }
            dmgr.showToast(getString(R.string.msg_no_prev_position));
            break;
        case NavForwardStealth:
        case NavForward:
            if (Log.I) Log.i("PBRD ACT", "jump forward");
            if (rdv == null) break;
            uri = ReaderContext.popNavForwUri(rdv.smgr.getCurrentLocation(false));
            if (uri != null) {
                rdv.smgr.scrollToUri(uri, false);
                if (cmd == Cmd.NavForward && !dmgr.isMainMenuVisible() && !prf_input_back_key_action.equals("navback_without_controls")) {
                    dmgr.showDialog("jump_back_dialog");
                }
                break;
            }
            dmgr.showToast(getString(R.string.msg_no_next_position));
            break;
        //////////////////// - document - //////////////////////
        case DocOpen:
            if (Log.I) Log.i("PBRD ACT", "opening book...");
            break;
        case DocClose:
            // The position is saved into the document properties before the native close.
            if (Log.I) Log.i("PBRD ACT", "closing book...");
            if (rdv != null) {
                rdv.smgr.saveIntoDocProps();
            }
            if (jni != null) {
                jni.closeDocument();
            }
            break;
        case DocBrowse:
            if (Log.I) Log.i("PBRD ACT", "browseing book...");
            break;
        case SaveState:
            if (Log.I) Log.i("PBRD ACT", "saving book state...");
            if (jni == null || rdv == null)
                break;
            rdv.smgr.saveIntoDocProps();
            dmgr.showToast(getString(R.string.msg_state_saved));
            break;
        case ScreenShot:
            if (Log.I) Log.i("PBRD ACT", "making screenshots...");
            if (jni == null || rdv == null)
                break;
            // The folder is named after the file without path or extension:
            // "/sdcard/Books/war.pdf" gives "war". A name without a dot after the last separator
            // keeps everything after that separator.
            String filePath = ReaderContext.getDocPath();
            int start = 1 + filePath.lastIndexOf(File.separatorChar);
            int end = filePath.lastIndexOf('.');
            //  without pathname, without extension
            String docName = filePath.substring(start < 0 ? 0 : start, end <= start ? filePath.length() : end);
            File dstDir = new File(frame.jdev.getPropertyValue("prf.export.dir"), docName);
            dstDir.mkdirs();
            int shots_count = jni.getPropertyInt("prf.export.shots_count", 1);
            // Message 21 starts with arg1 0 and arg2 set to the count. It stores numbered PNGs;
            // for example 3 shots produce 00.png, 01.png and 02.png, one page apart.
            handler.obtainMessage(21, 0, shots_count, dstDir).sendToTarget();
            break;
        case SyncWithCloudIfEnable:
            // Syncs quietly, and only when sync is enabled. The position and all settings are
            // saved first so the sync sends the current state. SyncWithCloud does the same but
            // shows a toast when sync is disabled.
            if (Log.I) Log.i("PBRD ACT", "sync with cloud if enable...");
            if(SyncManager.isSyncEnabled()) {
                if (rdv != null) {
                    rdv.smgr.saveIntoDocProps();
                }
                if (jni != null) {
                    jni.saveSettings("all");
                }
                SyncManager.startAutoSync(10);
            }
            break;
        case SyncWithCloud:
            if (Log.I) Log.i("PBRD ACT", "sync with cloud...");
            if(SyncManager.isSyncEnabled()) {
                if (rdv != null) {
                    rdv.smgr.saveIntoDocProps();
                }
                if (jni != null) {
                    jni.saveSettings("all");
                }
                SyncManager.startAutoSync(10);
            } else {
                getDlgMgr().showToast(getString(R.string.msg_cloud_sync_not_enabled));
            }
            break;
        case  DisplayUsingCover:
            // Toggles the external cover display. The position is saved before the cover takes
            // over.
            if (Log.I) Log.i("PBRD ACT", "showing in eInk cover...");
            if (ReaderContext.useCoverDisplay)
            {
                coverDisplayOff();
            }
            else
            {
                if(rdv != null) {
                    rdv.smgr.saveIntoDocProps();
                }
                coverDisplayOn();
            }
            break;
        case OpenOnReaderFlex:
            // Hands the document path and the native location of the current position to the Flex
            // reader, when one is available.
            if (Log.I) Log.i("PBRD ACT", "showing in Flex reader...");
            if (ReaderContext.readerFlex == null)
                break;
            String nativeLoc = null;
            if(rdv != null) {
                ScrManager smgr1 = rdv.smgr;
                nativeLoc = smgr1.getNativeLocation(smgr1.getCurrPos());
            }
            ReaderContext.readerFlex.openBook(ReaderContext.getDocPath(), nativeLoc);
            break;
        case ShowAbout:
            if (Log.I) Log.i("PBRD ACT", "opening about dialog...");
            if(rdv != null) {
                rdv.smgr.saveIntoDocProps();
            }
            GlobalUtils.startAboutActivity(ReaderActivity.this);
            break;
        case OpenBookshelf:
            // Saves the position, closes the book, posts message 28 (the DOCUMENT_LOADED
            // broadcast) and returns to the start screen.
            if (Log.I) Log.i("PBRD ACT", "opening bookshelf...");
            if(rdv != null) {
                rdv.smgr.saveIntoDocProps();
            }
            ReaderContext.getJniWrapper().closeDocument();
            handler.resendMessageDelayed(28, 0, 0L);
            ReaderContext.goBackToStartedActivity(this, true);
            break;
        //////////////////// - settings - //////////////////////
        case ConfigApplication:
            // Leaving for settings suppresses the cloud sync in the next onResume.
            isSyncAction = false;
            if (Log.I) Log.i("PBRD ACT", "config application");
            if(rdv != null) {
                rdv.smgr.saveIntoDocProps();
            }
            startActivity(new Intent(ReaderActivity.this, OptionsActivity.class));
            break;
        case ConfigAreas:
            if (Log.I) Log.i("PBRD ACT", "config screen areas");
            if(rdv != null) {
                rdv.smgr.saveIntoDocProps();
            }
            startActivity(new Intent(ReaderActivity.this, ScrAreasSettingsActivity.class));
            break;
        case ConfigGestures:
            if (Log.I) Log.i("PBRD ACT", "config screen gestures");
            if(rdv != null) {
                rdv.smgr.saveIntoDocProps();
            }
            startActivity(new Intent(ReaderActivity.this, GesturesSettingsActivity.class));
            break;
        case ConfigKeys:
            startActivity(new Intent(ReaderActivity.this, KeysSettingsActivity.class));
            break;
        case EditXGUI:
        case EditThemes:
            break;
        case RotationLockOn:
            setOrientationLocked(true);
            break;
        case RotationLockOff:
            setOrientationLocked(false);
            break;
        case RotationLockToggle:
            setOrientationLocked(!prf_display_orientation_lock);
            break;
        case RotationLockAs:
            // Lets the user pick a value from the command's enum property, then locks the
            // orientation.
            chooseEnumProp(cmd);
            break;
        case BacklightLockOn:
            setBacklightLocked(true);
            break;
        case BacklightLockOff:
            setBacklightLocked(false);
            break;
        case BacklightLockToggle:
            setBacklightLocked(!prf_display_backlight_lock);
            break;
        case BacklightSystem:
            // Brightness changes in steps of 0.31, bounded by applyBacklightBounds. From 0.5,
            // brighter gives 0.81 and then 1.0; darker gives 0.19 and then 0.02. BacklightSystem
            // leaves manual mode and keeps the value. The preferences are saved after each step.
            setBacklightManual(false, prf_display_backlight_value);
            jni.saveSettings("prf");
            break;
        case BacklightBrighter:
            setBacklightManual(true, prf_display_backlight_value + 0.31f);
            jni.saveSettings("prf");
            break;
        case BacklightDarker:
            setBacklightManual(true, prf_display_backlight_value - 0.31f);
            jni.saveSettings("prf");
            break;
        case FullscreenOn:
        case ImmersiveOn:
            // The fullscreen commands are aliases of the immersive ones.
            setImmersiveMode(true);
            break;
        case FullscreenOff:
        case ImmersiveOff:
            setImmersiveMode(false);
            break;
        case FullscreenToggle:
        case ImmersiveToggle:
            setImmersiveMode(!prf_display_immersive);
            break;
        case InputTouchlessOn:
            setTouchlessMode("on", true);
            break;
        case InputTouchlessOff:
            setTouchlessMode("off", true);
            break;
        case InputTouchlessToggle:
            setTouchlessMode("toggle", true);
            break;
        case InputGesturingOn:
            // Each input feature accepts on, off, once and toggle. setInputMode applies the choice
            // and stores it per display mode.
            setInputMode(rdv, GestureDetector.Feature.GESTURE, "on");
            break;
        case InputGesturingOff:
            setInputMode(rdv, GestureDetector.Feature.GESTURE, "off");
            break;
        case InputGesturingOnce:
            setInputMode(rdv, GestureDetector.Feature.GESTURE, "once");
            break;
        case InputGesturingToggle:
            setInputMode(rdv, GestureDetector.Feature.GESTURE, "toggle");
            break;
        case InputScalingOn:
            setInputMode(rdv, GestureDetector.Feature.SCALE, "on");
            break;
        case InputScalingOff:
            setInputMode(rdv, GestureDetector.Feature.SCALE, "off");
            break;
        case InputScalingOnce:
            setInputMode(rdv, GestureDetector.Feature.SCALE, "once");
            break;
        case InputScalingToggle:
            setInputMode(rdv, GestureDetector.Feature.SCALE, "toggle");
            break;
        case InputScalingMore:
            // Runs one full scale edit: describe captures the current scale, edit begins scaling,
            // set asks for 1.125 times the initial scale, and commit makes it final. For example
            // 1.0 becomes 1.125, and the Less command turns 1.0 into about 0.889. The 100 ms
            // pauses block the calling thread, and any failure cancels the edit.
            try {
                describeAppsProperty("bookviewer.scale");
                editAppsProperty("bookviewer.scale");
                Thread.sleep(100);
                setAppsPropertyValue("bookviewer.scale", tmp_initial_scale_factor * 1.125f);
                Thread.sleep(100);
                commitAppsProperty("bookviewer.scale");
                Thread.sleep(100);
                if (frame != null)
                    frame.requestRepaint(true);
            } catch (Exception ignored) {
                resetAppsProperty("bookviewer.scale");
            }
            break;
        case InputScalingLess:
            try {
                describeAppsProperty("bookviewer.scale");
                editAppsProperty("bookviewer.scale");
                Thread.sleep(100);
                setAppsPropertyValue("bookviewer.scale", tmp_initial_scale_factor / 1.125f);
                Thread.sleep(100);
                commitAppsProperty("bookviewer.scale");
                Thread.sleep(100);
                if (frame != null)
                    frame.requestRepaint(true);
            } catch (Exception ignored) {
                resetAppsProperty("bookviewer.scale");
            }
            break;
        case InputScrollingOn:
            setInputMode(rdv, GestureDetector.Feature.SCROLL, "on");
            break;
        case InputScrollingOff:
            setInputMode(rdv, GestureDetector.Feature.SCROLL, "off");
            break;
        case InputScrollingOnce:
            setInputMode(rdv, GestureDetector.Feature.SCROLL, "once");
            break;
        case InputScrollingToggle:
            setInputMode(rdv, GestureDetector.Feature.SCROLL, "toggle");
            break;
        case InputSelectingOn:
            setInputMode(rdv, GestureDetector.Feature.SELECT_TXT, "on");
            break;
        case InputSelectingOff:
            setInputMode(rdv, GestureDetector.Feature.SELECT_TXT, "off");
            break;
        case InputSelectingOnce:
            setInputMode(rdv, GestureDetector.Feature.SELECT_TXT, "once");
            break;
        case InputSelectingToggle:
            setInputMode(rdv, GestureDetector.Feature.SELECT_TXT, "toggle");
            break;
        case AutoScrollOn:
            // Auto scrolling works only in SCROLL display mode, at the shared auto_scroll_speed.
            if(rdv != null && rdv.smgr.dmode == DisplayMode.SCROLL) {
                isAutoScrollOn = true;
                frame.startAutoScrolling(rdv, auto_scroll_speed);
                dmgr.showToast(getString(R.string.msg_scrolling_on));
            }
            break;
        case AutoScrollFaster:
            // Speed changes by a factor of 1.1 while scrolling is running; for example 100 becomes
            // 110 and back to 100. The level shown is the speed truncated to an integer.
            if (frame.isAutoScrolling(rdv)) {
                auto_scroll_speed *= 1.1f;
                frame.speedupAutoScrolling(rdv, auto_scroll_speed);
                dmgr.showAutoSpeedLevel((int)auto_scroll_speed);
            }
            break;
        case AutoScrollSlower:
            if (frame.isAutoScrolling(rdv)) {
                auto_scroll_speed /= 1.1f;
                frame.speedupAutoScrolling(rdv, auto_scroll_speed);
                dmgr.showAutoSpeedLevel((int)auto_scroll_speed);
            }
            break;
        case AutoScrollOff:
            if (rdv != null && rdv.smgr.dmode == DisplayMode.SCROLL) {
                isAutoScrollOn = false;
                frame.stopAutoScrolling(rdv, false);
                dmgr.showToast(getString(R.string.msg_scrolling_off));
            }
            break;
        case AutoScrollOffsilent:
            // Stops auto scrolling without a toast, and only if it is running. onStop uses this.
            if (rdv != null && rdv.smgr.dmode == DisplayMode.SCROLL && frame.isAutoScrolling(rdv)) {
                isAutoScrollOn = false;
                frame.stopAutoScrolling(rdv, false);
            }
            break;
        case AutoScrollToggle:
            if (rdv != null && rdv.smgr.dmode == DisplayMode.SCROLL) {
                if (frame.isAutoScrolling(rdv)) {
                    frame.stopAutoScrolling(rdv, false);
                    isAutoScrollOn = false;
                    dmgr.showToast(getString(R.string.msg_scrolling_off));
                } else {
                    frame.startAutoScrolling(rdv, auto_scroll_speed);
                    dmgr.showToast(getString(R.string.msg_scrolling_on));
                    isAutoScrollOn = true;
                }
            }
            break;
        case PDFReflowOn:
            if (rdv != null)
                setReflowMode(true);
            break;
        case PDFReflowOff:
            if (rdv != null)
                setReflowMode(false);
            break;
        case PDFReflowToggle:
            if (rdv != null) {
                // Reflow commands need a reader. The toggle flips the stored document property.
                boolean val = jni.getPropertyBool("doc.pdf_reflow", false);
                setReflowMode(!val);
            }
            break;
        //////////////////// * dialogs * //////////////////////
        case DlgSearch:
            // The search dialog opens only when a reader exists.
            if(rdv != null) {
                dmgr.showSearchDialog(null);
            }
            break;
        case DlgEditMarks:
            // Opens the bookmark editor in stick mode, creating the shared edit info when needed.
            if (ReaderContext.bookmarkEditInfo == null)
                ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
            ReaderContext.bookmarkEditInfo.stick_mode = true;
            dmgr.showEditBookmarkDialog();
            break;
        case DlgDisplayModes:
            if (frame != null) {
                dmgr.showDisplayModesDialog();
            }
            break;
        case DlgSelectFont:
            if (frame != null) {
                dmgr.showSelectFontDialog();
            }
            break;
        case DlgLineDistance:
            if (frame != null) {
                dmgr.showLineDistanceDialog();
            }
            break;
        //////////////////// - display scale - //////////////////////
        case DscaleOrigScale:
            // Zoom commands go through showDisplayScale. In sections that are not paginated they
            // switch the display mode instead.
            showDisplayScale(ReaderFrame.Zoom.ORIGINAL);
            break;
        case DscaleFitWidth:
            showDisplayScale(ReaderFrame.Zoom.WIDTH);
            break;
        case DscaleFitHeight:
            showDisplayScale(ReaderFrame.Zoom.HEIGHT);
            break;
        case DscaleFitScreen:
            showDisplayScale(ReaderFrame.Zoom.SCREEN);
            break;
        case DscaleCoverScreen:
            showDisplayScale(ReaderFrame.Zoom.AUTO);
            break;
        case DmodeScreen:
            // Each display mode switch also refreshes the dialogs 50 ms later.
            showDisplayMode(DisplayMode.PAGE);
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case DmodeBook:
            showDisplayMode(DisplayMode.BOOK);
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case DmodeScroll:
            showDisplayMode(DisplayMode.SCROLL);
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case DmodeScrollAuto:
            // Toggles auto scrolling in SCROLL mode without a toast and without changing
            // isAutoScrollOn.
            if (rdv == null || rdv.smgr.dmode != DisplayMode.SCROLL)
                break;
            if (frame.isAutoScrolling(rdv)) {
                frame.stopAutoScrolling(rdv, false);
            } else {
                frame.startAutoScrolling(rdv, auto_scroll_speed);
            }
            break;
        case DzoomAuto:
            showDisplayScale(null);
            break;
        case ShowColumns:
            if (frame != null) {
                frame.show_autodetected_culumns = !frame.show_autodetected_culumns;
                frame.requestRepaint(false);
            }
            break;
        case ShowToolbars:
            if (frame != null) {
                dmgr.showToolbars();
            }
            break;
        case ShowDashbar:
            if (frame != null) {
                dmgr.showDashbar();
            }
            break;
        case ShowAllBars:
            if (frame != null) {
                dmgr.showToolbars();
            }
            break;
        case ShowCropEditor:
            if (frame != null) {
                // The crop editor starts on the page drawn last.
                ReaderContext.crop_dlg_pgno = ReaderContext.last_drawn_vpage;
                dmgr.showCropEditor();
            }
            break;
        case BorderCropOn:
            setBorderCropMode(true);
            break;
        case BorderCropOff:
            setBorderCropMode(false);
            break;
        case BorderCropToggle:
            // The border-crop and cut-in-two toggles flip the stored document property through
            // their setters.
            boolean val = frame.jdev.getPropertyBool("doc.cropping_enable", false);
            setBorderCropMode(!val);
            break;
        case CutInTwineOn:
            setCutInTwineMode(true);
            break;
        case CutInTwineOff:
            setCutInTwineMode(false);
            break;
        case CutInTwineToggle:
            val = frame.jdev.getPropertyBool("doc.cut_in_two_enable", false);
            setCutInTwineMode(!val);
            break;
        case ShowBookInfo:
            startTOCAnimation(0, 0, 0 ,true, false);
            dmgr.closeMainDialog();
            break;
        case DlgTOC:
            dmgr.closeMainDialog();
            startTOCAnimation(-1, 0, 0, true, false);
            break;
        case ShowTOC:
            startTOCAnimation(1, 0, 0 , true, false);
            dmgr.closeMainDialog();
            break;
        case ShowNotes:
            startTOCAnimation(2, 0, 0 , true, false);
            break;
        case ShowBookmarks:
            startTOCAnimation(3, 0, 0 , true, false);
            break;
        case BookmarkOn:
            // Screen bookmark commands; see setScreenBookmark for how on, off and toggle decide.
            setScreenBookmark("on");
            break;
        case BookmarkOff:
            setScreenBookmark("off");
            break;
        case BookmarkToggle:
            setScreenBookmark("toggle");
            break;
        case MakeScreenshot:
            // Annotation tools share one pattern. Each clears the context dialog and selection
            // controls, creates the shared BookmarkEditInfo when needed, and sets its edit_mode to
            // this tool's value. A toast then asks the user to drag over the text; the drawing and
            // bookmark tools open their dialogs instead.
            ReaderContext.ctx_dlg = false;
            ReaderContext.showSelectionControls(false);
            if (ReaderContext.bookmarkEditInfo == null)
                ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
            ReaderContext.bookmarkEditInfo.edit_mode = 9;
            dmgr.showToast(getString(R.string.msg_drag_over_to_screenshot));
            break;
        case AddTextQuote:
            ReaderContext.ctx_dlg = false;
            ReaderContext.showSelectionControls(false);
            if (ReaderContext.bookmarkEditInfo == null)
                ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
            ReaderContext.bookmarkEditInfo.edit_mode = 1;
            ReaderContext.bookmarkEditInfo.stick_mode = true;
            dmgr.showToast(getString(R.string.msg_drag_over_to_highlight));
            break;
        case AddTextNote:
            ReaderContext.ctx_dlg = false;
            ReaderContext.showSelectionControls(false);
            if (ReaderContext.bookmarkEditInfo == null)
                ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
            ReaderContext.bookmarkEditInfo.edit_mode = 3;
            ReaderContext.bookmarkEditInfo.stick_mode = true;
            dmgr.closeMainDialog();
            dmgr.showToast(getString(R.string.msg_drag_over_to_comment));
            break;
        case AddDrawNote:
            ReaderContext.ctx_dlg = false;
            ReaderContext.showSelectionControls(false);
            if (ReaderContext.bookmarkEditInfo == null)
                ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
            ReaderContext.bookmarkEditInfo.edit_mode = 5;
            ReaderContext.bookmarkEditInfo.stick_mode = true;
            dmgr.showEditBookmarkDrawDialog();
            break;
        case AddIconNote:
            ReaderContext.ctx_dlg = false;
            ReaderContext.showSelectionControls(false);
            if (ReaderContext.bookmarkEditInfo == null)
                ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
            ReaderContext.bookmarkEditInfo.edit_mode = 4;
            ReaderContext.bookmarkEditInfo.stick_mode = true;
            dmgr.showToast(getString(R.string.msg_drag_over_to_comment));
            break;
        case EraseNotes:
            // translation mode has to be closed before notes can be erased
            if (isTranslationModePinned()){
                AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.setMessage(getString(R.string.close_translation_mode_dialog_title));
                // Confirming closes the translation dialog, stops asking for it, and runs the same
                // command again.
                dlg.setButton(AlertDialog.BUTTON_POSITIVE, getText(android.R.string.yes), (o, w)->{
                    isTranslateDialogNeedToShow = false;
                    TranslateModeDialog dialog = (TranslateModeDialog)dmgr.getDialog("translate_mode_dialog");
                    if (dialog != null){
                        dialog.close();
                    }
                    onAction(Cmd.EraseNotes);
                });
                dlg.setButton(AlertDialog.BUTTON_NEGATIVE, getText(android.R.string.cancel), (o, w)-> o.dismiss());
                dlg.show();
                break;
            }
            ReaderContext.ctx_dlg = false;
            ReaderContext.showSelectionControls(false);
            if (ReaderContext.bookmarkEditInfo == null)
                ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
            ReaderContext.bookmarkEditInfo.edit_mode = 2;
            ReaderContext.bookmarkEditInfo.stick_mode = true;
            dmgr.showToast(getString(R.string.msg_drag_over_to_unmark));
            break;
        case DlgPinMarks:
            if (isTranslationModePinned()){             // translate mode is already on
                AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.setMessage(getString(R.string.close_translation_mode_dialog_title));
                // Confirming closes the translation dialog, stops asking for it, and runs the pin
                // command again.
                dlg.setButton(AlertDialog.BUTTON_POSITIVE, getText(android.R.string.yes), (o, w)->{
                    isTranslateDialogNeedToShow = false;
                    TranslateModeDialog dialog = (TranslateModeDialog)dmgr.getDialog("translate_mode_dialog");
                    if (dialog != null){
                        dialog.close();
                    }
                    onAction(Cmd.DlgPinMarks);
                });
                dlg.setButton(AlertDialog.BUTTON_NEGATIVE, getText(android.R.string.cancel), (o, w)-> o.dismiss());
                dlg.show();
                break;
            }
            ReaderContext.ctx_dlg = false;
            ReaderContext.showSelectionControls(false);
            if (ReaderContext.bookmarkEditInfo == null)
                ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
            ReaderContext.bookmarkEditInfo.edit_mode = 0;
            ReaderContext.bookmarkEditInfo.stick_mode = true;
            // Pinning the bookmark panel changes the usable screen. The layout is recomputed and
            // the primary view recreated at the current location, so the reader keeps its place.
            if (!isBookmarkPinned()) {
                setBookmarkPinned(true);
                frame.setupScreenSize(); // new layout is needed
                DisplayParams dp = new DisplayParams();
                dp.loadFromDocProps();
                ReaderView rdv2 = dmgr.ract.frame.getPrimaryReader();
                if (rdv2 != null) {
                    dp.init_location = rdv2.smgr.getCurrentLocation(false);
                }
                frame.createReaderView(dp);

            }
            dmgr.showEditBookmarkDialog();
            break;
        case DlgPinTranslateMode: 
            // Pinning translation mode rebuilds the layout and the view at the current location,
            // like the bookmark panel. The dialog is shown whether or not it was already pinned.
            if (!isTranslationModePinned()) {
                ReaderContext.ctx_dlg = false;
                ReaderContext.showSelectionControls(false);     // remove selection while translation mode is on
                if (ReaderContext.bookmarkEditInfo == null) 
                    ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
                ReaderContext.bookmarkEditInfo.edit_mode = 0;
                ReaderContext.bookmarkEditInfo.stick_mode = true;
                setTranslationModePinned(true);
                frame.setupScreenSize();            // new layout is needed
                DisplayParams dp = new DisplayParams();
                dp.loadFromDocProps();
                ReaderView rdv2 = dmgr.ract.frame.getPrimaryReader();
                if(rdv2 != null) {
                    dp.init_location = rdv2.smgr.getCurrentLocation(false);
                }
                frame.createReaderView(dp);                
            }
            dmgr.showTranslateModeDialog();
            break;
        case DlgTTS:
            // Opening TTS suppresses the next cloud sync.
            isSyncAction = false;
            if(frame != null) {
                dmgr.showDialog("tts_control_dialog");
                dmgr.closeMainDialog();
            }
            break;
        case TTSInitialize:
            isSyncAction = false;
            // Scans the TTS engines and opens TTS on the current reader, only when no player
            // exists yet.
            if(jni.getTTSPlayer() == null) {
                TTSEngineInfo.updateTTSEngines(ReaderActivity.this, null, false);
                if(rdv != null) {
                    jni.openTTS(rdv.smgr);
                }
            }
            break;
        case TTSPlayTo:
        case TTSPlay:
            isSyncAction = false;
            if(jni.getTTSPlayer() != null) {
                ScrTTS tts = jni.getTTS();
                ScrSelection sel = ReaderContext.ctx_dlg_ssel;
                // A live selection sets where reading starts and stops. A generic selection is
                // marked deleted once it is used.
                if (sel == null || sel.is_deleted || sel.isNativeReleased()) {
                    tts.setPlayUptoUri(null);
                } else {
                    tts.setPlayFromUri(sel.getStartUri());
                    tts.setPlayUptoUri(sel.getStopUri());
                    if (sel.type == SelectionType.GENERIC) {
                        // a generic selection is used up by this action
                        sel.is_deleted = true;
                    }
                }
                // Plain TTSPlay drops the stop position, so a selection only sets the start.
                // TTSPlayTo reads up to the selection's end.
                if (cmd != Cmd.TTSPlayTo) {
                    tts.setPlayUptoUri(null);
                }
                tts.playActor();
            }
            break;
        case TTSPause:
            if(jni.getTTS() != null) {
                jni.getTTS().pauseActor(false);
            }
            break;
        case TTSResume:
            if(jni.getTTS() != null) {
                jni.getTTS().resumeActor();
            }
            break;
        case TTSStop:
            if(jni.getTTS() != null) {
                jni.getTTS().stopActor();
            }
            break;
        case TTSTimer:
            if(jni.getTTS() != null) {
                jni.getTTS().toggleTimer();
            }
            break;
        case TTSShutdown:
            if(jni.getTTS() != null) {
                // Closes TTS when it is open, and closes its control dialog either way.
                jni.closeTTS();
            }
            dmgr.closeDialog("tts_control_dialog");
            break;
        case TTSSystemSettings:
            Intent intent = new Intent();
            // When the system TTS settings cannot be opened, a toast is shown and the engines are
            // rescanned instead.
            try {
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Log.e("PBRD ACT", e, "Cannot start system TTS settings");
                dmgr.showToast("Cannot start system TTS settings for your version of android");
                TTSEngineInfo.updateTTSEngines(ReaderActivity.this, rdv == null ? null : rdv.smgr, true);
            }
            break;
        case TTSScanEngines:
            TTSEngineInfo.updateTTSEngines(ReaderActivity.this, rdv == null ? null : rdv.smgr, true);
            break;
        //////////////////// - color and font presets - //////////////////////
        case ColorPresetDay:
            // Color preset commands call setColorTheme, which stores the preset, refreshes colors
            // and may recreate the activity.
            setColorTheme("day");
            break;
        case ColorPresetNight:
            setColorTheme("night");
            break;
        case ColorPresetPaper:
            setColorTheme("newspaper");
            break;
        case ColorPresetUser:
            setColorTheme("user_setup");
            break;
        case ColorPresetInvert:
            setColorTheme("gray_invert");
            break;
        case ColorPresetGray:
            setColorTheme("gray_theme");
            break;
        case FontStyleSerif:
            setFontStyle("serif");
            break;
        case FontStyleSans:
            setFontStyle("sans");
            break;
        case FontStyleToggle:
            // The two toggles step through the font-style cycles defined in setFontStyle.
            setFontStyle("next-style");
            break;
        case FontSerifToggle:
            setFontStyle("next-serif");
            break;
        case CropTargetWholeDoc:
            // Crop target commands record the target only while the crop editor is open. Message 9
            // refreshes the dialogs either way.
            if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR) {
                ReaderContext.crop_dlg_mode = "all";
            }
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case CropTargetInterlaced:
            if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR) {
                ReaderContext.crop_dlg_mode = "interlaced";
            }
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case CropTargetCurrPage:
            if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR) {
                ReaderContext.crop_dlg_mode = "curr";
            }
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case CropTargetAuto:
            if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR) {
                ReaderContext.crop_dlg_mode = "auto";
            }
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case CropTargetReset:
            if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR) {
                ReaderContext.crop_dlg_mode = "reset";
            }
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case CropTargetNone:
            if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR) {
                ReaderContext.crop_dlg_mode = "none";
            }
            handler.resendMessageDelayed(9, null, 50L);
            break;
        case OpenReaderTextSetting:
            // Settings panels replace the main menu, which is closed first.
            dmgr.closeMainDialog();
            dmgr.showTextDialog();
            break;
        case OpenReaderToneSetting:
            dmgr.closeMainDialog();
            dmgr.showToneDialog();
            break;
        case OpenReaderOrganizeSetting:
            dmgr.closeMainDialog();
            dmgr.showOrganizeDialog();
            break;
        case OpenAutoScroll:
            dmgr.closeMainDialog();
            dmgr.showAutoScrollDialog();
            break;
        case CloseAutoScroll:
            dmgr.hideAutoScrollDialog();
            break;
        case ShowNavigationPeek:
            dmgr.showDialog("navigation_dialog");
            break;
        case TurnOnIgnoreDocumentStyle:
            setIgnoreDocument(true);
            break;
        case TurnOffIgnoreDocumentStyle:
            setIgnoreDocument(false);
            break;
        default:
            // Commands without a case, including DocOpen, only log or do nothing.
            Log.e("PBRD ACT", "unimplemented command %s", cmd);
            break;
        }
    }

    /**
     * Receives the command picked in runCommandAssigner's list.
     */
    public interface OnCommandAssign {
        void onAssign(Cmd cmd);
    }
    /**
     * Adds or removes the bookmark on the current screen. A bookmark counts as present when any
     * visible mark selection is on screen. "toggle" picks the needed action. "on" returns when a
     * mark is already there, and "off" returns when none is. Lists and the page are refreshed
     * after a change.
     */
    public void setScreenBookmark(String strTurn) {
        if (frame == null) {
            return;
        }
        ReaderView rview = frame.getPrimaryReader();
        if (rview == null) return;
        boolean add_bookmark_needed = true;
        for (ScrSelection sel : rview.smgr.getAllSelections()) {
            if (sel.is_mark && sel.is_visible) {
                add_bookmark_needed = false;
                break;
            }
        }
        if (Objects.equals(strTurn, "toggle")) {
            strTurn = add_bookmark_needed ? "on" : "off";
        } else if (Objects.equals(strTurn, "on") != add_bookmark_needed) {
            return;
        }
        if (Objects.equals(strTurn, "on")) {
            String uri = rview.smgr.getCurrentLocation(false);
            if (uri == null || uri.length() == 0) {
                return;
            }
            Document doc = ReaderContext.getDocument();
            // A bookmark is not added twice: a mark already stored at this exact location only
            // triggers a toast.
            for (BookmarkItem bi : doc.getBookmarks()) {
                if (bi.isMark() && uri.equals(bi.getUri())) {
                    dmgr.showToast(getString(R.string.msg_bookmark_already_set));
                    return;
                }
            }
            BookmarkItem new_mark = doc.newBookmark(uri, null, null);
            new_mark.setAnchorUri(uri);
            new_mark.setTime(System.currentTimeMillis());
            // The new mark's text is its creation time in short date and time format, and it has
            // no color.
            new_mark.setText(DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT).format(new Date(new_mark.getTime())));
            new_mark.setColor(BookmarkColor.NONE);
            new_mark.setMark(true);
            new_mark.save();
            new_mark.updateSelections();
            dmgr.updateAll();
            // After a bookmark is added, users not logged in to the cloud are asked to log in
            // once. The asked flag is stored so the prompt does not return.
            if (configs.auth.getPromptLoginAfterBookmarkOrHighLight()
                    && !LoginManager.isLoggedInToCloud()
                    && !appPreferences.getValue().getStates().isAskedLoginForBookmarkOrHighlight()) {
                new LoginManager(this).askToLogin(R.string.need_login_cloud_create_bookmark);
                appPreferences.getValue().getStates().setAskedLoginForBookmarkOrHighlight(true);
            }
        } else {
            // Marks that carry a note or an image keep the bookmark and only lose the mark flag.
            // Plain marks are deleted. Selections without a live bookmark are released.
            Document doc = ReaderContext.getDocument();
            for (ScrSelection sel : rview.smgr.getAllSelections()) {
                if (sel.is_mark && sel.is_visible) {
                    BookmarkItem bi = doc.getBookmark(sel.getIndex());
                    if (bi != null && !bi.isDeleted()) {
                        if (bi.hasNote() || bi.hasImage()) {
                            bi.setMark(false);
                            bi.save();
                            bi.updateSelections();
                        } else {
                            bi.setDeleted(true);
                            bi.setTemporary(false);
                            bi.save();
                            bi.updateSelections();
                            doc.delBookmark(bi, false);
                        }
                    } else {
                        sel.release();
                    }
                }
            }
        }
        dmgr.updateAll();
        dmgr.requestRepaint(true);
    }

    // Cover display routines
    private void coverDisplayOn() {
        // Fixes the cover surface at 480 by 800, or 800 by 480 in landscape, and locks the
        // orientation that matches the current rotation. Rotations 90 and 180 map to reverse
        // portrait, and 180 and 270 map to reverse landscape. The keyguard is dismissed and the
        // frame is rebuilt for the new size.
        if (ReaderContext.useCoverDisplay) return;
        final boolean portrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if (portrait) {
            ReaderContext.coverDisplayPortrait = true;
            ReaderContext.coverDisplayWidth = 480;
            ReaderContext.coverDisplayHeight = 800;
        } else {
            ReaderContext.coverDisplayPortrait = false;
            ReaderContext.coverDisplayWidth = 800;
            ReaderContext.coverDisplayHeight = 480;
        }
        ReaderContext.useCoverDisplay = true;
        ReaderContext.coverWaitingScreenUnlock = true;
        final int rot = getDisplayRotation();
        ReaderContext.coverMonitor.coverMonitorOn(rot);
        if (portrait) {
            if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_180) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (rot == Surface.ROTATION_0 || rot == Surface.ROTATION_90) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        if (Log.D) {
            Log.d("PBRD ACT", "coverDisplayOn()");
        }
        frame.onPause();
        frame.onDestroy();
        frame.setupScreenSize();
        frame.onResume();
    }

    private void coverDisplayOff() {
        // Turns the cover off and releases the keyguard flag. The frame is rebuilt for the phone
        // screen and the screen properties are reloaded before the primary view is created again.
        if (!ReaderContext.useCoverDisplay) return;
        ReaderContext.useCoverDisplay = false;
        ReaderContext.coverMonitor.coverMonitorOff();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Log.D) {
            Log.d("PBRD ACT", "coverDisplayOff()");
        }
        frame.onPause();
        frame.onDestroy();
        frame.setupScreenSize();
        checkScreenProps();
        frame.onResume();
        createPrimaryView();
    }

    /**
     * "toggle" turns into on or off from the detector's state and recurses once. Messages are
     * shown only when show_msg is set, and the touchless dialog appears only when
     * prf.gui.touchless.dialog allows it.
     */
    public void setTouchlessMode(String strTurn, boolean show_msg) {
        if (frame == null || frame.gesture_detector == null) return;
        if (Objects.equals(strTurn, "toggle")) {    // toggle
            strTurn = frame.gesture_detector.isFeatureEnabled(Feature.TOUCHLESS) ? "off" : "on";
            setTouchlessMode(strTurn, show_msg);
        } else if (Objects.equals(strTurn, "on")) {         // turn on
            frame.gesture_detector.setFeature(Feature.TOUCHLESS, true);
            if (show_msg) {
                dmgr.showToast(getString(R.string.msg_touchscreen_off));
                if (frame.jdev.getPropertyBool("prf.gui.touchless.dialog", true)) {
                    dmgr.showDialog("touchless_mode_dialog");
                }
            }
        } else if (Objects.equals(strTurn, "off")) {        // turn off
            frame.gesture_detector.setFeature(Feature.TOUCHLESS, false);
            if (show_msg) {
                dmgr.showToast(getString(R.string.msg_touchscreen_on));
                dmgr.closeDialog("touchless_mode_dialog");
            }
        }
    }

    /**
     * Starts drawing-note mode: tracks are cleared and strokes go to the given listener until
     * finishDrawnoteMode.
     */
    public void startDrawnoteMode(final GestureDetector.DrawListener dl) {
        if (frame == null || frame.gesture_detector == null) return;
        frame.gesture_detector.setFeature(Feature.DRAWNOTE, true);
        frame.gesture_detector.clearTracks();
        frame.gesture_detector.setCurrentDrawListener(dl);
    }

    public void finishDrawnoteMode() {
        // Ends drawing-note mode, drops the tracks and detaches the listener.
        if (frame == null || frame.gesture_detector == null) return;
        frame.gesture_detector.setFeature(Feature.DRAWNOTE, false);
        frame.gesture_detector.clearTracks();
        frame.gesture_detector.setCurrentDrawListener(null);
    }

    public GestureDetector getGestureDetector() {
        return frame == null ? null : frame.gesture_detector;
    }

    /**
     * Builds a single-choice list from the "values" array in the property's JSON description. Each
     * label is the translation of "key#value". Picking an item stores that value, and for
     * RotationLockAs also locks the orientation. A description that cannot be parsed is logged and
     * no dialog is shown.
     */
    private void chooseEnumProp(final Cmd cmd) {
        if (frame != null && cmd != null && cmd.prop_key != null) {
            final ReaderProperty rdprop = frame.jdev.getProperty(cmd.prop_key);
            if (rdprop != null && rdprop.isEnum()) {
                final ArrayList<String> values = new ArrayList<>();
                final ArrayList<CharSequence> labels = new ArrayList<>();
                try {
                    final JSONObject jprop;
                    try {
                        String descProp = frame.jdev.describeProperty(cmd.prop_key);
                        jprop = (descProp != null && descProp.length() > 0) ? new JSONObject(descProp) : null;
                    } catch (JSONException ex) {
                        Log.e("PBRD ACT", ex, "Error taking description for prop %s", cmd.prop_key);
                        return;
                    }
                    final JSONArray jvals = jprop.getJSONArray("values");
                    for (int i = 0; i < jvals.length(); i++) {
                        final String val = jvals.getString(i);
                        values.add(val);
                        labels.add(GlobalUtils.getTranslation(cmd.prop_key + "#" + val));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    return;
                }

                final AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(this);
                mAlertDialogBuilder.setCancelable(true);
                mAlertDialogBuilder.setSingleChoiceItems(labels.toArray(new CharSequence[labels.size()]), -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                frame.jdev.setPropertyValue(cmd.prop_key, values.get(item), true);
                                switch (cmd) {
                                    case RotationLockAs:
                                        setOrientationLocked(true);
                                        break;
                                    default:
                                }
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = mAlertDialogBuilder.create();
                alert.show();
            }
        }
    }

    /**
     * "once" forces a feature for the next use without storing anything, and "toggle" recurses
     * with on or off. On and off are stored under a key built from the display mode and the
     * feature; for example BOOK with SCALE gives prf.gui.input.scrn.scaling, and with no reader
     * the mode part is left out. DEFAULT mode and the touchless feature are not stored.
     */
    private void setInputMode(ReaderView rdview, final Feature feature, String strMode) {
        if (frame == null || frame.gesture_detector == null) return;
        if (Objects.equals(strMode, "once")) {
            frame.gesture_detector.setFeatureForced(feature, true);
            if (feature == Feature.GESTURE) {
                frame.ract.dmgr.showDialog("gesture_dialog");
            }
            return;
        } else if (Objects.equals(strMode, "toggle")) {
            strMode = frame.gesture_detector.isFeatureEnabled(feature) ? "off" : "on";
            setInputMode(rdview, feature, strMode);
            return;
        } else if (Objects.equals(strMode, "on")) {
            frame.gesture_detector.setFeature(feature, true);
            if (feature == Feature.TOUCHLESS) {
                dmgr.showToast(getString(R.string.msg_touchscreen_off));
                if (frame.jdev.getPropertyBool("prf.gui.touchless.dialog", true)) {
                    dmgr.showDialog("touchless_mode_dialog");
                }
            }
            if (feature == Feature.GESTURE) {
                frame.ract.dmgr.showDialog("gesture_dialog");
            }
        } else if (Objects.equals(strMode, "off")) {
            frame.gesture_detector.setFeature(feature, false);
            if (feature == Feature.TOUCHLESS) {
                dmgr.showToast(getString(R.string.msg_touchscreen_on));
                dmgr.closeDialog("touchless_mode_dialog");
            }
            if (feature == Feature.GESTURE) {
                frame.ract.dmgr.closeDialog("gesture_dialog");
            }
        } else {
            return;
        }
        String prf = "prf.gui.input.";
        if (rdview != null) {
            switch (rdview.smgr.dmode) {
                case BOOK:
                    prf += "scrn.";
                    break;
                case SCROLL:
                    prf += "scrl.";
                    break;
                case PAGE:
                    prf += "page.";
                    break;
                case DEFAULT:
                    return;
                default:
                    break;
            }
        }
        switch (feature) {
            case SCALE:     prf += "scaling";       break;
            case SCROLL:    prf += "scrolling";     break;
            case SELECT_TXT: prf += "selecting";    break;
            case GESTURE:    prf += "gesturing";    break;
            default: 
                return;
        }
        ReaderContext.getJniWrapper().setPropertyValue(prf, Objects.equals(strMode, "on") ? "true" : "false", true);
    }

    /**
     * Moves to the next or previous search hit and resumes the search when fewer than 10 found
     * hits remain in that direction. Example: with 25 hits found forward, reaching index 16
     * resumes. Backward indexes are negative, so index -16 with 25 found backward also resumes.
     */
    public boolean searchAdvance(boolean mode_next) {
        ScrSearch ssrch = frame.getScrSearch();
        if (ssrch == null) return false;
        if (mode_next) {
            ssrch.showNextSelection();
            if (ssrch.getSelectionIndex() > (ssrch.getForwardCount() - 10)) {
                ssrch.searchResume();
            }
        } else {
            ssrch.showPrevSelection();
            if (-ssrch.getSelectionIndex() > (ssrch.getBackwardCount() - 10)) {
                ssrch.searchResume();
            }
        }
        return true;
    }

    /**
     * "closebook" closes and leaves. The navback actions go back to the previous position while
     * one exists, and close and leave otherwise. Any other action does nothing.
     */
    private void doBackAction(String action) {
        if ("closebook".equals(action)) {
            ReaderContext.getJniWrapper().closeDocument();
            ReaderContext.goBackToStartedActivity(this, true);
        } else if ("navback".equals(action) || "navback_without_controls".equals(action)) {
            if (!Float.isNaN(ReaderContext.getNavBackPage())) {
                onAction(Cmd.NavBack);
            } else {
                ReaderContext.getJniWrapper().closeDocument();
                ReaderContext.goBackToStartedActivity(this, true);
            }
        }
    }

    /**
     * Returns true when back is handled here, and false so the callback falls through to the
     * default behaviour. Message 28 broadcasts DOCUMENT_LOADED. When the frame consumes back (an
     * open panel or dialog), it stops there. Otherwise the position is saved and the configured
     * back action runs, or audiobooks go back to audio.
     */
    private boolean doOnBackPressed() {
        try {
            // message 28: posted back-press handling
            handler.resendMessageDelayed(28, 0, 0L);
            if (isAudiobook) {
                ReaderContext.goBackAudio(this);
            }
            if (frame != null) {
                if (frame.onBackPressed()) return true;
                if (frame.getPrimaryReader() != null) {
                    frame.getPrimaryReader().smgr.saveIntoDocProps();
                }
                if (isAudiobook) {
                    ReaderContext.goBackAudio(this);
                } else {
                    doBackAction(prf_input_back_key_action);
                }
                return true;
            }
        } catch (Exception ex) {
            Log.e("PBRD ACT", ex, "Error in onBackPressed");
        }
        return false;
    }

    /**
     * Volume keys are left to the system for audiobooks, when skipping is configured, for virtual
     * hard keys, while a media control dialog is open, and while TTS exists.
     */
    private boolean ignoreVolumeKeys(final KeyEvent event) {
        final boolean ismedia = isAudiobook
                || prf_input_skip_volume_keys
                || (event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0
                || dmgr.getMediaControlDialog() != null;
        if (ismedia) {
            return true;
        } else if (ReaderContext.getJniWrapper().getTTS() != null) {
            return true;
        }
        return false;
    }
    /**
     * First refusal for every key event, for both dispatch and key down and up. Returns true when
     * the event was consumed. Actions run only for a non-cancelled key-down that passes the
     * auto-repeat limit; the matching key-up is consumed as well.
     */
    public final boolean onKey(final int keyCode, final KeyEvent event) {
        notifyUserActivity();       // notify a user activity
        boolean kDown = false;
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0)) {
            kDown = true;
        }

        if (Log.I) {
            Log.i("PBRD ACT", "onKey %s keycode %s flags x%08x; at %d time delta %d",
                    kDown ? "DOWN" : "UP  ",
                    KeyEvent.keyCodeToString(keyCode),
                    event.getFlags(),
                    event.getDownTime(),
                    (event.getEventTime() - event.getDownTime())
            );
        }

        // autorepeat event count limit
        boolean auto_ok = true;
        // Throttles auto-repeat. A held key's repeats are accepted only when the hold time divided
        // by 500 ms reaches the count of events accepted so far. Example: the first press counts
        // 1; a repeat at 400 ms gives 0 and is ignored, and one at 500 ms gives 1 and is accepted.
        // Key-up resets the tracking.
        if (autorepeat_key_code == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                autorepeat_key_code = 0;
                autorepeat_key_count = 0;
            } else {
                long ms = (event.getEventTime() - event.getDownTime()) / 500;
                if (ms < autorepeat_key_count) auto_ok = false;
            }
        } else {
            autorepeat_key_code = keyCode;
            autorepeat_key_count = 0;
        }

        // Long-pressing back closes the book and leaves. For audiobooks, back on key-down first
        // closes drawers and dialogs and otherwise goes back to audio. A short press is tracked on
        // key-down and returned unhandled, so the back dispatcher deals with it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !ReaderContext.useCoverDisplay) {
            // back key pressing or long press
            if (event.isCanceled()) return false;
            if (event.isLongPress() || isAudiobook) {
                if (!isAudiobook) {
                    // as we are leaving this reader activity, close current document
                    ReaderContext.getJniWrapper().closeDocument();
                } else {
                    if (!kDown) return true;
                    if (this.stopAllDrawers()) return true;
                    if (dmgr.closeAllGotoBack()) return true;
                    // fall continue
                }
                if (isAudiobook) {
                    ReaderContext.goBackAudio(this);
                } else {
                    ReaderContext.goBackToStartedActivity(this, true);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                event.startTracking();
                return false;
            } else {
                return false;
            }
        }

        // While a drawer fragment is open it receives the keys.
        if (isDrawerFragmentStarted()) {
            return false;
        }

        if (auto_ok) {
            autorepeat_key_count++;
        } else {
            kDown = false;
        }

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && ignoreVolumeKeys(event)) {
            return false;
        }
        // D-pad right and down, or left and up, step through search hits while the search dialog
        // is open. With other dialogs active the key goes to them.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (dmgr.hasActiveDialogs()) {
                return false;
            }
            if (isFragmentStarted("search_more_dialog")) {
                if (kDown) searchAdvance(true);
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (dmgr.hasActiveDialogs()) {
                return false;
            }
            if (isFragmentStarted("search_more_dialog")) {
                if (kDown) searchAdvance(false);
                return true;
            }
        }
        // Center, Enter and Menu open the bars when no dialog is active.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MENU)
                && !dmgr.hasActiveDialogs()) {
            if (kDown) {
                onAction(Cmd.ShowAllBars);
            }
            return true;
        }
        // In scroll or page mode, when the sheet is wider than the screen, left and right pan
        // horizontally by a fraction of the screen width: 1/32 in landscape and 1/16 in portrait.
        // For example a 1080 px portrait screen moves 67 px. The move runs on the book surface's
        // queue around the screen center.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            final ReaderView rdview = frame.getPrimaryReader();
            if (rdview != null
                    && (rdview.smgr.dmode == DisplayMode.SCROLL || rdview.smgr.dmode == DisplayMode.PAGE)) {
                final ScrCoords coo = rdview.smgr.convertPageCoords(frame.full_scrn_rect.centerX(), frame.full_scrn_rect.centerY(), true);
                final ScrManager.ScrnView sv = rdview.smgr.getScrnView(coo);
                Log.i("PBRD ACT", "sv width %d vs fw %s", rdview.smgr.getSheetWidth(), frame.full_scrn_rect.width());
                if (sv != null && rdview.smgr.getSheetWidth() > frame.full_scrn_rect.width()) {
                    int delta;
                    if (frame.full_scrn_rect.width() > frame.full_scrn_rect.height()) {
                        delta = frame.full_scrn_rect.width() / 32;
                    } else {
                        delta = frame.full_scrn_rect.width() / 16;
                    }
                    final int dx = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? delta : -delta;
                    frame.book_surface.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            rdview.scroll(dx, 0, coo);
                        }
                    });
                    return true;
                }
            }
        }

        // Other keys go through the user's key map. NoOp hands the key back to the system.
        Cmd c = ReaderKeys.getInstance().onKeyEvent(event);
        if (c != null) {
            if (c == Cmd.NoOp) {
                return false;
            }
            if (kDown) {
                onAction(c);
            }
            return true;
        }

        return false;
    }

    /**
     * Both dispatch and the key callbacks pass through onKey. Events it does not consume continue
     * to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (onKey(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKey(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows a grouped list of all commands, preselecting the one named by activeCmd when it
     * matches. Clicking a child passes the command to the assigner and closes the dialog. The
     * context must be an Activity.
     */
    public static void runCommandAssigner(final Context context, final String activeCmd, final OnCommandAssign assigner) {
        Cmd c = null;
        if (activeCmd != null) {
            for (Cmd cmd : Cmd.VALUES) {
                if (cmd.name().equals(activeCmd)) {
                    c = cmd;
                    break;
                }
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Select command");
        final CmdListAdapter ad;
        ExpandableListView lst = new ExpandableListView(context);
        ad = new CmdListAdapter((Activity)context, c);
        lst.setAdapter(ad);
        dialog.setView(lst);
        final AlertDialog dlg = dialog.create();
        lst.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final Cmd rc = (Cmd) ad.getChild(groupPosition, childPosition);
                assigner.onAssign(rc);
                dlg.dismiss();
                return false;
            }
        });
        dlg.show();
    }

    /**
     * Does nothing while page transitions are running. In sections that are not paginated, zoom
     * has no meaning, so the display mode switches instead: BOOK zoom to BOOK mode, anything else
     * to PAGE. A null zoom toggles auto zoom around the screen center, and other values fit the
     * page. Dialogs are refreshed 50 ms later.
     */
    void showDisplayScale(ReaderFrame.Zoom zoom) {
    	if (frame != null && !frame.hasPageTransions()) {
    		ReaderView reader = frame.getPrimaryReader();
	    	ScrCoords crd = null;
    		
			if (reader != null) {
				long sec = reader.getDrawnSection();
				crd = reader.smgr.convertPageCoords(frame.full_scrn_rect.centerX(), frame.full_scrn_rect.centerY(), false);
				sec = (crd != null) ? crd.getSectNo() : sec;
				if (reader.smgr.getLayoutForSection(sec) != DisplayPagination.PAGINATED) {
		    		if (zoom == ReaderFrame.Zoom.BOOK)
		    			showDisplayMode(DisplayMode.BOOK);
		    		else
		    			showDisplayMode(DisplayMode.PAGE);
		    		return;
				}
			}

	    	if (zoom == null) {
	    		frame.toggleAutoZoom(reader, crd);
	    	} else {
	    		frame.zoomToFit(zoom);
	    	}
	    	
	        // postpone UI update
	        handler.resendMessageDelayed(9, null, 50);
    	}
    }

    /**
     * Recreates the primary view in the requested mode, keeping the page scale and font size, and
     * starts at the last read position. Nothing happens when the mode is unchanged or the native
     * view is already released.
     */
    void showDisplayMode(DisplayMode dmode) {
    	if (frame == null)
    		return;
		ScrView view = frame.getPrimaryReader();
    	if (view != null && (dmode == view.smgr.dmode || view.smgr.isNativeReleased()))
    		return;

		DisplayParams disp = new DisplayParams();
		final DisplayRole drole = disp.displayRole = DisplayRole.PRIMARY;
    	disp.displayMode = dmode;
    	disp.init_location = frame.jdev.getPropertyValue("doc.last_read_position");
		
		if (view != null) {
			disp.page_scale = view.smgr.getScalePage();
			disp.font_size = view.smgr.getFontSize();
			
			ScrCoords crd = null;
			// Leaving SCROLL mode inside a fixed-layout section starts on the page at the screen
			// center rather than the stored position. Example: page 12 on its first screen gives
			// "pbr:/page?page=12"; a later screen gives "pbr:/visual?page=12&horz=-0.5".
			if (view.smgr.drole == drole && view.smgr.dmode == DisplayMode.SCROLL) {
				crd = view.smgr.convertPageCoords(frame.full_scrn_rect.centerX(), frame.full_scrn_rect.centerY(), true);
				ScrManager.ScrnView scrnView = view.smgr.getScrnView(crd);
				if (scrnView != null && scrnView.fixed_layout) {
					ScrPos pos = new ScrPos(view.smgr, 0L, -1.0F, crd.getSectNo(), crd.getScreNo(), 0, 0);
					int pnum = pos.resolvePage();
					if (pnum >= 0) {
						disp.init_location = crd.getScreNo() > 0 ? ("pbr:/visual?page=" + pnum + "&horz=-0.5") : ("pbr:/page?page=" + pnum); 
					}
				}
			}
		}
		
		disp.saveIntoDocProps(frame.jdev, true);
		frame.createReaderView(disp);
    }

	/**
	 * Shows a help item once, 100 ms later through message 17. Help code 1 is skipped when
	 * dmgr.USE_DIALOGS is off.
	 */
	public void showHelpOnce(int helpCode) {
		HelpOnceInfo helpInfo = HelpOnceInfo.getHelpInfo(helpCode);
		if(helpInfo != null && !helpInfo.isShown()) {
			if( ! (helpCode == 1 && !dmgr.USE_DIALOGS))
				handler.resendMessageDelayed(17, helpInfo, 100);
		}
	}
	
    /**
     * Sends the text to the translator set in prf.gui.translate.intent, parsed as an intent URI.
     * When that property is empty, Google Translate is used if it can be resolved. The text goes
     * into the extra that the intent's action expects. An action that is not handled, or an app
     * that is not available, opens the translator selection menu instead. The flags set first make
     * the next onResume skip sync and possibly offer translation mode.
     */
    public void showTranslation(String msg) {
    	isSyncAction = false;
        isTranslationAction = true;
    	String translationPackage = frame.jdev.getPropertyValue("prf.gui.translate.intent");
		Intent translationIntent = null;
		try {
			translationIntent = Intent.parseUri(translationPackage, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {}
		
		if (TextUtils.isEmpty(translationPackage)){
			Intent defaultIntent = new Intent()
			.setAction(Intent.ACTION_PROCESS_TEXT)
			.setPackage("com.google.android.apps.translate")
			.setType("text/plain");
			
			//use the default translator only if it can be started
			if (defaultIntent.resolveActivity(getPackageManager()) != null)
				translationIntent = defaultIntent;
		}
		String translationActivity = translationIntent.getPackage();
		if (translationIntent.getComponent() != null) translationActivity = translationIntent.getComponent().getPackageName();
		if ("goldendict.intent.action.SEARCH".equals(translationIntent.getAction()) && GlobalUtils.isAppAvailable(translationIntent)) {//check translationActivity is available to start
			translationIntent.putExtra("EXTRA_QUERY", msg);
			translationIntent.putExtra("EXTRA_FULLSCREEN", true);
			try {
				startActivity(translationIntent);
			} catch (Exception e) {
				dmgr.showToast(getString(R.string.err_dictionary_exception));
				Log.e("translation", e, "Cannot open translation activity");
			}
        } else if (Intent.ACTION_PROCESS_TEXT.equals(translationIntent.getAction()) && GlobalUtils.isAppAvailable(translationIntent)){//check translationActivity is available to start
			translationIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, msg)
                    .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
                    .setType( "text/plain");
			try {
				startActivity(translationIntent);
			} catch (Exception e) {
				dmgr.showToast(getString(R.string.err_dictionary_exception));
				Log.e("PBRD ACT", e, "Cannot open translation activity (by SEND)");
			}
		} else if (Intent.ACTION_SEND.equals(translationIntent.getAction()) && GlobalUtils.isAppAvailable(translationIntent)){//check translationActivity is available to start
			translationIntent.putExtra(Intent.EXTRA_TEXT, msg).setType( "text/plain");
			try {
				startActivity(translationIntent);
			} catch (Exception e) {
				dmgr.showToast(getString(R.string.err_dictionary_exception));
				Log.e("PBRD ACT", e, "Cannot open translation activity (by SEND)");
			}
		} else if (Intent.ACTION_SEARCH.equals(translationIntent.getAction()) && GlobalUtils.isAppAvailable(translationIntent)) {
			translationIntent.putExtra("query", msg);
			try {
				startActivity(translationIntent);
			} catch (Exception e) {
				dmgr.showToast(getString(R.string.err_dictionary_exception));
				Log.e("PBRD ACT", e, "Cannot open translation activity (by SEARCH)");
			}
		} else {
			//show selection menu
			translationIntent = OptionsActivity.getIntentForTranslationsMenu(this);
			startActivity(translationIntent);
		}
	}

	/**
	 * Offers to turn translation mode on. Confirming pins the translation dialog. Cancelling stops
	 * the offer for this activity object. Each outcome is reported.
	 */
	private void showMessageForTurnOnTranslationMode(){
		Reporter.sendEvent(new Events.DialogTranslation.Show());
		ConfirmDialogFragment.showDialog(
				ReaderActivity.this,
				0,
				null,
				getString(R.string.turn_on_translation_mode),
				getString(android.R.string.ok),
				getString(android.R.string.cancel),
				null,
				new ConfirmDialogFragment.ConfirmDialogListener() {
					@Override
					public void onConfirmDialogConfirm(FragmentActivity activity, int dlgCode, Bundle extra) {
						Reporter.sendEvent(new Events.DialogTranslation.Confirm());
						ReaderActivity.this.onAction(Cmd.DlgPinTranslateMode);
						isTranslateDialogNeedToShow = true;
					}

					@Override
					public void onConfirmDialogCancel(FragmentActivity activity, int dlgCode, Bundle extra) {
						Reporter.sendEvent(new Events.DialogTranslation.Cancel());
						isNeedToShowTranslationModeMessage = false;
					}

					@Override
					public void onConfirmDialogDismiss(FragmentActivity activity, int dlgCode, Bundle extra) {
						Reporter.sendEvent(new Events.DialogTranslation.Dismiss());
					}
				});
	}

	/**
	 * For bookviewer.scale, captures the frame's scale and limits when no edit is in progress. It
	 * returns "{}" while the scale is unknown or 0. Example: limits 0.5 and 4 give { "min":"0.5",
	 * "max":"4.0", "log":"3" }.
	 */
	@Override
	public String describeAppsProperty(String name) {
		if (Objects.equals(name, "bookviewer.scale")) {
			if (Float.isNaN(tmp_current_scale_factor) || tmp_current_scale_factor == 0) {
				tmp_initial_scale_factor = frame.getCurrScaleFactor();
				if (Float.isNaN(tmp_initial_scale_factor) || tmp_initial_scale_factor == 0)  {
					return "{}";
				}
				tmp_min_scale_factor = frame.getMinScaleFactor();
				tmp_max_scale_factor = frame.getMaxScaleFactor();
			}
			return "{ \"min\":\"" + tmp_min_scale_factor + "\", \"max\":\"" + tmp_max_scale_factor + "\", \"log\":\"3\" }";
		}
		return super.describeAppsProperty(name);
	}

	@Override
	public String getAppsPropertyValue(String name) {
		// Page numbers are shown one-based: a last drawn page index of 0 reads as 1.
		if(name.equals("bookviewer.pageno")) {
			int page_no = ReaderContext.last_drawn_vpage + 1;
			return Integer.toString(page_no);
		} else if(name.equals("bookviewer.docpages")) {
			Document doc = ReaderContext.getDocument();
			if (doc == null)
				return "?";
			return Integer.toString(doc.getPageCount());
		} else if(name.equals("bookviewer.progress")) {
			// Progress is the one-based page over the page count as a whole percent; for example
			// page 50 of 200 gives 25. "?" is returned while no document is loaded.
			int page_no = ReaderContext.last_drawn_vpage + 1;
			Document doc = ReaderContext.getDocument();
			if (doc == null)
				return "?";
			int page_count = doc.getPageCount();
			return Integer.toString((int)((double)(100.0f * page_no / page_count)));
		} else if(name.equals("bookviewer.pageback") || name.equals("bookviewer.pageback?")) {
			float page_no = ReaderContext.getNavBackPage();
			if (Float.isNaN(page_no) || page_no < 1)
				return "?";
			else if (name.endsWith("?"))
				return "";
			return Integer.toString((int)page_no);
		} else if(name.equals("bookviewer.pageforw") || name.equals("bookviewer.pageforw?")) {
			float page_no = ReaderContext.getNavForwPage();
			if (Float.isNaN(page_no) || page_no < 1)
				return "?";
			else if (name.endsWith("?"))
				return "";
			return Integer.toString((int)page_no);
		} else if(name.equals("bookviewer.pageoddeven")) {
			// Odd and even are judged on the one-based page, so index 0 (page 1) is odd.
			int page_no = ReaderContext.last_drawn_vpage + 1;
			if ((page_no & 1) == 0) {
				return getString(R.string.txt_interlaced_even);
			}
			return getString(R.string.txt_interlaced_odd);
		} else if(name.equals("bookviewer.cropmode")) {
			// Crop kinds are read only while the crop editor is open. Otherwise, or for an unknown
			// kind, "all" is shown.
			String kind = null;
			if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR)
				kind = ReaderContext.crop_dlg_mode;
			if ("interlaced".equals(kind))
				return getString(R.string.txt_crop_kind_interlaced);
			if ("curr".equals(kind))
				return getString(R.string.txt_crop_kind_curr);
			if ("auto".equals(kind))
				return getString(R.string.txt_crop_kind_auto);
			if ("reset".equals(kind))
				return getString(R.string.txt_crop_kind_reset);
			if ("none".equals(kind))
				return getString(R.string.txt_crop_kind_none);
			return getString(R.string.txt_crop_kind_all);
		} else if(name.equals("bookviewer.cropdescr")) {
			String kind = null;
			if (ReaderContext.getMode() == ReaderMode.CROP_EDITOR)
				kind = ReaderContext.crop_dlg_mode;
			if ("reset".equals(kind))
				return getString(R.string.msg_crop_kind_reset);
			if ("auto".equals(kind))
				return getString(R.string.msg_crop_kind_auto);
			if ("none".equals(kind))
				return getString(R.string.txt_crop_kind_none);
			return "";
		} else if(name.equals("bookviewer.has.cover")) {
			return String.valueOf(CoverMonitor.isAccessible());
		} else if(name.equals("bookviewer.has.flex")) {
			return String.valueOf(ReaderFlex.isAccessible());
		} else if(name.equals("bookviewer.has.selection")) {
			return String.valueOf(ReaderContext.ctx_dlg_ssel != null);
		} else if(name.equals("bookviewer.pagination.mode")) {
			ReaderView reader = frame.getPrimaryReader();
			if (reader != null) {
				ScrCoords crd = null;
				long sec = reader.getDrawnSection();
				if (crd == null)
					crd = reader.smgr.convertPageCoords(frame.full_scrn_rect.centerX(), frame.full_scrn_rect.centerY(), false);
				sec = (crd != null) ? crd.getSectNo() : sec;
				switch (reader.smgr.getLayoutForSection(sec)) {
				case PAGINATED:
					return "page";
				case FLOW:
					return "flow";
				case SCREENED:
					return "scrn";
				default:
					break;
				}
			}
			return "";
		} else if(name.equals("bookviewer.dmode")) {
			ReaderView reader = frame.getPrimaryReader();
			if (reader != null) {
				switch (reader.smgr.dmode) {
				case SCROLL:
					return "scroll";
				case BOOK:
					return "book";
				default:
					break;
				}
			}
			return "screen";
		} else if(name.equals("bookviewer.readrate.show")) {
			return String.valueOf(prf_gui_readrate_show);
		} else if(name.equals("bookviewer.orientation.portrait")) {
			return String.valueOf(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
		} else if(name.equals("bookviewer.orientation.landscape")) {
			return String.valueOf(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		} else if(name.equals("bookviewer.book.title")) {
			return ReaderContext.getJniWrapper().getPropertyValue("doc.book-title");
		} else if(name.equals("bookviewer.book.authors")) {
			if (ReaderContext.getDocument() == null) {
				return "";
			}
			return ReaderContext.getDocument().getAllAuthorsString(", ");
		} else if(name.equals("bookviewer.tts.playing")) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts == null || !tts.isInitialized()) {
				return TTSState.Down.name();
			}
			if (tts.isStarted()) {
				if (tts.isPaused()) {
					return TTSState.Paused.name();
				}
				else {
					return TTSState.Playing.name();
				}
			}
			else {
				return TTSState.Ready.name();
			}
		} else if(name.equals("bookviewer.tts.can_play")) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			return String.valueOf(tts != null && tts.isInitialized() && !tts.isStarted() && tts.speaker.currentVoice() != null);
		} else if(name.equals("bookviewer.tts.can_play_to")) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			return String.valueOf(tts != null && tts.isInitialized() && !tts.isStarted() && tts.speaker.currentVoice() != null && ReaderContext.ctx_dlg_ssel != null);
		} else if(name.equals("bookviewer.tts.speed")) {
			return ReaderContext.getJniWrapper().getPropertyValue("prf.tts.speech_rate");
		} else if(name.equals("bookviewer.tts.pitch")) {
			return ReaderContext.getJniWrapper().getPropertyValue("prf.tts.pitch");
		} else if(name.equals("bookviewer.tts.timer")) {
			// The timer reads as minutes and seconds; for example 125 s gives "2:05 ". It shows
			// "off" while no time has elapsed.
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts == null || !tts.isInitialized() || tts.getElapsedTime() <= 0) {
				return getString(R.string.cmd_inputOff);
			}
			return String.format("%d:%02d ", tts.getElapsedTime()/60, tts.getElapsedTime()%60);
		} else if(name.equals("bookviewer.css.margins")) {
			if (draw_page_margins) {
				return Integer.toString(draw_page_margins_points);
			}
			int margin = DisplayUtils.INSTANCE.getScreenMargin(ReaderContext.getJniWrapper().getPropertyValue("prf.css.page.margin_left"));
			margin = margin < 0 ? 0 : margin;
			margin = margin > 250 ? 250 : margin;
			return Integer.toString(margin);
		} else if (name.equals("prf.display.backlight-manual") && !Settings.System.canWrite(this)) {
			return ReaderContext.getJniWrapper().getPropertyValue("prf.display.backlight-manual");
		} else if(name.equals("bookviewer.scale")) {
			// During a scale edit the edited value is shown, and otherwise the scale captured
			// last.
			if (!Float.isNaN(tmp_current_scale_factor) && tmp_current_scale_factor != 0) {
				return Float.toString(tmp_current_scale_factor);
			} else {
				return Float.toString(tmp_initial_scale_factor);
			}
		}
		return super.getAppsPropertyValue(name);
	}

	@Override
	public boolean setAppsPropertyValue(String name, Object value) {
		// Display mode names go through DisplayMode.valueOfString. A bad name is logged and the
		// call returns false.
		if(Objects.equals(name, "bookviewer.dmode")) {
			ReaderView reader = frame.getPrimaryReader();
			if (reader == null)
				return false;
			try {
				DisplayMode dmode = DisplayMode.valueOfString((String) value);
				showDisplayMode(dmode);
		        handler.resendMessageDelayed(9, null, 50);
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting display mode '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "bookviewer.tts.speed")) {
			// The property is stored before the engine is checked, so the value is kept even while
			// TTS is closed; the call then returns false. Numbers and numeric strings are
			// accepted.
			ReaderContext.getJniWrapper().setAppsPropertyValue("prf.tts.speech_rate", value);
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts == null)
				return false;
			try {
				if (value instanceof Number) {
					tts.speaker.setSpeechRate(((Number) value).floatValue());
				}
				else if (value instanceof String) {
					tts.speaker.setSpeechRate(Float.parseFloat((String) value));
				}
				else {
					return false;
				}
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting tts speech rate '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "bookviewer.tts.pitch")) {
			ReaderContext.getJniWrapper().setAppsPropertyValue("prf.tts.pitch", value);
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts == null)
				return false;
			try {
				if (value instanceof Number) {
					tts.speaker.setPitch(((Number) value).floatValue());
				}
				else if (value instanceof String) {
					tts.speaker.setPitch(Float.parseFloat((String) value));
				}
				else {
					return false;
				}
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting tts speech pitch '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "bookviewer.css.margins")) {
			// Margins accept numbers or numeric strings, clamped to 0..250, and show the overlay
			// with the value.
			try {
				int margin = 0;
				if (value instanceof Number) {
					margin = ((Number) value).intValue();
				}
				else if (value instanceof String) {
					margin = Integer.parseInt((String) value);
				}
				else {
					return false;
				}
				margin = margin < 0 ? 0 : margin;
				margin = margin > 250 ? 250 : margin;
				setDrawingPageMargins(true, margin);
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting css margins '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "prf.display.backlight-manual")) {
			// Accepts a Boolean or its string form, then saves the preferences and reapplies the
			// screen properties.
			try {
				if (value instanceof Boolean) {
					setBacklightManual((Boolean) value, prf_display_backlight_value);
				}
				else if (value instanceof String) {
					setBacklightManual(Boolean.valueOf((String) value), prf_display_backlight_value);
				}
				else {
					return false;
				}
				ReaderContext.getJniWrapper().saveSettings("prf");
				checkScreenProps();
				dmgr.updateAll();
				return true;
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting backlight manual '%s'", value);
				return false;
			}
		} else if(Objects.equals(name, "bookviewer.scale")) {
			// Scales relative to the scale at edit start. Example: initial 1.2 and new value 1.5
			// pass 1.25 to the frame. The call is refused while no initial scale is known.
			try {
				float new_scale_factor = 0;
				if (!Float.isNaN(tmp_initial_scale_factor) && tmp_initial_scale_factor != 0) {
					if (value instanceof Number) {
						new_scale_factor = ((Number) value).floatValue();
					}
					else if (value instanceof String) {
						new_scale_factor = Float.parseFloat((String) value);
					}
					else {
						return false;
					}
					tmp_current_scale_factor = new_scale_factor;
					new_scale_factor = new_scale_factor/tmp_initial_scale_factor;
					frame.onScale(null, new_scale_factor, 0, 0, 0);
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				Log.e("PBRD ACT", e, "Error setting bookviewer.scale '%s'", value);
				return false;
			}
		}
		return super.setAppsPropertyValue(name, value);
	}

    /**
     * Starts an edit. TTS is paused while its speed or pitch changes. Scaling begins over the
     * whole frame from the initial factor. Margins show the overlay with the current points.
     */
    @Override
    public boolean editAppsProperty(String key) {
        if (Objects.equals(key, "bookviewer.tts.speed") || Objects.equals(key, "bookviewer.tts.pitch")) {
            ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
            if (tts != null) tts.pauseActor(true);
            return true;
        } else if (Objects.equals(key, "bookviewer.scale")) {
            if (Float.isNaN(tmp_initial_scale_factor) || tmp_initial_scale_factor == 0.0f)
                return false;
            frame.onScaleBegin(null, 0.0f, 0.0f, frame.getWidth(), frame.getHeight());
            tmp_current_scale_factor = tmp_initial_scale_factor;
            return true;
        } else if (Objects.equals(key, "bookviewer.css.margins")) {
            setDrawingPageMargins(true, draw_page_margins_points);
            return true;
        } else
            return super.editAppsProperty(key);
    }

    /**
     * Finishes an edit. TTS settings are saved and playback resumes. A scale edit makes the edited
     * factor the new initial one and ends scaling, or cancels it when there is no value. Margins
     * of 0 select the "none" preset; any other value is stored on all four sides in tenths of the
     * viewport width with the "custom" preset, so 30 points gives "3.0vw".
     */
    @Override
    public boolean commitAppsProperty(String key) {
        if (Objects.equals(key, "bookviewer.tts.speed") || Objects.equals(key, "bookviewer.tts.pitch")) {
            ReaderContext.getJniWrapper().saveSettings("prf");
            ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
            if (tts != null) tts.resumeActor();
            return true;
        } else if (Objects.equals(key, "bookviewer.scale")) {
            if (Float.isNaN(tmp_current_scale_factor) || tmp_initial_scale_factor == 0.0f)
                frame.onScaleEnd(null, true);
            else {
                tmp_initial_scale_factor = tmp_current_scale_factor;
                tmp_current_scale_factor = Float.NaN;
                frame.onScaleEnd(null, false);
            }
            dmgr.updateAll();
            return true;
        } else if (Objects.equals(key, "bookviewer.css.margins")) {
            if (draw_page_margins_points == 0) {
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_preset", "none", true);
            } else {
                String value = String.format(Locale.ENGLISH, "%.1fvw", draw_page_margins_points * 0.1);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_left", value, false);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_right", value, false);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_top", value, false);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_bottom", value, false);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_preset", "custom", true);
            }
            dmgr.updateAll();
            return true;
        } else
            return super.commitAppsProperty(key);
    }

    /**
     * Cancels an edit. TTS resumes, scaling is cancelled, and the margin overlay is rebuilt from
     * the stored properties, staying visible only for the custom preset.
     */
    @Override
    public boolean resetAppsProperty(String key) {
        if (Objects.equals(key, "bookviewer.tts.speed") || Objects.equals(key, "bookviewer.tts.pitch")) {
            ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
            if (tts != null) tts.resumeActor();
            return true;
        } else if (Objects.equals(key, "bookviewer.scale")) {
            tmp_current_scale_factor = Float.NaN;
            frame.onScaleEnd(null, true);
            dmgr.updateAll();
            return true;
        } else if (Objects.equals(key, "bookviewer.css.margins")) {
            try {
                boolean margin_preset_custom = "custom".equals(ReaderContext.getJniWrapper().getPropertyValue("prf.css.page.margin_preset"));
                int custom_value = Integer.parseInt(getAppsPropertyValue(key));
                setDrawingPageMargins(margin_preset_custom, custom_value);
                dmgr.updateAll();
                return true;
            } catch (Exception e) {
                Log.e("PBRD ACT", e, "Error setting css margins");
                return false;
            }

        } else
            return super.resetAppsProperty(key);
    }

    /**
     * Shows the margin overlay from the stored properties, visible only for the custom preset.
     */
    @Override
    public boolean showAppsProperty(String key) {
        if (Objects.equals(key, "bookviewer.css.margins")) {
            try {
                boolean margin_preset_custom = "custom".equals(ReaderContext.getJniWrapper().getPropertyValue("prf.css.page.margin_preset"));
                int custom_value = Integer.parseInt(getAppsPropertyValue(key));
                setDrawingPageMargins(margin_preset_custom, custom_value);
                return true;
            } catch (Exception e) {
                Log.e("PBRD ACT", e, "Error setting css margins");
                return false;
            }

        } else
            return super.showAppsProperty(key);
    }

    @Override
    public boolean hideAppsProperty(String key) {
        // Hides the margin overlay and keeps its value.
        if (Objects.equals(key, "bookviewer.css.margins")) {
            setDrawingPageMargins(false, draw_page_margins_points);
            return true;
        } else
            return super.hideAppsProperty(key);
    }

    /** Wrap context to apply day/night theme. */
    @Override
    protected void attachBaseContext(Context newBase) {
        newBase = ReaderContext.setupDayNightTheme(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Follows the loaded document's format; see loadAudioBookProps.
     */
    public boolean isAudiobook() {
        return isAudiobook;
    }

    private void loadAudioBookProps() {
        // mp3 and mp4 documents are treated as audiobooks.
        String mime = ReaderContext.getJniWrapper().getPropertyValue("doc.format").toLowerCase();
        isAudiobook = "mp3".equals(mime) || "mp4".equals(mime);
    }

    /**
     * The audio helpers reach the fragment by its tag and do nothing, or return -1 or null, when
     * it is missing.
     */
    public void playChapter(int pos) {
        AudioBooksFragment fragment = (AudioBooksFragment) getFragment("AudioBooksFragmentTag");
        if (fragment != null) {
            fragment.playAudio(pos, 0);
        }
    }

    public int getCurrentPlayingChapter () {
        AudioBooksFragment fragment = (AudioBooksFragment) getFragment("AudioBooksFragmentTag");
        if (fragment != null)
           return fragment.currentChapterIndex;
        else
            return -1;
    }

    public void playAudioUri(String uri) {
        AudioBooksFragment fragment = (AudioBooksFragment) getFragment("AudioBooksFragmentTag");
        if (fragment != null) {
            fragment.playUri(uri);
        }
    }

    public List getChapters() {
        AudioBooksFragment fragment = (AudioBooksFragment) getFragment("AudioBooksFragmentTag");
        if (fragment != null) {
            return fragment.getTocItems();
        } else
            return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A day/night switch recreates the activity, so the theme and colors are rebuilt.
        if (this.isNightConfigChanged(newConfig)) {
            recreate();
        }
    }

    private void onSystemUiVisibilityChange(int visibility) {
    }

    /**
     * Reads a comma-separated list of integers from this activity's preferences; for example
     * "3,7,12" gives [3, 7, 12] and a missing value gives an empty list. A token that is not a
     * number throws NumberFormatException.
     */
    public static ArrayList readIntArrayPrefs(String prefsName, Activity context) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);

        String saved = sharedPref.getString(prefsName, "");
        StringTokenizer st = new StringTokenizer(saved, ",");
        ArrayList readfiles = new ArrayList();

        while (st.hasMoreTokens()) {
            int file = Integer.parseInt(st.nextToken());
            readfiles.add(file);
        }

        return readfiles;
    }

    /** True when the ui mode changed and the night mode differs from the previous configuration. */
    protected boolean isNightConfigChanged(Configuration newConfig) {
        return (newConfig.diff(mPrevConfig) & ActivityInfo.CONFIG_UI_MODE) != 0
                && isOnDarkMode(newConfig) != isOnDarkMode(mPrevConfig);
    }

    public static boolean isOnDarkMode(Configuration config) {
        // Only the night bits of uiMode are compared, so other ui-mode changes do not count.
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// MESSAGES HANDLING /////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class ReaderActivityHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep a finished activity alive. handleMessage
         * drops messages once it is cleared.
         */
        WeakReference ract;

        ReaderActivityHandler(ReaderActivity ract) {
            super();
            this.ract = new WeakReference(ract);
        }

        /**
         * Runs one step per message code on the main thread. An exception in any step is logged
         * and the message is dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            ReaderActivity ract = (ReaderActivity) this.ract.get();
            if (ract == null)
                return;
            ReaderFrame frame = ract.frame;
            try {
                switch (msg.what) {
                // Retries every 50 ms until the frame has been laid out.
                case 3: // create view
                    if (frame.getWidth() != 0 && frame.getHeight() != 0) {
                        ract.createPrimaryView();
                    } else {
                        this.resendMessageDelayed(3, 0, 50);
                    }
                    break;

                // Retries with the same params until laid out. A primary view's params are stored
                // in the document properties, and a test listener is told whether the view was
                // created.
                case 4: { // create view for role
                    if (frame.getWidth() != 0 && frame.getHeight() != 0) {
                        DisplayParams drole = (DisplayParams) msg.obj;
                        ReaderView rview = frame.createReaderView(drole);
                        if (drole.displayRole == DisplayRole.PRIMARY)
                            drole.saveIntoDocProps(frame.jdev, true);
                        // sync with test module
                        if (ract.isRunningTests() && JniWrapper.testsListener != null)
                            JniWrapper.testsListener.notifyPrimaryView(drole, rview != null);
                    } else {
                        this.resendMessageDelayed(4, msg.obj, 50);
                    }
                    break;
                }

                case 2: // destroy view
                    if (frame != null)
                        frame.purgeReaderViews();
                    break;

                case 16: // remove reader
                    if (frame != null)
                        frame.onReaderRemoved();
                    break;

                // Repaints, refreshes and closes the main dialog, then after 300 ms shows the
                // toolbars again if the main menu is still visible.
                case 5: // repaint view
                    frame.requestRepaint(true);
                    ract.dmgr.updateAll();
                    ract.dmgr.closeMainDialog();
                    // show the toolbars again if the main menu is still visible
                    Handler handlerInt = new Handler();
                    handlerInt.postDelayed(() -> {
                        boolean mainMenu = ract.dmgr.isMainMenuVisible();
                        if (mainMenu)
                            ract.dmgr.showToolbars();
                    }, 300);

                    break;

                case 12: // repaint toc
                    ract.dmgr.updateDialog("toc_drawer_fragment");
                    break;

                case 10: // search update
                    if (frame != null)
                        frame.searchUpdate();
                    break;

                case 11: // search complete
                    if (frame != null)
                        frame.searchComplete();
                    break;

                case 9: // refresh main dialog
                    ract.dmgr.updateAll();
                    break;

                case 6: // show busy state
                    if (frame != null)
                        frame.drawBusyState();
                    break;

                case 7: // draw controls
                    if (frame != null)
                        frame.drawControls();
                    break;

                // Keeps the screen on while any view is auto scrolling, checking every second.
                // Otherwise keep-screen-on is released.
                case 15: // update autoscroll
                    if (frame != null) {
                        for (ScrView sview : frame.jdev.getAllScrViews()) {
                            if (frame.isAutoScrolling(sview)) {
                                resendMessageDelayed(15, null, 1000);
                                return;
                            }
                        }
                        frame.setKeepScreenOn(false);
                    }
                    break;

                case 1: // auto open book
                    if (Log.V)
                        Log.v("PBRD ACT", "msg MSG_AUTO_OPEN_BOOK");
                    ract.autoOpenBook(false);
                    break;

                case 17: { // one time help
                    HelpOnceInfo hoi = (HelpOnceInfo) msg.obj;
                    if (hoi != null) hoi.show(ract);
                    break;
                }

                case 18: // cover display on
                    ract.coverDisplayOn();
                    break;

                case 19: // cover display off
                    ract.coverDisplayOff();
                    break;

                // Pushes a screenshot to the cover while cover mode is on, retrying up to 10 times
                // 100 ms apart with arg2 as the counter.
                case 20: // cover display screenshot
                    if (ReaderContext.useCoverDisplay) try {
                        Bitmap bm = frame.book_surface.takeScreenshot(1000);
                        if (bm != null)
                            ReaderContext.coverMonitor.showImage(bm);
                        else if (msg.arg2 < 10)
                            sendMessageDelayed(obtainMessage(20, 0, msg.arg2 + 1), 100);
                    } catch (Exception e) {
                        Log.e("PBRD ACT", e, "Error showing cover");
                    }
                    break;

                // Saves the current screen as a PNG named by arg1 inside the folder, turns one
                // page, and repeats 4 s later until arg1 reaches arg2. A failed capture ends the
                // series.
                case 21: { // make screenshots
                    try {
                        Bitmap bm = frame.book_surface.takeScreenshot(1000);
                        if (bm != null) {
                            File file = (File) msg.obj;
                            if (file.isDirectory())
                                file = new File(file, String.format("%02d.png", msg.arg1));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(baos.toByteArray());
                            fos.close();
                            ract.dmgr.showToast("ScreenShot stored in: " + file.getPath());
                            if (msg.arg1 + 1 < msg.arg2) {
                                ract.onAction(Cmd.GoPageDn);
                                this.sendMessageDelayed(this.obtainMessage(21, msg.arg1 + 1, msg.arg2, msg.obj), 4000);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("PBRD ACT", e, "Error making screenshot");
                    }
                    break;
                }

                case 25: { // notify object at
                    if (frame != null)
                        frame.notifyObjectAt((ReaderFrame.ScrLocInfo) msg.obj);
                    break;
                }

                case 26: { // media command
                    if (frame != null)
                        frame.togglePlayMedia((ScrMedia) msg.obj);
                    break;
                }

                // Both codes broadcast DOCUMENT_LOADED to the app package.
                case 28: // document loaded
                case 27: { // document ready
                    Intent intent = new Intent("com.cyvevo.reader.action.DOCUMENT_LOADED");
                    intent.setPackage("com.cyvevo.reader");
                    GlobalUtils.getApplication().sendBroadcast(intent);
                    break;
                }

                case 29: // touchless on
                    ract.setTouchlessMode("on", false);
                    break;

                case 30: // touchless off
                    ract.setTouchlessMode("off", false);
                    break;

                case 22: // do translation
                    ract.isTranslationAction = true;
                    ract.isSyncAction = false;
                    if (msg.obj instanceof String)
                        ract.showTranslation((String) msg.obj);
                    break;

                // Clears a context selection left without its dialog, and repaints.
                case 23: // dismiss send text dialog
                    if (!ReaderContext.ctx_dlg && ReaderContext.ctx_dlg_ssel != null) {
                        ReaderContext.cleanScrContext();
                        ract.frame.requestRepaint(false);
                    }
                    break;

                } // switch
            } catch (Exception e) {
                Log.e("PBRD ACT", e, "Error in handler");
            }
        }

        /**
         * Removes pending messages with this code and data before sending, so repeated requests
         * leave a single one. With null data, every pending message of that code is removed.
         */
        public void resendMessageDelayed(int msgCode, Object data, long delay) {
            removeMessages(msgCode, data);
            sendMessageDelayed(obtainMessage(msgCode, data), delay);
        }

        /**
         * Same replacement for posted runnables.
         */
        public void repostDelayed(Runnable action, long delay) {
            removeCallbacks(action);
            postDelayed(action, delay);
        }
    }

    /**
     * Opens the current document off the main thread. onPreExecute captures the launch URI.
     * doInBackground resolves it, copies it to a file when needed, and opens it through the native
     * wrapper. onPostExecute asks for an LCP key, returns to the start screen, or builds the
     * primary view.
     */
    private class OpenDocumentTask extends AsyncTask<Void, Void, Void> {

        private boolean as_restart;
        private boolean force_open_bad;
        private String force_open_with;
        private GlobalUtils.BookUriFileHelper _uriFileHelper;

        protected void onPreExecute() {
            // createPrimaryView returns at once while no document is open, so only the
            // pinned-bookmark reset takes effect before the open.
            if (frame.getWidth() != 0 && frame.getHeight() != 0) {
                if (isBookmarkPinned()) {
                    ReaderContext.stopBookmarking();
                    frame.setupScreenSize();
                }
                createPrimaryView();
            }

            Reporter.setKey(Reporter.Keys.LastOpenBookFormat, "-");
            // The retry after an LCP key skips the helper, because the first run already turned
            // the intent into MAIN and stored the document path.
            if (!autoReOpen) {
                _uriFileHelper =  new GlobalUtils.BookUriFileHelper(getIntent().getData(), true);
            }
        }

        protected Void doInBackground(Void... voids) {
            if (Log.I)
                Log.i("PBRD ACT", "opening book docPath: '" + ReaderContext.getDocPath() + "'");

            Intent launch_intent = ReaderActivity.this.getIntent();
            if (launch_intent != null) {
                // Launch extras are read and removed so they apply to this open only.
                // force_open_bad defaults to true.
                as_restart = launch_intent.getBooleanExtra("launch.reader.by_restart", false);
                launch_intent.removeExtra("launch.reader.by_restart");
                if (as_restart)
                    Reporter.sendEvent(new Events.WhatIsIt.LaunchReaderByRestart());
                force_open_bad = launch_intent.getBooleanExtra("launch.reader.force_open_bad", true);
                launch_intent.removeExtra("launch.reader.force_open_bad");
                force_open_with = launch_intent.getStringExtra("launch.reader.force_open_with");
                launch_intent.removeExtra("launch.reader.force_open_with");
            }

            String action = launch_intent.getAction();
            // The action becomes MAIN so a later open of the same intent skips this branch. URI
            // read and write grants are added before the content is resolved.
            if (Intent.ACTION_VIEW.equals(action)) {
                launch_intent.setAction(Intent.ACTION_MAIN);
                launch_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                launch_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri uri = launch_intent.getData();
                if (Log.I)
                    Log.i("PBRD ACT", "resolving '" + uri + "'");

                // Content URIs are copied to a local file when needed. The resulting name becomes
                // the document path, with a flag telling whether it was copied.
                _uriFileHelper.copyFileIfNeeded();

                boolean auto_copied = _uriFileHelper.isCopied;

                Reporter.setKey(Reporter.Keys.LastOpenBook, _uriFileHelper.fileName);

                launch_intent.setData(null);
                ReaderContext.setDocPath(_uriFileHelper.fileName, auto_copied);

                GlobalUtils.recordStartActivity("reader", Uri.fromFile(new File(_uriFileHelper.fileName)).toString());

                if (Log.I)
                    Log.i("PBRD ACT", "opening book fileName: '"+_uriFileHelper.fileName+"'; copied: "+(auto_copied));
            }

            boolean opened = ReaderContext.getJniWrapper().openDocument(ReaderContext.getDocPath(), as_restart, force_open_bad, force_open_with);
            if (opened) {
                ReaderContext.checkDocPathAutoCopied();

                SharedPreferences pref = GlobalUtils.getUserSharedPreference();
                String start_uri = pref.getString("start.uri", null);
                // The start URI is recorded as done only after a successful open.
                pref.edit().putString("start.uri.done", start_uri).apply();

            } else if (!ReaderContext.lcpKeyRequested) {
                // A failed open that did not ask for an LCP key closes the reader library, with
                // 200 ms pauses around the close.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                ReaderContext.getJniWrapper().closeReaderLib();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            book_open_task = null;
            // With no document loaded, an LCP key request shows a password prompt with the
            // library's hint. Entering a key stores it and retries through autoOpenBook(true);
            // cancelling or dismissing returns to the start screen. Any other failure returns
            // there directly.
            if (ReaderContext.getJniWrapper().getDocument() == null) {
                if (ReaderContext.lcpKeyRequested) {
                    ReaderContext.lcpKeyRequested = false;
                    String title = getString(R.string.lcp_dialog_enter_key_title);
                    String hint = LCPUtils.getUserKeyTextHint(ReaderContext.getJniWrapper().getRLibPtr());
                    if (!hint.trim().isEmpty()) {
                        hint = getString(R.string.lcp_dialog_hint) + " " + hint;
                    }
                    Dialogs.showInput(
                            ReaderActivity.this,
                            title,
                            "",
                            hint,
                            key -> {
                                LCPUtils.setUserKey(ReaderActivity.this, key);
                                autoOpenBook(true);
                            },
                            () -> ReaderContext.goBackToStartedActivity(ReaderActivity.this, true),
                            () -> ReaderContext.goBackToStartedActivity(ReaderActivity.this, true),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    );
                } else {
                    ReaderContext.goBackToStartedActivity(ReaderActivity.this, true);
                }
                return;
            }

            if (ReaderActivity.this.progressDialog != null && ReaderActivity.this.progressDialog.isShowing()) {
                ReaderActivity.this.progressDialog.dismiss();
                ReaderActivity.this.progressDialog = null;
            }

            // Auto sync starts unless the reader was relaunched by a restart.
            if (!as_restart && SyncManager.isSyncEnabled()) {
                SyncManager.startAutoSync(8);
            }

            // The view is built only when the frame still exists and has a size. Otherwise message
            // 3 from SC_DOCUMENT_LOADED builds it once the layout is done.
            if (frame != null && frame.getWidth() != 0 && frame.getHeight() != 0) {
                if (isBookmarkPinned()) {
                    ReaderContext.stopBookmarking();
                    frame.setupScreenSize();
                }
                createPrimaryView();
            }
        }
    }
}
