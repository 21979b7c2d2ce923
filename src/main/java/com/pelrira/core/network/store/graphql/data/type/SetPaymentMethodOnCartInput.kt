/*
 * Input that sets a cart's payment method; its Builder collects both required fields, in any
 * order, before build.
 */
package com.pelrira.core.network.store.graphql.data.type

data class SetPaymentMethodOnCartInput(
  val cart_id: String,
  val payment_method: PaymentMethodInput
) {
  class Builder {
    private var cart_id: String? = null

    private var payment_method: PaymentMethodInput? = null

    fun cart_id(cart_id: String) = apply {
      this.cart_id = cart_id
    }

    fun payment_method(payment_method: PaymentMethodInput) = apply {
      this.payment_method = payment_method
    }

    fun build(): SetPaymentMethodOnCartInput {
      // Each missing field makes error() throw IllegalStateException; if both are missing, the
      // cart_id message wins because arguments evaluate left to right.
      return SetPaymentMethodOnCartInput(
        cart_id = cart_id ?: error("missing value for cart_id"),
        payment_method = payment_method ?: error("missing value for payment_method")
      )
    }
  }
}
