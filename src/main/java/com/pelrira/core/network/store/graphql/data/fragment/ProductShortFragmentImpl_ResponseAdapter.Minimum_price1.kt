package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object `ProductShortFragmentImpl_ResponseAdapter$Minimum_price1` : Adapter<ProductShortFragment.Minimum_price1> {
  /**
   * Index 0 maps to final_price and index 1 to regular_price. Each is a nested object with its own
   * adapter.
   */
  private val RESPONSE_NAMES: List<String> = listOf("final_price", "regular_price")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductShortFragment.Minimum_price1 {
    var final_price: ProductShortFragment.Final_price? = null
    var regular_price: ProductShortFragment.Regular_price? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The nested adapters handle the currency and value pair inside each price object.
        0 -> final_price = `ProductShortFragmentImpl_ResponseAdapter$Final_price`.obj().fromJson(reader, customScalarAdapters)
        1 -> regular_price = `ProductShortFragmentImpl_ResponseAdapter$Regular_price`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both price objects are required, although their inner currency and value may still be null.
    // If either key is absent, missingField throws.
    return ProductShortFragment.Minimum_price1(
    final_price = final_price ?: missingField(reader, "final_price"),
    regular_price = regular_price ?: missingField(reader, "regular_price")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductShortFragment.Minimum_price1
  ) {
    writer.name("final_price")
    `ProductShortFragmentImpl_ResponseAdapter$Final_price`.obj().toJson(writer, customScalarAdapters, value.final_price)
    writer.name("regular_price")
    `ProductShortFragmentImpl_ResponseAdapter$Regular_price`.obj().toJson(writer, customScalarAdapters, value.regular_price)
  }
}
