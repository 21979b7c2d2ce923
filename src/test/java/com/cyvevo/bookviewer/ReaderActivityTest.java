/*
 * Robolectric tests that drive ReaderActivity through its commands, menus, dialogs and touches,
 * against a 400-sentence text book written fresh before each test. Nearly every test starts with
 * open(), which builds the activity from a VIEW intent and polls until the frame has a primary
 * reader. Then it checks the result through the engine wrapper's properties, the document's page
 * count and bookmarks, and the primary reader's location string. Main-looper time only moves when
 * show() idles it, so actions are followed by runs of show() calls that let work and animations
 * finish. Engine settings such as the display mode outlive one activity, so tests that switch to
 * scrolling switch back to screens before they end.
 */
package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookviewer.dialog.SearchDialog;
import com.cyvevo.bookviewer.dialog.TOCDrawerState;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.ScrSearch;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.menu.SettingView;
import com.cyvevo.bookviewer.menu.TextDialogFragment;

import net.lanlelin.ui.theme.android.view.Seeker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

/** The reader opens a book from the library's intent and reads it through the native engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderActivityTest {
    /**
     * The context the book is written under, and the one strings, the clipboard and the started
     * activities are read from.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Rewritten by each setUp; other tests copy it or reopen it to check saved positions.
     */
    private File book;

    /**
     * Runs before every test, so each one starts from a freshly written book and a started
     * library.
     */
    @Before
    public void setUp() throws Exception {
        // Paired with the stop in tearDown; a test that skipped either would leave library state
        // for the next one.
        LibraryTestSetup.INSTANCE.start(app);
        // Crashlytics quits the JVM on a background failure of the Firebase services it starts.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // A relative path under the app's files directory, so the Books folder has to be made
        // before writing.
        book = new File(app.getFilesDir(), "Books/tale.txt");
        book.getParentFile().mkdirs();
        // The try block closes the writer, so the whole text is on disk before any activity opens
        // it.
        try (FileWriter w = new FileWriter(book)) {
            // Sentence 300 reads "Here the dragon slept."; every other sentence ends in its index.
            // The search for "page 12" relies on that: it matches sentence 12 and sentences 120 to
            // 129. At default settings this text lays out in the 13 pages the tests expect.
            for (int i = 0; i < 400; i++)
                w.write(i == 300 ? "Here the dragon slept. " : "Once upon a time a reader turned the page " + i + ". ");
        }
    }

    @After
    public void tearDown() {
        // Stops what setUp started.
        LibraryTestSetup.INSTANCE.stop();
    }

    /** Lets time pass and draws the screen, as the display does. */
    private static void show(ReaderActivity a) {
        // Advances the paused main looper's clock by 50 ms and runs the tasks due by then, so ten
        // calls are half a second of app time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The decor view has a size only after layout; a bitmap of zero width cannot be created,
        // hence the width check.
        View v = a.getWindow().getDecorView();
        if (v.getWidth() > 0)
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Opens the book as the library does, and waits until its first screen is shown. */
    private ActivityController<ReaderActivity> open() throws Exception {
        // The page surface of the "main thread" display setting: a plain view, which Robolectric draws.
        ReaderContext.createJniWrapper().setPropertyValue("prf.display.main_thread", "true", true);
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // launch from the library would.
        ActivityController<ReaderActivity> c = Robolectric.buildActivity(ReaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup();
        // The engine loads on its own threads, so this polls in real time for up to ten seconds,
        // sleeping 10 ms between frames. On a timeout it returns anyway, and later calls on the
        // missing reader fail.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            show(c.get());
            // The primary reader is set only once the book's first screen has been laid out.
            if (c.get().frame.getPrimaryReader() != null)
                break;
        }
        return c;
    }

    private static String location(ReaderActivity a) {
        // With false, the location comes as strings such as "?page=2", which the tests compare as
        // text.
        return a.frame.getPrimaryReader().smgr.getCurrentLocation(false);
    }

    @Test
    public void aTextBookOpensWithItsPageCount() throws Exception {
        ActivityController<ReaderActivity> c = open();
        // 13 is the page count of setUp's text at the default size and margins.
        assertEquals(13, ReaderContext.getDocument().getPageCount());
        // Extra frames let any further views be made before they are counted.
        for (int i = 0; i < 10; i++) show(c.get());
        int primary = 0;
        // Exactly one of the wrapper's screen views may have the PRIMARY role.
        for (ScrView v : ReaderContext.getJniWrapper().getAllScrViews())
            if (v.smgr.drole == DisplayRole.PRIMARY) primary++;
        assertEquals("one primary view", 1, primary);
    }

    @Test
    public void aTurnedPageIsRestoredOnReopen() throws Exception {
        ActivityController<ReaderActivity> c = open();
        String first = location(c.get());
        // One screen down, then twenty frames (one second of looper time) for the turn to finish
        // before the location is read.
        c.get().onAction(Cmd.GoScreenDn);
        for (int i = 0; i < 20; i++) show(c.get());
        String second = location(c.get());
        assertNotEquals(first, second);
        // Destroying the activity is what the position has to survive; open() then builds a new
        // activity on the same file.
        c.pause().stop().destroy();

        ActivityController<ReaderActivity> again = open();
        // The reopened book must land on the turned page, not on its start.
        assertEquals(second, location(again.get()));
    }

    /** Opens another book in the open reader, as the library does, and waits for its first screen. */
    private static long view(ActivityController<ReaderActivity> c, File f) throws Exception {
        // Only newIntent's own call is timed; the waiting that follows is not part of the returned
        // milliseconds.
        long start = System.currentTimeMillis();
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)));
        long took = System.currentTimeMillis() - start;
        // 1200 ms of looper time lets the old book close and the new one start loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            show(c.get());
            // Both the engine's document path and a primary reader must show the new book; the
            // reader alone could still be the old one's.
            if (f.getPath().equals(ReaderContext.getDocPath()) && c.get().frame.getPrimaryReader() != null) break;
        }
        return took;
    }

    @Test
    public void eachBookKeepsItsOwnPageWhenAnotherIsRead() throws Exception {
        ActivityController<ReaderActivity> c = open();
        String start = location(c.get());
        c.get().onAction(Cmd.GoScreenDn);
        for (int i = 0; i < 20; i++) show(c.get());
        String turned = location(c.get());
        File other = new File(book.getParentFile(), "other.txt");
        // The copy has the same text, so it lays out like tale.txt and starts at the same location
        // string.
        java.nio.file.Files.copy(book.toPath(), other.toPath());
        // the engine tells of the close at once: switching books does not wait out the close latch
        assertTrue(view(c, other) < 1000);
        assertEquals("the other book opens at its start", start, location(c.get()));
        // Moving the other book to its end gives it a saved position that differs from tale.txt's.
        c.get().onAction(Cmd.GoDocEnd);
        for (int i = 0; i < 20; i++) show(c.get());
        view(c, book);
        // Back on tale.txt, the page turned before switching comes back, not the other book's end.
        assertEquals(turned, location(c.get()));
    }

    @Test
    public void theBookmarksTabShowsTheBookmarksAddedAndATapGoesToOne() throws Exception {
        ActivityController<ReaderActivity> c = open();
        // Each round turns one screen and bookmarks the new page, so the marks sit on pages 1 and
        // 2 (0-based).
        for (int i = 0; i < 2; i++) {
            c.get().onAction(Cmd.GoScreenDn);
            for (int j = 0; j < 20; j++) show(c.get());
            c.get().onAction(Cmd.BookmarkOn);
            show(c.get());
        }
        // Two turns from the start give page index 2.
        assertEquals("?page=2", location(c.get()));
        c.get().onAction(Cmd.ShowBookmarks);
        for (int i = 0; i < 5; i++) show(c.get());
        TOCDrawerState drawer = (TOCDrawerState) c.get().getFragment("toc_drawer_fragment");
        // The marks list lives in a child fragment of the drawer, so it is found through the
        // drawer's child fragment manager.
        ListView marks = drawer.getChildFragmentManager().findFragmentByTag("toc_marks_fragment").getView().findViewById(R.id.lst_notes);
        ArrayList<String> shown = new ArrayList<>();
        // Only rows laid out, visible and wholly inside the list count, so a row drawn off its
        // bottom edge is left out.
        for (int i = 0; i < marks.getChildCount(); i++) {
            TextView pgno = marks.getChildAt(i).findViewById(R.id.bookmark_pageno);
            if (pgno != null && pgno.isShown() && pgno.getHeight() > 0 && marks.getChildAt(i).getBottom() <= marks.getHeight())
                shown.add(pgno.getText().toString());
        }
        // The list shows page numbers from 1: indices 1 and 2 show as "2" and "3".
        assertEquals(java.util.Arrays.asList("2", "3"), shown);
        // Tapping the first row, shown as "2", must go to page index 1.
        marks.performItemClick(marks.getChildAt(0), 0, marks.getItemIdAtPosition(0));
        for (int i = 0; i < 20; i++) show(c.get());
        assertEquals("?page=1", location(c.get()));
    }

    @Test
    public void theMenusBookmarkIconTakesThePagesBookmarkOffAndATapSetsItAgain() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.ShowToolbars);
        show(c.get());
        View icon = menuView(c.get(), "main_menu").findViewById(R.id.iv_bookmark);
        // The icon is clicked three times, and the counts after each click are one mark, none,
        // then one again.
        for (int marks : new int[] {1, 0, 1}) {
            icon.performClick();
            for (int i = 0; i < 5; i++) show(c.get());
            int n = 0;
            // Only items that are marks count; other kinds of bookmark on the document are left
            // out.
            for (BookmarkItem bi : ReaderContext.getDocument().getBookmarks())
                if (bi.isMark()) n++;
            assertEquals(marks, n);
        }
    }

    @Test
    public void anEmptyBookGoesBackToTheLibraryAndAnotherBookThenOpens() throws Exception {
        // A zero-length text book and a zero-length audiobook each go through the same check.
        for (String name : new String[] {"Books/empty.txt", "Audiobooks/empty.mp3"}) {
            File empty = new File(app.getFilesDir(), name);
            empty.getParentFile().mkdirs();
            // createNewFile leaves an existing file as it is, so a repeated run still has an empty
            // file.
            empty.createNewFile();
            ActivityController<ReaderActivity> c = Robolectric.buildActivity(ReaderActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.fromFile(empty))).setup();
            // Waits up to five seconds, in 50 ms looper steps, for the native library pointer to
            // drop to zero.
            for (long end = System.currentTimeMillis() + 5000; ReaderContext.getJniWrapper().getRLibPtr() != 0 && System.currentTimeMillis() < end; Thread.sleep(10))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A further half second lets the finish and the activity start be posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(c.get().isFinishing());
            // The activity started next must be the library.
            assertEquals("com.cyvevo.bookshelf.ui.library.LibraryActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            c.pause().stop().destroy();
        }
        // After both failed opens, the real book must still open and lay out as usual.
        open();
        assertEquals(13, ReaderContext.getDocument().getPageCount());
    }

    @Test
    public void theBookInfoTabShowsTheBooksFacts() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.ShowBookmarks);
        for (int i = 0; i < 5; i++) show(c.get());
        View drawer = ((TOCDrawerState) c.get().getFragment("toc_drawer_fragment")).getView();
        // The info button switches the drawer from the bookmarks tab to the book's facts.
        drawer.findViewById(R.id.btn_show_info).performClick();
        for (int i = 0; i < 5; i++) show(c.get());
        TextView title = drawer.findViewById(R.id.toc_book_title);
        // The title must be on screen with a height, and end with the book's file name.
        assertTrue(title.isShown() && title.getHeight() > 0 && title.getText().toString().endsWith("tale.txt"));
        assertTrue("dark on the drawer's white", dark(title.getCurrentTextColor()));
    }

    /** A text colour that reads on white. */
    private static boolean dark(int color) {
        // Alpha above 0x60 (96 of 255) and luminance below half. Opaque black 0xFF000000 has
        // luminance 0 and passes; opaque white has luminance 1 and fails.
        return android.graphics.Color.alpha(color) > 0x60 && android.graphics.Color.luminance(color) < 0.5f;
    }

    @Test
    public void aSearchShowsItsResultsBarAndGoesFromHitToHit() throws Exception {
        ActivityController<ReaderActivity> c = open();
        for (int i = 0; i < 2; i++) { // a hit before the page read, and some after it
            // Two turns leave the reader at "?page=2", so the hit on page 0 lies before it.
            c.get().onAction(Cmd.GoScreenDn);
            for (int j = 0; j < 20; j++) show(c.get());
        }
        c.get().onAction(Cmd.DlgSearch);
        show(c.get());
        ((SearchDialog) c.get().dmgr.getDialog("search_dialog")).setSearchText("page 12", true);
        for (int i = 0; i < 10; i++) show(c.get());
        assertNotNull("the results bar", c.get().dmgr.getDialog("search_more_dialog"));
        String first = location(c.get());
        // The location strings are compared as text; the first hit must sort after "?page=2".
        assertTrue("the screen moved to the first hit after the page read", first.compareTo("?page=2") > 0);
        // Previous from the first hit after the reader's page goes back to the hit on page 0, from
        // sentence 12.
        tap(c.get(), "search_more_dialog", app.getString(R.string.search_prev));
        assertEquals("?page=0", location(c.get()));
        // Next from page 0 returns to the first hit shown.
        tap(c.get(), "search_more_dialog", app.getString(R.string.search_next));
        assertEquals(first, location(c.get()));
        c.get().onAction(Cmd.DlgSearch);
        show(c.get());
        ((SearchDialog) c.get().dmgr.getDialog("search_dialog")).setSearchText("unicorn", true);
        for (int i = 0; i < 10; i++) show(c.get());
        // the toast's newest message is on top
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.msg_search_nothing_found)));
    }

    @Test
    public void backClosesTheBookToHomeAndItReopensAtThePageLeft() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.GoScreenDn);
        for (int i = 0; i < 20; i++) show(c.get());
        String turned = location(c.get());
        // Back is sent as a down event and then an up event, as a key press gives them.
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        show(c.get());
        assertTrue(c.get().isFinishing());
        // Back from the reader starts the home screen, not the library.
        assertEquals("com.cyvevo.bookshelf.ui.home.HomeActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
        // A new activity on the same book must land on the page left.
        assertEquals(turned, location(open().get()));
    }

    @Test
    public void theMenuAndItsTextSettingsOpen() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.ShowToolbars);
        show(c.get());
        View menu = c.get().getSupportFragmentManager().findFragmentByTag("main_menu").getView();
        // The menu's page-and-chapter line must be a TextView.
        assertTrue(menu.findViewById(R.id.tv_page_chapter) instanceof TextView);
        c.get().onAction(Cmd.OpenReaderTextSetting);
        show(c.get());
        // The text settings open as a fragment tagged "text" with a view.
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("text").getView());
    }

    @Test
    public void theColoursDialogShowsTheDefaultColours() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.OpenReaderToneSetting);
        show(c.get());
        View tone = c.get().getSupportFragmentManager().findFragmentByTag("tone").getView();
        // The custom background panel of the colours dialog must have an image.
        assertNotNull(((android.widget.ImageView) tone.findViewById(R.id.iv_custom_panel_background)).getDrawable());
        // The engine's default background colour.
        assertEquals("#FFFFFF", ReaderContext.getJniWrapper().getPropertyValue("prf.css.color_background"));
    }

    /** Long-presses a word, then taps the context menu's button id; gives the word. */
    private static String longPressAndTap(ReaderActivity a, int id) {
        View f = a.frame;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at mid-width, a third of the way down the page, inside the book's
        // text.
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, f.getWidth() / 2, f.getHeight() / 3, 0));
        // 1.5 s of looper time passes before the finger lifts, long enough to count as a long
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The up event comes at the same point, so the press is not taken as a drag.
        f.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, f.getWidth() / 2, f.getHeight() / 3, 0));
        show(a);
        // The word is read from the selection dialog before the context menu button is tapped.
        String word = ReaderContext.ctx_dlg_ssel.getText();
        View ctx = ((Fragment) a.dmgr.getDialog("context_dialog")).getView();
        ((View) ctx.findViewById(id).getParent()).performClick();
        show(a);
        return word;
    }

    private static BookmarkItem bookmarkOn(String text) {
        // Gives the first bookmark whose text equals the word, or null when none does, which makes
        // the callers' getter fail.
        for (BookmarkItem bi : ReaderContext.getDocument().getBookmarks())
            if (text.equals(bi.getText()))
                return bi;
        return null;
    }

    @Test
    public void aLongPressedWordIsCopiedFromTheContextMenu() throws Exception {
        ActivityController<ReaderActivity> c = open();
        // The copy button puts the pressed word on the clipboard as the first item of the primary
        // clip.
        String word = longPressAndTap(c.get(), R.id.ctx_btn_copy);
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(word, cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aNoteWrittenInTheNoteDialogIsKeptOnTheBookmark() throws Exception {
        ActivityController<ReaderActivity> c = open();
        // The bookmark button of the context menu opens the note dialog.
        String word = longPressAndTap(c.get(), R.id.ctx_btn_bookmark);
        View note = ((Fragment) c.get().dmgr.getDialog("edit_bookmark_note_dialog")).getView();
        ((EditText) note.findViewById(R.id.edit_text_note)).setText("the dragon sleeps here");
        assertTrue("what is typed reads on the dialog's white", dark(((EditText) note.findViewById(R.id.edit_text_note)).getCurrentTextColor()));
        // The OK button saves the typed note onto the word's bookmark.
        note.findViewById(R.id.cmd_ok).performClick();
        show(c.get());
        assertEquals("the dragon sleeps here", bookmarkOn(word).getNote());
    }

    @Test
    public void aColourPickedInTheColourDialogHighlightsTheWord() throws Exception {
        ActivityController<ReaderActivity> c = open();
        // The quote button opens the colour dialog for the word.
        String word = longPressAndTap(c.get(), R.id.ctx_btn_quote);
        View colors = ((Fragment) c.get().dmgr.getDialog("edit_bookmark_color_dialog")).getView();
        colors.findViewById(R.id.cmd_set_color_green).performClick();
        show(c.get());
        assertEquals(BookmarkColor.GREEN, bookmarkOn(word).getColor());
    }

    /** Taps the button of the dialog that shows the text. */
    private static void tap(ReaderActivity a, String dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        ((Fragment) a.dmgr.getDialog(dialog)).getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view found; with none found, get(0) throws.
        found.get(0).performClick();
        // Ten frames, half a second, for the click's work to show.
        for (int i = 0; i < 10; i++) show(a);
    }

    @Test
    public void afterGoingToTheEndTheJumpBackOfferReturnsWhereTheReaderWas() throws Exception {
        ActivityController<ReaderActivity> c = open();
        String first = location(c.get());
        // Going to the end offers the jump-back dialog.
        c.get().onAction(Cmd.GoDocEnd);
        for (int i = 0; i < 10; i++) show(c.get());
        assertNotEquals(first, location(c.get()));
        // Its back button must return to the start.
        tap(c.get(), "jump_back_dialog", app.getString(R.string.cmd_NavBack));
        assertEquals(first, location(c.get()));
    }

    @Test
    public void aDisplayModePickedIsUsed() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.DlgDisplayModes);
        show(c.get());
        // Taps the scroll entry in the display mode dialog.
        tap(c.get(), "display_mode_dialog", app.getString(R.string.cmd_dmodeScroll));
        assertEquals(DisplayMode.SCROLL, c.get().frame.getPrimaryReader().smgr.dmode);
        // the mode is kept for the books opened after: pages again for the tests that follow
        c.get().onAction(Cmd.DmodeScreen);
        show(c.get());
    }

    @Test
    public void aLineDistanceSetIsApplied() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.DlgLineDistance);
        show(c.get());
        ((Fragment) c.get().dmgr.getDialog("show_line_distance")).getView().findViewById(R.id.rb_line_double).performClick();
        // The radio button sets the preset at once, without waiting for a frame.
        assertEquals("double", ReaderContext.getJniWrapper().getPropertyValue("prf.css.line_spacing_preset"));
    }

    private static View menuView(ReaderActivity a, String tag) {
        // A fragment not added under the tag gives null, and getView then fails.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Drags a menu slider from its start to the fraction of its width, as a finger does: frames run between the touches. */
    private static void drag(View seeker, float fraction) {
        long t = SystemClock.uptimeMillis();
        // The finger ends at that fraction of the width, mid-height: a fraction of 0.25 on a 400
        // px slider gives x = 100.
        float x = seeker.getWidth() * fraction, y = seeker.getHeight() / 2f;
        // The drag starts one pixel from the left edge, so the move covers the slider from its
        // start.
        seeker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        // Idling between touches runs the frames the slider draws as it moves.
        shadowOf(Looper.getMainLooper()).idle();
        seeker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No idle after the lift; callers read the setting or call show() next.
        seeker.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The main menu's button of the given id (the id its order is saved by). */
    private static SettingView menuButton(ReaderActivity a, int id) {
        ViewGroup buttons = menuView(a, "main_menu").findViewById(R.id.settings_holder);
        // Searches the main menu's buttons by setting id, not by position, so a reordered menu
        // still finds the button.
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((SettingView) buttons.getChildAt(i)).getSettingObject().getId() == id)
                return (SettingView) buttons.getChildAt(i);
        // Null when no button has that id.
        return null;
    }

    @Test
    public void theMenuShowsTheTitleAndItsSliderGoesToThePagePicked() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.ShowToolbars);
        show(c.get());
        View menu = menuView(c.get(), "main_menu");
        // The menu's title is the book's file name.
        assertEquals("tale.txt", ((TextView) menu.findViewById(R.id.title_view_book)).getText().toString());
        Seeker slider = menu.findViewById(R.id.sb_navigate);
        drag(slider, 0.5f);
        // The slider's progress runs as a fraction of the book: a progress of 0.5 gives 6.5, which
        // rounds to 7, so "?page=7".
        long picked = Math.round(13 * slider.getProgress());
        for (int i = 0; i < 20; i++) show(c.get());
        assertEquals("?page=" + picked, location(c.get()));
        // Rules out a drag that left the page unchanged at the start.
        assertNotEquals("?page=0", location(c.get()));
    }

    @Test
    public void theTextMenuOfATextBookSetsTheMarginsAndShowsThemAgain() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.OpenReaderTextSetting);
        show(c.get());
        View text = menuView(c.get(), "text");
        // For a text book the text controls show, not the page crop.
        assertEquals("the text controls, not the page crop", View.VISIBLE, text.findViewById(R.id.ll_not_reflow).getVisibility());
        Seeker margins = text.findViewById(R.id.seeker_space);
        // A quarter of the width sets a left margin in vw units other than 4.5vw.
        drag(margins, 0.25f);
        String set = ReaderContext.getJniWrapper().getPropertyValue("prf.css.page.margin_left");
        assertTrue(set, set.endsWith("vw") && !set.equals("4.5vw"));
        ((TextDialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("text")).update();
        // The slider shows the margin times ten: "2.5vw" reads back as progress 25, give or take
        // half a step.
        assertEquals(Float.parseFloat(set.replace("vw", "")) * 10, margins.getProgress(), 0.5f);
    }

    @Test
    public void theOriginalLayoutSwitchIsOffWhileTheTextIsBold() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.OpenReaderTextSetting);
        show(c.get());
        View text = menuView(c.get(), "text");
        // Bold on must turn the original-layout switch off.
        text.findViewById(R.id.iv_style_bold).performClick();
        ((TextDialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("text")).update();
        assertFalse(((android.widget.CompoundButton) text.findViewById(R.id.switch_original_layout)).isChecked());
        // A second click on bold undoes the first before the next test runs.
        text.findViewById(R.id.iv_style_bold).performClick();
    }

    @Test
    public void theViewAndTextDialogsSeekersShowTheirTrackAndThumbAndSetWhatTheyAreDraggedTo() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.OpenReaderToneSetting);
        show(c.get());
        // The brightness slider is taken from the colours menu before the text menu opens.
        Seeker brightness = menuView(c.get(), "tone").findViewById(R.id.seeker_brightness);
        c.get().onAction(Cmd.OpenReaderTextSetting);
        show(c.get());
        View text = menuView(c.get(), "text");
        // Each slider needs both a track and a thumb drawable to be seen and dragged.
        for (Seeker s : new Seeker[] {brightness, text.findViewById(R.id.seeker_text_size), text.findViewById(R.id.seeker_line_spacing), text.findViewById(R.id.seeker_space)})
            assertTrue("a track and a thumb", s.getProgressDrawable() != null && s.getThumbDrawable() != null);
        drag(brightness, 0.75f);
        // Three quarters of the width sets the backlight to about 0.75.
        assertEquals(0.75f, ReaderContext.getJniWrapper().getPropertyFloat("prf.display.backlight-value", 0), 0.05f);
        drag(text.findViewById(R.id.seeker_line_spacing), 0.9f);
        // Near the right end, line spacing reaches the quadruple preset.
        assertEquals("quadruple", ReaderContext.getJniWrapper().getPropertyValue("prf.css.line_spacing_preset"));
        Seeker size = text.findViewById(R.id.seeker_text_size);
        drag(size, 0.9f);
        for (int i = 0; i < 10; i++) show(c.get());
        // The size slider's progress is the log of the scale factor: a progress of 0.5 gives
        // e^0.5, about 1.65.
        assertEquals(Math.exp(size.getProgress()), c.get().frame.getCurrScaleFactor(), 0.05);
        // Larger text lays the same book out in more than 13 pages.
        assertTrue("larger text, more pages", ReaderContext.getDocument().getPageCount() > 13);
    }

    @Test
    public void autoScrollFromTheMenuScrollsAtTheSpeedSet() throws Exception {
        ActivityController<ReaderActivity> c = open();
        // Auto-scroll is checked in scroll mode, where the position is a y offset.
        c.get().onAction(Cmd.DmodeScroll);
        for (int i = 0; i < 10; i++) show(c.get());
        c.get().onAction(Cmd.ShowToolbars);
        show(c.get());
        // Button 5 is auto-scroll; clicking it starts the scrolling and opens the speed dialog.
        menuButton(c.get(), 5).performClick();
        for (int i = 0; i < 10; i++) show(c.get());
        assertTrue("scrolling", c.get().frame.isAutoScrolling(c.get().frame.getPrimaryReader()));

        DialogFragment speed = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("auto_scroll");
        // The speed bar is found inside the dialog's own window, not the activity's.
        SeekBar bar = findSeekBar(speed.getDialog().getWindow().getDecorView());
        // Ten right-key presses raise the speed one step each.
        for (int i = 0; i < 10; i++)
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The activity's speed field and the saved property must agree.
        assertEquals(ReaderActivity.auto_scroll_speed, ReaderContext.getJniWrapper().getPropertyFloat("prf.gui.auto_scroll_speed", 0f), 0.01f);
        show(c.get());
        // The offset is read after one frame, so the ten frames that follow are what is measured.
        int at = c.get().frame.getPrimaryReader().smgr.getCurrPos().getYoffs();
        for (int i = 0; i < 10; i++) show(c.get());
        // ten draws 50 ms apart: half a second at the speed set, forward (the page goes up)
        assertEquals(at - ReaderActivity.auto_scroll_speed / 2, c.get().frame.getPrimaryReader().smgr.getCurrPos().getYoffs(), 20f);

        // the menu opened again shows it on, and its button stops it
        speed.dismiss();
        c.get().onAction(Cmd.ShowToolbars);
        show(c.get());
        // The button's label shows that scrolling is on.
        assertEquals(app.getString(R.string.reader_autoscroll_on), menuButton(c.get(), 5).text.getText().toString());
        menuButton(c.get(), 5).performClick();
        for (int i = 0; i < 5; i++) show(c.get());
        assertTrue("stopped", !c.get().frame.isAutoScrolling(c.get().frame.getPrimaryReader()));
        // Back to screen mode, as the mode carries into later tests.
        c.get().onAction(Cmd.DmodeScreen);
        for (int i = 0; i < 5; i++) show(c.get());
    }

    @Test
    public void aScreenDownInScrollModeMovesAScreenLessTheMargin() throws Exception {
        ActivityController<ReaderActivity> c = open();
        // Scroll mode moves by pixels, so one screen down can be measured as a y offset.
        c.get().onAction(Cmd.DmodeScroll);
        for (int i = 0; i < 10; i++) show(c.get());
        com.cyvevo.bookviewer.lib.ScrManager smgr = c.get().frame.getPrimaryReader().smgr;
        int at = smgr.getCurrPos().getYoffs();
        c.get().onAction(Cmd.GoScreenDn);
        for (int i = 0; i < 20; i++) show(c.get());
        // 3 mm in pixels at the screen's density: at 160 dpi that is about 18.9, cut to 18.
        int margin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_MM, 3, app.getResources().getDisplayMetrics());
        // One screen down moves the view's height less that margin, so 3 mm of the old screen
        // stays in view.
        assertEquals(smgr.view_rect.height() - margin, at - smgr.getCurrPos().getYoffs());
        c.get().onAction(Cmd.DmodeScreen);
        for (int i = 0; i < 5; i++) show(c.get());
    }

    /**
     * Searches depth-first and gives the first SeekBar, or null when the tree has none.
     */
    private static SeekBar findSeekBar(View v) {
        if (v instanceof SeekBar)
            return (SeekBar) v;
        // Only view groups are searched into; a leaf that is not a SeekBar gives null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SeekBar b = findSeekBar(((ViewGroup) v).getChildAt(i));
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    public void theOrderSavedInOrganizeIsTheMenusOrder() throws Exception {
        ActivityController<ReaderActivity> c = open();
        c.get().onAction(Cmd.OpenReaderOrganizeSetting);
        show(c.get());
        View organize = menuView(c.get(), "organize");
        androidx.recyclerview.widget.RecyclerView list = organize.findViewById(R.id.rv_settings);
        assertTrue("the buttons are listed", list.getChildCount() > 0);
        ((com.cyvevo.bookviewer.menu.adapters.OrganizeAdapter) list.getAdapter()).onViewMoved(0, 2);
        // The check button saves the order.
        organize.findViewById(R.id.iv_check).performClick();
        c.get().onAction(Cmd.ShowToolbars);
        show(c.get());
        ViewGroup buttons = menuView(c.get(), "main_menu").findViewById(R.id.settings_holder);
        // The saved order shows in the main menu: 2 first and 1 third.
        assertEquals(2, ((SettingView) buttons.getChildAt(0)).getSettingObject().getId());
        assertEquals(1, ((SettingView) buttons.getChildAt(2)).getSettingObject().getId());
    }

    @Test
    public void aButtonMissingFromTheSavedOrderStaysInTheMenu() throws Exception {
        ActivityController<ReaderActivity> c = open();
        // an order saved while the auto-scroll button (5) was turned off
        c.get().getPreferences(Context.MODE_PRIVATE).edit().putString("reader_menu_positions_ids", "2,1,3,4,6,7,8,9,").commit();
        c.get().onAction(Cmd.DmodeScroll);
        for (int i = 0; i < 10; i++) show(c.get());
        c.get().onAction(Cmd.ShowToolbars);
        show(c.get());
        ViewGroup buttons = menuView(c.get(), "main_menu").findViewById(R.id.settings_holder);
        // The saved order is still used: 2 comes first.
        assertEquals(2, ((SettingView) buttons.getChildAt(0)).getSettingObject().getId());
        // Button 5, missing from the list, must still be in the menu.
        assertNotNull("the auto-scroll button", menuButton(c.get(), 5));
        // Back to screen mode for the tests that follow.
        c.get().onAction(Cmd.DmodeScreen);
        for (int i = 0; i < 5; i++) show(c.get());
    }
}
