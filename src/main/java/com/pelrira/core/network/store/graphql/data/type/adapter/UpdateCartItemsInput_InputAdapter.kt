/*
 * Serializes UpdateCartItemsInput as a cart id and an array of cart item update objects for
 * request variables; reading it throws.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.type.CartItemUpdateInput
import com.pelrira.core.network.store.graphql.data.type.UpdateCartItemsInput
import com.pelrira.core.network.store.graphql.data.type.adapter.CartItemUpdateInput_InputAdapter

object UpdateCartItemsInput_InputAdapter : Adapter<UpdateCartItemsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateCartItemsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UpdateCartItemsInput,
  ) {
    // Written before the array, so both keys share the same outer object.
    writer.name("cart_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.cart_id)
    writer.name("cart_items")
    // list() over obj() writes a JSON array whose elements are each a braced object; with no
    // nullable() step, elements must be non-null, and an empty list writes "cart_items":[].
    CartItemUpdateInput_InputAdapter.obj().list().toJson(writer, customScalarAdapters, value.cart_items)
  }
}
