package com.cyvevo.bookshelf.data.library

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.LibraryTestSetup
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
        for (i in 1..160) File(dir, "shelf-$i.txt").writeText("Story $i.")
        ids = ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        val model = LibraryViewModel().apply { search.value = "shelf-" }
        model.books.observeForever { }
        val end = System.currentTimeMillis() + 10000
        while (model.books.value.orEmpty().filterNotNull().size < 160 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(160, model.books.value!!.filterNotNull().size)
    }
}
