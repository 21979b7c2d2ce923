package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.IsProductInWishlistQuery

/**
 * @see IsProductInWishlistQuery.IsProductInWishlist
 */
object `IsProductInWishlistQuery_ResponseAdapter$IsProductInWishlist` : Adapter<IsProductInWishlistQuery.IsProductInWishlist> {
  private val RESPONSE_NAMES: List<String> = listOf("productStatuses")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsProductInWishlistQuery.IsProductInWishlist {
    var productStatuses: List<IsProductInWishlistQuery.ProductStatus?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> productStatuses = `IsProductInWishlistQuery_ResponseAdapter$ProductStatus`.obj().nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    if (productStatuses == null) {
      missingField(reader, "productStatuses")
    }

    return IsProductInWishlistQuery.IsProductInWishlist(
      productStatuses = productStatuses!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsProductInWishlistQuery.IsProductInWishlist) {
    writer.name("productStatuses")
    `IsProductInWishlistQuery_ResponseAdapter$ProductStatus`.obj().nullable().list().toJson(writer, customScalarAdapters, value.productStatuses)
  }
}
