/*
 * Describes one GraphQL mutation that places an order and returns an order_number, an
 * order_number_hash and a payment_url object that holds a URL or an error. A caller builds it from
 * an optional PlaceOrderInput, either directly or through Builder. serializeVariables passes the
 * input to the generated variables adapter, and adapter() supplies the parser that turns the reply
 * into Data, which nests PlaceOrder, Order and Payment_url. id(), document() and name() return the
 * companion constants, and rootField() roots the response at the schema's Mutation type.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.PlaceOrderMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.PlaceOrderMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.type.PlaceOrderInput

/**
 * Two instances are equal only when their input wrappers are equal, so an Absent input and a
 * Present(null) input count as different operations.
 */
class PlaceOrderMutation(
  val input: Optional<PlaceOrderInput?>
) : Mutation<PlaceOrderMutation.Data> {
  class Builder {
    /**
     * Starts as Absent, so calling build() without input() gives an operation whose variable is
     * unset rather than null.
     */
    private var input: Optional<PlaceOrderInput?> = Optional.Absent

    fun input(input: PlaceOrderInput?): Builder {
      // Even a null argument is wrapped in Present, which keeps an explicit null apart from the
      // Absent default.
      this.input = Optional.Present(input)
      return this
    }

    fun build(): PlaceOrderMutation = PlaceOrderMutation(input)
  }

  class PlaceOrder(
    val order: Order
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is PlaceOrder) return false
      if (order != other.order) return false
      return true
    }

    override fun hashCode(): Int = order.hashCode()

    override fun toString(): String = "PlaceOrder(order=$order)"
  }

  class Order(
    val order_number: String,
    val order_number_hash: String,
    val payment_url: PlaceOrderMutation.Payment_url
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Order) return false
      if (order_number != other.order_number) return false
      if (order_number_hash != other.order_number_hash) return false
      if (payment_url != other.payment_url) return false
      return true
    }

    override fun hashCode(): Int {
      var result = order_number.hashCode()
      result = 31 * result + order_number_hash.hashCode()
      result = 31 * result + payment_url.hashCode()
      return result
    }

    override fun toString(): String =
        "Order(order_number=$order_number, order_number_hash=$order_number_hash, payment_url=$payment_url)"
  }

  /**
   * Both fields are nullable, so a reply may carry a URL, an error message, both or neither;
   * hashCode turns a null field into 0.
   */
  class Payment_url(
    val payment_url: String?,
    val error: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Payment_url) return false
      if (payment_url != other.payment_url) return false
      if (error != other.error) return false
      return true
    }

    override fun hashCode(): Int {
      var result = payment_url?.hashCode() ?: 0
      result = 31 * result + (error?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Payment_url(payment_url=$payment_url, error=$error)"
  }

  /**
   * placeOrder may be null, so callers must handle a Data that holds no order.
   */
  class Data(
    val placeOrder: PlaceOrderMutation.PlaceOrder?
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (placeOrder != other.placeOrder) return false
      return true
    }

    override fun hashCode(): Int = placeOrder?.hashCode() ?: 0

    override fun toString(): String = "Data(placeOrder=$placeOrder)"
  }

  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  @Suppress("UNCHECKED_CAST")
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean
  ) {
    // Hands this operation to the generated adapter, which reads input from it; withDefaults is
    // passed through unchanged.
    PlaceOrderMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaults)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the generated Data adapter so that it reads and writes a JSON object.
   */
  override fun adapter(): Adapter<Data> = PlaceOrderMutation_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PlaceOrderMutation) return false
    if (input != other.input) return false
    return true
  }

  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String = "PlaceOrderMutation(input=$input)"

  companion object {
    /**
     * This fixed identifier is returned by id() and is not computed from the document at runtime.
     */
    const val OPERATION_ID: String =
        "33c3b3b1865916d9da2dc96d295a88a67f4a61575395d5b44bb4f986f87599e2"

    /**
     * Because this is a getter, the string is returned on every call; it asks for exactly the
     * fields that the Order and Payment_url classes above hold.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "mutation placeOrder(\$input: PlaceOrderInput) { placeOrder(input: \$input) { order { order_number order_number_hash payment_url { payment_url error } } } }"

    const val OPERATION_NAME: String = "placeOrder"
  }
}
