package com.pelrira.core.network.store.graphql.data

/**
 * The taxes or the discounts of a cart: each line with its label, and their sum.
 */
data class PriceTaxes(
    val items: List<PriceTax>,
) {
    val totalValue: Double get() = items.sumOf { it.value }

    fun isActive(): Boolean = totalValue != 0.0
}
