/*
 * Keeps the reader's process-wide state in static fields and connects the native reader library
 * wrapper, the current activity and the rest of the app. The constructor loads the theme, starts
 * the cover and flex helpers, and registers a broadcast receiver that turns unlock, sync-state and
 * command intents into calls on the reader activity. Activities report themselves through
 * startCurrActivity, stopCurrActivity and setReaderActivity; the reader activity is held only by a
 * weak reference, so callers must handle a null result. Selection, bookmark editing, crop editing
 * and shot editing share the drag controls, the context-dialog selection and the four rectangles,
 * which setCurrControl prepares and moveCurrControl updates from pointer offsets. Back and forward
 * jump history lives in two stacks that are emptied whenever a document loads or closes.
 */
package com.cyvevo.bookviewer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.ui.util.ExitAppActivity;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.ErrLevel;
import com.cyvevo.bookviewer.lib.ErrSource;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrControl;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.SelectionType;
import com.cyvevo.bookviewer.lib.StateChange;
import com.cyvevo.util.FileUtils;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.system.storage.MountPoints;
import com.pelrira.core.tools.utils.SDKUtils;
import com.pelrira.reader.core.drawing.interfaces.IEInkCanvas;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;
import java.util.zip.ZipFile;

import net.lanlelin.ui.theme.android.ProxyResources;
import net.lanlelin.ui.theme.android.ProxyThemeInfo;
import net.lanlelin.ui.theme.model.IActivityCfg;
import net.lanlelin.ui.theme.model.IDialogCfg;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.ILayoutWidget;
import net.lanlelin.ui.theme.model.ITopObjectCfg;
import net.lanlelin.ui.theme.model.IWidget;
import net.lanlelin.ui.theme.model.ThemeInfo;

import org.koin.java.KoinJavaComponent;

public final class ReaderContext {
    /**
     * Created once when the class loads and shared by every static method; isJniInitialized only
     * checks that it is non-null, and most methods dereference it directly.
     */
    public final static JniWrapper jdev = JniWrapper.makeReaderLib();

    public static boolean lcpKeyRequested;
    public static boolean drmActivationRequested;
    public static String drmActivationErrorMessage;

    /**
     * Starts as READER and is returned to READER by cleanScrContext; setCurrControl and
     * moveCurrControl branch on SHOT_EDITOR and CROP_EDITOR.
     */
    static ReaderMode reader_mode = ReaderMode.READER;

    /**
     * Drag state for the handles of one object on one screen manager. sctrli is a 1-based index
     * into sctrls, and 0 means no handle is grabbed. start is the pointer-down position, offs is
     * the movement since then, and shift is the anchor minus the pointer, so start + offs + shift
     * follows the anchor itself.
     */
    public static class DragControls {
        public final long smgr_id;
        public final ScrControl[] sctrls;
        int sctrli;
        int start_x, start_y, offs_x, offs_y;
        int shift_x, shift_y;
        boolean is_dragging, drag_whole;
        int drag_slop;

        /**
         * The slop is the platform touch slop scaled for the display; moveCurrControl compares
         * squared movement against it to decide when a touch becomes a drag.
         */
        DragControls(Context context, long smgr_id, ScrControl ... sctrls) {
            this.smgr_id = smgr_id;
            this.sctrls = sctrls;
            drag_slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public ScrControl getCurrControl() {
            // Because sctrli stores index + 1, 0 and any out-of-range value give null, which makes
            // moveCurrControl ignore the move.
            return sctrli > 0 && sctrli <= sctrls.length ? sctrls[sctrli - 1] : null;
        }

        public int getDragOffsX() { return offs_x; }

        public int getDragOffsY() { return offs_y; }

        /**
         * Example: anchor x 100 and pointer down at 90 give shift 10; moving the pointer to 120
         * gives offs 30, so this returns 130 and the anchor moves by the same 30 pixels.
         */
        public int getDragPointerX() { return start_x + offs_x + shift_x; }

        public int getDragPointerY() { return start_y + offs_y + shift_y; }

        /**
         * Every call resets the offsets and start point, then looks the control up by identity. On
         * a match it stores index + 1 and the anchor-to-pointer shift, so the handle does not jump
         * under the finger. With no match it clears the index and shift.
         */
        void setCurrControl(ScrControl sctrl, int x, int y, boolean who) {
            drag_whole = who;
            offs_x = offs_y = 0;
            start_x = x;
            start_y = y;
            for (int i = 0; i < sctrls.length; ++i) {
                if (sctrls[i] == sctrl) {
                    drag_controls.sctrli = i + 1;
                    PointF anchor = sctrl.anchor;
                    drag_controls.shift_x = (int)anchor.x - x;
                    drag_controls.shift_y = (int)anchor.y - y;
                    return;
                }
            }
            sctrli = 0;
            shift_x = shift_y = 0;
        }
    }

    /**
     * Null means no handles are shown. showSelectionControls creates it, and setSelection or
     * showSelectionControls(false) drop it.
     */
    static DragControls drag_controls;

    public static boolean useCoverDisplay;
    public static boolean coverDisplayPortrait;
    public static boolean coverWaitingScreenUnlock;
    public static int coverDisplayWidth, coverDisplayHeight;
    public static CoverMonitor coverMonitor;
    public static int request_progress_pageno;

    public static boolean ctx_dlg;
    public static int ctx_dlg_x, ctx_dlg_y;
    public static ScrLink ctx_dlg_link, ctx_dlg_image;
    public static ScrSelection ctx_dlg_ssel;
    public static long ctx_dlg_smgr_id;
    public static BookmarkEditInfo bookmarkEditInfo;
    public static String crop_dlg_mode;
    public static int crop_dlg_pgno;
    /**
     * Crop rectangle as fractions of the page, each clamped to 0..1 by setCropRect; book_crop_rect
     * is the same rectangle in pixels of the current screen view.
     */
    public final static RectF orig_crop_rect = new RectF();
    public final static RectF book_crop_rect = new RectF();
    /**
     * orig_shot_rect is the shot rectangle at the start of a drag; scrn_ctrl_rect is the live
     * rectangle that moveCurrControl rebuilds from it on every move.
     */
    public final static RectF orig_shot_rect = new RectF();
    public final static RectF scrn_ctrl_rect = new RectF();

    public static int last_drawn_vpage = -1;
    public static String ctx_dlg_cmd;

    public static long bookmark_auto_id;
    /**
     * Back and forward stacks of location URI strings; they are raw stacks, so values are cast to
     * String when read.
     */
    private static Stack jumpHistory = new Stack(), jumpFwd = new Stack();

    public static ReaderContextEvents events = new ReaderContextEvents();

    /**
     * True only while a bookmark edit session exists and that session is in stick mode.
     */
    public static boolean isBookmarkSticked() {
        BookmarkEditInfo bi = bookmarkEditInfo;
        return bi != null && bi.stick_mode;
    }

