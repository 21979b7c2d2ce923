package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RemoveGiftCardFromCartMutation

public object `RemoveGiftCardFromCartMutation_ResponseAdapter$Data` :
    Adapter<RemoveGiftCardFromCartMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("removeGiftCardFromCart")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RemoveGiftCardFromCartMutation.Data {
    var removeGiftCardFromCart: RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Null or absent removeGiftCardFromCart both give a null field here without throwing.
        0 -> removeGiftCardFromCart =
            `RemoveGiftCardFromCartMutation_ResponseAdapter$RemoveGiftCardFromCart`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Unknown keys stop the loop, and the result is built from what was read.
    return RemoveGiftCardFromCartMutation.Data(
      removeGiftCardFromCart = removeGiftCardFromCart
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
      RemoveGiftCardFromCartMutation.Data) {
    // The key is written even for a null value, so the field stays present.
    writer.name("removeGiftCardFromCart")
    `RemoveGiftCardFromCartMutation_ResponseAdapter$RemoveGiftCardFromCart`.obj().nullable().toJson(writer, customScalarAdapters,
        value.removeGiftCardFromCart)
  }
}
