package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ClearCustomerCartMutation

/**
 * Data is the root of the mutation response. Unknown keys end the read loop.
 */
object `ClearCustomerCartMutation_ResponseAdapter$Data` : Adapter<ClearCustomerCartMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "clearCustomerCart"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ClearCustomerCartMutation.Data {
    var clearCustomerCart: ClearCustomerCartMutation.ClearCustomerCart? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // clearCustomerCart is nullable, so a null mutation result gives Data with a null field
        // rather than a parse failure.
        0 -> clearCustomerCart =
            `ClearCustomerCartMutation_ResponseAdapter$ClearCustomerCart`.obj().nullable()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ClearCustomerCartMutation.Data(
      clearCustomerCart = clearCustomerCart
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ClearCustomerCartMutation.Data,
  ) {
    writer.name("clearCustomerCart")
    // The key is always written, as null when the mutation returned nothing, which matches what
    // fromJson accepts.
    `ClearCustomerCartMutation_ResponseAdapter$ClearCustomerCart`.obj().nullable()
        .toJson(writer, customScalarAdapters, value.clearCustomerCart)
  }
}
