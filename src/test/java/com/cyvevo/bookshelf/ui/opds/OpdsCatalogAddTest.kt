/*
 * Walks from the Network library's configure item into OpdsActivity and adds a catalog there
 * through the edit dialog, pointing at a local OPDS server. It then refreshes the library's
 * OpdsFragment and expects that catalog listed. Setup registers the catalog and data content
 * providers, so both activities reach the same stores. The OpdsActivity is built from the very
 * intent the library started. Asynchronous loads are awaited with waitFor, which drains the main
 * looper between tries.
 */
package com.cyvevo.bookshelf.ui.opds

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.opds.OpdsActivity
import com.cyvevo.opds.db.catalog.CatalogProvider
import com.cyvevo.opds.db.catalog.CatalogTable
import com.cyvevo.opds.db.data.DataProvider
import com.cyvevo.opds.db.data.DataTables
import com.pelrira.stubs.opds.OpdsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Network library's "OPDS settings" opens the catalog list, where a catalog is added; the library then lists it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpdsCatalogAddTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Started with each test instance and stopped in stop(), after the library setup.
     */
    private val server = OpdsServer().start()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        // Registers the providers so content resolver calls on these authorities reach them during
        // the test.
        Robolectric.setupContentProvider(CatalogProvider::class.java, CatalogTable.AUTHORITY)
        Robolectric.setupContentProvider(DataProvider::class.java, DataTables.AUTHORITY)
    }

    @After
    fun stop() {
        LibraryTestSetup.stop()
        server.stop()
    }

    @Test
    fun opdsSettingsAddsACatalogThatTheNetworkLibraryLists() {
        val screen = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "opds")).setup()
        val library = screen.get()
        val menu = MenuBuilder(library).also { library.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        library.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_configure)!!)
        // The configure item must start OpdsActivity before anything else, since
        // nextStartedActivity pops the earliest recorded start.
        val next = shadowOf(library).nextStartedActivity
        assertEquals(OpdsActivity::class.java.name, next.component!!.className)

        val opds = Robolectric.buildActivity(OpdsActivity::class.java, next).setup().get()
        shadowOf(opds).clickMenuItem(R.id.opds_menu_add)
        // Lets the dialog fragment commit, so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = opds.supportFragmentManager.findFragmentByTag("opds.edit")!!.requireView()
        dialog.requireViewById<EditText>(R.id.opds_edit_url).setText("")
        // button2 is the same button clicked below to add the catalog; with an empty address it
        // stays disabled.
        assertFalse("an empty address is refused", dialog.requireViewById<View>(android.R.id.button2).isEnabled)
        dialog.requireViewById<EditText>(R.id.opds_edit_url).setText(server.url())
        dialog.requireViewById<EditText>(R.id.opds_edit_title).setText("Stand-in library")
        dialog.requireViewById<View>(android.R.id.button2).performClick()
        val catalogs = opds.supportFragmentManager.findFragmentById(R.id.opds_drawer_content)!!.requireView().requireViewById<ListView>(android.R.id.list)
        // takeIf maps a count of 0 to null, so waitFor keeps polling until the new catalog is
        // listed; exactly one is expected.
        assertEquals(1, waitFor { catalogs.adapter.count.takeIf { it > 0 } })
        // Finishing OpdsActivity leaves the library activity built earlier, whose fragment is read
        // next.
        opds.finish()

        // back in the Network library, a pull to refresh lists it
        val f = library.supportFragmentManager.findFragmentById(R.id.fragment1) as OpdsFragment
        // The observer keeps books active, so the refresh result is delivered to value.
        f.model.books.observeForever { }
        f.onRefresh()
        assertEquals(listOf("Stand-in library"), waitFor { f.model.books.value?.map { it?.fd_opds?.title }?.takeIf { it.isNotEmpty() } })
        screen.pause().stop().destroy() // its list model stops taking the library's book events
    }

    /**
     * Up to 200 rounds with 25 ms sleeps. A timeout returns null, so the caller's assertEquals
     * fails and shows the expected value.
     */
    private fun <T> waitFor(done: () -> T?): T? {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(25)
        }
        return null
    }
}
