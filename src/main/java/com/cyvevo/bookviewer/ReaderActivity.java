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

public class ReaderActivity extends StateActivity implements AppsEventListener {

	static public float auto_scroll_speed;
	public int prf_color_background, prf_color_text;

	private boolean prf_display_immersive;
	private boolean prf_display_immersive_statusbar;
	private boolean prf_display_immersive_navigation;

	private volatile boolean autoReOpen = false;

	long reading_start_time;

	private final Configs configs = KoinJavaComponent.get(Configs.class);
	public final ReaderActivityHandler handler = new ReaderActivityHandler(this);
	private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.cyvevo.reader.intent.action.SYNC_STATE".equals(intent.getAction())) {
				// A missing extra reads as 102, so only an explicit value of 100 asks about moving
				// the reading position.
				if (intent.getIntExtra("com.cyvevo.reader.intent.extra.INFO", 102) == 100)
					askForChangeReadingPosition();
			}
		}
	};

	private ReaderActivityViewModel viewModel;

	static public boolean reported_3d_animation_off = false;

	protected Configuration mPrevConfig;

	private Resources myResources;

	static public boolean toolbars_shown = false;

	private CountDownLatch book_close_latch;
	private OpenDocumentTask book_open_task;
	private boolean try_open_from_new_intent;

	private int autorepeat_key_code;
	private int autorepeat_key_count;

	private AlertDialog changePageAlert;
	private boolean draw_page_margins;
	private int draw_page_margins_points;
	private boolean isUserTurnOffSyncChanges;
	private ProgressDialog progressDialog;

	/**
	 * Registers the view properties. The metadata strings give the type's default and range, for
	 * example a TTS speed from 0.3 to 3 with a default of 1.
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

	public boolean isRunningTests() {
		return running_tests;
	}

	private boolean running_tests;
	
	@Override
	public SharedPreferences getSharedPreferences(String prefName, int mode) {
		// These three names always map to the shared GlobalUtils preferences, and mode is ignored.
		// Any other name is passed through fixSharedPrefsName first.
		if ("settings_global".equals(prefName)) {
			return GlobalUtils.getAppSharedPreference();
		} else if ("settings".equals(prefName)) {
			return GlobalUtils.getUserSharedPreference();
		} else if ("reader".equals(prefName)) {
			return GlobalUtils.getReaderSharedPreference();
		}
		return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(prefName), mode);
	}

	public String prf_texture_background = "";
	public String prf_input_back_key_action;
	private boolean prf_display_backlight_lock, prf_display_backlight_system, prf_display_backlight_manual;
	private boolean prf_display_orientation_lock;
	private float prf_display_backlight_value;
	private boolean prf_input_swap_volume_keys, prf_input_skip_volume_keys;
	private float prf_display_backlight_min_timeout, prf_display_backlight_max_timeout;
	private boolean prf_gui_readrate_show;
	public boolean prf_display_sbar_show, prf_display_sbar_bottom;
	public int prf_display_sbar_y_top;
	private float tmp_min_scale_factor, tmp_max_scale_factor;
	private float tmp_current_scale_factor,tmp_initial_scale_factor;
	public boolean prf_gui_anim_align;
	public String prf_gui_anim_type;

	private String currentTranslateMode = "";
	public boolean isAutoScrollOn = false;
	public int ALIGN_VELOCITY;
	public int MAX_VELOCITY;
	public int MIN_VELOCITY;
	public int ACCELERATION;
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	private final Lazy<AppPreferences> appPreferences = KoinJavaComponent.inject(AppPreferences.class);
	public boolean isSyncAction = true;
	public boolean isTranslationAction = false;
    public boolean isNeedToShowTranslationModeMessage = true;
	public boolean isTranslateDialogNeedToShow = true;

	private void updateNightMode() {
		setColorTheme(frame.jdev.getPropertyValue("prf.css.color_preset"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Log.I)
			Log.i("PBRD ACT", "onCreate");
		GlobalUtils.addTiming("reader: onCreate");
		viewModel = new ViewModelProvider(this).get(ReaderActivityViewModel.class);
		// Test runs are detected by the launch action alone.
		running_tests = "com.cyvevo.reader.test.intent.action.MAIN".equals(getIntent().getAction());
		JniWrapper jniWrapper = ReaderContext.createJniWrapper();
		SDKUtils.registerReceiver(this, mSyncReceiver, new IntentFilter("com.cyvevo.reader.intent.action.SYNC_STATE"));

		prf_display_immersive = jniWrapper.getPropertyBool("prf.gui.immersive", false);
		prf_display_immersive_statusbar = jniWrapper.getPropertyBool("prf.gui.immersive-statusbar", false);
		prf_display_immersive_navigation = jniWrapper.getPropertyBool("prf.gui.immersive-navigation", false);
		ViewConfiguration vc = ViewConfiguration.get(this);
		MIN_VELOCITY = vc.getScaledMinimumFlingVelocity();
		MAX_VELOCITY = vc.getScaledMaximumFlingVelocity();
		// Multiplying before dividing keeps integer precision. For example, MAX_VELOCITY 8000
		// gives ALIGN_VELOCITY 5333 and ACCELERATION 2000.
		ALIGN_VELOCITY = MAX_VELOCITY * 2 / 3;
		ACCELERATION = MAX_VELOCITY / 4;
		auto_scroll_speed = jniWrapper.getPropertyFloat("prf.gui.auto_scroll_speed", 10.0f);
		// Stored speeds at or below the default 10 are replaced by the platform's minimum fling
		// velocity.
		if (auto_scroll_speed < 10.000001)
			auto_scroll_speed = MIN_VELOCITY;

		// Only one reader activity is kept. The older one is reset and flagged before it is
		// finished.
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

		super.onCreate(savedInstanceState);

		setSystemUiVisibility(false);

		ReaderContext.setReaderActivity(this);

		updateNightMode();
		// The launch intent goes through the same path as later intents.
		onNewIntent(getIntent());
		GlobalUtils.addTiming("reader: created");

		// Snapshot copy, so later configuration changes can be compared against this one rather
		// than the live object.
		mPrevConfig = new Configuration(getResources().getConfiguration());

		initializeObservers();
		// If doOnBackPressed declines, this callback is disabled for one dispatch so the press
		// reaches the next handler or the default finish. Calling onBackPressed while still
		// enabled would re-enter this callback.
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

	private void initializeObservers() {
		// Events are subscribed on the io scheduler but handled on the main thread, because they
		// touch views and the handler.
		Disposable broadCastActionsDisp = viewModel.getBroadCastActions().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(cmd -> onAction((Cmd) cmd));

		Disposable broadCastMessageDisp = viewModel.getBroadCastMessages().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(message -> {
					BroadCastMessage broadCastMessage = (BroadCastMessage) message;
					// A positive delay goes through resendMessageDelayed. Zero or a negative delay
					// sends the message at once.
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

    public void setSystemUiVisibility(boolean force_reset) {
		int uiFlags;

        // Immersive mode applies only when the pref is on and the book is not an audiobook. With
        // prf_display_immersive_navigation false the navigation bar is hidden; with it true only
        // LAYOUT_STABLE and LOW_PROFILE are set. prf_display_immersive_statusbar works the same
        // way for the status bar.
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
            if (!prf_display_immersive_statusbar)
                uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        View decorView = getWindow().getDecorView();

        // A forced reset applies the flags, cycles the frame through pause, destroy and resume,
        // applies them again, then queues message 3 after 200 ms.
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

	private void applySystemBarsVisibility(View decorView, int uiFlags) {
		// Before API 30 the legacy flags go straight to the decor view. From API 30 only
		// FULLSCREEN and HIDE_NAVIGATION are mapped, to hide the status and navigation bars.
		// LAYOUT_STABLE, LOW_PROFILE and IMMERSIVE_STICKY have no effect on that path.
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
        // Re-applying on focus gain restores the bars' state after another window, such as a
        // dialog, has had focus.
        if (hasFocus) {
            setSystemUiVisibility(false);
        }
    }

	@Override
	public android.content.res.Resources getResources() {
		// The wrapped resources are cached only once wrapResources returns a ProxyResources. Any
		// other result is wrapped again on the next call.
		if (myResources instanceof ProxyResources)
			return myResources;
		return myResources = ReaderContext.wrapResources(this, super.getResources());
	}

	@Override
	protected void onActivityResult(int rc, int result, Intent data) {
		if (rc == 2) {
			if (result == RESULT_OK) {
				Uri photoUri = data.getData();
				// Limited to 480000 pixels. The bookmark editor dialog is reopened whatever the
				// result code.
				byte[] photoJPEG = GlobalUtils.takeJPEG(this, photoUri, 480000/*800*600*/);

				BookmarkEditInfo bei = ReaderContext.bookmarkEditInfo;
				if (photoJPEG != null && bei != null && bei.bookmarks.size() >= 1) {
					ImageMedia m = new ImageMedia(null, "image/jpeg", photoJPEG);
					// Only the first bookmark being edited gets the photo.
					bei.bookmarks.first().setImage(m);
				}
			}
			open_bookmark_editor_on_resume = true;
			dmgr.showDialog(dmgr.getDialogConfig("edit_bookmark_all_dialog"));
		} else if (rc == 3) {
			// A bookmark is created only when anchor, sel_start and sel_end are all non-empty. It
			// is stamped with the current time and coloured red.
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

		if (intent.getData() != null && intent.getData().getLastPathSegment() != null) {
			String str = intent.getData().getLastPathSegment();
			// The match is case-insensitive. A failure to get the cast context is swallowed so the
			// file still opens.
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
			if (docpath != null && ReaderContext.getDocument() != null) {
				// A document that is known but no longer open is closed before the new intent is
				// handled.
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
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			ReaderContext.drmActivationRequested = false;
			setIntent(intent);
			ReaderContext.startCurrActivity(this);
			try_open_from_new_intent = true;
			if (ReaderContext.getJniWrapper().getDocument() != null) {
				// The latch exists before closeDocument is called. await returns early only if the
				// count reaches zero elsewhere, so this thread may block for up to 1000 ms. An
				// interrupt is ignored.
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
				// Both messages are due at 1100 ms, after the longest possible latch wait.
				handler.resendMessageDelayed(1, null, 1100L);
				handler.resendMessageDelayed(5, null, 1100L);
				book_close_latch.getCount();
			}
		} else if (intent.getAction() != null && intent.getAction().startsWith("com.cyvevo.bookviewer.cmd.")) {
			// The part of the action after the prefix names the command.
			onAction(Cmd.valueOfString(intent.getAction().substring("com.cyvevo.bookviewer.cmd.".length())));
		} else {
			setIntent(intent);
			ReaderContext.startCurrActivity(this);
		}
	}

	private boolean open_bookmark_editor_on_resume;
	private boolean do_not_reset_on_destroy;

	/**
	 * should_wait is kept in the volatile autoReOpen. Any pending open-from-intent and the close
	 * latch are cleared first.
	 */
	private void autoOpenBook(boolean should_wait) {
		autoReOpen = should_wait;
		try_open_from_new_intent = false;
		book_close_latch = null;

		if (getIntent() == null || !Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			// With no VIEW intent, no known document and no tests running, there is nothing to
			// open, so the user is sent back.
			if (ReaderContext.getDocPath() == null && !isRunningTests() && JniWrapper.testsListener == null) {
				ReaderContext.goBackToStartedActivity(this, true);
				return;
			}
		}

		// A relaunch from the recents list never reopens the book. It always goes back.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			ReaderContext.goBackToStartedActivity(this, true);
			return;
		}

		if (!isRunningTests() && ReaderContext.getDocPath() != null) {
			GlobalUtils.recordStartActivity("reader", Uri.fromFile(new File(ReaderContext.getDocPath())).toString());

			// The lock and the null check make sure at most one OpenDocumentTask is started here.
			synchronized (this) {
				if (ReaderContext.getJniWrapper().getDocument() == null && book_open_task == null) {
					book_open_task = new OpenDocumentTask();
					book_open_task.execute();
				} else {
					// A pinned bookmark is stopped only once the frame has been laid out with a
					// non-zero size.
					if (frame.getWidth() != 0 && frame.getHeight() != 0) {
						if (isBookmarkPinned())
							ReaderContext.stopBookmarking();
					}
				}
			}
		} else {
			// This path does not take the lock.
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
		// The current activity is recorded before super.onStart runs.
		ReaderContext.startCurrActivity(this);

		super.onStart();

		SyncManager.checkSyncState();
	}

}
