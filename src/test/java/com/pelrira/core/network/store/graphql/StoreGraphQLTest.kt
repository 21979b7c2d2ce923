/*
 * Runs the app's own StoreGraphQL client and the classes built on it, all wired through Koin,
 * against a StoreServer started for each test instance. The @Before step starts Firebase once and
 * then Koin with the app's modules plus two reflective proxies for the legacy interfaces; the
 * legacy-data proxy records in handedOn every file passed to onBookFileDownloaded. signedIn
 * registers and logs in a customer on a new draft client and installs its token there, while
 * saveAccount stores the same login as the only saved account, which the plain client reads its
 * token from. @After stops Koin before the server, so the next test can start Koin again.
 */
package com.pelrira.core.network.store.graphql

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.apollographql.apollo.api.Optional
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.common.data.widgets.HomeWidgetBooks
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.network.di.networkModule
import com.pelrira.core.network.auth.SACCloudApi
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.core.network.downloading.DownloadManager
import com.pelrira.core.network.downloading.data.DownloadPhase
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBooksQuery
import com.pelrira.core.network.store.graphql.data.MakeOrderMutation
import com.pelrira.core.network.store.graphql.data.type.PaymentMethodInput
import com.pelrira.core.network.store.graphql.data.type.SetPaymentMethodOnCartInput
import com.pelrira.core.network.store.graphql.tools.HomeWidgetsRepository
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.core.network.store.rest.StoreRESTApi
import com.pelrira.core.network.store.graphql.data.AddProductsToCartMutation
import com.pelrira.core.network.store.graphql.data.CreateEmptyCartMutation
import com.pelrira.core.network.store.graphql.data.LoginCustomerQuery
import com.pelrira.core.network.store.graphql.data.LoginMutation
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.type.CartItemInput
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput
import com.pelrira.core.network.store.graphql.data.ProductsQuery
import com.pelrira.core.network.store.graphql.tools.CartStateProvider
import com.pelrira.core.network.store.graphql.tools.CartStateProvidersFactory
import com.pelrira.core.network.store.graphql.tools.PriceManager
import com.pelrira.core.network.store.graphql.tools.PurchaseManager
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.tools.PurchasedBooksCache
import com.pelrira.core.network.store.graphql.usecases.DefineDefaultStoreUseCase
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.system.billing.BillingManager
import com.pelrira.core.system.di.billingModule
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.tools.di.toolsModule
import com.pelrira.stubs.store.StoreServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Locale

