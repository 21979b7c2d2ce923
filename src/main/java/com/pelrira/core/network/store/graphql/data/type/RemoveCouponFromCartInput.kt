/*
 * Input naming the cart whose coupon is to be removed.
 */
package com.pelrira.core.network.store.graphql.data.type

data class RemoveCouponFromCartInput(
  val cart_id: String
)
