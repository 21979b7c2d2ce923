/*
 * Maps payment codes to known payment kinds and marks which of them are supported and which need
 * no payment URL.
 */
package com.pelrira.core.network.store.graphql.data

enum class PaymentType(val code: String) {
    GooglePayNative("googlepay"),
    MultisafepayApplepay("multisafepay_applepay"),
    MultisafepayCreditcard("multisafepay_creditcard"),
    MultisafepayGooglepay("multisafepay_googlepay"),
    MultisafepayPaypal("multisafepay_paypal"),
    CashOnDelivery("cashondelivery"),
    LiqpayMagentoLiqpay("liqpaymagento_liqpay"),
    Free("free"),

    Unknown("");

    fun isSupported() = this in setOf(
        Free,
        MultisafepayGooglepay,
        CashOnDelivery,
        LiqpayMagentoLiqpay
    )

    fun isWithoutPaymentUrl() = this in setOf(Free, CashOnDelivery)

    companion object {
        fun fromString(code: String): PaymentType =
            values().firstOrNull { it.code == code } ?: Unknown
    }
}
