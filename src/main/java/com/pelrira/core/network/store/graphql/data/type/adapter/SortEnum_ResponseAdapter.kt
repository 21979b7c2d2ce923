/*
 * Reads and writes SortEnum as its JSON string form.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.SortEnum

object SortEnum_ResponseAdapter : Adapter<SortEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SortEnum {
    // The !! turns a null from nextString into an exception, so this adapter handles only non-null
    // SortEnum values.
    val rawValue = reader.nextString()!!
    return SortEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SortEnum,
  ) {
    // Writes rawValue alone as a JSON string, with no surrounding object.
    writer.value(value.rawValue)
  }
}
