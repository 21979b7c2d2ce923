/*
 * Writes the extra data for placing an order as GraphQL input fields, one nullable string entry
 * per field whose Optional is Present. The caller must already have an object open on writer,
 * because this writes only names and values. Parsing is refused, since the type only travels from
 * client to server.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.PlaceOrderAdditionalDataInput

/**
 * Serializes PlaceOrderAdditionalDataInput. All its fields are optional, so if every field is
 * Absent, this writes an empty object.
 */
object PlaceOrderAdditionalDataInput_InputAdapter : Adapter<PlaceOrderAdditionalDataInput> {
  /**
   * Always throws IllegalStateException, so this adapter cannot read this type back from JSON.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PlaceOrderAdditionalDataInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: PlaceOrderAdditionalDataInput,
  ) {
    // Optional.Present(null) writes "customer_browser": null, while Optional.Absent writes no key
    // at all.
    if (value.customer_browser is Optional.Present) {
      writer.name("customer_browser")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.customer_browser)
    }
    if (value.payment_link_callback_url is Optional.Present) {
      writer.name("payment_link_callback_url")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.payment_link_callback_url)
    }
    if (value.payment_token is Optional.Present) {
      writer.name("payment_token")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.payment_token)
    }
    // Keys are written in the order of these checks, ending with redirect_domain.
    if (value.redirect_domain is Optional.Present) {
      writer.name("redirect_domain")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.redirect_domain)
    }
  }
}
