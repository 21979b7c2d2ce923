package com.pelrira.core.network.store.graphql.data

/**
 * The customer's wish list: its id and the products in it.
 */
data class CustomerWishList(
    val id: String,
    val wishListItems: List<WishListProduct>,
) {
    val items: List<WishListProduct> get() = wishListItems
}
