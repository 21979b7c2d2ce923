/*
 * Writes the email variable of a RequestResetPasswordMutation as a JSON name followed by its
 * string value, into a variables object the caller must already have opened on the writer.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.RequestResetPasswordMutation

object RequestResetPasswordMutation_VariablesAdapter {
  /**
   * withDefaultValues is never read, because email is written unconditionally.
   */
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    `value`: RequestResetPasswordMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("email")
    StringAdapter.toJson(writer, customScalarAdapters, value.email)
  }
}
