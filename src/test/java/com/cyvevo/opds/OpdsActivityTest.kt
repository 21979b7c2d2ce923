/*
 * Drives OpdsActivity end to end under Robolectric against an OpdsServer. The tests cover browsing
 * from the catalog list into feeds and a book, downloading through WorkService, logging in to a
 * catalog that asks for credentials, and adding a catalog from the menu and then searching it.
 * @Before resets GlobalUtils, starts Koin with the settings and folder objects, and registers both
 * content providers with one catalog row that points at the server. Feeds load on other threads,
 * so the helpers poll: they sleep briefly, idle the main looper and read the views again, for up
 * to 200 rounds. Services the screen starts are only recorded, so each test builds and runs them
 * itself.
 */
package com.cyvevo.opds

import android.app.Application
import android.content.ContentValues
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.opds.db.catalog.CatalogProvider
import com.cyvevo.opds.db.catalog.CatalogTable
import com.cyvevo.opds.db.data.DataProvider
import com.cyvevo.opds.db.data.DataTables
import com.cyvevo.opds.fragment.book.BookFragment
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.stubs.opds.OpdsServer
import java.io.File
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The older OPDS screen: the catalog list, a catalog's feeds read from the stand-in, a book and its download. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpdsActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a freshly started server;
     * stop() stops it.
     */
    private val server = OpdsServer().start()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var activity: OpdsActivity

    @Before
    fun start() {
        // Sets the static sApplication field to null through reflection before initLightGlobals
        // runs, so a value left by an earlier test is not carried over.
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        GlobalUtils.initLightGlobals(app)
        // A dynamic proxy implements ILegacyImplementation. Any method whose name ends in
        // SharedPreference returns GlobalUtils' user preferences, and every other method returns
        // null.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            if (m.name.endsWith("SharedPreference")) GlobalUtils.getUserSharedPreference() else null
        } as ILegacyImplementation
        // The module provides Configs, AppPreferences and AppDirs as singles. AppDirs gets its
        // second argument through get(), which Koin resolves by type from these same definitions.
        startKoin {
            androidContext(app)
            modules(module {
                single { Configs.getInstance(app) }
                single { AppPreferences(app, legacy) }
                single { AppDirs(app, get()) }
            })
        }
        Robolectric.setupContentProvider(CatalogProvider::class.java, CatalogTable.AUTHORITY)
        Robolectric.setupContentProvider(DataProvider::class.java, DataTables.AUTHORITY)
        // This is the only catalog row at first, so it is position 0 of the catalog list; a test
        // that inserts another catalog finds it at position 1.
        app.contentResolver.insert(CatalogTable.CONTENT_URI, ContentValues().apply {
            put(CatalogTable.URL, server.url())
            put(CatalogTable.TITLE, "Stand-in library")
        })
    }

    @After
    fun stop() {
        server.stop()
        // Koin refuses a second startKoin while one is running, so it must be stopped here before
        // the next test's start().
        stopKoin()
    }

    /**
     * This is the fragment currently in the drawer's content container. It changes as the screen
     * navigates, so callers fetch it again each time.
     */
    private fun content(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.opds_drawer_content)!!

    /** Runs the main looper until the feed grid lists the titles, from [first] when given (catalog tasks run on their pool). */
    private fun titlesOfFeed(count: Int, first: String? = null): List<String> {
        var titles = emptyList<String>()
        // The loop runs up to 200 rounds of 20 ms, about 4 s. If time runs out, the last titles
        // read are returned, so a failing assertion shows what the grid held.
        for (i in 0 until 200) {
            if (titles.size >= count && (first == null || titles[0] == first)) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
            val grid = content().requireView().requireViewById<AdapterView<*>>(android.R.id.list)
            // The grid has no adapter until its first load finishes, so that round is skipped.
            val adapter = grid.adapter ?: continue
            // Each row is built through the adapter with no recycled view, and its opds_title text
            // is read.
            titles = (0 until adapter.count).map {
                adapter.getView(it, null, grid).requireViewById<TextView>(R.id.opds_title).text.toString()
            }
        }
        return titles
    }

    /**
     * Clicks by position and passes the adapter's item id, as a real tap reports it, then idles
     * the looper so the navigation it triggers runs.
     */
    private fun click(position: Int) {
        val list = content().requireView().requireViewById<AdapterView<*>>(android.R.id.list)
        list.performItemClick(null, position, list.adapter.getItemId(position))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun browsesACatalogOpensABookAndDownloadsIt() {
        activity = Robolectric.buildActivity(OpdsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The list has one row, the catalog inserted in start().
        assertEquals(1, content().requireView().requireViewById<ListView>(android.R.id.list).adapter.count)

        click(0)
        assertEquals(listOf("Classics", "Poetry"), titlesOfFeed(2))
        click(0)
        // the next part of the feed may already follow them: the grid asks for it once its end shows
        assertEquals(listOf("War and Peace", "Anna Karenina"), titlesOfFeed(2).take(2))
        // Opening the first book replaces the feed grid with a BookFragment in the content
        // container.
        click(0)

        assertTrue(content() is BookFragment)
        val book = content().requireView()
        assertEquals("War and Peace", book.requireViewById<TextView>(R.id.opds_title).text.toString())
        assertEquals("Leo Tolstoy", book.requireViewById<TextView>(R.id.opds_authors).text.toString())
        val buttons = book.requireViewById<LinearLayout>(R.id.opds_buttons)
        // There is one button per acquisition format of the book, in feed order.
        assertEquals(listOf("Download FB2", "Download TXT"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as Button).text.toString() })

        // With Settings' "after download: Ask" (kept in the settings store), the FB2 file downloads
        // into the download folder; then the reader is offered for it.
        val settings = app.getSharedPreferences(GlobalUtils.USR_SETTINGS_NAME, 0)
        // commit() rather than apply() writes the choice synchronously, before the download
        // starts.
        settings.edit().putString("opds_pref_book_after_download", "ask").commit()
        buttons.getChildAt(0).performClick()
        val download = shadowOf(app).nextStartedService
        // The click only records a WorkService start, so the test builds the service and calls
        // onStartCommand itself with start id 1.
        Robolectric.buildService(WorkService::class.java, download).create().get().onStartCommand(download, 0, 1)
        // With Ask, the opds.message dialog shows up after the download finishes, so the test
        // polls for it.
        for (i in 0 until 200) {
            if (activity.supportFragmentManager.findFragmentByTag("opds.message") != null) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("opds.message"))
        // The file is saved in the toPath folder carried by the download intent and named "title -
        // author" with the format's extension.
        val file = File(download.getStringExtra("toPath"), "War and Peace - Leo Tolstoy.fb2")
        assertTrue(file.readText().contains("<book-title>War and Peace</book-title>"))

        // With "Open it", the book opens without the question.
        settings.edit().putString("opds_pref_book_after_download", "open").commit()
        // The earlier question dialog is removed at once, so the final check can tell that Open
        // did not show a new one.
        activity.supportFragmentManager.findFragmentByTag("opds.message")!!.let { activity.supportFragmentManager.beginTransaction().remove(it).commitNow() }
        buttons.getChildAt(1).performClick()
        val txt = shadowOf(app).nextStartedService
        Robolectric.buildService(WorkService::class.java, txt).create().get().onStartCommand(txt, 0, 1)
        var reader: android.content.Intent? = null
        for (i in 0 until 200) {
            reader = shadowOf(app).nextStartedActivity
            if (reader != null) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        // With Open, the reader activity starts directly. It is polled for because the start
        // follows the download finishing.
        assertEquals("com.cyvevo.bookviewer.ReaderActivity", reader!!.component!!.className)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("opds.message"))
    }

    @Test
    fun catalogThatAsksForCredentialsOpensWithThem() {
        // A second server is built from the given catalog file and asks for the given login and
        // password. It is stopped in finally, so a failed assertion does not leave it running.
        val locked = OpdsServer(File("stubs/opds/catalog.json"), "reader", "secret-1").start()
        try {
            app.contentResolver.insert(CatalogTable.CONTENT_URI, ContentValues().apply {
                put(CatalogTable.URL, locked.url())
                put(CatalogTable.TITLE, "Locked library")
            })
            activity = Robolectric.buildActivity(OpdsActivity::class.java).setup().get()
            ShadowLooper.idleMainLooper()
            // Position 1 is the catalog just inserted; position 0 is the one from start().
            click(1)
            var login: Fragment? = null
            for (i in 0 until 200) {
                login = activity.supportFragmentManager.findFragmentByTag("opds.login")
                if (login != null) break
                Thread.sleep(20)
                ShadowLooper.idleMainLooper()
            }
            val dialog = login!!.requireView()
            dialog.requireViewById<EditText>(R.id.opds_edit_login).setText("reader")
            dialog.requireViewById<EditText>(R.id.opds_edit_password).setText("secret-1")
            // button2 submits the login dialog. Passing Classics as first keeps polling until the
            // grid's first title is that one, not whatever the grid showed before.
            dialog.requireViewById<View>(android.R.id.button2).performClick()
            assertEquals(listOf("Classics", "Poetry"), titlesOfFeed(2, "Classics"))
        } finally {
            locked.stop()
        }
    }

    @Test
    fun aCatalogAddedFromTheMenuLearnsItsSearchAndIsSearched() {
        activity = Robolectric.buildActivity(OpdsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The add item opens the catalog edit dialog, which is found below under the tag
        // opds.edit.
        shadowOf(activity).clickMenuItem(R.id.opds_menu_add)
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("opds.edit")!!.requireView()
        dialog.requireViewById<EditText>(R.id.opds_edit_url).setText(server.url())
        dialog.requireViewById<EditText>(R.id.opds_edit_title).setText("Added")
        dialog.requireViewById<View>(android.R.id.button2).performClick()
        // the new catalog's feed is read for its search in the service
        val read = shadowOf(app).nextStartedService
        Robolectric.buildIntentService(CatalogFeedService::class.java, read).create().get().onHandleIntent(read)
        // the list's loader reads the learned search back on its own thread
        val catalogs = content().requireView().requireViewById<ListView>(android.R.id.list)
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            // The second catalog row counts as ready once column 3 of its cursor is non-empty;
            // until then the loop idles and sleeps, for up to 200 rounds.
            if (catalogs.adapter.count > 1 && !(catalogs.adapter.getItem(1) as android.database.Cursor).getString(3).isNullOrEmpty()) break
            Thread.sleep(20)
        }
        assertEquals(2, catalogs.adapter.count)

        click(1)
        titlesOfFeed(2, "Classics")
        // onCreatePanelMenu fills a fresh MenuBuilder the way the options menu would be filled, so
        // the search item's visibility for the opened catalog can be checked.
        val menu = MenuBuilder(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        assertTrue(menu.findItem(R.id.opds_menu_search).isVisible)
        // Submitting the query runs the opened catalog's search, and the results replace the grid.
        activity.onQueryTextSubmit("Tolstoy")
        assertEquals(listOf("War and Peace", "Anna Karenina"), titlesOfFeed(2))
    }
}
