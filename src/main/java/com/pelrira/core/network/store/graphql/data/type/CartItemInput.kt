package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * Defines a single item to be added to the cart
 */
data class CartItemInput(
  val entered_options: Optional<List<EnteredOptionInput?>?>,
  /**
   * For configurable products, the SKU of the parent product.
   */
  val parent_sku: Optional<String?>,
  /**
   * The quantity of the product to add.
   */
  val quantity: Double,
  /**
   * An array of strings corresponding to options the customer selected.
   */
  val selected_options: Optional<List<String?>?>,
  /**
   * For a simple product in the cart items array, the SKU of the simple product. For a configurable product in the cart items array, the SKU of the configurable product.
   */
  val sku: String
) {
  /**
   * Only quantity and sku have setters, and both are required. The optional fields stay Absent, so
   * they are omitted from the request rather than sent as null.
   */
  class Builder {
    private var quantity: Double? = null

    private var sku: String? = null

    private var entered_options: Optional<List<EnteredOptionInput?>?> = Optional.Absent

    private var parent_sku: Optional<String?> = Optional.Absent

    private var selected_options: Optional<List<String?>?> = Optional.Absent

    fun quantity(quantity: Double): Builder {
      this.quantity = quantity
      return this
    }

    fun sku(sku: String): Builder {
      this.sku = sku
      return this
    }

    /**
     * Throws IllegalStateException when quantity or sku was never set. The quantity is passed
     * through unchecked, so zero or negative values reach the server as given.
     */
    fun build(): CartItemInput = CartItemInput(
        quantity = quantity ?: throw IllegalStateException("missing value for quantity"),
        sku = sku ?: throw IllegalStateException("missing value for sku"),
        entered_options = entered_options,
        parent_sku = parent_sku,
        selected_options = selected_options
    )
  }
}
