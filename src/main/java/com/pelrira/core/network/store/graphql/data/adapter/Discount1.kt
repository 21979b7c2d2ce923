package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.Assertions
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

object `GetOrdersQuery_ResponseAdapter$Discount1` : Adapter<GetOrdersQuery.Discount1> {
  private val RESPONSE_NAMES: List<String> = listOf("amount")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Discount1 {
    var amount: GetOrdersQuery.Amount1? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // This adapter uses Amount1 rather than Amount, and only the "amount" key is read.
        0 -> amount = Adapters._obj(`GetOrdersQuery_ResponseAdapter$Amount1`).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A Discount1 without "amount" fails through missingField instead of holding null.
    return GetOrdersQuery.Discount1(
      amount = amount ?: Assertions.missingField(reader, "amount")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Discount1
  ) {
    writer.name("amount")
    Adapters._obj(`GetOrdersQuery_ResponseAdapter$Amount1`).toJson(writer, customScalarAdapters, value.amount)
  }
}
