/*
 * Checks BookmarkColor's static colours against the app's colour resources after loadAllColors,
 * and the lookup of stored names back to the same constants through valueOfString.
 */
package com.cyvevo.bookviewer.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bookmark colours: loaded from resources at app start, and stored by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookmarkColorTest {

    @Test
    public void loadAllColorsTakesTheHighlightColoursFromResources() {
        Context ctx = ApplicationProvider.getApplicationContext();
        // Called by the test itself before the getters are read, since the colours come from this
        // call.
        BookmarkColor.loadAllColors(ctx);
        assertEquals(ctx.getColor(R.color.bookmark_color_highlight_light_yellow), BookmarkColor.YELLOW.background_color());
        assertEquals(ctx.getColor(R.color.bookmark_color_highlight_dark_cain), BookmarkColor.CIAN.background_color_dark());
        // Text colour is checked against the fixed value 0xFF000000, opaque black, not against a
        // resource.
        assertEquals(0xFF000000, BookmarkColor.YELLOW.text_color());
    }

    @Test
    public void storedNamesRoundTripAndUnknownNamesGiveNone() {
        // Every constant in VALUES must come back as the same object from its own native_name().
        for (BookmarkColor c : BookmarkColor.VALUES)
            assertSame(c, BookmarkColor.valueOfString(c.native_name()));
        // "RED" resolves too, while an unknown name or null gives NONE rather than throwing.
        assertSame(BookmarkColor.RED, BookmarkColor.valueOfString("RED"));
        assertSame(BookmarkColor.NONE, BookmarkColor.valueOfString("purple"));
        assertSame(BookmarkColor.NONE, BookmarkColor.valueOfString(null));
    }
}
