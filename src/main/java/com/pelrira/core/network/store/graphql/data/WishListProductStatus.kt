/*
 * Records a product's uid, optional item id, and whether it is added.
 */
package com.pelrira.core.network.store.graphql.data

data class WishListProductStatus(
  val itemId: Int?,
  val uid: String,
  val isAdded: Boolean
)
