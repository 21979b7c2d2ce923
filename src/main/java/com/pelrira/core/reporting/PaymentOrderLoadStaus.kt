package com.pelrira.core.reporting

/**
 * Sends the payment order load status as the single event value.
 */
class PaymentOrderLoadStaus(status: String) : CustomValueEvent("Stat_PaymentOrderLoadStaus", status)
