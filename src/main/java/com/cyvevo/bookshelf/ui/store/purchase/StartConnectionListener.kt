/*
 * Handles billing client connection callbacks for one Purchase: once setup finishes with an OK
 * response code it may reopen the purchase screen, and after the service disconnects it has
 * Purchase start a new connection.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.cyvevo.books.Log

internal class StartConnectionListener(
        private val shouldRetryPayment: Boolean,
        private val purchase: Purchase
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.e("BillingConnection", "On billing finish, resp code = " + billingResult.responseCode)
        if (billingResult.responseCode == BillingResponseCode.OK) {
            Log.e("BillingConnection", "Setup Billing Done")
            // Any response code other than OK is only logged, and even after an OK result the
            // screen reopens only when this listener was built with shouldRetryPayment set to
            // true.
            if (shouldRetryPayment)
                purchase.openPurchaseScreen()
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.e("BillingConnection", "Billing client Disconnected")
        // Reconnect right away with the default retry setting.
        purchase.startConnection()
    }
}
