/*
 * Builds SettingsActivity from different intents and, through the shown helper, reads which
 * fragment sits in its settings container. startWithScreen is called on a plain caller activity,
 * and its recorded start intent is replayed into a new SettingsActivity. The other tests click
 * through preferences and dialogs, idling the main looper after each step so that posted
 * transactions and dialogs appear. The export test runs the started service by hand. The download
 * folder test registers a primary storage volume and a documents provider, so the chooser can map
 * a tree URI back to a file path.
 */
package com.cyvevo.bookshelf.ui.settings

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import androidx.appcompat.app.AlertDialog
import com.cyvevo.dialog.FilesDialogFragment
import com.pelrira.core.common.preferences.AppPreferences
import org.koin.java.KoinJavaComponent
import org.robolectric.shadows.StorageVolumeBuilder
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.dataholder.ReaderDataService
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.settings.dialog.ExportDataDialogFragment
import com.pelrira.core.reporting.Events
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings: opened plainly they show the main settings, opened on a screen they show that screen (OPDS, scanner folders); an export writes the backup; the download folder chooser keeps the folder picked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    /**
     * Idles the main looper before the lookup, so fragment transactions posted during create have
     * run. If the container is empty it returns null, which fails every is check.
     */
    private fun shown(intent: Intent) = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }
        .supportFragmentManager.findFragmentById(R.id.settings_fragment_container)

    @Test
    fun theSettingsOpenOnTheMainSettings() {
        assertTrue(shown(Intent(app, SettingsActivity::class.java)) is MainSettingsFragment)
    }

    @Test
    fun aStartScreenOpensThatScreen() {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // This only records an intent on the caller. The next line pops that intent and builds
        // SettingsActivity from it.
        SettingsActivity.startWithScreen(caller, "accounts", null, Events.Login.Open.Action.Manual)
        assertTrue(shown(shadowOf(caller).nextStartedActivity) is AccountsFragment)
    }

    @Test
    fun theOpdsScreensShowTheOpdsSettings() {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        SettingsActivity.startWithScreen(caller, "opds", null, Events.Login.Open.Action.Manual)
        // The OPDS screen is identified by its proxy address preference. The cast throws if the
        // container holds something other than a PreferenceFragmentCompat.
        assertNotNull((shown(shadowOf(caller).nextStartedActivity) as PreferenceFragmentCompat).findPreference("opds_pref_proxy_address"))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val main = settings.supportFragmentManager.findFragmentById(R.id.settings_fragment_container) as PreferenceFragmentCompat
        // The same screen is reached a second way, by clicking the main settings' opds entry.
        // After the looper idles, that click has replaced the fragment in the container.
        main.findPreference<Preference>("opds")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opds = settings.supportFragmentManager.findFragmentById(R.id.settings_fragment_container) as PreferenceFragmentCompat
        assertNotNull(opds.findPreference("opds_pref_proxy_address"))
    }

    @Test
    fun theScannerFoldersDialogAddsAFolderThroughTheFolderChooser() {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        SettingsActivity.startWithScreen(caller, "scanner", null, Events.Login.Open.Action.Manual)
        val scanner = shown(shadowOf(caller).nextStartedActivity) as PreferenceFragmentCompat
        // The click opens the scanner folders dialog, which is then found by its tag
        // dlg.scan_directory.
        scanner.findPreference<Preference>("pref_scan_folder_select")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val manager = scanner.requireActivity().supportFragmentManager
        val list = (manager.findFragmentByTag("dlg.scan_directory") as DialogFragment).dialog!!.findViewById<ListView>(android.R.id.list)!!
        // With a null view, performItemClick acts on position count - 1, which is the last row.
        // The test expects that row to open the folder chooser.
        list.performItemClick(null, list.adapter.count - 1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(manager.findFragmentByTag("dlg.folder_select"))
    }

    @Test
    fun anExportWritesTheBackupInTheChosenFolderAndReportsIt() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup()
        val dir = File(app.filesDir, "backups")
        // The dialog gets the target folder path and the base name books. The file checked below
        // is books.pb_backup in that folder.
        ExportDataDialogFragment.newInstance(dir.path, "books").show(settings.get().supportFragmentManager, "dlg.export")
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sa_include_btn_ok)!!.performClick()
        // OK only starts a service. last picks the newest started service with the export action
        // and throws if there is none.
        val command = shadowOf(app).allStartedServices.last { it.action == "com.cyvevo.reader.intent.action.EXPORT_DB" }
        // Robolectric does not run started services by itself, so the service is created here and
        // its command run with flags 0 and start id 1.
        Robolectric.buildService(ReaderDataService::class.java, command).create().startCommand(0, 1)
        assertTrue(File(dir, "books.pb_backup").exists())
        // The service reports back by starting an activity. That intent is handed to the settings
        // activity as a new intent, and the toast checked next is the result.
        settings.newIntent(shadowOf(app).nextStartedActivity)
        // startsWith lets the toast carry more text after the success message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.dlg_export_data_success)))
    }

    @Test
    fun theDownloadFolderChooserKeepsAFolderWithAColonInItsName() {
        val root = Environment.getExternalStorageDirectory()
        // The folder name contains a colon, the same character that separates the volume from the
        // path in a storage document id.
        val folder = File(root, "Books: new").apply { mkdirs() }
        // A sibling folder named Books is also created, so the assertion tells the full name apart
        // from the part before its colon.
        File(root, "Books").mkdirs()
        // The primary volume is registered at the external storage root, so a document id starting
        // with primary: can resolve to a path under that root.
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(StorageVolumeBuilder("primary", root,
            "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
        // Folders is registered under the external storage documents authority, so every query the
        // chooser makes there reports a directory.
        Robolectric.setupContentProvider(Folders::class.java, "com.android.externalstorage.documents")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val main = settings.supportFragmentManager.findFragmentById(R.id.settings_fragment_container) as PreferenceFragmentCompat
        main.findPreference<Preference>("setting.bookstore.download_directory")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = settings.supportFragmentManager.findFragmentByTag("FilesDialogFragment") as FilesDialogFragment
        (chooser.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The document id is primary followed by the folder's full name, colon and all.
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Books: new")
        // The system picker's result is delivered straight to the chooser with request code 1. The
        // stored download directory must then be the absolute path of the folder whose name
        // contains the colon.
        chooser.onActivityResult(1, Activity.RESULT_OK, Intent().setData(tree))
        assertEquals(folder.absolutePath, KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).storage.downloadDirectory)
    }

    /** The system's storage documents: every document is a folder. */
    class Folders : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers every query, whatever its URI, selection or order, with one row holding only the
         * directory MIME type, so every document looks like a folder. The projection is used as
         * the column set without change.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>(DocumentsContract.Document.MIME_TYPE_DIR)) }
        /**
         * This provider never stores anything: it has no type and no inserted URI, and it reports
         * zero rows deleted or updated.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
