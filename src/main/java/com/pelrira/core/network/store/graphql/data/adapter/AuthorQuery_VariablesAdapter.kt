/*
 * Writes the AuthorQuery variables as fields of a JSON object the caller has already opened.
 * urlKey is written every time. uid and sort are written only when they are Optional.Present, so
 * an Absent value leaves the key out, while Present(null) writes an explicit null. The paging
 * variables also write fixed defaults when they are absent and the caller asks for default values.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.AuthorQuery
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeSortInput
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductAttributeSortInput_InputAdapter

object AuthorQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: AuthorQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    if (value.uid is Optional.Present) {
      writer.name("uid")
      // present() unwraps the Optional.Present before the nullable string adapter writes either
      // the string or null.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.uid as Optional.Present<String?>)
    }
    writer.name("urlKey")
    StringAdapter.toJson(writer, customScalarAdapters, value.urlKey)
    if (value.sort is Optional.Present) {
      writer.name("sort")
      // The sort input object is written through its own input adapter, which is wrapped to accept
      // a null value.
      ProductAttributeSortInput_InputAdapter.obj(false).nullable().present().toJson(writer, customScalarAdapters, value.sort as Optional.Present<ProductAttributeSortInput?>)
    }
    // absent paging variables fall back to their declared defaults when requested
    if (value.pageSize is Optional.Present) {
      writer.name("pageSize")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.pageSize as Optional.Present<Int?>)
    } else if (withDefaultValues) {
      writer.name("pageSize")
      // For example, if pageSize is Absent and withDefaultValues is true, this writes pageSize:
      // 10; if withDefaultValues is false, the key is left out.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 10)
    }
    if (value.currentPage is Optional.Present) {
      writer.name("currentPage")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.currentPage as Optional.Present<Int?>)
    } else if (withDefaultValues) {
      writer.name("currentPage")
      // Same rule as for pageSize, with 1 written for an absent currentPage.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 1)
    }
  }
}
