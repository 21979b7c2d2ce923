package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RegisterMutation

/**
 * Apollo adapter for the register token payload: the three token fields plus a required
 * passphrases list.
 */
object `RegisterMutation_ResponseAdapter$Tokens` : Adapter<RegisterMutation.Tokens> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "access_token",
    "refresh_token",
    "expires_in",
    "passphrases"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.Tokens {
    var _access_token: String? = null
    var _refresh_token: String? = null
    var _expires_in: Int? = null
    var _passphrases: List<RegisterMutation.Passphrase?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _access_token = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _refresh_token = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _expires_in = IntAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) buffers each element so the Passphrase adapter can rewind it. Elements may be
        // null, but the list itself may not.
        3 -> _passphrases = `RegisterMutation_ResponseAdapter$Passphrase`.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    if (_access_token == null) {
      missingField(reader, "access_token")
    }
    if (_refresh_token == null) {
      missingField(reader, "refresh_token")
    }
    if (_expires_in == null) {
      missingField(reader, "expires_in")
    }
    // An empty list passes this check; only an absent key or a null list fails.
    if (_passphrases == null) {
      missingField(reader, "passphrases")
    }
    return RegisterMutation.Tokens(
      access_token = _access_token,
	        refresh_token = _refresh_token,
	        expires_in = _expires_in,
	        passphrases = _passphrases
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.Tokens) {
    writer.name("access_token")
    StringAdapter.toJson(writer, customScalarAdapters, value.access_token)
    writer.name("refresh_token")
    StringAdapter.toJson(writer, customScalarAdapters, value.refresh_token)
    writer.name("expires_in")
    IntAdapter.toJson(writer, customScalarAdapters, value.expires_in)
    writer.name("passphrases")
    // Serialization uses the same obj(true), nullable and list chain, so null elements inside the
    // list are written as JSON nulls.
    `RegisterMutation_ResponseAdapter$Passphrase`.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.passphrases)
  }
}
