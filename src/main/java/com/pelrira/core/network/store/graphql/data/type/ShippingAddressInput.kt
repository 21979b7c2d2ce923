/*
 * Shipping address input whose fields all default to Optional.Absent, so unset ones are left out
 * of the request.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class ShippingAddressInput(
  val address: Optional<CartAddressInput?> = Optional.Absent,
  val customer_address_id: Optional<Int?> = Optional.Absent,
  val customer_notes: Optional<String?> = Optional.Absent
)
