/*
 * Identifies a cart item to remove by cart id plus an optional item id or uid; the Builder
 * requires cart_id and leaves unset optionals Absent.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class RemoveItemFromCartInput(
  val cart_id: String,
  val cart_item_id: Optional<Int?>,
  val cart_item_uid: Optional<String?>
) {
  class Builder {
    private var cart_id: String? = null

    private var cart_item_id: Optional<Int?> = Optional.Absent

    private var cart_item_uid: Optional<String?> = Optional.Absent

    fun cart_id(cart_id: String) = apply {
      this.cart_id = cart_id
    }

    fun cart_item_uid(cart_item_uid: String?) = apply {
      this.cart_item_uid = Optional.Present(cart_item_uid)
    }

    fun build(): RemoveItemFromCartInput {
      return RemoveItemFromCartInput(
        cart_id = cart_id ?: error("missing value for cart_id"),
        cart_item_id = cart_item_id,
        cart_item_uid = cart_item_uid
      )
    }
  }
}
