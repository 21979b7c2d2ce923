/*
 * Represents one order line with its price, product type, per-state quantities and refund details.
 * Of the quantities, only quantityOrdered is public, and Order adds these values into
 * quantityTotalOrdered.
 */
package com.pelrira.core.network.store.graphql.data

data class OrderItem(
    private val id: String,
    val uid: String,
    private val sku: String,
    val priceInclTaxValue: Double,
    val priceInclTaxCurrency: String,
    val name: String,
    val productType: ProductType,
    val thumbnail: String,
    private val quantityCanceled: Int,
    private val quantityInvoiced: Int,
    val quantityOrdered: Int,
    private val quantityRefunded: Int,
    private val quantityReturned: Int,
    private val quantityShipped: Int,
    private val refundCanRequest: Boolean,
    private val refundDeadline: String,
    private val refundLabel: String
)
