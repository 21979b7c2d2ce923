package com.pelrira.core.network.store.graphql.data

/**
 * A promo label of a product: its key (e.g. "new", "hit") and the text shown.
 */
data class ProductPromo(
    val key: String,
    val value: String,
)
