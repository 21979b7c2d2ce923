/*
 * Shows the reader's main menu as a full-screen, transparent, top-anchored dialog over the open
 * book. The menu holds book title and author, page and percent progress, a seek wheel for jumping
 * through the book, back/forward navigation buttons, a bookmark toggle and a row of setting tiles.
 * Each control sends a Cmd to the ReaderActivity, and most state is read back from the JniWrapper
 * and the activity's app properties. The wheel keeps a pending target page in ReaderContext while
 * dragging, and the scroll happens only when the touch ends. Several refreshes are posted on a
 * Handler with short delays so they run after the reader has applied a command.
 */
package com.cyvevo.bookviewer.menu;

import static org.koin.java.KoinJavaComponent.get;
import static org.koin.java.KoinJavaComponent.inject;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.dialog.DialogManager;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.TOCItem;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.preferences.AppPreferences;

import java.util.ArrayList;

import kotlin.Lazy;

import net.lanlelin.ui.theme.android.view.Seeker;

public class MainMenuDialogFragment extends DialogFragment implements Seeker.OnWheelChangeListener {
    /**
     * Host activity for every command; it is null after the no-argument constructor, so several
     * methods first fetch it from ReaderContext.
     */
    private ReaderActivity ract;
    private TextView readerPages;
    private TextView readerProgress;
    private Seeker sb_navigate;
    private TextView titleBook, titleAuthor;
    private LinearLayout textLayout;
    private TextView tvNavBack;
    private TextView tvNavForward;

    private ImageView ivBookmark;
    /**
     * Local copy of the bookmark state; the icon click flips it before the command is sent, and
     * checkBookMark later overwrites it from the reader's selections.
     */
    private boolean isBookmarkSet;

    private boolean isRotationLocked;
    private boolean isAutoScrollOn;
    private boolean isFullScreenOn;
    private TextView nameChapter, pagesChapter, nameDetailsChapter;
    private RelativeLayout layoutChapter;
    private LinearLayout layoutTop;
    /**
     * Saved tile order as Integer ids, loaded by getIdsPosition; initSettings reads it, so it must
     * be loaded first.
     */
    private ArrayList dbIDs;


    private final Lazy<AppPreferences> appPreferences = inject(AppPreferences.class);
    private final Configs configs = get(Configs.class);

    /**
     * Needed so the framework can recreate the dialog; ract is then fetched lazily.
     */
    public MainMenuDialogFragment() {
    }

    public MainMenuDialogFragment(ReaderActivity ract) {
        this.ract = ract;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeFull);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog fill the screen with a transparent background so the layout's own
        // transparent area can catch taps that dismiss the menu.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Keeps the soft keyboard hidden while the menu is open; y = 0 pins the window to the top
        // edge.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        params.y = 0;
        getDialog().getWindow().setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so root layout params from the XML are not applied; onStart
        // sets the window size instead.
        return inflater.inflate(R.layout.main_menu_dialog_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EdgeToEdgeUtils.configureView(view);
        readerPages = view.findViewById(R.id.tv_pages);
        readerProgress = view.findViewById(R.id.tv_progress);
        sb_navigate = view.findViewById(R.id.sb_navigate);
        layoutChapter = view.findViewById(R.id.ll_chapter);
        pagesChapter = view.findViewById(R.id.tv_page_chapter);
        nameChapter = view.findViewById(R.id.tv_name_chapter);
        nameDetailsChapter = view.findViewById(R.id.tv_name_chapter_details);
        layoutTop = view.findViewById(R.id.ll_top);
        titleBook = view.findViewById(R.id.title_view_book);
        titleAuthor = view.findViewById(R.id.title_view_author);
        textLayout = view.findViewById(R.id.texts_layout);
        ivBookmark = view.findViewById(R.id.iv_bookmark);
        tvNavBack = view.findViewById(R.id.tv_nav_back);
        tvNavForward = view.findViewById(R.id.tv_nav_forw);

        // Toggle tiles take their starting icon and colour from these flags, so they must be read
        // before initSettings builds the tiles.
        JniWrapper jniWrapper = ReaderContext.getJniWrapper();
        isRotationLocked = jniWrapper.getPropertyBool("prf.display.orientation-lock", false);
        // With no activity yet the auto-scroll tile starts as off.
        isAutoScrollOn = ract != null && ract.frame.isAutoScrolling(ract.frame.getPrimaryReader());
        isFullScreenOn = jniWrapper.getPropertyBool("prf.gui.immersive", false);
        // On a fresh open the title and progress fill in 400 ms later; onResume also triggers
        // showInfo via checkNavigation in either case.
        if (savedInstanceState == null){
            new Handler().postDelayed(this::showInfo, 400);
        }
        initClickListeners(view);
        // Must run before initSettings, because the saved order in dbIDs decides how the tiles are
        // arranged.
        getIdsPosition();
        initSettings(view, jniWrapper);
    }

