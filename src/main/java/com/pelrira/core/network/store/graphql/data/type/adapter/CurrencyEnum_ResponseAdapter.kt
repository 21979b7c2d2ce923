/*
 * Stateless Apollo Adapter that reads and writes CurrencyEnum values. It turns the response string
 * into the enum through safeValueOf and writes rawValue back out.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum

object CurrencyEnum_ResponseAdapter : Adapter<CurrencyEnum> {
  /**
   * Consumes one string token. A JSON null throws NullPointerException at the !! instead of
   * reaching safeValueOf.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CurrencyEnum {
    val rawValue = reader.nextString()!!
    return CurrencyEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CurrencyEnum,
  ) {
    // Writes the enum's rawValue, not its Kotlin name.
    writer.value(value.rawValue)
  }
}
