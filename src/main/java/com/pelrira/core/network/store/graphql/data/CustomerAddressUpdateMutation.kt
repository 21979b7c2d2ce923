/*
 * Describes the customerAddressUpdate GraphQL mutation, which sends a required Int id and an
 * optional CustomerAddressInput and returns the updated address through CustomerAddressFragment.
 * Variables go out through CustomerAddressUpdateMutation_VariablesAdapter, and the response
 * adapter reads the reply into Data. Builder requires id but leaves input as Optional.Absent
 * unless input() is called.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerAddressUpdateMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerAddressUpdateMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressInput

/**
 * input is wrapped in Optional because the document declares $input without "!". Optional.Absent
 * means no value was given, while Present(null) means an explicit null.
 */
data class CustomerAddressUpdateMutation(
  val id: Int,
  val input: Optional<CustomerAddressInput?>
) : Mutation<CustomerAddressUpdateMutation.Data> {
  companion object {
    val OPERATION_DOCUMENT: String
      get() = "mutation customerAddressUpdate(${'$'}id: Int!, ${'$'}input: CustomerAddressInput) { updateCustomerAddress(id: ${'$'}id, input: ${'$'}input) { __typename ...CustomerAddressFragment } }  fragment CustomerAddressFragment on CustomerAddress { id vat_id firstname lastname street city company region { region_code region_id region } postcode telephone country_code default_billing default_shipping }"
  }

  override
  fun id(): String = "3d885154423fa3a94ea0c80b8503be24ce4738d5ce0004d798244aa78dc78a58"

  override
  fun document(): String = OPERATION_DOCUMENT

  override
  fun name(): String = "customerAddressUpdate"

  override
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) {
    CustomerAddressUpdateMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaults)
  }

    override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> = CustomerAddressUpdateMutation_ResponseAdapter.Data.obj()

  data class Data(
    val updateCustomerAddress: UpdateCustomerAddress?
  ) : Mutation.Data

  data class UpdateCustomerAddress(
    val __typename: String,
    val customerAddressFragment: CustomerAddressFragment
  )

  class Builder internal constructor() {
    private var id: Int? = null

    /**
     * Starts as Absent, so a build without calling input() yields Absent rather than
     * Present(null).
     */
    private var input: Optional<CustomerAddressInput?> = Optional.Absent

    fun id(id: Int) = apply {
      this.id = id
    }

    /**
     * Every call wraps the value in Present, even when it is null, so input(null) differs from
     * never calling input().
     */
    fun input(input: CustomerAddressInput?) = apply {
      this.input = Optional.Present(input)
    }

    /**
     * Throws IllegalStateException if id() was never called. input needs no check because it
     * always holds an Optional.
     */
    fun build(): CustomerAddressUpdateMutation = CustomerAddressUpdateMutation(
      id = this.id
        ?: throw IllegalStateException("missing value for id"),
      input = this.input
    )
  }
}
