/*
 * Pairs an access token with a quote id; source is "android-app" unless another value is passed.
 */
package com.cyvevo.bookshelf.ui.store.purchase

data class OrderData(
    val accessToken: String,
    val quoteId: String,
    val source: String = "android-app"
)
