/*
 * Names a shipping option by its required carrier code and method code.
 */
package com.pelrira.core.network.store.graphql.data.type

data class ShippingMethodInput(
  val carrier_code: String,
  val method_code: String
)
