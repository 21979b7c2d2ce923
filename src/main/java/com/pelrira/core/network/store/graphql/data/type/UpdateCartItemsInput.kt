package com.pelrira.core.network.store.graphql.data.type

data class UpdateCartItemsInput(
  /**
   * The unique id of a `Cart` object
   */
  val cart_id: String,
  /**
   * An array of `CartItemUpdateInput` objects
   */
  val cart_items: List<CartItemUpdateInput>
) {
  /**
   * Both fields start null and must be set before build; setting one twice keeps the last value.
   */
  class Builder {
    private var cart_id: String? = null

    private var cart_items: List<CartItemUpdateInput>? = null

    /**
     * The unique id of a `Cart` object
     */
    fun cart_id(cart_id: String) = apply {
      this.cart_id = cart_id
    }

    /**
     * An array of `CartItemUpdateInput` objects
     */
    fun cart_items(cart_items: List<CartItemUpdateInput>) = apply {
      this.cart_items = cart_items
    }

    /**
     * Throws IllegalStateException naming the first unset field, checking cart_id before
     * cart_items; an empty cart_items list is accepted.
     */
    fun build(): UpdateCartItemsInput = UpdateCartItemsInput(
          cart_id = cart_id ?: throw IllegalStateException("missing value for cart_id"),
          cart_items = cart_items ?: throw IllegalStateException("missing value for cart_items")
        )
  }
}
