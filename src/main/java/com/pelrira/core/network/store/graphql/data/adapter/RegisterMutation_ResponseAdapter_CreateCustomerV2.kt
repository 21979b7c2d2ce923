package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RegisterMutation

/**
 * Apollo adapter for the createCustomerV2 payload; both tokens and customer are required objects.
 */
object `RegisterMutation_ResponseAdapter$CreateCustomerV2` : Adapter<RegisterMutation.CreateCustomerV2> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "tokens",
    "customer"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.CreateCustomerV2 {
    var _tokens: RegisterMutation.Tokens? = null
    var _customer: RegisterMutation.Customer? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // These branches have no nullable wrapper, so an explicit JSON null for tokens or customer
        // is rejected by the object adapter.
        0 -> _tokens = `RegisterMutation_ResponseAdapter$Tokens`.obj().fromJson(reader, customScalarAdapters)
        1 -> _customer = `RegisterMutation_ResponseAdapter$Customer`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent key is checked here, after the whole object has been read, so key order in the
    // response does not matter.
    if (_tokens == null) {
      missingField(reader, "tokens")
    }
    if (_customer == null) {
      missingField(reader, "customer")
    }
    return RegisterMutation.CreateCustomerV2(
      tokens = _tokens,
	        customer = _customer
    )
  }

  /**
   * The writer emits tokens before customer. This matches the RESPONSE_NAMES order.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.CreateCustomerV2) {
    writer.name("tokens")
    `RegisterMutation_ResponseAdapter$Tokens`.obj().toJson(writer, customScalarAdapters, value.tokens)
    writer.name("customer")
    `RegisterMutation_ResponseAdapter$Customer`.obj().toJson(writer, customScalarAdapters, value.customer)
  }
}
