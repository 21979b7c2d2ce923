/*
 * Turns a product's price into a LocalPrice for display. When billing purchase is enabled, books
 * are priced from the billing products named by the price's final and regular tiers. Everything
 * else copies final, regular and currency straight from the server price. A tier that is blank or
 * unknown to billing makes the whole result an empty price.
 */
package com.pelrira.core.network.store.graphql.tools

import android.util.Log
import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.network.store.graphql.data.interfaces.IPrice
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.core.system.billing.BillingManager
import com.pelrira.core.tools.utils.IOnLogger

class PriceManager(
    private val _billing: BillingManager,
    private val _userPreferences: UserPreferences,
) : IOnLogger {
    /**
     * This is read once at construction, so a later config change does not affect this instance.
     */
    private val useBilling = ModelConfigs.isGoogleBillingPurchase()

    fun toLocalPrice(product: IProductShort): LocalPrice {
        if (product.productType.isAnyBook && useBilling) {
            return findByTier(product.price)
        }

        return LocalPrice(product.price.final, product.price.regular, product.price.currency)
    }

    private fun findByTier(price: IPrice): LocalPrice {
        val finalTier = price.finalTier
        val regularTier = price.regularTier
        // Both tiers are needed; one blank tier empties the price even if the other is valid.
        if (finalTier.isBlank() || regularTier.isBlank()) {
            onLog("blank tier", Log.WARN)
            return LocalPrice.emptyPrice()
        }

        // The tier "free" maps to 0.0 without asking billing.
        val final = if (finalTier == "free") {
            0.0
        } else {
            val f = _billing.findProduct(finalTier)
            // Micros are divided by one million, so 4990000 micros gives 4.99.
            if (f != null) {
                // a product without one-time offer counts as zero price
                (f.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L) / 1000000.0
            } else {
                onLog("Unknown final tier: $finalTier", Log.WARN)
                return LocalPrice.emptyPrice()
            }
        }
        val regular = if (regularTier == "free") {
            0.0
        } else {
            val r = _billing.findProduct(regularTier)
            if (r != null) {
                (r.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L) / 1000000.0
            } else {
                onLog("Unknown regular tier: $regularTier", Log.WARN)
                return LocalPrice.emptyPrice()
            }
        }

        // The currency comes from the user's store preference, not from the server price.
        return LocalPrice(final, regular, _userPreferences.store.priceCurrencyCode)
    }
}
