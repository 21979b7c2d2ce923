package com.cyvevo.bookviewer;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.dialog.TranslateModeDialog;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.StateChange;
import com.cyvevo.bookviewer.lib.TTSEngineInfo;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import io.reactivex.disposables.CompositeDisposable;
import java.util.concurrent.CountDownLatch;

import net.lanlelin.ui.theme.control.AppsEventListener;
import org.koin.java.KoinJavaComponent;

public class ReaderActivity extends StateActivity implements AppsEventListener {

    private final Configs configs = KoinJavaComponent.get(Configs.class);

    public final ReaderActivityHandler handler = new ReaderActivityHandler(this);
    private boolean open_bookmark_editor_on_resume;
    public boolean prf_display_sbar_show;
    public boolean prf_display_sbar_bottom;
    private boolean prf_display_immersive;
    private boolean prf_display_immersive_statusbar;
    public int prf_color_text;
    public int prf_color_background;
    public String prf_texture_background = "";

    private boolean do_not_reset_on_destroy;

    private boolean try_open_from_new_intent;
    private CountDownLatch book_close_latch;

    private AlertDialog changePageAlert;
    private boolean isUserTurnOffSyncChanges;
    long reading_start_time;
    public boolean isSyncAction = true;
    public boolean isTranslationAction = false;
    public boolean isNeedToShowTranslationModeMessage = true;
    public boolean isTranslateDialogNeedToShow = true;
    private String currentTranslateMode = "";
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onResume() {
        if (Log.I) Log.i("PBRD ACT", "onResume");
        GlobalUtils.addTiming("reader: onResume");
        super.onResume();

        ReaderContext.readerActivityResumed = true;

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
        if (ReaderContext.readerActivityScrollOnResume && frame.getPrimaryReader() != null) {
            ReaderContext.readerActivityScrollOnResume = false;
            String last_position = ReaderContext.getJniWrapper().getPropertyValue("doc.last_read_position");
            frame.getPrimaryReader().smgr.scrollToUri(last_position, true);
        }

        if (frame.jdev.getTTSPlayer() != null) {
            dmgr.showDialog("tts_control_dialog");
            if (ReaderContext.readerActivityUpdateTTSEngines) {
                ReaderContext.readerActivityUpdateTTSEngines = false;
                TTSEngineInfo.updateTTSEngines(this, frame.getPrimaryReader() != null ?
                        frame.getPrimaryReader().smgr : null, true);
            }
        }

        reading_start_time = System.currentTimeMillis();

        if (isSyncAction) {
            onAction(Cmd.SyncWithCloudIfEnable);
        }
        // This message is shown only on a resume that skipped cloud sync for a translation action.
        // The flags are reset here so it appears once.
        if (!isSyncAction && isTranslationAction && isNeedToShowTranslationModeMessage && currentTranslateMode.equals("auto")
                && !isTranslationModePinned()) {
            isSyncAction = true;
            isTranslationAction = false;
            showMessageForTurnOnTranslationMode();
        }

        GlobalUtils.startTiming("viewer");

        // The pinned translate dialog is closed when the mode is not "on". In "auto" it stays open
        // only while it still needs to be shown.
        if (isTranslationModePinned() && !currentTranslateMode.equals("on") && dmgr != null && (!currentTranslateMode.equals("auto") || !isTranslateDialogNeedToShow)) {
            TranslateModeDialog translateModeDialog =
                    (TranslateModeDialog) dmgr.getDialog("translate_mode_dialog");
            if (translateModeDialog != null)
                translateModeDialog.close();
        }

        // Sync is re-armed so the next resume syncs again, even if this one skipped it.
        if (!isSyncAction)
            isSyncAction = true;
    }

