package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.RegisterMutation

/**
 * Apollo adapter for the created customer. Every field is nullable and none is required.
 */
object `RegisterMutation_ResponseAdapter$Customer` : Adapter<RegisterMutation.Customer> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "id",
    "email",
    "firstname",
    "lastname"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.Customer {
    var _id: Int? = null
    var _email: String? = null
    var _firstname: String? = null
    var _lastname: String? = null
    while (true) {
      // Branch numbers are positions in RESPONSE_NAMES; keep the two in step when adding fields.
      when (reader.selectName(RESPONSE_NAMES)) {
        // The nullable adapters accept an explicit null. There is no missingField check, so an
        // absent key also leaves its field null.
        0 -> _id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        1 -> _email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _firstname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _lastname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response with none of the four keys still produces a Customer whose fields are all null.
    return RegisterMutation.Customer(
      id = _id,
      email = _email,
      firstname = _firstname,
      lastname = _lastname
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.Customer) {
    writer.name("id")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("email")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)
    writer.name("firstname")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.firstname)
    writer.name("lastname")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.lastname)
  }
}
