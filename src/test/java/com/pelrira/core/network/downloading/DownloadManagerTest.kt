package com.pelrira.core.network.downloading

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.network.downloading.data.DownloadPhase
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.stubs.store.StoreServer
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** DownloadManager saves a purchased book file from the store stand-in and hands it on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadManagerTest {
    private val server = StoreServer().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val handedOn = mutableListOf<String>()

    private inline fun <reified T> fake(crossinline onCall: (String, Array<Any?>) -> Unit = { _, _ -> }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            onCall(m.name, args ?: emptyArray()); null
        } as T

    private fun manager(): DownloadManager {
        // Reporter sends to Firebase, which the app initializes at its start.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        startKoin { androidContext(context); modules(module { single { Configs.getInstance(context) } }) }
        val legacyData = fake<ILegacyDataImplementation> { name, args -> if (name == "onBookFileDownloaded") handedOn.add(args[0] as String) }
        return DownloadManager(context, AppDirs(context, AppPreferences(context, fake<ILegacyImplementation>())), legacyData)
    }

    private fun purchasedLink(sku: String, id: Int): String = with(server.state) {
        val account = register("fay@example.org", "secret-pass-1", "Fay", "Reader")
        val cart = cart(createEmptyCart(account), account)
        addProducts(cart, listOf(mapOf("sku" to sku, "quantity" to 1.0)))
        setPayment(cart, "free")
        placeOrder(cart, "de_en")
        downloadLink(account, id)
    }

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    @Test
    fun purchasedFileIsSavedAndHandedOn() = runBlocking {
        val dir = File(context.cacheDir, "books").apply { mkdirs() }
        val manager = manager()
        manager.downloadFile(purchasedLink("EB-PRIDE", 101), key = "pride", fileDir = dir.path).join()
        val state = manager.stateMap.value.data["pride"]!!
        assertEquals(DownloadPhase.Done, state.phase)
        assertTrue(File(state.file).readText().startsWith("Chapter 1."))
        assertEquals("pride-and-prejudice.epub", File(state.file).name)
        repeat(50) { if (handedOn.isEmpty()) Thread.sleep(20) }
        assertEquals(listOf(state.file), handedOn)
    }
}
