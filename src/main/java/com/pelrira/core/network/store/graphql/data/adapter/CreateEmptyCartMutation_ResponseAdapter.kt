/*
 * Converts the JSON payload of the create-empty-cart mutation to and from
 * CreateEmptyCartMutation.Data, which holds a single nullable string.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.CreateEmptyCartMutation

object CreateEmptyCartMutation_ResponseAdapter {
  object Data : Adapter<CreateEmptyCartMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "createEmptyCart"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateEmptyCartMutation.Data {
      var createEmptyCart: String? = null

      // Reads keys until selectName finds no further name from RESPONSE_NAMES. If createEmptyCart
      // repeats, the later value wins, and if it never appears the field stays null rather than
      // failing.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> createEmptyCart = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CreateEmptyCartMutation.Data(
        createEmptyCart = createEmptyCart
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateEmptyCartMutation.Data,
    ) {
      // The key is always written, with JSON null when the value is null.
      writer.name("createEmptyCart")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.createEmptyCart)
    }
  }
}
