/*
 * Wraps Purchase.processSavedCards as a one-argument function, handing each Retrofit String
 * response through without inspecting it.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import retrofit2.Response

internal class AddItemSavedCardsResponseHandler(private val purchase: Purchase) :
        Function1<Response<String>, Unit> {
    override operator fun invoke(p1: Response<String>) {
        purchase.processSavedCards(p1)
    }
}
