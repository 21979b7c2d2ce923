/*
 * Maps the JSON result of the update-customer-address mutation to
 * CustomerAddressUpdateMutation.Data and back. Data takes the optional updateCustomerAddress
 * object and passes it to UpdateCustomerAddress. That adapter makes two passes over one object:
 * first it picks out __typename, then it rewinds and hands the object to
 * CustomerAddressFragmentImpl_ResponseAdapter for the address fields. The second pass depends on
 * the obj(true) wrapper in Data, which buffers the object so the rewind has something to replay.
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

object CustomerAddressUpdateMutation_ResponseAdapter {
  /**
   * @see com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.Data
   */
  public object Data : Adapter<com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.Data> {
    /**
     * The when branches below depend on this order; index 0 is updateCustomerAddress.
     */
    private val RESPONSE_NAMES: List<String> = listOf("updateCustomerAddress")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.Data {
      var _updateCustomerAddress: com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.UpdateCustomerAddress?
          = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // An absent key or a JSON null gives null here. The buffered obj(true) wrapper is what
          // lets UpdateCustomerAddress rewind, and nullable() accepts the null.
          0 -> _updateCustomerAddress =
              UpdateCustomerAddress.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.Data(
          updateCustomerAddress = _updateCustomerAddress
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.Data,
    ) {
      writer.name("updateCustomerAddress")
      // Mirrors the read chain, so a missing update result is written as JSON null rather than
      // omitted.
      UpdateCustomerAddress.obj(true).nullable().toJson(writer,
          customScalarAdapters, value.updateCustomerAddress)
    }
  }

  /**
   * @see com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.UpdateCustomerAddress
   */
  public object UpdateCustomerAddress :
      Adapter<com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.UpdateCustomerAddress>
      {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.UpdateCustomerAddress
        {
      // The first pass looks for __typename only; address keys are passed over here and parsed
      // after the rewind.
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
      // If the object carried no __typename, missingField throws and no UpdateCustomerAddress is
      // built.
      return com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.UpdateCustomerAddress(
          __typename = __typename ?: missingField(reader, "__typename"),
          customerAddressFragment = customerAddressFragment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation.UpdateCustomerAddress,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Address fields are written into the same object straight after __typename, matching the
      // single object fromJson reads.
      CustomerAddressFragmentImpl_ResponseAdapter.CustomerAddressFragment.toJson(writer,
          customScalarAdapters, value.customerAddressFragment)
    }
  }
}
