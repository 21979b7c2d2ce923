/*
 * Serializes a CustomerAddressInput into the fields of a GraphQL input object and refuses to
 * deserialize one. toJson visits the eighteen properties in a fixed order. For each property
 * wrapped in Optional.Present, it writes the field name and passes the unwrapped value to an
 * adapter that matches its shape. Absent properties are skipped entirely. Only name and value
 * pairs are written, so the caller must already have opened the enclosing JSON object, while
 * nested region and custom_attributes values are delegated through obj().
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.CountryCodeEnum
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressCustomAttribute
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressInput
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressRegionInput
import com.pelrira.core.network.store.graphql.data.type.adapter.CountryCodeEnum_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.CustomerAddressCustomAttribute_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.CustomerAddressRegionInput_InputAdapter

object CustomerAddressInput_InputAdapter : Adapter<CustomerAddressInput> {
  /**
   * Input objects only travel from client to server, so any attempt to read one from a response
   * fails at once with IllegalStateException.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CustomerAddressInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CustomerAddressInput,
  ) {
    // Present and Absent differ from null: Optional.Present(null) writes "city": null as an
    // explicit null, whereas Optional.Absent writes nothing and leaves the key out; the other
    // nullable scalar fields below behave the same way.
    if (value.city is Optional.Present) {
      writer.name("city")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.city)
    }
    if (value.company is Optional.Present) {
      writer.name("company")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.company)
    }
    if (value.country_code is Optional.Present) {
      writer.name("country_code")
      // The enum's response adapter is wrapped in nullable(), so a Present null becomes a JSON
      // null instead of reaching the enum adapter.
      CountryCodeEnum_ResponseAdapter.nullable().present().toJson(writer, customScalarAdapters, value.country_code)
    }
    if (value.country_id is Optional.Present) {
      writer.name("country_id")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.country_id)
    }
    if (value.custom_attributes is Optional.Present) {
      writer.name("custom_attributes")
      // Wrappers apply from the inside out: each attribute is an object that may be null, the list
      // itself may be null, and present() strips the Optional, so Present(listOf(null)) writes
      // [null].
      CustomerAddressCustomAttribute_InputAdapter.obj().nullable().list().nullable().present().toJson(writer, customScalarAdapters, value.custom_attributes)
    }
    if (value.default_billing is Optional.Present) {
      writer.name("default_billing")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.default_billing)
    }
    if (value.default_shipping is Optional.Present) {
      writer.name("default_shipping")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.default_shipping)
    }
    if (value.fax is Optional.Present) {
      writer.name("fax")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.fax)
    }
    if (value.firstname is Optional.Present) {
      writer.name("firstname")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.firstname)
    }
    if (value.lastname is Optional.Present) {
      writer.name("lastname")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.lastname)
    }
    if (value.middlename is Optional.Present) {
      writer.name("middlename")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.middlename)
    }
    if (value.postcode is Optional.Present) {
      writer.name("postcode")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.postcode)
    }
    if (value.prefix is Optional.Present) {
      writer.name("prefix")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.prefix)
    }
    if (value.region is Optional.Present) {
      writer.name("region")
      // obj() surrounds the region adapter's pairs with their own braces, giving a nested value
      // such as "region": {"region_id": 12}.
      CustomerAddressRegionInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.region)
    }
    if (value.street is Optional.Present) {
      writer.name("street")
      // Unlike custom_attributes, street uses the non-null StringAdapter, so the list may be null
      // but each element must be a String.
      StringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.street)
    }
    if (value.suffix is Optional.Present) {
      writer.name("suffix")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.suffix)
    }
    if (value.telephone is Optional.Present) {
      writer.name("telephone")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.telephone)
    }
    if (value.vat_id is Optional.Present) {
      writer.name("vat_id")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.vat_id)
    }
  }
}
