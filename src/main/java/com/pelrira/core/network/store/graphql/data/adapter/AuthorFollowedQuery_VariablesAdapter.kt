/*
 * Writes the single variable of AuthorFollowedQuery, "authorUids", as a JSON array of strings.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.pelrira.core.network.store.graphql.data.AuthorFollowedQuery

object AuthorFollowedQuery_VariablesAdapter {
  /**
   * withDefaultValues goes unused, which this annotation silences.
   */
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    `value`: AuthorFollowedQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("authorUids")
    // Neither the list nor its strings are nullable.
    StringAdapter.list().toJson(writer, customScalarAdapters, value.authorUids)
  }
}
