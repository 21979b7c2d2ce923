package com.cyvevo.bookshelf.ui.opds

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.opds.db.catalog.CatalogProvider
import com.cyvevo.opds.db.catalog.CatalogTable
import com.pelrira.stubs.opds.OpdsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The library's OPDS section: the user's catalog, its start feed, and a feed clicked in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpdsFragmentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = OpdsServer().start()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        Robolectric.setupContentProvider(CatalogProvider::class.java, CatalogTable.AUTHORITY)
        app.contentResolver.insert(CatalogTable.CONTENT_URI, ContentValues().apply {
            put(CatalogTable.TITLE, "Stand-in library"); put(CatalogTable.URL, server.url())
        })
    }

    @After
    fun stop() {
        LibraryTestSetup.stop()
        server.stop()
    }

    /** The titles listed once the first one is [first] (the feeds load on their own threads). */
    private fun titles(f: OpdsFragment, first: String): List<String?> {
        var t = emptyList<String?>()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            t = f.model.books.value?.map { it?.fd_opds?.title } ?: emptyList()
            if (t.firstOrNull() == first) break
            Thread.sleep(25)
        }
        return t
    }

    @Test
    fun aCatalogOpensAndAFeedClickedInItOpens() {
        val activity = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "opds")).setup().get()
        val f = activity.supportFragmentManager.findFragmentById(R.id.fragment1) as OpdsFragment
        f.model.books.observeForever { }
        assertEquals(listOf("Stand-in library"), titles(f, "Stand-in library"))
        f.model.onBookAction(View(activity), f.model.books.value!![0]!!, "open")
        assertEquals(listOf("Classics", "Poetry"), titles(f, "Classics"))
        f.model.onBookAction(View(activity), f.model.books.value!![0]!!, "open")
        assertEquals(listOf("War and Peace", "Anna Karenina"), titles(f, "War and Peace").take(2))
    }
}
