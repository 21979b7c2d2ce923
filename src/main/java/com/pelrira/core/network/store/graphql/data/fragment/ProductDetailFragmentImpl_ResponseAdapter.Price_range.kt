package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object Price_range : Adapter<ProductDetailFragment.Price_range> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "minimum_price"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Price_range {
    // minimum_price is the only field read; other fields in price_range are skipped.
    var minimum_price: ProductDetailFragment.Minimum_price1? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> minimum_price =
            Minimum_price1.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // minimum_price is required, and its own adapter also requires both final_price and
    // regular_price.
    if (minimum_price == null) {
      missingField(reader, "minimum_price")
    }
    return ProductDetailFragment.Price_range(
      minimum_price = minimum_price
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Price_range
  ) {
    writer.name("minimum_price")
    // This reuses the same Minimum_price1 adapter as fromJson, so the nested required fields are
    // written the same way.
    Minimum_price1.obj().toJson(writer, customScalarAdapters, value.minimum_price)
  }
}
