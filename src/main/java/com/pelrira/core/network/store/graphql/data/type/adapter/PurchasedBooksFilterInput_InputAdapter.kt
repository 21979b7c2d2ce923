/*
 * Writes a purchased-books filter as JSON fields, each holding a nested filter object, and rejects
 * reading. Both fields are optional, so an input with neither set writes nothing inside the
 * enclosing object.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.FilterEqualTypeInput
import com.pelrira.core.network.store.graphql.data.type.FilterStringTypeInput
import com.pelrira.core.network.store.graphql.data.type.PurchasedBooksFilterInput
import com.pelrira.core.network.store.graphql.data.type.adapter.FilterEqualTypeInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.FilterStringTypeInput_InputAdapter

object PurchasedBooksFilterInput_InputAdapter : Adapter<PurchasedBooksFilterInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PurchasedBooksFilterInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PurchasedBooksFilterInput,
  ) {
    // If product_id is Present(null), the key is written with a null value. If it holds a non-null
    // filter, obj() opens and closes a nested object around the fields that
    // FilterEqualTypeInput_InputAdapter writes.
    if (value.product_id is Optional.Present) {
      writer.name("product_id")
      FilterEqualTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.product_id)
    }
    // Uses the same chain as above, with the string filter's adapter for sku.
    if (value.sku is Optional.Present) {
      writer.name("sku")
      FilterStringTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.sku)
    }
  }
}
