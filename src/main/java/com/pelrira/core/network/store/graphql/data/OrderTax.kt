/*
 * Holds one named tax amount together with its currency.
 */
package com.pelrira.core.network.store.graphql.data

data class OrderTax(
    val title: String,
    val value: Double,
    val currency: String,
)
