package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * Filters the customer's orders, by order number.
 */
data class CustomerOrdersFilterInput(
  val number: Optional<FilterStringTypeInput?> = Optional.Absent,
)
