package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * Defines updates to items in a cart
 */
data class CartItemUpdateInput(
  val cart_item_id: Optional<Int?>,
  /**
   * The unique ID of the cart item.
   */
  val cart_item_uid: Optional<String?>,
  /**
   * An array of customizable options.
   */
  val customizable_options: Optional<List<CustomizableOptionInput?>?>,
  /**
   * An optional, gift-related message that is added to the item.
   */
  val gift_message: Optional<GiftMessageInput?>,
  /**
   * The new quantity of the item.
   */
  val quantity: Optional<Double?>
) {
  /**
   * Each field starts Absent. Only fields set through a setter are sent, which lets an update
   * change one attribute without clearing the others.
   */
  class Builder {
    private var cart_item_id: Optional<Int?> = Optional.Absent

    private var cart_item_uid: Optional<String?> = Optional.Absent

    private var customizable_options: Optional<List<CustomizableOptionInput?>?> = Optional.Absent

    private var gift_message: Optional<GiftMessageInput?> = Optional.Absent

    private var quantity: Optional<Double?> = Optional.Absent

    /**
     * Passing null still marks the field Present, so an explicit null is sent, which differs from
     * leaving it Absent.
     */
    fun cart_item_uid(cart_item_uid: String?): Builder {
      this.cart_item_uid = Optional.Present(cart_item_uid)
      return this
    }

    fun quantity(quantity: Double?): Builder {
      this.quantity = Optional.Present(quantity)
      return this
    }

    fun build(): CartItemUpdateInput = CartItemUpdateInput(
        cart_item_id = cart_item_id,
        cart_item_uid = cart_item_uid,
        customizable_options = customizable_options,
        gift_message = gift_message,
        quantity = quantity
    )
  }
}
