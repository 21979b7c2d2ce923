/*
 * Runs the app start the way the application and start screen do it, then fills the library
 * through the data service. Before each test the static GlobalUtils application is cleared and
 * Koin is started with the core modules and two java.lang.reflect.Proxy implementations of the
 * legacy interfaces. These proxies answer the preference, initialization and database-file calls
 * and return null for all others. The test then loads the light globals and the full globals, runs
 * the first migration, scans a folder, and works through the BooksRequest binder. That covers
 * one-file scans, title sorting, export, deletion, import and the scan folders' JSON form. Koin is
 * stopped after each test.
 */
package com.cyvevo.books

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.dataholder.BookScannerService
import com.cyvevo.books.dataholder.BooksRequest
import com.cyvevo.books.dataholder.RpcErrorState
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.books.dataholder.ReaderDataService
import com.cyvevo.books.scanpreference.ScanDirectoryPreference
import com.cyvevo.books.sync.SyncManager
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.bookshelf.lib.SortDirection
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.bookshelf.lib.SortType
import com.google.firebase.FirebaseApp
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.system.di.billingModule
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.system.scanner.ScanList
import com.pelrira.core.system.scanner.ScanType
import com.pelrira.core.tools.di.toolsModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import org.json.JSONObject
import java.lang.reflect.Proxy

