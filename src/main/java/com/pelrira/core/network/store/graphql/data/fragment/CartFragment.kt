/*
 * Holds a shopping cart's data as a tree of immutable data classes that implement Apollo's
 * Executable.Data, with one nested class per nested object. Prices, addresses and products are not
 * copied field by field: they link to CartPricesFragment, CartAddressFragment and
 * ProductShortFragment. Nothing here fetches or changes data, so builders must fill every non-null
 * field and readers must null-check the nullable ones.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum

/**
 * items, brief_information_messages and available_payment_methods may be null, but
 * shipping_addresses can only be empty, so readers need both checks for the first three.
 */
data class CartFragment(
    val __typename: String,
    val id: String,
    val email: String?,
    val is_virtual: Boolean,
    val is_billing_require: Boolean,
    val free_shipping_hints_message: String,
    val allow_paypal_express: Boolean,
    val no_refund_consent_required: Boolean,
    val brief_information_messages: List<Brief_information_message>?,
    val items: List<Item>?,
    val total_quantity: Double,
    val shipping_addresses: List<Shipping_address>,
    val available_payment_methods: List<Available_payment_method>?,
    val selected_payment_method: Selected_payment_method?,
    val billing_address: Billing_address?,
    val cartPricesFragment:CartPricesFragment
) : Executable.Data {
    data class Brief_information_message(
        val title: String?,
        val body: String?
    )

    /**
     * A row total is read as prices?.row_total.value, which can be null at either step.
     */
    data class Item(
        val __typename: String,
        val uid: String,
        val product: Product,
        val prices: Prices?,
        val quantity: Double,
        val onGiftCardCartItem: OnGiftCardCartItem?
    )

    /**
     * The address fields come through cartAddressFragment, while the chosen and offered methods
     * sit beside it.
     */
    data class Shipping_address(
        val __typename: String,
        val selected_shipping_method: Selected_shipping_method?,
        val available_shipping_methods: List<Available_shipping_method>?,
        val cartAddressFragment:CartAddressFragment
    )

    /**
     * additional_data is always present, but each of its three fields can still be null.
     */
    data class Available_payment_method(
        val code: String,
        val title: String,
        val is_deferred: Boolean,
        val additional_data: Additional_data
    )

    data class Selected_payment_method(
        val code: String,
        val title: String
    )

    data class Additional_data(
        val image: String?,
        val is_preselected: Boolean?,
        val is_active_payment_token_enabler: Boolean?
    )

    data class Billing_address(
        val __typename: String,
        val cartAddressFragment:CartAddressFragment
    )

    data class Product(
        val __typename: String,

        val productShortFragment: ProductShortFragment
    )

    /**
     * Only the two discount-related prices may be absent, and every wrapper's value may be null.
     */
    data class Prices(
        val row_total: Row_total,
        val row_total_including_tax: Row_total_including_tax,
        val total_item_discount: Total_item_discount?,
        val row_total_including_tax_with_discount: Row_total_including_tax_with_discount?
    )

    data class OnGiftCardCartItem(
        val amount: Amount,
        val sender_name: String?,
        val recipient_email: String?,
        val message: String?

    )

    data class Row_total(
        val value: Double?
    )

    data class Row_total_including_tax(
        val value: Double?
    )

    data class Total_item_discount(
        val value: Double?
    )

    data class Row_total_including_tax_with_discount(
        val value: Double?
    )

    data class Amount(
        val value: Double?
    )

    data class Selected_shipping_method(
        val carrier_image: String?,
        val carrier_code: String,
        val carrier_title: String,
        val method_code: String,
        val method_title: String,
        val custom_price_message: String?,
        val amount: Amount1
    )

    /**
     * method_code and method_title are nullable here but required in Selected_shipping_method, so
     * mapping one to the other needs null handling.
     */
    data class Available_shipping_method(
        val amount: Amount2,
        val custom_price_message: String?,
        val available: Boolean,
        val carrier_image: String?,
        val carrier_code: String,
        val carrier_title: String,
        val error_message: String?,
        val method_code: String?,
        val method_title: String?,
        val price_excl_tax: Price_excl_tax,
        val price_incl_tax: Price_incl_tax
    )

    /**
     * Amount1 and Amount2 list the same fields in opposite order, so destructuring gives value
     * first for Amount1 but currency first for Amount2.
     */
    data class Amount1(
        val value: Double?,
        val currency: CurrencyEnum?
    )

    data class Amount2(
        val currency: CurrencyEnum?,
        val value: Double?
    )

    data class Price_excl_tax(
        val currency: CurrencyEnum?,
        val value: Double?
    )

    data class Price_incl_tax(
        val currency: CurrencyEnum?,
        val value: Double?
    )

}
