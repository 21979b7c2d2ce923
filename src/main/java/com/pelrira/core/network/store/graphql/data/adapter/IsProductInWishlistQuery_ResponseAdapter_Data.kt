package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.IsProductInWishlistQuery

/**
 * @see IsProductInWishlistQuery.Data
 */
object `IsProductInWishlistQuery_ResponseAdapter$Data` : Adapter<IsProductInWishlistQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("isProductInWishlist")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsProductInWishlistQuery.Data {
    var isProductInWishlist: IsProductInWishlistQuery.IsProductInWishlist? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> isProductInWishlist = `IsProductInWishlistQuery_ResponseAdapter$IsProductInWishlist`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return IsProductInWishlistQuery.Data(
      isProductInWishlist = isProductInWishlist
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsProductInWishlistQuery.Data) {
    writer.name("isProductInWishlist")
    `IsProductInWishlistQuery_ResponseAdapter$IsProductInWishlist`.obj().nullable().toJson(writer, customScalarAdapters, value.isProductInWishlist)
  }
}
