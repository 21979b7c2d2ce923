package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object `ProductShortFragmentImpl_ResponseAdapter$Device_tier_prices` : Adapter<ProductShortFragment.Device_tier_prices> {
  /**
   * There is a single key, so selectName returns only 0 for a match. Any other key ends the loop.
   */
  private val RESPONSE_NAMES: List<String> = listOf("minimum_price")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductShortFragment.Device_tier_prices {
    var minimum_price: ProductShortFragment.Minimum_price? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The nested object is decoded with the Minimum_price adapter, and obj() handles the
        // object's opening and closing braces.
        0 ->
            minimum_price =
                `ProductShortFragmentImpl_ResponseAdapter$Minimum_price`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductShortFragment.Device_tier_prices(
    minimum_price = minimum_price ?: missingField(reader, "minimum_price")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductShortFragment.Device_tier_prices
  ) {
    writer.name("minimum_price")
    `ProductShortFragmentImpl_ResponseAdapter$Minimum_price`.obj().toJson(writer, customScalarAdapters, value.minimum_price)
  }
}
