/*
 * Defines a query with no variables that asks the server for tracking data: a session id and an
 * optional user id. Apollo sends OPERATION_DOCUMENT, identified by id(), and the response adapter
 * turns the reply into Data and then TrackingInfo.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.TrackingInfoQuery_ResponseAdapter

class TrackingInfoQuery : Query<TrackingInfoQuery.Data> {
  /**
   * Any two TrackingInfoQuery objects compare equal because the query holds no state, and hashCode
   * hashes the class so both methods agree.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == com.pelrira.core.network.store.graphql.data.TrackingInfoQuery::class

  override fun hashCode(): Int = com.pelrira.core.network.store.graphql.data.TrackingInfoQuery::class.hashCode()

  override fun id(): String = "9f540af9fd146fcde5c6f9fd8f0707d772e8d6213ca58846d0e8c851ae757fd8"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "trackingInfo"

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = TrackingInfoQuery_ResponseAdapter.Data.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // This operation has no variables
  }

  companion object {
    val OPERATION_DOCUMENT: String
      get() = "query trackingInfo { trackingInfo { sid userId } }"
  }

  data class Data(
    val trackingInfo: TrackingInfo?
  ) : Query.Data

  /**
   * sid is typed non-null while userId is nullable, so callers must handle a missing userId but
   * can read sid directly once trackingInfo itself is non-null.
   */
  data class TrackingInfo(
    val sid: String,
    val userId: String?
  )
}
