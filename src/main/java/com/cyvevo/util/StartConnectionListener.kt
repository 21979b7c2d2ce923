package com.cyvevo.util

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.cyvevo.books.Log

/**
 * Connection listener of [PurchasePriceData]: once the billing client is set up, the tier prices
 * are queried. A disconnect is only logged; the next setUpBillingClient connects again.
 */
internal class StartConnectionListener : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            PurchasePriceData.requestProductTiersPrices()
        } else {
            Log.e("PurchasePriceData", "Billing setup failed, responseCode: ${billingResult.responseCode}")
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.e("PurchasePriceData", "Billing client disconnected")
    }
}
