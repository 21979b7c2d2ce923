/*
 * Builds StoreGraphQLViewModel by hand from CloudAccountsStorage and the AppPreferences that
 * commonModule provides, with a hand-written ILegacyImplementation bound in Koin. It collects
 * storeOpenParam on the main dispatcher, emits three names and draining the looper after each, and
 * checks that only BookInfo and Category arrive, in that order and with their values. Koin is
 * started before and stopped after each test.
 */
package com.pelrira.features.node_store

import android.app.Application
import android.app.Service
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.features.node_store.StoreGraphQLViewModel.StoreOpenParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ReaderApp is in the build
class StoreGraphQLViewModelTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Each preference method gets its own file, "user" or "app"; the other calls do nothing.
     */
    private val legacy = object : ILegacyImplementation {
        override fun updateTTSNotification(service: Service) {}
        override fun userSharedPreference(): SharedPreferences = app.getSharedPreferences("user", Context.MODE_PRIVATE)
        override fun appSharedPreference(): SharedPreferences = app.getSharedPreferences("app", Context.MODE_PRIVATE)
        override fun launcherUpdateCoversOfRecentBooks() {}
        // Reports the app as initialized.
        override fun appIsInitialized(): Boolean = true
        override fun launchBookScannerServiceForce() {}
        override fun relaunchBookScannerServiceForeground(context: Context) {}
    }

    @Before
    fun koin() {
        startKoin {
            androidContext(app)
            modules(commonModule, module { single<ILegacyImplementation> { legacy } })
        }
    }

    @After
    fun noKoin() {
        stopKoin()
    }

    /**
     * Other screens open store pages by the simple name of the open param; an unknown name opens
     * nothing, and only Category takes the second value.
     */
    @Test
    fun openParamByName() {
        // AppPreferences comes from the Koin context that koin() started.
        val model = StoreGraphQLViewModel(CloudAccountsStorage.getInstance(), GlobalContext.get().get<AppPreferences>())
        val opened = mutableListOf<StoreOpenParam>()
        // Robolectric runs the test on the main looper's thread, so Main.immediate starts the
        // collector at once, before the first emit.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { model.storeOpenParam.collect { opened += it } }

        model.emitOpenParam("BookInfo", "book-1", "", 0)
        // Runs pending main-looper work so each emission is collected before the next is made.
        shadowOf(Looper.getMainLooper()).idle()
        model.emitOpenParam("Shelf", "x", "", 0)
        shadowOf(Looper.getMainLooper()).idle()
        model.emitOpenParam("Category", "cat-1", "Novels", 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Stops the collector so it does not outlive the test.
        scope.cancel()

        // "Shelf" opens nothing, so two items remain: the BookInfo, then the Category.
        assertEquals(2, opened.size)
        assertEquals("book-1", (opened[0] as StoreOpenParam.BookInfo).uid)
        val category = opened[1] as StoreOpenParam.Category
        // The Category keeps both its uid and its title, "cat-1" and "Novels".
        assertEquals("cat-1" to "Novels", category.uid to category.title)
    }
}
