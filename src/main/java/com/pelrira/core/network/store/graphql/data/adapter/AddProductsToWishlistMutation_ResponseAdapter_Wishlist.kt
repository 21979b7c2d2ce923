package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.AddProductsToWishlistMutation
import com.pelrira.core.network.store.graphql.data.fragment.WishListFragmentImpl_ResponseAdapter_WishListFragment

public object AddProductsToWishlistMutation_ResponseAdapter_Wishlist : Adapter<AddProductsToWishlistMutation.Wishlist> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "__typename",
  )

  /**
   * Two passes over one object: first the loop picks up "__typename", then the fragment adapter
   * reads the fragment's own fields.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToWishlistMutation.Wishlist {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Any other key ends the loop, so fields the fragment needs are left for the second pass.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from the start
    reader.rewind()
    // This works only because the parent wraps this adapter with obj(true), which makes the reader
    // rewindable.
    val wishListFragment = WishListFragmentImpl_ResponseAdapter_WishListFragment.fromJson(reader, customScalarAdapters)
    return AddProductsToWishlistMutation.Wishlist(
      __typename = __typename ?: missingField(reader, "__typename"),
      wishListFragment = wishListFragment
    )
  }

  /**
   * Writes "__typename", then lets the fragment adapter add its fields into the same JSON object,
   * so the output is flat, not nested.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AddProductsToWishlistMutation.Wishlist,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // No name() call precedes this, since the fragment writes its fields into the current object.
    WishListFragmentImpl_ResponseAdapter_WishListFragment.toJson(writer, customScalarAdapters, value.wishListFragment)
  }
}