    /**
     * Needs an open document, an active edit session and a GENERIC selection, otherwise returns
     * false without changes. The URIs and text are read before setSelection(null), because that
     * call releases a generic selection and clears ctx_dlg_ssel.
     */
    public static boolean createBookmarkFromSelection(boolean temporary, BookmarkColor color) {
        Document doc = getDocument();
        if (doc == null || !doc.isOpen() || bookmarkEditInfo == null ||
                ctx_dlg_ssel == null || ctx_dlg_ssel.type != SelectionType.GENERIC)
            return false;
        ScrManager smgr = findScrManager(ctx_dlg_ssel.smgr_id);
        String anc_uri = ctx_dlg_ssel.getAnchorUri(), start_uri = ctx_dlg_ssel.getStartUri(), end_uri = ctx_dlg_ssel.getStopUri();
        String snip = ctx_dlg_ssel.getText();
        ReaderContext.setSelection(null);
        // With no anchor, the start URI is used, then the stop URI, then the current location of
        // the selection's screen manager.
        if (anc_uri == null) {
            anc_uri = start_uri != null ? start_uri : (end_uri != null ? end_uri : smgr.getCurrentLocation(false));
        }
        // A null color makes a plain bookmark: no selection range is passed or stored, and text is
        // kept only when both ends of a coloured selection exist.
        boolean has_sel = color != null;
        BookmarkItem bitem = doc.newBookmark(anc_uri, has_sel ? start_uri : null, has_sel ? end_uri : null);
        if (bitem == null)
            return false;
        if (temporary)
            bitem.setTemporary(true);
        bitem.setSelectionStart(has_sel ? start_uri : null);
        bitem.setSelectionEnd(has_sel ? end_uri : null);
        bitem.setAnchorUri(anc_uri);
        if (has_sel && start_uri != null && end_uri != null)
            bitem.setText(snip);
        bitem.setTime(System.currentTimeMillis());
        bitem.setColor(color);
        // Adding the item to the session list lets stopBookmarking find and delete temporary items
        // later; saving, bumping the document's bookmark version and refreshing selections follow.
        bookmarkEditInfo.bookmarks.add(bitem);
        bitem.save();
        bitem.doc.incrBookmarksVersion();
        bitem.updateSelections();
        return true;
    }

    /**
     * Returns false and changes nothing while translation mode is pinned. The session is detached
     * first, then its temporary bookmarks are deleted, and the result comes from
     * stopBookmarkingFragments.
     */
    public static boolean stopBookmarking() {
        StateActivity act = ReaderContext.getReaderActivity();
        if (act.isTranslationModePinned()) return false;
        if (bookmarkEditInfo != null) {
            BookmarkEditInfo bi = bookmarkEditInfo;
            ReaderContext.bookmarkEditInfo = null;
            for (BookmarkItem bitem : bi.bookmarks)
                if (bitem.isTemporary())
                    bitem.doc.delBookmark(bitem, false);
        }
        boolean res = act.stopBookmarkingFragments();
        // Unpinning the bookmark panel changes the available area, so the frame recomputes its
        // screen size.
        if (act.isBookmarkPinned()) {
            act.setBookmarkPinned(false);
            act.frame.setupScreenSize();
        }
        if (reader_mode == ReaderMode.SHOT_EDITOR)
            ReaderContext.cleanScrContext();
        // Views are refreshed before the final cleanScrContext, which drops the selection and
        // returns the mode to READER.
        act.dmgr.updateAll();
        ReaderContext.cleanScrContext();
        return res;
    }

    /**
     * Asks the reader activity's handler to resend message 5 after 200 ms; nothing happens when no
     * reader activity is alive.
     */
    public static void guiUpdateAll() {
        ReaderActivity act = ReaderContext.getReaderActivity();
        if (act != null)
            act.handler.resendMessageDelayed(5, null, 200);
    }

    public static ReaderMode getMode() {
        return reader_mode;
    }

    public static DragControls getDragControls() { return drag_controls; }

    /**
     * Never returns null, so callers can loop over the result without a check.
     */
    public static ScrControl[] getScrControls() {
        return drag_controls != null ? drag_controls.sctrls : ScrControl.EMPTY_ARRAY;
    }

    /**
     * Values above 1 become 1, negatives become 0, and NaN fails both tests and becomes 0; for
     * example 1.3 gives 1, -0.2 gives 0, 0.4 stays 0.4.
     */
    private static float clamp01(float x) { return x > 1.0f ? 1.0f : x >= 0.0f ? x : 0.0f; }

    /**
     * A non-null rectangle is clamped in place, so the caller's object is changed too, then
     * copied. Both derived rectangles are always emptied so the next setCurrControl or
     * moveCurrControl recomputes them from the new fractions.
     */
    public static void setCropRect(RectF r) {
        if (r == null) {
            orig_crop_rect.setEmpty();
        } else {
            r.left = clamp01(r.left);
            r.top = clamp01(r.top);
            r.right = clamp01(r.right);
            r.bottom = clamp01(r.bottom);
            orig_crop_rect.set(r);
        }
        book_crop_rect.setEmpty();
        scrn_ctrl_rect.setEmpty();
    }

    public static void setSelection(ScrSelection ssel) {
        if (Log.V) {
            Log.v("PBRD CTX", "Set selection " + ssel + " over current selection " + ctx_dlg_ssel);
        }

        // Setting the current selection again changes nothing, except that setting null over null
        // also drops any drag controls.
        if (ssel == ctx_dlg_ssel) {
            if (ssel == null)
                drag_controls = null;
            return;
        }

        // Only a GENERIC selection is released when replaced; the new selection starts with its
        // handles hidden until showSelectionControls(true) is called.
        if (ctx_dlg_ssel != null && ctx_dlg_ssel.type == SelectionType.GENERIC)
            ctx_dlg_ssel.release();
        ctx_dlg_ssel = ssel;
        showSelectionControls(false);
    }

    public static void showSelectionControls(boolean show) {
        // Handles exist only for a selection shown inside a ReaderActivity.
        if (ctx_dlg_ssel == null || !(activity instanceof ReaderActivity)) {
            drag_controls = null;
            return;
        }
        if (show) {
            // Two controls are made for the selection's two ends, indices 0 and 1, and only when
            // none exist yet, so an ongoing drag keeps its state.
            if (drag_controls == null)
                drag_controls = new DragControls(activity, ctx_dlg_ssel.smgr_id,
                        new ScrControl(ctx_dlg_ssel, 0),
                        new ScrControl(ctx_dlg_ssel, 1));
        } else {
            drag_controls = null;
        }
        // A live screen manager is asked to redraw. If it is gone the selection is cleared; that
        // call comes back here with no selection and stops at the first check.
        ScrManager smgr = ReaderContext.findScrManager(ctx_dlg_ssel.smgr_id);
        if (smgr != null)
            smgr.reader.requestRender();
        else
            setSelection(null);
    }

    public static void cleanScrContext() {
        ReaderContext.ctx_dlg = false;
        ReaderContext.setSelection(null);
        if (reader_mode != ReaderMode.READER)
            reader_mode = ReaderMode.READER;
    }

