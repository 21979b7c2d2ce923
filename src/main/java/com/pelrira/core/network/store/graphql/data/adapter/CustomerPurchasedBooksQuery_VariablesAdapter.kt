/*
 * Writes the query's variables as named JSON entries, and only fields whose Optional is Present
 * are written with their own value. When currentPage or pageSize is absent and withDefaultValues
 * is true, the literals 1 and 10 are written. sort has no default and is left out when absent.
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
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBooksQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.PurchasedBooksSortInput_InputAdapter

object CustomerPurchasedBooksQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: CustomerPurchasedBooksQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Present includes an explicit null, so Present(null) writes "currentPage": null and never the
    // default; Absent with withDefaultValues=false writes nothing.
    if(value.currentPage is Optional.Present) {
      writer.name("currentPage")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.currentPage)
    } else if(withDefaultValues) {
      writer.name("currentPage")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 1)
    }
    if(value.pageSize is Optional.Present) {
      writer.name("pageSize")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.pageSize)
    } else if(withDefaultValues) {
      writer.name("pageSize")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 10)
    }
    // There is no else branch here, so an absent sort is never written, even when
    // withDefaultValues is true.
    if(value.sort is Optional.Present) {
      writer.name("sort")
      PurchasedBooksSortInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.sort)
    }
  }
}
