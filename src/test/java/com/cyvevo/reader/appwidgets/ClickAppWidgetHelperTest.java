/*
 * Starts ClickAppWidgetHelper with a VIEW intent for a book, then checks the activity it starts
 * and that it finishes itself. GlobalUtils' static application is set by reflection first.
 */
package com.cyvevo.reader.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cyvevo.books.GlobalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

/** A tap on a widget's cover opens that book in the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickAppWidgetHelperTest {

    @Test
    public void coverClickOpensTheBookInTheReader() throws Exception {
        // the legacy globals get this test's application, as ReaderApp gives them its own
        Application app = RuntimeEnvironment.getApplication();
        Field application = GlobalUtils.class.getDeclaredField("sApplication");
        application.setAccessible(true);
        application.set(null, app);
        // The file need not exist; only its URI is handed on and compared.
        Uri book = Uri.fromFile(new File("/sdcard/Books/tale.txt"));

        ClickAppWidgetHelper helper = Robolectric.buildActivity(ClickAppWidgetHelper.class,
                new Intent(Intent.ACTION_VIEW, book)).setup().get();

        // Robolectric records starts from any context, so the application's shadow sees the
        // helper's start.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cyvevo.bookviewer.ReaderActivity", started.getComponent().getClassName());
        assertEquals(book, started.getData());
        // The helper only hands the tap on, so it is already finishing right after setup.
        assertTrue(helper.isFinishing());
    }
}