    /**
     * Fills title, author, page count and progress from the open document, then sets up the seek
     * wheel. It runs after a delay, on each resume and after each navigation check, and every time
     * it sets the wheel listener again and refreshes the bookmark icon.
     */
    private void showInfo(){
        JniWrapper wrapper = ReaderContext.getJniWrapper();
        if (wrapper.getDocument() != null) {
            String author = wrapper.getDocument().getAllAuthorsString(", ");
            String book = wrapper.getPropertyValue("doc.book-title");
            // Falls back to the document's author property when the joined author list is empty.
            if (author.isEmpty())
                author = wrapper.getPropertyValue("doc.authors");
            if (!author.equals(titleAuthor.getText()))
                titleAuthor.setText(author);
            if (!book.equals(titleBook.getText()))
                titleBook.setText(book);
            // Both texts empty hides the whole title block; one empty hides only that line.
            if (book.isEmpty() && author.isEmpty())
                textLayout.setVisibility(View.GONE);
            else {
                if (author.isEmpty())
                    titleAuthor.setVisibility(View.GONE);
                if (book.isEmpty())
                    titleBook.setVisibility(View.GONE);
            }
            if (ract == null){
                ract = ReaderContext.getReaderActivity();
            }
            //показать стр.прогр
            String[] vals = {ract.getAppsPropertyValue("bookviewer.pageno"),
                    ract.getAppsPropertyValue("bookviewer.docpages")};
            String progr = ract.getAppsPropertyValue("bookviewer.progress");
            readerPages.setText(String.format("%s / %s", (Object[]) vals));
            readerProgress.setText(String.format("(%s%%)", progr));
            // The progress property is parsed as an integer percent and scaled to the wheel's 0..1
            // range, so "42" gives 0.42.
            float progress = Integer.valueOf(progr).intValue()/100F;
            sb_navigate.setProgress(progress);
        }
        // For right-to-left books the wheel is mirrored by a 180 degree Y rotation. Any exception
        // while reading the property is swallowed and leaves the wheel unflipped.
        try {
            // Устновить для навигации rtl
            if (((DialogManager)ract.getDlgMgr()).ract.frame.jdev.getPropertyBool("doc.rtl-direction", false))
                sb_navigate.animate().rotationY(180).setDuration(1);
        } catch(Exception ex) {

        }
        // The listener is attached only after setProgress above, so that initial value does not
        // reach onProgressChanged.
        sb_navigate.setOnWheelChangeListener(this);
        checkBookMark();
    }

    @Override
    public void onResume(){
        super.onResume();
        checkNavigation();
    }

    /**
     * Sets the bookmark icon to active when any selection in the primary reader is both a mark and
     * visible. Any exception, such as no reader yet, leaves the icon inactive.
     */
    private void checkBookMark(){
        boolean isMarkSet = false;
        try {
            for (ScrSelection sel: ract.frame.getPrimaryReader().smgr.getAllSelections()){
                if (sel.is_mark && sel.is_visible) {
                    isMarkSet = true;
                    break;
                }
            }
        } catch (Exception ex){
        }
        isBookmarkSet = isMarkSet;
        if (isBookmarkSet){
            ivBookmark.setImageResource(R.drawable.ic_bookmark_reader_act);
        } else
            ivBookmark.setImageResource(R.drawable.ic_bookmark_reader);
    }


