/*
 * Defines the Apollo GraphQL mutation that sends a shipping-address input for a cart and reads
 * back the updated cart. Apollo takes the operation id, name and full query text (with every
 * fragment it needs) from this class. It writes the `$input` variable through the generated
 * variables adapter and parses the reply through the response adapter into the nested Data,
 * SetShippingAddressesOnCart and Cart classes. Builder starts with the input absent, so a mutation
 * built without calling input() leaves the variable out of the request.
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
import com.pelrira.core.network.store.graphql.data.adapter.SetShippingAddressesOnCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.SetShippingAddressesOnCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.SetShippingAddressesOnCartInput

/**
 * The input is wrapped in Optional so that "not sent" (Absent) and "sent as null" (Present(null))
 * stay distinct when variables are serialized.
 */
class SetShippingAddressesOnCartMutation(
    val input: Optional<SetShippingAddressesOnCartInput?>
) : Mutation<SetShippingAddressesOnCartMutation.Data> {
    /**
     * Returns the fixed hash constant that stands for OPERATION_DOCUMENT, so the constant and the
     * document text must be changed together.
     */
    override fun id(): String = OPERATION_ID

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = OPERATION_NAME

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // Passes this instance to the generated adapter, which reads the input field and writes
        // `$input`; withDefaultValues is forwarded unchanged.
        SetShippingAddressesOnCartMutation_VariablesAdapter.serializeVariables(
            writer,
            this,
            customScalarAdapters,
            withDefaultValues
        )
    }

    /**
     * Describes the top-level selection as a field named data of the schema's Mutation type, which
     * is where response reading starts.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
    ).build()

    /**
     * obj() wraps the generated Data adapter as an object adapter, so the response JSON object is
     * read field by field into Data.
     */
    override fun adapter(): Adapter<Data> = SetShippingAddressesOnCartMutation_ResponseAdapter.Data.obj()

    class Builder {
        // Absent is the default, so build() without input() yields a mutation whose `$input` is
        // omitted.
        private var input: Optional<SetShippingAddressesOnCartInput?> = Optional.Absent

        fun input(input: SetShippingAddressesOnCartInput?): Builder {
            // Even a null argument becomes Present, so input(null) sends an explicit null rather
            // than omitting the variable.
            this.input = Optional.Present(input)
            return this
        }

        fun build(): SetShippingAddressesOnCartMutation = SetShippingAddressesOnCartMutation(
            input = input
        )
    }

    /**
     * The field is nullable, so callers must handle a response where the mutation result itself
     * came back null.
     */
    data class Data(
        val setShippingAddressesOnCart: SetShippingAddressesOnCart?
    ) : Mutation.Data

    data class SetShippingAddressesOnCart(
        val cart: Cart
    )

    /**
     * __typename is read alongside the CartFragment fields, because the document selects both
     * inside cart.
     */
    data class Cart(
        val __typename: String,
        val cartFragment: CartFragment
    )

    companion object {
        const val OPERATION_ID: String =
            "128f84713e65bad16f3a4bfd68f2b069854a1da68b8ab6373def04626d366e9c"

        /**
         * The getter builds the string on each access; ${'$'} yields a literal dollar sign so
         * Kotlin does not treat `$input` as a template, and every fragment CartFragment spreads is
         * appended after the operation.
         */
        val OPERATION_DOCUMENT: String
            get() = "mutation setShippingAddressesOnCart(${'$'}input: SetShippingAddressesOnCartInput) { setShippingAddressesOnCart(input: ${'$'}input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"

        /**
         * Matches the operation name written after mutation in OPERATION_DOCUMENT.
         */
        const val OPERATION_NAME: String = "setShippingAddressesOnCart"
    }
}
