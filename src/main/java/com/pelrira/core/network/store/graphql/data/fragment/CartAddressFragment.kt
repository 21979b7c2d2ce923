/*
 * Models a cart address from a GraphQL response: name, street lines, city and country are
 * required, while region, company, postcode, telephone and VAT id may be null.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

data class CartAddressFragment(
  val uid: String,
  val vat_id: String?,
  val firstname: String,
  val lastname: String,
  val street: List<String>,
  val city: String,
  val company: String?,
  val region: Region?,
  val postcode: String?,
  val telephone: String?,
  val country: Country
) : Executable.Data {
  data class Region(
    val code: String?,
    val region_id: Int?,
    val label: String?
  )

  data class Country(
    val code: String,
    val label: String
  )
}
