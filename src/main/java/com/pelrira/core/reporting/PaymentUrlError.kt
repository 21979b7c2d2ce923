package com.pelrira.core.reporting

/**
 * Sends the payment URL error text as the single event value.
 */
class PaymentUrlError(error: String) : CustomValueEvent("Stat_PaymentUrlError", error)
