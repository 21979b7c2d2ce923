/*
 * Builds one Book from a parsed one-entry page and binds it into two row layouts: one inflated
 * with a plain LayoutInflater and bound afterwards, and one inflated by DataBindingUtil itself.
 * Both must show the entry's title.
 */
package com.cyvevo.bookshelf.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.BR
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.data.library.Book
import com.cyvevo.bookshelf.data.library.OpdsT
import com.cyvevo.opds.model.parser.FeedHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.xml.parsers.SAXParserFactory

/** The library's rows are bound through the app's data-binding mapper from the book they show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookListItemBindingTest {
    /**
     * The theme wrapper gives the rows' widgets an AppCompat theme to resolve their attributes
     * from.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(),
            androidx.appcompat.R.style.Theme_AppCompat_Light)
    private val page = """<feed xmlns="http://www.w3.org/2005/Atom">
        <entry><id>b1</id><title>Moby</title><author><name>Melville</name></author>
          <link rel="http://opds-spec.org/acquisition/open-access" href="/get/b1.epub" type="application/epub+zip"/></entry>
        </feed>"""

    private fun book(): Book {
        val handler = FeedHandler("http://catalog.test/opds/root", 1, 0)
        SAXParserFactory.newInstance().newSAXParser().parse(page.byteInputStream(), handler)
        return Book(null, null, OpdsT(handler.feed, handler.feed.entries[0]), false)
    }

    @Test
    fun aRowInflatedPlainlyIsBoundFromItsTag() {
        val view = LayoutInflater.from(context).inflate(R.layout.home_list_item, FrameLayout(context), false)
        // bind looks the binding class up from the root view's tag; the !! fails the test if the
        // plainly inflated view yields no binding.
        val row = DataBindingUtil.bind<HomeListItemBinding>(view)!!
        row.setVariable(BR.book, book())
        // Bindings otherwise wait for the next frame, so the text is applied here before it is
        // read.
        row.executePendingBindings()
        assertEquals("Moby", row.tvTitle.text.toString())
    }

    @Test
    fun theLibraryRowShowsTheBooksTitle() {
        // Here DataBindingUtil inflates and binds in one step, so the generated
        // BookListItemBinding comes back directly.
        val row = DataBindingUtil.inflate<BookListItemBinding>(LayoutInflater.from(context), R.layout.book_list_item, FrameLayout(context), false)
        row.setVariable(BR.book, book())
        row.executePendingBindings()
        assertEquals("Moby", row.tvTitle.text.toString())
    }
}
