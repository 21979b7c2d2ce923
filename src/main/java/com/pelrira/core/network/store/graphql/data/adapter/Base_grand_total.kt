package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

object `GetOrdersQuery_ResponseAdapter$Base_grand_total` : Adapter<GetOrdersQuery.Base_grand_total> {
  private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Base_grand_total {
    var currency: CurrencyEnum? = null
    var value: Double? = null
    while(true) {
      // Keys may arrive in any order; the index picks the field, so swapping names in
      // RESPONSE_NAMES would swap which variable receives each value.
      when (reader.selectName(RESPONSE_NAMES)) {
        // CurrencyEnum is wrapped as nullable here, so an absent or null currency yields null
        // instead of failing.
        0 -> currency =
            CurrencyEnum_ResponseAdapter.let {
            Adapters._nullable(it).fromJson(reader, customScalarAdapters) }
        1 -> value = Adapters.NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return GetOrdersQuery.Base_grand_total(
      currency = currency,
      value = value
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Base_grand_total
  ) {
    // toJson always writes both keys in the fixed order currency then value, writing JSON null for
    // null fields.
    writer.name("currency")
    Adapters._nullable(CurrencyEnum_ResponseAdapter).toJson(writer,
        customScalarAdapters, value.currency)

    writer.name("value")
    Adapters.NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
