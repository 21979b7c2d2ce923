/*
 * Serializes a place-order input into an already open JSON object. Required keys are always
 * written, and optional keys are written only when their Optional is Present. Reading is refused
 * because the type is only ever sent. The caller must begin and end the enclosing object, since
 * this code writes names and values but no braces.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.PlaceOrderInput

object PlaceOrderInput_InputAdapter : Adapter<PlaceOrderInput> {
  /**
   * Always throws, so any attempt to read this type from JSON fails immediately.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: PlaceOrderInput,
  ) {
    // If the value is Absent, the key is left out entirely; if it is Present(null), an explicit
    // null is written. For example, an unset additional_data produces no key at all.
    if (value.additional_data is Optional.Present) {
      writer.name("additional_data")
      // present() unwraps the Optional, nullable() writes null when the wrapped value is null, and
      // obj() puts braces around the fields the nested adapter writes.
      PlaceOrderAdditionalDataInput_InputAdapter.obj().nullable().present()
          .toJson(writer, customScalarAdapters, value.additional_data)
    }
    if (value.application_name is Optional.Present) {
      writer.name("application_name")
      NullableStringAdapter.present()
          .toJson(writer, customScalarAdapters, value.application_name)
    }
    if (value.application_version is Optional.Present) {
      writer.name("application_version")
      NullableStringAdapter.present()
          .toJson(writer, customScalarAdapters, value.application_version)
    }
    // cart_id is not Optional, so it is written on every call and has no null branch.
    writer.name("cart_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.cart_id)
    if (value.mollie_return_url is Optional.Present) {
      writer.name("mollie_return_url")
      NullableStringAdapter.present()
          .toJson(writer, customScalarAdapters, value.mollie_return_url)
    }
    if (value.plugin_version is Optional.Present) {
      writer.name("plugin_version")
      NullableStringAdapter.present()
          .toJson(writer, customScalarAdapters, value.plugin_version)
    }
    writer.name("source_device")
    StringAdapter.toJson(writer, customScalarAdapters, value.source_device)
  }
}
