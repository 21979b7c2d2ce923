/*
 * Pairs a cart id with the billing address to set on it.
 */
package com.pelrira.core.network.store.graphql.data.type

data class SetBillingAddressOnCartInput(
  val billing_address: BillingAddressInput,
  val cart_id: String
)
