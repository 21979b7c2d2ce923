/*
 * Holds one cart entry, pairing a short product view with its quantity and uid.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort

data class CartItem(
    val uid: String,
    val product: IProductShort,
    val quantity: Int,
    private val price: Double
)
