/*
 * Groups a cart's totals, taxes, discounts, gift cards and coupons.
 */
package com.pelrira.core.network.store.graphql.data

data class CartPrices(
    val subtotalWithDiscountExcludingTax: Double,
    val subtotalWithDiscountIncludingTax: Double,
    private val subtotalExcludingTax: Double,
    private val subtotalIncludingTax: Double,
    val grandTotal: Double,
    val appliedTaxes: PriceTaxes,
    val discounts: PriceTaxes,
    val appliedGiftCards: List<AppliedGiftCards>,
    val appliedCoupons: List<Any>,
)
