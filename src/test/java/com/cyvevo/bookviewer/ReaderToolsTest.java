package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.BookmarkItem;

import net.lanlelin.ui.theme.android.view.Seeker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

/** The reader's tool dialogs: the screenshot of a dragged area, the navigation peek, touchless mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderToolsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private ReaderActivity a;

    @Before
    public void setUp() throws Exception {
        LibraryTestSetup.INSTANCE.start(app);
        Thread.setDefaultUncaughtExceptionHandler(null);
        File book = new File(app.getFilesDir(), "Books/tale.txt");
        book.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(book)) {
            for (int i = 0; i < 400; i++)
                w.write("Once upon a time a reader turned the page " + i + ". ");
        }
        ReaderContext.createJniWrapper().setPropertyValue("prf.display.main_thread", "true", true);
        a = Robolectric.buildActivity(ReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();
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
        if (v.getWidth() > 0)
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        show();
    }

    private View dialog(String name) {
        return ((Fragment) a.dmgr.getDialog(name)).getView();
    }

    private String location() {
        return a.frame.getPrimaryReader().smgr.getCurrentLocation(false);
    }

    @Test
    public void aScreenshotOfADraggedAreaIsKeptAsABookmark() {
        for (int i = 0; i < 5; i++) show();
        a.onAction(Cmd.MakeScreenshot);
        View f = a.frame;
        touch(f, MotionEvent.ACTION_DOWN, f.getWidth() / 3f, f.getHeight() / 3f);
        touch(f, MotionEvent.ACTION_MOVE, f.getWidth() / 2f, f.getHeight() / 2f);
        touch(f, MotionEvent.ACTION_UP, f.getWidth() / 2f, f.getHeight() / 2f);
        dialog("screenshot_dialog").findViewById(R.id.cmd_screenshot_make).performClick();
        show();
        int shots = 0;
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
        touch(s, MotionEvent.ACTION_DOWN, s.getWidth() * 0.75f, s.getHeight() / 2f);
        touch(s, MotionEvent.ACTION_UP, s.getWidth() * 0.75f, s.getHeight() / 2f);
        for (int i = 0; i < 10; i++) show();
        int pages = ReaderContext.getDocument().getPageCount();
        assertTrue(s.getProgress() > 0.5f);
        assertEquals("?page=" + Math.min(pages - 1, Math.round(pages * s.getProgress())), location());
    }

    @Test
    public void touchlessModeTurnsPagesOnItsControl() {
        String first = location();
        a.onAction(Cmd.InputTouchlessOn);
        show();
        assertTrue(a.frame.gesture_detector.isFeatureEnabled(GestureDetector.Feature.TOUCHLESS));
        ArrayList<View> next = new ArrayList<>();
        dialog("touchless_mode_dialog").findViewsWithText(next, a.getString(R.string.cmd_GoPageDn), View.FIND_VIEWS_WITH_TEXT);
        next.get(0).performClick();
        for (int i = 0; i < 10; i++) show();
        assertNotEquals(first, location());
    }
}
