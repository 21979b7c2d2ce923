package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object Price_tier : Adapter<ProductDetailFragment.Price_tier> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "final_price",
    "quantity",
    "discount"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment.Price_tier {
    var final_price: ProductDetailFragment.Final_price? = null
    // quantity is a Double, not an integer, because it is read with NullableDoubleAdapter.
    var quantity: Double? = null
    var discount: ProductDetailFragment.Discount? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Unlike Minimum_price1, every field of a tier may be null, so a tier can be built with no
        // fields at all.
        0 -> final_price = Final_price.obj().nullable().fromJson(reader,
            customScalarAdapters)
        1 -> quantity = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        2 -> discount = Discount.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // No missingField checks are made; any missing field becomes null.
    return ProductDetailFragment.Price_tier(
      final_price = final_price,
      quantity = quantity,
      discount = discount
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment.Price_tier
  ) {
    writer.name("final_price")
    // nullable() writes JSON null for a null final_price instead of skipping the key, so all three
    // keys are always written.
    Final_price.obj().nullable().toJson(writer, customScalarAdapters,
        value.final_price)
    writer.name("quantity")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity)
    writer.name("discount")
    Discount.obj().nullable().toJson(writer, customScalarAdapters, value.discount)
  }
}
