package com.cyvevo.bookshelf.launcher

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.LibraryTestSetup
import libnative.data.ScannerJNI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** A launcher reads the recent books through the provider; opening one puts it first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderDatabaseProviderTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    private fun uri(path: String) = Uri.parse("content://com.cyvevo.reader.readerdatabase/$path")

    /** The ids of the books the query returns, in its order. */
    private fun titles(path: String): List<Long>? =
        app.contentResolver.query(uri(path), null, null, null, null)?.use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(c.getColumnIndexOrThrow("id")) else null }.toList()
        }

    @Test
    fun recentBooksComeNewestOpenedFirst() {
        Robolectric.setupContentProvider(ReaderDatabaseProvider::class.java, "com.cyvevo.reader.readerdatabase")
        // Books an earlier test of this JVM left in the open database come on top.
        val before = titles("books/0/1000")?.size ?: 0
        val dir = File(app.filesDir, "Books").apply { mkdirs() }
        val one = File(dir, "one.txt").apply { writeText("a") }
        // Exactly one book (more when others are there): the recent list holds it.
        ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        assertEquals(before + 1, titles("books/0/1000")!!.size)

        File(dir, "two.txt").writeText("b")
        ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        // The launcher reports the first book opened now (its path percent-encoded in one segment).
        assertNull(titles("books/open_time/" + Uri.encode(one.path)))
        val recent = titles("books/0/1000")!!
        assertEquals(before + 2, recent.size)
        assertEquals(titles("books/title/one"), recent.take(1))
        // Paging: a start beyond the last book gives no cursor.
        assertNull(titles("books/${before + 2}/10"))
        // A launcher deletes both books; the database holds what it held before.
        (titles("books/title/one")!! + titles("books/title/two")!!).forEach {
            assertEquals(1, app.contentResolver.delete(uri("books/$it"), null, null))
        }
        assertEquals(before, titles("books/0/1000")?.size ?: 0)
    }
}
