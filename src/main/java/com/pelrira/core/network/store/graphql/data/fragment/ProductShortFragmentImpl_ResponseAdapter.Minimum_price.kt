package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object `ProductShortFragmentImpl_ResponseAdapter$Minimum_price` : Adapter<ProductShortFragment.Minimum_price> {
  /**
   * Both tier prices are typed as String, not Double like Final_price.value, and they are passed
   * through unparsed.
   */
  private val RESPONSE_NAMES: List<String> = listOf("final_tier_price", "regular_tier_price")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductShortFragment.Minimum_price {
    var final_tier_price: String? = null
    var regular_tier_price: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter does not accept null, so a JSON null for either price fails during
        // reading.
        0 -> final_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> regular_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both keys must be present, otherwise missingField throws and names the absent key.
    return ProductShortFragment.Minimum_price(
    final_tier_price = final_tier_price ?: missingField(reader, "final_tier_price"),
    regular_tier_price = regular_tier_price ?: missingField(reader, "regular_tier_price")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductShortFragment.Minimum_price
  ) {
    writer.name("final_tier_price")
    StringAdapter.toJson(writer, customScalarAdapters, value.final_tier_price)
    writer.name("regular_tier_price")
    StringAdapter.toJson(writer, customScalarAdapters, value.regular_tier_price)
  }
}
