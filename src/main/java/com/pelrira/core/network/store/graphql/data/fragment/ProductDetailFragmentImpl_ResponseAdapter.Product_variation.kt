package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Only uid is required. sku, name, url_key, is_current and variation_attributes stay null when the
 * key is absent or its value is null.
 */
object `ProductDetailFragmentImpl_ResponseAdapter$Product_variation` : Adapter<ProductDetailFragment.Product_variation> {
  /**
   * Positions fix the when indices: 4 is "is_current" and 5 is "variation_attributes".
   */
  private val RESPONSE_NAMES: List<String> = listOf("uid", "sku", "name", "url_key", "is_current",
      "variation_attributes")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Product_variation {
    var uid: String? = null
    var sku: String? = null
    var name: String? = null
    var url_key: String? = null
    var is_current: Boolean? = null
    var variation_attributes: List<ProductDetailFragment.Variation_attribute?>? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // A nullable Boolean, so null here is distinct from false and must be handled separately
        // by readers of this field.
        4 -> is_current = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        // Both the array and its entries may be null. An empty array gives an empty list, not
        // null.
        5 -> variation_attributes =
            `ProductDetailFragmentImpl_ResponseAdapter$Variation_attribute`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // uid is the only required key. StringAdapter already rejects a JSON null, and this check
    // covers the key being absent.
    if (uid == null) {
      throw missingField(reader, "uid")
    }
    return ProductDetailFragment.Product_variation(
      uid = uid,
      sku = sku,
      name = name,
      url_key = url_key,
      is_current = is_current,
      variation_attributes = variation_attributes
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Product_variation
  ) {
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)
    writer.name("sku")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)
    writer.name("name")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("url_key")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url_key)
    writer.name("is_current")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_current)
    writer.name("variation_attributes")
    `ProductDetailFragmentImpl_ResponseAdapter$Variation_attribute`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.variation_attributes)
  }
}
