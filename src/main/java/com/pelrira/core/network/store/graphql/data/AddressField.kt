/*
 * Describes one address form field: its title, code, input type, whether it is required, and its
 * options.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.data.type.AttributesTypesEnum

data class AddressField(
  val title: String,
  val required: Boolean,
  val code: String,
  val type: AttributesTypesEnum,
  val options: List<AddressFieldOption>
)
