package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.MakeOrderMutation

/**
 * result is required. messages may be null, and so may each message in it.
 */
public object MakeOrderMutation_ResponseAdapter_ValidateCart : Adapter<MakeOrderMutation.ValidateCart> {
  private val RESPONSE_NAMES: List<String> = listOf("result", "messages")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MakeOrderMutation.ValidateCart {
    var result: Boolean? = null
    var messages: List<String?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // result has no default. If the key is absent, missingField below fails the parse rather
        // than treating the cart as valid or invalid.
        0 -> result = BooleanAdapter.fromJson(reader, customScalarAdapters)
        1 -> messages = NullableStringAdapter.list().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    return MakeOrderMutation.ValidateCart(
      result = result ?: missingField(reader, "result"),
      messages = messages
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MakeOrderMutation.ValidateCart
  ) {
    writer.name("result")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.result)
    // messages is written as null when unset, which keeps the key present.
    writer.name("messages")
    NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters,
        value.messages)
  }
}
