/*
 * Robolectric tests of the library's paged book list, run on the real book database. Text files
 * are scanned in with ScannerJNI, and their IDs are kept so that stop can delete them from the
 * database, which outlives the test. The first test observes LibraryViewModel until all its books
 * have loaded. The second test calls LibraryDataSource.loadInitial directly through shown() and
 * checks the positions the source reports for the books it returned.
 */
package com.cyvevo.bookshelf.data.library

import android.app.Application
import android.os.Looper
import androidx.paging.PositionalDataSource
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.lib.ReadStatus
import com.cyvevo.bookshelf.ui.library.LibraryViewModel
import libnative.data.ScannerJNI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The library's book list, as its screen's model pages it from the book database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryDataSourceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The array starts empty, so stop deletes nothing if a test fails before its scan.
     */
    private var ids = LongArray(0)

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() {
        // The book database outlives the test in this JVM: the books leave it.
        ids.forEach { JniDbServer.getInstance().filesWereDeletedById(it) }
        LibraryTestSetup.stop()
    }

    @Test
    fun aLibraryLargerThanTheFirstLoadListsEveryBook() {
        // More books than the list's first load of three pages of 50.
        val dir = File(app.filesDir, "Books").apply { mkdirs() }
        // 160 books are one more page's worth than the 150 of the first load, so the last 10
        // arrive only in a later load.
        for (i in 1..160) File(dir, "shelf-$i.txt").writeText("Story $i.")
        ids = ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        // The search keeps the list to this test's books, so the count is exactly 160.
        val model = LibraryViewModel().apply { search.value = "shelf-" }
        model.books.observeForever { }
        val end = System.currentTimeMillis() + 10000
        // A paged list holds nulls as placeholders for positions not loaded yet, so only the
        // non-null items are counted.
        while (model.books.value.orEmpty().filterNotNull().size < 160 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(160, model.books.value!!.filterNotNull().size)
    }

    /** The books a source lists in its first load. */
    private fun shown(source: LibraryDataSource): List<Book> {
        var books = emptyList<Book>()
        // Start position 0, load size 150, page size 50, with placeholders enabled.
        source.loadInitial(PositionalDataSource.LoadInitialParams(0, 150, 50, true), object : PositionalDataSource.LoadInitialCallback<Any>() {
            // Both result overloads record the data, whichever one the source calls.
            override fun onResult(data: List<Any>, position: Int, totalCount: Int) { books = data.map { it as Book } }
            override fun onResult(data: List<Any>, position: Int) { books = data.map { it as Book } }
        })
        // The list is read right after the call, so only a result delivered during loadInitial
        // counts.
        return books
    }

    @Test
    fun aBookListedAfterAHiddenReadBookIsFoundAtItsPlaceInTheList() {
        // The files are the same three each run, named tale-1 to tale-3.
        val dir = File(app.filesDir, "Books").apply { mkdirs() }
        for (i in 1..3) File(dir, "tale-$i.txt").writeText("Tale $i.")
        ids = ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        // The first of them in the library's order is read; the list hides read books.
        shown(LibraryDataSource(null, null, null, null, null, false, 0, "", false, false))
            .first { it.db_book.id in ids }.setReadStatus(ReadStatus.HaveRead)
        // Built like the source above, except for its last argument.
        val source = LibraryDataSource(null, null, null, null, null, false, 0, "", false, true)
        val books = shown(source)
        // Exactly one of the three books, the one marked read, is left out.
        assertEquals(ids.size - 1, books.count { it.db_book.id in ids })
        // Each book the source returned must map back to its own index, including those listed
        // after the hidden book.
        books.forEachIndexed { i, book -> assertEquals(i, source.getPositionForBookId(book.db_book.id)) }
    }
}
