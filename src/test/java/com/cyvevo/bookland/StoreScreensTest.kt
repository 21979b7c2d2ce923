/*
 * Drives the store's screens under Robolectric against a StoreServer that has one registered
 * account, and checks the lists, texts, toasts and started services they produce. The @Before
 * method starts the library setup and then the server, clears the cached models and managers,
 * names the networks and initialises the application; @After undoes the first two in reverse
 * order. Screens load their data off the main thread, so the tests build an activity and then poll
 * through waitUntil, which idles the main looper between checks. The signIn, dialog and titles
 * helpers build on waitUntil and on the account manager to reach a signed-in state, a shown dialog
 * fragment or a list's book titles.
 */
package com.cyvevo.bookland

import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookland.auth.StoreAccount
import com.cyvevo.bookland.managers.ManagersFactory
import com.cyvevo.bookland.models.Category
import com.cyvevo.bookland.models.ItemShort
import com.cyvevo.bookland.models.ItemsList
import com.cyvevo.bookland.mvc.controller.activity.BookDetailsActivity
import com.cyvevo.bookland.mvc.controller.activity.CategoriesActivity
import com.cyvevo.bookland.mvc.controller.activity.Handler3DSActivity
import com.cyvevo.bookland.mvc.controller.activity.OwnedBooksActivity
import com.cyvevo.bookland.mvc.controller.activity.SearchActivity
import com.cyvevo.bookland.mvc.controller.activity.StartPageActivity
import com.cyvevo.bookland.mvc.controller.dialogfragments.AddCardDialog
import com.cyvevo.bookland.mvc.controller.dialogfragments.PurchaseDialog
import com.cyvevo.bookland.mvc.model.ModelsFactory
import com.cyvevo.bookland.network.NetworkManager
import com.cyvevo.bookland.services.BooksLoadService
import com.cyvevo.bookland.util.ApplicationInitializer
import com.cyvevo.bookshelf.LibraryTestSetup
import com.pelrira.stubs.store.StoreServer
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The older store's screens against the store stand-in: start page, a category, search, a book, the account's books, a card payment and its 3-D Secure page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in start for each test and stopped in stop.
     */
    private lateinit var server: StoreServer

    @Before
    fun start() {
        // The library setup starts before the server and is stopped after it.
        LibraryTestSetup.start(app)
        // the crash reporter's handler ends the JVM on an uncaught exception of a background thread
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}"); e.printStackTrace() }
        server = StoreServer().start().useAsAppBackend()
        // The account registered here is the one signIn later uses.
        server.state.register(EMAIL, PASSWORD, "Ann", "Reader")
        // A fresh process: the store's models of an earlier test are forgotten.
        listOf("startPageModel", "categoryTreeModel", "accountModel", "contentSettingsModel", "booksLoaderModel",
            "purchaseModel", "searchmodel").forEach { ReflectionHelpers.setStaticField(ModelsFactory::class.java, it, null) }
        // Nulling these makes the next call to ManagersFactory or NetworkManager build a fresh
        // instance that picks up the current server.
        ReflectionHelpers.setStaticField(ManagersFactory::class.java, "communicationManager", null)
        ReflectionHelpers.setStaticField(NetworkManager::class.java, "instance", null)
        // The host's networks carry their type names, as a device's do (the store checks them by name).
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.allNetworkInfo.forEach { ReflectionHelpers.setField(it, "mTypeName", if (it.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE") }
        // This is called only after the caches are cleared and the networks renamed.
        ApplicationInitializer.initApplication(app)
    }

    @After
    fun stop() {
        server.stop()
        LibraryTestSetup.stop()
    }

    /** Signs in as the sign-in task does: the account with its password, token and info. */
    private fun signIn() {
        // Only the access token of the authorize response is kept.
        val comm = ManagersFactory.getCommunicationManager()
        val token = comm.authorize(EMAIL, PASSWORD).accessToken
        val am = AccountManager.get(app)
        val account = StoreAccount.getAccount(EMAIL)
        // The account is added with its password before its info and token are attached to it.
        am.addAccountExplicitly(account, PASSWORD, null)
        StoreAccount.setAccountInfo(am, account, comm.getAccountInfo(token))
        StoreAccount.setAccessToken(am, account, token)
        // The account model is told last, once the account manager holds everything about the
        // account.
        ModelsFactory.getAccountModel().successSigned(EMAIL)
    }

    /**
     * Waits at most 250 rounds: idle the main looper, check, then sleep 20 ms, about 5 s in all.
     * It returns silently on timeout, so a slow load shows up as the caller's assertion failing.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 250) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * The dialog helper waits for a fragment of type T that has a view and returns that view. If
     * none appears in time, first() throws NoSuchElementException.
     */
    private inline fun <reified T : Fragment> dialog(activity: FragmentActivity): View {
        waitUntil { activity.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().first().requireView()
    }

    /** The titles of the books the screen's first book list (lv_simple) holds, once there are some. */
    private fun titles(activity: Activity): List<String> {
        // ListView is tested before ViewGroup because a ListView is also a ViewGroup; only lists
        // with the id lv_simple are kept.
        fun lists(v: View): List<ListView> = when (v) {
            is ListView -> if (v.id == R.id.lv_simple) listOf(v) else emptyList()
            is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Entries that are not ItemShort, or that have a null title, are skipped. The first list
        // with at least one title wins, and with no such list the result is empty.
        fun found() = lists(activity.window.decorView).map { l -> (0 until l.count).mapNotNull { (l.getItemAtPosition(it) as? ItemShort)?.title } }
            .firstOrNull { it.isNotEmpty() }.orEmpty()
        waitUntil { found().isNotEmpty() }
        // The titles are read again after the wait, so the result reflects the list as it stands
        // once waiting ends.
        return found()
    }

    @Test
    fun startPageListsTheStoreBooks() {
        // setup() takes the activity through create, start and resume, so its loading begins here.
        val activity = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        // A list is compared, so the order in which the start page shows the books is part of the
        // check.
        assertEquals(listOf("Persuasion (audiobook)", "Frankenstein", "Moby-Dick", "Emma", "Pride and Prejudice"), titles(activity))
    }

    @Test
    fun categoryListsItsBooks() {
        val fiction = Category().apply { name = "Fiction"; path = "/books/11" }
        val intent = Intent(app, CategoriesActivity::class.java).putExtra("CategoriesActivity.categories", fiction)
        val activity = Robolectric.buildActivity(CategoriesActivity::class.java, intent).setup().get()
        // A set is compared, so only which books the category holds is checked, not their order.
        assertEquals(setOf("Moby-Dick", "Frankenstein"), titles(activity).toSet())
    }

    @Test
    fun aCategoryKeepsItsFirstBooksThroughAParcel() {
        val emma = ItemShort().apply { id = "102"; title = "Emma" }
        val fiction = Category().apply { name = "Fiction"; path = "/books/11"; items = ItemsList().apply { items = listOf(emma) } }
        // as the intent to the category's screen carries it
        val parcel = Parcel.obtain()
        fiction.writeToParcel(parcel, 0)
        // Rewinding to position 0 makes the read start where writeToParcel began; without it the
        // read would start at the end of the data.
        parcel.setDataPosition(0)
        assertEquals(listOf("Emma"), Category.CREATOR.createFromParcel(parcel).items?.items?.map { it.title })
    }

    @Test
    fun searchFindsABookAndKeepsTheQueryAsASuggestion() {
        // The query travels as the SearchManager.QUERY extra of an ACTION_SEARCH intent, as the
        // system's search would send it.
        val intent = Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity::class.java).putExtra(SearchManager.QUERY, "moby")
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        assertEquals(listOf("Moby-Dick"), titles(activity))
        // The prefix "mo" is passed as the selection argument, and the test expects the earlier
        // query "moby" to come back as a suggestion.
        val suggestions = app.contentResolver.query(Uri.parse("content://com.cyvevo.reader.bookland.searchSuggestionProvider/search_suggest_query"),
            null, " ?", arrayOf("mo"), null)!!
        // moveToFirst returns false on an empty cursor, so this also checks that at least one
        // suggestion exists.
        assertTrue(suggestions.moveToFirst())
        assertEquals("moby", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)))
    }

    @Test
    fun bookDetailsShowTheBook() {
        // The intent carries a title and the item id; the test waits for the title view, which
        // starts out empty until the book is loaded.
        val activity = Robolectric.buildActivity(BookDetailsActivity::class.java, BookDetailsActivity.getstartIntent(app, "Emma", "102")).setup().get()
        val title = activity.findViewById<TextView>(R.id.tv_book_details_title)!!
        waitUntil { title.text.isNotEmpty() }
        assertEquals("Emma", title.text.toString())
        assertEquals("Emma Woodhouse, handsome, clever, and rich.", activity.findViewById<TextView>(R.id.tv_book_details_description)!!.text.toString())
    }

    @Test
    fun aMissingBookShowsTheLoadError() {
        // The test expects the server to have no book 999, so the load fails.
        val activity = Robolectric.buildActivity(BookDetailsActivity::class.java, BookDetailsActivity.getstartIntent(app, "?", "999")).setup().get()
        val error = activity.findViewById<View>(R.id.v_error_description)!!
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        // On the error, the details container is hidden while the error view is shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_book_details_main_container)!!.visibility)
    }

    @Test
    fun theSecureCodePageEndsWhenTheBankSendsTheUserBack() {
        val intent = Intent(app, Handler3DSActivity::class.java).putExtra("Handler3DSActivity.uri", Uri.parse("http://bank.example/acs?PaReq=x"))
        val activity = Robolectric.buildActivity(Handler3DSActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_form)!!
        assertEquals("http://bank.example/acs?PaReq=x", shadowOf(web).lastLoadedUrl)
        // False lets the WebView go on loading the bank's own pages.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://bank.example/next"))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "bookland://3ds/order-1"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ownedBooksListWhatTheAccountHasAndDownloadIt() {
        signIn()
        // The purchase is made straight through the communication manager for the signed-in
        // account, before the screen opens.
        ManagersFactory.getCommunicationManager().purchase("101", 101)
        val activity = Robolectric.buildActivity(OwnedBooksActivity::class.java).setup().get()
        assertEquals(listOf("Pride and Prejudice"), titles(activity))
        // its one format downloads at once
        activity.findViewById<View>(R.id.btn_row_book_action)!!.performClick()
        // generateSequence drains the started-service queue until it is empty, and the check
        // passes if any drained intent targets BooksLoadService.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == BooksLoadService::class.java.name })
    }

    @Test
    fun aPaidBookIsNotSoldOnAnEmptyBalanceAndTheCardIsRefused() {
        signIn()
        try {
            // Item 102 costs money, and the new account's balance does not cover it.
            ManagersFactory.getCommunicationManager().purchase("102", 102)
            fail("a paid book was sold on an empty balance")
        } catch (e: IOException) {
            // The failure comes back as an IOException whose message contains the server's reason.
            assertTrue(e.message!!.contains("Insufficient funds"))
        }
        // buying through the screens: the book, the purchase dialog (the balance is too low), a new card, buy
        val activity = Robolectric.buildActivity(BookDetailsActivity::class.java, BookDetailsActivity.getstartIntent(app, "Emma", "102")).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.tv_book_details_title)!!.text.isNotEmpty() }
        activity.findViewById<View>(R.id.btn_book_details_do_action)!!.performClick()
        val purchase = dialog<PurchaseDialog>(activity)
        val insufficient = purchase.findViewById<View>(R.id.ll_purchase_continue_layout)!!
        // The continue layout appears only once the dialog has loaded the balance and found it too
        // low.
        waitUntil { insufficient.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, insufficient.visibility)
        purchase.findViewById<View>(R.id.btn_continue_purchase)!!.performClick()
        // no card is remembered: the payment options go straight to a new card
        val card = dialog<AddCardDialog>(activity)
        // Each card field is filled by its view id.
        mapOf(R.id.et_card_number to "4111111111111111", R.id.et_card_exp_month to "12", R.id.et_exp_year to "99",
            R.id.card_cvv to "123", R.id.et_holder_name to "ANN READER").forEach { (id, text) -> card.findViewById<EditText>(id)!!.setText(text) }
        card.findViewById<View>(R.id.btn_ok)!!.performClick()
        // After the card is added, a PurchaseDialog is looked up again and its view is taken.
        val buy = dialog<PurchaseDialog>(activity)
        // The agreement box is ticked before buying.
        buy.findViewById<CheckBox>(R.id.dialog_purchase_confirm_agreement_checkbox)!!.isChecked = true
        buy.findViewById<View>(R.id.btn_buy)!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error_card_declined), ShadowToast.getTextOfLatestToast())
        // The declined card leaves the account with no owned books.
        assertTrue(ManagersFactory.getCommunicationManager().getOwnedItems(50, 0, 100, 100).items.isEmpty())
    }

    /**
     * The account registered in start and used by signIn.
     */
    private companion object {
        const val EMAIL = "ann@example.org"
        const val PASSWORD = "secret-pass-1"
    }
}
