/*
 * Holds a single Play Billing client and the latest product details for the in-app tiers, and
 * turns those details into display price strings. setUpBillingClient must run first, because until
 * then the client is null and each billing call is skipped by its safe call.
 * requestProductTiersPrices fills the shared details list asynchronously. Until its callback
 * stores an OK response, the price getters return only "", or "0.00" with no currency sign for the
 * free tier.
 */
package com.cyvevo.util

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.cyvevo.books.Log
import com.pelrira.core.system.billing.tiersList

import java.text.DecimalFormat
import java.util.Locale

object PurchasePriceData {
    private var billingClient: BillingClient? = null
    /**
     * Null until the first OK query result arrives, then replaced as a whole by each later OK
     * result; the price lookups read it.
     */
    private var productDetailsList: List<ProductDetails>? = null

    fun getProductDetailsList() : List<ProductDetails>? = productDetailsList

    /**
     * The callback only logs and ignores both the result and the purchases it is given.
     */
    private val purchaseUpdateListener = PurchasesUpdatedListener { billingResult, purchases ->
        // Nothing to do here
        Log.d("PurchasePriceData", "PurchasesUpdatedListener unhandled")
    }

    /**
     * Builds a new client on every call, replacing the stored reference, and then starts
     * connecting it.
     */
    fun setUpBillingClient(activity: Activity) {
        billingClient = BillingClient.newBuilder(activity).setListener(purchaseUpdateListener)
            .enablePendingPurchases( PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            ).build()

        startConnection()
    }

    private fun startConnection() {
        val billingClientStateListener = StartConnectionListener()
        billingClient?.startConnection(billingClientStateListener)
    }

    fun closeConnection() {
        billingClient?.endConnection()
    }

    /**
     * Requests details for every id in tiersList; a non-OK response leaves the previously stored
     * list unchanged.
     */
    internal fun requestProductTiersPrices() {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(getProductList())
            .build()

        billingClient?.queryProductDetailsAsync(params) { billingResult,
                                                          productDetailsResult ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                Log.e("--------", "querySkuDetailsAsync, responseCode: ${billingResult.responseCode}")
                productDetailsList = productDetailsResult.productDetailsList

                productDetailsResult.productDetailsList.firstOrNull()?.let { product ->
                    Log.d("PurchasePriceData", "priceCurrencyCode ${product.oneTimePurchaseOfferDetails?.priceCurrencyCode}")
                }
            } else {
                Log.e("------", "Can't queryProductDetailsAsync, responseCode: $billingResult")
            }
        }

    }

    /**
     * Each tier id becomes a one-time (INAPP) product entry, in tiersList order.
     */
    fun getProductList() : List<QueryProductDetailsParams.Product> {
        return tiersList.map { productTiers ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productTiers)
                .setProductType(ProductType.INAPP)
                .build()
        }
    }

    fun getPriceByTier(tier: String?) : String = getPriceProductTier(tier)

    /**
     * Returns "" for a blank tier, an unknown tier or a list that is not loaded yet; otherwise
     * returns the amount, a space and the currency sign.
     */
    fun getPriceProductTier(tier: String?): String {
        if (tier.isNullOrBlank()) return ""

        // The free tier borrows the first product's currency, so with euro details it gives "0.00
        // €", and it gives plain "0.00" when nothing is loaded.
        val signPrice = if (productDetailsList?.firstOrNull() != null) {
            " ${getCurrencySign(productDetailsList?.first()?.oneTimePurchaseOfferDetails?.priceCurrencyCode.orEmpty())}"
        } else ""

        when (tier) {
            "free" -> {
                return "0.00$signPrice"
            }
        }

        // "reader.tier1" in any letter case maps to "reader.tier_1"; other tiers are only
        // lowercased and must then equal a productId exactly.
        val s = if (tier.equals("reader.tier1", ignoreCase = true)) {
            "reader.tier_1"
        } else {
            tier.lowercase(Locale.getDefault())
        }

        productDetailsList?.forEach { productDetails ->
            if (productDetails.productId == s) {
                val df = DecimalFormat("#.#")
                df.maximumFractionDigits = 2

                // Converts micros to units: 4990000 becomes "4.99", while 5000000 prints as "5"
                // because "#.#" drops trailing zeros. A missing offer gives "0", and the decimal
                // separator follows the default locale.
                val priceWithoutSign = df.format(productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros?.toDouble()?.div(1000000) ?: 0.0 )

                return "$priceWithoutSign ${getCurrencySign(productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode.orEmpty())}"
            }
        }

        return ""
    }

    /**
     * Codes not in the table come back unchanged, so "JPY" stays "JPY".
     */
    private fun getCurrencySign(code: String) : String {
        return when(code.uppercase(Locale.getDefault())) {
            "EUR" -> "€"
            "PLN" -> "zł"
            "USD" -> "$"
            "UAH" -> "₴"
            "RUB" -> "₽"
            "CNY" -> "¥"
            "INR" -> "₹"
            "GBP" -> "£"
            "BRL" -> "R$"
            "NGN" -> "₦"
            "CZK" -> "Kč"
            else -> code
        }
    }
}
