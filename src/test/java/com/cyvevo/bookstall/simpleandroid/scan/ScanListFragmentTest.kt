/*
 * Drives the scanner settings screen end to end under Robolectric. The test opens the folders
 * dialog from the scanner preference and adds a Library folder through the folder chooser. It
 * marks Library's Private subfolder to be skipped, checks the Marked tab and the help text, then
 * presses the dialog button. It runs the rescan service that the button starts until the book
 * database lists the new book. start and stop bracket the test with LibraryTestSetup and note the
 * book ids already present, so stop deletes only the ones the scan added.
 */
package com.cyvevo.bookstall.simpleandroid.scan

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.BookScannerService
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.books.dataholder.ReaderDataService
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.bookshelf.ui.settings.SettingsActivity
import com.cyvevo.settings.MountPoint
import com.google.android.material.tabs.TabLayout
import com.pelrira.core.reporting.Events
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The scanner's folders dialog: the folders added or marked are listed on the Marked tab, and OK scans their books in, less the skipped folder's. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanListFragmentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Ids already in the book database when the test begins; stop deletes every id not in this
     * list, so books from elsewhere are kept.
     */
    private val before = mutableListOf<Long>()

    /**
     * A null result from getBookIds becomes an empty list.
     */
    private fun bookIds() = JniDbServer.getInstance().getBookIds(SortFilterState())?.toList().orEmpty()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        before += bookIds()
    }

    /** The book database outlives the test in this JVM: the books scanned here leave it. */
    @After
    fun stop() {
        bookIds().filter { it !in before }.forEach { JniDbServer.getInstance().filesWereDeletedById(it) }
        LibraryTestSetup.stop()
    }

    /**
     * Runs the tasks waiting on the main looper, so fragments and dialogs shown by a click exist
     * before the test looks them up.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun markedFoldersAreListedAndOkScansTheirBooksInButTheSkippedOnes() {
        // Library holds one book and a Private subfolder whose file is expected to stay out of the
        // scan.
        val folder = File(Environment.getExternalStorageDirectory(), "Library").apply { mkdirs() }
        val book = File(folder, "tale.epub").apply { writeText("a") }
        val diary = File(folder, "Private/diary.txt").apply { parentFile!!.mkdir(); writeText("b") }
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        SettingsActivity.startWithScreen(caller, "scanner", null, Events.Login.Open.Action.Manual)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        idle()
        (settings.supportFragmentManager.findFragmentById(R.id.settings_fragment_container) as PreferenceFragmentCompat)
            .findPreference<Preference>("pref_scan_folder_select")!!.performClick()
        idle()
        val manager = settings.supportFragmentManager
        val folders = (manager.findFragmentByTag("dlg.scan_directory") as DialogFragment).dialog!!.findViewById<ListView>(android.R.id.list)!!
        // The last row of the folders list is taken to open the folder chooser.
        folders.performItemClick(null, folders.adapter.count - 1, 0)
        idle()
        // The folder chooser: into Library, then OK adds it to the scan and brings the dialog back.
        val chooser = (manager.findFragmentByTag("dlg.folder_select") as DialogFragment).requireView()
        val dirs = chooser.findViewById<ListView>(android.R.id.list)!!
        // Library is picked by name, so the test does not depend on where it sits among the
        // chooser's rows.
        dirs.performItemClick(null, (0 until dirs.adapter.count).first { (dirs.adapter.getItem(it) as File).name == "Library" }, 0)
        chooser.findViewById<View>(R.id.sa_include_btn_ok)!!.performClick()
        idle()

        val dialog = manager.findFragmentByTag("dlg.scan_directory") as DialogFragment
        // Into Library on the Folders tab; Private's mark, taken from Library (scan), is tapped to book, then to skip.
        val list = dialog.dialog!!.findViewById<ListView>(android.R.id.list)!!
        // getItem can give null for a row, hence the nullable cast before reading the name.
        val library = (0 until list.adapter.count).first { (list.adapter.getItem(it) as File?)?.name == "Library" }
        list.performItemClick(list.adapter.getView(library, null, list), library, 0)
        repeat(2) { list.adapter.getView(0, null, list).findViewById<View>(R.id.state)!!.performClick() }
        dialog.dialog!!.findViewById<TabLayout>(R.id.pager_tabs)!!.getTabAt(1)!!.select()
        idle()
        val marked = dialog.childFragmentManager.fragments.filterIsInstance<ScanListFragment>().single().listView
        val rows = (0 until marked.adapter.count).map { marked.adapter.getView(it, null, marked).findViewById<TextView>(android.R.id.title)!!.text.toString() }
        // Rows show paths through MountPoint.getAlias, so the expected paths are mapped the same
        // way: Library first, then Private.
        assertEquals(listOf(folder.path, File(folder, "Private").path).map { MountPoint.getAlias(it) }, rows)
        dialog.dialog!!.findViewById<View>(R.id.imageButtonHelp)!!.performClick()
        val help = ArrayList<View>()
        // The help window is the latest dialog shown, and exactly one view in it must carry the
        // skip help text.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(help, app.getString(R.string.dlg_scandir_help_skip), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, help.size)

        // This press is expected to start a service with the forced rescan action; started
        // services are pulled below until that intent turns up.
        dialog.dialog!!.findViewById<View>(android.R.id.button2)!!.performClick()
        // generateSequence ends at the first null, so if no started service has the rescan action,
        // first throws and the test fails here.
        val rescan = generateSequence { shadowOf(app).nextStartedService }.first { it.action == GlobalUtils.ACTION_SCANNER_RESCAN_FORCE }
        val scanner = Robolectric.buildService(BookScannerService::class.java).create().get()
        // The scanner service is created by hand and its binder registered, so a bindService call
        // for that component reaches it inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BookScannerService::class.java), scanner.onBind(Intent()))
        // ReaderDataService handles the rescan intent as a started command.
        Robolectric.buildService(ReaderDataService::class.java, rescan).create().startCommand(0, 1)
        // The scan finishes asynchronously: the loop waits up to ten seconds, advancing the main
        // looper a second at a time and re-reading every book path, until tale.epub appears.
        val deadline = System.currentTimeMillis() + 10000
        var paths = emptyList<String>()
        while (book.path !in paths && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(50)
            paths = bookIds().map { JniDbServer.getInstance().getFilePathById(it) }
        }
        // The book must be in the database and the diary from the skipped Private folder must not;
        // a timeout shows up as the first value being false.
        assertEquals(listOf(true, false), listOf(book.path, diary.path).map { it in paths })
    }
}
