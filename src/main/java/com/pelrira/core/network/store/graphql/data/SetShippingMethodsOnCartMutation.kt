/*
 * Defines the Apollo GraphQL mutation that sets shipping methods on a cart and returns the whole
 * updated cart. Its members work like the address mutation's: Apollo reads the id, name and query
 * text from here, and the `$input` variable is written by the generated variables adapter. The
 * response adapter parses the reply into Data, SetShippingMethodsOnCart and Cart. The document
 * selects the same CartFragment tree, including selected and available shipping methods, so the
 * returned cart shows the method that was just applied.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.SetShippingMethodsOnCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.SetShippingMethodsOnCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.SetShippingMethodsOnCartInput

/**
 * The Optional wrapper lets a caller leave `$input` out (Absent) or send it as null
 * (Present(null)), and the two are written differently.
 */
class SetShippingMethodsOnCartMutation(
    val input: Optional<SetShippingMethodsOnCartInput?>
) : Mutation<SetShippingMethodsOnCartMutation.Data> {
    /**
     * Returns the fixed hash constant that identifies OPERATION_DOCUMENT; editing the document
     * without changing the constant leaves them out of step.
     */
    override fun id(): String = OPERATION_ID

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = OPERATION_NAME

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // Delegates to the generated adapter with this instance, so the adapter reads the input
        // property; the other arguments are passed through as received.
        SetShippingMethodsOnCartMutation_VariablesAdapter.serializeVariables(
            writer,
            this,
            customScalarAdapters,
            withDefaultValues
        )
    }

    /**
     * The root is a field named data typed as the schema's Mutation, the entry point for reading
     * the response.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
    ).build()

    /**
     * obj() adapts the generated Data adapter to read the response JSON object into Data.
     */
    override fun adapter(): Adapter<Data> = SetShippingMethodsOnCartMutation_ResponseAdapter.Data.obj()

    class Builder {
        // Starts as Absent, so a Builder used without input() produces a mutation that sends no
        // `$input`.
        private var input: Optional<SetShippingMethodsOnCartInput?> = Optional.Absent

        fun input(input: SetShippingMethodsOnCartInput?): Builder {
            // Wraps any argument, null included, in Present, so input(null) is sent as an explicit
            // null.
            this.input = Optional.Present(input)
            return this
        }

        fun build(): SetShippingMethodsOnCartMutation = SetShippingMethodsOnCartMutation(
            input = input
        )
    }

    /**
     * Nullable, because the server may return null for setShippingMethodsOnCart, and callers must
     * check it before reading cart.
     */
    data class Data(
        val setShippingMethodsOnCart: SetShippingMethodsOnCart?
    ) : Mutation.Data

    data class SetShippingMethodsOnCart(
        val cart: Cart
    )

    /**
     * Holds the cart's __typename plus the CartFragment fields, mirroring the cart selection in
     * the document.
     */
    data class Cart(
        val __typename: String,
        val cartFragment: CartFragment
    )

    companion object {
        const val OPERATION_ID: String =
            "c077e20b1699c406907aa915df4e95e38cfc855e9085e14e4454ab60d951cf07"

        /**
         * ${'$'} produces a literal dollar sign for `$input`; the text includes CartFragment and
         * each fragment it spreads, because the server needs all of them in one document.
         */
        val OPERATION_DOCUMENT: String
            get() = "mutation setShippingMethodsOnCart(${'$'}input: SetShippingMethodsOnCartInput) { setShippingMethodsOnCart(input: ${'$'}input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"

        /**
         * Must equal the operation name declared in OPERATION_DOCUMENT.
         */
        const val OPERATION_NAME: String = "setShippingMethodsOnCart"
    }
}
