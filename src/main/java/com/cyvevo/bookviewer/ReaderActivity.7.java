package com.cyvevo.bookviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import com.cyvevo.audiobooks.AudioBooksFragment;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrMedia;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.bookviewer.lib.ScrView;
import com.pelrira.core.data.tools.LCPUtils;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.features.common.dialogs.Dialogs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.StringTokenizer;
import net.lanlelin.ui.theme.control.AppsEventListener;

/**
 * Main activity which manages views, fragments and data flow between the reader frame and the native reader part.
 */
public class ReaderActivity extends StateActivity implements AppsEventListener {

    private OpenDocumentTask book_open_task;
    protected Configuration mPrevConfig;
    private ProgressDialog progressDialog;
    public boolean isSyncAction = true;
    public boolean isTranslationAction = false;
    private volatile boolean autoReOpen = false;

    private float tmp_current_scale_factor;
    private float tmp_initial_scale_factor;
    private int draw_page_margins_points;

    @Override
    public boolean editAppsProperty(String key) {
        if (Objects.equals(key, "bookviewer.tts.speed") || Objects.equals(key, "bookviewer.tts.pitch")) {
            ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
            if (tts != null) tts.pauseActor(true);
            return true;
        } else if (Objects.equals(key, "bookviewer.scale")) {
            // Without a usable baseline factor the edit is refused by returning false.
            if (Float.isNaN(tmp_initial_scale_factor) || tmp_initial_scale_factor == 0.0f)
                return false;
            // Starts a scale gesture anchored at the origin over the whole frame and seeds the
            // current factor from the baseline.
            frame.onScaleBegin(null, 0.0f, 0.0f, frame.getWidth(), frame.getHeight());
            tmp_current_scale_factor = tmp_initial_scale_factor;
            return true;
        } else if (Objects.equals(key, "bookviewer.css.margins")) {
            setDrawingPageMargins(true, draw_page_margins_points);
            return true;
        } else
            return super.editAppsProperty(key);
    }

