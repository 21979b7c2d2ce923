package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.AddProductsToWishlistMutation

public object AddProductsToWishlistMutation_ResponseAdapter_Data : Adapter<AddProductsToWishlistMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "addProductsToWishlist",
  )

  /**
   * Data is the root of the response; its single field is nullable, so an absent or null key
   * yields a Data with null.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddProductsToWishlistMutation.Data {
    var addProductsToWishlist: AddProductsToWishlistMutation.AddProductsToWishlist? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> addProductsToWishlist =
            AddProductsToWishlistMutation_ResponseAdapter_AddProductsToWishlist.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return AddProductsToWishlistMutation.Data(
      addProductsToWishlist = addProductsToWishlist
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AddProductsToWishlistMutation.Data,
  ) {
    // A null value is written as a JSON null under the key, not left out.
    writer.name("addProductsToWishlist")
    AddProductsToWishlistMutation_ResponseAdapter_AddProductsToWishlist.obj().nullable().toJson(writer, customScalarAdapters, value.addProductsToWishlist)
  }
}
