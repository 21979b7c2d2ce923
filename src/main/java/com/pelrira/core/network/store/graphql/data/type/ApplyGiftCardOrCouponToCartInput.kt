package com.pelrira.core.network.store.graphql.data.type

/**
 * Defines the input required to apply a gift card or coupon code to a cart
 */
data class ApplyGiftCardOrCouponToCartInput(
  val cart_id: String,
  val code: String
)
