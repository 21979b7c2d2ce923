/*
 * Hands every Throwable it is invoked with directly to Purchase.onError.
 */
package com.cyvevo.bookshelf.ui.store.purchase

internal class ProcessAddItemErrorHandler(private val purchase: Purchase) : Function1<Throwable, Unit> {
    override operator fun invoke(p1: Throwable) {
        purchase.onError(p1)
    }
}