    /**
     * Shows or hides the back and forward history buttons from the activity's page properties. A
     * value of "?" hides the button; any other value becomes its label.
     */
    private void checkNavigation(){
        if (ract == null){
            ract = ReaderContext.getReaderActivity();
        }
        String navback = ract.getAppsPropertyValue("bookviewer.pageback");
        String navforw = ract.getAppsPropertyValue("bookviewer.pageforw");
        boolean backNavExist = navback.equals("?");
        boolean forwNavExist = navforw.equals("?");


        if (!backNavExist){
            tvNavBack.setVisibility(View.VISIBLE);
            tvNavBack.setText(navback);
            // After the jump, the same check runs again 300 ms later so the labels match the new
            // history state.
            tvNavBack.setOnClickListener(view -> {
                ract.onAction(Cmd.NavBack);
                new Handler().postDelayed(this::checkNavigation, 300);
            });
        } else
            tvNavBack.setVisibility(View.GONE);

        if (!forwNavExist){
            tvNavForward.setVisibility(View.VISIBLE);
            tvNavForward.setText(navforw);
            tvNavForward.setOnClickListener(view -> {
                ract.onAction(Cmd.NavForward);
                new Handler().postDelayed(this::checkNavigation, 300);
            });
        } else
            tvNavForward.setVisibility(View.GONE);

        // Also refreshes title, progress and bookmark, since navigation changes all of them.
        showInfo();
    }

    private void initClickListeners(View view) {

        view.findViewById(R.id.iv_back).setOnClickListener(v -> {
            // Sets the back-key action before dispatching a back press, so this button closes the
            // book instead of only the menu.
            ract.prf_input_back_key_action = "closebook";
            ract.getOnBackPressedDispatcher().onBackPressed();
        });

        view.findViewById(R.id.iv_content).setOnClickListener(v -> {
            ract.onAction(Cmd.ShowTOC);
        });

        view.findViewById(R.id.iv_search).setOnClickListener(v -> {
            ract.onAction(Cmd.DlgSearch);
        });

        ImageView iv_bookmark = view.findViewById(R.id.iv_bookmark);
        iv_bookmark.setOnClickListener(v -> {
            // The icon flips right away, before the reader applies BookmarkToggle, so it shows the
            // new state without waiting.
            isBookmarkSet = !isBookmarkSet;
            if (isBookmarkSet) {
                iv_bookmark.setImageResource(R.drawable.ic_bookmark_reader_act);
            } else iv_bookmark.setImageResource(R.drawable.ic_bookmark_reader);
            ract.onAction(Cmd.BookmarkToggle);
            // Asks the user to log in to the cloud once, only when the config asks for it, the
            // user is not logged in and the prompt has not been shown before. Setting the stored
            // flag stops later bookmarks from asking again.
            if (configs.auth.getPromptLoginAfterBookmarkOrHighLight() && !LoginManager.isLoggedInToCloud() &&
                    !appPreferences.getValue().getStates().isAskedLoginForBookmarkOrHighlight()) {
                new LoginManager(requireContext()).askToLogin(R.string.need_login_cloud_create_bookmark);
                appPreferences.getValue().getStates().setAskedLoginForBookmarkOrHighlight(true);
            }

        });

        // A tap on the transparent area outside the panels closes the menu.
        view.findViewById(R.id.transparent_layout).setOnClickListener(v -> dismiss());
        readerPages.setOnClickListener(v -> {
            ract.onAction(Cmd.ShowNavigationPeek);
            dismiss();
        });
    }

