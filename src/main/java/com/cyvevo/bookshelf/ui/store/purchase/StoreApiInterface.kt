/*
 * Declares the store's REST endpoints as a Retrofit interface and builds it against the catalog's
 * host. Calls either take credentials in the Authorization header or carry an access token in the
 * JSON body. Those returning Single of Response<String> emit non-2xx replies as values, so callers
 * check the status code. generateOrder is parsed straight into GenerateOrderResponse, so an HTTP
 * failure there arrives as an error. Scalars is registered before Gson, so String results pass as
 * plain text and data-class bodies go through Gson.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import com.cyvevo.bookshelf.lifecycle.LinkGLiveData
import io.reactivex.Single
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** The store's cart, card and order calls that a purchase makes; credentials go in the Authorization header. */
interface StoreApiInterface {
    /**
     * The sku may be null in CheckoutCheck; Gson omits null fields by default.
     */
    @POST("rest/V1/salable")
    fun checkSalable(@Header("Authorization") credentials: String, @Body check: CheckoutCheck): Single<Response<String>>

    @GET("rest/V1/payment-methods")
    fun paymentMethodsNew(): Single<Response<String>>

    /**
     * No header here: the access token travels inside the Token body.
     */
    @POST("rest/V1/carts/clear")
    fun clearCart(@Body token: Token): Single<Response<String>>

    @POST("rest/V1/carts/mine")
    fun createQuote(@Header("Authorization") credentials: String): Single<Response<String>>

    @POST("rest/V1/carts/mine/items")
    fun addItem(@Header("Authorization") credentials: String, @Body cart: CartData): Single<Response<String>>

    @POST("rest/V1/cards")
    fun getSavedCards(@Body token: Token): Single<Response<String>>

    @POST("rest/V1/carts/mine/payment-information")
    fun getOrderId(@Header("Authorization") credentials: String, @Body payment: PaymentData): Single<Response<String>>

    @POST("rest/V1/cards/rebill")
    fun payBySavedCard(@Header("Authorization") credentials: String, @Body rebill: Rebill): Single<Response<String>>

    @POST("rest/V1/cards/delete")
    fun deleteCard(@Body card: DeleteCardBody): Single<Response<String>>

    @POST("rest/V1/orders/source")
    fun setSource(@Body source: SourceData): Single<Response<String>>

    @POST("rest/V1/orders/status")
    fun getOrderStatus(@Body order: OrderData): Single<Response<String>>

    /**
     * entryId fills the {entryId} path segment, for example 42 gives rest/V1/billing/orders/42.
     */
    @POST("rest/V1/billing/orders/{entryId}")
    fun generateOrder(@Header("Authorization") credentials: String, @Path("entryId") entryId: Long): Single<GenerateOrderResponse>

    @POST("rest/V1/wishlist/{entryId}")
    fun addToWishlist(@Header("Authorization") credentials: String, @Path("entryId") entryId: String): Single<Response<String>>

    /**
     * orderId is the number GenerateOrder handed back; the body carries the billing purchase
     * details.
     */
    @POST("rest/V1/billing/orders/{orderId}/close")
    fun closeOrder(@Header("Authorization") credentials: String, @Path("orderId") orderId: Long, @Body body: CloseBillingBody): Single<Response<String>>
}

/** The store API at the host of the catalog the book came from. */
fun getApiInterface(catalog: LinkGLiveData): StoreApiInterface {
    // Throws when the catalog holds no link; toHttpUrl also throws on a malformed address.
    val url = catalog.value!!.url.toHttpUrl()
    return Retrofit.Builder()
            .baseUrl(url.newBuilder("/")!!.build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(StoreApiInterface::class.java)
}
