/*
 * Passes each Throwable it receives straight to Purchase.onError, adding nothing.
 */
package com.cyvevo.bookshelf.ui.store.purchase

internal class PayWithSavedCardErrorHandler(private val purchase: Purchase) : Function1<Throwable, Unit> {
    override operator fun invoke(p1: Throwable) {
        purchase.onError(p1)
    }
}
