/*
 * Describes one GraphQL mutation that creates an invoice on the server. It sends an order number,
 * a product id and a token, plus an optional order id, currency and price. Apollo reads the
 * operation text, name and id from the companion, and serializeVariables passes variable writing
 * to the variables adapter. adapter() parses the reply into Data, whose nullable
 * googleCreateInvoice holds a success flag and an optional message. The Builder collects values in
 * any order, and build() checks that the three required strings were set.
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
import com.pelrira.core.network.store.graphql.data.adapter.GoogleCreateInvoiceMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.GoogleCreateInvoiceMutation_VariablesAdapter

/**
 * Each Optional parameter keeps two cases apart: Optional.Absent means no value was given, and
 * Optional.Present(null) carries an explicit null. In the document these map to the nullable
 * String, String and Float variables.
 */
class GoogleCreateInvoiceMutation(
  val orderNumber: String,
  val productId: String,
  val token: String,
  val orderId: Optional<String?>,
  val currency: Optional<String?>,
  val price: Optional<Double?>
) : Mutation<GoogleCreateInvoiceMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    GoogleCreateInvoiceMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the Data adapter so that it reads and writes Data as a JSON object.
   */
  override fun adapter(): Adapter<Data> = GoogleCreateInvoiceMutation_ResponseAdapter.Data.obj()

  /**
   * Compares all six inputs, so two mutations built from the same values are equal. An Absent
   * optional never equals a Present(null) one.
   */
  override fun equals(other: Any?): Boolean {
    if(this === other) return true
    if(other !is GoogleCreateInvoiceMutation) return false
    if(orderNumber != other.orderNumber) return false

    if(productId != other.productId) return false

    if(token != other.token) return false

    if(orderId != other.orderId) return false

    if(currency != other.currency) return false

    if(price != other.price) return false

    return true
  }

  /**
   * Folds the six hashes together with the multiply-by-31 step, in the same order that equals
   * compares them, which keeps hashCode consistent with equals.
   */
  override fun hashCode(): Int {
    var result = orderNumber.hashCode()
    result = 31 * result + productId.hashCode()
    result = 31 * result + token.hashCode()
    result = 31 * result + orderId.hashCode()
    result = 31 * result + currency.hashCode()
    result = 31 * result + price.hashCode()
    return result
  }

  override fun toString(): String = "GoogleCreateInvoiceMutation(orderNumber=$orderNumber, productId=$productId, token=$token, orderId=$orderId, currency=$currency, price=$price)"

  data class Data(
    val googleCreateInvoice: GoogleCreateInvoice?
  ) : Mutation.Data

  data class GoogleCreateInvoice(
    val success: Boolean,
    val message: String?
  )

  /**
   * The constructor is internal, so only code in this module creates builders. Each setter returns
   * the builder through apply, so calls can be chained.
   */
  class Builder internal constructor() {
    private var orderNumber: String? = null

    private var productId: String? = null

    private var token: String? = null

    /**
     * The optional fields start Absent. They become Present only once their setter runs, even when
     * the setter is given null, so build() passes Absent for any optional field that was never
     * set.
     */
    private var orderId: Optional<String?> = Optional.Absent

    private var currency: Optional<String?> = Optional.Absent

    private var price: Optional<Double?> = Optional.Absent

    fun orderNumber(orderNumber: String) = apply {
      this.orderNumber = orderNumber
    }

    fun productId(productId: String) = apply {
      this.productId = productId
    }

    fun token(token: String) = apply {
      this.token = token
    }

    fun orderId(orderId: String?) = apply {
      this.orderId = Optional.Present(orderId)
    }

    fun currency(currency: String?) = apply {
      this.currency = Optional.Present(currency)
    }

    fun price(price: Double?) = apply {
      this.price = Optional.Present(price)
    }

    /**
     * checkNotNull throws IllegalStateException with the given message when a required value is
     * missing. For example, setting only orderNumber and productId and then calling build() fails
     * with "missing value for token".
     */
    fun build(): GoogleCreateInvoiceMutation = GoogleCreateInvoiceMutation(
      orderNumber = checkNotNull(orderNumber) {
        "missing value for orderNumber"
      },
      productId = checkNotNull(productId) {
        "missing value for productId"
      },
      token = checkNotNull(token) {
        "missing value for token"
      },
      orderId = orderId,
      currency = currency,
      price = price
    )
  }

  companion object {
    const val OPERATION_ID: String =
        "463609f0daad984e2a86d1ca68b8c93d2c14c5de67205b3521dc0b545649e1c4"

    /**
     * The document renames two arguments: the productId variable feeds the server's
     * productIdGoogle argument, and orderId feeds googleOrderId. The property names therefore
     * differ from the argument names the server sees. The dollar signs are escaped so Kotlin does
     * not read them as string templates.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation googleCreateInvoice(\$orderNumber: String!, \$productId: String!, \$token: String!, \$orderId: String, \$currency: String, \$price: Float) { googleCreateInvoice(orderNumber: \$orderNumber, productIdGoogle: \$productId, token: \$token, googleOrderId: \$orderId, currency: \$currency, price: \$price) { success message } }"

    const val OPERATION_NAME: String = "googleCreateInvoice"
  }
}