    /**
     * Builds the setting tiles in a default order, drops those the config or render mode turns
     * off, applies any saved order and puts them in one of two layouts. Tile ids 1 to 10 are the
     * keys that the saved order in dbIDs refers to.
     */
    private void initSettings(View view, JniWrapper jniWrapper) {
        ArrayList<SettingView> views = new ArrayList<>();
        SettingView setting_text = new SettingView(view.getContext(), new SettingViewObject(1, R.drawable.ic_font_reader, R.string.reader_setting_text),  v -> {
            ract.onAction(Cmd.OpenReaderTextSetting);
            dismiss();
        });
        views.add(setting_text);

        // The handwriting tile, id 10, exists only when the config enables it, so a saved order
        // may name an id with no tile.
        if (configs.reader.options.getHandwritingMainMenuButtonVisible()) {
            SettingView setting_hand = new SettingView(view.getContext(), new SettingViewObject(10, R.drawable.ic_draw_anchor, R.string.reader_setting_hand_note), v -> {
                ract.onAction(Cmd.AddDrawNote);
                dismiss();
            });
            views.add(setting_hand);
        }

        SettingView setting_view = new SettingView(view.getContext(), new SettingViewObject(2, R.drawable.ic_tone_brightness_reader, R.string.reader_setting_view),  v -> ract.onAction(Cmd.OpenReaderToneSetting));
        views.add(setting_view);

        // Toggle tiles are built with a null listener so the lambda can refer to the tile
        // variable, and the listener is attached afterwards.
        SettingView setting_rotation = new SettingView(view.getContext(), new SettingViewObject(3, isRotationLocked ? R.drawable.ic_rotation_lock : R.drawable.ic_rotation_reader, isRotationLocked ? R.string.rotation_locked : R.string.reader_setting_rotation), null);
        if (isRotationLocked)
            setting_rotation.text.setTextColor(getResources().getColor(R.color.reader_primary_color));
        setting_rotation.setListener(v -> {
            // The tile changes icon, colour and text itself, then sends RotationLockToggle; its
            // state is held only in isRotationLocked.
            isRotationLocked = !isRotationLocked;
            if (isRotationLocked) {
                setting_rotation.image.setImageResource(R.drawable.ic_rotation_lock);
                setting_rotation.text.setTextColor(getResources().getColor(R.color.reader_primary_color));
                setting_rotation.text.setText(R.string.rotation_locked);
            } else {
                setting_rotation.image.setImageResource(R.drawable.ic_rotation_reader);
                setting_rotation.text.setTextColor(getResources().getColor(R.color.text_color_dark_light));
                setting_rotation.text.setText(getString(R.string.reader_setting_rotation));
            }
            ract.onAction(Cmd.RotationLockToggle);

        });
        views.add(setting_rotation);

        SettingView setting_tts = new SettingView(view.getContext(), new SettingViewObject(4, R.drawable.ic_tts_reader, R.string.reader_setting_tts), v -> ract.onAction(Cmd.DlgTTS));
        views.add(setting_tts);

        SettingView setting_autoscroll = new SettingView(view.getContext(), new SettingViewObject(5, isAutoScrollOn ? R.drawable.ic_auto_scroll_reader_active : R.drawable.ic_autoscroll_reader, isAutoScrollOn ? R.string.reader_autoscroll_on : R.string.reader_setting_autoscroll), null);
        if (isAutoScrollOn)
            setting_autoscroll.text.setTextColor(getResources().getColor(R.color.reader_primary_color));
        setting_autoscroll.setListener(v -> {
            isAutoScrollOn = !isAutoScrollOn;
            if (isAutoScrollOn) {
                setting_autoscroll.image.setImageResource(R.drawable.ic_auto_scroll_reader_active);
                setting_autoscroll.text.setTextColor(getResources().getColor(R.color.reader_primary_color));
                setting_autoscroll.text.setText(R.string.reader_autoscroll_on);
                // Auto scroll needs scroll display mode, so the mode is switched first if needed.
                // Auto scroll and its panel are started 300 ms later so the mode change is applied
                // first.
                if (ract.frame.getPrimaryReader().smgr.dmode != DisplayMode.SCROLL){
                    ract.onAction(Cmd.DmodeScroll);
                }
                new Handler().postDelayed(() -> {
                    ract.onAction(Cmd.DmodeScrollAuto);
                    ract.onAction(Cmd.OpenAutoScroll);
                }, 300);
            } else {
                setting_autoscroll.image.setImageResource(R.drawable.ic_autoscroll_reader);
                setting_autoscroll.text.setTextColor(getResources().getColor(R.color.text_color_dark_light));
                setting_autoscroll.text.setText(R.string.reader_setting_autoscroll);
                // Turning off sends the same DmodeScrollAuto command that turned it on.
                ract.onAction(Cmd.DmodeScrollAuto);
            }
        });
        // The listener is attached in either case, but the tile is shown only when the config
        // allows it and the render mode property is "scroll".
        if (configs.reader.options.getAutoScrollVisible() &&
                jniWrapper.getPropertyValue("prf.gui.render_mode").equals("scroll")) {
            views.add(setting_autoscroll);
        }

        SettingView setting_add_note = new SettingView(view.getContext(), new SettingViewObject(6, R.drawable.ic_add_note_reader, R.string.reader_setting_add_note), v -> ract.onAction(Cmd.AddTextNote));
        views.add(setting_add_note);

        SettingView setting_fullscreen = new SettingView(view.getContext(), new SettingViewObject(7, isFullScreenOn ? R.drawable.ic_full_screen_reader_active : R.drawable.ic_full_screen_reader, isFullScreenOn ? R.string.reader_settings_fullscreen_on : R.string.reader_setting_fullscreen), null);
        if (isFullScreenOn)
            setting_fullscreen.text.setTextColor(getResources().getColor(R.color.reader_primary_color));
        setting_fullscreen.setListener(v -> {
            isFullScreenOn = !isFullScreenOn;
            if (isFullScreenOn) {
                setting_fullscreen.image.setImageResource(R.drawable.ic_full_screen_reader_active);
                setting_fullscreen.text.setTextColor(getResources().getColor(R.color.reader_primary_color));
                setting_fullscreen.text.setText(R.string.reader_settings_fullscreen_on);
            } else {
                setting_fullscreen.image.setImageResource(R.drawable.ic_full_screen_reader);
                setting_fullscreen.text.setTextColor(getResources().getColor(R.color.text_color_dark_light));
                setting_fullscreen.text.setText(R.string.reader_setting_fullscreen);
            }
            ract.onAction(Cmd.ImmersiveToggle);
        });

        views.add(setting_fullscreen);

        SettingView setting_setting = new SettingView(view.getContext(), new SettingViewObject(8, R.drawable.ic_settings_reader, R.string.reader_setting_settings), v -> ract.onAction(Cmd.ConfigApplication));
        views.add(setting_setting);

        SettingView setting_organize = new SettingView(view.getContext(), new SettingViewObject(9, R.drawable.ic_customize_organize_reader, R.string.reader_setting_organize), v -> ract.onAction(Cmd.OpenReaderOrganizeSetting));
        views.add(setting_organize);

        //sort
        if (dbIDs != null && !dbIDs.isEmpty()){
            // When a saved order exists, it replaces the default order; tiles it lacks go last.
            ArrayList updatedArray = updateArrayByDBPos(views);
            views.clear();
            views.addAll(updatedArray);
        }

        // The stretch layout is used only when the config asks for it and the layout has both
        // holders. Each tile then gets width 0 and weight 1, so the row is split into equal parts
        // and the scrolling holder is hidden.
        if (configs.reader.legacy.getMainMenuStretchButtons() && view.findViewById(R.id.settings_scroll_holder) != null && view.findViewById(R.id.settings_stretch_holder) != null){
            LinearLayout linearLayout = view.findViewById(R.id.settings_stretch_holder);
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.settings_scroll_holder).setVisibility(View.GONE);
            for(SettingView settingView : views)
                linearLayout.addView(settingView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            // Otherwise tiles go into the plain holder in order; removeAllViews clears any tiles
            // from an earlier build.
            LinearLayout linearLayout = view.findViewById(R.id.settings_holder);
            linearLayout.removeAllViews();
            for(SettingView settingView : views)
                linearLayout.addView(settingView);
        }
    }


