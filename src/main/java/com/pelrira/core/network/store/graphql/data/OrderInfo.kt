/*
 * Summary of a placed order: its identifiers, email, payment link, status, message and payment
 * type.
 */
package com.pelrira.core.network.store.graphql.data

data class OrderInfo(
    val number: String,
    val numberHash: String,
    val email: String,
    val paymentUrl: String,
    val status: OrderStatus,
    val message: String,
    val paymentType: PaymentType
) {
    /**
     * Lets other code add extensions called on OrderInfo.
     */
    companion object
}
