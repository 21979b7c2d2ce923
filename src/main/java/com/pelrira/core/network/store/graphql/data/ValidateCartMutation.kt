/*
 * Describes the validateCart GraphQL mutation for an Apollo client, which sends one required
 * cart_id and parses the result, messages and cart items through the generated adapters. The reply
 * comes back as Data, then ValidateCart, then Cart, then Item, then Product, mirroring the
 * document's selection.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.ValidateCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.ValidateCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus

/**
 * cart_id is a plain String, matching the non-null String! variable in the document.
 */
data class ValidateCartMutation(
  val cart_id: String
) : Mutation<ValidateCartMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) {
    ValidateCartMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaults)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> = ValidateCartMutation_ResponseAdapter.Data.obj()

  data class Data(
    val validateCart: ValidateCart?
  ) : Mutation.Data

  /**
   * messages is a nullable list of nullable strings, so both the list and each entry need null
   * checks.
   */
  data class ValidateCart(
    val result: Boolean,
    val messages: List<String?>?,
    val cart: Cart
  )

  /**
   * items may be null, and so may any element in it.
   */
  data class Cart(
    val id: String,
    val items: List<Item?>?
  )

  /**
   * Contains details about each item in the cart.
   */
  data class Item(
    val id: String,
    val product: Product,
    val quantity: Double
  )

  /**
   * All three fields are nullable, so a product may come back with none of them set.
   */
  data class Product(
    val name: String?,
    val sku: String?,
    val stock_status: ProductStockStatus?
  )

  companion object {
    const val OPERATION_ID: String = "3da100f42ecfef94c725fb7ad6478ccbdc82e10ae6cc4db04cb9ef9e6fdeabea"

    /**
     * Selects no fragments, so the text needs no fragment definitions.
     */
    val OPERATION_DOCUMENT: String = "mutation validateCart(\$cart_id: String!) { validateCart(cart_id: \$cart_id) { result messages cart { id items { id product { name sku stock_status } quantity } } } }"

    const val OPERATION_NAME: String = "validateCart"
  }
}
