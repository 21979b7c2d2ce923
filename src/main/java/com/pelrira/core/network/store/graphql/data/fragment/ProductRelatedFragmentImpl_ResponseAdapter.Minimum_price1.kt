package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Reads and writes a price pair whose members are nested objects, each handled by its own adapter.
 */
object `ProductRelatedFragmentImpl_ResponseAdapter$Minimum_price1` : Adapter<ProductRelatedFragment.Minimum_price1> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Minimum_price1 {
    var _final_price: ProductRelatedFragment.Final_price? = null
    var _regular_price: ProductRelatedFragment.Regular_price? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj() wraps the nested adapter so it consumes the surrounding braces. Calling the bare
        // adapter here would read the keys at the wrong depth.
        0 -> _final_price = `ProductRelatedFragmentImpl_ResponseAdapter$Final_price`.obj().fromJson(reader, customScalarAdapters)
        1 -> _regular_price = `ProductRelatedFragmentImpl_ResponseAdapter$Regular_price`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both nested objects are required. Their inner fields may still be null, as allowed by the
    // Final_price adapter.
    return ProductRelatedFragment.Minimum_price1(
      final_price = _final_price ?: missingField(reader, "final_price"),
      regular_price = _regular_price ?: missingField(reader, "regular_price")
    )
  }

  /**
   * The same obj() wrappers as in fromJson are used, so output nesting mirrors input nesting.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Minimum_price1) {
    writer.name("final_price")
    `ProductRelatedFragmentImpl_ResponseAdapter$Final_price`.obj().toJson(writer, customScalarAdapters, value.final_price)
    writer.name("regular_price")
    `ProductRelatedFragmentImpl_ResponseAdapter$Regular_price`.obj().toJson(writer, customScalarAdapters, value.regular_price)
  }

  private val RESPONSE_NAMES = listOf(
    "final_price",
    "regular_price"
  )
}
