package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.IsProductInWishlistQuery

/**
 * @see IsProductInWishlistQuery.ProductStatus
 */
object `IsProductInWishlistQuery_ResponseAdapter$ProductStatus` : Adapter<IsProductInWishlistQuery.ProductStatus> {
  private val RESPONSE_NAMES: List<String> = listOf("wishlistItemId", "uid", "inWishlist")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsProductInWishlistQuery.ProductStatus {
    var wishlistItemId: Int? = null
    var uid: String? = null
    var inWishlist: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> wishlistItemId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> inWishlist = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    if (uid == null) {
      missingField(reader, "uid")
    }

    if (inWishlist == null) {
      missingField(reader, "inWishlist")
    }

    return IsProductInWishlistQuery.ProductStatus(
      wishlistItemId = wishlistItemId,
      uid = uid!!,
      inWishlist = inWishlist!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsProductInWishlistQuery.ProductStatus) {
    writer.name("wishlistItemId")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.wishlistItemId)

    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)

    writer.name("inWishlist")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.inWishlist)
  }
}
