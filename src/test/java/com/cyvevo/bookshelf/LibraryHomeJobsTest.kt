/*
 * Robolectric tests that run the library screens on the real book database and native scanner, as
 * a new user would. Books are written into a Books folder under filesDir and scanned with
 * ScannerJNI. They are then read back through JniDbServer, the library, home, settings and reader
 * activities, the reader's content provider and the last-read widgets. The book database and JNI
 * server outlive each test in the JVM, so stop closes and deletes the database before stopping the
 * setup. Screens fill their lists on background threads, so the checks poll: each pass sleeps 20
 * ms, idles the main looper and stops at the awaited state or a deadline.
 */
package com.cyvevo.bookshelf

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.appwidgets.CoverProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.books.dataholder.ReaderDataService
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.lib.CollectionInfo
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.bookshelf.lib.SortType
import com.cyvevo.bookshelf.ui.AbstractBookshelfAdapter
import com.cyvevo.bookshelf.ui.home.HomeActivity
import com.cyvevo.bookshelf.ui.home.HomeFragment
import com.cyvevo.bookshelf.ui.home.LastOpenedFragment
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookshelf.ui.library.LibraryFragment
import com.cyvevo.bookshelf.ui.settings.SettingsActivity
import com.cyvevo.bookviewer.ReaderActivity
import com.cyvevo.bookviewer.ReaderContext
import com.cyvevo.reader.appwidgets.LastReadStackScrollableProvider
import com.cyvevo.reader.appwidgets.OneCoverLastReadProvider
import libnative.data.ScannerJNI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The library, home and last-read widgets as a new user meets them: books found by the scan, read, searched, reset. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryHomeJobsTest {
    /**
     * Robolectric builds a new application for each test, so this field is that test's context.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The folder is made on first use, after setup has run; JUnit makes a new instance for each
     * test, so each test creates the folder anew.
     */
    private val dir by lazy { File(app.filesDir, "Books").apply { mkdirs() } }

    /**
     * The setup must run before each test; the test bodies need its DI, globals and open database.
     */
    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() {
        // the book database is the JVM's: the next test starts as a fresh install, without our books
        JniDbServer.getInstance().closeDb()
        // The database is closed before its file is deleted, so no open handle is left pointing at
        // a removed file.
        File(GlobalUtils.getDatabaseFile()).delete()
        CollectionInfo.syncWithCloud()
        // The setup is stopped last, after the database is gone.
        LibraryTestSetup.stop()
    }

    /**
     * idleFor also moves the looper's clock 500 ms ahead, so tasks posted with delays up to that
     * long run as well.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Writes a minimal FictionBook with one author and one title and returns the file, ready for
     * scan().
     */
    private fun fb2(name: String, title: String, first: String, last: String) = File(dir, name).apply {
        // The title and author set here are the ones the scan's assertions compare against.
        writeText("<?xml version=\"1.0\"?><FictionBook><description><title-info><author><first-name>$first</first-name>" +
            "<last-name>$last</last-name></author><book-title>$title</book-title></title-info></description><body/></FictionBook>")
    }

    /**
     * The scan returns the IDs of the books it stored, and BookT.getBooks turns them into book
     * objects.
     */
    private fun scan(): List<BookT> = BookT.getBooks(ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)).toList()

    /**
     * The whole library sorted by title, without filters, read straight from the database.
     */
    private fun libraryTitles(): List<String> = BookT.getBooks(JniDbServer.getInstance().getBookIds(SortFilterState().set(SortType.TITLE))).map { it.title }

    @Test
    fun theScanReadsTitleAndAuthorOfFb2AndEpubAndKeepsTheFileNameOfABrokenOne() {
        fb2("b.fb2", "Night Train", "Ann", "Smith")
        // The XML is cut off in the middle of a tag, so the scan meets a broken file.
        File(dir, "c.fb2").writeText("<FictionBook><descr")
        // A minimal EPUB: container.xml points at OEBPS/content.opf, which holds the title and
        // creator.
        ZipOutputStream(File(dir, "a.epub").outputStream()).use { z ->
            z.putNextEntry(ZipEntry("META-INF/container.xml"))
            z.write("<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>".toByteArray())
            z.putNextEntry(ZipEntry("OEBPS/content.opf"))
            z.write("<package><metadata><dc:title>Blue Sea</dc:title><dc:creator opf:role=\"aut\">Bo Lee</dc:creator></metadata></package>".toByteArray())
        }
        // The books are keyed by file name, because scan order is not checked.
        val books = scan().associateBy { it.localFsFile.name }
        assertEquals("Night Train" to "Ann Smith", books["b.fb2"]!!.let { it.title to it.author })
        assertEquals("Blue Sea" to "Bo Lee", books["a.epub"]!!.let { it.title to it.author })
        // A file the scan cannot parse keeps its file name as the title and gets an empty author.
        assertEquals("c.fb2" to "", books["c.fb2"]!!.let { it.title to it.author })
        // Other books may share the database, so the sorted IDs are narrowed to these two before
        // their order is compared.
        val byAuthor = JniDbServer.getInstance().getBookIds(SortFilterState().set(SortType.AUTHOR).setStoreCriteria(10L))
        // The expected order is b.fb2 first and a.epub second.
        assertEquals(listOf("b.fb2", "a.epub"), byAuthor.filter { it == books["b.fb2"]!!.id || it == books["a.epub"]!!.id }
            .map { BookT.getBooks(longArrayOf(it))[0].localFsFile.name })
    }

    @Test
    fun aBookReadInTheReaderIsTheLastOpenedOnHomeInTheProviderAndTheWidgets() {
        val book = File(dir, "tale.txt").apply { writeText("Once upon a time.") }
        // single() fails unless the scan found exactly the one new text file.
        val id = scan().single().id
        val widgets = AppWidgetManager.getInstance(app)
        // The one-cover widget is kept so that its view can be checked once the data service has
        // run.
        val one = shadowOf(widgets).createWidget(OneCoverLastReadProvider::class.java, com.cyvevo.reader.appwidgets.R.layout.appwidget_one_cover_last_read)
        // The reader property is set before the first reader activity is built.
        ReaderContext.createJniWrapper().setPropertyValue("prf.display.main_thread", "true", true)
        // Home stays beneath the reader, which brings it back to the front when it is left.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // broadcastIntents only grows, so a count higher than the one taken before a reader opened
        // means that reader loaded its document.
        fun documentLoads() = shadowOf(app).broadcastIntents.count { it.action == "com.cyvevo.reader.action.DOCUMENT_LOADED" }
        fun readAndGoBack(file: File) {
            // Home is paused and stopped, as it would be once the reader covers it.
            home.pause().stop()
            val loads = documentLoads()
            val reader = Robolectric.buildActivity(ReaderActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup()
            val end = System.currentTimeMillis() + 10000
            // The wait ends after 10 s even if no load is broadcast; the later assertions then
            // fail.
            while (documentLoads() == loads && System.currentTimeMillis() < end) Thread.sleep(20).also { idle() }
            idle()
            // The reader is destroyed and home restarted and resumed, as after a back press.
            reader.pause().stop().destroy()
            home.restart().resume()
        }
        // The panel's books are loaded on a background thread: read the first one its strip shows on screen
        // once that is the awaited one (or after 5 s).
        fun lastOpenedFirst(awaited: String): String? {
            fun first(): String? {
                // single() fails unless home shows exactly one last-opened panel.
                val strip = home.get().supportFragmentManager.fragments.filterIsInstance<LastOpenedFragment>().single().requireView().findViewById<RecyclerView>(R.id.books)!!
                val shown = (strip.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // findFirstVisibleItemPosition gives -1 when nothing is laid out, and getOrNull
                // turns that, or a list that is still too short, into null.
                return (strip.adapter as AbstractBookshelfAdapter).currentList?.getOrNull(shown)?.title?.toString()
            }
            val end = System.currentTimeMillis() + 5000
            while (first() != awaited && System.currentTimeMillis() < end) Thread.sleep(20).also { idle() }
            return first()
        }
        readAndGoBack(book)

        // The reader's content provider must list the book just read first, with an opening time
        // set.
        app.contentResolver.query(Uri.parse("content://com.cyvevo.reader.readerdatabase/books/0/1"), null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(id, it.getLong(it.getColumnIndexOrThrow("id")))
            assertTrue(it.getLong(it.getColumnIndexOrThrow("openedAt")) > 0)
        }
        // This passes only if the panel's first book becomes tale.txt within 5 s.
        assertEquals("tale.txt", lastOpenedFirst("tale.txt"))

        // The reader's DOCUMENT_LOADED asks the data service for each widget's books: the host runs it.
        shadowOf(app).allStartedServices.filter { it.action == "com.cyvevo.reader.books.action.GET_BOOKINFO_APPW" }
            .forEach { Robolectric.buildService(ReaderDataService::class.java, it).create().startCommand(0, 1) }
        idle()
        for (provider in listOf(OneCoverLastReadProvider::class.java, LastReadStackScrollableProvider::class.java)) {
            // flattenToString gives the package and class joined by a slash; that string picks
            // this provider's row in the cover data.
            app.contentResolver.query(CoverProvider.DATA_URI, null, "component_name = ?", arrayOf(ComponentName(app, provider).flattenToString()), null)!!.use {
                assertTrue(it.moveToFirst())
                assertEquals(id to "tale.txt", it.getLong(it.getColumnIndexOrThrow("book_id")) to it.getString(it.getColumnIndexOrThrow("title")))
            }
        }
        // The widget shows the cover image and hides the view for having no last-read book.
        val view = shadowOf(widgets).getViewFor(one)
        assertEquals(View.GONE, view.findViewById<View>(com.cyvevo.reader.appwidgets.R.id.one_cover_lastread_none_id)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(com.cyvevo.reader.appwidgets.R.id.image_id)!!.visibility)

        // With opening times kept in seconds, two books opened within one second could tie; the
        // pause makes fable.txt strictly newer.
        Thread.sleep(1100) // the time a book is opened is kept in seconds
        val fable = File(dir, "fable.txt").apply { writeText("A fox saw grapes.") }
        // The second book enters the database before the reader opens it.
        scan()
        readAndGoBack(fable)
        assertEquals("fable.txt", lastOpenedFirst("fable.txt"))
        // Home is destroyed so that it does not outlive the test.
        home.pause().stop().destroy()
    }

    @Test
    fun typingATitleWordInTheLibraryShowsOnlyTheMatchingBooks() {
        fb2("n.fb2", "Night Train", "Ann", "Smith")
        fb2("d.fb2", "Day Boat", "Cy", "Ray")
        scan()
        // The extra names the fragment that LibraryActivity opens.
        val library = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "library")).setup().get()
        idle()
        val fragment = library.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()
        // value!! fails the test if the model has not yet published a list.
        fun shown() = fragment.model.books.value!!.map { it!!.title.toString() }
        // The list is loaded on a background thread: it is read once it shows what is awaited (or after 5 s).
        fun shownWhen(done: () -> Boolean): List<String> {
            val end = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < end) Thread.sleep(20).also { idle() }
            return shown()
        }
        // The full list is taken before any query, so that the narrowed and restored lists can be
        // compared with it.
        val all = shown()
        val search = library.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.menu_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("train", false)
        // all {} is also true of an empty list, so the isNotEmpty check below is what shows the
        // search matched something.
        val found = shownWhen { shown().all { "Train" in it } }
        // A list shorter than the full one, holding only Night Train, shows the Day Boat book was
        // filtered out.
        assertTrue(found.isNotEmpty() && found.size < all.size && found.all { it == "Night Train" })
        (search.actionView as SearchView).setQuery("zeppelin", false)
        // A word no title contains leaves the list empty.
        assertEquals(emptyList<String>(), shownWhen { shown().isEmpty() })
        val empty = fragment.requireView().findViewById<TextView>(R.id.tv_empty)!!
        idle()
        // The empty-state text must be visible, laid out with a height, and hold text.
        assertTrue(empty.isShown && empty.height > 0 && empty.text.isNotEmpty())
        search.collapseActionView()
        // Collapsing the search clears the query, so the list goes back to exactly what it was
        // before.
        assertEquals(all, shownWhen { shown() == all })
    }

    @Test
    fun homePanelsShowTheirHeaders() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        // The headers are read in the fragment manager's order, so the assertion also checks the
        // panel order.
        val headers = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().map { it.requireView().findViewById<TextView>(R.id.title)!!.text.toString() }
        assertEquals(listOf(app.getString(R.string.last_opened_book), app.getString(R.string.last_added_books)), headers)
    }

    @Test
    fun resetEmptiesTheLibraryAndItsCollectionsAndRestoreBringsBothBackAtOnce() {
        fb2("n.fb2", "Night Train", "Ann", "Smith")
        val book = scan().single()
        assertTrue("Night Train" in libraryTitles())
        CollectionInfo.createCollection("Summer Reads")
        fun summerReads() = CollectionInfo.getAllCollections().find { it.name == "Summer Reads" }
        // The book is added to the collection before the export, so the backup holds both.
        CollectionInfo.appendBook(summerReads()!!.id, book.id)
        val backup = File(app.filesDir, "backup").apply { mkdirs() }
        // The database is exported before the reset, and the restore below reads this file.
        JniDbServer.exportBooks(GlobalUtils.getDatabaseFile(), File(backup, "books.pb_backup").path)
        val settingsController = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup()
        val settings = settingsController.get()
        val main = settings.supportFragmentManager.findFragmentById(R.id.settings_fragment_container) as PreferenceFragmentCompat
        // The reset runs only after the positive button of the confirmation dialog is clicked.
        main.findPreference<Preference>("reset_database")!!.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<String>(), libraryTitles())
        // The reset removes collections too, so the lookup by name finds nothing.
        assertEquals(null, summerReads())

        // This answers the settings screen as a file pick would, naming the backup folder and
        // file.
        settings.onDialogResult(800, android.R.string.ok, Bundle().apply {
            putParcelable("inputData", Bundle().apply { putString("arg.path", backup.path); putString("arg.data.selected_filename", "books.pb_backup") })
        })
        // The restore is requested as a started service, so the last RESTORE_DB intent is taken
        // and run by hand.
        val restore = shadowOf(app).allStartedServices.last { it.action == "com.cyvevo.reader.intent.action.RESTORE_DB" }
        Robolectric.buildService(ReaderDataService::class.java, restore).create().startCommand(0, 1)
        assertTrue("Night Train" in libraryTitles())
        // The collection comes back with its book, restored together with the library.
        assertEquals(listOf("Night Train"), CollectionInfo.getBooks(summerReads()!!.id, 10, null).map { it.title })
        // The settings activity is destroyed so that it does not outlive the test.
        settingsController.pause().stop().destroy()
    }
}
