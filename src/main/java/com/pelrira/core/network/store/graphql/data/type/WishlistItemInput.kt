package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class WishlistItemInput(
  /**
   * The options entered by the customer
   */
  val entered_options: Optional<List<EnteredOptionInput?>?> = Optional.Absent,
  val parent_sku: Optional<String?> = Optional.Absent,
  /**
   * The quantity of the product
   */
  val quantity: Double,
  /**
   * Array of selected options UIDs
   */
  val selected_options: Optional<List<String?>?> = Optional.Absent,
  /**
   * The SKU of the product
   */
  val sku: String
) {
  /**
   * Only quantity and sku have setters and are required; the optional fields keep Absent from
   * here, so they are omitted on serialization.
   */
  class Builder {
    private var entered_options: Optional<List<EnteredOptionInput?>?> = Optional.Absent

    private var parent_sku: Optional<String?> = Optional.Absent

    private var quantity: Double? = null

    private var selected_options: Optional<List<String?>?> = Optional.Absent

    private var sku: String? = null

    /**
     * The quantity of the product
     */
    fun quantity(quantity: Double) = apply {
      this.quantity = quantity
    }

    /**
     * The SKU of the product
     */
    fun sku(sku: String) = apply {
      this.sku = sku
    }

    /**
     * Fails with IllegalStateException if quantity or sku was never set, checking quantity first;
     * a quantity of zero still passes because only null is rejected.
     */
    fun build(): WishlistItemInput = WishlistItemInput(
          entered_options = entered_options,
          parent_sku = parent_sku,
          quantity = quantity ?: throw IllegalStateException("missing value for quantity"),
          selected_options = selected_options,
          sku = sku ?: throw IllegalStateException("missing value for sku")
        )
  }
}
