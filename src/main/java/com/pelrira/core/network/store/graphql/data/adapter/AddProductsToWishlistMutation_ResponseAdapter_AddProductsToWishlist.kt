package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.AddProductsToWishlistMutation

public object AddProductsToWishlistMutation_ResponseAdapter_AddProductsToWishlist : Adapter<AddProductsToWishlistMutation.AddProductsToWishlist> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "wishlist",
  )

  /**
   * Reads only the "wishlist" key; selectName returns -1 for unknown keys and for the end of the
   * object, so the loop stops there.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToWishlistMutation.AddProductsToWishlist {
    var wishlist: AddProductsToWishlistMutation.Wishlist? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the nested object so the fragment adapter inside it can rewind and
        // read it twice.
        0 -> wishlist =
            AddProductsToWishlistMutation_ResponseAdapter_Wishlist.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without "wishlist" throws through missingField, because the field is non-null in
    // the model.
    return AddProductsToWishlistMutation.AddProductsToWishlist(
      wishlist ?: missingField(reader, "wishlist")
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AddProductsToWishlistMutation.AddProductsToWishlist,
  ) {
    writer.name("wishlist")
    // The writer uses the same buffered wrapper as the reader so both sides stay symmetric.
    AddProductsToWishlistMutation_ResponseAdapter_Wishlist.obj(true).toJson(writer, customScalarAdapters, value.wishlist)
  }
}
