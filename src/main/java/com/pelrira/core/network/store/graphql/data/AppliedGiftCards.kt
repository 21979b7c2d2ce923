/*
 * Pairs a gift card code with the balance applied from that card, stored as a Double.
 */
package com.pelrira.core.network.store.graphql.data

data class AppliedGiftCards(
  val code: String,
  val appliedBalance: Double
)
