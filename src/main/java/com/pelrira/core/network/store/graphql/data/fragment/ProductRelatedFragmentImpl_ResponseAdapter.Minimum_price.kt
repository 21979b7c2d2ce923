package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Reads and writes the minimum price object. Both tier prices are carried as strings, not numbers,
 * so the adapter never converts or rounds them.
 */
object `ProductRelatedFragmentImpl_ResponseAdapter$Minimum_price` : Adapter<ProductRelatedFragment.Minimum_price> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Minimum_price {
    var _regular_tier_price: String? = null
    var _final_tier_price: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _regular_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _final_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Either price missing from the response throws through missingField. There is no default
    // value.
    return ProductRelatedFragment.Minimum_price(
      regular_tier_price = _regular_tier_price ?: missingField(reader,
          "regular_tier_price"),
      final_tier_price = _final_tier_price ?: missingField(reader, "final_tier_price")
    )
  }

  /**
   * Writes regular_tier_price before final_tier_price, matching the RESPONSE_NAMES order.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Minimum_price) {
    writer.name("regular_tier_price")
    StringAdapter.toJson(writer, customScalarAdapters, value.regular_tier_price)
    writer.name("final_tier_price")
    StringAdapter.toJson(writer, customScalarAdapters, value.final_tier_price)
  }

  private val RESPONSE_NAMES = listOf(
    "regular_tier_price",
    "final_tier_price"
  )
}
