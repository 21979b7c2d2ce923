/*
 * Converts the JSON response of FollowAuthorMutation into its Data and FollowAuthor objects and
 * back. Data handles the followAuthor field and passes the nested object to the FollowAuthor
 * adapter through obj() and nullable(). FollowAuthor decodes its status field with the enum
 * adapter. toJson writes the same fields in the same nesting that fromJson reads.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.FollowAuthorMutation
import com.pelrira.core.network.store.graphql.data.type.FollowAuthorStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.FollowAuthorStatusesEnum_ResponseAdapter

object FollowAuthorMutation_ResponseAdapter {
  object Data : Adapter<FollowAuthorMutation.Data> {
    private val RESPONSE_NAMES = listOf("followAuthor")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        FollowAuthorMutation.Data {
      // Stays null if the field never appears, so a response without followAuthor yields Data with
      // a null followAuthor instead of an error.
      var _followAuthor: FollowAuthorMutation.FollowAuthor? = null
      while (true) {
        // selectName gives the position in RESPONSE_NAMES of the next name; 0 means followAuthor,
        // and any other result ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _followAuthor = FollowAuthor.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return FollowAuthorMutation.Data(
        followAuthor = _followAuthor
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: FollowAuthorMutation.Data
    ) {
      writer.name("followAuthor")
      // nullable() lets a null followAuthor be written as JSON null, while obj() writes a present
      // value as a nested object.
      FollowAuthor.obj().nullable().toJson(writer, customScalarAdapters, value.followAuthor)
    }
  }

  object FollowAuthor : Adapter<FollowAuthorMutation.FollowAuthor> {
    private val RESPONSE_NAMES = listOf("status")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        FollowAuthorMutation.FollowAuthor {
      var _status: FollowAuthorStatusesEnum? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _status = FollowAuthorStatusesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // status is required: if the loop ended without reading it, missingField fails the parse
      // instead of building a FollowAuthor.
      return FollowAuthorMutation.FollowAuthor(
        status = _status ?: missingField(reader, "status")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: FollowAuthorMutation.FollowAuthor
    ) {
      writer.name("status")
      FollowAuthorStatusesEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.status)
    }
  }
}
