package com.cyvevo.bookviewer;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookviewer.dialog.TranslateModeDialog;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.bookviewer.lib.SelectionType;
import com.cyvevo.bookviewer.lib.TTSEngineInfo;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import java.io.File;
import net.lanlelin.ui.theme.control.AppsEventListener;

public class ReaderActivity extends StateActivity implements AppsEventListener {

    /**
     * Shared by all instances and starts at 0 unless assigned. At 0 it stays 0, since 0 × 1.1 = 0
     * and 0 / 1.1 = 0.
     */
    public static float auto_scroll_speed;
    private boolean prf_display_backlight_lock;
    private float prf_display_backlight_value;
    private boolean prf_display_immersive;
    private boolean prf_display_orientation_lock;
    public String prf_input_back_key_action;
    /**
     * Base for the InputScalingMore and InputScalingLess steps.
     */
    private float tmp_initial_scale_factor;

    /** Handler processing the reader's messages. */
    public final ReaderActivityHandler handler = new ReaderActivityHandler(this);

    /**
     * Set when auto scrolling starts or stops through the AutoScroll commands.
     */
    public boolean isAutoScrollOn = false;
    /**
     * Cleared here by ConfigApplication, DlgTTS and the TTS commands, and never set back to true
     * in this method.
     */
    public boolean isSyncAction = true;
    /** Whether the translate mode dialog should still be shown. */
    public boolean isTranslateDialogNeedToShow = true;


