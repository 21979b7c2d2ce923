/*
 * Describes the GraphQL mutation that clears a cart by its id, for the Apollo runtime. Apollo
 * calls document() and serializeVariables() to build the request, with the variables adapter
 * writing cartId, then decodes the reply through adapter() into Data, whose nested
 * ClearCustomerCart holds the returned status. Equality, hashing and toString depend only on
 * cartId.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.ClearCustomerCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.ClearCustomerCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.type.ClearCustomerCartStatusesEnum

class ClearCustomerCartMutation(
  val cartId: String,
) : Mutation<ClearCustomerCartMutation.Data> {
  override fun id(): String = "14aa7995e4519850951f126f0be636db05495952de9f5694a1c850f97cb0e00e"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "clearCustomerCart"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    ClearCustomerCartMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> = ClearCustomerCartMutation_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ClearCustomerCartMutation) return false

    if (cartId != other.cartId) return false

    return true
  }

  override fun hashCode(): Int {
    var _hashCode = 0
    // With _hashCode starting at 0, the product term is zero, so the result is just
    // cartId.hashCode().
    _hashCode = 31 * _hashCode * 31 + cartId.hashCode()
    return _hashCode
  }

  override fun toString(): String = "ClearCustomerCartMutation(cartId=$cartId)"

  data class Data(
    val clearCustomerCart: ClearCustomerCart?,
  ) : Mutation.Data

  data class ClearCustomerCart(
    val status: ClearCustomerCartStatusesEnum,
  )

  companion object {
    val OPERATION_DOCUMENT: String
      get() = "mutation clearCustomerCart(${'$'}cartId: String!) { clearCustomerCart(cartUid: ${'$'}cartId) { status } }"
  }
}
