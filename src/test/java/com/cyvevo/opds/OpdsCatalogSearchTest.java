/*
 * Walks the search chain of a catalog on an OpdsServer with the parsers alone, outside any screen.
 * The root feed gives the OpenSearch description URL, the description gives a template, and the
 * template filled with a term gives a results feed. The results are stored through DataProvider
 * using ModelBuilder batches and queried back by page id. A second test follows a category feed's
 * next link and checks that a priced link is a buy link, which the server answers with 402.
 */
package com.cyvevo.opds;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.db.data.DataProvider;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.engine.ModelBuilder;
import com.cyvevo.opds.model.parser.CatalogFeedHandler;
import com.cyvevo.opds.model.parser.FeedHandler;
import com.cyvevo.opds.model.parser.ForceStopThreadException;
import com.cyvevo.opds.model.parser.OpenSearchDescriptionHandler;
import com.cyvevo.opds.util.LinkUtil;
import com.pelrira.stubs.opds.OpdsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/** A catalog of the stand-in server: its search is found, run, and the books found are stored and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpdsCatalogSearchTest {
    private OpdsServer server;

    @Before
    public void start() throws Exception {
        server = new OpdsServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Streams the URL into the SAX handler and closes the stream through try-with-resources. A
     * handler may end parsing early by throwing ForceStopThreadException. That exception is
     * swallowed, so what the handler gathered so far stays readable.
     */
    private static void parse(String url, DefaultHandler handler) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (ForceStopThreadException stopped) {
        }
    }

    @Test
    public void catalogSearchFindsBooksThatAreStoredAndListed() throws Exception {
        // Only the openSearch URL from this handler's result is used below.
        CatalogFeedHandler root = new CatalogFeedHandler(null, server.url());
        parse(server.url(), root);
        OpenSearchDescriptionHandler description = new OpenSearchDescriptionHandler(root.getResult().openSearch);
        parse(root.getResult().openSearch, description);
        // The term is put into the template's search placeholder to form the URL of the results
        // feed.
        String search = LinkUtil.getSearchRequestUrl(description.getTemplate(), "tolstoy");

        // The third argument, 4, is stamped on each parsed entry as its page id, and the _pageId
        // query below selects on it.
        FeedHandler results = new FeedHandler(search, 1, 4);
        parse(search, results);
        Feed feed = results.getFeed();
        Robolectric.setupContentProvider(DataProvider.class, DataTables.AUTHORITY);
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        // Each entry is stored by its own batch from ModelBuilder.build(entry); the feed itself is
        // not stored here.
        for (Entry entry : feed.entries) resolver.applyBatch(DataTables.AUTHORITY, ModelBuilder.build(entry));

        // Rows are sorted by title, so Anna Karenina comes before War and Peace.
        try (Cursor c = resolver.query(DataTables.Entry.CONTENT_URI, new String[]{"title", "mimeTypeFormats"},
                "_pageId = ?", new String[]{"4"}, "title")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Anna Karenina", c.getString(0));
            c.moveToNext();
            assertEquals("War and Peace", c.getString(0));
            // mimeTypeFormats holds the entry's formats joined by commas, here FB2 and TXT.
            assertEquals("FB2,TXT", c.getString(1));
        }
    }

    @Test
    public void categoryFeedIsPagedAndPricedBooksAreSoldNotGiven() throws Exception {
        FeedHandler first = new FeedHandler(server.url() + "/category/classics", 1, 1);
        parse(server.url() + "/category/classics", first);
        // The loop keeps the last link whose type is NEXT. normalizeUrl makes its href absolute
        // against the feed's URL.
        String next = null;
        for (com.cyvevo.opds.model.OpdsLink link : first.getFeed().links) {
            if (link.getLinkType() == LinkType.NEXT) next = first.getFeed().normalizeUrl(link.url);
        }
        FeedHandler second = new FeedHandler(next, 1, 2);
        parse(next, second);
        Entry priced = second.getFeed().entries.get(0);
        assertEquals("Dead Souls", priced.title.text);
        // The buy link is expected to be the entry's last link.
        com.cyvevo.opds.model.OpdsLink buy = priced.links.get(priced.links.size() - 1);
        assertEquals(LinkType.ACQUISITION_BUY, buy.type);
        // A price's toString gives the value, then the currency code.
        assertEquals("2.99 USD", buy.prices.get(0).toString());
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new URL(second.getFeed().normalizeUrl(buy.url)).openConnection();
        // HTTP 402 means Payment Required, so the priced book is not handed out.
        assertEquals(402, con.getResponseCode());
    }
}
