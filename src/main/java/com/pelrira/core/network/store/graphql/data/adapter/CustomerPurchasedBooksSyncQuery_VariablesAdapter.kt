/*
 * Writes the query's variables as JSON name/value pairs, one for each Optional field of the query
 * object. A Present value is written even when it wraps null, and an Absent one is skipped. The
 * exceptions are currentPage and pageSize, which fall back to 1 and 10 when withDefaultValues is
 * true.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBooksSyncQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.PurchasedBooksSortInput_InputAdapter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter",
    "PropertyName", "RedundantVisibilityModifier", "RedundantUnitReturnType",
    "RemoveRedundantQualifierName", "RemoveEmptyParenthesesFromLambdaCall",
    "PublicApiImplicitType", "LocalVariableName")
object CustomerPurchasedBooksSyncQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: CustomerPurchasedBooksSyncQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  )  {
    // Present(null) still enters this branch and writes "currentPage": null, which is not the same
    // as leaving the name out; present() unwraps the Optional before the int adapter writes it.
    if (value.currentPage is Optional.Present) {
      writer.name("currentPage")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.currentPage)
    } else if(withDefaultValues) {
      writer.name("currentPage")
      // The default 1 goes through the untyped adapter; when withDefaultValues is false, an absent
      // currentPage is left out entirely.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 1)
    }
    if (value.pageSize is Optional.Present) {
      writer.name("pageSize")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.pageSize)
    } else if(withDefaultValues) {
      writer.name("pageSize")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 10)
    }
    // sort has no else branch, so it never gets a default. When present, it is written by the
    // input-object adapter, and nullable() allows an explicit null.
    if (value.sort is Optional.Present) {
      writer.name("sort")
      PurchasedBooksSortInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.sort)
    }
  }

}
