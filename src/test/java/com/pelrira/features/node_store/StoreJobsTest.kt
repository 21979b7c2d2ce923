/*
 * Starts Koin with the app's modules plus storeModule, and binds proxies for the three legacy
 * interfaces. StoreGraphQL is pointed at StoreServer, and store view models taken from Koin are
 * then driven through home widgets, search, cart, wish list, checkout and the courier's branch
 * list. Each wait polls by advancing the main looper, where the view models work. signIn registers
 * and logs in over GraphQL and saves the account in CloudAccountsStorage, so the cart and
 * wish-list models act for that customer. Teardown deletes every stored account, then stops Koin
 * and the server.
 */
package com.pelrira.features.node_store

import android.app.Application
import android.content.Context
import android.os.Looper
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import com.apollographql.apollo.api.Optional
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.network.di.networkModule
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.LoginMutation
import com.pelrira.core.network.store.graphql.data.ProductsQuery
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.StoreAddress
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput
import com.pelrira.core.network.store.graphql.tools.CartStateProvidersFactory
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.system.di.billingModule
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.tools.di.toolsModule
import com.pelrira.features.navigation.di.navigationModule
import com.pelrira.features.node_store.di.storeModule
import com.pelrira.core.common.data.custom.KeyValueData
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.features.node_store.screens.checkout.screens.NovaPoshtaViewModel
import com.pelrira.features.node_store.screens.checkout.screens.CheckoutCompleteViewModel
import com.pelrira.features.node_store.screens.main.MainScreenViewModel
import com.pelrira.features.node_store.screens.search.SearchViewModel
import com.pelrira.features.node_store.screens.wishlist.WishListProductViewModel
import com.pelrira.features.node_store.screens.wishlist.WishListScreenViewModel
import com.pelrira.features.node_store.views.price.AddToCartViewModel
import com.pelrira.stubs.store.StoreServer
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress

