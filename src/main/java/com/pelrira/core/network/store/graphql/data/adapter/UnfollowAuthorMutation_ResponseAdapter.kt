/*
 * Converts the unfollow-author mutation's JSON response into UnfollowAuthorMutation objects and
 * back. Data reads "unFollowAuthor" and passes the nested object to UnFollowAuthor, which reads
 * the single "status" field through the shared FollowAuthorStatusesEnum adapter. Both readers loop
 * on selectName against their RESPONSE_NAMES until it returns an index outside the list. Both
 * writers emit the same names.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.UnfollowAuthorMutation
import com.pelrira.core.network.store.graphql.data.type.FollowAuthorStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.FollowAuthorStatusesEnum_ResponseAdapter

object UnfollowAuthorMutation_ResponseAdapter {
  object Data : Adapter<UnfollowAuthorMutation.Data> {
      private val RESPONSE_NAMES: List<String> = listOf(
              "unFollowAuthor"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UnfollowAuthorMutation.Data {
          var _unFollowAuthor: UnfollowAuthorMutation.UnFollowAuthor? = null

          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // A null or missing unFollowAuthor gives Data(unFollowAuthor = null).
                  // UnFollowAuthor parses the field only when an object is present.
                  0 -> _unFollowAuthor = UnfollowAuthorMutation_ResponseAdapter.UnFollowAuthor.obj().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          return UnfollowAuthorMutation.Data(
                  unFollowAuthor = _unFollowAuthor
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UnfollowAuthorMutation.Data) {
          writer.name("unFollowAuthor")
          UnfollowAuthorMutation_ResponseAdapter.UnFollowAuthor.obj().nullable().toJson(writer, customScalarAdapters, value.unFollowAuthor)

      }
  }

  object UnFollowAuthor : Adapter<UnfollowAuthorMutation.UnFollowAuthor> {
      private val RESPONSE_NAMES: List<String> = listOf(
              "status"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UnfollowAuthorMutation.UnFollowAuthor {
          // status is required. If the object has no "status" name, _status stays null and
          // missingField ends the parse instead of building an UnFollowAuthor.
          var _status: FollowAuthorStatusesEnum? = null

          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // FollowAuthorStatusesEnum_ResponseAdapter decides how a status string maps to
                  // an enum constant, including for unknown values; this code does not.
                  0 -> _status = FollowAuthorStatusesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          return UnfollowAuthorMutation.UnFollowAuthor(
                  status = _status ?: missingField(reader, "status")
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UnfollowAuthorMutation.UnFollowAuthor) {
          // The caller's obj() wrapper opens and closes the JSON object around these names.
          writer.name("status")
          FollowAuthorStatusesEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.status)

      }
  }
}
