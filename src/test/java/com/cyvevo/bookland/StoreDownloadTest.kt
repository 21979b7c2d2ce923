/*
 * Tests the store's book download service under Robolectric, against a local StoreServer that is
 * started when the test instance is built. Each test fetches an item through the communication
 * manager and passes it to the download helper. The helper starts the service by hand and polls
 * the main looper until a loads listener reports a result. The @Before method clears static
 * singletons, rebuilds the globals and a Koin graph with proxy legacy implementations, and calls
 * ApplicationInitializer last. The @After method stops the server and Koin.
 */
package com.cyvevo.bookland

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookland.managers.ManagersFactory
import com.cyvevo.bookland.models.FileModel
import com.cyvevo.bookland.models.Item
import com.cyvevo.bookland.mvc.model.BooksLoaderModel
import com.cyvevo.bookland.mvc.model.ModelsFactory
import com.cyvevo.bookland.network.NetworkManager
import com.cyvevo.bookland.services.BooksLoadService
import com.cyvevo.bookland.util.ApplicationInitializer
import com.cyvevo.books.GlobalUtils
import com.cyvevo.settings.AppSettings
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.tools.di.toolsModule
import com.pelrira.stubs.store.StoreServer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/** The older store's download service: a free book of the store stand-in is saved and handed to the scanner. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreDownloadTest {
    private val server = StoreServer().start().useAsAppBackend()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // A fresh process: the Application and the store's models of an earlier test are forgotten.
        ReflectionHelpers.setStaticField(GlobalUtils::class.java, "sApplication", null)
        // Each listed static field of ModelsFactory is nulled so the factory builds new models;
        // the names are looked up by reflection, so a field that no longer has one of these names
        // makes the call fail.
        listOf("startPageModel", "categoryTreeModel", "accountModel", "contentSettingsModel", "booksLoaderModel",
            "purchaseModel", "searchmodel").forEach { ReflectionHelpers.setStaticField(ModelsFactory::class.java, it, null) }
        ReflectionHelpers.setStaticField(ManagersFactory::class.java, "communicationManager", null)
        ReflectionHelpers.setStaticField(NetworkManager::class.java, "instance", null)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Robolectric's network infos have their type name set from their type: TYPE_WIFI becomes
        // "WIFI" and any other type becomes "MOBILE".
        cm.allNetworkInfo.forEach { ReflectionHelpers.setField(it, "mTypeName", if (it.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE") }
        // Environment.getExternalStorageState reports MEDIA_MOUNTED for the rest of the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        GlobalUtils.initLightGlobals(app)
        // Any method whose name ends in "SharedPreference" answers with the user preferences from
        // GlobalUtils, which initLightGlobals set up just above; every other method returns null.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            if (m.name.endsWith("SharedPreference")) GlobalUtils.getUserSharedPreference() else null
        } as ILegacyImplementation
        // Every method of this proxy returns null.
        val legacyData = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyDataImplementation::class.java)) { _, _, _ -> null } as ILegacyDataImplementation
        startKoin {
            androidContext(app)
            // The two proxies are added as Koin singletons next to the four core modules.
            modules(commonModule, dataModule, systemModule, toolsModule, module { single { legacy }; single { legacyData } })
        }
        ApplicationInitializer.initApplication(app)
    }

    @After
    fun stop() {
        server.stop()
        // Koin is stopped so that the next test's startKoin can begin a new context instead of
        // finding one already running.
        stopKoin()
    }

    /**
     * Robolectric records a started service but does not run it. So the helper pops the recorded
     * intent, builds the service with it and calls startCommand with flags 0 and start id 1. It
     * then waits at most 200 rounds of 20 ms, about 4 s, idling the main looper so posted
     * callbacks run. If no result arrives in that time, the !! on the return throws and the test
     * fails.
     */
    private fun download(item: Item): BooksLoaderModel.LoadsListener.LoadResult {
        var finished: BooksLoaderModel.LoadsListener.LoadResult? = null
        // The listener keeps only the last finished result; queue, start and cancel events are
        // ignored.
        ModelsFactory.getBooksLoaderModel().addLoadsListener(object : BooksLoaderModel.LoadsListener {
            override fun onItemQueued(itemId: String, fileModel: FileModel) {}
            override fun onStartLoading(itemId: String, fileModel: FileModel) {}
            override fun onLoadFinished(result: BooksLoaderModel.LoadsListener.LoadResult, itemId: String, fileModel: FileModel) { finished = result }
            override fun onLoadsCancelled() {}
        })
        // Only the item's first file is requested.
        BooksLoadService.loadBookFile(app, item, item.files[0])
        // Taking this intent out of the queue also means the next started service a test reads is
        // the one the download itself starts.
        val command = shadowOf(app).nextStartedService
        Robolectric.buildService(BooksLoadService::class.java, command).create().startCommand(0, 1)
        for (i in 0 until 200) {
            if (finished != null) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return finished!!
    }

    @Test
    fun freeBookDownloadsIntoTheStoreFolderAndIsScanned() {
        // Item 101 is read from the local server.
        val item = ManagersFactory.getCommunicationManager().getItem("eng", "101", 100, 100)
        // A null e means the load finished without an exception.
        assertNull(download(item).e)
        // The expected file name joins the item id and a hyphenated title, with an .epub
        // extension.
        val book = File(AppSettings.BookStore.getDownloadDirecory(), "101_pride-and-prejudice.epub")
        assertEquals("Chapter 1. It is a truth universally acknowledged...", book.readText())
        // The download service starts a further service whose data URI is the saved file's path;
        // it is the next intent left in the queue.
        assertEquals(book.absolutePath, shadowOf(app).nextStartedService.data!!.path)
    }

    @Test
    fun aSampleWhoseLinkHasNoExtensionKeepsTheBooksExtension() {
        // Port 0 lets the system pick a free loopback port, which is read back below through
        // samples.address.port.
        val samples = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The declared length of 6 matches the six bytes written, and closing the body completes
        // the response.
        samples.createContext("/samples/101") { ex -> ex.sendResponseHeaders(200, 6); ex.responseBody.use { it.write("Sample".toByteArray()) } }
        samples.start()
        try {
            val item = ManagersFactory.getCommunicationManager().getItem("eng", "101", 100, 100)
            // The string overload sets the sample's URL and the boolean overload marks the item as
            // a sample; the URL path ends in "101" with no file extension.
            item.setSample("http://127.0.0.1:${samples.address.port}/samples/101")
            item.setSample(true)
            assertNull(download(item).e)
            // The sample is saved with a "sample_" prefix and still ends in .epub, even though its
            // link had no extension.
            assertEquals("Sample", File(AppSettings.BookStore.getDownloadDirecory(), "sample_101_pride-and-prejudice.epub").readText())
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            samples.stop(0)
        }
    }
}
