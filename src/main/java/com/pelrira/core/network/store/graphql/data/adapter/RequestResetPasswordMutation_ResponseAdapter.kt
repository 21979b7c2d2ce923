/*
 * Converts the request-password-reset mutation response to and from
 * RequestResetPasswordMutation.Data, whose only field is a nullable Boolean read and written by
 * Apollo's nullable Boolean adapter.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.RequestResetPasswordMutation

object RequestResetPasswordMutation_ResponseAdapter {
  public object Data: Adapter<RequestResetPasswordMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("requestPasswordResetEmail")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RequestResetPasswordMutation.Data {
      // Stays null when the key is absent or its value is JSON null, so callers see null rather
      // than false in both cases.
      var requestPasswordResetEmail: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Index 0 is the only name in RESPONSE_NAMES; any other selectName result ends the loop.
          0 -> requestPasswordResetEmail =
              NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RequestResetPasswordMutation.Data(
        requestPasswordResetEmail = requestPasswordResetEmail
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RequestResetPasswordMutation.Data
    ) {
      // The key is always written; a null value comes out as JSON null.
      writer.name("requestPasswordResetEmail")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters,
          value.requestPasswordResetEmail)
    }
  }
}
