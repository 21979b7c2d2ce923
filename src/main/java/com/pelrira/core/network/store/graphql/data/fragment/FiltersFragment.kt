/*
 * Holds one filter read from a GraphQL response; only attribute_code and each option's value are
 * non-null.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

data class FiltersFragment(
  val label: String?,
  val count: Int?,
  val attribute_code: String,
  val options: List<Option?>?,
  val position: Int?
) : Executable.Data {
  data class Option(
    val count: Int?,
    val label: String?,
    val value: String
  )
}
