/*
 * Holds one customer address as read from the GraphQL response, with every field nullable; the
 * region is a nested object of its own with a code, a numeric id and a name.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable
import com.pelrira.core.network.store.graphql.data.type.CountryCodeEnum

data class CustomerAddressFragment(
  val id: Int?,
  val vat_id: String?,
  val firstname: String?,
  val lastname: String?,
  val street: List<String?>?,
  val city: String?,
  val company: String?,
  val region: Region?,
  val postcode: String?,
  val telephone: String?,
  val country_code: CountryCodeEnum?,
  val default_billing: Boolean?,
  val default_shipping: Boolean?
) : Executable.Data {
  data class Region(
    val region_code: String?,
    val region_id: Int?,
    val region: String?
  )
}
