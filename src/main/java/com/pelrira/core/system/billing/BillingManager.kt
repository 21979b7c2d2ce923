/*
 * Wraps the Play Billing client around a cache of one-time product details and a single pending
 * purchase callback. If connecting is allowed, a successful setup loads details for every id in
 * tiersList. The load replaces the map, stamps the fetch time and publishes the first product's
 * currency code. launchBillingFlow stores the callback, then opens the purchase screen. The client
 * listener or a disconnect hands that callback one result and clears it. updateProductsIfNeeded
 * re-queries once the cache is more than an hour old, and consumption goes to ConsumeManager.
 */
package com.pelrira.core.system.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.queryProductDetails
import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.system.billing.data.IOnPurchases
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.Mills
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BillingManager(
    appContext: Context,
    private val _userPreferences: UserPreferences,
    connect: Boolean = true,
) : IOnLogger {

    /**
     * Replays the latest currency code to late subscribers, and emits only after a successful
     * query that returned a code.
     */
    val priceCurrencyCodeSubject: BehaviorSubject<String> = BehaviorSubject.create()

    /**
     * The map is swapped whole, never mutated, and is volatile so callback threads and callers see
     * the newest one.
     */
    @Volatile
    private var _productDetailsMap: Map<String, ProductDetails> = emptyMap()
    /**
     * Starts at zero, so the first updateProductsIfNeeded call always finds the cache stale.
     */
    private var _productDetailsTime = MutableStateFlow(0L.toDuration(DurationUnit.MILLISECONDS))
    val productDetailsTime: StateFlow<Duration>
        get() = _productDetailsTime.asStateFlow()


    /**
     * One slot only, so a second launch before a result arrives overwrites the first callback.
     */
    @Volatile
    private var _onPurchasesUpdated: IOnPurchases? = null
    private val _billingClient: BillingClient = BillingClient.newBuilder(appContext)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .enableAutoServiceReconnection()
            .setListener { res, purchases ->
                if (_onPurchasesUpdated == null) {
                    // An update with no pending callback is only logged and then dropped.
                    onLog("_onPurchasesUpdated is null", Log.ERROR)
                }
                _onPurchasesUpdated?.updated(res, purchases)
                // Cleared after delivery, so each launch gets at most one result from here.
                _onPurchasesUpdated = null
                onLog("PurchaseUpdate: code: ${res.responseCode}; res: ${res}; purchases ${purchases?.size}")
            }
            .build()

    private val _consumeManager = ConsumeManager(_billingClient, _userPreferences)

    init {
        // When skipped, nothing is fetched here, the map stays empty and launchBillingFlow throws.
        if (connect && ModelConfigs.isGoogleBillingPurchase()) {
            _billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        onLog("BillingSetupFinished: ${billingResult.responseCode}")
                        requestProductDetails()
                    } else {
                        onLog("BillingSetupFinished: ${billingResult.responseCode}; ${billingResult.debugMessage}", Log.WARN)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // Fails the pending purchase with code -1 so its caller is not left waiting.
                    _onPurchasesUpdated?.updated(
                        BillingResult.newBuilder()
                            .setResponseCode(-1)
                            .build(), null
                    )
                    _onPurchasesUpdated = null
                }
            })
        }
    }

    fun findProduct(tier: String): ProductDetails? {
        // The key is normalized first: "Reader.Tier1" maps to "reader.tier_1", while
        // "READER.TIER2" becomes "reader.tier2".
        return _productDetailsMap[if (tier.equals("reader.tier1", ignoreCase = true)) "reader.tier_1" else tier.lowercase(Locale.getDefault())]
    }

    suspend fun updateProductsIfNeeded() {
        // absoluteValue also treats a clock set backwards as stale. For example, a fetch at 10:00
        // checked at 11:30 is 90 minutes apart, which exceeds Mills.ONE_HOUR, so it refreshes.
        if ((System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS) - _productDetailsTime.value).absoluteValue > Mills.ONE_HOUR) {
            val productDetailsParams = getProductDetailsParams()
            val result = _billingClient.queryProductDetails(productDetailsParams)
            updateProducts(result.billingResult, result.productDetailsList)
        }
    }

    fun launchBillingFlow(productId: String, activity: Activity, onPurchases: IOnPurchases) {
        // The id is used as given, without the mapping findProduct applies. The message prefix
        // "!!! " means details were loaded but lack this id, and "-" means nothing is loaded.
        val productDetails = _productDetailsMap[productId] ?: throw Throwable("${if (_productDetailsMap.isNotEmpty()) "!!! " else "-"}Product not found: $productId / ${_productDetailsMap.size}")

        val productDetailsParamsList = listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())
        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()

        // Set before launching so the purchase listener finds it when the result arrives.
        _onPurchasesUpdated = onPurchases
        _billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    fun consume(purchaseToken: String) {
        // Consumption is tagged "buy".
        _consumeManager.consume(purchaseToken, "buy")
    }

    private fun getProductDetailsParams(): QueryProductDetailsParams {
        // Every id is queried as a one-time INAPP product.
        val productList = tiersList.map {
            Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.INAPP).build()
        }

        return QueryProductDetailsParams.newBuilder().setProductList(productList).build()
    }

    private fun requestProductDetails() {
        _billingClient.queryProductDetailsAsync(getProductDetailsParams()) { billingResult, queryProductDetailsResult ->
            updateProducts(billingResult, queryProductDetailsResult.productDetailsList)

            // updateProducts has already logged a failure, so the currency stays unchanged.
            if (billingResult.responseCode != BillingResponseCode.OK) {
                return@queryProductDetailsAsync
            }

            // Only the first product is read. A product with no one-time offer gives null, and
            // then nothing is stored or emitted.
            queryProductDetailsResult.productDetailsList.firstOrNull()?.let { details ->
                val currencyCode = details.oneTimePurchaseOfferDetails?.priceCurrencyCode
                onLog("CurrencyCode: $currencyCode", Log.VERBOSE)
                if (currencyCode != null) {
                    _userPreferences.store.priceCurrencyCode = currencyCode
                    priceCurrencyCodeSubject.onNext(currencyCode)
                }
            }

            onLog("ProductDetails: productList: ${queryProductDetailsResult.productDetailsList.size}; unfetchedList: ${queryProductDetailsResult.unfetchedProductList.size}", Log.VERBOSE)
        }
    }

    private fun updateProducts(billingResult: BillingResult, list: List<ProductDetails>?) {
        if (billingResult.responseCode != BillingResponseCode.OK) {
            onLog("UpdateProducts responseCode: ${billingResult.responseCode}", Log.ERROR)
            return
        }
        onLog("UpdateProducts OK: ${list?.size}", Log.DEBUG)

        // An OK but empty reply keeps the old map and time, so the cache survives and the next
        // updateProductsIfNeeded retries.
        if (!list.isNullOrEmpty()) {
            _productDetailsMap = list.associateBy { it.productId }
            _productDetailsTime.value = System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS)
        }
    }

}
