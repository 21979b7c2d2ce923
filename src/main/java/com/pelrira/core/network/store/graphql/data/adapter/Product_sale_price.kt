package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

/**
 * Response adapter for a sale price; both currency and value may be null, so parsing never calls
 * missingField.
 */
@Suppress("NAME_SHADOWING")
object Product_sale_price : Adapter<GetOrdersQuery.Product_sale_price> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Product_sale_price {
      var currency: CurrencyEnum? = null
      var value: Double? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // currency goes through the enum adapter wrapped in nullable(), so a JSON null gives a
          // null currency.
          0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An object that has neither key still yields a price with both fields null.
      return GetOrdersQuery.Product_sale_price(
        currency = currency,
        value = value
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Product_sale_price
    ) {
      writer.name("currency")
      // A null currency is written as a JSON null, not left out.
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    /**
     * Indices 0 and 1 in fromJson follow this order.
     */
    private val RESPONSE_NAMES = listOf("currency", "value")
}