/** The store screens' view models, made by storeModule, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ReaderApp is in the build
class StoreJobsTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started when the instance is built, so each test gets its own server.
     */
    private val server = StoreServer().start()

    @Before
    fun startDi() {
        // Firebase is initialized only when no app exists yet, since initializing the default app
        // a second time throws.
        if (FirebaseApp.getApps(app).isEmpty())
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        server.useAsAppBackend()
        val prefs = app.getSharedPreferences("legacy", Context.MODE_PRIVATE)
        // Every method ending in "SharedPreference" gets the one "legacy" file and
        // appIsInitialized gets true; every other call gets null.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, m, _ ->
            when {
                m.name.endsWith("SharedPreference") -> prefs
                m.name == "appIsInitialized" -> true
                else -> null
            }
        } as ILegacyImplementation
        // getDatabaseFile gets a path in the app's database directory; every other call gets null.
        val legacyData = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyDataImplementation::class.java)) { _, m, _ ->
            if (m.name == "getDatabaseFile") app.getDatabasePath("books.db").path else null
        } as ILegacyDataImplementation
        // Every navigation call gets null.
        val legacyNav = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyNavigationImplementation::class.java)) { _, _, _ -> null }
            as ILegacyNavigationImplementation
        startKoin {
            androidContext(app)
            // The last module supplies the three proxies that the app's modules ask Koin for.
            modules(commonModule, dataModule, systemModule, billingModule(false), toolsModule, networkModule, navigationModule, storeModule,
                module { single { legacy }; single { legacyData }; single { legacyNav } })
        }
        // Set after Koin starts, because the StoreGraphQL instance comes from Koin; store code
        // "de_en".
        get<StoreGraphQL>().baseStore = GraphQLStore("${server.url}/graphql", "de_en")
    }

    @After
    fun stop() {
        // toList() copies the accounts, so the loop never walks the list it deletes from.
        CloudAccountsStorage.getInstance().allAccounts.toList().forEach { CloudAccountsStorage.getInstance().deleteAccount(it) }
        stopKoin()
        server.stop()
    }

    /**
     * The reified type picks the binding from Koin's global context.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Runs the main looper (where the view models work) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // A 15 s wall-clock limit; the assert fails only once a check made after the deadline is
        // still false.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Compose draws on frames, which come as the looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Real time passes so server replies on other threads can arrive.
            Thread.sleep(20)
        }
    }

    /** A customer of the stand-in, signed in and kept as the app keeps its store account. */
    private fun signIn(email: String) = runBlocking {
        val gql = get<StoreGraphQL>()
        // dataAssertNoErrors throws on a GraphQL error, so a failed registration stops the test
        // here.
        gql.api().mutation(RegisterMutation(CustomerCreateInput(email = email, firstname = "Ann", lastname = "Reader",
            password = Optional.present("secret-pass-1")))).execute().dataAssertNoErrors
        val login = gql.api().mutation(LoginMutation(email, "secret-pass-1")).execute().dataAssertNoErrors.generateCustomerToken!!
        val storage = get<CloudAccountsStorage>()
        // Removes earlier accounts, so the new one is the only account.
        storage.getAllAccounts().forEach { storage.deleteAccount(it) }
        // The expiry is now in seconds plus expires_in: at 1000 s with expires_in 3600 it is 4600;
        // the second Token is empty.
        storage.updateAccount(StoreGraphQLCloudAccount(Token(login.token!!, login.refresh_token, System.currentTimeMillis() / 1000 + login.expires_in),
            Token(), "pelrira", gql.baseStore, "1", email, "Ann", "Reader"), true)
    }

    @Test
    fun mainRouteLoadsTheHomeWidgets() {
        val model = get<MainScreenViewModel>()
        // The wait ends once the first part of the widgets pair holds a non-empty widget list.
        waitFor("widgets") { model.widgets.value.first.widget.orEmpty().isNotEmpty() }
        // Keeps only slider widgets; every widget is expected non-null.
        val sliders = model.widgets.value.first.widget!!.mapNotNull { it!!.widget_parameters?.onSliderWidget }
        assertTrue(sliders.flatMap { it.sliderItems.orEmpty() }.any { it!!.productShortFragment!!.sku == "EB-PRIDE" })
    }

    @Test
    fun searchFindsACatalogBook() {
        val model = get<SearchViewModel>()
        // The search starts only after the root categories have loaded.
        waitFor("root categories") { model.categoriesProvider.rootCategories.value != null }
        model.search("pride")
        waitFor("search results") { model.provider.value?.products?.value?.data.orEmpty().isNotEmpty() }
        assertEquals(listOf("EB-PRIDE"), model.provider.value!!.products.value.data.map { (it as IProductShort).sku })
        // The query is kept as a recent search.
        assertEquals(listOf("pride"), model.recentSearches.value)
        // A second search whose first category is the same one (Classics) shows its own books.
        model.search("emma")
        // Waits for exactly EB-EMMA, so the first search's results cannot satisfy the check.
        waitFor("the second search's results") { model.provider.value!!.products.value.data.map { (it as IProductShort).sku } == listOf("EB-EMMA") }
    }

    @Test
    fun addToCartFillsTheCart() {
        signIn("cart@example.org")
        val cart = get<CartViewModel>()
        waitFor("the customer's cart") { cart.cartFlow.value != null }
        addToCart("moby")
        // One book was added, so the quantity is 1.
        assertEquals(1, cart.cartFlow.value!!.totalQuantity)
        assertEquals("EB-MOBY", cart.cartFlow.value!!.items.single().product.sku)
    }

    /** Adds the book the words find to the cart through its cart button. */
    private fun addToCart(search: String) {
        val book = product(search)
        // The factory gets the book and the string "test" as parameters.
        val button = GlobalContext.get().get<AddToCartViewModel> { parametersOf(book, "test") }
        button.addCartProduct(book)
        // InCart follows the server's reply to the add.
        waitFor("the book in the cart") { button.buttonState.value == AddToCartViewModel.ButtonState.InCart }
    }

    /** The one catalog book the words find. */
    private fun product(search: String): IProductShort = runBlocking {
        val gql = get<StoreGraphQL>()
        // single() fails unless the search matches exactly one product.
        val fragment = gql.api().query(ProductsQuery(Optional.present(search), Optional.absent(),
            Optional.absent(), Optional.absent(), Optional.absent())).execute().dataAssertNoErrors.products!!.items!!.single()!!.productShortFragment
        // with(QueryUtils) brings the toProductShort extension into scope.
        with(QueryUtils) { fragment.toProductShort(gql.config()) }
    }

    @Test
    fun wishButtonAddsToTheWishList() {
        signIn("wish@example.org")
        val book = product("emma")
        // The third parameter is false.
        val button = GlobalContext.get().get<WishListProductViewModel> { parametersOf(book, "test", false) }
        button.addProduct()
        waitFor("the book in the wish list") { button.isProductInWishList.value }
        val list = get<WishListScreenViewModel>()
        waitFor("the wish list") { list.provider.products.value.data.isNotEmpty() }
        assertEquals(listOf("EB-EMMA"), list.provider.products.value.data.map { (it as IProductShort).sku })
    }

    @Test
    fun checkoutPlacesAnOrder() {
        signIn("pay@example.org")
        val cart = get<CartViewModel>()
        waitFor("the customer's cart") { cart.cartFlow.value != null }
        addToCart("sleeve")
        // Checkout is started before the shipping address is set.
        cart.startCheckout()
        // The sleeve is shipped: the customer's new address goes to the cart, with a shipping method.
        cart.customerAddressCreate(StoreAddress(firstname = "Ann", lastname = "Reader", street = listOf("Main street 1"), city = "Berlin", postcode = "10115",
            telephone = "+49301234567", countryCode = "DE", storeConfig = runBlocking { get<StoreGraphQL>().config() }), CartViewModel.EditAddressKind.Shipping)
        // The current state provider, whose validated flag the wait checks.
        val state = get<CartStateProvidersFactory>().current
        // All three must hold: a validated state, a shipping method, and a non-empty payment code.
        waitFor("a payment method") { state.validated && cart.cartFlow.value?.shippingMethod != null && cart.cartFlow.value?.paymentMethod?.code.orEmpty().isNotEmpty() }
        cart.onBuyClick()
        waitFor("the placed order") { cart.placedOrderFlow.value != null }
        // The order's result, as the checkout-complete route shows it: no money is taken, so the
        // order waits for its payment.
        val complete = GlobalContext.get().get<CheckoutCompleteViewModel> { parametersOf(cart.placedOrderFlow.value!!.numberHash) }
        waitFor("the order's result") { complete.orderInfo.value != null }
        assertEquals(cart.placedOrderFlow.value!!.number, complete.orderInfo.value!!.number)
        // The order's status must be pending.
        assertTrue(complete.orderInfo.value!!.status.isPending())
    }

    @Test
    fun choosingAnotherCityListsThatCitysBranches() {
        // A Ukrainian store's courier lookup, which the stand-in lacks: each city has one branch named after it.
        val courier = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        courier.createContext("/graphql") { ex ->
            val body = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            // Replies by the request's operationName.
            val data = when (val op = body["operationName"].asString) {
                "storeConfig" -> """{"storeConfig":{"store_code":"ua_ua","root_category_uid":"r","default_display_currency_code":"UAH","weight_unit":null,"base_url":"/","address_fields":null}}"""
                "novaPoshtaWarehousesByCityRef" -> """{"$op":[{"description":"Branch 1, ${body["variables"].asJsonObject["cityRef"].asString}","city":null,"city_type":null,"ref":"b1"}]}"""
                else -> """{"$op":[]}"""
            }
            val bytes = """{"data":$data}""".toByteArray()
            // The content length is the byte count of the reply.
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        courier.start()
        // Points the store at this server; "ua_ua" matches the store_code its storeConfig returns.
        get<StoreGraphQL>().baseStore = GraphQLStore("http://127.0.0.1:${courier.address.port}/graphql", "ua_ua")
        val model = get<NovaPoshtaViewModel>()
        // The address form collects the suggestions while it is shown.
        val form = CoroutineScope(Dispatchers.Main).apply { launch { model.warehouseSuggestions.collect {} } }
        val branches = { model.warehouseSuggestions.value.map { it.value } }
        try {
            model.setCurrentCity(KeyValueData("kyiv", "Kyiv"))
            waitFor("Kyiv's branches") { branches() == listOf("Branch 1, kyiv") }
            model.setCurrentCity(KeyValueData("lviv", "Lviv"))
            // The second city's branches replace the first city's.
            waitFor("Lviv's branches") { branches() == listOf("Branch 1, lviv") }
        } finally {
            // The collector and the server are stopped even when a wait fails.
            form.cancel()
            courier.stop(0)
        }
    }
}
