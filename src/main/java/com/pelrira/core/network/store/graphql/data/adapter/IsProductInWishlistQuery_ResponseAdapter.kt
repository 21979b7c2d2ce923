/*
 * Converts the isProductInWishlist query response between JSON and Kotlin models through three
 * nested adapters. Data holds an optional IsProductInWishlist, which holds a required list, and
 * ProductStatus reads each element of that list. The outer level accepts null, while
 * productStatuses, uid and inWishlist are required and raise missingField when they are absent.
 * toJson writes the same keys in the same order, including nulls.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.IsProductInWishlistQuery

object IsProductInWishlistQuery_ResponseAdapter {
  /**
   * @see IsProductInWishlistQuery.Data
   */
  object Data : Adapter<IsProductInWishlistQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("isProductInWishlist")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsProductInWishlistQuery.Data {
      var isProductInWishlist: IsProductInWishlistQuery.IsProductInWishlist? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() means a JSON null and an absent key both end as Data(isProductInWishlist =
          // null).
          0 -> isProductInWishlist = IsProductInWishlistQuery_ResponseAdapter.IsProductInWishlist.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return IsProductInWishlistQuery.Data(
        isProductInWishlist = isProductInWishlist
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsProductInWishlistQuery.Data) {
      writer.name("isProductInWishlist")
      IsProductInWishlistQuery_ResponseAdapter.IsProductInWishlist.obj().nullable().toJson(writer, customScalarAdapters, value.isProductInWishlist)
    }
  }

  /**
   * @see IsProductInWishlistQuery.IsProductInWishlist
   */
  object IsProductInWishlist : Adapter<IsProductInWishlistQuery.IsProductInWishlist> {
    private val RESPONSE_NAMES: List<String> = listOf("productStatuses")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsProductInWishlistQuery.IsProductInWishlist {
      var productStatuses: List<IsProductInWishlistQuery.ProductStatus>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // list() reads the JSON array and obj() reads each element as an object through
          // ProductStatus. Neither the list nor its elements are wrapped in nullable(), and an
          // empty array [] gives an empty list.
          0 -> productStatuses = IsProductInWishlistQuery_ResponseAdapter.ProductStatus.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // missingField throws, so past this check productStatuses is non-null and the !! below
      // cannot fail. An empty list counts as present.
      if (productStatuses == null) {
        missingField(reader, "productStatuses")
      }

      return IsProductInWishlistQuery.IsProductInWishlist(
        productStatuses = productStatuses!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsProductInWishlistQuery.IsProductInWishlist) {
      writer.name("productStatuses")
      IsProductInWishlistQuery_ResponseAdapter.ProductStatus.obj().list().toJson(writer, customScalarAdapters, value.productStatuses)
    }
  }

  /**
   * @see IsProductInWishlistQuery.ProductStatus
   */
  object ProductStatus : Adapter<IsProductInWishlistQuery.ProductStatus> {
    /**
     * The branches 0, 1 and 2 in fromJson follow this order: wishlistItemId, uid, inWishlist.
     */
    private val RESPONSE_NAMES: List<String> = listOf("wishlistItemId", "uid", "inWishlist")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsProductInWishlistQuery.ProductStatus {
      var wishlistItemId: Int? = null
      var uid: String? = null
      var inWishlist: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // wishlistItemId is the only nullable field and is not checked after the loop, so an
          // absent key or a JSON null both leave it null.
          0 -> wishlistItemId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> inWishlist = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // uid is checked before inWishlist, so an element that lacks both reports uid as the missing
      // field.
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

    /**
     * Writes all three keys in RESPONSE_NAMES order and writes wishlistItemId as null when it has
     * no value.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsProductInWishlistQuery.ProductStatus) {
      writer.name("wishlistItemId")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.wishlistItemId)

      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)

      writer.name("inWishlist")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.inWishlist)
    }
  }
}
