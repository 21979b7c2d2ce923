/*
 * Exercises the REST store screens against a StoreServer that each test instance starts, with the
 * network, bookshelf and legacy navigation Koin modules loaded on top of the shared setup. Each
 * test turns GraphQL off in Configs and opens the library. It selects the store item through a
 * MenuItem built on a MenuBuilder and replays the started intent into StoreActivity. Server data
 * appears asynchronously, so checks run through until, which moves the main looper's clock on in
 * 20 ms steps for up to 15 seconds. titles turns a possibly null list of books into title strings
 * for comparison.
 */
package com.cyvevo.bookshelf.ui.store

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.BookScannerService
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoActivity
import android.os.Looper
import androidx.appcompat.view.menu.MenuBuilder
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.StoreItemBinding
import com.cyvevo.bookshelf.lib.LinkT
import com.cyvevo.bookshelf.di.bookshelfModule
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookshelf.ui.settings.accounts.common.RegisterAccountUseCase
import com.cyvevo.cloud.StoreCloud
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.cyvevo.reader.LegacyNavigationImplementation
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.di.networkModule
import com.pelrira.stubs.store.StoreServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The REST store (GraphQL store switched off): its home lists the catalog's shelves, its purchases the books bought. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RestStoreTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StoreServer().start().useAsAppBackend()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        // ILegacyNavigationImplementation is bound to LegacyNavigationImplementation, which gets
        // its argument from Koin.
        loadKoinModules(listOf(networkModule, bookshelfModule, module { single<ILegacyNavigationImplementation> { LegacyNavigationImplementation(get()) } }))
    }

    @After
    fun stop() {
        LibraryTestSetup.stop()
        server.stop()
    }

    @Test
    fun theHomeListsTheCatalogAndMyPurchasesTheBooksBought() {
        // This is set before any store screen opens, so the store built below uses the REST path.
        KoinJavaComponent.get<Configs>(Configs::class.java).store.legacy.isGraphQLAvailable = false
        // A customer who bought Moby-Dick signs in to the German store, with the tokens its sign-in screens get.
        server.state.register("ann@example.com", "password-1", "Ann", "Reader").purchased.add(103)
        // The store base URL points at the server under the de_en path.
        KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).network.storeBaseUrl = "${server.url}/de_en/"
        val tokens = server.state.restTokens("ann@example.com", "password-1")!!
        // The SAC token for the REST access token is merged with the REST tokens under the pelrira
        // key into one JSON object. StoreCloud.create parses it and the result is registered as
        // the account. The !! fails if create returns null.
        RegisterAccountUseCase.execute(StoreCloud.create(JSONObject(server.state.sacToken(tokens["access_token"] as String) + ("pelrira" to tokens)).toString())!!)

        // The library's store menu.
        val library = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "library")).setup().get()
        // onNavigationItemSelected takes a MenuItem, so one with the store id is built on a fresh
        // MenuBuilder.
        library.onNavigationItemSelected(MenuBuilder(library).add(0, R.id.menu_item_store, 0, "Store"))
        val store = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        // Each round maps every shelf row's bound model to its title and its book titles. The wait
        // ends only when the shelves, their order and their books match exactly.
        until {
            // rows is null until the list is inflated. Its childCount then counts as 0 and the map
            // is empty.
            val rows = store.findViewById<android.view.ViewGroup>(R.id.entries)
            (0 until (rows?.childCount ?: 0)).associate { i ->
                DataBindingUtil.getBinding<StoreItemBinding>(rows!!.getChildAt(i))!!.model!!.let { it.title to titles(it.books.value) }
            } == mapOf("E-books" to listOf("Pride and Prejudice", "Emma", "Moby-Dick", "Frankenstein"), "Audiobooks" to listOf("Persuasion (audiobook)"))
        }

        // single fails unless there is exactly one MainStoreFragment.
        val main = store.supportFragmentManager.fragments.filterIsInstance<MainStoreFragment>().single()
        main.onOptionsItemSelected(MenuBuilder(store).add(0, R.id.menu_my_purchases, 0, "My purchases"))
        // The view model is scoped to the activity, so this is the same instance the fragment
        // fills.
        val feed = ViewModelProvider(store)[StoreFeedViewModel::class.java]
        until { titles(feed.books.value) == listOf("Moby-Dick") }
    }

    @Test
    fun theShelvesShowTheirBooksMoreListsACategoryAndAFreeBookDownloads() {
        // A new user, with no store account (the account storage outlives other tests in this JVM).
        CloudAccountsStorage.getInstance().allAccounts.toList().forEach { CloudAccountsStorage.getInstance().deleteAccount(it) }
        KoinJavaComponent.get<Configs>(Configs::class.java).store.legacy.isGraphQLAvailable = false
        val scanner = Robolectric.buildService(BookScannerService::class.java).create().get()
        // The scanner service is built by hand and its binder is registered for its component, so
        // a bind to BookScannerService receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BookScannerService::class.java), scanner.onBind(Intent()))
        val library = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "library")).setup().get()
        library.onNavigationItemSelected(MenuBuilder(library).add(0, R.id.menu_item_store, 0, "Store"))
        val store = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        // The E-books shelf shows its books once a layout pass lays its row out.
        val shelf = { store.findViewById<android.view.ViewGroup>(R.id.entries)?.getChildAt(0)?.findViewById<RecyclerView>(R.id.books) }
        // The shelf's adapter can report four books before any layout has happened.
        until { shelf()?.adapter?.itemCount == 4 }
        // Measures the decor view with exact specs taken from its own width and height, then lays
        // it out at its own bounds. After this the shelf's recycler has child views.
        store.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)); layout(left, top, right, bottom) }
        assertTrue(shelf()!!.childCount > 0)
        // Its "More" lists the category's books.
        store.findViewById<android.view.ViewGroup>(R.id.entries)!!.getChildAt(0).findViewById<View>(R.id.btn_show_more)!!.performClick()
        val feed = ViewModelProvider(store)[StoreFeedViewModel::class.java]
        until { store.supportFragmentManager.findFragmentById(R.id.fragment) is StoreFeedFragment &&
            titles(feed.books.value) == listOf("Pride and Prejudice", "Emma", "Moby-Dick", "Frankenstein") }
        // Opening the first book starts BookInfoActivity, and that intent is replayed below.
        feed.onBookAction(View(store), feed.books.value!![0]!!, "open")
        val info = Robolectric.buildActivity(BookInfoActivity::class.java, shadowOf(store).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val buttons = info.findViewById<android.view.ViewGroup>(R.id.ll_downloads)!!
        // The free book's info page offers its file below a phone window's edge: the page scrolls to it, it
        // shows whole, and it downloads and goes to the scanner.
        val epub = (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.single { it.text.endsWith("EPUB") }
        info.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)); layout(left, top, right, bottom) }
        // Asks the parents to scroll the button's full bounds into view, immediately rather than
        // animated.
        epub.requestRectangleOnScreen(Rect(0, 0, epub.width, epub.height), true)
        val shown = Rect()
        // The visible rectangle must exist and be as tall as the button, meaning no part of it is
        // clipped.
        assertTrue(epub.getGlobalVisibleRect(shown) && shown.height() == epub.height)
        epub.performClick()
        var scan: Intent? = null
        // Pops started services on each round and keeps the first scan-file one. Services popped
        // before a match are gone from the queue.
        until { scan = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE }; scan != null }
        // The scan intent's data path is the downloaded file, which is deleted after its contents
        // are checked.
        val file = java.io.File(scan!!.data!!.path!!)
        assertEquals("Chapter 1. It is a truth universally acknowledged...", file.readText())
        file.delete()
    }

    @Test
    fun theGenresScreenHidesTheStoresSearchAndSettings() {
        KoinJavaComponent.get<Configs>(Configs::class.java).store.legacy.isGraphQLAvailable = false
        val library = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "library")).setup().get()
        library.onNavigationItemSelected(MenuBuilder(library).add(0, R.id.menu_item_store, 0, "Store"))
        val store = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        // The catalog must be loaded before a location is opened.
        until { ViewModelProvider(store)[StoreFeedViewModel::class.java].catalog.value != null }
        // Opens the genres feed under the base store content URL, passing false as the second
        // argument.
        store.openLocation(LinkT(StoreCloud.getBaseStoreContentUrl() + "pbook/opds/genres", "Genres"), false)
        shadowOf(Looper.getMainLooper()).idle()
        // The options menu is built by calling onCreatePanelMenu on a fresh MenuBuilder, so the
        // items carry the visibility the activity gives them.
        val menu = MenuBuilder(store).also { store.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        assertFalse(menu.findItem(R.id.menu_search)!!.isVisible)
        assertFalse(menu.findItem(R.id.menu_configure)!!.isVisible)
    }

    /**
     * A null list becomes empty, and a null book becomes the string null.
     */
    private fun titles(books: List<com.cyvevo.bookshelf.data.library.Book?>?) = books.orEmpty().map { it?.title.toString() }

    /** Runs the main looper (and its frames, as its clock moves on) until [done], while the stand-in answers on its own threads. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // idleFor moves the looper clock on by 20 ms each round, running delayed tasks and frames.
        // The wall-clock sleep then gives other threads time to progress.
        while (shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)).let { !done() }) {
            // The deadline is checked every round, so a condition that never holds fails the test
            // after 15 seconds.
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
