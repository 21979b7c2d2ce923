package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

object `GetOrdersQuery_ResponseAdapter$Customer` : Adapter<GetOrdersQuery.Customer> {
  private val RESPONSE_NAMES: List<String> = listOf("orders")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Customer {
    var orders: GetOrdersQuery.Orders? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // _obj reads a nested JSON object with the Orders adapter; _nullable lets a null "orders"
        // become null instead of an error.
        0 -> orders = Adapters._nullable(Adapters._obj(`GetOrdersQuery_ResponseAdapter$Orders`)).fromJson(reader,
            customScalarAdapters)

        else -> break
      }
    }
    return GetOrdersQuery.Customer(
      orders = orders
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Customer
  ) {
    // toJson writes "orders" even when it is null, so the written object always has this key.
    writer.name("orders")
    Adapters._nullable(Adapters._obj(`GetOrdersQuery_ResponseAdapter$Orders`)).toJson(writer,
        customScalarAdapters, value.orders)
  }
}
