/*
 * Converts the PageType enum between its GraphQL string form and Kotlin. It reads through
 * safeValueOf and writes through rawValue, and the object has no state.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.PageType

object PageType_ResponseAdapter : Adapter<PageType> {
  /**
   * Reads one string token. A JSON null fails at the !! with NullPointerException before
   * safeValueOf runs.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageType {
    val rawValue = reader.nextString()!!
    return PageType.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PageType,
  ) {
    // Writes rawValue rather than the Kotlin constant name.
    writer.value(value.rawValue)
  }
}
