/*
 * Pairs a cart id with a list of shipping addresses whose entries may be null.
 */
package com.pelrira.core.network.store.graphql.data.type

data class SetShippingAddressesOnCartInput(
  val cart_id: String,
  val shipping_addresses: List<ShippingAddressInput?>
)
