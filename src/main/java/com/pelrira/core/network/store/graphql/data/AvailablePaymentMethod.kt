/*
 * Holds one payment method offered for checkout, pairing its code and title with a deferred flag,
 * a payment type and extra data, and compares instances by value across all five fields.
 */
package com.pelrira.core.network.store.graphql.data

/**
 * paymentType comes from code through PaymentType.fromString unless a value is passed explicitly,
 * so it need not match what code alone would give.
 */
class AvailablePaymentMethod(
    val code: String,
    val title: String,
    private val isDeferred: Boolean,
    val paymentType: PaymentType = PaymentType.fromString(code),
    val additionData: PaymentMethodAdditionalData,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvailablePaymentMethod) return false

        if (code != other.code) return false
        if (title != other.title) return false
        if (isDeferred != other.isDeferred) return false
        if (paymentType != other.paymentType) return false
        if (additionData != other.additionData) return false

        return true
    }

    /**
     * The fold seeds with code's hash instead of 0, then multiplies by 31 before adding each later
     * field.
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + isDeferred.hashCode()
        result = 31 * result + paymentType.hashCode()
        result = 31 * result + additionData.hashCode()
        return result
    }

    override fun toString(): String {
        return "AvailablePaymentMethod(code=$code, title=$title, isDeferred=$isDeferred, paymentType=$paymentType, additionData=$additionData)"
    }
}
