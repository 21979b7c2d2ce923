/*
 * Writes the follow-author mutation's single authorUid variable, as a string, into an already open
 * JSON object.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.FollowAuthorMutation

object FollowAuthorMutation_VariablesAdapter {
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    `value`: FollowAuthorMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // The name has to be written before StringAdapter writes the value; the value is non-null, so
    // the key is always sent.
    writer.name("authorUid")
    StringAdapter.toJson(writer, customScalarAdapters, value.authorUid)
  }
}
