package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

object `GetOrdersQuery_ResponseAdapter$Data` : Adapter<GetOrdersQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("customer")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Data {
    var customer: GetOrdersQuery.Customer? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // customer is nullable, so a response with "customer": null parses to a Data whose
        // customer is null.
        0 -> customer = Adapters._nullable(Adapters._obj(`GetOrdersQuery_ResponseAdapter$Customer`)).fromJson(reader,
            customScalarAdapters)

        else -> break
      }
    }
    return GetOrdersQuery.Data(
      customer = customer
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Data
  ) {
    // The same nullable object adapter is used on write, keeping fromJson and toJson symmetric.
    writer.name("customer")
    Adapters._nullable(Adapters._obj(`GetOrdersQuery_ResponseAdapter$Customer`)).toJson(writer,
        customScalarAdapters, value.customer)
  }
}
