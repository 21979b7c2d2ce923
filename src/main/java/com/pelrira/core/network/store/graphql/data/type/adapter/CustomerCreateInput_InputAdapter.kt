/*
 * Serializes a CustomerCreateInput as GraphQL input fields and throws if asked to read one. Most
 * properties are Optional and are written only when Present. Email, firstname and lastname are
 * plain Strings that are always written, and they appear within the fixed field order rather than
 * grouped first. Only name and value pairs are written, inside an object the caller has already
 * opened.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput

public object CustomerCreateInput_InputAdapter : Adapter<CustomerCreateInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CustomerCreateInput {
    throw IllegalStateException("Input type used in output position")
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CustomerCreateInput,
  ) {
    if (value.allow_remote_shopping_assistance is Optional.Present) {
      writer.name("allow_remote_shopping_assistance")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.allow_remote_shopping_assistance)
    }
    if (value.date_of_birth is Optional.Present) {
      writer.name("date_of_birth")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.date_of_birth)
    }
    if (value.dob is Optional.Present) {
      writer.name("dob")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.dob)
    }
    writer.name("email")
    // StringAdapter is called directly, without present(), because the property is a non-null
    // String that needs no unwrapping.
    StringAdapter.toJson(writer, customScalarAdapters, value.email)
    writer.name("firstname")
    StringAdapter.toJson(writer, customScalarAdapters, value.firstname)
    if (value.gender is Optional.Present) {
      writer.name("gender")
      // gender is written as a nullable integer, so Present(null) sends a JSON null while Absent
      // omits the key.
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.gender)
    }
    if (value.is_subscribed is Optional.Present) {
      writer.name("is_subscribed")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.is_subscribed)
    }
    writer.name("lastname")
    StringAdapter.toJson(writer, customScalarAdapters, value.lastname)
    if (value.middlename is Optional.Present) {
      writer.name("middlename")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.middlename)
    }
    if (value.password is Optional.Present) {
      writer.name("password")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.password)
    }
    if (value.prefix is Optional.Present) {
      writer.name("prefix")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.prefix)
    }
    if (value.suffix is Optional.Present) {
      writer.name("suffix")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.suffix)
    }
    if (value.taxvat is Optional.Present) {
      writer.name("taxvat")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.taxvat)
    }
  }
}
