/*
 * Writes an OtherAuthorBooksQuery's variables as named JSON fields: uid is always written, and
 * sort is written only when explicitly set, through the input-object adapter wrapped for nullable
 * optional values.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.OtherAuthorBooksQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductAttributeSortInput_InputAdapter

object OtherAuthorBooksQuery_VariablesAdapter {
  fun serializeVariables(writer: JsonWriter, value: OtherAuthorBooksQuery, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    // The name must be written before its value, since JsonWriter pairs each name with the value
    // that follows it.
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)
    // An absent sort omits the field entirely, while a present null still writes "sort" with a
    // JSON null.
    if (value.sort is Optional.Present) {
      writer.name("sort")
      ProductAttributeSortInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.sort)
    }
  }
}
