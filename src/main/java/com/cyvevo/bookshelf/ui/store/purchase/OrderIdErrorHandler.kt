/*
 * Sends each Throwable it receives on to Purchase.onError without changing it.
 */
package com.cyvevo.bookshelf.ui.store.purchase

internal class OrderIdErrorHandler(private val purchase: Purchase) : Function1<Throwable, Unit> {
    override operator fun invoke(p1: Throwable) {
        purchase.onError(p1)
    }
}
