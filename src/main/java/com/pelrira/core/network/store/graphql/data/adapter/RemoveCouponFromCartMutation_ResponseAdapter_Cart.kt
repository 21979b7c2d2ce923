package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.RemoveCouponFromCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.`CartFragmentImpl_ResponseAdapter$CartFragment`

/**
 * Reads a cart by taking __typename first and then parsing the whole object a second time as the
 * cart fragment.
 */
public object `RemoveCouponFromCartMutation_ResponseAdapter$Cart` : Adapter<RemoveCouponFromCartMutation.Cart> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RemoveCouponFromCartMutation.Cart {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewinds to the start of this object so the fragment adapter can read every field again,
    // including ones this loop skipped; the caller must hand over a reader that supports rewind.
    reader.rewind()
    val cartFragment = `CartFragmentImpl_ResponseAdapter$CartFragment`.fromJson(reader,
        customScalarAdapters)
    return RemoveCouponFromCartMutation.Cart(
      __typename = __typename ?: missingField(reader, "__typename"),
      cartFragment = cartFragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
      RemoveCouponFromCartMutation.Cart) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment writes its fields into the same JSON object right after __typename, so the
    // output is one flat object, not a nested one.
    `CartFragmentImpl_ResponseAdapter$CartFragment`.toJson(writer, customScalarAdapters,
        value.cartFragment)
  }
}
