/*
 * Forwards each GenerateOrderResponse it receives to Purchase.onOrderReceived, leaving the object
 * as it is.
 */
package com.cyvevo.bookshelf.ui.store.purchase

internal class MakeOrderResponseHandler(private val purchase: Purchase) : Function1<GenerateOrderResponse, Unit> {
    override operator fun invoke(p1: GenerateOrderResponse) {
        purchase.onOrderReceived(p1)
    }
}
