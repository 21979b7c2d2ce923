/*
 * Pairs an access token with a product id; @Keep stops shrinking from renaming its fields.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import androidx.annotation.Keep

@Keep
data class Product(
    val access_token: String,
    val productId: String
)
