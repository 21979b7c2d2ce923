/*
 * A single option of an address field, which can hold nested fields of its own.
 */
package com.pelrira.core.network.store.graphql.data

data class AddressFieldOption(
  val excludedFromShipping: Boolean?,
  val label: String,
  val value: String,
  val dependentFields: List<AddressField>
)
