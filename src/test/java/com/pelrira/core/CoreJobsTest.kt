/*
 * Starts Koin with the app's real modules plus dynamic proxies for the two legacy interfaces. Each
 * test then resolves real classes from Koin, or builds them directly, and checks account storage,
 * purchases, billing, push links, mount points, the scanner trigger, events and navigation. Koin
 * is stopped after every test so the next startKoin does not clash with a running context. The
 * proxy counts scanner launches in scannerLaunches, which lets a broadcast be observed without a
 * real service.
 */
package com.pelrira.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.data.navigation.StorePushOpenLink
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLQuestCloudAccount
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper
import com.pelrira.core.data.databases.app.AppDatabase
import com.pelrira.core.data.databases.app.Entities
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.system.billing.BillingManager
import com.pelrira.core.system.di.billingModule
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.system.messaging.RemoteMessagingService
import com.pelrira.core.system.receivers.SDCardBroadcastReceiver
import com.pelrira.core.system.scanner.ScanList
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.core.system.storage.MountPoints
import com.pelrira.core.system.network.NetworkMonitor
import com.pelrira.core.data.scanner.SingleFileScannerListener
import com.pelrira.core.tools.tools.AESHelper
import com.pelrira.core.tools.di.toolsModule
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.navigation.compose.tools.NavigationObjectStore
import com.pelrira.features.navigation.di.navigationModule
import com.pelrira.tweaks.di.tweaksModule
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreJobsTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test, so this count starts at 0 in every test.
     */
    private var scannerLaunches = 0

    @Before
    fun startDi() {
        val prefs = app.getSharedPreferences("legacy", Context.MODE_PRIVATE)
        // Answers by method name: names ending in "SharedPreference" get one private "legacy"
        // preferences file, appIsInitialized gets true, and scanner launches are counted. Every
        // other call returns null, which a proxy cannot turn into a primitive return value.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            when {
                m.name.endsWith("SharedPreference") -> prefs
                m.name == "appIsInitialized" -> true
                m.name == "launchBookScannerServiceForce" -> { scannerLaunches++; null }
                else -> null
            }
        } as ILegacyImplementation
        // Only getDatabaseFile is answered, with books.db under the app's database directory;
        // everything else gets null.
        val legacyData = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyDataImplementation::class.java)) { _, m, _ ->
            if (m.name == "getDatabaseFile") app.getDatabasePath("books.db").path else null
        } as ILegacyDataImplementation
        startKoin {
            androidContext(app)
            modules(commonModule, dataModule, systemModule, billingModule(false), navigationModule, toolsModule,
                tweaksModule, module { single { legacy }; single { legacyData } })
        }
    }

    @After
    fun stopDi() = stopKoin()

    @Test
    fun modulesCreateTheRealClasses() {
        assertTrue(get<AppDirs>(AppDirs::class.java).externalBooksDir.isNotEmpty())
        get<ScanList>(ScanList::class.java).load()
        // put returns a key, and get with that key must give back the stored "x".
        assertEquals("x", get<NavigationObjectStore>(NavigationObjectStore::class.java).run { get(put("x")) })
        get<BillingManager>(BillingManager::class.java)
        get<AppDatabase>(AppDatabase::class.java)
        // Each class is resolved only to prove its Koin definition can build it.
        listOf(MountPoints::class, NetworkMonitor::class, SingleFileScannerListener::class, AESHelper::class,
            CloudAccountsStorage::class, AppPreferences::class).forEach { get<Any>(it.java) }
    }

    @Test
    fun configsComeFromTheAsset() {
        val configs = Configs.getInstance(app)
        // The asset-loaded Configs must differ from the default one while keeping the same store.
        assertNotEquals(Configs(), configs) // the asset names the flavor
        assertEquals(Configs().store, configs.store)
    }

    @Test
    fun storeAccountIsSavedEncryptedAndReadBack() {
        val account = StoreGraphQLCloudAccount(
            Token("access-1", "refresh-1", 100), Token("sac-1", "sac-r", 200), "p",
            GraphQLStore("https://api.example/graphql", "ua_ua"), "7", "u@mail.example", "Ann", "Lee"
        )
        CloudAccountsStorage().updateAccount(account, true)

        val saved = get<UserPreferences>(UserPreferences::class.java).accounts.cloudAccountsList!!
        // The raw preference string must not contain the access token in plain text.
        assertFalse(saved.contains("access-1"))
        val loaded = CloudAccountsStorage().getAllAccounts()
        val store = loaded.filterIsInstance<StoreGraphQLCloudAccount>().single()
        assertEquals("access-1", store.token.accessToken)
        assertEquals("ua_ua", store.store.storeCode)
        // Saving only the store account still yields a quest account on load, and the test expects
        // one.
        assertTrue(loaded.any { it is StoreGraphQLQuestCloudAccount })
        assertEquals("u@mail.example", CloudAccountsHelper.getGraphQLStoreAccount(CloudAccountsStorage())?.userEmail)
    }

    @Test
    fun purchasesAreReplacedPerStoreAndUser() = runBlocking(Dispatchers.IO) {
        val books = AppDatabase.factory(app).purchasedBooks()
        books.updateByStore("ua", "u1", listOf(Entities.PurchasedBook("ua", "a", "u1"), Entities.PurchasedBook("ua", "b", "u1")))
        books.updateByStore("ua", "u2", listOf(Entities.PurchasedBook("ua", "c", "u2")))
        // The second u1 update replaces a and b with d, while u2's c stays, so replacement is
        // scoped to the store and user pair.
        books.updateByStore("ua", "u1", listOf(Entities.PurchasedBook("ua", "d", "u1")))
        assertEquals(listOf("d"), books.loadByStore("ua", "u1").map { it.sku })
        assertEquals(listOf("c"), books.loadByStore("ua", "u2").map { it.sku })
    }

    @Test
    fun billingWithoutPlayFindsNothingToBuy() {
        // With connect = false there is no Play connection, so no product is found and launching a
        // flow fails; runCatching captures that failure.
        val billing = BillingManager(app, get(UserPreferences::class.java), connect = false)
        assertNull(billing.findProduct("pb.tier1"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val failure = runCatching { billing.launchBillingFlow("pb.tier1", activity) { _, _ -> } }
        assertTrue(failure.isFailure)
    }

    @Test
    fun pushOfferOpensOnlyLinksOfTheCurrentStore() {
        val prefs = get<AppPreferences>(AppPreferences::class.java)
        prefs.network.graphQLBaseStore = GraphQLStore("https://api.example/graphql", "ua_ua")
        val link = StorePushOpenLink("ua_ua", "book", "42").asAppLink()
        // A link whose store code matches the saved base store "ua_ua" comes back unchanged; a
        // "de_de" link gives null.
        assertEquals(link, RemoteMessagingService.parseAppLink(link, prefs).toString())
        assertNull(RemoteMessagingService.parseAppLink(StorePushOpenLink("de_de", "book", "42").asAppLink(), prefs))
    }

    @Test
    fun customMountPointsAreKeptWithoutNesting() {
        val points = get<MountPoints>(MountPoints::class.java)
        val card = File(app.filesDir, "card").apply { mkdirs() }
        // The card directory alone gives null, but its books subdirectory gives a result, and only
        // the canonical card is then listed.
        assertNull(points.tryCustomMountPoint(card))
        assertNotNull(points.tryCustomMountPoint(File(card, "books").apply { mkdirs() }))
        assertEquals(setOf(card.canonicalFile), points.customMountPoints())
        assertTrue(points.removeCustomMountPoint(card))
    }

    @Test
    fun mountedCardStartsTheScanner() {
        // A media-mounted broadcast must reach the proxy's launchBookScannerServiceForce exactly
        // once.
        SDCardBroadcastReceiver().onReceive(app, Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/card1")))
        assertEquals(1, scannerLaunches)
    }

    @Test
    fun eventsCarryTheirValuesAndArchivedOnesStayLocal() {
        // With an empty reason the name is the source plus "_success"; with "denied" it becomes
        // "cam_fail_denied".
        assertEquals("cam_success", Events.Stat.QRScan("cam", "").params.getString("name"))
        assertEquals("cam_fail_denied", Events.Stat.QRScan("cam", "denied").params.getString("name"))
        assertFalse(Events.Store.AddToCart("EUR", 1.0, emptyList(), "").params.containsKey("button_owner"))
        // There is no assertion: the call only has to return without throwing.
        Reporter.sendEvent(Events.RateApp.Dialog.NewSuccess()) // archived: never reaches Firebase
    }

    @Test
    fun navigatorKeepsTheLastEntryAndPopsUpTo() {
        val a = Key("a"); val b = Key("b"); val c = Key("c")
        // From a, b, c, popUpTo(b) without inclusion drops c only. The first goBack drops b and
        // returns true; the second returns false because the last entry, a, is kept.
        val navigator = Navigator(NavBackStack(a, b, c))
        navigator.popUpTo(b, inclusive = false)
        assertEquals(listOf(a, b), navigator.backStack.toList())
        assertTrue(navigator.goBack())
        assertFalse(navigator.goBack())
    }

    /**
     * As a data class, keys compare by name, which the list equality above relies on.
     */
    private data class Key(val name: String) : NavKey
}
