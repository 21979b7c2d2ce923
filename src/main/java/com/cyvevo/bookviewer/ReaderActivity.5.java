package com.cyvevo.bookviewer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import androidx.appcompat.app.AlertDialog;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager;
import com.cyvevo.bookviewer.GestureDetector.Feature;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.ReaderProperty;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSearch;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.preferences.AppPreferences;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import kotlin.Lazy;
import net.lanlelin.ui.theme.control.AppsEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public class ReaderActivity extends StateActivity implements AppsEventListener {

    public String prf_input_back_key_action;
    private boolean prf_input_skip_volume_keys;
    private final Configs configs = KoinJavaComponent.get(Configs.class);

    public interface OnCommandAssign {
        void onAssign(Cmd cmd);
    }
    public final ReaderActivityHandler handler = new ReaderActivityHandler(this);

    private final Lazy<AppPreferences> appPreferences = KoinJavaComponent.inject(AppPreferences.class);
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
        // A "toggle" is resolved against the visible bookmark state. An explicit request that
        // matches the current state returns early. Any value other than "on" or "toggle" acts as
        // "off".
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
            // Duplicates are checked by URI against all document bookmarks, not only visible
            // selections. A mark at this location that is not currently shown still blocks a new
            // one.
            for (BookmarkItem bi : doc.getBookmarks()) {
                if (bi.isMark() && uri.equals(bi.getUri())) {
                    dmgr.showToast(getString(R.string.msg_bookmark_already_set));
                    return;
                }
            }
            BookmarkItem new_mark = doc.newBookmark(uri, null, null);
            new_mark.setAnchorUri(uri);
            new_mark.setTime(System.currentTimeMillis());
            new_mark.setText(DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT).format(new Date(new_mark.getTime())));
            new_mark.setColor(BookmarkColor.NONE);
            new_mark.setMark(true);
            new_mark.save();
            new_mark.updateSelections();
            dmgr.updateAll();
            // The cloud login prompt is shown at most once. The flag is set right after asking.
            if (configs.auth.getPromptLoginAfterBookmarkOrHighLight()
                    && !LoginManager.isLoggedInToCloud()
                    && !appPreferences.getValue().getStates().isAskedLoginForBookmarkOrHighlight()) {
                new LoginManager(this).askToLogin(R.string.need_login_cloud_create_bookmark);
                appPreferences.getValue().getStates().setAskedLoginForBookmarkOrHighlight(true);
            }
        } else {
            Document doc = ReaderContext.getDocument();
            for (ScrSelection sel : rview.smgr.getAllSelections()) {
                if (sel.is_mark && sel.is_visible) {
                    BookmarkItem bi = doc.getBookmark(sel.getIndex());
                    if (bi != null && !bi.isDeleted()) {
                        // A bookmark carrying a note or image keeps its record and only loses the
                        // mark flag. A bare mark is flagged deleted and saved before removal.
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
                        // A visible mark selection with no live bookmark behind it is released, so
                        // it does not reappear on repaint.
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
        // Repeated calls are ignored while the cover display is already on.
        if (ReaderContext.useCoverDisplay) return;
        // The cover size is fixed, with width and height swapped to match the current orientation.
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
        // Orientation is locked to the side the device is held at, so rotating does not leave the
        // cover layout.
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
        // The frame is torn down and rebuilt so the fixed cover dimensions take effect.
        // setupScreenSize must run between destroy and resume.
        frame.onPause();
        frame.onDestroy();
        frame.setupScreenSize();
        frame.onResume();
    }

    private void coverDisplayOff() {
        // Repeated calls are ignored while the cover display is already off.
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
        // Screen properties are re-read before resume, and the primary view is recreated
        // afterwards, because the screen size changed back.
        checkScreenProps();
        frame.onResume();
        createPrimaryView();
    }

    public void setTouchlessMode(String strTurn, boolean show_msg) {
        if (frame == null || frame.gesture_detector == null) return;
        if (Objects.equals(strTurn, "toggle")) {    // toggle
            // The toggle resolves to "on" or "off" and recurses once with the same message flag.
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

    public void startDrawnoteMode(final GestureDetector.DrawListener dl) {
        if (frame == null || frame.gesture_detector == null) return;
        frame.gesture_detector.setFeature(Feature.DRAWNOTE, true);
        frame.gesture_detector.clearTracks();
        frame.gesture_detector.setCurrentDrawListener(dl);
    }

    public void finishDrawnoteMode() {
        if (frame == null || frame.gesture_detector == null) return;
        frame.gesture_detector.setFeature(Feature.DRAWNOTE, false);
        frame.gesture_detector.clearTracks();
        frame.gesture_detector.setCurrentDrawListener(null);
    }

    public GestureDetector getGestureDetector() {
        return frame == null ? null : frame.gesture_detector;
    }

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
                        // Each label is looked up under "<prop_key>#<value>".
                        labels.add(GlobalUtils.getTranslation(cmd.prop_key + "#" + val));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    return;
                }

                final AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(this);
                mAlertDialogBuilder.setCancelable(true);
                // -1 shows the list with no item preselected.
                mAlertDialogBuilder.setSingleChoiceItems(labels.toArray(new CharSequence[labels.size()]), -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                frame.jdev.setPropertyValue(cmd.prop_key, values.get(item), true);
                                switch (cmd) {
                                    // Choosing a rotation value also locks orientation, so it
                                    // holds.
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

    private void setInputMode(ReaderView rdview, final Feature feature, String strMode) {
        if (frame == null || frame.gesture_detector == null) return;
        // "once" applies the feature but returns before the preference write, so nothing is
        // persisted.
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
        // The preference key is built from display mode and feature, e.g.
        // "prf.gui.input.scrl.scrolling". With no view the mode part is omitted, e.g.
        // "prf.gui.input.scaling". DEFAULT mode stores nothing.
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
        // Only these four features are persisted. TOUCHLESS and any other feature are applied but
        // never stored.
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

    public boolean searchAdvance(boolean mode_next) {
        ScrSearch ssrch = frame.getScrSearch();
        if (ssrch == null) return false;
        if (mode_next) {
            ssrch.showNextSelection();
            // More results are requested when within 10 of the end of those found. For example,
            // with 30 forward results, reaching index 21 resumes the search.
            if (ssrch.getSelectionIndex() > (ssrch.getForwardCount() - 10)) {
                ssrch.searchResume();
            }
        } else {
            ssrch.showPrevSelection();
            // Backward positions have negative indices. With 25 backward results, index -16 gives
            // 16 > 15 and resumes the search.
            if (-ssrch.getSelectionIndex() > (ssrch.getBackwardCount() - 10)) {
                ssrch.searchResume();
            }
        }
        return true;
    }

    private void doBackAction(String action) {
        if ("closebook".equals(action)) {
            ReaderContext.getJniWrapper().closeDocument();
            ReaderContext.goBackToStartedActivity(this, true);
        } else if ("navback".equals(action) || "navback_without_controls".equals(action)) {
            // NaN means no page to navigate back to, so the book is closed instead.
            if (!Float.isNaN(ReaderContext.getNavBackPage())) {
                onAction(Cmd.NavBack);
            } else {
                ReaderContext.getJniWrapper().closeDocument();
                ReaderContext.goBackToStartedActivity(this, true);
            }
        }
    }

    private boolean doOnBackPressed() {
        try {
            // message 28: posted back-press handling
            handler.resendMessageDelayed(28, 0, 0L);
            if (isAudiobook) {
                ReaderContext.goBackAudio(this);
            }
            if (frame != null) {
                // The frame gets the first chance to consume back. Only if it declines is the
                // reading position saved and the back action taken.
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

    private boolean ignoreVolumeKeys(final KeyEvent event) {
        // Returning true lets volume keys fall through to the system instead of turning pages.
        // This happens for audiobooks, when the preference asks for it, for virtual hard keys,
        // while a media dialog is open, or while TTS is present.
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

    private int autorepeat_key_code;
    private int autorepeat_key_count;
    public final boolean onKey(final int keyCode, final KeyEvent event) {
        notifyUserActivity();       // notify a user activity
        boolean kDown = false;
        // A canceled down is treated like an up, so no action fires.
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
        // The throttle state tracks one key at a time. A different key code restarts the count,
        // and the UP of the tracked key clears it.
        if (autorepeat_key_code == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                autorepeat_key_code = 0;
                autorepeat_key_count = 0;
            } else {
                // Elapsed hold time is counted in 500 ms slots, and a repeat is let through only
                // once the slots reach the number of events already accepted. For example, 1200 ms
                // after the down gives 2, so a third repeat is rejected until 1500 ms.
                long ms = (event.getEventTime() - event.getDownTime()) / 500;
                if (ms < autorepeat_key_count) auto_ok = false;
            }
        } else {
            autorepeat_key_code = keyCode;
            autorepeat_key_count = 0;
        }

        // With the cover display active, back is not handled here and goes on to the key mapping
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK && !ReaderContext.useCoverDisplay) {
            // back key pressing or long press
            if (event.isCanceled()) return false;
            // A long press closes the document before leaving. For audiobooks any back event
            // leaves, but only after drawers and dialogs have had a chance to close.
            if (event.isLongPress() || isAudiobook) {
                if (!isAudiobook) {
                    // as we are leaving this reader activity, close current document
                    ReaderContext.getJniWrapper().closeDocument();
                } else {
                    // Audiobook back acts only on the down; the up is swallowed.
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
                // Tracking the down is required for the framework to report a later long press of
                // back.
                event.startTracking();
                return false;
            } else {
                return false;
            }
        }

        // While a drawer fragment is open, all keys but back go to default handling. The throttle
        // count is not advanced.
        if (isDrawerFragmentStarted()) {
            return false;
        }

        if (auto_ok) {
            autorepeat_key_count++;
        } else {
            // A throttled repeat still goes through the checks below, but with kDown cleared no
            // action runs. Mapped keys stay consumed.
            kDown = false;
        }

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && ignoreVolumeKeys(event)) {
            return false;
        }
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
        // Center, Enter and Menu show the bars on down and also consume the up, but only when no
        // dialog is open.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MENU)
                && !dmgr.hasActiveDialogs()) {
            if (kDown) {
                onAction(Cmd.ShowAllBars);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            final ReaderView rdview = frame.getPrimaryReader();
            if (rdview != null
                    && (rdview.smgr.dmode == DisplayMode.SCROLL || rdview.smgr.dmode == DisplayMode.PAGE)) {
                final ScrCoords coo = rdview.smgr.convertPageCoords(frame.full_scrn_rect.centerX(), frame.full_scrn_rect.centerX(), true);
                final ScrManager.ScrnView sv = rdview.smgr.getScrnView(coo);
                Log.i("PBRD ACT", "sv width %d vs fw %s", rdview.smgr.getSheetWidth(), frame.full_scrn_rect.width());
                // Horizontal nudging applies only when the sheet is wider than the screen.
                // Otherwise the keys fall through to the key map.
                if (sv != null && rdview.smgr.getSheetWidth() > frame.full_scrn_rect.width()) {
                    int delta;
                    // The step is 1/32 of width in landscape and 1/16 in portrait. For example,
                    // 1920/32 = 60 px, or 1080/16 = 67 px.
                    if (frame.full_scrn_rect.width() > frame.full_scrn_rect.height()) {
                        delta = frame.full_scrn_rect.width() / 32;
                    } else {
                        delta = frame.full_scrn_rect.width() / 16;
                    }
                    final int dx = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? delta : -delta;
                    // The scroll is queued on the book surface instead of run directly in the key
                    // handler.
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

        Cmd c = ReaderKeys.getInstance().onKeyEvent(event);
        if (c != null) {
            // A NoOp mapping is returned unhandled so the system can process the key.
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An event this does not consume reaches onKeyDown or onKeyUp through super, where onKey
        // runs again. That call also updates the autorepeat state and user-activity notification.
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

    public static void runCommandAssigner(final Context context, final String activeCmd, final OnCommandAssign assigner) {
        Cmd c = null;
        if (activeCmd != null) {
            // The command is matched by enum name. A null or unknown name leaves c null, so no
            // current command is passed to the adapter.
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
        // The context is cast to Activity, so passing any other Context throws.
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
}
