/*
 * Runs the Google Books view model against a local store server that acts as the app backend, with
 * a Google account whose Books token that server issued. It checks the shelf and book lists the
 * model publishes, and the download started from a listed book's info page. Setup registers the
 * account with both the Android account manager and the cloud account storage. Teardown removes
 * the cloud account, then stops the library setup and the server. Results arrive on other threads,
 * so the checks poll through await, which drains the main looper between tries.
 */
package com.cyvevo.bookshelf.ui.gbooks

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.bookshelf.lib.LinkT
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoActivity
import com.cyvevo.bookstall.LibraryServices
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.GoogleBooksCloudAccount
import com.pelrira.stubs.store.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Google Books screen lists the shelves of the signed-in library and the books of the chosen
 * shelf; a book's info page downloads it with the account's credentials.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GBooksViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StoreServer().start().useAsAppBackend()
    /**
     * The cloud account under test; its dbStoreID comes back later as the item type of the scanned
     * book's entry.
     */
    private val account = GoogleBooksCloudAccount().apply {
        userID = "ann@gmail.example"; userEmail = "ann@gmail.example"; nativeUserJson = "{\"email\":\"ann@gmail.example\"}"
    }

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        val google = Account("ann@gmail.example", "com.google")
        shadowOf(AccountManager.get(app)).addAccount(google)
        // The token is minted by the stub server for this account name and cached under the Books
        // OAuth scope, so a token request for that scope can be answered from the cache.
        AccountManager.get(app).setAuthToken(google, "oauth2:https://www.googleapis.com/auth/books", server.google.token(google.name))
        // Stored before either test builds a GBooksViewModel, so the account is present when the
        // model starts loading.
        CloudAccountsStorage.getInstance().updateAccount(account, true)
    }

    @After
    fun stop() {
        // The cloud account goes first, while the library setup still runs; then the setup and the
        // server stop in reverse order of their start.
        CloudAccountsStorage.getInstance().deleteAccount(account)
        LibraryTestSetup.stop()
        server.stop()
    }

    /**
     * Polls for up to 10 seconds. Each round runs pending main-looper work, where LiveData posts
     * land, and returns the first non-null result of what; otherwise it sleeps 50 ms. A timeout
     * gives null, so a caller's !! turns it into a NullPointerException.
     */
    private fun <T> await(what: () -> T?): T? {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun listsTheShelvesAndTheBooksOfAShelf() {
        val model = GBooksViewModel()
        // The observer keeps books active, so a LiveData that computes only while observed does
        // load; it is never removed.
        model.books.observeForever { }
        // takeIf maps an empty list to null, so await keeps polling until shelves have actually
        // arrived.
        val shelves = await { model.bshelves.value?.takeIf { it.isNotEmpty() } }!!
        assertEquals(listOf("Favorites", "To read", "My Google eBooks"), shelves.map { it.title })
        // The first shelf shown is "My Google eBooks" (7).
        val titles = await { model.books.value?.mapNotNull { it?.title?.toString() }?.takeIf { it.size == 3 } }
        assertEquals(listOf("Pride and Prejudice", "Moby-Dick", "Frankenstein"), titles)
        // Checked only after the three books were seen, so the flag has had time to follow the
        // list.
        assertTrue(model.listNotEmpty.value!!)
    }

    @Test
    fun aListedBookDownloadsFromItsInfoPage() {
        val model = GBooksViewModel()
        model.books.observeForever { }
        // firstOrNull yields null until the book is listed, which keeps await polling.
        val book = await { model.books.value?.firstOrNull { it?.title?.toString() == "Moby-Dick" } }!!
        // The info page's cover and book lookups bind the app's services.
        LibraryServices.bind(app)
        // A plain Activity gives the clicked view its context, so the startActivity issued by the
        // click is recorded on this activity's shadow.
        val library = Robolectric.buildActivity(Activity::class.java).setup().get()
        model.onBookTitleClick(View(library), book)
        // The info page gets the book as the system hands it on: through a parcel.
        val parcel = Parcel.obtain().apply { shadowOf(library).nextStartedActivity.writeToParcel(this, 0); setDataPosition(0) }
        // The info page is built from the copy read back out of the parcel, so the book reaches it
        // only through what the intent's extras can write and restore.
        val info = Robolectric.buildActivity(BookInfoActivity::class.java, Intent.CREATOR.createFromParcel(parcel)).setup().get()
        // Runs the info page's posted work before its buttons are searched.
        shadowOf(Looper.getMainLooper()).idle()
        // Collects every view whose text contains EPUB; the click goes to the first one tagged
        // with a LinkT, skipping matches without that tag.
        val buttons = ArrayList<View>().also { info.window.decorView.findViewsWithText(it, "EPUB", View.FIND_VIEWS_WITH_TEXT) }
        buttons.first { it.tag is LinkT }.performClick()
        // nextStartedService returns null once the queue is empty, which ends the sequence, so
        // await retries after the looper runs until the scan-file intent shows up.
        val scan = await { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE } }!!
        // The file the scan points to must hold exactly the content the server keeps for that
        // product.
        assertEquals(server.state.product(103)["content"].asString, File(scan.data!!.path!!).readText())
        // The book is scanned in with its Google Books entry, by which its info page finds it again.
        val entry = (scan.getSerializableExtra(GlobalUtils.EXTRA_SCANNER_SCAN_FILE_ACTION) as BookAction).scanUpdate.subItems.single()
        // Comparing one Pair shows both fields in a failure message; the store id is widened to
        // Long to match itemType.
        assertEquals(account.dbStoreID.toLong() to "v103", entry.itemType to entry.hashUuid)
    }
}
