/*
 * Writes the variables of UnfollowAuthorMutation into a JSON object the caller has already opened.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.UnfollowAuthorMutation

object UnfollowAuthorMutation_VariablesAdapter {
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    `value`: UnfollowAuthorMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // The authorUid key is written on every call as a plain string, and withDefaultValues is never
    // read.
    writer.name("authorUid")
    StringAdapter.toJson(writer, customScalarAdapters, value.authorUid)
  }
}
