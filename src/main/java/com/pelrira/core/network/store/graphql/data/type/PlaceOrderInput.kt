package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 *Order input.
 */
data class PlaceOrderInput(
  val additional_data: Optional<PlaceOrderAdditionalDataInput?> = Optional.Absent,
  val application_name: Optional<Any?> = Optional.Absent,
  val application_version: Optional<Any?> = Optional.Absent,
  val cart_id: String,
  val mollie_return_url: Optional<Any?> = Optional.Absent,
  val plugin_version: Optional<Any?> = Optional.Absent,
  val source_device: String,
)
