/*
 * Payment option whose type defaults to the enum entry matching code.
 */
package com.pelrira.core.network.store.graphql.data

data class PaymentMethod(
    val code: String,
    val title: String,
    val paymentType: PaymentType = PaymentType.fromString(code),
)
