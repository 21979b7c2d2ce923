/*
 * Holds a postal address from a GraphQL response, where every field may be null, including the
 * street list and each of its lines.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable
import com.pelrira.core.network.store.graphql.data.type.CountryCodeEnum

data class OrderAddressFragment(
  val firstname: String?,
  val lastname: String?,
  val street: List<String?>?,
  val city: String?,
  val company: String?,
  val region: String?,
  val postcode: String?,
  val telephone: String?,
  val country_code: CountryCodeEnum?
) : Executable.Data
