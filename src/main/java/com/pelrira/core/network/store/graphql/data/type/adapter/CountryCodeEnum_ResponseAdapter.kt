/*
 * Stateless Apollo Adapter that reads and writes CountryCodeEnum values. On input it goes through
 * the enum's safeValueOf, and on output it goes through its rawValue.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.CountryCodeEnum

object CountryCodeEnum_ResponseAdapter : Adapter<CountryCodeEnum> {
  /**
   * Consumes exactly one string token. A null token fails at the !! with NullPointerException.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CountryCodeEnum {
    val rawValue = reader.nextString()!!
    return CountryCodeEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CountryCodeEnum,
  ) {
    // Serializes the enum using rawValue, not the Kotlin constant name.
    writer.value(value.rawValue)
  }
}
