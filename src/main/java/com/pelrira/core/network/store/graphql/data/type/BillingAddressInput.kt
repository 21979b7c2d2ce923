package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * Defines a billing address for a payment method
 */
data class BillingAddressInput(
  val address: Optional<MyAddressInput?> = Optional.Absent,
  val customer_address_id: Optional<Int?> = Optional.Absent,
  val same_as_shipping: Optional<Boolean?> = Optional.Absent,
  val use_for_shipping: Optional<Boolean?> = Optional.Absent
)
