package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.PurchasedBooksFilterInput

/**
 * Only product_id and sku can be sent. An input with both Absent becomes an empty object.
 */
object PurchasedBooksFilterInput_InputAdapter : Adapter<PurchasedBooksFilterInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PurchasedBooksFilterInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PurchasedBooksFilterInput,
  ) {
    // Each Present field is written through the equality filter adapter. Present(null) sends an
    // explicit null, and Absent omits the key.
    if (value.product_id is Optional.Present) {
      writer.name("product_id")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter)))
          .toJson(writer, customScalarAdapters, value.product_id)
    }
    if (value.sku is Optional.Present) {
      writer.name("sku")
      Adapters._present(Adapters._nullable(Adapters._obj(FilterEqualTypeInput_InputAdapter)))
          .toJson(writer, customScalarAdapters, value.sku)
    }
  }
}
