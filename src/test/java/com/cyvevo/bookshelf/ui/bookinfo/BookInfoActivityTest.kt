/*
 * Opens BookInfoActivity on two kinds of Book. The first is scanned into the local database and
 * checked through its options menu and reviews button. The second is taken from a stub OPDS
 * server's category feed and checked through its download buttons and the confirm dialog. Each
 * test idles the main looper after a UI step so posted work runs before the next check.
 */
package com.cyvevo.bookshelf.ui.bookinfo

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.Window
import android.widget.Button
import androidx.appcompat.view.menu.MenuBuilder
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.data.library.Book
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.lib.SortFilterState
import libnative.data.ScannerJNI
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cyvevo.bookshelf.data.library.OpdsT
import com.cyvevo.dialog.ConfirmDialogFragment
import com.cyvevo.opds.model.parser.FeedHandler
import com.pelrira.stubs.opds.OpdsServer
import java.net.URL
import javax.xml.parsers.SAXParserFactory
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A library book's info page: it lays out under its toolbar and offers the book's actions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookInfoActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun aLibraryBooksPageOffersItsActions() {
        val dir = File(app.filesDir, "Books").apply { mkdirs() }
        File(dir, "story.txt").writeText("A story.")
        ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        // The largest id is taken as the book just scanned; only the library part of the Book is
        // filled.
        val id = JniDbServer.getInstance().getBookIds(SortFilterState())!!.max()
        val book = Book(BookT.getBooks(longArrayOf(id))[0], null, null, false)
        val activity = Robolectric.buildActivity(BookInfoActivity::class.java, Intent().putExtra("book", book)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A MenuBuilder passed to onCreatePanelMenu receives the items the activity adds for its
        // options panel, with their visibility already set.
        val menu = MenuBuilder(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        assertTrue(menu.findItem(R.id.book_menu_collection)!!.isVisible)
        assertTrue(menu.findItem(R.id.book_menu_delete)!!.isVisible)
        // The freshly scanned book hides the return-loaned item.
        assertFalse(menu.findItem(R.id.menu_return_loaned)!!.isVisible)
        // the button under the reviews count says what it opens
        assertEquals(app.getString(R.string.button_name_show_reviews), activity.findViewById<Button>(R.id.btn_show_reviews)!!.text.toString())
        // The book database outlives the test in this JVM: the book leaves it.
        JniDbServer.getInstance().filesWereDeletedById(id)
    }

    @Test
    fun aDownloadConfirmedInTheOpenAfterDownloadQuestionKeepsTheFileButtonsLocked() {
        // The stub server runs for this test only; the finally block stops it even when an
        // assertion fails.
        val server = OpdsServer().start()
        try {
            // commit writes synchronously, so the activity reads ask when the download starts;
            // with it, the first click shows the confirm question.
            GlobalUtils.getUserSharedPreference().edit().putString("opds_pref_book_after_download", "ask").commit()
            // A catalog's book, as its category lists it.
            val handler = FeedHandler(server.url() + "/category/classics", 1, 0)
            SAXParserFactory.newInstance().newSAXParser().parse(URL(server.url() + "/category/classics").openStream(), handler)
            val book = Book(null, null, OpdsT(handler.feed, handler.feed.entries[0]), false)
            val info = Robolectric.buildActivity(BookInfoActivity::class.java, Intent().putExtra("book", book)).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // Both lookups are lambdas, so each call finds the current views and fragment rather
            // than ones captured before the clicks. single() fails unless exactly one download
            // button ends in TXT.
            val txt = { info.findViewById<ViewGroup>(R.id.ll_downloads)!!.let { b -> (0 until b.childCount).map { b.getChildAt(it) as TextView }.single { it.text.endsWith("TXT") } } }
            val question = { info.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment") as ConfirmDialogFragment? }
            txt().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (question()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // While the download runs, its file button starts no second one.
            txt().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(question())
            val end = System.currentTimeMillis() + 10000
            // Each pass drains the recorded service starts and advances the looper clock by 50 ms.
            // It repeats for at most ten seconds, until a start with the scan-file action appears.
            while (generateSequence { shadowOf(app).nextStartedService }.none { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE } && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        } finally {
            server.stop()
        }
    }
}
