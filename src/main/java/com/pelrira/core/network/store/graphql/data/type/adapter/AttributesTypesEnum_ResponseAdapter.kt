/*
 * Converts AttributesTypesEnum to and from its raw JSON string.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.AttributesTypesEnum

object AttributesTypesEnum_ResponseAdapter : Adapter<AttributesTypesEnum> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AttributesTypesEnum {
    // The !! turns a null result into a NullPointerException, so a field that may be null must be
    // read through a nullable wrapper.
    val rawValue = reader.nextString()!!
    // Strings that match no entry are handled by safeValueOf, not by this adapter.
    return AttributesTypesEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AttributesTypesEnum,
  ) {
    // Writing uses rawValue, which mirrors how reading matches on it.
    writer.value(value.rawValue)
  }
}
