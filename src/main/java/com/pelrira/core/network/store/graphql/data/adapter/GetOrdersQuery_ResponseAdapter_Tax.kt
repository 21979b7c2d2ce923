package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Response adapter for [GetOrdersQuery.Tax].
 */
public object GetOrdersQuery_ResponseAdapter_Tax : Adapter<GetOrdersQuery.Tax> {
  /**
   * Order matters: selectName returns the index into this list, so entry 0 must stay "amount", 1
   * "rate" and 2 "title" to match the branches below.
   */
  private val RESPONSE_NAMES: List<String> = listOf("amount", "rate", "title")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Tax {
    var amount: GetOrdersQuery.Amount2? = null
    var rate: Double? = null
    var title: String? = null
    // Fields may arrive in any order, and any name not in the list, or the end of the object,
    // breaks the loop.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> amount = GetOrdersQuery_ResponseAdapter_Amount2.obj().fromJson(reader, customScalarAdapters)
        1 -> rate = DoubleAdapter.fromJson(reader, customScalarAdapters)
        2 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // All three fields are required, so a response lacking any of them throws missingField instead
    // of building a partial Tax.
    return GetOrdersQuery.Tax(
      amount = amount ?: throw missingField(reader, "amount"),
      rate = rate ?: throw missingField(reader, "rate"),
      title = title ?: throw missingField(reader, "title")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Tax,
  ) {
    // Writes the fields in the same order as RESPONSE_NAMES, which lets fromJson read the output
    // back.
    writer.name("amount")
    GetOrdersQuery_ResponseAdapter_Amount2.obj().toJson(writer, customScalarAdapters,
        value.amount)
    writer.name("rate")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.rate)
    writer.name("title")
    StringAdapter.toJson(writer, customScalarAdapters, value.title)
  }
}
