package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.RemoveGiftCardFromCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.`CartFragmentImpl_ResponseAdapter$CartFragment`

/**
 * Parses __typename, then re-parses the same object as the cart fragment.
 */
public object `RemoveGiftCardFromCartMutation_ResponseAdapter$Cart` :
    Adapter<RemoveGiftCardFromCartMutation.Cart> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RemoveGiftCardFromCartMutation.Cart {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewind returns to the object start, letting the fragment adapter read the fields that this
    // loop passed over; it needs a buffered reader.
    reader.rewind()
    val cartFragment = `CartFragmentImpl_ResponseAdapter$CartFragment`.fromJson(reader,
        customScalarAdapters)
    return RemoveGiftCardFromCartMutation.Cart(
      __typename = __typename ?: missingField(reader, "__typename"),
      cartFragment = cartFragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
      RemoveGiftCardFromCartMutation.Cart) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Fragment fields follow __typename in the same object, so both writers share one flat JSON
    // object.
    `CartFragmentImpl_ResponseAdapter$CartFragment`.toJson(writer, customScalarAdapters,
        value.cartFragment)
  }
}