    private void getIdsPosition(){
        if(ract == null){
            ract = ReaderContext.getReaderActivity();
        }
        // Loads the saved tile ids from preferences through the activity, which must exist by this
        // point.
        dbIDs = ReaderActivity.readIntArrayPrefs("reader_menu_positions_ids", ract);
    }

    /**
     * Returns the views ordered by the saved ids. Views whose id is not saved are appended at the
     * end, and saved ids with no view are skipped. For example, saved [3, 1] gives rotation then
     * text, then the rest.
     */
    private ArrayList updateArrayByDBPos(ArrayList itemArr){
        // For each saved id only the first tile with that id is taken, so the result follows the
        // saved order.
        ArrayList finalArr = new ArrayList();
        for (int i = 0; i < dbIDs.size(); i++){
            int targetID = (Integer) dbIDs.get(i);
            for(Object object: itemArr){
                if (((SettingView)object).getSettingObject().getId() == targetID){
                    finalArr.add(object);
                    break;
                }
            }
        }
        // Tiles absent from the saved list keep their default relative order at the end.
        for (Object object: itemArr)
            if (!finalArr.contains(object))
                finalArr.add(object);
        return finalArr;
    }

    /**
     * Maps the wheel position to a zero-based page by rounding page count times progress, then
     * clamps the value to 0..maxvpage-1. With 200 pages, 0.5 gives 100 and 1.0 gives 200, clamped
     * to 199. With no document, 0 pages gives -1, clamped to 0.
     */
    private int requestedVPage(int maxvpage, float progress) {
        int vpage = Math.round(maxvpage * sb_navigate.getProgress());
        if (vpage >= maxvpage)
            vpage = maxvpage - 1;
        if (vpage < 0) vpage = 0;
        return vpage;
    }


