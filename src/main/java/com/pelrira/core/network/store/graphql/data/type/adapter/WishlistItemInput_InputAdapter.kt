/*
 * Serializes a wishlist item input into GraphQL request JSON and refuses to parse one. Entered
 * options, parent sku and selected options are written only when Present. Quantity and sku are
 * plain values and are written unconditionally, so every item sent carries both. Fields go out in
 * the order the code lists them.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.WishlistItemInput

object WishlistItemInput_InputAdapter : Adapter<WishlistItemInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WishlistItemInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WishlistItemInput,
  ) {
    if (value.entered_options is Optional.Present) {
      writer.name("entered_options")
      // This is a nullable list of nullable entered option objects: the list itself or any element
      // may be null, and each non-null element is written by the entered option adapter.
      EnteredOptionInput_InputAdapter.obj().nullable().list().nullable().present()
          .toJson(writer, customScalarAdapters, value.entered_options)
    }
    if (value.parent_sku is Optional.Present) {
      writer.name("parent_sku")
      NullableStringAdapter.present()
          .toJson(writer, customScalarAdapters, value.parent_sku)
    }
    writer.name("quantity")
    // Quantity is required and not Optional, so there is no presence check here.
    DoubleAdapter.toJson(writer, customScalarAdapters, value.quantity)
    if (value.selected_options is Optional.Present) {
      writer.name("selected_options")
      // Selected options are a nullable list of nullable strings, sent only when Present.
      NullableStringAdapter.list().nullable().present()
          .toJson(writer, customScalarAdapters, value.selected_options)
    }
    writer.name("sku")
    StringAdapter.toJson(writer, customScalarAdapters, value.sku)
  }
}
