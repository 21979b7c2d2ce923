package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

object `GetOrdersQuery_ResponseAdapter$Applied_store_credit` : Adapter<GetOrdersQuery.Applied_store_credit> {
  private val RESPONSE_NAMES: List<String> = listOf("value")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Applied_store_credit {
    var value: Double? = null
    while(true) {
      // selectName returns the index of the next key found in RESPONSE_NAMES; any other result
      // ends the loop, so unlisted keys are never read into the object.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> value = Adapters.NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing or null "value" key leaves value null, and the object is still built without
    // error.
    return GetOrdersQuery.Applied_store_credit(
      value = value
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Applied_store_credit
  ) {
    writer.name("value")
    Adapters.NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
