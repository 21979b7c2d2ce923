/*
 * Describes a GraphQL query that reports, for each product uid sent, whether that product is in
 * the wishlist. The uids go out as one required list variable, written by the variables adapter.
 * adapter() parses the reply into Data, which holds a nullable IsProductInWishlist containing a
 * list of ProductStatus entries. Equality and hashing depend only on the uid list.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.IsProductInWishlistQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.IsProductInWishlistQuery_VariablesAdapter

/**
 * Typed List<Any> to match the ID list type [ID!]! in the document, which requires a non-null list
 * with no null elements. List equality is ordered, so queries built from [a, b] and from [b, a]
 * are not equal.
 */
class IsProductInWishlistQuery(
  val productUids: List<Any>
) : Query<IsProductInWishlistQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    IsProductInWishlistQuery_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = IsProductInWishlistQuery_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if(this === other) return true
    if(other !is IsProductInWishlistQuery) return false
    if(productUids != other.productUids) return false

    return true
  }

  override fun hashCode(): Int = productUids.hashCode()

  override fun toString(): String = "IsProductInWishlistQuery(productUids=$productUids)"

  data class Data(
    val isProductInWishlist: IsProductInWishlist?
  ) : Query.Data

  /**
   * productStatuses is non-null whenever the wrapper is present, but the wrapper itself may be
   * null in Data.
   */
  data class IsProductInWishlist(
    val productStatuses: List<ProductStatus>
  )

  /**
   * wishlistItemId may be null, while uid and inWishlist are non-null in every parsed entry.
   */
  data class ProductStatus(
    val wishlistItemId: Int?,
    val uid: String,
    val inWishlist: Boolean
  )

  companion object {
    const val OPERATION_ID: String =
        "e0a49845d2f76c7c63e1251be34cd6c1592df8bddbfe58363aa86920d1966604"

    val OPERATION_DOCUMENT: String
      get() = "query isProductInWishlist(\$productUids: [ID!]!) { isProductInWishlist(productUids: \$productUids) { productStatuses { wishlistItemId uid inWishlist } } }"

    const val OPERATION_NAME: String = "isProductInWishlist"
  }
}
