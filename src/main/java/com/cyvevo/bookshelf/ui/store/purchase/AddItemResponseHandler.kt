/*
 * Wraps Purchase.processAddItem as a one-argument function so a Retrofit String response passes
 * through unchanged.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import retrofit2.Response

internal class AddItemResponseHandler(private val purchase: Purchase) : Function1<Response<String>, Unit> {
    override operator fun invoke(p1: Response<String>) {
        purchase.processAddItem(p1)
    }
}
