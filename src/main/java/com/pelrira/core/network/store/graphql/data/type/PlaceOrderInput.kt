package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 *Order input.
 */
data class PlaceOrderInput(
  val additional_data: Optional<PlaceOrderAdditionalDataInput?> = Optional.Absent,
  val application_name: Optional<String?> = Optional.Absent,
  val application_version: Optional<String?> = Optional.Absent,
  val cart_id: String,
  val mollie_return_url: Optional<String?> = Optional.Absent,
  val plugin_version: Optional<String?> = Optional.Absent,
  val source_device: String,
)
