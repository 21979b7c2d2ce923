/*
 * Maps the JSON result of the create-customer-address mutation to
 * CustomerAddressCreateMutation.Data and back. Data reads the optional createCustomerAddress
 * object and hands it to CreateCustomerAddress. That adapter takes __typename, rewinds, and lets
 * CustomerAddressFragmentImpl_ResponseAdapter read the address fields from the same object.
 * Rewinding works because Data wraps CreateCustomerAddress with obj(true), which buffers the
 * object. The order of typename, rewind and fragment has to be kept.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragmentImpl_ResponseAdapter

object CustomerAddressCreateMutation_ResponseAdapter {
  /**
   * @see com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.Data
   */
  public object Data : Adapter<com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.Data> {
    /**
     * These are the keys the loop recognises. selectName returns an index into this list, so case
     * 0 stands for createCustomerAddress.
     */
    private val RESPONSE_NAMES: List<String> = listOf("createCustomerAddress")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.Data {
      var _createCustomerAddress: com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.CreateCustomerAddress?
          = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A JSON null or a missing key leaves the result null. obj(true) buffers the nested
          // object so CreateCustomerAddress can rewind it, and nullable() lets a JSON null
          // through.
          0 -> _createCustomerAddress =
              CreateCustomerAddress.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.Data(
          createCustomerAddress = _createCustomerAddress
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.Data,
    ) {
      writer.name("createCustomerAddress")
      // Uses the same obj(true).nullable() chain as fromJson, so a null result is written as JSON
      // null under the key.
      CreateCustomerAddress.obj(true).nullable().toJson(writer,
          customScalarAdapters, value.createCustomerAddress)
    }
  }

  /**
   * @see com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.CreateCustomerAddress
   */
  public object CreateCustomerAddress :
      Adapter<com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.CreateCustomerAddress>
      {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.CreateCustomerAddress
        {
      // Only __typename is picked out in this pass; other keys are left for the fragment adapter
      // to read after the rewind.
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment fields are read from the start of the same object
      reader.rewind()
      val customerAddressFragment:
          com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment =
          CustomerAddressFragmentImpl_ResponseAdapter.CustomerAddressFragment.fromJson(reader,
          customScalarAdapters)
      // __typename is required: if the object had none, missingField throws instead of building a
      // partial value.
      return com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.CreateCustomerAddress(
          __typename = __typename ?: missingField(reader, "__typename"),
          customerAddressFragment = customerAddressFragment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation.CreateCustomerAddress,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are written after __typename into the same JSON object, mirroring
      // how fromJson reads both from one object.
      CustomerAddressFragmentImpl_ResponseAdapter.CustomerAddressFragment.toJson(writer,
          customScalarAdapters, value.customerAddressFragment)
    }
  }
}
