/*
 * Input naming a cart and the gift card code to remove from it.
 */
package com.pelrira.core.network.store.graphql.data.type

data class RemoveGiftCardFromCartInput(
  val cart_id: String,
  val gift_card_code: String
)
