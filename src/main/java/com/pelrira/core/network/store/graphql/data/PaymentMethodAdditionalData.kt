/*
 * Holds an image string and two flags, one for preselection and one for active payment token
 * enabling.
 */
package com.pelrira.core.network.store.graphql.data

data class PaymentMethodAdditionalData(
    val image: String,
    val isPreselected: Boolean,
    val isActivePaymentTokenEnabler: Boolean,
)