    /**
     * Dispatches one reader command. A null command is ignored before anything else runs. The
     * reader defaults to the frame's primary reader, then to one found by search, and can still be
     * null. Every non-null command is reported and triggers a repaint before the switch, even when
     * it goes on to do nothing.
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
        // Some cases check jni for null and others call it directly, so those cases rely on a
        // wrapper being present.
        JniWrapper jni = ReaderContext.getJniWrapper();
        Reporter.sendEvent(new Events.Reader.SettingAction(cmd.toString()));


        switch (cmd)
        {
        //////////////////// - scrolling - /////////////////////
        case GoScrollUp:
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
            // uri is declared inside this case but belongs to the whole switch block, so GoDocEnd,
            // NavBack and NavForward assign it without declaring it. Wrapping this case in braces
            // would stop those cases from compiling.
            String uri = jni.getDocument().getBeginLocation();
            // smgr2 is shared with the GoDocEnd case in the same way as uri.
            ScrManager smgr2 = rdv.smgr;
            smgr2.scrollToUri(uri, true);
            // The jump-back dialog is offered only while the main menu is hidden.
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
            if (Log.I) Log.i("PBRD ACT", "jump back");
            if (rdv == null) break;
            // The current location is passed in with the pop. A null result means there is no
            // earlier position, and the toast below is shown. The break inside the if skips that
            // toast.
            uri = ReaderContext.popNavBackUri(rdv.smgr.getCurrentLocation(false));
            if (uri != null) {
                rdv.smgr.scrollToUri(uri, false);
                // Stealth variants never show the jump-back dialog. It is also suppressed while
                // the main menu is open or when the back key is set to "navback_without_controls".
                // prf_input_back_key_action must be non-null by the time a NavBack with a stored
                // position reaches here.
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
                // Same dialog rules as NavBack.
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
            if (Log.I) Log.i("PBRD ACT", "closing book...");
            if (rdv != null) {
                // The position is saved while the document is still open, before closeDocument
                // runs.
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
            String filePath = ReaderContext.getDocPath();
            // The name is cut out of the path by hand. For "/sdcard/Books/novel.epub" the last
            // separator is at 13, so start is 14. The last '.' is at 19, so docName is "novel".
            // With no separator, lastIndexOf gives -1 and start becomes 0.
            int start = 1 + filePath.lastIndexOf(File.separatorChar);
            int end = filePath.lastIndexOf('.');
            //  without pathname, without extension
            String docName = filePath.substring(start < 0 ? 0 : start, end <= start ? filePath.length() : end);
            // Each document's shots go into a subfolder named after the document, under the
            // prf.export.dir directory. This line reads frame.jdev although only jni and rdv were
            // checked above.
            File dstDir = new File(frame.jdev.getPropertyValue("prf.export.dir"), docName);
            // mkdirs also returns false when the folder already exists, so its result cannot tell
            // failure from reuse.
            dstDir.mkdirs();
            int shots_count = jni.getPropertyInt("prf.export.shots_count", 1);
            // The handler gets the shot count in arg2 and the target folder as obj. The count
            // falls back to 1 when prf.export.shots_count is unset.
            handler.obtainMessage(21, 0, shots_count, dstDir).sendToTarget();
            break;
        case SyncWithCloudIfEnable:
            if (Log.I) Log.i("PBRD ACT", "sync with cloud if enable...");
            if(SyncManager.isSyncEnabled()) {
                if (rdv != null) {
                    rdv.smgr.saveIntoDocProps();
                }
                if (jni != null) {
                    jni.saveSettings("all");
                }
                // Position and all settings are written before sync starts, so the sync sees the
                // current state. Unlike SyncWithCloud, this command stays silent when sync is
                // disabled.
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
                // Only this explicit variant tells the user that sync is disabled.
                getDlgMgr().showToast(getString(R.string.msg_cloud_sync_not_enabled));
            }
            break;
        case  DisplayUsingCover:
            if (Log.I) Log.i("PBRD ACT", "showing in eInk cover...");
            // This command toggles the cover display. The position is saved only when switching it
            // on.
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
            if (Log.I) Log.i("PBRD ACT", "showing in Flex reader...");
            if (ReaderContext.readerFlex == null)
                break;
            String nativeLoc = null;
            if(rdv != null) {
                ScrManager smgr1 = rdv.smgr;
                // With no reader, nativeLoc stays null and openBook receives null as the location.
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
            if (Log.I) Log.i("PBRD ACT", "opening bookshelf...");
            if(rdv != null) {
                rdv.smgr.saveIntoDocProps();
            }
            // Order: save the position, close the document, queue handler message 28 with no
            // delay, then return to the starting activity.
            ReaderContext.getJniWrapper().closeDocument();
            handler.resendMessageDelayed(28, 0, 0L);
            ReaderContext.goBackToStartedActivity(this, true);
            break;
        //////////////////// - settings - //////////////////////
        case ConfigApplication:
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
            // The stored backlight value is kept, but manual control is switched off. Every
            // backlight command saves the "prf" settings at once.
            setBacklightManual(false, prf_display_backlight_value);
            jni.saveSettings("prf");
            break;
        case BacklightBrighter:
            // Each press moves 0.31 from the stored value, for example 0.5 to 0.81. No clamping
            // happens in this method.
            setBacklightManual(true, prf_display_backlight_value + 0.31f);
            jni.saveSettings("prf");
            break;
        case BacklightDarker:
            setBacklightManual(true, prf_display_backlight_value - 0.31f);
            jni.saveSettings("prf");
            break;
        case FullscreenOn:
        case ImmersiveOn:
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
            // The scale is changed in steps: describe, edit, set, commit. A 100 ms sleep follows
            // each step, blocking the calling thread for about 300 ms. Any exception, including an
            // interrupted sleep, resets the property.
            try {
                describeAppsProperty("bookviewer.scale");
                editAppsProperty("bookviewer.scale");
                Thread.sleep(100);
                // The target comes from tmp_initial_scale_factor, not from the value just
                // committed. For example 1.0 becomes 1.125.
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
                // For example 1.0 / 1.125 is about 0.889, the inverse of the InputScalingMore
                // step.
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
            // Auto scrolling starts only in SCROLL display mode. In other modes the command does
            // nothing.
            if(rdv != null && rdv.smgr.dmode == DisplayMode.SCROLL) {
                isAutoScrollOn = true;
                frame.startAutoScrolling(rdv, auto_scroll_speed);
                dmgr.showToast(getString(R.string.msg_scrolling_on));
            }
            break;
        case AutoScrollFaster:
            if (frame.isAutoScrolling(rdv)) {
                // Speed grows by 10% per press and is stored in a static field. For example 10
                // becomes 11, then 12.1, and the level shown is the truncated int, 12.
                auto_scroll_speed *= 1.1f;
                frame.speedupAutoScrolling(rdv, auto_scroll_speed);
                dmgr.showAutoSpeedLevel((int)auto_scroll_speed);
            }
            break;
        case AutoScrollSlower:
            if (frame.isAutoScrolling(rdv)) {
                // For example 10 / 1.1 is about 9.09, shown as level 9.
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
            // The silent variant acts only while scrolling is running, and it shows no toast.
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
                // The toggle reads the current doc.pdf_reflow value, which counts as false when
                // unset.
                boolean val = jni.getPropertyBool("doc.pdf_reflow", false);
                setReflowMode(!val);
            }
            break;
        //////////////////// * dialogs * //////////////////////
        case DlgSearch:
            if(rdv != null) {
                dmgr.showSearchDialog(null);
            }
            break;
        case DlgEditMarks:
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
        // After a display mode change, handler message 9 is queued with a 50 ms delay.
        case DmodeScreen:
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
        // Unlike AutoScrollToggle, this toggle updates neither isAutoScrollOn nor shows a toast.
        case DmodeScrollAuto:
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
                // Toggles the column overlay and repaints without rebuilding the layout.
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
                // The crop editor opens on the page that was drawn last.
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
            // val is declared here at switch scope and assigned again in CutInTwineToggle. The val
            // in PDFReflowToggle sits inside braces, so it does not clash with this one.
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
            // The first argument selects the panel: 0 book info, -1 DlgTOC, 1 TOC, 2 notes, 3
            // bookmarks. Only the first three close the main dialog, and DlgTOC closes it before
            // the animation starts.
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
            setScreenBookmark("on");
            break;
        case BookmarkOff:
            setScreenBookmark("off");
            break;
        case BookmarkToggle:
            setScreenBookmark("toggle");
            break;
        // Each annotation command clears the context dialog flag, hides the selection controls and
        // creates bookmarkEditInfo if needed before setting its edit_mode. This case leaves
        // stick_mode as it was.
        case MakeScreenshot:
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
            // Same confirm-and-retry flow as EraseNotes: Yes sends DlgPinMarks again, and it runs
            // through this check once more.
            if (isTranslationModePinned()){             // translate mode is already on
                AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.setMessage(getString(R.string.close_translation_mode_dialog_title));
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
            // The layout and reader view are rebuilt only on the first pin. Order matters: the
            // pinned flag is set, then the screen size is recomputed, then the new view is created
            // with doc props.
            if (!isBookmarkPinned()) {
                setBookmarkPinned(true);
                frame.setupScreenSize(); // new layout is needed
                DisplayParams dp = new DisplayParams();
                dp.loadFromDocProps();
                ReaderView rdv2 = dmgr.ract.frame.getPrimaryReader();
                if (rdv2 != null) {
                    // The current position is taken from the live primary reader before the new
                    // view replaces it, so reading continues at the same spot. Without a primary
                    // reader, init_location keeps whatever loadFromDocProps gave.
                    dp.init_location = rdv2.smgr.getCurrentLocation(false);
                }
                frame.createReaderView(dp);

            }
            dmgr.showEditBookmarkDialog();
            break;
        case DlgPinTranslateMode: 
            // The layout is set up only when translation mode is not yet pinned. The translate
            // dialog is shown on every call.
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
            isSyncAction = false;
            if(frame != null) {
                dmgr.showDialog("tts_control_dialog");
                dmgr.closeMainDialog();
            }
            break;
        case TTSInitialize:
            isSyncAction = false;
            // TTS is initialized only once, while no player exists. The engine list is refreshed
            // before TTS is opened on the reader's manager.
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
                // A selection is used only if it exists, is not marked deleted and still has its
                // native side. Otherwise no start URI is set and the stop URI is cleared.
                if (sel == null || sel.is_deleted || sel.isNativeReleased()) {
                    tts.setPlayUptoUri(null);
                } else {
                    tts.setPlayFromUri(sel.getStartUri());
                    tts.setPlayUptoUri(sel.getStopUri());
                    // A GENERIC selection is marked deleted once played from, so the next play
                    // will not reuse it.
                    if (sel.type == SelectionType.GENERIC) {
                        // a generic selection is used up by this action
                        sel.is_deleted = true;
                    }
                }
                // Only TTSPlayTo keeps the selection's stop URI. TTSPlay starts at the selection
                // but clears the stop point, so it plays on.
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
                jni.closeTTS();
            }
            // The TTS dialog is closed even when no TTS was open.
            dmgr.closeDialog("tts_control_dialog");
            break;
        case TTSSystemSettings:
            Intent intent = new Intent();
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
            setFontStyle("next-style");
            break;
        case FontSerifToggle:
            setFontStyle("next-serif");
            break;
        // crop_dlg_mode changes only in CROP_EDITOR mode. Handler message 9 is still queued with a
        // 50 ms delay in every mode.
        case CropTargetWholeDoc:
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
        // Unknown commands are only logged. They have already been reported and a repaint
        // requested.
        default:
            Log.e("PBRD ACT", "unimplemented command %s", cmd);
            break;
        }
    }
}
