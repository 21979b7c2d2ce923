package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.IsEmailAvailableQuery

/**
 * @see IsEmailAvailableQuery.IsEmailAvailable
 */
object `IsEmailAvailableQuery_ResponseAdapter$IsEmailAvailable` : Adapter<IsEmailAvailableQuery.IsEmailAvailable> {
  private val RESPONSE_NAMES: List<String> = listOf("is_email_available")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsEmailAvailableQuery.IsEmailAvailable {
    var isEmailAvailable: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> isEmailAvailable = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return IsEmailAvailableQuery.IsEmailAvailable(
      is_email_available = isEmailAvailable
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsEmailAvailableQuery.IsEmailAvailable) {
    writer.name("is_email_available")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_email_available)
  }
}
