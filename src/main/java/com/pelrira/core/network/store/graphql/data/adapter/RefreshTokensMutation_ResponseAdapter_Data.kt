package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RefreshTokensMutation

/**
 * Apollo adapter for the refresh-tokens mutation's data object, which holds the single nullable
 * refreshTokens field.
 */
object `RefreshTokensMutation_ResponseAdapter$Data` : Adapter<RefreshTokensMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "refreshTokens"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RefreshTokensMutation.Data {
    var _refreshTokens: RefreshTokensMutation.RefreshTokens? = null
    while (true) {
      // selectName returns the field's index in RESPONSE_NAMES, so the list order must match the
      // when branches.
      when (reader.selectName(RESPONSE_NAMES)) {
        // The field is nullable, so an explicit JSON null yields null instead of a missing-field
        // error.
        0 -> _refreshTokens = `RefreshTokensMutation_ResponseAdapter$RefreshTokens`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the key never appears, refreshTokens stays null, the same as an explicit null.
    return RefreshTokensMutation.Data(
      refreshTokens = _refreshTokens
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RefreshTokensMutation.Data) {
    writer.name("refreshTokens")
    `RefreshTokensMutation_ResponseAdapter$RefreshTokens`.obj().nullable().toJson(writer, customScalarAdapters, value.refreshTokens)
  }
}
