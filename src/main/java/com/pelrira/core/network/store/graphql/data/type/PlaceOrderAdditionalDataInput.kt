package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 *Additional data input for placing an order.
 */
data class PlaceOrderAdditionalDataInput(
  val customer_browser: Optional<String?> = Optional.Absent,
  val payment_link_callback_url: Optional<String?> = Optional.Absent,
  val payment_token: Optional<String?> = Optional.Absent,
  val redirect_domain: Optional<String?> = Optional.Absent,
)
