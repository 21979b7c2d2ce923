/*
 * Describes the customerAddressCreate GraphQL mutation, which sends one required
 * CustomerAddressInput and gets back the created address. The client writes input through
 * CustomerAddressCreateMutation_VariablesAdapter and sends the document, which has the
 * CustomerAddressFragment selection appended. It then parses the reply with the response adapter
 * into Data, where createCustomerAddress pairs the typename with the fragment. Instances can be
 * built directly or through Builder, which requires input to be set before build.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerAddressCreateMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerAddressCreateMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressInput

/**
 * As a data class, its equality and hashCode follow input, so two mutations with equal inputs
 * compare equal.
 */
data class CustomerAddressCreateMutation(
  val input: CustomerAddressInput
) : Mutation<CustomerAddressCreateMutation.Data> {
  companion object {
    /**
     * The document declares $input as CustomerAddressInput!, matching the non-nullable input
     * property. It carries the CustomerAddressFragment definition in the same string because the
     * selection refers to that fragment by name.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation customerAddressCreate(${'$'}input: CustomerAddressInput!) { createCustomerAddress(input: ${'$'}input) { __typename ...CustomerAddressFragment } }  fragment CustomerAddressFragment on CustomerAddress { id vat_id firstname lastname street city company region { region_code region_id region } postcode telephone country_code default_billing default_shipping }"
  }

  override
  fun id(): String = "74f4337796429c33cf47b241a78b4e6adc4f551f27d08ff066056aaf3a7f9ef5"

  override
  fun document(): String = OPERATION_DOCUMENT

  override
  fun name(): String = "customerAddressCreate"

  override
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) {
    CustomerAddressCreateMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaults)
  }

    override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> = CustomerAddressCreateMutation_ResponseAdapter.Data.obj()

  /**
   * Nullable, so Data can hold null here and callers must check it before use.
   */
  data class Data(
    val createCustomerAddress: CreateCustomerAddress?
  ) : Mutation.Data

  data class CreateCustomerAddress(
    val __typename: String,
    val customerAddressFragment: CustomerAddressFragment
  )

  class Builder internal constructor() {
    private var input: CustomerAddressInput? = null

    fun input(input: CustomerAddressInput) = apply {
      this.input = input
    }

    /**
     * Throws IllegalStateException when input() was never called, because the constructor needs a
     * non-null value.
     */
    fun build(): CustomerAddressCreateMutation = CustomerAddressCreateMutation(
      input = this.input
        ?: throw IllegalStateException("missing value for input")
    )
  }
}
