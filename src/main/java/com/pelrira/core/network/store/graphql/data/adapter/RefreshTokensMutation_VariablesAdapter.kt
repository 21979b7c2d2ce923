/*
 * Writes the refresh-tokens mutation's single variable, the refresh token string, into a JSON
 * object the caller has already opened, under the refreshToken key.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.RefreshTokensMutation

object RefreshTokensMutation_VariablesAdapter {
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    `value`: RefreshTokensMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // The request key is camelCase refreshToken, while the response adapter reads the new token
    // from the snake_case refresh_token field.
    writer.name("refreshToken")
    StringAdapter.toJson(writer, customScalarAdapters, value.refreshToken)
  }
}
