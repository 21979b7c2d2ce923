/*
 * Converts SubscribeStatusEnum between its string form in JSON and the Kotlin enum.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.SubscribeStatusEnum

object SubscribeStatusEnum_ResponseAdapter : Adapter<SubscribeStatusEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SubscribeStatusEnum {
    val rawValue = reader.nextString()!!
    // The raw string is handed to safeValueOf without further checks; the assertion above has
    // already rejected null.
    return SubscribeStatusEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SubscribeStatusEnum,
  ) {
    // Outputs only the raw string, with no surrounding object.
    writer.value(value.rawValue)
  }
}
