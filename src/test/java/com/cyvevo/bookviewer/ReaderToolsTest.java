/*
 * Drives a real ReaderActivity over a generated text book to check the reader's tool dialogs.
 * Before each test, setUp starts the library setup, writes a 400-sentence book into the app's
 * files, sets a display property and opens the book with a view intent. It then calls show() until
 * a primary reader exists or ten seconds pass. show() advances the main looper by 50 ms and draws
 * the window into a bitmap; tests call it repeatedly so posted work and drawing can happen, and
 * touch() sends one motion event and then calls show(). Dialogs are reached by name through the
 * activity's dialog manager.
 */
package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookviewer.dialog.ContextDialog;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.ScrTTS;

import net.lanlelin.ui.theme.android.view.Seeker;
import net.lanlelin.ui.theme.model.ILayoutItem;
import net.lanlelin.ui.theme.model.ILayoutWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reader's tool dialogs: the screenshot of a dragged area, the navigation peek, touchless mode, the read-aloud control. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderToolsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private ReaderActivity a;

    @Before
    public void setUp() throws Exception {
        LibraryTestSetup.INSTANCE.start(app);
        // With no default handler, an exception on another thread only ends that thread and prints
        // its trace, leaving the test running.
        Thread.setDefaultUncaughtExceptionHandler(null);
        File book = new File(app.getFilesDir(), "Books/tale.txt");
        book.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(book)) {
            // 400 numbered sentences make the book span many pages, which the navigation and
            // touchless checks need.
            for (int i = 0; i < 400; i++)
                w.write("Once upon a time a reader turned the page " + i + ". ");
        }
        // Set before the activity is built, so the setting is in place when the reader starts.
        ReaderContext.createJniWrapper().setPropertyValue("prf.display.main_thread", "true", true);
        a = Robolectric.buildActivity(ReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();
        // Each pass runs 50 ms of looper time and sleeps 10 ms of real time; after ten seconds the
        // loop ends even with no reader, and location() would then fail.
        for (long end = System.currentTimeMillis() + 10000; a.frame.getPrimaryReader() == null && System.currentTimeMillis() < end; Thread.sleep(10))
            show();
    }

    @After
    public void tearDown() {
        LibraryTestSetup.INSTANCE.stop();
    }

    /** Lets time pass and draws the screen, as the display does. */
    private void show() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View v = a.getWindow().getDecorView();
        // The decor view has zero width before its first layout, and a bitmap of zero size cannot
        // be created, so drawing is skipped until then.
        if (v.getWidth() > 0)
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(View v, int action, float x, float y) {
        // Down time and event time are the same instant, and the event goes straight to the given
        // view rather than through the window.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        show();
    }

    private View dialog(String name) {
        // The manager's entry is cast to a Fragment; getView gives null until that fragment's view
        // has been made.
        return ((Fragment) a.dmgr.getDialog(name)).getView();
    }

    private String location() {
        // Tests compare this string with "?page=N" or parse a page number out of it.
        return a.frame.getPrimaryReader().smgr.getCurrentLocation(false);
    }

    @Test
    public void aScreenshotOfADraggedAreaIsKeptAsABookmark() {
        // Five passes let the first page draw before the screenshot tool starts.
        for (int i = 0; i < 5; i++) show();
        a.onAction(Cmd.MakeScreenshot);
        View f = a.frame;
        // Drags from a third of the frame to its middle to mark the area; the up event ends the
        // drag before the make button is pressed.
        touch(f, MotionEvent.ACTION_DOWN, f.getWidth() / 3f, f.getHeight() / 3f);
        touch(f, MotionEvent.ACTION_MOVE, f.getWidth() / 2f, f.getHeight() / 2f);
        touch(f, MotionEvent.ACTION_UP, f.getWidth() / 2f, f.getHeight() / 2f);
        dialog("screenshot_dialog").findViewById(R.id.cmd_screenshot_make).performClick();
        show();
        int shots = 0;
        // Only screenshot bookmarks that hold image bytes count, so exactly one image must have
        // been made.
        for (BookmarkItem bi : ReaderContext.getDocument().getBookmarks())
            if (bi.getIcon() == BookmarkIcon.SCREENSHOT && bi.getImage().getByteArray().length > 0) shots++;
        assertEquals(1, shots);
        assertEquals("the screenshot editor is left", ReaderMode.READER, ReaderContext.getMode());
    }

    @Test
    public void theNavigationPeekGoesToThePagePicked() {
        a.onAction(Cmd.ShowNavigationPeek);
        show();
        Seeker s = dialog("navigation_dialog").findViewById(R.id.np_navigate);
        // Touching at three quarters of the seeker's width picks a point past the middle, which
        // the getProgress check below confirms.
        touch(s, MotionEvent.ACTION_DOWN, s.getWidth() * 0.75f, s.getHeight() / 2f);
        touch(s, MotionEvent.ACTION_UP, s.getWidth() * 0.75f, s.getHeight() / 2f);
        for (int i = 0; i < 10; i++) show();
        int pages = ReaderContext.getDocument().getPageCount();
        assertTrue(s.getProgress() > 0.5f);
        // The page is pages times progress, rounded and capped at the last index: with 40 pages
        // and progress 0.75 it is "?page=30", and progress 1.0 would give 40, capped to 39.
        assertEquals("?page=" + Math.min(pages - 1, Math.round(pages * s.getProgress())), location());
    }

    @Test
    public void touchlessModeTurnsPagesOnItsControl() {
        // Read before touchless mode is switched on, so a change after the click comes from its
        // control.
        String first = location();
        a.onAction(Cmd.InputTouchlessOn);
        show();
        assertTrue(a.frame.gesture_detector.isFeatureEnabled(GestureDetector.Feature.TOUCHLESS));
        ArrayList<View> next = new ArrayList<>();
        // The button is found by its visible label, the GoPageDn command's string; get(0) below
        // throws if no view shows it.
        dialog("touchless_mode_dialog").findViewsWithText(next, a.getString(R.string.cmd_GoPageDn), View.FIND_VIEWS_WITH_TEXT);
        next.get(0).performClick();
        for (int i = 0; i < 10; i++) show();
        assertNotEquals(first, location());
    }

    private View control(ILayoutItem item) {
        // The layout item's widget is turned into the UI item the dialog manager built for it,
        // whose content view is the clickable control.
        return a.dmgr.getUiItemOf(item.takeWidget()).getContentView();
    }

    @Test
    public void theReadAloudControlPlaysPausesStopsAndSetsTheRate() {
        // A speech engine is installed and chosen in the system's settings, as on a phone.
        ComponentName service = new ComponentName(app, "SpeechEngine");
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, filter);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, app.getPackageName());
        a.onAction(Cmd.DlgTTS);
        for (int i = 0; i < 5; i++) show();
        ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
        assertTrue("showing the control opens read-aloud", tts != null);
        // The engine tells each connection made to it that it is ready.
        for (TextToSpeech engine = null; engine != ShadowTextToSpeech.getLastTextToSpeechInstance(); show()) {
            engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        ILayoutWidget rows = (ILayoutWidget) a.dmgr.getDialogConfig("tts_control_dialog").widget;
        // Buttons sit in the dialog's first row; as used below, 0 starts or resumes, 1 pauses, 2
        // stops and 3 ends read-aloud.
        List<ILayoutItem> buttons = ((ILayoutWidget) rows.items.get(0).takeWidget()).items;
        // This engine speaks at once as the screen idles, so the checks below come before it does.
        control(buttons.get(0)).performClick();
        assertTrue(tts.isStarted());
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The pattern keeps the first run of digits, so "?page=7" gives 7, and that page's text is
        // read from the property one higher, doc.page.8.
        int page = Integer.parseInt(location().replaceAll("\\D*(\\d+).*", "$1"));
        String text = ReaderContext.getJniWrapper().getPropertyValue("doc.page." + (page + 1));
        // The first chunk spoken must be the start of that page's text.
        assertTrue("it reads from the page shown", text.startsWith(speech.getSpokenTextList().get(0)));
        control(buttons.get(1)).performClick();
        assertTrue(tts.isPaused());

        // The second row holds the rate seeker, whose id comes from another package's R class.
        Seeker rate = control(rows.items.get(1)).findViewById(com.cyvevo.books.R.id.view_seeker);
        touch(rate, MotionEvent.ACTION_DOWN, rate.getWidth() * 0.75f, rate.getHeight() / 2f);
        touch(rate, MotionEvent.ACTION_UP, rate.getWidth() * 0.75f, rate.getHeight() / 2f);
        // Touching three quarters along the seeker must store a rate above 1.
        float set = Float.parseFloat(ReaderContext.getJniWrapper().getPropertyValue("prf.tts.speech_rate"));
        assertTrue(set > 1);
        Bundle engine = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        // The engine's rate parameter is the stored rate times 100, cut to an int: a stored 1.5
        // must show as 150.
        assertEquals((int) (set * 100), engine.getInt("rate"));
        control(buttons.get(0)).performClick();
        show();
        assertFalse("reading stops by itself at the book's end", tts.isStarted());

        control(buttons.get(2)).performClick();
        assertFalse(tts.isStarted());
        control(buttons.get(3)).performClick();
        assertNull(ReaderContext.getJniWrapper().getTTS());
    }

    @Test
    public void theContextMenuShowsAnIconOnEachButton() {
        View f = a.frame;
        touch(f, MotionEvent.ACTION_DOWN, f.getWidth() / 2f, f.getHeight() / 3f);
        // Holding the down for 1.5 seconds of looper time before the up makes this a long press,
        // which opens the context dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(f, MotionEvent.ACTION_UP, f.getWidth() / 2f, f.getHeight() / 3f);
        int shown = 0;
        for (ContextDialog.Item item : ContextDialog.items) {
            // Each item's view is found by its id, and its parent is taken as the whole button
            // that holds the icon.
            View button = (View) dialog("context_dialog").findViewById(item.res_id).getParent();
            // shown++ >= 0 always holds, so the condition is just isShown() while shown counts
            // each visible button.
            if (button.isShown() && shown++ >= 0)
                assertNotNull(a.getString(item.string_id), ((ImageView) button.findViewById(R.id.ctx_item_icon)).getDrawable());
        }
        // At least one button must be visible, so an empty menu cannot pass.
        assertTrue(shown > 0);
    }

    @Test
    public void theDrawBarShowsItsWidthAndColourTools() {
        a.onAction(Cmd.AddDrawNote);
        show();
        for (int id : new int[] {R.id.cmd_set_gauge, R.id.cmd_set_color})
            assertNotNull(((ImageView) dialog("edit_bookmark_draw_dialog").findViewById(id)).getDrawable());
    }
}
