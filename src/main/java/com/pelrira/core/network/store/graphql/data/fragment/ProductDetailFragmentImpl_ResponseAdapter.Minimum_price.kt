package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object `ProductDetailFragmentImpl_ResponseAdapter$Minimum_price` : Adapter<ProductDetailFragment.Minimum_price> {
  /**
   * The branch indexes in fromJson follow this order.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "regular_tier_price",
    "final_tier_price"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductDetailFragment.Minimum_price {
    var _regular_tier_price: String? = null
    var _final_tier_price: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Both prices are read as strings, not numbers, so a JSON number here fails in
        // StringAdapter rather than being converted.
        0 -> _regular_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _final_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both prices are required; a missing key throws through missingField.
    return ProductDetailFragment.Minimum_price(
      regular_tier_price = _regular_tier_price ?: missingField(reader, "regular_tier_price"),
      final_tier_price = _final_tier_price ?: missingField(reader, "final_tier_price")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductDetailFragment.Minimum_price) {
    writer.name("regular_tier_price")
    StringAdapter.toJson(writer, customScalarAdapters, value.regular_tier_price)
    writer.name("final_tier_price")
    StringAdapter.toJson(writer, customScalarAdapters, value.final_tier_price)
  }
}
