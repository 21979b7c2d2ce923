package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for an object whose only field is a nullable number.
 */
public object `CartFragmentImpl_ResponseAdapter$Total_item_discount` : Adapter<CartFragment.Total_item_discount> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "value"
  )

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CartFragment.Total_item_discount {
    var value: Double? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // A JSON null or a missing key both leave value as null.
        0 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // There is no missingField check, so an empty object still gives a result with value set to
    // null.
    return CartFragment.Total_item_discount(
      value = value
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CartFragment.Total_item_discount
  ) {
    writer.name("value")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
