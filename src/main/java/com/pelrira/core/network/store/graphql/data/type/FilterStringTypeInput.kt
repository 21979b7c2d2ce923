/*
 * Holds optional string filter conditions, each left Absent unless a caller supplies a value.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

data class FilterStringTypeInput(
  val eq: Optional<String?> = Optional.Absent,
  val `in`: Optional<List<String?>?> = Optional.Absent,
  val match: Optional<String?> = Optional.Absent,
)
