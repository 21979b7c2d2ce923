/*
 * Pairs a wishlist entry's id and time added with its product.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort

data class WishListProduct(
  private val id: String,
  private val addedAt: String,
  val product: IProductShort
)
