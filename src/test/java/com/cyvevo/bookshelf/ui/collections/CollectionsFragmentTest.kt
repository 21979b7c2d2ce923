/*
 * Drives LibraryActivity opened on its collections section. It creates a collection through the
 * options menu and its edit dialog, and changes the sort through the settings dialog before and
 * after a recreate. It also puts scanned books in collections through SetCollectionsDialog and
 * opens a collection page from an intent extra. The native database outlives each test in the JVM,
 * so tests find their own rows by name or by the largest book id.
 */
package com.cyvevo.bookshelf.ui.collections

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.CollectionInfo
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.bookshelf.ui.BooksFragment
import com.cyvevo.bookshelf.ui.collections.details.CollectionDetailsActivity
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookshelf.ui.util.SetCollectionsDialog
import libnative.data.ScannerJNI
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

/** The collections section: a collection made from its menu gets a shelf; a book put in one shows on its page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CollectionsFragmentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    /**
     * Runs all work posted to the main looper, such as fragment transactions and dialog shows.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The extra picks the collections section; setup drives the activity through create, start and
     * resume.
     */
    private fun collections() = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "collections")).setup().get()

    @Test
    fun aCollectionMadeFromTheMenuGetsItsShelf() {
        val activity = collections()
        val menu = MenuBuilder(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        // Selecting the item the way the window would opens the edit dialog under the tag
        // editCollectionDialog once the looper is idled.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_add_collection)!!)
        idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("editCollectionDialog") as DialogFragment).requireView()
        dialog.findViewById<EditText>(R.id.dialog_new_collection_title)!!.setText("Poems")
        dialog.findViewById<View>(R.id.dialog_new_collection_btn_create_or_edit)!!.performClick()
        idle()
        val rows = activity.findViewById<RecyclerView>(R.id.collections)!!
        // The adapter's data shows the new collection was stored; a childCount above zero shows
        // the list also laid out rows.
        assertTrue((rows.adapter as CollectionAdapter).collections.any { it.name == "Poems" })
        assertTrue(rows.childCount > 0)
    }

    @Test
    fun theSettingsFromTheMenuSetTheCollectionsSort() {
        val activity = collections()
        val menu = MenuBuilder(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_configure)!!)
        idle()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment1) as CollectionsFragment
        // The settings dialog lives in the page's child fragment manager, not in the activity's.
        val settings = (page.childFragmentManager.findFragmentByTag("settings") as DialogFragment).requireView()
        settings.findViewById<RadioButton>(R.id.sort_type_title)!!.performClick()
        // The model keeps the checked radio button's id as its sort choice.
        assertEquals(R.id.sort_type_title, page.model.sortButton)
    }

    @Test
    fun theSettingsOpenWhenTheScreenTurnsComeBackAndStillSetTheSort() {
        val library = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "collections")).setup()
        val menu = MenuBuilder(library.get()).also { library.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        library.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_configure)!!)
        idle()
        // recreate tears the activity down and builds a new one, as on rotation. The settings
        // dialog comes back from saved state and is looked up again on the new page, whose model
        // must still take the choice.
        library.recreate()
        idle()
        val page = library.get().supportFragmentManager.findFragmentById(R.id.fragment1) as CollectionsFragment
        val settings = (page.childFragmentManager.findFragmentByTag("settings") as DialogFragment).requireView()
        settings.findViewById<RadioButton>(R.id.sort_type_title)!!.performClick()
        assertEquals(R.id.sort_type_title, page.model.sortButton)
        // Finishing the lifecycle releases the recreated activity.
        library.pause().stop().destroy()
    }

    @Test
    fun aBookPutInACollectionShowsOnItsPage() {
        val dir = File(app.filesDir, "Books").apply { mkdirs() }
        File(dir, "tale.txt").writeText("Once upon a time.")
        ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        // The largest id is taken as the book just scanned.
        val bookId = JniDbServer.getInstance().getBookIds(SortFilterState())!!.max()
        CollectionInfo.createCollection("Tales")
        val shelf = CollectionInfo.getAllCollections().first { it.name == "Tales" }

        val host = collections()
        // The dialog takes the set of book ids it edits and is shown under the tag set.
        SetCollectionsDialog.newInstance(setOf(bookId)).show(host.supportFragmentManager, "set")
        idle()
        val dialog = (host.supportFragmentManager.findFragmentByTag("set") as DialogFragment).requireView()
        val list = dialog.findViewById<ListView>(R.id.list)!!
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(android.R.id.title)!!.text == "Tales" }
        // performItemClick toggles the row as a tap would. button2 then commits the choice, which
        // is checked right after against the database.
        list.performItemClick(row, list.getPositionForView(row), 0)
        dialog.findViewById<View>(android.R.id.button2)!!.performClick()
        assertTrue(CollectionInfo.getBookCollections(bookId).contains(shelf.id))

        // The page finds the collection by its uuid, and its BooksFragment must list exactly this
        // book.
        val page = Robolectric.buildActivity(CollectionDetailsActivity::class.java, Intent().putExtra("collectionUUID", shelf.uuid)).setup().get()
        idle()
        val books = page.supportFragmentManager.findFragmentByTag("collection_details") as BooksFragment<*>
        assertEquals(listOf(bookId), books.model.books.value!!.map { it.db_book.id })
        // The book database outlives the test in this JVM: the book leaves it.
        JniDbServer.getInstance().filesWereDeletedById(bookId)
    }

    @Test
    fun aSelectedBookThatIsGoneCountsForNoCollection() {
        val dir = File(app.filesDir, "Books").apply { mkdirs() }
        File(dir, "fable.txt").writeText("A fox saw some grapes.")
        ScannerJNI.scanFolders0(GlobalUtils.getDatabaseFile(), arrayOf(dir.path), null)
        val bookId = JniDbServer.getInstance().getBookIds(SortFilterState())!!.max()
        CollectionInfo.createCollection("Fables")
        CollectionInfo.createCollection("Myths")
        val fables = CollectionInfo.getAllCollections().first { it.name == "Fables" }
        val myths = CollectionInfo.getAllCollections().first { it.name == "Myths" }
        CollectionInfo.appendBook(fables.id, bookId)

        val host = collections()
        // The second id names no scanned book, so the dialog must treat the selection as the one
        // book it has.
        SetCollectionsDialog.newInstance(setOf(bookId, bookId + 1000)).show(host.supportFragmentManager, "set")
        idle()
        val dialog = (host.supportFragmentManager.findFragmentByTag("set") as DialogFragment).requireView()
        val list = dialog.findViewById<ListView>(R.id.list)!!
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(android.R.id.title)!!.text == name }
        // The one book there is holds Fables, so Fables shows checked, not as held by some books only.
        val state = row("Fables").findViewById<CheckBox>(R.id.state)!!
        assertTrue(state.isChecked && state.isActivated)
        list.performItemClick(row("Myths"), list.getPositionForView(row("Myths")), 0)
        dialog.findViewById<View>(android.R.id.button2)!!.performClick()
        // Myths ends up holding only the existing book, and no book id 0 was put in it either.
        assertEquals(listOf(bookId), CollectionInfo.getCollectionBooks(myths.id, SortFilterState()).toList())
        assertFalse(CollectionInfo.getBookCollections(0).contains(myths.id))
        // Both collections and the book are removed, so later tests in the JVM find the database
        // as before.
        CollectionInfo.removeCollection(fables)
        CollectionInfo.removeCollection(myths)
        JniDbServer.getInstance().filesWereDeletedById(bookId)
    }

    @Test
    fun aCollectionOpenedFromHomeOpensOnceAndNotAgainWhenTheScreenTurns() {
        // goto_source carries the uuid of the last-opened collection, so setup opens its details
        // page on its own.
        val library = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "collections")
            .putExtra("ui.activity.goto_source", CollectionInfo.colLastOpen.uuid)).setup()
        // Each call drains Robolectric's queue of started activities, so a second call counts only
        // the starts made since the first.
        fun pagesOpened() = generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == CollectionDetailsActivity::class.java.name }
        assertEquals(1, pagesOpened())
        library.recreate()
        idle()
        // The recreated activity must not act on the goto_source extra a second time.
        assertEquals(0, pagesOpened())
        library.pause().stop().destroy()
    }
}
