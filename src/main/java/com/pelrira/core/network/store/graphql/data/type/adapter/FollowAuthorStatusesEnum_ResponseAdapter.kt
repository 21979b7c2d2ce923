/*
 * Translates FollowAuthorStatusesEnum between its GraphQL string form and the Kotlin enum. The
 * stateless object handles reading through safeValueOf and writing through rawValue.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.FollowAuthorStatusesEnum

object FollowAuthorStatusesEnum_ResponseAdapter : Adapter<FollowAuthorStatusesEnum> {
  /**
   * Reads a single string token. A JSON null throws NullPointerException at the !! before any
   * mapping happens.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FollowAuthorStatusesEnum {
    val rawValue = reader.nextString()!!
    return FollowAuthorStatusesEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: FollowAuthorStatusesEnum,
  ) {
    // Writes rawValue, not the Kotlin constant name.
    writer.value(value.rawValue)
  }
}
