package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object `ProductShortFragmentImpl_ResponseAdapter$Attribute` : Adapter<ProductShortFragment.Attribute> {
  /**
   * The position of each name in this list is the index that selectName returns, so the branches
   * below depend on this order.
   */
  private val RESPONSE_NAMES: List<String> = listOf("code", "label", "value")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductShortFragment.Attribute {
    var code: String? = null
    var label: String? = null
    var value: String? = null

    while (true) {
      // Keys not in the list give an index outside 0..2 and end the loop. All three fields are
      // nullable, so a missing key leaves null and no error is raised.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductShortFragment.Attribute(
    code = code,
    label = label,
    value = value
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductShortFragment.Attribute
  ) {
    // Every field is written, including null ones, so a round trip keeps the same three keys.
    writer.name("code")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.code)
    writer.name("label")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    writer.name("value")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
