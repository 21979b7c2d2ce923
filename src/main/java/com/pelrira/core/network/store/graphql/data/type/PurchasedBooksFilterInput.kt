/*
 * Holds a purchased-books filter whose fields are Apollo Optionals; the Builder starts each one as
 * Absent, so it is left out of the request.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class PurchasedBooksFilterInput(
  val product_id: Optional<FilterEqualTypeInput?>,
  val sku: Optional<FilterStringTypeInput?>
) {
  class Builder {
    private var product_id: Optional<FilterEqualTypeInput?> = Optional.Absent

    private var sku: Optional<FilterStringTypeInput?> = Optional.Absent

    fun product_id(product_id: FilterEqualTypeInput?) = apply {
      // A null argument becomes Present(null), an explicit null, not Absent.
      this.product_id = Optional.Present(product_id)
    }

    fun build(): PurchasedBooksFilterInput {
      return PurchasedBooksFilterInput(
        product_id = product_id,
        sku = sku
      )
    }
  }
}
