package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Every field is optional, so reading never throws for a missing key. An empty object gives all
 * three fields null.
 */
object `ProductDetailFragmentImpl_ResponseAdapter$Variation_attribute` : Adapter<ProductDetailFragment.Variation_attribute> {
  /**
   * Positions fix the when indices: 0 is "label", 1 is "value" and 2 is "attribute_code".
   */
  private val RESPONSE_NAMES: List<String> = listOf("label", "value", "attribute_code")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Variation_attribute {
    var label: String? = null
    var value: String? = null
    var attribute_code: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> attribute_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductDetailFragment.Variation_attribute(
      label = label,
      value = value,
      attribute_code = attribute_code
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Variation_attribute
  ) {
    writer.name("label")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    writer.name("value")
    // Here value is the whole attribute, and value.value is its string field.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    writer.name("attribute_code")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.attribute_code)
  }
}