/** The store client of the network module against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreGraphQLTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val server = StoreServer().start()
    private val store = GraphQLStore("${server.url}/graphql", "de_en")
    /** The book files the network part handed on to the library. */
    private val handedOn = mutableListOf<String>()

    @Before
    fun startDi() {
        // The interceptors set crash keys, which the app starts Firebase for.
        if (FirebaseApp.getApps(app).isEmpty())
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        // One preferences file serves every SharedPreference getter of the legacy proxy.
        val prefs = app.getSharedPreferences("legacy", Context.MODE_PRIVATE)
        // The proxy answers by method name: the preferences for names ending in SharedPreference,
        // true for appIsInitialized, and null for any other method.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            when {
                m.name.endsWith("SharedPreference") -> prefs
                m.name == "appIsInitialized" -> true
                else -> null
            }
        } as ILegacyImplementation
        // Adds the path passed to onBookFileDownloaded to handedOn, points getDatabaseFile at
        // books.db in the app's database directory, and returns null for everything else.
        val legacyData = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyDataImplementation::class.java)) { _, m, args ->
            if (m.name == "onBookFileDownloaded") handedOn += args!![0] as String
            if (m.name == "getDatabaseFile") app.getDatabasePath("books.db").path else null
        } as ILegacyDataImplementation
        // startKoin may run only once until stopKoin, which is why stop() calls stopKoin after
        // every test.
        startKoin {
            androidContext(app)
            // The last inline module supplies the two proxies to the app modules that depend on
            // the legacy interfaces.
            modules(commonModule, dataModule, systemModule, billingModule(false), toolsModule, networkModule,
                module { single { legacy }; single { legacyData } })
        }
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    /** A draft client on the stand-in's store, signed in as a newly registered customer. */
    private fun signedIn(email: String): Pair<StoreGraphQL, LoginMutation.GenerateCustomerToken> = runBlocking {
        // Every lookup of the draft qualifier gives a new instance (checked in
        // networkModuleCreatesItsClasses), so each call starts with an unset client.
        val gql = get<StoreGraphQL>(StoreGraphQL::class.java, named("draft"))
        // The base store has to be set before the first api() call, because that is where requests
        // get their endpoint.
        gql.baseStore = store
        gql.api().mutation(RegisterMutation(CustomerCreateInput(email = email, firstname = "Ann", lastname = "Reader",
            password = Optional.present("secret-pass-1")))).execute().dataAssertNoErrors
        val token = gql.api().mutation(LoginMutation(email, "secret-pass-1")).execute().dataAssertNoErrors.generateCustomerToken!!
        // The expiry is absolute seconds: current epoch seconds plus expires_in, so a login at
        // second 1000 with expires_in 3600 expires at 4600.
        gql.setDraftToken(Token(token.token!!, token.refresh_token, System.currentTimeMillis() / 1000 + token.expires_in))
        gql to token
    }

    /** The signed-in account as the app keeps it (the accounts storage lives as long as the process). */
    private fun saveAccount(login: LoginMutation.GenerateCustomerToken, email: String): StoreGraphQLCloudAccount {
        // All older accounts are deleted first, so this login is the only saved account.
        val storage = get<CloudAccountsStorage>(CloudAccountsStorage::class.java)
        storage.getAllAccounts().forEach { storage.deleteAccount(it) }
        // Uses the same absolute expiry as signedIn; updateAccount(it, true) saves the account,
        // and the account is returned so tests can read its token later.
        return StoreGraphQLCloudAccount(Token(login.token!!, login.refresh_token, System.currentTimeMillis() / 1000 + login.expires_in),
            Token(), "pelrira", store, "1", email, "Ann", "Reader").also { storage.updateAccount(it, true) }
    }

    @Test
    fun logsInAndReadsTheCustomer() = runBlocking {
        val (gql, _) = signedIn("ann@example.org")
        assertEquals("ann@example.org", gql.api().query(LoginCustomerQuery()).execute().dataAssertNoErrors.customer!!.email)
    }

    @Test
    fun expiredTokenIsRefreshedOnce() = runBlocking {
        server.state.accessTokenLifetimeSeconds = 60 // within the refresh margin, so every use asks for a refresh
        // Login now issues a 60 s token, which the plain client below treats as due for refresh on
        // first use.
        val (_, login) = signedIn("tom@example.org")
        // Unlike the draft client, this one takes its token from the saved account, which is why
        // saveAccount runs before the first query.
        val gql = get<StoreGraphQL>(StoreGraphQL::class.java)
        gql.baseStore = store
        val account = saveAccount(login, "tom@example.org")

        assertEquals("tom@example.org", gql.api().query(LoginCustomerQuery()).execute().dataAssertNoErrors.customer!!.email)
        // The refresh writes the new access token into the saved account object, so it can be read
        // from there.
        val refreshed = account.token.accessToken
        assertNotEquals(login.token, refreshed)
        gql.api() // a second use within 30 s does not refresh again
        // The account still holds the same token, so the second api() call did not refresh again.
        assertEquals(refreshed, account.token.accessToken)
    }

    @Test
    fun cartTotalFollowsThroughCartStateProvider() = runBlocking {
        val (gql, _) = signedIn("cat@example.org")
        val cartId = gql.api().mutation(CreateEmptyCartMutation()).execute().dataAssertNoErrors.createEmptyCart!!
        // The provider reads the cart through the signed-in draft client, and each load()
        // publishes the current server cart to cartFlow.
        val provider = CartStateProvider(gql, get(AppPreferences::class.java))
        gql.api().mutation(AddProductsToCartMutation(cartId, listOf(item("EB-EMMA")))).execute().dataAssertNoErrors
        provider.load()
        // The total after one book is kept to compare with the total after the second load.
        val one = provider.cartFlow.value!!.prices.grandTotal
        gql.api().mutation(AddProductsToCartMutation(cartId, listOf(item("EB-MOBY")))).execute().dataAssertNoErrors
        provider.load()
        assertEquals(2, provider.cartFlow.value!!.totalQuantity)
        // Two books give 11.48, the same grand total the direct API reports for this pair.
        assertEquals(11.48, provider.cartFlow.value!!.prices.grandTotal, 0.001)
        assertNotEquals(one, provider.cartFlow.value!!.prices.grandTotal)
    }

    @Test
    fun placesAFreeOrderThroughPurchaseManager() = runBlocking {
        val (_, login) = signedIn("fay@example.org")
        val gql = get<StoreGraphQL>(StoreGraphQL::class.java)
        gql.baseStore = store
        saveAccount(login, "fay@example.org")
        // Searching "pride" returns exactly one product, which single() requires.
        val fragment = gql.api().query(ProductsQuery(Optional.present("pride"), Optional.absent(), Optional.absent(),
            Optional.absent(), Optional.absent())).execute().dataAssertNoErrors.products!!.items!!.single()!!.productShortFragment
        // toProductShort is an extension declared in QueryUtils, so with(QueryUtils) brings it
        // into scope; it needs the client's config.
        val book = with(QueryUtils) { fragment.toProductShort(gql.config()) }
        val cache = get<PurchasedBooksCache>(PurchasedBooksCache::class.java)
        // The cart factory is built by hand here, because the base Koin modules do not register
        // one.
        val manager = PurchaseManager(app, get(BillingManager::class.java), gql, get(PriceManager::class.java), cache,
            get(PurchaseReporting::class.java), CartStateProvidersFactory(gql, get(AppPreferences::class.java)))
        var error: Throwable? = null
        // The error callback stores any failure for the assertion after join(), which waits for
        // the Job that buy returns.
        manager.buy(book, app, "test", { true }, { error = it; true }).join()
        assertNull(error)
        assertTrue(manager.isRecentlyPurchased("EB-PRIDE", remove = false))
        // The purchased list syncs in the background after the order.
        withTimeout(10_000) { cache.skuSet.first { "EB-PRIDE" in it } }
        // Makes the block return Unit, so the test method stays void, as JUnit requires.
        Unit
    }

    @Test
    fun defaultStoreFollowsTheDeviceLanguage() = runBlocking {
        server.useAsAppBackend()
        // The default locale is process-wide, so the finally block restores it for later tests.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale("uk", "UA"))
            val useCase = get<DefineDefaultStoreUseCase>(DefineDefaultStoreUseCase::class.java)
            // With the device locale set to Ukrainian in Ukraine, the use case reports success and
            // sets ua_uk as the base store of the shared StoreGraphQL.
            assertTrue(useCase.execute())
            assertEquals(GraphQLStore("${server.url}/graphql", "ua_uk"), get<StoreGraphQL>(StoreGraphQL::class.java).baseStore)
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun networkModuleCreatesItsClasses() {
        // PurchaseManager takes the cart factory that the store's module registers.
        loadKoinModules(module { single { CartStateProvidersFactory(get(), get()) } })
        // Resolving each class makes Koin build it and everything it depends on, so any missing
        // definition fails the test here.
        listOf(StoreRESTApi::class, SACCloudApi::class, StoreCache::class, DefineDefaultStoreUseCase::class, PriceManager::class,
            PurchaseManager::class, PurchasedBooksCache::class, DownloadManager::class, PurchaseReporting::class,
            HomeWidgetsRepository::class, CloudApiHost::class, StoreGraphQL::class).forEach { get<Any>(it.java) }
        // Two lookups of the draft client give two distinct objects, so each draft starts with its
        // own store and token.
        assertNotEquals(get<StoreGraphQL>(StoreGraphQL::class.java, named("draft")), get<StoreGraphQL>(StoreGraphQL::class.java, named("draft")))
    }

    @Test
    fun downloadsAPurchasedFileAndHandsItOn() = runBlocking {
        val (gql, _) = signedIn("dan@example.org")
        val cartId = gql.api().mutation(CreateEmptyCartMutation()).execute().dataAssertNoErrors.createEmptyCart!!
        // A free order gives the customer a purchased book whose download link is read next.
        gql.api().mutation(MakeOrderMutation(cartId, "android", item("EB-PRIDE"),
            Optional.present(SetPaymentMethodOnCartInput(cartId, PaymentMethodInput(code = "free"))))).execute().dataAssertNoErrors
        val link = gql.api().query(CustomerPurchasedBooksQuery(Optional.absent(), Optional.absent(), Optional.absent()))
            .execute().dataAssertNoErrors.customerPurchasedBooks.items!!.single()!!.downloadable_links!!.single()!!.link
        val downloads = get<DownloadManager>(DownloadManager::class.java)
        // The final check that the folder holds exactly one file relies on this folder receiving
        // only these two downloads.
        val dir = app.cacheDir.resolve("downloads").path
        // join() waits for the download job, after which the state map holds an entry keyed by the
        // link.
        downloads.downloadFile(link, fileDir = dir).join()
        val done = downloads.stateMap.value.data[link]!!
        assertEquals(DownloadPhase.Done, done.phase)
        assertTrue(java.io.File(done.file).readText().startsWith("Chapter 1."))
        // The file is handed on after the download reports Done, so the test polls every 20 ms,
        // for up to 5 s, until handedOn is filled.
        withTimeout(5_000) { while (handedOn.isEmpty()) kotlinx.coroutines.delay(20) }
        assertEquals(listOf(done.file), handedOn)
        // A book that was not bought is refused, and the download fails without a file.
        val other = link.replaceAfterLast('/', "102")
        // Not joined; completion is polled below, because finishing needs work on the main looper.
        val failed = downloads.downloadFile(other, fileDir = dir)
        // The error notice runs on the main thread, which this test holds.
        withTimeout(5_000) { while (!failed.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); kotlinx.coroutines.delay(20) } }
        assertEquals(DownloadPhase.Fail, downloads.stateMap.value.data[other]!!.phase)
        // Only the first book's file is in the folder; the refused download left none behind.
        assertEquals(1, java.io.File(dir).list()!!.size)
        Unit
    }

    @Test
    fun homeWidgetsListTheBookOfTheDayAndTheNewBooks() = runBlocking {
        // The home widgets use the shared client, and no sign-in is needed.
        get<StoreGraphQL>(StoreGraphQL::class.java).baseStore = store
        var widgets: List<HomeWidgetBooks>? = null
        val loading = get<HomeWidgetsRepository>(HomeWidgetsRepository::class.java).load(object : HomeWidgetsRepository.LoadCallBack {
            override fun onResult(list: List<HomeWidgetBooks>?) { widgets = list }
        })
        // The result is handed on on the main thread, which this test holds.
        withTimeout(10_000) { while (!loading.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); kotlinx.coroutines.delay(20) } }
        // Two widgets, book of the day first: it holds one book, and the new-books widget lists
        // four titles in this order.
        assertEquals(listOf(HomeWidgetBooks.Kind.BookDay, HomeWidgetBooks.Kind.NewBooks), widgets!!.map { it.kind })
        assertEquals(1, widgets!![0].books.size)
        assertEquals(listOf("Frankenstein", "Moby-Dick", "Emma", "Pride and Prejudice"), widgets!![1].books.map { it.title })
    }

    /**
     * One cart line with quantity 1.0 for the given SKU, with every optional field left absent.
     */
    private fun item(sku: String) = CartItemInput(Optional.absent(), Optional.absent(), 1.0, Optional.absent(), sku)
}
