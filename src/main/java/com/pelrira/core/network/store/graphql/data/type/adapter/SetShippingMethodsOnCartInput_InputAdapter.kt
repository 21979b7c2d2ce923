/*
 * Serializes SetShippingMethodsOnCartInput as a cart id plus an array of shipping method objects
 * for request variables; it never reads one.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.type.SetShippingMethodsOnCartInput
import com.pelrira.core.network.store.graphql.data.type.ShippingMethodInput
import com.pelrira.core.network.store.graphql.data.type.adapter.ShippingMethodInput_InputAdapter

object SetShippingMethodsOnCartInput_InputAdapter : Adapter<SetShippingMethodsOnCartInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetShippingMethodsOnCartInput {
    // Throws at once, since an input object is not decoded from a response.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SetShippingMethodsOnCartInput,
  ) {
    writer.name("cart_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.cart_id)
    writer.name("shipping_methods")
    // Each element goes through ShippingMethodInput_InputAdapter inside its own braces via obj();
    // nullable() writes a null element as JSON null, and an empty list gives
    // "shipping_methods":[].
    ShippingMethodInput_InputAdapter.obj().nullable().list().toJson(writer, customScalarAdapters, value.shipping_methods)
  }
}
