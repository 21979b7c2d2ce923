/*
 * Parses order status text and groups statuses into pending, successful and held sets; Canceled,
 * Failed, Closed and Unknown belong to none of them.
 */
package com.pelrira.core.network.store.graphql.data

enum class OrderStatus(val value: String) {
    Complete("Complete"),
    Processing("Processing"),
    Paid("Paid"),
    Pending("Pending"),
    PendingPayment("Pending Payment"),
    Holded("Holded"),
    OnHold("On Hold"),
    Canceled("Canceled"),
    Failed("Failed"),
    Closed("Closed"),

    Unknown("Unknown");

    fun isPending() = this in setOf(Pending, PendingPayment)

    fun isSuccess() = this in setOf(Complete, Processing, Paid)

    fun isHolded() = this in setOf(Holded, OnHold)

    companion object {
        fun fromString(value: String): OrderStatus {
            // Matches the display text ignoring case, so "pending payment" gives PendingPayment;
            // any other text gives Unknown.
            return values().find { it.value.equals(value, true) } ?: Unknown
        }
    }
}
