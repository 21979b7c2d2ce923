package com.cyvevo.bookshelf.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until ReaderApp is in the build
public class LinkTTest {

    /** A catalog link travels in an intent as JSON ("ui.activity.goto_source") and comes back whole. */
    @Test
    public void jsonRoundTrip() {
        LinkT start = new LinkT("https://catalog.example/opds", "Shelf", LinkType.START, "application/atom+xml");
        LinkT back = LinkT.fromJson(start.fillJson(null).toString());

        assertEquals(start.url, back.url);
        assertEquals(start.title, back.title);
        assertEquals(LinkType.START, back.type);
        assertEquals(start.mime, back.mime);
        assertNull(LinkT.fromJson("not json"));
    }
}