    public void askForChangeReadingPosition() {
        JniWrapper jw = ReaderContext.getJniWrapper();
        String last_position = jw.getPropertyValue("doc.last_read_position");
        jw.getPropertyValue("doc.read_progress");

        // The page number is read from the text between "page=" and the next "&", so "x?page=12&y"
        // gives 12. With no "&", indexOf returns -1 and substring throws; that exception is
        // swallowed and the page stays -1.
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
        // This only applies when both pages are known and they differ by more than two, so 10
        // against 13 qualifies but 10 against 12 does not.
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


        // With the cover display in use, the frame is neither paused here, stopped in onStop, nor
        // destroyed in resetOnDestroy.
        if (!ReaderContext.useCoverDisplay)
            frame.onPause();
        ReaderContext.readerActivityResumed = false;
        dmgr.closeDialog("center_diskbar");
        dmgr.closeDialog("top_toolbar");
        dmgr.closeDialog("bottom_toolbar");

        // Zero means no session has been timed since the last pause. onResume stamps the start, so
        // each resume/pause pair reports once.
        if (reading_start_time != 0) {
            long dt = System.currentTimeMillis() - reading_start_time;
            String defaultFormat = frame.jdev.getPropertyValue("doc.format");

            Reporter.sendEvent(new Events.Timing.ReaderReadingTime(defaultFormat, dt));

            SharedPreferences sharedPreference = GlobalUtils.getAppSharedPreference();
            int time = sharedPreference.getInt("rating_reading_time", 0);
            // Only sessions longer than 20 seconds add to the total, in whole seconds, so 45 300
            // ms adds 45. A negative stored value stops accumulation entirely.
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
        onAction(Cmd.AutoScrollOffsilent);


        if (!ReaderContext.useCoverDisplay) {
            ReaderContext.stopCurrActivity(ReaderActivity.this);
        }
        ReaderContext.readerActivityResumed = false;
    }

    @Override
    protected void onDestroy() {
        if (Log.I) Log.i("PBRD ACT", "onDestroy");
        compositeDisposable.dispose();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is ignored so destruction continues.
            unregisterReceiver(mSyncReceiver);
        } catch (IllegalArgumentException e) {

        }
        resetOnDestroy();
        try {
            super.onDestroy();
        } catch (Exception e) {

        }
    }

    private void resetOnDestroy() {
        // With this flag set, the frame and the shared reader context survive this activity's
        // destruction.
        if (do_not_reset_on_destroy)
            return;

        if (!ReaderContext.useCoverDisplay)
            frame.onDestroy();
        // The frame is null from here on, which is why the notify and hint methods check it first.
        frame = null;

        ReaderContext.setReaderActivity(null);
        ReaderContext.cleanScrContext();
    }

