/*
 * Drives the generated store GraphQL operations directly against a local StoreServer whose state
 * persists between calls within one test, so each test registers its own customer, logs in and
 * sends requests with the returned bearer token. JUnit builds a new instance per test method, so
 * the field initializer starts a fresh server every time and the @After step stops it. The client
 * helper always sends the de_en store header and adds an Authorization header only when given a
 * token. register and login block with runBlocking and fail the test on any GraphQL error through
 * dataAssertNoErrors.
 */
package com.pelrira.core.network.store

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Optional
import com.pelrira.core.network.store.graphql.data.AddProductsToCartMutation
import com.pelrira.core.network.store.graphql.data.AddProductsToWishlistMutation
import com.pelrira.core.network.store.graphql.data.IsProductInWishlistQuery
import com.pelrira.core.network.store.graphql.data.WishListsQuery
import com.pelrira.core.network.store.graphql.data.sap.AvailableBookStoresQuery
import com.pelrira.core.network.store.graphql.data.type.WishlistItemInput
import com.pelrira.core.network.store.graphql.data.CreateEmptyCartMutation
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBooksQuery
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.LoginCustomerQuery
import com.pelrira.core.network.store.graphql.data.LoginMutation
import com.pelrira.core.network.store.graphql.data.MakeOrderMutation
import com.pelrira.core.network.store.graphql.data.ProductsQuery
import com.pelrira.core.network.store.graphql.data.RefreshTokensMutation
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.type.CartItemInput
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput
import com.pelrira.core.network.store.graphql.data.type.PaymentMethodInput
import com.pelrira.core.network.store.graphql.data.type.SetPaymentMethodOnCartInput
import com.pelrira.stubs.store.StoreServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.network.store.graphql.tools.ApiErrors
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The generated store operations against the store stand-in, with its real state. Robolectric
 * hosts it because OkHttp looks for the Android platform.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StoreStandInTest {
    /**
     * Started in the initializer, so the server is already listening before any test body runs;
     * each test method gets its own server and state.
     */
    private val server = StoreServer().start()

    @After
    fun stop() = server.stop()

    /**
     * Builds a new ApolloClient on every call; a null token leaves out the Authorization header,
     * which is how register, login and refresh are sent anonymously.
     */
    private fun client(token: String? = null) = ApolloClient.Builder()
        .serverUrl("${server.url}/graphql")
        .addHttpHeader("Store", "de_en")
        .apply { if (token != null) addHttpHeader("Authorization", "Bearer $token") }
        .build()

    /**
     * Registers with the fixed password that login reuses, so the two helpers must stay in step;
     * dataAssertNoErrors fails the test if the response carries errors.
     */
    private fun register(email: String) = runBlocking {
        client().mutation(RegisterMutation(CustomerCreateInput(email = email, firstname = "Ann", lastname = "Reader",
            password = Optional.present("secret-pass-1")))).execute().dataAssertNoErrors
    }

    /**
     * Returns the whole token payload rather than only the access token, so callers can reach both
     * token and refresh_token; the !! fails the test if no token was issued.
     */
    private fun login(email: String) = runBlocking {
        client().mutation(LoginMutation(email, "secret-pass-1")).execute().dataAssertNoErrors.generateCustomerToken!!
    }

    /**
     * One cart line with quantity 1.0 for the given SKU, with every optional field left absent.
     */
    private fun item(sku: String) = CartItemInput(Optional.absent(), Optional.absent(), 1.0, Optional.absent(), sku)

    @Test
    fun logInAndReadTheCustomer() = runBlocking {
        register("ann@example.org")
        val token = login("ann@example.org").token!!
        // The customer query is sent with the bearer token, which is what identifies the logged-in
        // customer.
        val customer = client(token).query(LoginCustomerQuery()).execute().dataAssertNoErrors.customer!!
        assertEquals("ann@example.org", customer.email)
        assertEquals("Ann", customer.firstname)
    }

    @Test
    fun wrongPasswordIsRefusedAndTranslated() = runBlocking {
        register("bob@example.org")
        // Run without dataAssertNoErrors, because the error response is what this test checks.
        val response = client().mutation(LoginMutation("bob@example.org", "wrong-password")).execute()
        assertNull(response.data?.generateCustomerToken)
        // Wraps the GraphQL error in the exception type that ApiErrors inspects; single() fails
        // unless the server sent exactly one error.
        val error = ApolloGraphQLException(response.errors!!.single())
        // ApiErrors reports the category through Reporter, which the app starts Firebase for.
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The default Firebase app may be initialized only once per process, so it is set up only
        // if no app exists yet.
        if (FirebaseApp.getApps(context).isEmpty())
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        assertTrue(ApiErrors.isAuthError(error))
        // Built for the de_de store, so the server's English message is translated to German,
        // while a text with no translation, such as "Unknown", comes back unchanged.
        val german = ApiErrors(context, GraphQLStore(server.url, "de_de"))
        assertTrue(german.translate(error.error.message).startsWith("Die E-Mail-Adresse oder das Passwort ist falsch"))
        assertEquals("Unknown", german.translate("Unknown"))
    }

    @Test
    fun storeListGivesEachStoreItsApi() = runBlocking {
        // The store list comes from a separate /sap/graphql endpoint and is queried with no store
        // header and no token.
        val stores = ApolloClient.Builder().serverUrl("${server.url}/sap/graphql").build()
            .query(AvailableBookStoresQuery()).execute().dataAssertNoErrors.availableBookStores
        assertEquals(listOf("de_en", "de_de", "ua_uk"), stores.map { it!!.storeCode })
        assertEquals("${server.url}/graphql", stores[0]!!.apiUrl)
    }

    @Test
    fun searchFindsACatalogBook() = runBlocking {
        // Only the search text is present; the other four arguments stay absent.
        val products = client().query(ProductsQuery(Optional.present("moby"), Optional.absent(), Optional.absent(),
            Optional.absent(), Optional.absent())).execute().dataAssertNoErrors.products!!
        // Exactly one match for "moby", which the single() below relies on.
        assertEquals(1, products.total_count)
        val book = products.items!!.single()!!.productShortFragment
        assertEquals("Moby-Dick", book.name)
        assertEquals("Herman Melville", book.authors!!.single().full_name)
    }

    @Test
    fun cartTotalFollowsTheAddedBooks() = runBlocking {
        register("cat@example.org")
        val api = client(login("cat@example.org").token)
        val cartId = api.mutation(CreateEmptyCartMutation()).execute().dataAssertNoErrors.createEmptyCart!!
        // Both books go into one mutation, and the response carries the updated cart.
        val cart = api.mutation(AddProductsToCartMutation(cartId, listOf(item("EB-EMMA"), item("EB-MOBY"))))
            .execute().dataAssertNoErrors.addProductsToCart!!.cart.cartFragment
        assertEquals(2.0, cart.total_quantity, 0.0)
        // 11.48 is the grand total for the two books together, compared with a 0.001 tolerance
        // because the value is a double.
        assertEquals(11.48, cart.cartPricesFragment.prices!!.grand_total!!.value!!, 0.001)
    }

    @Test
    fun wishListKeepsTheAddedBook() = runBlocking {
        register("wil@example.org")
        val api = client(login("wil@example.org").token)
        // A newly registered customer already has a wish list, so the id at index 0 can be used
        // without creating one.
        val listId = api.query(WishListsQuery(Optional.absent(), Optional.absent())).execute().dataAssertNoErrors.customer!!.wishlists[0].id!!
        api.mutation(AddProductsToWishlistMutation(listId, listOf(WishlistItemInput(quantity = 1.0, sku = "EB-FRANK")))).execute().dataAssertNoErrors
        // Asks about two product ids at once; the statuses come back in request order, so the
        // expected list is true for the first id and false for the second.
        val status = api.query(IsProductInWishlistQuery(listOf("cHJvZHVjdC0xMDQ=", "cHJvZHVjdC0xMDM="))).execute()
            .dataAssertNoErrors.isProductInWishlist!!.productStatuses
        assertEquals(listOf(true, false), status.map { it.inWishlist })
    }

    /**
     * Creates a fresh cart for each order, so successive orders never share items;
     * MakeOrderMutation receives the item and the payment method chosen by its code.
     */
    private fun order(api: ApolloClient, sku: String, payment: String) = runBlocking {
        val cartId = api.mutation(CreateEmptyCartMutation()).execute().dataAssertNoErrors.createEmptyCart!!
        api.mutation(MakeOrderMutation(cartId, "android", item(sku),
            Optional.present(SetPaymentMethodOnCartInput(cartId, PaymentMethodInput(code = payment)))))
            .execute().dataAssertNoErrors
    }

    @Test
    fun freeOrderIsPlacedAndItsFileDownloads() = runBlocking {
        register("dan@example.org")
        val token = login("dan@example.org").token!!
        val api = client(token)
        // The free payment method completes the order at once; its number carries the DE-EN prefix
        // of the store it was placed in.
        assertTrue(order(api, "EB-PRIDE", "free").placeOrder!!.order.order_number.startsWith("DE-EN"))
        // A paid order is placed but, with no money taken, its book is not purchased.
        val paid = order(api, "EB-EMMA", "googlepay").placeOrder!!.order.order_number
        // Orders are listed newest first: the paid order at index 0 is still pending payment, and
        // the free one at index 1 is complete.
        val orders = api.query(GetOrdersQuery(Optional.absent(), Optional.absent(), Optional.absent()))
            .execute().dataAssertNoErrors.customer!!.orders!!.items!!
        assertEquals(listOf(paid to "Pending Payment"), orders.take(1).map { it!!.order_number to it.status })
        assertEquals("Complete", orders[1]!!.status)
        // Only the free order's book counts as purchased.
        val books = api.query(CustomerPurchasedBooksQuery(Optional.absent(), Optional.absent(), Optional.absent()))
            .execute().dataAssertNoErrors.customerPurchasedBooks
        assertEquals(listOf("Pride and Prejudice"), books.items!!.map { it!!.product.productShortFragment.name })
        val link = books.items!!.single()!!.downloadable_links!!.single()!!.link
        val http = OkHttpClient()
        // The download link is fetched with plain OkHttp and needs the same bearer token as the
        // API.
        val file = http.newCall(Request.Builder().url(link).header("Authorization", "Bearer $token").build()).execute()
        assertTrue(file.body!!.string().startsWith("Chapter 1."))
        // Replacing the last path segment with 102 requests the file of a book this customer did
        // not buy, and the server answers 403.
        val other = http.newCall(Request.Builder().url(link.replaceAfterLast('/', "102")).header("Authorization", "Bearer $token").build()).execute()
        assertEquals(403, other.code)
    }

    @Test
    fun expiredTokenIsRefreshedOnce() = runBlocking {
        register("eve@example.org")
        // A lifetime of 0 makes the access token issued at login expire immediately, so the next
        // query is refused.
        server.state.accessTokenLifetimeSeconds = 0
        val tokens = login("eve@example.org")
        val expired = client(tokens.token).query(LoginCustomerQuery()).execute()
        assertEquals("The current customer isn't authorized.", expired.errors!!.single().message)
        // Reset before refreshing, so the new access token stays valid for the query after it.
        server.state.accessTokenLifetimeSeconds = 3600
        val fresh = client().mutation(RefreshTokensMutation(tokens.refresh_token)).execute().dataAssertNoErrors.refreshTokens!!
        // The refresh issues a different access token, and that token identifies the same
        // customer.
        assertNotEquals(tokens.token, fresh.access_token)
        assertEquals("eve@example.org", client(fresh.access_token).query(LoginCustomerQuery()).execute().dataAssertNoErrors.customer!!.email)
        // A refresh token is used once.
        assertFalse(client().mutation(RefreshTokensMutation(tokens.refresh_token)).execute().errors.isNullOrEmpty())
    }
}