    @Override
    public boolean commitAppsProperty(String key) {
        if (Objects.equals(key, "bookviewer.tts.speed") || Objects.equals(key, "bookviewer.tts.pitch")) {
            ReaderContext.getJniWrapper().saveSettings("prf");
            ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
            if (tts != null) tts.resumeActor();
            return true;
        } else if (Objects.equals(key, "bookviewer.scale")) {
            // With no new factor since the edit started, the scale gesture ends on the true path
            // and the baseline stays as it was.
            if (Float.isNaN(tmp_current_scale_factor) || tmp_initial_scale_factor == 0.0f)
                frame.onScaleEnd(null, true);
            else {
                // The committed factor becomes the baseline for the next edit, and current is
                // cleared to NaN so a repeated commit without a new value takes the first branch.
                tmp_initial_scale_factor = tmp_current_scale_factor;
                tmp_current_scale_factor = Float.NaN;
                frame.onScaleEnd(null, false);
            }
            dmgr.updateAll();
            return true;
        } else if (Objects.equals(key, "bookviewer.css.margins")) {
            // Zero points switches the preset to "none" and leaves the stored side margins as they
            // were.
            if (draw_page_margins_points == 0) {
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_preset", "none", true);
            } else {
                // Points are tenths of the viewport width, e.g. 25 points gives "2.5vw".
                // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale is.
                String value = String.format(Locale.ENGLISH, "%.1fvw", draw_page_margins_points * 0.1);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_left", value, false);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_right", value, false);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_top", value, false);
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_bottom", value, false);
                // The four sides are written with false and the preset last with true; keep the
                // preset write after the margins.
                ReaderContext.getJniWrapper().setPropertyValue("prf.css.page.margin_preset", "custom", true);
            }
            dmgr.updateAll();
            return true;
        } else
            return super.commitAppsProperty(key);
    }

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
                // Margin drawing is on only when the current preset is "custom". A missing or
                // non-numeric property value throws, and the error is logged and answered with
                // false.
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
        if (Objects.equals(key, "bookviewer.css.margins")) {
            // Turns the margin overlay off but keeps the chosen points for the next edit.
            setDrawingPageMargins(false, draw_page_margins_points);
            return true;
        } else
            return super.hideAppsProperty(key);
    }

    /** Wrap context to apply day/night theme. */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The theme wrapper has to be applied before the base context is attached.
        newBase = ReaderContext.setupDayNightTheme(newBase);
        super.attachBaseContext(newBase);
    }

    public boolean isAudiobook() {
        return isAudiobook;
    }

    private void loadAudioBookProps() {
        // Lowercased so that "MP3" or "MP4" also count as audiobooks.
        String mime = ReaderContext.getJniWrapper().getPropertyValue("doc.format").toLowerCase();
        isAudiobook = "mp3".equals(mime) || "mp4".equals(mime);
    }

    public void playChapter(int pos) {
        AudioBooksFragment fragment = (AudioBooksFragment) getFragment("AudioBooksFragmentTag");
        if (fragment != null) {
            fragment.playAudio(pos, 0);
        }
    }

    public int getCurrentPlayingChapter () {
        AudioBooksFragment fragment = (AudioBooksFragment) getFragment("AudioBooksFragmentTag");
        // -1 means the audiobook fragment is not attached.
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
        // Null when the audiobook fragment is not attached.
        if (fragment != null) {
            return fragment.getTocItems();
        } else
            return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity is recreated only when night mode actually flipped.
        if (this.isNightConfigChanged(newConfig)) {
            recreate();
        }
    }

    private void onSystemUiVisibilityChange(int visibility) {
    }

    public static ArrayList readIntArrayPrefs(String prefsName, Activity context) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);

        // Reads a comma-separated list from this activity's own preferences, e.g. "3,7,12" gives
        // [3, 7, 12]. A missing key gives an empty list, and a non-numeric token throws
        // NumberFormatException.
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
        // A ui-mode change can involve other bits than night mode, so the night flags are compared
        // as well. mPrevConfig must hold the earlier configuration.
        return (newConfig.diff(mPrevConfig) & ActivityInfo.CONFIG_UI_MODE) != 0
                && isOnDarkMode(newConfig) != isOnDarkMode(mPrevConfig);
    }

    public static boolean isOnDarkMode(Configuration config) {
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// MESSAGES HANDLING /////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class ReaderActivityHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a finished activity alive. handleMessage
         * returns once it has been collected.
         */
        WeakReference ract;

        ReaderActivityHandler(ReaderActivity ract) {
            super();
            this.ract = new WeakReference(ract);
        }

        @Override
        public void handleMessage(Message msg) {
            ReaderActivity ract = (ReaderActivity) this.ract.get();
            if (ract == null)
                return;
            ReaderFrame frame = ract.frame;
            try {
                switch (msg.what) {
                case 3: // create view
                    if (frame.getWidth() != 0 && frame.getHeight() != 0) {
                        ract.createPrimaryView();
                    } else {
                        // The frame is not laid out yet, so this retries every 50 ms until it has
                        // a size.
                        this.resendMessageDelayed(3, 0, 50);
                    }
                    break;

                case 4: { // create view for role
                    if (frame.getWidth() != 0 && frame.getHeight() != 0) {
                        DisplayParams drole = (DisplayParams) msg.obj;
                        ReaderView rview = frame.createReaderView(drole);
                        // Only the primary view's parameters are saved into the document
                        // properties.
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

                case 5: // repaint view
                    frame.requestRepaint(true);
                    ract.dmgr.updateAll();
                    ract.dmgr.closeMainDialog();
                    // show the toolbars again if the main menu is still visible
                    Handler handlerInt = new Handler();
                    // After 300 ms the toolbars are shown again if the main menu is still visible.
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

                case 15: // update autoscroll
                    if (frame != null) {
                        for (ScrView sview : frame.jdev.getAllScrViews()) {
                            if (frame.isAutoScrolling(sview)) {
                                // Rechecks once a second while any view is still autoscrolling.
                                resendMessageDelayed(15, null, 1000);
                                break;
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

                // arg1 is the current shot index, arg2 the total count and obj the target file or
                // directory.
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
                            ract.dmgr.showToast(String.format("ScreenShot stored in: " + file.getPath()));
                            // Turns the page and waits 4000 ms before the next shot. If a
                            // screenshot comes back null, the chain stops.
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

                // Both events send the same broadcast, limited to the reader package.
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
                    // A translation clears the sync flag, so only one of the two actions is marked
                    // at a time.
                    ract.isTranslationAction = true;
                    ract.isSyncAction = false;
                    if (msg.obj instanceof String)
                        ract.showTranslation((String) msg.obj);
                    break;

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
         * Drops a pending message with the same code and object before sending, so at most one is
         * queued. With null data, every message of that code is removed.
         */
        public void resendMessageDelayed(int msgCode, Object data, long delay) {
            removeMessages(msgCode, data);
            sendMessageDelayed(obtainMessage(msgCode, data), delay);
        }

        /**
         * Same as resendMessageDelayed, for runnables.
         */
        public void repostDelayed(Runnable action, long delay) {
            removeCallbacks(action);
            postDelayed(action, delay);
        }
    }

    private class OpenDocumentTask extends AsyncTask<Void, Void, Void> {

        private boolean as_restart;
        private boolean force_open_bad;
        private String force_open_with;
        private GlobalUtils.BookUriFileHelper _uriFileHelper;

        protected void onPreExecute() {
            // The view is created only after the frame has a size.
            if (frame.getWidth() != 0 && frame.getHeight() != 0) {
                if (isBookmarkPinned()) {
                    ReaderContext.stopBookmarking();
                    frame.setupScreenSize();
                }
                createPrimaryView();
            }

            Reporter.setKey(Reporter.Keys.LastOpenBookFormat, "-");
            // The URI helper is built only on the first open. On a reopen the launch intent no
            // longer carries ACTION_VIEW, so the branch that uses the helper is skipped.
            if (!autoReOpen) {
                _uriFileHelper =  new GlobalUtils.BookUriFileHelper(getIntent().getData(), true);
            }
        }

        protected Void doInBackground(Void... voids) {
            if (Log.I)
                Log.i("PBRD ACT", "opening book docPath: '" + ReaderContext.getDocPath() + "'");

            Intent launch_intent = ReaderActivity.this.getIntent();
            if (launch_intent != null) {
                // Each extra is removed after it is read, so a later reopen with the same intent
                // does not apply it again. force_open_bad defaults to true.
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
            if (Intent.ACTION_VIEW.equals(action)) {
                // The action is rewritten to MAIN and the data cleared below, so the URI is
                // resolved and copied only once per launch.
                launch_intent.setAction(Intent.ACTION_MAIN);
                launch_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                launch_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri uri = launch_intent.getData();
                if (Log.I)
                    Log.i("PBRD ACT", "resolving '" + uri + "'");

                // Runs on the background thread, since it may copy the whole file.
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
                // Marks the stored start URI as done only after a successful open.
                pref.edit().putString("start.uri.done", start_uri).apply();

            } else if (!ReaderContext.lcpKeyRequested) {
                try {
                    // On failure without an LCP key request, the reader library is closed between
                    // two 200 ms pauses. Interruptions of the pauses are ignored.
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
            // Cleared first so the early returns below also leave no task recorded.
            book_open_task = null;
            if (ReaderContext.getJniWrapper().getDocument() == null) {
                if (ReaderContext.lcpKeyRequested) {
                    // Reset before prompting, so a later failure asks for a key only if the open
                    // requests one again.
                    ReaderContext.lcpKeyRequested = false;
                    String title = getString(R.string.lcp_dialog_enter_key_title);
                    String hint = LCPUtils.getUserKeyTextHint(ReaderContext.getJniWrapper().getRLibPtr());
                    // The hint gets its label prefix only when it is not blank.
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
                                // After a key is entered the book is opened again, with the reopen
                                // flag set. Cancel and dismiss both leave the reader.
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

            // Auto sync is not started when the reader was launched by a restart.
            if (!as_restart && SyncManager.isSyncEnabled()) {
                SyncManager.startAutoSync(8);
            }

            // The primary view is created again now that a document exists. onPreExecute did the
            // same before the document was open.
            if (frame != null && frame.getWidth() != 0 && frame.getHeight() != 0) {
                if (isBookmarkPinned()) {
                    ReaderContext.stopBookmarking();
                    frame.setupScreenSize();
                }
                createPrimaryView();
            }
        }
    }

    public interface OnCommandAssign {
        void onAssign(Cmd cmd);
    }
}
