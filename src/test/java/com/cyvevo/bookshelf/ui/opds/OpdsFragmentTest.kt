/*
 * Exercises the library's OPDS section against a local OPDS server registered as the user's only
 * catalog. Through the fragment's model it opens catalog, category and book entries, goes back
 * through the feed stack, downloads a text file into the reader, and follows a priced entry to its
 * purchase page. It also checks that a catalog on a separate loopback server gets none of a store
 * account's sign-in. Feeds load on other threads, so titles and next poll while draining the main
 * looper. The downloaded path is kept so that teardown can drop that book from the native
 * database, which persists across tests in the same JVM.
 */
package com.cyvevo.bookshelf.ui.opds

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.ComponentName
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.BookScannerService
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.books.dataholder.ReaderDataService
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoActivity
import com.cyvevo.bookshelf.ui.util.DownloadActivity
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import com.cyvevo.bookviewer.ReaderActivity
import java.io.File
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.opds.db.catalog.CatalogProvider
import com.cyvevo.opds.db.catalog.CatalogTable
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount
import com.pelrira.stubs.opds.OpdsServer
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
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

/** The library's OPDS section: the user's catalog, its start feed, a feed clicked in it, and a book of it downloaded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpdsFragmentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Started with each test instance; stop() shuts it down after the library setup.
     */
    private val server = OpdsServer().start()
    /**
     * Set only by the download test, from the data path of the reader intent.
     */
    private var downloaded: String? = null

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        Robolectric.setupContentProvider(CatalogProvider::class.java, CatalogTable.AUTHORITY)
        // At setup this is the only catalog, so the catalog list opens with it.
        app.contentResolver.insert(CatalogTable.CONTENT_URI, ContentValues().apply {
            put(CatalogTable.TITLE, "Stand-in library"); put(CatalogTable.URL, server.url())
        })
    }

    @After
    fun stop() {
        // The native book database outlives the test in this JVM: the downloaded book leaves it again.
        val db = JniDbServer.getInstance()
        // Every book id is checked against the kept path, and each match is reported as deleted,
        // so later tests in this JVM do not see it.
        db.getBookIds(SortFilterState())?.filter { db.getFilePathById(it) == downloaded }?.forEach { db.filesWereDeletedById(it) }
        LibraryTestSetup.stop()
        server.stop()
    }

    /** The titles listed once the first one is [first] (the feeds load on their own threads). */
    private fun titles(f: OpdsFragment, first: String): List<String?> {
        // Returns the last list read even if first never matched within 200 rounds, so the
        // caller's assertEquals shows what was listed rather than an empty result.
        var t = emptyList<String?>()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            t = f.model.books.value?.map { it?.fd_opds?.title } ?: emptyList()
            if (t.firstOrNull() == first) break
            Thread.sleep(25)
        }
        return t
    }

    /** The next of the app's started services or activities that [pick] takes, waiting while the main looper runs. */
    private fun <T> next(pick: () -> T?): T? {
        // Up to 200 rounds with 50 ms sleeps; returns null on timeout, which callers turn into a
        // failure with !!.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            pick()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun aCatalogOpensAFeedClickedInItOpensAndABookEntryDownloadsIntoTheReader() {
        // A created BookScannerService's binder is answered for bind calls to that component, so
        // the download's scanner binding reaches this instance.
        val scanner = Robolectric.buildService(BookScannerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BookScannerService::class.java), scanner.onBind(Intent()))
        val activity = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "opds")).setup().get()
        val f = activity.supportFragmentManager.findFragmentById(R.id.fragment1) as OpdsFragment
        // The observer keeps books active so feed results reach value.
        f.model.books.observeForever { }
        assertEquals(listOf("Stand-in library"), titles(f, "Stand-in library"))
        // Opening row 0, the catalog, replaces the list with its start feed.
        f.model.onBookAction(View(activity), f.model.books.value!![0]!!, "open")
        assertEquals(listOf("Classics", "Poetry"), titles(f, "Classics"))
        f.model.onBookAction(View(activity), f.model.books.value!![0]!!, "open")
        // take(2) because the category can list more entries; the priced test finds one on its
        // second page.
        assertEquals(listOf("War and Peace", "Anna Karenina"), titles(f, "War and Peace").take(2))

        // The book entry's info page offers its files; the text one downloads, is scanned in and opens.
        f.model.onBookAction(View(activity), f.model.books.value!![0]!!, "open")
        // The open action on a book entry starts BookInfoActivity, which is built here from the
        // recorded intent.
        val info = Robolectric.buildActivity(BookInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val buttons = info.findViewById<ViewGroup>(R.id.ll_downloads)!!
        (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.single { it.text.endsWith("TXT") }.performClick()
        // The click leads to a scan-file service intent; earlier started services are skipped
        // until it appears.
        val scan = next { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE } }
        // Started services are only recorded, so the scan intent is handed to a created
        // ReaderDataService by hand.
        Robolectric.buildService(ReaderDataService::class.java).create().get().onStartCommand(scan!!, 0, 1)
        // Processing the scan starts ReaderActivity with the file as its data.
        val reader = next { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == ReaderActivity::class.java.name } }
        downloaded = reader!!.data!!.path
        // The text file's first line is the book's title.
        assertEquals("War and Peace", File(downloaded!!).readLines().first())
    }

    @Test
    fun backGoesFromACategoryToItsCatalogThenToTheCatalogListWhereTheLibraryReopens() {
        val activity = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "opds")).setup()
        val f = activity.get().supportFragmentManager.findFragmentById(R.id.fragment1) as OpdsFragment
        f.model.books.observeForever { }
        titles(f, "Stand-in library")
        f.model.onBookAction(View(activity.get()), f.model.books.value!![0]!!, "open")
        titles(f, "Classics")
        f.model.onBookAction(View(activity.get()), f.model.books.value!![0]!!, "open")
        titles(f, "War and Peace")
        // The first back press goes from the category feed to the catalog feed, the second to the
        // catalog list, and a third finishes the activity.
        activity.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf("Classics", "Poetry"), titles(f, "Classics"))
        activity.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf("Stand-in library"), titles(f, "Stand-in library"))
        activity.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.get().isFinishing)
        activity.pause().stop().destroy()
        // A fresh activity starts at the catalog list, not at the feed that was left.
        val again = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "opds")).setup()
        val list = again.get().supportFragmentManager.findFragmentById(R.id.fragment1) as OpdsFragment
        list.model.books.observeForever { }
        assertEquals(listOf("Stand-in library"), titles(list, "Stand-in library"))
        again.pause().stop().destroy()
    }

    @Test
    fun aPricedBookOpensItsPurchasePageWhichAnswersUnpaid() {
        val activity = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "opds")).setup().get()
        val f = activity.supportFragmentManager.findFragmentById(R.id.fragment1) as OpdsFragment
        f.model.books.observeForever { }
        titles(f, "Stand-in library")
        f.model.onBookAction(View(activity), f.model.books.value!![0]!!, "open")
        titles(f, "Classics")
        f.model.onBookAction(View(activity), f.model.books.value!![0]!!, "open")
        // the category's second page holds it
        val priced = next { f.model.books.value?.firstOrNull { it?.fd_opds?.title == "Dead Souls" } }!!
        f.model.onBookAction(View(activity), priced, "open")
        val info = Robolectric.buildActivity(BookInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the entry reloaded for the page keeps the feed's price (shown as the feed's row shows it) and publisher
        val price = " " + priced.priceText
        // price.length > 1 keeps a bare space from matching when the row has no price text; next
        // then keeps waiting for the reloaded entry.
        val buy = next { (info.findViewById<ViewGroup>(R.id.ll_downloads)!!.getChildAt(0) as TextView?)?.takeIf { price.length > 1 && it.text.endsWith(price) } }!!
        assertEquals("Classic House, 1842", info.findViewById<TextView>(R.id.tv_publisher)!!.text.toString())
        buy.performClick()
        // The buy button starts DownloadActivity, whose first content child is a WebView.
        val page = Robolectric.buildActivity(DownloadActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val url = shadowOf(page.findViewById<ViewGroup>(R.id.content)!!.getChildAt(0) as WebView).lastLoadedUrl
        // The page URL the WebView last loaded is fetched directly, with no payment made; the
        // server answers 402 Payment Required.
        assertEquals(402, (URL(url).openConnection() as HttpURLConnection).responseCode)
    }

    /**
     * Signed in to the store, whose site is not the catalog's, the user opens a catalog of another server,
     * which notes the sign-in each request brings (by path); then [job] goes on from its listed book.
     */
    private fun inACatalogOfAnotherServer(job: (OpdsFragment, Map<String, String>) -> Unit) {
        val account = StoreCloudAccount().apply {
            // validTo is in seconds since the epoch, one hour ahead, so both tokens are current
            // while the test runs; the second token shares it.
            token.accessToken = "store-access"; token.refreshToken = "store-refresh"; token.validTo = System.currentTimeMillis() / 1000 + 3600
            sacToken.accessToken = "sac-access"; sacToken.refreshToken = "sac-refresh"; sacToken.validTo = token.validTo
            userID = "1"; userEmail = "ann@example.com"; storeBaseUrl = "https://shop-de.example/de_en/"
        }
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        // The handler runs on the server's own threads, hence a concurrent map. The key is the
        // request path; the value is the Authorization header, or an empty string when none came.
        val signIns = ConcurrentHashMap<String, String>()
        // Port 0 takes a free loopback port, which is read back through address.port for the
        // catalog URL.
        val other = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                signIns[ex.requestURI.path] = ex.requestHeaders.getFirst("Authorization") ?: ""
                // the feed lists one book, whose complete entry is on this server too
                val entry = "<entry xmlns=\"http://www.w3.org/2005/Atom\"><id>urn:other:1</id><title>Other book</title>" +
                    "<link rel=\"alternate\" type=\"application/atom+xml;type=entry;profile=opds-catalog\" href=\"/opds/book/1\"/></entry>"
                // The /opds path gets a feed wrapping the entry; any other path, such as the
                // entry's alternate link, gets the bare entry.
                val body = (if (ex.requestURI.path == "/opds") "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Other</title>$entry</feed>" else entry).toByteArray()
                // The exact body length is sent, so the response has a fixed length.
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        // The finally stops the server and removes the account even when job throws, so neither
        // carries into later tests.
        try {
            app.contentResolver.insert(CatalogTable.CONTENT_URI, ContentValues().apply {
                put(CatalogTable.TITLE, "Another library"); put(CatalogTable.URL, "http://127.0.0.1:${other.address.port}/opds")
            })
            val activity = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "opds")).setup().get()
            val f = activity.supportFragmentManager.findFragmentById(R.id.fragment1) as OpdsFragment
            f.model.books.observeForever { }
            titles(f, "Stand-in library")
            // The second catalog is listed after the first; it is opened by title once it appears.
            f.model.onBookAction(View(activity), next { f.model.books.value?.firstOrNull { it?.fd_opds?.title == "Another library" } }!!, "open")
            job(f, signIns)
        } finally {
            other.stop(0)
            CloudAccountsStorage.getInstance().deleteAccount(account)
        }
    }

    @Test
    fun aCatalogOfAnotherServerGetsNoneOfTheStoreAccountsSignIn() = inACatalogOfAnotherServer { _, signIns ->
        next { signIns["/opds"] }
        assertEquals(listOf(""), signIns.values.distinct())
    }

    @Test
    fun aBookOfAnotherServersCatalogLoadsItsCompleteEntryWithoutTheStoreAccountsSignIn() = inACatalogOfAnotherServer { f, signIns ->
        f.model.onBookAction(View(f.requireActivity()), next { f.model.books.value?.firstOrNull { it?.fd_opds?.title == "Other book" } }!!, "open")
        // Building the info page makes it load the entry's alternate link from the other server.
        Robolectric.buildActivity(BookInfoActivity::class.java, shadowOf(f.requireActivity()).nextStartedActivity).setup()
        // Polls until that path has been requested, and expects it to have come without an
        // Authorization header.
        assertEquals("", next { signIns["/opds/book/1"] })
    }
}
