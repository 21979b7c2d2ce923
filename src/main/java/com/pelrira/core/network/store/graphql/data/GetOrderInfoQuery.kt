/*
 * Runs a GraphQL query that loads one order's details by an order number hash and maps the reply
 * into nested immutable classes. The nested types mirror the selection set in OPERATION_DOCUMENT:
 * Data holds a nullable GetOrderInfo, which holds restored_quote_id, message and a non-null Order,
 * and the Order carries a Total with a Grand_total currency and a nullable list of Payment_method.
 * The runtime writes orderNumberHash through serializeVariables and builds these objects through
 * adapter(). Each class compares and hashes by all of its fields, so equal responses give equal
 * objects.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.GetOrderInfoQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.GetOrderInfoQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum

class GetOrderInfoQuery(
  val orderNumberHash: String
) : Query<GetOrderInfoQuery.Data> {
  override fun id(): String = "ff23244f5ec9be40670c59d3ab2dee35f1ac5e06f8eba61b1f6536a706ad440d"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "getOrderInfo"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Writing the variables is delegated to the generated variables adapter, which takes
    // orderNumberHash from this instance and emits it under the key orderNumberHash, the variable
    // name the document declares as String!.
    GetOrderInfoQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = GetOrderInfoQuery_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetOrderInfoQuery) return false
    if (orderNumberHash != other.orderNumberHash) return false

    return true
  }

  override fun hashCode(): Int = orderNumberHash.hashCode()

  override fun toString(): String = "GetOrderInfoQuery(orderNumberHash=$orderNumberHash)"

  class Data(
    val getOrderInfo: GetOrderInfo?
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (getOrderInfo != other.getOrderInfo) return false

      return true
    }

    /**
     * A missing getOrderInfo hashes to 0, matching equals, where two null fields count as equal.
     */
    override fun hashCode(): Int = getOrderInfo?.hashCode() ?: 0

    override fun toString(): String = "Data(getOrderInfo=$getOrderInfo)"
  }

  /**
   * order is non-null while restored_quote_id and message may be absent, so code reading this
   * object can use order directly but must handle the two nullable strings.
   */
  class GetOrderInfo(
    val restored_quote_id: String?,
    val message: String?,
    val order: Order
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is GetOrderInfo) return false
      if (restored_quote_id != other.restored_quote_id) return false
      if (message != other.message) return false
      if (order != other.order) return false

      return true
    }

    /**
     * Fields are folded with multiplier 31 in the order equals checks them, and null counts as 0;
     * with both strings null, result is 31*(31*0+0) plus order.hashCode(), which is just
     * order.hashCode().
     */
    override fun hashCode(): Int {
      var result = restored_quote_id?.hashCode() ?: 0
      result = 31 * result + (message?.hashCode() ?: 0)
      result = 31 * result + order.hashCode()
      return result
    }

    override fun toString(): String = "GetOrderInfo(restored_quote_id=$restored_quote_id, message=$message, order=$order)"
  }

  /**
   * Every field is kept as delivered, including order_date and status as plain strings; nothing
   * here parses dates or checks status values, so callers must do that themselves.
   */
  class Order(
    val id: String,
    val number: String,
    val customer_email: String?,
    val cloud_link: String?,
    val order_date: String,
    val payment_url: String?,
    val status: String,
    val total: Total?,
    val can_request_refund: Boolean?,
    val payment_methods: List<Payment_method>?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Order) return false
      if (id != other.id) return false
      if (number != other.number) return false
      if (customer_email != other.customer_email) return false
      if (cloud_link != other.cloud_link) return false
      if (order_date != other.order_date) return false
      if (payment_url != other.payment_url) return false
      if (status != other.status) return false
      if (total != other.total) return false
      if (can_request_refund != other.can_request_refund) return false
      // List equality compares element by element with Payment_method.equals, so the same methods
      // in a different order make two Orders unequal.
      if (payment_methods != other.payment_methods) return false

      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + number.hashCode()
      result = 31 * result + (customer_email?.hashCode() ?: 0)
      result = 31 * result + (cloud_link?.hashCode() ?: 0)
      result = 31 * result + order_date.hashCode()
      result = 31 * result + (payment_url?.hashCode() ?: 0)
      result = 31 * result + status.hashCode()
      result = 31 * result + (total?.hashCode() ?: 0)
      // A nullable Boolean has three distinct hash contributions: null gives 0, while true and
      // false use the JVM Boolean hash values 1231 and 1237.
      result = 31 * result + (can_request_refund?.hashCode() ?: 0)
      result = 31 * result + (payment_methods?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Order(id=$id, number=$number, customer_email=$customer_email, cloud_link=$cloud_link, order_date=$order_date, payment_url=$payment_url, status=$status, total=$total, can_request_refund=$can_request_refund, payment_methods=$payment_methods)"
  }

  /**
   * The query asks for nothing under total except grand_total.currency, so no amounts reach this
   * class; adding one means changing the document, this class and the response adapter together.
   */
  class Total(
    val grand_total: Grand_total
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Total) return false
      if (grand_total != other.grand_total) return false

      return true
    }

    override fun hashCode(): Int = grand_total.hashCode()

    override fun toString(): String = "Total(grand_total=$grand_total)"
  }

  class Grand_total(
    val currency: CurrencyEnum?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Grand_total) return false
      if (currency != other.currency) return false

      return true
    }

    override fun hashCode(): Int = currency?.hashCode() ?: 0

    override fun toString(): String = "Grand_total(currency=$currency)"
  }

  class Payment_method(
    val type: String,
    val name: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Payment_method) return false
      if (type != other.type) return false
      if (name != other.name) return false

      return true
    }

    /**
     * For type "a" and name "b", result is 31 times the hash of "a" plus the hash of "b", so
     * swapping type and name gives a different hash.
     */
    override fun hashCode(): Int {
      var result = type.hashCode()
      result = 31 * result + name.hashCode()
      return result
    }

    override fun toString(): String = "Payment_method(type=$type, name=$name)"
  }

  companion object {
    val OPERATION_DOCUMENT: String
      get() = "query getOrderInfo(\$orderNumberHash: String!) { getOrderInfo(order_number_hash: \$orderNumberHash) { restored_quote_id message order { id number customer_email cloud_link order_date payment_url status total { grand_total { currency } } can_request_refund payment_methods { type name } } } }"
  }
}
