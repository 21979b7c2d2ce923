package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.RefreshTokensMutation

/**
 * Apollo adapter for the token payload; all three fields are required.
 */
object `RefreshTokensMutation_ResponseAdapter$RefreshTokens` : Adapter<RefreshTokensMutation.RefreshTokens> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "access_token",
    "refresh_token",
    "expires_in"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RefreshTokensMutation.RefreshTokens {
    var _access_token: String? = null
    var _refresh_token: String? = null
    var _expires_in: Int? = null
    while (true) {
      // Indexes 0 to 2 follow RESPONSE_NAMES order, so reordering either side swaps the fields.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _access_token = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _refresh_token = StringAdapter.fromJson(reader, customScalarAdapters)
        // expires_in is parsed as an Int, so a value outside Int range fails to parse.
        2 -> _expires_in = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // These checks run only after the loop, so the fields may arrive in any order. A field that
    // never arrived throws at this point.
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

  /**
   * The output writes keys in the same order as RESPONSE_NAMES. It is the shape that fromJson
   * reads back.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RefreshTokensMutation.RefreshTokens) {
    writer.name("access_token")
    StringAdapter.toJson(writer, customScalarAdapters, value.access_token)
    writer.name("refresh_token")
    StringAdapter.toJson(writer, customScalarAdapters, value.refresh_token)
    writer.name("expires_in")
    IntAdapter.toJson(writer, customScalarAdapters, value.expires_in)
  }
}
