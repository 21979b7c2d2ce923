/*
 * Starts WebViewActivity through Robolectric with and without a data URI. With one, the web view
 * is taken as the content frame's first child and its shadow's last loaded URL must equal the
 * intent's data; without one, the activity must be finishing once setup is done.
 */
package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web view screen loads the page it is given, and closes when it is given none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheIntentsPage() {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), WebViewActivity.class)
                .setData(Uri.parse("http://127.0.0.1:45068/book/notes.html"));
        WebViewActivity act = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        // Breaks if anything is placed before the web view in the content frame.
        WebView web = (WebView) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow only records the URL, so the local address is never contacted.
        assertEquals("http://127.0.0.1:45068/book/notes.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void closesWithoutAPage() {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), WebViewActivity.class);
        WebViewActivity act = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        // Read after setup, so finish has to be called during create, start or resume.
        assertTrue(act.isFinishing());
    }
}
