package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 *Additional data input for placing an order.
 */
data class PlaceOrderAdditionalDataInput(
  val customer_browser: Optional<Any?> = Optional.Absent,
  val payment_token: Optional<Any?> = Optional.Absent,
  val redirect_domain: Optional<Any?> = Optional.Absent,
)
