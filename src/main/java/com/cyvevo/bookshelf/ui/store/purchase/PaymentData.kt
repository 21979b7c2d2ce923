/*
 * Builds one payment payload from a billing address and a payment method, whose extension
 * attributes carry agreement ids.
 */
package com.cyvevo.bookshelf.ui.store.purchase

data class PaymentData(

    // billing information
    val billing_address: BillingAddress,

    // payment method
    val paymentMethod: PaymentMethod,

    ) {
    /**
     * Every field is private with no getter, so outside this class only reflection can read them;
     * street holds its address lines as array elements.
     */
    class BillingAddress(
        private val email: String,
        private val region_id: String,
        private val country_id: String,
        private val street: Array<String>,
        private val postcode: String,
        private val city: String,
        private val telephone: String,
        private val firstname: String,
        private val lastname: String
    )

    /**
     * As plain classes, BillingAddress and PaymentMethod compare by identity, so two PaymentData
     * with equal contents are unequal unless they share these instances.
     */
    class PaymentMethod(
        private val method: String,
        private val extension_attributes: ExtensionAttributes
    ) {
        class ExtensionAttributes(private val agreement_ids: Array<String>)
    }
}
