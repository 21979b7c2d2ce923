/*
 * Serializes the add-products mutation's variables into a JSON object that the caller has already
 * opened and will close. It writes a "cartId" string field, then a "cartItems" array.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.AddProductsToCartMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.CartItemInput_InputAdapter

public object AddProductsToCartMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    value: AddProductsToCartMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("cartId")
    StringAdapter.toJson(writer, customScalarAdapters, value.cartId)
    writer.name("cartItems")
    // obj() writes each element as a JSON object through the input adapter, and list() wraps those
    // objects in an array. No nullable() layer is applied, so this path writes no JSON null.
    CartItemInput_InputAdapter.obj().list().toJson(writer, customScalarAdapters, value.cartItems)
  }
}
