/*
 * Parses one fixed Atom/OPDS document, FEED, with each handler and checks what each one extracts.
 * FeedHandler builds the Feed model, which is written and read back through FeedSchema with
 * protostuff to check that its fields survive. CatalogFeedHandler takes only the icon and search
 * links and stops at the first entry, and OpenSearchDescriptionHandler picks the Atom template.
 * Link classification and href resolution are checked directly on OpdsLink and LinkUtil.
 */
package com.cyvevo.opds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.lib.TextType;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.parser.CatalogFeedHandler;
import com.cyvevo.opds.model.parser.CatalogFeedResult;
import com.cyvevo.opds.model.parser.FeedHandler;
import com.cyvevo.opds.model.parser.ForceStopThreadException;
import com.cyvevo.opds.model.parser.OpenSearchDescriptionHandler;
import com.cyvevo.opds.scheme.FeedSchema;
import com.cyvevo.opds.util.LinkUtil;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

/** An OPDS feed is read into the model, kept through its schema, and a catalog's searches are found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpdsFeedParsingTest {

    /**
     * FEED has one book with an author, an escaped HTML summary, an ISBN identifier, a category, a
     * priced buy link with nested indirect acquisition, and a thumbnail, plus a second entry with
     * XHTML content. Its relative hrefs test resolution against the feed URL. It is
     * package-visible because OpdsDataProviderTest reuses it.
     */
    static final String FEED = "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:opds='http://opds-spec.org/2010/catalog'"
            + " xmlns:dc='http://purl.org/dc/terms/'>"
            + "<id>urn:cat</id><title>Catalog</title><icon>/favicon.png</icon>"
            + "<link rel='search' type='application/opensearchdescription+xml' href='/search.xml'/>"
            + "<link rel='search' type='application/atom+xml' href='/find?q={searchTerms}'/>"
            + "<link rel='next' type='application/atom+xml;profile=opds-catalog' href='page2.xml'/>"
            + "<entry><id>urn:b1</id><title>Book One</title>"
            + "<author><name>Ann Author</name></author>"
            + "<summary type='html'>&lt;b&gt;Good&lt;/b&gt;</summary>"
            + "<dc:identifier>urn:isbn:9780000000001</dc:identifier><dc:language>en</dc:language>"
            + "<category term='fic' label='Fiction'/>"
            + "<link rel='http://opds-spec.org/acquisition/buy' type='text/html' href='/buy/1'>"
            + "<opds:price currencycode='USD'>4.99</opds:price>"
            + "<opds:indirectAcquisition type='application/vnd.adobe.adept+xml'>"
            + "<opds:indirectAcquisition type='application/epub+zip'/></opds:indirectAcquisition></link>"
            + "<link rel='http://opds-spec.org/image/thumbnail' type='image/png' href='/t/1.png'/></entry>"
            + "<entry><id>urn:b2</id><title>Two</title><content type='xhtml'><div>A <i>b</i></div></content></entry>"
            + "</feed>";

    private static void parse(DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(FEED.getBytes(StandardCharsets.UTF_8)), handler);
    }

    @Test
    public void feedIsReadIntoEntriesWithTheirLinksAndKeptThroughTheSchema() throws Exception {
        // The last argument, 3, comes back below as each entry's mPageId.
        FeedHandler handler = new FeedHandler("http://opds.example/root.xml", 7, 3);
        parse(handler);
        Feed parsed = handler.getFeed();

        Feed feed = new Feed();
        // Round trip: the parsed feed is serialised with FeedSchema and merged into a fresh Feed,
        // so the assertions below read only what the schema keeps.
        byte[] bytes = ProtostuffIOUtil.toByteArray(parsed, FeedSchema.getSchema(), LinkedBuffer.allocate());
        ProtostuffIOUtil.mergeFrom(bytes, feed, FeedSchema.getSchema());

        assertEquals("Catalog", feed.title.text);
        // Index 2 is the third link in FEED, the rel='next' one.
        assertEquals(LinkType.NEXT, feed.links.get(2).getLinkType());
        assertEquals(2, feed.entries.size());
        Entry one = feed.entries.get(0);
        assertEquals("Ann Author", one.authors.get(0).name);
        assertEquals(TextType.HTML, one.summary.type);
        // The summary arrives escaped in FEED. toCharSequence renders the HTML, so only the text
        // is left, without tags.
        assertEquals("Good", one.summary.toCharSequence().toString());
        assertEquals("urn:isbn:9780000000001", one.identifier.get(0));
        assertEquals("Fiction", one.categories.get(0).label);
        OpdsLink buy = one.links.get(0);
        assertEquals(LinkType.ACQUISITION_BUY, buy.type);
        assertEquals("4.99", buy.prices.get(0).value);
        assertEquals("USD", buy.prices.get(0).currencycode);
        // The recorded subformat is the inner indirect acquisition, the one nested inside the
        // outer one.
        assertEquals("application/epub+zip", buy.opdsIndAcq.subformats.get(0).type);
        assertEquals(LinkType.THUMBNAIL, one.links.get(1).type);
        // For xhtml content, the inner markup is kept as text.
        assertEquals("<div>A <i>b</i></div>", feed.entries.get(1).content.text);
        // where an entry was read for is stamped by the handler
        assertEquals("opds.example", parsed.entries.get(0).mHost);
        assertEquals(3, parsed.entries.get(0).mPageId);
        // A relative href resolves against the folder of the feed URL, so page2.xml read for
        // /root.xml becomes /page2.xml on the same host.
        assertEquals("http://opds.example/page2.xml", parsed.normalizeUrl("page2.xml"));
    }

    @Test
    public void catalogFeedGivesIconAndSearchesAndStopsAtTheFirstEntry() throws Exception {
        // The handler ends parsing by throwing ForceStopThreadException once the first entry
        // starts, so the catch is expected and the result is read afterwards.
        CatalogFeedHandler handler = new CatalogFeedHandler(null, "http://opds.example/root.xml");
        try {
            parse(handler);
        } catch (ForceStopThreadException expected) {
        }
        CatalogFeedResult result = handler.getResult();
        // /favicon.png resolves against the host of the feed URL.
        assertEquals("http://opds.example/favicon.png", result.icon);
        assertEquals("http://opds.example/search.xml", result.openSearch);
        // The atom+xml search link becomes termSearch, and the opensearchdescription+xml link
        // becomes openSearch.
        assertEquals("http://opds.example/find?q={searchTerms}", result.termSearch);
    }

    @Test
    public void openSearchTemplateIsFoundWithoutNamespaceProcessing() throws Exception {
        // There are two Url elements, and the text/html one must be passed over for the atom+xml
        // one; &amp; in the attribute decodes to &.
        String xml = "<OpenSearchDescription xmlns='http://a9.com/-/spec/opensearch/1.1/'>"
                + "<Url type='text/html' template='/html?q={searchTerms}'/>"
                + "<Url type='application/atom+xml' template='/s?q={searchTerms}&amp;p={startPage?}'/></OpenSearchDescription>";
        OpenSearchDescriptionHandler handler = new OpenSearchDescriptionHandler("http://opds.example/os.xml");
        try {
            SAXParserFactory.newInstance().newSAXParser()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        } catch (ForceStopThreadException expected) {
        }
        // The default SAXParserFactory is not namespace aware, so the handler has to match the
        // element names as written. The relative template resolves against the description URL's
        // host, and the placeholders are kept as written.
        assertEquals("http://opds.example/s?q={searchTerms}&p={startPage?}", handler.getTemplate());
    }

    @Test
    public void linkTypeFollowsRelBeforeMime() {
        String entryMime = "application/atom+xml;type=entry;profile=opds-catalog";
        // alternate with an entry MIME gives a complete entry, while related with the same MIME
        // gives a feed: the rel is decided before the MIME.
        assertEquals(LinkType.COMPLETE_ENTRY, OpdsLink.linkTypeOf("alternate", entryMime));
        assertEquals(LinkType.FEED, OpdsLink.linkTypeOf("related", entryMime));
        // An acquisition rel such as lend is an acquisition whatever its MIME. With no rel at all,
        // a book MIME like epub is enough.
        assertEquals(LinkType.ACQUISITION, OpdsLink.linkTypeOf("http://opds-spec.org/acquisition/lend", "text/html"));
        assertEquals(LinkType.ACQUISITION, OpdsLink.linkTypeOf(null, "application/epub+zip"));
        // An image rel with a non-image MIME stays unknown.
        assertEquals(LinkType.UNKNOWN, OpdsLink.linkTypeOf("http://opds-spec.org/image", "text/plain"));
    }

    @Test
    public void linkWithoutRelOrTypeIsUnknown() {
        OpdsLink link = new OpdsLink();
        assertEquals(LinkType.UNKNOWN, link.getLinkType());
        // prices stays null until the first addPrice creates the list.
        assertNull(link.prices);
        link.addPrice("EUR", "2.50");
        assertTrue(link.prices.get(0).toString().equals("2.50 EUR"));
    }

    @Test
    public void anAbsoluteHrefThatIsNoValidUriResolvesFromTheServerRoot() {
        // The space makes the href an invalid URI, yet it is still joined to the scheme and host
        // of the base, and the /opds path is dropped.
        assertEquals("http://lib.example/books/War and Peace.fb2",
                LinkUtil.getAbsoluteHref("http://lib.example/opds/root.xml", "/books/War and Peace.fb2"));
    }
}
