/*
 * Reply holding message, status and order strings, any of which may be null.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import androidx.annotation.Keep

@Keep
data class GenerateOrderResponse(
    val message: String?,
    val status: String?,
    val order: String?
)
