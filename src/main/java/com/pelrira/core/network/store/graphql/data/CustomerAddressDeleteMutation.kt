/*
 * Describes the customerAddressDelete GraphQL mutation, which takes one required Int id and
 * returns only a nullable Boolean. Variables go out through
 * CustomerAddressDeleteMutation_VariablesAdapter, and the reply comes back as Data through the
 * response adapter.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerAddressDeleteMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerAddressDeleteMutation_VariablesAdapter

/**
 * id is sent as the $id variable. As a data class, two mutations with the same id are equal and
 * hash alike.
 */
data class CustomerAddressDeleteMutation(
  val id: Int
) : Mutation<CustomerAddressDeleteMutation.Data> {
  companion object {
    val OPERATION_DOCUMENT: String
      get() = "mutation customerAddressDelete(${'$'}id: Int!) { deleteCustomerAddress(id: ${'$'}id) }"
  }

  override
  fun id(): String = "626e278b794309419fdcb75d06f169ba021dba4c59b241cfd1c37008bbf73de1"

  override
  fun document(): String = OPERATION_DOCUMENT

  override
  fun name(): String = "customerAddressDelete"

  override
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) {
    CustomerAddressDeleteMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaults)
  }

    override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> = CustomerAddressDeleteMutation_ResponseAdapter.Data.obj()

  /**
   * Nullable, so a null result is a separate case from false and must be handled apart from it.
   */
  data class Data(
    val deleteCustomerAddress: Boolean?
  ) : Mutation.Data
}
