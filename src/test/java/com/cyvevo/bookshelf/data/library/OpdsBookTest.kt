/*
 * Parses an inline Atom page with the OPDS feed handler and wraps each parsed entry as a Book
 * through OpdsT, then checks what the Book reports. books() is shared by both tests, so each test
 * gets freshly parsed Books. The page's relative links resolve against the base URL given to the
 * handler.
 */
package com.cyvevo.bookshelf.data.library

import android.app.Application
import com.cyvevo.opds.model.parser.FeedHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.xml.parsers.SAXParserFactory

/** A catalog page read by the OPDS parser gives the library's books: a book entry and a feed entry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpdsBookTest {
    /**
     * The first entry carries an acquisition link plus stock and rating categories; the second
     * carries only a subsection link, so it is listed as a feed.
     */
    private val page = """<feed xmlns="http://www.w3.org/2005/Atom">
        <entry><id>b1</id><title>Moby</title><author><name>Melville</name></author>
          <category scheme="x/instock" term="0"/><category scheme="x/rating" term="10"/>
          <link rel="http://opds-spec.org/acquisition/open-access" href="/get/b1.epub" type="application/epub+zip"/></entry>
        <entry><id>s1</id><title>Sea stories</title>
          <link rel="subsection" href="sea" type="application/atom+xml;profile=opds-catalog;kind=acquisition"/></entry>
        </feed>"""

    private fun books(): List<Book> {
        val handler = FeedHandler("http://catalog.test/opds/root", 1, 0)
        SAXParserFactory.newInstance().newSAXParser().parse(page.byteInputStream(), handler)
        val feed = handler.feed
        return feed.entries.map { Book(null, null, OpdsT(feed, it), false) }
    }

    @Test
    fun entriesBecomeBooksAndFeeds() {
        // Destructuring takes the entries in page order and throws if fewer than two were parsed.
        val (book, section) = books()
        assertEquals("Moby", book.title.toString())
        assertEquals("http://catalog.test/get/b1.epub", book.fd_opds.acquisitionLinks[0].url)
        assertFalse(book.isFeed)
        assertTrue(book.isNoExistInStock)
        assertTrue(section.isFeed)
        assertEquals("http://catalog.test/opds/sea", (section.fd_opds as OpdsT).feedLink.url)
    }

    @Test
    fun anEntryWithoutSummaryAndWithTheTopRatingShowsAnEmptySummaryAndFiveStars() {
        val book = books()[0]
        assertEquals("", book.summaryFormatted)
        assertEquals("5.0", book.ratingText)
    }
}
