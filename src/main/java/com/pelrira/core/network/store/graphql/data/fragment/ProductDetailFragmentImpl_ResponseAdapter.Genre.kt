package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object `ProductDetailFragmentImpl_ResponseAdapter$Genre` : Adapter<ProductDetailFragment.Genre> {
  /**
   * The index returned by selectName picks the branch below, so this order must match it.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "label",
    "value"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductDetailFragment.Genre {
    var _label: String? = null
    var _value: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter is non-null: a JSON null here fails at once instead of leaving the field
        // unset.
        0 -> _label = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _value = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required. If either key never appeared, missingField throws and no Genre is
    // built.
    return ProductDetailFragment.Genre(
      label = _label ?: missingField(reader, "label"),
      value = _value ?: missingField(reader, "value")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductDetailFragment.Genre) {
    writer.name("label")
    StringAdapter.toJson(writer, customScalarAdapters, value.label)
    writer.name("value")
    StringAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
