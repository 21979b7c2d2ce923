/*
 * Writes the variables of AddProductsToWishlistMutation as JSON: "id" as a string, then "items" as
 * an array of WishlistItemInput objects, each serialized by its input adapter.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.AddProductsToWishlistMutation
import com.pelrira.core.network.store.graphql.data.type.WishlistItemInput
import com.pelrira.core.network.store.graphql.data.type.adapter.WishlistItemInput_InputAdapter

object AddProductsToWishlistMutation_VariablesAdapter {
  /**
   * withDefaultValues is never read here, hence the suppression.
   */
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    `value`: AddProductsToWishlistMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("items")
    // The list is not nullable, so value.items must be present.
    WishlistItemInput_InputAdapter.obj().list().toJson(writer, customScalarAdapters, value.items)
  }
}