    private void checkTranslateModeChanges() {
        String new_mode = ReaderContext.getJniWrapper().getPropertyValue("prf.gui.translation.mode");

        // currentTranslateMode starts as "", so the first call always counts as a change.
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

                    // The initial detection has an empty previous mode and does not recreate; only
                    // a real change of mode while pinned restarts the activity.
                    if (!previousTranslateMode.isEmpty()) {
                        recreate();
                    }
                }
            }
        }
    }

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

        // While the crop editor is open, no reader view is built.
        if (frame.getCropEditor() != null) return;

        // A zero width or height means the frame is not laid out yet, and the view is created on a
        // later call. A non-null primary reader prevents creating it twice.
        if (frame.getPrimaryReader() == null && frame.getWidth() != 0 && frame.getHeight() != 0) {
            DisplayParams display = new DisplayParams();
            display.loadFromDocProps();
            display.displayRole = DisplayRole.PRIMARY;
            // The launch location is removed after it is read, so a recreated activity does not
            // jump back to it.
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
        if (currentTranslateMode.equals("on") && isTranslateDialogNeedToShow)
            onAction(Cmd.DlgPinTranslateMode);

        SharedPreferences readerPreferences = getSharedPreferences("reader", Context.MODE_PRIVATE);
        // If the preference was never stored, the default is the inverse of the config flag, so
        // the hint shows only when the config asks for it. After a target click, true is stored
        // and the hint stops.
        boolean firstOpenFirstReaderHint =
                readerPreferences.getBoolean("first_open_reader_hint", !configs.reader.getShowFirstOpenMenuHint());

        if (!firstOpenFirstReaderHint) {
            // The tap hint is never shown on a television UI.
            if (((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMenuHint();
                    }
                }, 500);
            }
        } else if (!toolbars_shown && !isRunningTests()) {
            // The toolbars open automatically on each book start until this counter, decremented
            // and persisted each time, reaches zero.
            int go_to_menu_count = jw.getPropertyInt("prf.gui.start_menu_count", 0);
            if (go_to_menu_count > 0) {
                jw.setPropertyValue("prf.gui.start_menu_count", Integer.toString(go_to_menu_count - 1), true);
                if (!isAudiobook)
                    dmgr.showToolbars();
            }
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The mode is saved so that after recreate() the restored mode matches the property and is
        // not treated as a new change.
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

    public static boolean toolbars_shown;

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

    public void notifyStateChange(StateChange state) {
        switch (state) {
            case SC_DOCUMENT_LOADED:
                handler.resendMessageDelayed(27, 0, 3000L);

                handler.resendMessageDelayed(3, 0, 50);

                break;
            case SC_DOCUMENT_CLOSED:
            case SC_EXT_LIB_STOP:
                // While a book is being reopened from a new intent, the close is expected.
                // SC_EXT_LIB_STOP releases whoever waits on the latch, and the activity stays
                // open.
                if (try_open_from_new_intent) {
                    if (state == StateChange.SC_EXT_LIB_STOP && book_close_latch != null)
                        book_close_latch.countDown();
                    break;
                }
                // not reopening from a new intent: close the activity
            case SC_READER_LIB_STOP:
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
        // This is a non-short-circuit boolean and: fullscreen means immersive with the status bar
        // also hidden.
        return prf_display_immersive & !prf_display_immersive_statusbar;
    }

    public boolean isImmersiveMode() {
        return prf_display_immersive;
    }

    public void setImmersiveMode(boolean key) {
        // An unchanged value returns early, so the property is not rewritten and no toast is
        // repeated.
        if (prf_display_immersive == key) return;
        prf_display_immersive = key;
        ReaderContext.getJniWrapper().setPropertyValue("prf.gui.immersive", Boolean.toString(key), true);
        dmgr.showToast(getString(key ? R.string.msg_immersive_on : R.string.msg_immersive_off));
        checkScreenProps();
        setSystemUiVisibility(true);
        handler.resendMessageDelayed(9, null, 50);
    }

    public void updateBackgroundColor(String preset) {
        int color_text = 0xff000000, color_bg = 0xffffffff;
        String back = null;
        // An empty or null preset falls back to the stored color preset.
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
            // If either user color fails to parse, the preset's text and background stay black on
            // white.
            try {
                color_text = Color.parseColor(frame.jdev.getPropertyValue("prf.css.color_font"));
                color_bg = Color.parseColor(frame.jdev.getPropertyValue("prf.css.color_background"));
            } catch (Exception e) {
            }
            back = frame.jdev.getPropertyValue("prf.background.file");
            if (back.equals(prf_texture_background))
                back = prf_texture_background; //already correct value
        } else {
            // Presets other than user_setup never use a texture background.
            back = "";
        }
        ReaderContext.setActivityTheme(this);
        prf_color_text = color_text;
        prf_color_background = color_bg;
        prf_texture_background = back;

        int sb_text_size = 48; //6pt
        try {
            float cursize = frame.jdev.getPropertyFloat("prf.display.sbar.text_size", 6);
            if (cursize < 3) cursize = 3;
            else if (cursize > 18) cursize = 18;
            // The size is kept in eighths of a point after clamping to 3..18 points, so the result
            // is always 24..144; the default of 6 points gives 48.
            sb_text_size = (int) (8 * cursize); // 8 -size into 1/8 point (60 means 7.5 point)
        } catch (Exception e) {
        }
        ReaderFrame.StatusFormat sf = frame.getStatusBarFormat();
        // Parsed as (sf != null) != prf_display_sbar_show, so the status bar is rebuilt whenever
        // its presence disagrees with the show preference; the next branch rebuilds it only when
        // an existing bar's colors, size or side have changed.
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

    public void setStatusBarColor(String preset) {
        // From API 35 the status bar takes the page background color, and the palette below
        // applies only to older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            applyStatusBarColor(prf_color_background);
            return;
        }
        if(preset==null || preset.length()==0) {
            preset = frame.jdev.getPropertyValue("prf.css.color_preset");
        }
        // The app-wide "Dark" night setting forces a black status bar whatever the preset.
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
            try {
                color_status = Color.parseColor(frame.jdev.getPropertyValue("prf.css.color_background"));
                // The user background is halved for the bar, and a parse failure gives grey
                // instead.
                color_status = getDarkerColor(color_status);
            } catch (Exception e) {
                color_status = 0xff888888;  // grey
            }
        } else {
            color_status = 0xff888888;  // grey
        }
        applyStatusBarColor(color_status);
    }

    private void applyStatusBarColor(int statusColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(statusColor);
            return;
        }

        // The status bar color is drawn by painting the content root behind the edge-to-edge
        // system bars.
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) rootView.setBackgroundColor(statusColor);

        getWindow().setNavigationBarContrastEnforced(false);
        // A luminance above 0.5 counts as a light bar and gets dark icons on both system bars.
        boolean isLightBar = ColorUtils.calculateLuminance(statusColor) > 0.5;
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(isLightBar);
        windowInsetsController.setAppearanceLightNavigationBars(isLightBar);
    }

    /**
     * Each color channel is halved with truncation and alpha is kept, so 0xfffcf7e5 becomes
     * 0xff7e7b72.
     */
    private int getDarkerColor(int color) {
        int alpha = Color.alpha(color);
        int red = (int) (Color.red(color) * 0.5);
        int green = (int) (Color.green(color) * 0.5);
        int blue = (int) (Color.blue(color) * 0.5);

        return Color.argb(Math.min(255, alpha), Math.min(255, red),
                Math.min(255, green), Math.min(255, blue));
    }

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
            // The three low bytes are summed (0..765) and the background counts as dark when the
            // sum is below 381, about half scale. For example, 0xff7f7f7f sums to 381 and is not
            // dark, while 0xff7e7e7e sums to 378 and is.
            return (r + g + b) < 381;
        } else {
            return false;
        }
    }

    public String getColorTheme() {
        return frame.jdev.getPropertyValue("prf.css.color_preset");
    }

}
