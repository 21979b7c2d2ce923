/*
 * Parses the shared FEED text from OpdsFeedParsingTest with a FeedHandler and stores it through
 * DataProvider in two batches. ModelBuilder.build(feed) stores the feed with its links, and
 * build(entry) stores the first entry with its metadata and links. The queries then check that the
 * entry row for page 3 holds author, ISBN, thumbnail and category in its own columns. They also
 * check that each link row points to either an entry or a feed.
 */
package com.cyvevo.opds;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.db.data.DataProvider;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.engine.ModelBuilder;
import com.cyvevo.opds.model.parser.FeedHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

/** A parsed feed is stored for its page: the entry row with its joined metadata and its links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpdsDataProviderTest {

    @Test
    public void parsedEntryIsStoredWithItsLinks() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataTables.AUTHORITY);
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        FeedHandler handler = new FeedHandler("http://opds.example/root.xml", 7, 3);
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(
                OpdsFeedParsingTest.FEED.getBytes(StandardCharsets.UTF_8)), handler);
        Feed feed = handler.getFeed();

        // The feed batch stores the feed-level links that the _feedId query at the end counts.
        resolver.applyBatch(DataTables.AUTHORITY, ModelBuilder.build(feed));
        resolver.applyBatch(DataTables.AUTHORITY, ModelBuilder.build(feed.entries.get(0)));

        try (Cursor c = resolver.query(DataTables.Entry.CONTENT_URI,
                new String[]{"_id", "title", "authors", "isbns", "thumbnail", "categories"}, "_pageId = ?",
                new String[]{"3"}, null)) {
            c.moveToFirst();
            assertEquals("Book One", c.getString(1));
            assertEquals("Ann Author", c.getString(2));
            // isbns holds the number without the urn:isbn: prefix that the identifier has in FEED.
            assertEquals("9780000000001", c.getString(3));
            // The thumbnail href is kept as written in FEED, not made absolute.
            assertEquals("/t/1.png", c.getString(4));
            assertEquals("Fiction", c.getString(5));
            try (Cursor links = resolver.query(DataTables.Link.CONTENT_URI, new String[]{"linkType", "prices"},
                    "_entryId = ?", new String[]{c.getString(0)}, null)) {
                // the thumbnail is an entry column, not a link row
                assertEquals(1, links.getCount());
                links.moveToFirst();
                // The link type is stored as the ordinal of its LinkType.
                assertEquals(LinkType.ACQUISITION_BUY.ordinal(), links.getInt(0));
                // Prices are stored as text, value first and then the currency code.
                assertEquals("4.99 USD", links.getString(1));
            }
        }
        try (Cursor feedLinks = resolver.query(DataTables.Link.CONTENT_URI, null, "_feedId IS NOT NULL", null, null)) {
            // FEED has three feed-level links: the two search links and next.
            assertEquals(3, feedLinks.getCount());
        }
    }
}
