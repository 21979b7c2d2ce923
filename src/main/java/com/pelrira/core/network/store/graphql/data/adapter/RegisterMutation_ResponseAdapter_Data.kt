package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RegisterMutation

/**
 * Apollo adapter for the register mutation's data object. Its one field, createCustomerV2, is
 * nullable.
 */
object `RegisterMutation_ResponseAdapter$Data` : Adapter<RegisterMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "createCustomerV2"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.Data {
    var _createCustomerV2: RegisterMutation.CreateCustomerV2? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // With the nullable wrapper, an explicit null for the payload gives null rather than an
        // error.
        0 -> _createCustomerV2 = `RegisterMutation_ResponseAdapter$CreateCustomerV2`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent createCustomerV2 key also yields null here, because nothing calls missingField.
    return RegisterMutation.Data(
      createCustomerV2 = _createCustomerV2
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.Data) {
    writer.name("createCustomerV2")
    `RegisterMutation_ResponseAdapter$CreateCustomerV2`.obj().nullable().toJson(writer, customScalarAdapters, value.createCustomerV2)
  }
}