    @Override
    public void onProgressChanged(View seekbar, float progress, boolean fromUser) {
        if (sb_navigate != null) {
            Document doc = ReaderContext.getDocument();
            int maxvpage = doc == null ? 0 : doc.getPageCount();

            int vpage = requestedVPage(maxvpage, progress);
            TOCItem tocItem = doc == null ? null : doc.getTOC();
            // Shows the zero-based target page over the page count, e.g. "100 / 200" at the middle
            // of a 200-page book.
            readerPages.setText(String.format("%d / %d", vpage, maxvpage));
            readerProgress.setText(String.format("(%d%%)", (int)(progress * 100)));
            if (fromUser) {
                if (Log.D)
                    Log.d("nav seek", "User requested vpage " + vpage + " out of " + maxvpage + "; progress " + progress);
                // Stored one-based so that 0 can mean no pending request: page 99 is stored as
                // 100, and onStopTrackingTouch subtracts one.
                ReaderContext.request_progress_pageno = vpage + 1;
                TOCItem nowChapter = getCurrentChapter(vpage, tocItem);
                if (nowChapter != null) {
                    layoutChapter.setVisibility(View.VISIBLE);
                    pagesChapter.setText(String.format("Page %d", (int)(nowChapter.getPageNo())));
                    nameChapter.setText(nowChapter.getText());
                    // When the top-level chapter has children, the deepest-by-one matching child
                    // name is shown as a second line under the chapter name.
                    if (nowChapter.getChildren() != null && !nowChapter.getChildren().isEmpty()) {
                        TOCItem additional = getCurrentChapter(vpage, nowChapter);
                        if (additional != null && additional.getText() != null) {
                            nameDetailsChapter.setText(additional.getText());
                            nameDetailsChapter.setVisibility(View.VISIBLE);
                        } else
                            nameDetailsChapter.setVisibility(View.GONE);
                    } else {
                        nameDetailsChapter.setText("");
                        nameDetailsChapter.setVisibility(View.GONE);
                    }
                } else {
                    layoutChapter.setVisibility(View.GONE);
                    pagesChapter.setText("");
                    nameChapter.setText("");

                }
                // Asks the activity's dialog manager to refresh every open dialog while the user
                // drags.
                ract.dmgr.updateAll();
            } else if (Log.D)
                Log.d("nav seek", "Updated progrs vpage " + vpage + " out of " + maxvpage + "; progress " + progress);
        }
    }

    @Override
    public void onCheckedChanged(View view, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(View view) {
        // INVISIBLE rather than GONE keeps the top bar's space, so the layout does not jump during
        // the drag.
        layoutTop.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStopTrackingTouch(View view) {
        // Acts on the drag end: hides the chapter preview, shows the top bar again and jumps to
        // the pending page if there is one.
        ScrView sview = ract.frame.getPrimaryReader();
        Document doc = ReaderContext.getDocument();
        int maxvpage = doc == null ? 0 : doc.getPageCount();
        layoutChapter.setVisibility(View.GONE);
        layoutTop.setVisibility(View.VISIBLE);
        if (sview != null && maxvpage > 0) {
            // The pending value is cleared right away so that a later touch with no drag cannot
            // reuse it. A stored 0 gives -1 and no jump.
            int vpage = ReaderContext.request_progress_pageno - 1;
            ReaderContext.request_progress_pageno = 0;
            // Skips the scroll when the target is the page already drawn.
            if (vpage >= 0 && vpage != ReaderContext.last_drawn_vpage)
                sview.smgr.scrollToUri("pbr:/page?page=" + vpage, true);
            // Both checks wait 500 ms so they read the reader state after the jump has been
            // applied.
            new Handler().postDelayed(this::checkBookMark, 500);
            new Handler().postDelayed(this::checkNavigation, 500);
        }
    }

    /**
     * Returns a new list of the direct children of parent, or an empty list for a null parent or
     * one with no children.
     */
    private ArrayList getAllChapters(TOCItem parent){
        ArrayList chapters = new ArrayList();
        if (parent != null && parent.getChildren() != null){
            chapters.addAll(parent.getChildren());
        }
        return chapters;
    }

    /**
     * Returns the last child whose start page is at or before selVpage, stopping at the first
     * child that starts later, so children are taken to be in page order. With children at pages
     * 0, 10 and 25, page 12 gives the one at 10. When the first child starts after the page, or
     * there are no children, the result is null.
     */
    private TOCItem getCurrentChapter(int selVpage, TOCItem parent){
        TOCItem current = null;
        for (Object object: getAllChapters(parent)){
            if (selVpage >= ((TOCItem) object).getPageNo()){
                current = (TOCItem)object;
            } else
                break;
        }
        return current;
    }
}
