package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Reads and writes the genre object. Both label and value are required strings.
 */
object `ProductRelatedFragmentImpl_ResponseAdapter$Genre` : Adapter<ProductRelatedFragment.Genre> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Genre {
    var _label: String? = null
    var _value: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _label = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _value = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If either key never appeared, missingField throws rather than building a Genre with a null
    // field.
    return ProductRelatedFragment.Genre(
      label = _label ?: missingField(reader, "label"),
      value = _value ?: missingField(reader, "value")
    )
  }

  /**
   * Writes fields in the same order as RESPONSE_NAMES, so a round trip reads back in order.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Genre) {
    writer.name("label")
    StringAdapter.toJson(writer, customScalarAdapters, value.label)
    writer.name("value")
    StringAdapter.toJson(writer, customScalarAdapters, value.value)
  }

  private val RESPONSE_NAMES = listOf(
    "label",
    "value"
  )
}
