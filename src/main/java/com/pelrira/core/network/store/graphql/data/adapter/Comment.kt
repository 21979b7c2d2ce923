package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.Assertions
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

object `GetOrdersQuery_ResponseAdapter$Comment` : Adapter<GetOrdersQuery.Comment> {
  private val RESPONSE_NAMES: List<String> = listOf("message", "timestamp")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Comment {
    var message: String? = null
    var timestamp: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> message = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        // timestamp is kept as the raw string from the response; no date parsing happens here.
        1 -> timestamp = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both message and timestamp are required; if either is absent after the loop, missingField
    // throws and no Comment is built.
    return GetOrdersQuery.Comment(
      message = message ?: Assertions.missingField(reader, "message"),
      timestamp = timestamp ?: Assertions.missingField(reader, "timestamp")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetOrdersQuery.Comment
  ) {
    writer.name("message")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.message)

    writer.name("timestamp")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.timestamp)
  }
}
