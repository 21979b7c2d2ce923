/*
 * Converts the delete-customer-address mutation result between JSON and
 * CustomerAddressDeleteMutation.Data, whose single field is a nullable Boolean.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CustomerAddressDeleteMutation_ResponseAdapter {
  /**
   * @see com.pelrira.core.network.store.graphql.data.CustomerAddressDeleteMutation.Data
   */
  public object Data : Adapter<com.pelrira.core.network.store.graphql.data.CustomerAddressDeleteMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("deleteCustomerAddress")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.CustomerAddressDeleteMutation.Data {
      var _deleteCustomerAddress: Boolean? = null
      // The loop ends when selectName finds no further name from RESPONSE_NAMES.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // For {"deleteCustomerAddress": true} this yields true. A JSON null or an absent key
          // both leave null, so the two cases cannot be told apart from the result.
          0 -> _deleteCustomerAddress =
              NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.CustomerAddressDeleteMutation.Data(
          deleteCustomerAddress = _deleteCustomerAddress
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.CustomerAddressDeleteMutation.Data,
    ) {
      // The key is written even when the value is null, giving "deleteCustomerAddress": null.
      writer.name("deleteCustomerAddress")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters,
          value.deleteCustomerAddress)
    }
  }
}
