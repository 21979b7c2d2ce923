/*
 * Runs BooksDownloadUpload against a local OPDS server with a small Koin graph holding Configs,
 * AppPreferences and AppDirs. Before each test, GlobalUtils' static sApplication is cleared by
 * reflection and its light globals are set up from this test's app, then Koin is started; after
 * each test the server and Koin are stopped. The single test waits on each BookAction's observable
 * and then reads its status.
 */
package com.cyvevo.cloud

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.lib.BookAction
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.stubs.opds.OpdsServer
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Transfers queued through BooksDownloadUpload report their end through their BookAction. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BooksDownloadUploadTest {
    /**
     * Started when the test instance is made; JUnit 4 makes one instance per test method, so each
     * test gets its own server, stopped in stop().
     */
    private val server = OpdsServer().start()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // Robolectric gives each test a new Application, so the static field is cleared before
        // initLightGlobals rather than left pointing at the previous one.
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        GlobalUtils.initLightGlobals(app)
        // Methods whose name ends in SharedPreference return GlobalUtils' user preferences, and
        // every other method returns null.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            if (m.name.endsWith("SharedPreference")) GlobalUtils.getUserSharedPreference() else null
        } as ILegacyImplementation
        startKoin {
            androidContext(app)
            modules(module {
                // Each single is made once per Koin start; AppDirs takes its second argument from
                // the graph through get().
                single { Configs.getInstance(app) }
                single { AppPreferences(app, legacy) }
                single { AppDirs(app, get()) }
            })
        }
    }

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    @Test
    fun httpsDownloadSavesTheBookAndCloudJobWithoutAccountFails() {
        val download = BookAction.createNewAction(0, BookAction.Action.HTTPS_DOWNLOAD, 0)
        download.url = server.url() + "/file/1.txt"
        BooksDownloadUpload.submit(download)
        // blockingAwait with a timeout returns false rather than failing when ten seconds pass, so
        // the status check below is what fails then.
        download.observable.ignoreElements().blockingAwait(10, TimeUnit.SECONDS)
        assertEquals(BookAction.Status.FINISH, download.status)
        assertTrue(File(download.file).readText().isNotEmpty())

        val upload = BookAction.createNewAction(0, BookAction.Action.CLOUD_UPLOAD, 0)
        BooksDownloadUpload.submit(upload)
        // blockingLast rethrows the stream's error, so runCatching reports failure when an upload
        // with no account ends in error.
        assertTrue(runCatching { upload.observable.blockingLast() }.isFailure)
        assertEquals(BookAction.Status.ERROR, upload.status)
    }
}
