package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressInput

/**
 * Serializes a customer address input object for GraphQL variables, writing only fields the caller
 * set, so an unset field is left out and the server keeps its own default or stored value.
 */
public object CustomerAddressInput_InputAdapter : Adapter<CustomerAddressInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CustomerAddressInput {
    // Input objects are only ever sent, never read back from a response, so reading one is treated
    // as a programming error.
    throw IllegalStateException("Input type used in output position")
  }

  /**
   * Writes field names and values into an object the caller has already opened; this method never
   * calls beginObject or endObject itself.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CustomerAddressInput,
  ) {
    // Optional.Absent skips both name and value; Optional.Present(null) still writes the key with
    // a JSON null, which asks the server to clear the field.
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
      // The country code reuses the response adapter for the enum, so the same enum mapping serves
      // both directions.
      CountryCodeEnum_ResponseAdapter.nullable().present().toJson(writer, customScalarAdapters, value.country_code)
    }
    if (value.country_id is Optional.Present) {
      writer.name("country_id")
      // country_id uses the same enum adapter as country_code, so both take the same enum values.
      CountryCodeEnum_ResponseAdapter.nullable().present().toJson(writer, customScalarAdapters, value.country_id)
    }
    if (value.custom_attributes is Optional.Present) {
      writer.name("custom_attributes")
      // Nested adapters wrap inside out: each attribute object may be null, the list of them may
      // be null, and the whole field may be absent.
      CustomerAddressAttributeInput_InputAdapter.obj().nullable().list().nullable().present().toJson(writer, customScalarAdapters, value.custom_attributes)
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
      // The region is written as a nested object by its own adapter and may be sent as null.
      CustomerAddressRegionInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.region)
    }
    if (value.street is Optional.Present) {
      writer.name("street")
      // A list of nullable strings, so single lines inside it may be null as well as the whole
      // list.
      NullableStringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.street)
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
