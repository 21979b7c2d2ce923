package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object Minimum_price1 : Adapter<ProductDetailFragment.Minimum_price1> {
  /**
   * RESPONSE_NAMES order fixes the index selectName returns, so the when branches below depend on
   * it; reordering the list without renumbering the branches swaps the fields.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "final_price",
    "regular_price"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Minimum_price1 {
    var final_price: ProductDetailFragment.Final_price1? = null
    var regular_price: ProductDetailFragment.Regular_price? = null
    while(true) {
      // selectName returns -1 once the object has no more fields; anything not listed is skipped
      // by the reader, so the loop exits only at the end of the object.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> final_price =
            Final_price1.obj().fromJson(reader, customScalarAdapters)
        1 -> regular_price =
            Regular_price.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both prices are required; missingField throws, so the constructor below is reached only with
    // non-null values.
    if (final_price == null) {
      missingField(reader, "final_price")
    }
    if (regular_price == null) {
      missingField(reader, "regular_price")
    }
    return ProductDetailFragment.Minimum_price1(
      final_price = final_price,
      regular_price = regular_price
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Minimum_price1
  ) {
    // Field names written here must match RESPONSE_NAMES so a written object reads back the same
    // way.
    writer.name("final_price")
    Final_price1.obj().toJson(writer, customScalarAdapters, value.final_price)
    writer.name("regular_price")
    Regular_price.obj().toJson(writer, customScalarAdapters, value.regular_price)
  }
}
