package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.Assertions
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

object `GetOrdersQuery_ResponseAdapter$Discount` : Adapter<GetOrdersQuery.Discount> {
  private val RESPONSE_NAMES: List<String> = listOf("amount", "label")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Discount {
    var amount: GetOrdersQuery.Amount? = null
    var label: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // amount is a non-null nested object here; a JSON null would not pass through _obj without
        // _nullable.
        0 -> amount = Adapters._obj(`GetOrdersQuery_ResponseAdapter$Amount`).fromJson(reader, customScalarAdapters)
        1 -> label = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both amount and label are required; a missing key ends in missingField, which throws.
    return GetOrdersQuery.Discount(
      amount = amount ?: Assertions.missingField(reader, "amount"),
      label = label ?: Assertions.missingField(reader, "label")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Discount
  ) {
    // Keys are written in the order amount then label, the same order as RESPONSE_NAMES.
    writer.name("amount")
    Adapters._obj(`GetOrdersQuery_ResponseAdapter$Amount`).toJson(writer, customScalarAdapters, value.amount)

    writer.name("label")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.label)
  }
}