/** The start as ReaderApp and StartActivity run it, then a library scan through the data service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalUtilsStartTest {
    /**
     * The Robolectric application, used both as the Koin Android context and as the base for every
     * file path.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * GlobalUtils keeps its application in a static field, so it is cleared before
     * initLightGlobals can take this test's application.
     */
    @Before
    fun startDi() {
        // A fresh process: the Application of an earlier test in this JVM is forgotten.
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        // The checks run in order: userSharedPreference is matched exactly first, because it also
        // ends with SharedPreference and would otherwise get the app preferences.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            when {
                m.name == "userSharedPreference" -> GlobalUtils.getUserSharedPreference()
                m.name.endsWith("SharedPreference") -> GlobalUtils.getAppSharedPreference()
                // Code that asks whether the app is initialized is told it is.
                m.name == "appIsInitialized" -> true
                else -> null
            }
        } as ILegacyImplementation
        // Only getDatabaseFile is answered, with GlobalUtils' own path, so the data module and
        // GlobalUtils use one database file.
        val legacyData = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyDataImplementation::class.java)) { _, m, _ ->
            if (m.name == "getDatabaseFile") GlobalUtils.getDatabaseFile() else null
        } as ILegacyDataImplementation
        // startKoin fails if Koin is already running, which is why stopDi stops it after every
        // test.
        startKoin {
            androidContext(app)
            // The extra module registers the two proxies as singletons under their interface
            // types, so the core modules can inject them.
            modules(commonModule, dataModule, systemModule, billingModule(false), toolsModule,
                module { single { legacy }; single { legacyData } })
        }
    }

    @After
    fun stopDi() = stopKoin()

    @Test
    fun firstStartCreatesTheDatabaseAndAScanFillsIt() {
        // External storage is reported as mounted so that code which checks the storage state goes
        // on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // FirebaseApp.initializeApp throws if the default app already exists, so it runs only when
        // none does.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        GlobalUtils.initLightGlobals(app)
        assertEquals("5.66.2", GlobalUtils.getVersionName())
        // The full init comes after the light init, which gave GlobalUtils this test's
        // application.
        GlobalUtils.initGlobals(app)
        assertTrue(GlobalUtils.isNativeLibsLoaded())
        // A fresh install has no database yet: the start screen runs the first migration.
        assertEquals(GlobalUtils.INIT_MSG_NEED_INITIALIZATION, (GlobalUtils.getInitializationError() as GlobalUtils.InitializationError).reason)
        // The migration callback's two arguments are ignored.
        GlobalUtils.doMigration { _, _ -> }
        // The safe call passes both when there is no error left and when the error carries no
        // message.
        assertNull(GlobalUtils.getInitializationError()?.message)
        assertTrue(File(GlobalUtils.getDatabaseFile()).exists())
        // The new database asks for a migration sync (cause 6), started by the service's name.
        val sync = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == "com.cyvevo.books.sync.SyncService" }
        // A missing extra reads as 0, so the assertion fails unless the intent carries cause 6.
        assertEquals(6, sync.getIntExtra(SyncManager.EXTRA_INFO, 0))

        // Three files go into one folder; only the epub and the fb2 are expected in the library.
        val dir = File(app.filesDir, "Books").apply { mkdirs() }
        File(dir, "first.epub").writeText("a")
        File(dir, "second.fb2").writeText("b")
        File(dir, "notes.xyz").writeText("c")
        // The scan started below carries only an action, so the folder reaches it through this
        // saved list.
        get<ScanList>(ScanList::class.java).apply { addDirectory(dir, ScanType.SCAN); save() }

        val scanner = Robolectric.buildService(BookScannerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BookScannerService::class.java), scanner.onBind(Intent()))
        // startCommand(0, 1) runs onStartCommand with the scan action intent, flags 0 and start id
        // 1.
        val service = Robolectric.buildService(ReaderDataService::class.java,
            Intent("com.cyvevo.reader.bookscanner.action.SCANNER_SCAN")).create().startCommand(0, 1).get()
        val deadline = System.currentTimeMillis() + 10000
        var ids: LongArray? = null
        // The count treats a null result as zero, so the loop runs until two ids appear or ten
        // seconds pass.
        while (System.currentTimeMillis() < deadline && (ids?.size ?: 0) < 2) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            ids = JniDbServer.getInstance().getBookIds(SortFilterState())
        }
        // Exactly two ids means that notes.xyz was not added.
        assertEquals(2, ids!!.size)
        // The paths are sorted so the check does not depend on the order of the ids.
        val paths = ids.map { JniDbServer.getInstance().getFilePathById(it) }.sorted()
        assertEquals(listOf(File(dir, "first.epub").path, File(dir, "second.fb2").path), paths)
        // BooksRequestClient's bind: the request binder opens only the service's own database.
        val request = BooksRequest.Stub.asInterface(service.onBind(Intent("com.cyvevo.reader.books.action.BIND_BOOK_REQUEST")))
        // The service's own database path is accepted.
        assertTrue(request.openDb(GlobalUtils.getDatabaseFile(), RpcErrorState()))
        val err = RpcErrorState()
        // Any other path is refused, and err.err is set to 1.
        assertFalse(request.openDb("/other/books.db", err))
        assertEquals(1, err.err)
        // One file opened from elsewhere (GlobalUtils.scanFile) is added on its own.
        val third = File(app.filesDir, "Downloads/third.txt").apply { parentFile!!.mkdirs(); writeText("c") }
        // scanFile queues a start of the data service with the scan-file action; the action's
        // numeric arguments are passed as they stand.
        GlobalUtils.scanFile(app, third.path, BookAction.createNewScanAction(0, 10, 0, third.path, null))
        // This second command gets start id 2.
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }
            .first { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE }, 0, 2)
        var all: LongArray? = null
        // The deadline here is extended by another ten seconds, since the first wait may have used
        // up most of the first budget.
        while (System.currentTimeMillis() < deadline + 10000 && (all?.size ?: 0) < 3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            all = JniDbServer.getInstance().getBookIds(SortFilterState())
        }
        assertTrue(all!!.any { JniDbServer.getInstance().getFilePathById(it) == third.path })
        // The library's sort: by title, descending.
        val byTitle = JniDbServer.getInstance().getBookIds(SortFilterState().set(SortType.TITLE).set(SortDirection.DES))
        // In descending title order, third.txt comes first and second.fb2 second.
        assertEquals(listOf(third.path, File(dir, "second.fb2").path), byTitle.take(2).map { JniDbServer.getInstance().getFilePathById(it) })

        // The older library's requests through the same binder: read, back up, forget a deleted file, restore.
        assertEquals(2, request.getRealBooks(ids, true, RpcErrorState()).size)
        // The backup file is written inside the app's files directory.
        val backup = File(app.filesDir, "backup.pb")
        // The export of all modified books returns 0 here.
        assertEquals(0, request.exportBooksAllModified(backup.path, true, RpcErrorState()))
        third.delete()
        // Reporting the removed file drops its row, so only the two scanned books remain.
        assertTrue(request.fileWasDeleted(third.path, true, RpcErrorState()))
        assertEquals(2, JniDbServer.getInstance().getBookIds(SortFilterState()).size)
        // The import reads the backup taken while third.txt was still in the library; only its
        // result is checked.
        assertTrue(request.importBooks(backup.path, true, RpcErrorState()))
        // Its scan settings keep the same folder list as JSON; paths that are not absolute are skipped.
        val pref = ScanDirectoryPreference(null)
        // The current folder list is saved as JSON so that it can be loaded back at the end.
        val saved = pref.dumpToJSON()
        // Each key is a path and each value a scan type's name. The relative "Books" entry is
        // skipped, which leaves only dir, now marked SKIP.
        pref.loadFromJSON(JSONObject().put(dir.path, "SKIP").put("Books", "SCAN").toString())
        assertEquals(1, pref.scanList.size)
        assertEquals(ScanType.SKIP, pref.getScanType(dir))
        // Loading the saved JSON puts dir back to SCAN.
        pref.loadFromJSON(saved)
        assertEquals(ScanType.SCAN, pref.getScanType(dir))
    }
}
