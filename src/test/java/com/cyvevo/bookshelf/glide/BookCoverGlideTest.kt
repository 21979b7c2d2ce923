/*
 * Scans a folder holding one text file into the native book database and looks the resulting book
 * up by its file path. It then asks Glide for a 120 by 160 thumbnail of that book. The library
 * setup runs before each test and is torn down after it, and the book is removed from the database
 * at the end.
 */
package com.cyvevo.bookshelf.glide

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.lib.SortFilterState
import com.bumptech.glide.request.FutureTarget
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

/** A scanned book's cover comes through Glide, drawn from the book file by the thumbnail generator. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookCoverGlideTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun coverOfAScannedBookIsDrawn() {
        val dir = File(app.filesDir, "Covers").apply { mkdirs() }
        val file = File(dir, "whale.txt").apply { writeText("Call me Ishmael.") }
        ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        // The ids come from a default SortFilterState; the file-path match picks this test's book
        // among any left by other tests.
        val book = BookT.getBooks(JniDbServer.getInstance().getBookIds(SortFilterState()))
            .first { it.localFsPaths?.contains(file.path) == true }
        @Suppress("UNCHECKED_CAST")
        val cover = (GlideUtils.makeThumbnailRequest(book).submit(120, 160) as FutureTarget<Bitmap>)
        // Glide hands its result over on the main looper, which Robolectric runs only when idled.
        // The short sleep gives the background decode time between passes.
        while (!cover.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(120, cover.get().width)
        // Later tests of this JVM find the open database as it was.
        JniDbServer.getInstance().filesWereDeletedById(book.id)
    }
}
