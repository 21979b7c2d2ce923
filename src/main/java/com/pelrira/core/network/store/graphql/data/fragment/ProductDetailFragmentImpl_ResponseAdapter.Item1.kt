package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Both icon and label are required. If either key is absent, reading throws after the loop instead
 * of building an item with a gap.
 */
object `ProductDetailFragmentImpl_ResponseAdapter$Item1` : Adapter<ProductDetailFragment.Item1> {
  private val RESPONSE_NAMES: List<String> = listOf("icon", "label")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Item1 {
    var icon: String? = null
    var label: String? = null
    while(true) {
      // Indices follow RESPONSE_NAMES: 0 is "icon" and 1 is "label". Reordering one without the
      // other swaps the two fields.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> icon = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    if (icon == null) {
      throw missingField(reader, "icon")
    }
    if (label == null) {
      throw missingField(reader, "label")
    }
    return ProductDetailFragment.Item1(
      icon = icon,
      label = label
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Item1
  ) {
    writer.name("icon")
    StringAdapter.toJson(writer, customScalarAdapters, value.icon)
    writer.name("label")
    StringAdapter.toJson(writer, customScalarAdapters, value.label)
  }
}
