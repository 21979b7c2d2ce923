/*
 * Converts the token refresh mutation's JSON response into RefreshTokensMutation objects and back.
 * Data reads an optional "refreshTokens" object and hands it to RefreshTokens. RefreshTokens
 * requires all three of its fields and fails if any is absent. Serialising writes the same names
 * in the same order.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RefreshTokensMutation

object RefreshTokensMutation_ResponseAdapter {
  object Data : Adapter<RefreshTokensMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "refreshTokens"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RefreshTokensMutation.Data {
      var _refreshTokens: RefreshTokensMutation.RefreshTokens? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // An absent "refreshTokens" key leaves the result null without error. A JSON null is
          // also accepted, because of nullable().
          0 -> _refreshTokens = RefreshTokensMutation_ResponseAdapter.RefreshTokens.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RefreshTokensMutation.Data(
        refreshTokens = _refreshTokens
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RefreshTokensMutation.Data) {
      writer.name("refreshTokens")
      RefreshTokensMutation_ResponseAdapter.RefreshTokens.obj().nullable().toJson(writer, customScalarAdapters, value.refreshTokens)
    }
  }

  object RefreshTokens : Adapter<RefreshTokensMutation.RefreshTokens> {
    /**
     * selectName returns indices 0, 1 and 2 for these names in order. Reordering this list means
     * reordering the branches below.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "access_token",
      "refresh_token",
      "expires_in"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RefreshTokensMutation.RefreshTokens {
      var _access_token: String? = null
      var _refresh_token: String? = null
      var _expires_in: Int? = null
      // Keys may arrive in any order. {"expires_in":3600,"access_token":"a","refresh_token":"b"}
      // yields 2, 0 and 1, then ends the loop with all three locals set.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _access_token = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _refresh_token = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _expires_in = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField never returns, which lets the still-nullable locals be passed to the non-null
      // constructor parameters below. The checks run only after the whole object has been read,
      // and they are made in field order, so a missing access_token is reported first.
      if (_access_token == null) {
        missingField(reader, "access_token")
      }
      if (_refresh_token == null) {
        missingField(reader, "refresh_token")
      }
      if (_expires_in == null) {
        missingField(reader, "expires_in")
      }
      return RefreshTokensMutation.RefreshTokens(
        access_token = _access_token,
  	      refresh_token = _refresh_token,
        expires_in = _expires_in
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RefreshTokensMutation.RefreshTokens) {
      // No braces are written here; the obj() wrapper used by Data adds them around these three
      // fields.
      writer.name("access_token")
      StringAdapter.toJson(writer, customScalarAdapters, value.access_token)
      writer.name("refresh_token")
      StringAdapter.toJson(writer, customScalarAdapters, value.refresh_token)
      writer.name("expires_in")
      IntAdapter.toJson(writer, customScalarAdapters, value.expires_in)
    }
  }
}