    /**
     * Loads the theme before anything else, creates the cover monitor and flex helpers, registers
     * the receiver, and removes an auto-copied file recorded by an earlier run.
     */
    public ReaderContext() {
        setAppTheme(false);
        coverMonitor = new CoverMonitor();
        readerFlex = new ReaderFlex();
        externalCommandsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Log.I)
                    Log.i("PBRD CTX", "Received broadcast intent: " + intent);
                // Broadcasts are dropped while no user is selected.
                if (GlobalUtils.getCurrentUser() == null) {
                    Log.w("PBRD CTX", "User not selected; exiting");
                    return;
                }
                String d_action = intent.getAction();
                // Unlocking the screen ends the cover wait; when the cover display is in use and
                // the reader is resumed, message 19 is resent to the reader's handler at once.
                if (Intent.ACTION_USER_PRESENT.equals(d_action)) {
                    coverWaitingScreenUnlock = false;
                    ReaderActivity act = getReaderActivity();
                    if (act != null && useCoverDisplay && readerActivityResumed)
                        act.handler.resendMessageDelayed(19, null, 0);
                } else if ("com.cyvevo.reader.intent.action.SYNC_STATE".equals(d_action)) {
                    finishReaderActivity(intent);
                } else if (d_action != null && d_action.startsWith("com.cyvevo.bookviewer.cmd.")) {
                    Cmd cmd = Cmd.valueOfString(d_action.substring("com.cyvevo.bookviewer.cmd.".length()));
                    ReaderActivity act = getReaderActivity();
                    if (act != null)
                        act.onAction(cmd);
                }
            }
        };
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_USER_PRESENT);
        ifilter.addAction("com.cyvevo.reader.intent.action.SYNC_STATE");
        for (Cmd cmd : Cmd.VALUES)
            ifilter.addAction("com.cyvevo.bookviewer.cmd." + cmd.name());
        // Registered on the application context, so the receiver is not tied to any single
        // activity's lifetime.
        SDKUtils.registerReceiver(GlobalUtils.getApplication(), externalCommandsReceiver, ifilter);
        ReaderContext.cleanupOldAutoCopiedFile();
    }

    /**
     * Each helper is stopped in its own try block so a failure in one does not skip the other;
     * only readerFlex is set to null afterwards.
     */
    public void shutdown() {
        try {
            coverMonitor.shutdown();
        } catch (Exception e) {
            Reporter.logWarning(e, null);
        }
        if (readerFlex != null) {
            try {
                readerFlex.shutdown();
            } catch (Exception e) {
                Reporter.logWarning(e, null);
            }
            readerFlex = null;
        }
    }

    /**
     * The path is stored in the reader shared preferences, and an empty string means no file is
     * recorded; apply writes asynchronously.
     */
    public static void setDocPathAutoCopied(String path) {
        GlobalUtils.getReaderSharedPreference()
            .edit()
            .putString("doc_path_auto_copied", path)
            .apply();
    }
    public static String getDocPathAutoCopied() {
        return GlobalUtils.getReaderSharedPreference()
                .getString("doc_path_auto_copied", "");
    }

    /**
     * The record is cleared before deletion, so a failing delete is not retried later. With
     * singleDocFile true and a document made of exactly one file, the file is kept and only the
     * record is dropped. Any exception, including one from a missing document, is printed and
     * swallowed.
     */
    public static void cleanupAutoCopiedFile(boolean singleDocFile) {
        String path = getDocPathAutoCopied();
        if (!path.isEmpty()) {
            try {
                setDocPathAutoCopied("");
                String[] allFiles = getDocument().getAllDocFiles();
                if (!singleDocFile || allFiles.length != 1)
                    FileUtils.deleteFile(path, getReaderActivity(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the record only while the open document has more than one file; otherwise the record
     * is forgotten without deleting anything.
     */
    public static void checkDocPathAutoCopied() {
        if (!getDocPathAutoCopied().isEmpty()) {
            try {
                String[] allFiles = getDocument().getAllDocFiles();
                int docFilesSize = allFiles.length;
                if (docFilesSize > 1) {
                    // do nothing
                } else {
                    setDocPathAutoCopied("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the recorded file unconditionally using the application context, because the
     * constructor calls this before any activity may exist; failures go to Crashlytics.
     */
    public static void cleanupOldAutoCopiedFile() {
        String path = getDocPathAutoCopied();
        if (!path.isEmpty()) {
            try {
                setDocPathAutoCopied("");
                FileUtils.deleteFile(path, GlobalUtils.getApplication(), null);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    public static boolean isJniInitialized() {
        return jdev != null;
    }

    public static Activity getCurrActivity() { return activity; }

    /**
     * A weak reference so this class does not keep a finished reader activity in memory;
     * getReaderActivity returns null once it is cleared or collected.
     */
    private static WeakReference reader_activity_ref;

    public static ReaderActivity getReaderActivity() {
        return reader_activity_ref != null ? (ReaderActivity)reader_activity_ref.get() : null;
    }

    /**
     * Strong reference to the activity that last called startCurrActivity. stopCurrActivity clears
     * it, and runBookshelfActivity and runAdobeDrmSettingsActivity clear it after finishing it.
     */
    private static Activity activity;

    /**
     * Synchronized on the class together with stopCurrActivity and setReaderActivity. For a reader
     * not running tests it records where it was launched from: "recent_apps" when relaunched from
     * history, otherwise the "launch.reader.from" extra, which may be null.
     */
    public synchronized static void startCurrActivity(Activity new_activity) {
        if (new_activity == null)
            throw new IllegalArgumentException();
        if (SyncManager.isSyncEnabled()) {
            jdev.updateBookOpenTime();
            SyncManager.startAutoSync(5, 500);
        }
        activity = new_activity;
        if (activity instanceof ReaderActivity) {
            if (!((ReaderActivity) activity).isRunningTests()) {
                Intent intt = activity.getIntent();
                // launched again from the recent apps list
                if ((intt.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                    reader_activity_started_from = "recent_apps";
                } else {
                    reader_activity_started_from = intt.getStringExtra("launch.reader.from");
                }
            }
        }
    }

    public synchronized static void stopCurrActivity(Activity stopped_activity) {
        // A late stop from an activity that is no longer current is ignored, so it cannot clear
        // the newer one.
        if (stopped_activity != activity)
            return;
        SyncManager.startAutoSync(4);
        if (activity != null && activity.isFinishing()) {
            // After finishReaderActivity has asked for a restart, the document is closed and the
            // reader is relaunched on docPath with the by_restart extra, either right away or
            // through an alarm after the stored delay.
            if (reader_activity_restart) {
                jdev.closeDocument();
                if (docPath != null) {
                    final Intent intt = new Intent(Intent.ACTION_VIEW,
                            Uri.fromFile(new File(docPath)), activity, ReaderActivity.class);
                    intt.putExtra("launch.reader.by_restart", true);
                    if (reader_activity_restart_delay > 0) {
                        // NEW_TASK is needed because the alarm starts the activity from outside
                        // any activity context.
                        intt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CANCEL_CURRENT and the cancel call below replace any earlier pending
                        // restart; ONE_SHOT lets it fire once, and IMMUTABLE is required on newer
                        // Android versions.
                        PendingIntent pint = PendingIntent.getActivity(GlobalUtils.getApplication(), 0, intt,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager mgr = (AlarmManager)GlobalUtils.getApplication()
                                .getSystemService(Context.ALARM_SERVICE);
                        mgr.cancel(pint);
                        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + reader_activity_restart_delay, pint);
                    } else {
                        activity.startActivity(intt);
                    }
                }
            } else if (activity instanceof OptionsActivity) {
                activity.startActivity(new Intent(GlobalUtils.getApplication(),
                        ReaderActivity.class));
            }
        }
        activity = null;
    }

    /**
     * Drops the previous reference first. A new reader clears the restart flag; when it was
     * started with a VIEW intent while a document is open and a previous reader frame exists, the
     * primary view's position is saved into the document properties and the document is closed so
     * the new intent opens fresh.
     */
    public synchronized static void setReaderActivity(ReaderActivity react) {
        ReaderActivity prev_act = reader_activity_ref != null ? (ReaderActivity)reader_activity_ref.get() : null;
        if (reader_activity_ref != null) {
            reader_activity_ref.clear();
            reader_activity_ref = null;
        }
        if (react != null) {
            ReaderContext.reader_activity_restart = false;
            reader_activity_ref = new WeakReference(react);

            /* processing VIEW intent */
            Intent intent = react.getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                JniWrapper jdev = ReaderContext.jdev;
                if (jdev != null && jdev.getDocument() != null) {
                    if (prev_act != null && prev_act.frame != null) {
                        ScrView primaryView = prev_act.frame.getPrimaryReader();
                        if (primaryView != null)
                            primaryView.smgr.saveIntoDocProps();
                        ReaderContext.jdev.closeDocument();
                    }
                }
            }
        }
    }

    /* Jni wrapper */

    public static JniWrapper createJniWrapper() {
        // Runs doMigrate on the shared wrapper before returning jdev.
        JniWrapper.makeReaderLib();

        doMigrate();
        return jdev;
    }

    public static JniWrapper getJniWrapper() { return jdev; }

    /**
     * Can be null when no document is open, so callers such as createBookmarkFromSelection check
     * it.
     */
    public static Document getDocument() { return getJniWrapper().getDocument(); }

    public static ScrView findScrView(long id) { return getJniWrapper().findScrView(id); }

    public static ScrManager findScrManager(long id) { return getJniWrapper().findScrManager(id); }

    public static void notifyPageChange() {
        if (ReaderContext.activity instanceof ReaderActivity)
            ((ReaderActivity)ReaderContext.activity).notifyPageChange();
    }

    /**
     * A load or close empties both jump stacks and the open message, so history from one book
     * never applies to another; a close also ends the bookmark session. The reader activity is
     * told only after this cleanup, while a library stop clears the session after it. A load error
     * sends the user to the bookshelf.
     */
    public static void notifyStateChange(StateChange sc) {
        if (sc == StateChange.SC_DOCUMENT_LOADED) {
            docOpenMessage = null;
            jumpHistory.clear();
            jumpFwd.clear();
        }
        if (sc == StateChange.SC_DOCUMENT_CLOSED) {
            docOpenMessage = null;
            jumpHistory.clear();
            jumpFwd.clear();
            bookmarkEditInfo = null;
        }
        if (ReaderContext.activity instanceof ReaderActivity)
            ((ReaderActivity)ReaderContext.activity).notifyStateChange(sc);
        if (sc == StateChange.SC_READER_LIB_STOP) {
            bookmarkEditInfo = null;
        }
        if (sc == StateChange.SC_DOCUMENT_LOAD_ERROR) {
            runBookshelfActivity(ErrSource.DOCUMENT_ACTOR);
        }
    }

    private static String docPath;
    private static String docOpenMessage;

    public static String getDocPath() { return docPath; }

    /**
     * A path marked as auto-copied is recorded for later deletion; any other path clears the
     * record, so a file the app did not copy is not deleted by the cleanup methods.
     */
    public static void setDocPath(String path, boolean autoCopied) {
        ReaderContext.docPath = path;

        if (autoCopied)
            setDocPathAutoCopied(path);
        else
            setDocPathAutoCopied("");
    }

    public static int reader_activity_restart_delay;
    public static boolean reader_activity_restart;

    /**
     * Finishes a live reader and sets the restart flag that stopCurrActivity acts on. The delay is
     * stored only when a reader was finished and the delay is positive.
     */
    public static void finishReaderActivity(int restart_delay) {
        if (reader_activity_ref != null) {
            Activity prev_act = (ReaderActivity)reader_activity_ref.get();
            if (prev_act != null) {
                prev_act.finish();
                ReaderContext.reader_activity_restart = true;
            }
        }
        if (ReaderContext.reader_activity_restart && restart_delay > 0) {
            ReaderContext.reader_activity_restart_delay = restart_delay;
        }
    }

    /**
     * Acts only on the sync-state action: it shows the sync error, and when the open book's
     * database id is in the synced id list it refreshes the open time and reformats the views
     * through updateReaderActivityDisplay(0).
     */
    public static void finishReaderActivity(Intent intent) {
        if ("com.cyvevo.reader.intent.action.SYNC_STATE".equals(intent.getAction())) {
            SyncManager.toastError(activity, intent.getStringExtra("com.cyvevo.reader.intent.extra.ERROR"));
            long[] bids = intent.getLongArrayExtra("com.cyvevo.reader.intent.extra.BOOKS_IDS");
            if (bids != null && bids.length != 0 && getDocument() != null && Utils.contains(bids, getDocument().getDbId()) &&
                    activity != null && jdev != null) {
                jdev.updateBookOpenTime();
                updateReaderActivityDisplay(0);
            }
        }
    }

    /**
     * Level 0 rechecks screen properties and reformats every screen view whose manager is not
     * exiting. Level 1 pauses and destroys the frame, rechecks, then resumes it; level 2 also
     * recomputes the screen size before the recheck.
     */
    public static void updateReaderActivityDisplay(int reader_react) {
        if (reader_activity_ref != null) {
            ReaderActivity prev_act = (ReaderActivity)reader_activity_ref.get();
            if (prev_act != null && prev_act.frame != null) {
                if (reader_react > 0) {
                    prev_act.frame.onPause();
                    prev_act.frame.onDestroy();
                    if (reader_react > 1)
                        prev_act.frame.setupScreenSize();
                }
                prev_act.checkScreenProps();
                if (reader_react > 0) {
                    prev_act.frame.onResume();
                } else {
                    for (ScrView scrv : jdev.getAllScrViews()) {
                        if (scrv != null && !scrv.smgr.isExiting())
                            jdev.reformat(scrv.smgr);
                    }
                }
            }
        }
    }

    public static void busyStatusChanged() {
        if (ReaderContext.activity instanceof ReaderActivity)
            ((ReaderActivity)ReaderContext.activity).busyStatusChanged();
    }

    /**
     * Only INFO messages from NOTES_EXPORT are handled, and the message is the exported file path.
     * A path outside the cache directory, or no current activity, gives a toast naming the path's
     * mount alias; a cached file is offered to a share chooser instead.
     */
    public static void notifyError(ErrLevel lvl, ErrSource src, String message) {
        switch (lvl) {
        case INFO:
            if (src == ErrSource.NOTES_EXPORT) {
                Context cntx = GlobalUtils.getApplication();
                if (activity == null || !message.startsWith(cntx.getCacheDir().getAbsolutePath())) {
                    Toast.makeText(GlobalUtils.getApplication(),
                            Html.fromHtml(cntx.getString(R.string.msg_notes_exported_to, KoinJavaComponent.<MountPoints>get(MountPoints.class).getAlias(message))),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The content URI uses the app's file provider authority with path segments
                    // "cache" and the file name; for example a cached notes.html becomes
                    // .../cache/notes.html, and read permission is granted to the receiver.
                    Uri uri = new Uri.Builder().scheme("content").authority("com.cyvevo.reader.file").appendPath("cache").appendPath(new File(message).getName()).build();
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND)
                            .setType("text/html").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .putExtra(Intent.EXTRA_STREAM, uri);
                    activity.startActivity(Intent.createChooser(intent,
                            cntx.getResources().getText(R.string.txt_share)))
                    ;
                }
            }
            break;
        default:
            break;
        }
    }

    public static void setCurrControl(ScrControl sctrl, int x, int y, boolean whole) {
        // Outside the two editors the screen rectangle is always emptied before a drag starts.
        if (reader_mode != ReaderMode.SHOT_EDITOR && reader_mode != ReaderMode.CROP_EDITOR)
            scrn_ctrl_rect.setEmpty();
        // In the crop editor with no crop set, nothing can be dragged, so both derived rectangles
        // are emptied. Otherwise the fractions are scaled by the current screen view; for example
        // left 0.1 on a 1000-pixel-wide view gives 100 pixels.
        if (reader_mode == ReaderMode.CROP_EDITOR && orig_crop_rect.isEmpty()) {
            book_crop_rect.setEmpty();
            scrn_ctrl_rect.setEmpty();
        } else if (reader_mode == ReaderMode.CROP_EDITOR) {
            if (drag_controls == null)
                return;
            ScrManager smgr = findScrManager(drag_controls.smgr_id);
            if (smgr == null)
                return;
            ScrManager.ScrnView sview = smgr.getScrnView(smgr.getCurrPos());
            if (sview != null && sview.hasSize()) {
                book_crop_rect.set(orig_crop_rect.left * sview.getWidth(), orig_crop_rect.top * sview.getHeight(),
                        orig_crop_rect.right * sview.getWidth(), orig_crop_rect.bottom * sview.getHeight());
            }
        }
        if (drag_controls != null)
            drag_controls.setCurrControl(sctrl, x, y, whole);
    }

    /**
     * Offsets are measured from the pointer-down point of setCurrControl, so each move is absolute
     * rather than cumulative; nothing happens without controls, a grabbed handle or a live screen
     * manager.
     */
    public static void moveCurrControl(int x, int y) {
        DragControls dc = drag_controls;
        if (dc == null)
            return;
        ScrControl sctrl = dc.getCurrControl();
        if (sctrl == null)
            return;
        ScrManager smgr = findScrManager(dc.smgr_id);
        if (smgr == null)
            return;
        int dx = x - dc.start_x;
        int dy = y - dc.start_y;
        dc.offs_x = dx;
        dc.offs_y = dy;
        // Squared lengths avoid a square root: with slop 8, a move of (5,6) gives 61 < 64 and is
        // not yet a drag, while (6,6) gives 72 and is. Once set, the flag stays set.
        if (!dc.is_dragging && dx * dx + dy * dy >= dc.drag_slop * dc.drag_slop)
            dc.is_dragging = true;

        // In the shot editor the stk bits choose the edges a handle moves: 2 the left edge, 8 the
        // right, 4 the top and 16 the bottom; the value 32 is handled on its own.
        if (reader_mode == ReaderMode.SHOT_EDITOR) {
            Rect vrect = smgr.view_rect;
            // While the rectangle is empty the offset is zeroed, so the first move shifts nothing;
            // the rectangle is then seeded from orig_shot_rect below.
            if (scrn_ctrl_rect.isEmpty()) {
                dc.offs_x = 0;
                dc.offs_y = 0;
            } else {
                // keep the dragged pointer inside the view and away from the opposite edge
                float px = dc.start_x + dc.offs_x + dc.shift_x;
                float py = dc.start_y + dc.offs_y + dc.shift_y;
                float min_x = vrect.left;
                float max_x = vrect.right;
                float min_y = vrect.top;
                float max_y = vrect.bottom;
                if (sctrl.stk != 32) {
                    // The gap is a sixteenth of the view. Example: a 1600-pixel view gives 100, so
                    // when dragging the left edge with the right edge at 900, the pointer x cannot
                    // pass 800.
                    float gap_x = vrect.width() / 16;
                    float gap_y = vrect.height() / 16;
                    if ((sctrl.stk & 2) == 2)
                        max_x = Math.min(max_x, scrn_ctrl_rect.right) - gap_x;
                    if ((sctrl.stk & 8) == 8)
                        min_x = Math.max(min_x, scrn_ctrl_rect.left) + gap_x;
                    if ((sctrl.stk & 4) == 4)
                        max_y = Math.min(max_y, scrn_ctrl_rect.bottom) - gap_y;
                    if ((sctrl.stk & 16) == 16)
                        min_y = Math.max(min_y, scrn_ctrl_rect.top) + gap_y;
                }
                if (px < min_x)
                    px = min_x;
                if (px > max_x)
                    px = max_x;
                if (py < min_y)
                    py = min_y;
                if (py > max_y)
                    py = max_y;
                // The clamped pointer is converted back into an offset by subtracting start and
                // shift, so later code only ever sees limited offsets.
                dc.offs_x = (int)px - (dc.start_x + dc.shift_x);
                dc.offs_y = (int)py - (dc.start_y + dc.shift_y);
            }
            if (scrn_ctrl_rect.isEmpty())
                scrn_ctrl_rect.set(orig_shot_rect);
            // Value 32 either moves the whole rectangle by the offset or, when not dragging the
            // whole, grows the current rectangle to include the pointer.
            if (sctrl.stk == 32) {
                if (dc.drag_whole) {
                    scrn_ctrl_rect.set(orig_shot_rect);
                    scrn_ctrl_rect.left += dc.offs_x;
                    scrn_ctrl_rect.right += dc.offs_x;
                    scrn_ctrl_rect.top += dc.offs_y;
                    scrn_ctrl_rect.bottom += dc.offs_y;
                } else {
                    scrn_ctrl_rect.union(dc.getDragPointerX(), dc.getDragPointerY());
                }
            } else {
                // Edge handles rebuild from orig_shot_rect on every move, so offsets never add up
                // across moves.
                scrn_ctrl_rect.set(orig_shot_rect);
                int stk = sctrl.stk;
                if ((stk & 2) == 2)
                    scrn_ctrl_rect.left += dc.offs_x;
                if ((stk & 8) == 8)
                    scrn_ctrl_rect.right += dc.offs_x;
                if ((stk & 4) == 4)
                    scrn_ctrl_rect.top += dc.offs_y;
                if ((stk & 16) == 16)
                    scrn_ctrl_rect.bottom += dc.offs_y;
            }
        }

        // In the crop editor the same limiting applies, but inside the page rectangle and with a
        // quarter of the page as the gap; for example an 800-pixel-wide page keeps opposite edges
        // at least 200 pixels apart. The offset is zeroed while the screen rectangle is empty.
        if (reader_mode == ReaderMode.CROP_EDITOR) {
            if (scrn_ctrl_rect.isEmpty()) {
                dc.offs_x = 0;
                dc.offs_y = 0;
            } else {
                // keep the dragged pointer inside the page and away from the opposite edge
                float px = dc.start_x + dc.offs_x + dc.shift_x;
                float py = dc.start_y + dc.offs_y + dc.shift_y;
                RectF prect = smgr.calcCropPageRect();
                float min_x = prect.left;
                float max_x = prect.right;
                float min_y = prect.top;
                float max_y = prect.bottom;
                float gap_x = prect.width() / 4.0f;
                float gap_y = prect.height() / 4.0f;
                if ((sctrl.stk & 2) == 2)
                    max_x = Math.min(max_x, scrn_ctrl_rect.right) - gap_x;
                if ((sctrl.stk & 8) == 8)
                    min_x = Math.max(min_x, scrn_ctrl_rect.left) + gap_x;
                if ((sctrl.stk & 4) == 4)
                    max_y = Math.min(max_y, scrn_ctrl_rect.bottom) - gap_y;
                if ((sctrl.stk & 16) == 16)
                    min_y = Math.max(min_y, scrn_ctrl_rect.top) + gap_y;
                if (px < min_x)
                    px = min_x;
                if (px > max_x)
                    px = max_x;
                if (py < min_y)
                    py = min_y;
                if (py > max_y)
                    py = max_y;
                dc.offs_x = (int)px - (dc.start_x + dc.shift_x);
                dc.offs_y = (int)py - (dc.start_y + dc.shift_y);
            }
            // The pixel crop rectangle is rebuilt from the fractions on every move, then shifted
            // whole for value 32 in whole mode or edge by edge per stk bit.
            ScrManager.ScrnView sview = smgr.getScrnView(smgr.getCurrPos());
            if (sview != null && sview.hasSize()) {
                book_crop_rect.set(orig_crop_rect.left * sview.getWidth(), orig_crop_rect.top * sview.getHeight(),
                        orig_crop_rect.right * sview.getWidth(), orig_crop_rect.bottom * sview.getHeight());
                int stk = sctrl.stk;
                if (stk == 32 && dc.drag_whole) {
                    book_crop_rect.left += dc.offs_x;
                    book_crop_rect.right += dc.offs_x;
                    book_crop_rect.top += dc.offs_y;
                    book_crop_rect.bottom += dc.offs_y;
                    return;
                }
                if ((stk & 2) == 2)
                    book_crop_rect.left += dc.offs_x;
                if ((stk & 8) == 8)
                    book_crop_rect.right += dc.offs_x;
                if ((stk & 4) == 4)
                    book_crop_rect.top += dc.offs_y;
                if ((stk & 16) == 16)
                    book_crop_rect.bottom += dc.offs_y;
            }
        }
    }

    /**
     * Records the launch origin for crash reports. The "file_manger" origin exits the app. A null
     * or "bookshelf:" origin opens the store, the library or home; home is used for null,
     * "bookshelf:" and "bookshelf:home". Any other origin only finishes the activity.
     */
    public static void goBackAudio(Activity activity) {
        GlobalUtils.relaunchBookscannerServiceForce(GlobalUtils.getApplication());
        Reporter.addCrashInfo("BackToStartedFrom: " + reader_activity_started_from);
        if ("file_manger".equals(reader_activity_started_from)) {
            ExitAppActivity.exit(activity);
            return;
        } else if (reader_activity_started_from == null || reader_activity_started_from.startsWith("bookshelf:")) {
            Intent intent = new Intent();
            if (reader_activity_started_from != null && reader_activity_started_from.startsWith("bookshelf:")
                    && !"bookshelf:home".equals(reader_activity_started_from)
                    && !"bookshelf:".equals(reader_activity_started_from)) {
                if ("bookshelf:store".equals(reader_activity_started_from)) {
                    ILegacyNavigationImplementation navigationImplementation = KoinJavaComponent.get(ILegacyNavigationImplementation.class);
                    intent.setComponent(new ComponentName(GlobalUtils.getApplication(), navigationImplementation.storeActivityClass().getName()));
                } else {
                    intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.library.LibraryActivity"));
                }
            } else {
                GlobalUtils.recordStartActivity("bookshelf", "home");
                intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.home.HomeActivity"));
            }
            // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance forward instead of
            // stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );
            activity.startActivity(intent);
        }
        activity.finish();
    }

    public static void goBackToStartedActivity(Activity activity, boolean shouldReturnToOpds) {
        // Falls back to the current activity, then to the reader activity, to have something to
        // start from and finish.
        Activity act = activity != null ? activity : ReaderContext.activity;
        if (act == null) {
            act = getReaderActivity();
        }

        Reporter.addCrashInfo("BackToStartedFrom: " + reader_activity_started_from);
        // A pending DRM activation takes priority over the launch origin; the OPDS screen is
        // chosen only when the caller asks for it.
        if (drmActivationRequested) {
            runAdobeDrmSettingsActivity(drmActivationErrorMessage);
        } else if (shouldReturnToOpds && "opds".equals(reader_activity_started_from)) {
            GlobalUtils.recordStartActivity("opds", null);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.opds.OpdsActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );
            act.startActivity(intent);
        } else if ("folder".equals(reader_activity_started_from)) {
            GlobalUtils.recordStartActivity("folder", null);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookstall.simpleandroid.FoldersActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );
            act.startActivity(intent);
        } else if ("file_manger".equals(reader_activity_started_from)) {
            ExitAppActivity.exit(act);
            return;
        } else if (reader_activity_started_from != null && reader_activity_started_from.contains("collections")) {
            GlobalUtils.recordStartActivity("collectionDetails", null);
            Intent intent = new Intent();
            long collId;
            try {
                String[] fromSplit = reader_activity_started_from.split(":");
                collId = Long.parseLong(fromSplit[1]);
                intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookstall.simpleandroid.collections.CollectionDetailsActivity"));
                intent.putExtra("collectionId", collId);
            } catch (Exception ex) {
                intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.library.LibraryActivity"));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );
            act.startActivity(intent);
        } else if (reader_activity_started_from != null && reader_activity_started_from.contains("collection_details")) {
            GlobalUtils.recordStartActivity("collectionDetails", null);
            Intent intent = new Intent();
            long collId;
            try {
                String[] fromSplit = reader_activity_started_from.split(":");
                collId = Long.parseLong(fromSplit[2]);
                intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.collections.details.CollectionDetailsActivity"));
                intent.putExtra("collectionId", collId);
            } catch (Exception ignore) {}
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );
            act.startActivity(intent);
        } else {
            Intent intent = new Intent();
            if (reader_activity_started_from != null && reader_activity_started_from.startsWith("bookshelf:")
                    && !"bookshelf:home".equals(reader_activity_started_from)
                    && !"bookshelf:".equals(reader_activity_started_from)) {
                if ("bookshelf:store".equals(reader_activity_started_from)) {
                    ILegacyNavigationImplementation navigationImplementation = KoinJavaComponent.get(ILegacyNavigationImplementation.class);
                    intent.setComponent(new ComponentName(GlobalUtils.getApplication(), navigationImplementation.storeActivityClass().getName()));
                } else {
                    intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.library.LibraryActivity"));
                }
            } else {
                GlobalUtils.recordStartActivity("bookshelf", "home");
                intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.home.HomeActivity"));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );
            act.startActivity(intent);
        }
        act.finish();
    }

    /**
     * A pending DRM activation takes over instead. Otherwise the library opens with the document
     * file as data, when a path is known, and the error source name as an extra.
     */
    public static void runBookshelfActivity(ErrSource errSource) {
        if (drmActivationRequested) {
            runAdobeDrmSettingsActivity(drmActivationErrorMessage);
            return;
        }

        GlobalUtils.recordStartActivity("bookshelf", null);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.library.LibraryActivity"));
        if (!TextUtils.isEmpty(docPath))
            intent.setData(Uri.fromFile(new File(docPath)));
        intent.putExtra("error-source", errSource.name());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        );

        // From a current activity the library is started and that activity is finished and
        // forgotten; without one the application context starts it, which needs NEW_TASK.
        Activity act = ReaderContext.activity;
        if (act != null) {
            act.startActivity(intent);
            ReaderContext.activity.finish();
            activity = null;
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalUtils.getApplication().startActivity(intent);
        }
    }

    /**
     * Turns the 0-based "page" query parameter into a 1-based number: "...?page=4" gives 5.0. A
     * missing parameter gives 0, and a parse failure prints the error and also gives 0.
     */
    private static float getPageFromUrl(String navL) {
        try {
            String pageNoStr;
            pageNoStr = Uri.parse(navL).getQueryParameter("page");
            return pageNoStr == null ? 0 : Float.parseFloat(pageNoStr) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Empty URIs are ignored and a URI equal to the top is not pushed twice; any new jump clears
     * the forward stack, as in a browser.
     */
    public static void pushNavBackUri(String uri) {
        if (uri == null || uri.length() == 0)
            return;
        if (jumpHistory.empty() || !uri.equals(jumpHistory.peek())) {
            jumpHistory.push(uri);
            jumpFwd.clear();
        }
    }

    /**
     * NaN marks an empty history, so callers can tell it from an entry without a page, which gives
     * 0.
     */
    public static float getNavBackPage() {
        if (jumpHistory.empty())
            return Float.NaN;
        return getPageFromUrl((String)jumpHistory.peek());
    }

    /**
     * The current location goes onto the forward stack so the jump can be undone. Example: history
     * [A, B], at C; going back returns B and leaves forward [C].
     */
    public static String popNavBackUri(String fwdUri) {
        if (jumpHistory.empty())
            return null;
        if (fwdUri != null && fwdUri.length() > 0)
            jumpFwd.push(fwdUri);
        return (String)jumpHistory.pop();
    }

    public static float getNavForwPage() {
        if (jumpFwd.empty())
            return Float.NaN;
        return getPageFromUrl((String)jumpFwd.peek());
    }

    /**
     * Mirror of popNavBackUri: the current location is pushed back onto history before the forward
     * target is returned.
     */
    public static String popNavForwUri(String backUri) {
        if (jumpFwd.empty())
            return null;
        if (backUri != null && backUri.length() > 0)
            jumpHistory.push(backUri);
        return (String)jumpFwd.pop();
    }

    public static boolean readerActivityResumed;
    public static boolean readerActivityUpdateTTSEngines;
    public static boolean readerActivityScrollOnResume;

    private static String reader_activity_started_from;

    /**
     * The current activity, error text and document path are handed to the DRM account screen,
     * then the activity is finished; its reference is cleared even when this fails. Without an
     * activity, null is passed instead.
     */
    private static void runAdobeDrmSettingsActivity(String errMsg) {
        ILegacyNavigationImplementation navigationImplementation = KoinJavaComponent.get(ILegacyNavigationImplementation.class);
        Activity act = ReaderContext.activity;
        if (act != null) {
            try {
                navigationImplementation.addAdobeDRMAccount(act, errMsg, docPath);
                act.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity = null;
        } else {
            navigationImplementation.addAdobeDRMAccount(null, errMsg, docPath);
        }
    }

    private static String appTheme;
    private static ThemeInfo appThemeObj;
    private static ZipFile appThemeBundle;
    private static ProxyThemeInfo appThemeInfo;

    public static String getAppTheme() { return appTheme; }

    public static ThemeInfo getAppThemeObj() { return appThemeObj; }

    /**
     * Returns null only when no theme is loaded; with a theme, an unknown name throws
     * IllegalArgumentException.
     */
    public static IActivityCfg getActivityCfg(String name) {
        if (appThemeObj == null) return null;
        for (ITopObjectCfg act_cfg : appThemeObj.objects) {
            if (act_cfg instanceof IActivityCfg && name.equals(act_cfg.name)) {
                return (IActivityCfg)act_cfg;
            }
        }
        throw new IllegalArgumentException("Activity not found: " + name);
    }

    /**
     * Matches a dialog config by name or object name. For "top_toolbar" the widget is the first
     * item of the dialog's layout, and for others it is the dialog's widget itself. A failed cast
     * is logged and the search continues.
     */
    private static ILayoutWidget getToolbarCfg(String name) {
        if (appThemeObj == null) return null;
        for (ITopObjectCfg tobj : appThemeObj.objects) {
            if (!(tobj instanceof IDialogCfg))
                continue;
            if (!name.equals(tobj.name) && !name.equals(tobj.objName))
                continue;
            IDialogCfg act_cfg = (IDialogCfg)tobj;
            try {
                if ("top_toolbar".equals(name)) {
                    return (ILayoutWidget)((ILayoutWidget)act_cfg.widget).items.get(0).takeWidget();
                } else {
                    return (ILayoutWidget)act_cfg.widget;
                }
            } catch (Exception e) {
                Log.w("PBRD CTX", e, "Cant't get toolbar: " + name);
            }
        }
        return null;
    }

    /**
     * The property holds a JSON array of layout items; an empty value keeps the theme's toolbar.
     * The Gson adapters resolve widgets against the current theme, and the toolbar items are
     * replaced in place only when the array is non-empty. A parse error is logged and the toolbar
     * is left unchanged.
     */
    private static void updateToolbarCfg(String tbr_id, String tbr_name) {
        String new_data = getJniWrapper().getPropertyValue(tbr_id);
        if (new_data.length() == 0)
            return;
        ILayoutWidget toolbar = getToolbarCfg(tbr_name);
        if (toolbar == null)
            return;
        ILayoutItem items[];
        try {
            items = new GsonBuilder().registerTypeAdapter(ILayoutItem.class,
                    new ILayoutItem.GsonAdapter(getAppThemeObj()))
                    .registerTypeAdapter(IWidget.class, new IWidget.GsonAdapter(getAppThemeObj()))
                    .create()
                    .fromJson(new_data, ILayoutItem[].class);
        } catch (Exception e) {
            Log.e("PBRD CTX", e, "Error parsing theme patch for %s: %s", tbr_name, new_data);
            return;
        }
        if (items != null && items.length > 0) {
            toolbar.items.clear();
            for (ILayoutItem i : items)
                toolbar.items.add(i);
        }
    }

    public static void setAppTheme(boolean doRestart) {
        appTheme = getJniWrapper().getPropertyValue("prf.gui.theme");
        try {
            // A ".json" name is read as its ".msg" form: "dark.json" becomes "dark.msg".
            if (appTheme.endsWith(".json")) {
                appTheme = appTheme.substring(0, appTheme.length() - 5) + ".msg";
            }
            if (Log.I)
                Log.i("PBRD CTX", "loading app theme started");
            GlobalUtils.addTiming("reader: loading theme");
            // Cached bundle and theme info are dropped so wrapResources builds new proxy resources
            // for this theme.
            appThemeBundle = null;
            appThemeInfo = null;
            appThemeObj = null;
            // A ':' after the first character marks a name that carries an external path prefix,
            // read without the built-in folder; the built-in folder is tried next, then
            // material-theme.msg, which is also saved back to the property.
            if (appTheme.indexOf(':') > 0) {
                appThemeObj = GlobalUtils.readThemeFrom(null, appTheme);
            }
            if (appThemeObj == null) {
                appThemeObj = GlobalUtils.readThemeFrom("bookviewer/", appTheme);
            }
            if (appThemeObj == null) {
                appTheme = "material-theme.msg";
                appThemeObj = GlobalUtils.readThemeFrom("bookviewer/", appTheme);
                getJniWrapper().setPropertyValue("prf.gui.theme", appTheme, true);
            }
            GlobalUtils.addTiming("theme: updating top/left/right toolbars");
            updateToolbarCfg("prf.gui.toolbars.top", "top_toolbar");
        } catch (Exception e) {
            Log.e("PBRD CTX", e, "Error loading app theme");
        } finally {
            GlobalUtils.addTiming("theme: theme loaded");
        }
        // With a restart, the reader is finished and relaunched so the new theme applies.
        if (doRestart) {
            finishReaderActivity(0);
        }
    }

    /**
     * Only AppCompat activities and the options screen are themed. The "gui_night" preference,
     * defaulting to "Auto", picks the night mode, and proxy resources are told whether to use dark
     * colours.
     */
    public static void setActivityTheme(Activity context) {
        AppCompatDelegate delegate;
        if (context instanceof AppCompatActivity) {
            delegate = ((AppCompatActivity) context).getDelegate();
        } else if (context instanceof OptionsActivity) {
            delegate = ((OptionsActivity) context).getDelegate();
        } else {
            return;
        }
        Resources res = context.getResources();
        String theme = GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto");

        // When the configuration does not support night themes, light mode is forced as the
        // process default, not only for this activity.
        if (!KoinJavaComponent.<Configs>get(Configs.class).ui.isSupportedNightTheme()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (res instanceof ProxyResources) {
                ((ProxyResources) res).setThemeDark(false);
            }
        } else if ("Auto".equals(theme)) {
            // Before Android P, automatic mode follows the time of day; the dark flag follows the
            // configuration's current night bits, and an undefined state leaves it as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else {
                delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
            }
            int uiModeNight = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (uiModeNight) {
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    if (res instanceof ProxyResources) {
                        ((ProxyResources) res).setThemeDark(false);
                    }
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    if (res instanceof ProxyResources) {
                        ((ProxyResources) res).setThemeDark(true);
                    }
                    break;
                default:
                    break;
            }

        } else if ("Light".equals(theme)) {
            delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (res instanceof ProxyResources) {
                ((ProxyResources) res).setThemeDark(false);
            }
        } else if ("Dark".equals(theme)) {
            delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            if (res instanceof ProxyResources) {
                ((ProxyResources) res).setThemeDark(true);
            }
        } else { //Book
            String bgCss = getJniWrapper().getPropertyValue("prf.css.color_preset");
            String bgColor = getJniWrapper().getPropertyValue("prf.css.color_background");
            int bgColorVal = Color.parseColor(bgColor);
            boolean isDarkTheme = ReaderActivity.isDarkTheme(bgCss, bgColorVal);
            // When the derived darkness differs from the stored flag, it is written synchronously,
            // other components are told to update, and the reader is recreated; the method returns
            // early because the new instance runs this again.
            if (isDarkTheme != GlobalUtils.getUserSharedPreference().getBoolean("gui_book_bg_dark", false)) {
                GlobalUtils.getUserSharedPreference().edit().putBoolean("gui_book_bg_dark", isDarkTheme).commit();
                ReaderActivity readerActivity = getReaderActivity();
                if (readerActivity != null) {
                    readerActivity.sendBroadcast(new Intent("com.cyvevo.reader.intent.action.ACTION_UPDATE_APP_SETTINGS")
                            .setPackage(GlobalUtils.getApplication().getPackageName()));
                    readerActivity.recreate();
                    return;
                }
            }
            if (isDarkTheme) {
                delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                if (res instanceof ProxyResources) {
                    ((ProxyResources) res).setThemeDark(true);
                }
            } else {
                delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                if (res instanceof ProxyResources) {
                    ((ProxyResources) res).setThemeDark(false);
                }
            }
        }
        // Applied last, after the night mode and dark flag are settled.
        net.lanlelin.ui.theme.android.Utils.setActivityTheme(context);
    }

    /**
     * Existing proxy resources are returned as they are, and without a loadable theme the original
     * resources are returned.
     */
    public static Resources wrapResources(Context base, Resources src) {
        if (src instanceof ProxyResources) {
            return src;
        } else if (appThemeObj == null) {
            setAppTheme(false);
            if (appThemeObj == null) {
                return src;
            }
        }
        Context bc = GlobalUtils.getApplication();
        // Later wraps reuse the parsed theme info and bundle, so the theme resources are parsed
        // only once per theme load.
        if (appThemeInfo != null) {
            return new ProxyResources(appThemeInfo, appThemeBundle, base, src, bc.getPackageName());
        } else {
            ProxyResources pres;
            String font_library = null;
            ArrayList clist = null;
            ZipFile abundle = null;
            try {
                font_library = appThemeObj.resources;
                clist = appThemeObj.colors;
                String ppfx = getAppTheme();
                // For an external theme the part before ':' names a zip bundle; for example
                // "themes.zip:night.msg" opens "themes.zip" if that file exists.
                int pfx_idx = ppfx.indexOf(':');
                if (pfx_idx > 0) {
                    File abf = new File(ppfx.substring(0, pfx_idx));
                    if (abf.exists()) {
                        abundle = new ZipFile(abf);
                    }
                }
            } catch (Exception e) {
                Log.e("PBRD CTX", e, "Error during parsing proxy resource bundle");
            }
            GlobalUtils.addTiming("reader: loading resources");
            pres = new ProxyResources("bookviewer/" + appThemeObj.resources + ".msg", abundle, font_library, clist
                    , base, src, bc.getPackageName());
            GlobalUtils.addTiming("reader: resources loaded");

            // The parsed info and bundle are cached for later wraps until setAppTheme clears them.
            appThemeInfo = pres.themeInfo;
            appThemeBundle = pres.bundle;
            return pres;
        }
    }

    /**
     * Returns null for activities that are not StateActivity; otherwise it needs the frame and its
     * book surface to exist.
     */
    public static IEInkCanvas getEInkCanvas(Activity act) {
        if (!(act instanceof StateActivity)) return null;
        StateActivity bvact = (StateActivity)act;
        return bvact.frame.book_surface.eInkCanvas();
    }

    public static ReaderFlex readerFlex;
    public static BroadcastReceiver externalCommandsReceiver;

    /**
     * One-time settings migration: when the translate intent property names a specific package,
     * the property is reset to empty and saved.
     */
    private static void doMigrate() {
        JniWrapper jdev = ReaderContext.jdev;
        String val = jdev.getPropertyValue("prf.gui.translate.intent");
        if (val.contains("com.abbyy.mobile.lingvo.market")) {
            jdev.setPropertyValue("prf.gui.translate.intent", "", true);
        }
    }

    /**
     * Works on a copy of the configuration so the context's own resources are not changed, and
     * returns a new context built from it.
     */
    public static Context setupDayNightTheme(Context context) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());

        String theme = GlobalUtils.getUserSharedPreference().getString("gui_night", "Auto");

        if (!KoinJavaComponent.<Configs>get(Configs.class).ui.isSupportedNightTheme()) {
            config.uiMode = Configuration.UI_MODE_NIGHT_NO;
        } else if ("Dark".equals(theme)) {
            config.uiMode = Configuration.UI_MODE_NIGHT_YES;
        } else if ("Book".equals(theme)) {
            boolean isDarkColor;
            String bgCss = jdev.getPropertyValue("prf.css.color_preset");
            int bgColorVal = 0;
            try {
                // A missing or invalid background colour is caught and 0 is used instead.
                bgColorVal = Color.parseColor(jdev.getPropertyValue("prf.css.color_background"));
            } catch (Exception ex) {}
            isDarkColor = ReaderActivity.isDarkTheme(bgCss, bgColorVal);
            config.uiMode = isDarkColor ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        } else if ("Auto".equals(theme)) {
            // Before Android P, night is 22:00 to 06:00 local time: 05:59 gives 359 minutes and
            // counts as night, 06:00 gives 360 and counts as day, and 22:00 gives 1320 and counts
            // as night. From P onwards the system mode is kept.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Calendar calendar = Calendar.getInstance();
                int minutesNow = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                boolean isNight = minutesNow < 360 || minutesNow >= 22 * 60;
                config.uiMode = isNight ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
            }
        } else {
            // "Light" and any unknown value use day mode.
            config.uiMode = Configuration.UI_MODE_NIGHT_NO;
        }

        return context.createConfigurationContext(config);
    }
}
