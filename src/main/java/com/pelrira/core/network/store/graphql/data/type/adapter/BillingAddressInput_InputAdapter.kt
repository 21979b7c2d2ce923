/*
 * Serializes a BillingAddressInput as the fields of a GraphQL input object in request JSON,
 * writing only fields whose Optional is Present. fromJson always throws, because this type is only
 * ever sent. Each present field writes its key and then hands the value to a chained adapter, and
 * the nested address goes through MyAddressInput_InputAdapter. The surrounding braces come from an
 * obj() wrapper around this adapter, as done here for the address.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.BillingAddressInput
import com.pelrira.core.network.store.graphql.data.type.MyAddressInput
import com.pelrira.core.network.store.graphql.data.type.adapter.MyAddressInput_InputAdapter

object BillingAddressInput_InputAdapter : Adapter<BillingAddressInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BillingAddressInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BillingAddressInput,
  ) {
    // An Absent field writes neither key nor value, while Present(null) writes the key followed by
    // a JSON null through the nullable() wrapper.
    if (value.address is Optional.Present) {
      writer.name("address")
      // obj() adds the braces of the nested address object, and present() unwraps the Optional
      // before the value is written.
      MyAddressInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.address)
    }
    if (value.customer_address_id is Optional.Present) {
      writer.name("customer_address_id")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.customer_address_id)
    }
    if (value.same_as_shipping is Optional.Present) {
      writer.name("same_as_shipping")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.same_as_shipping)
    }
    if (value.use_for_shipping is Optional.Present) {
      writer.name("use_for_shipping")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.use_for_shipping)
    }
  }
}
