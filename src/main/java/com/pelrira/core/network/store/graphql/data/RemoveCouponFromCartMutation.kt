/*
 * Builds a GraphQL mutation that removes a coupon from a cart and returns the updated cart, in the
 * form Apollo needs to send the request and parse the reply. The data class holds one optional
 * input variable. serializeVariables hands it to the generated variables adapter, document()
 * supplies the request text, and adapter() supplies the parser that fills Data. Data wraps a
 * nullable result, and that result's nullable cart pairs a typename with a parsed CartFragment.
 * The Builder is a second way to create the operation and leaves the input absent until input() is
 * called.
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
import com.pelrira.core.network.store.graphql.data.adapter.RemoveCouponFromCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.RemoveCouponFromCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.RemoveCouponFromCartInput

/**
 * Equality and hashing come from the data class, so two instances with equal input compare equal.
 */
public data class RemoveCouponFromCartMutation(
  public val input: Optional<RemoveCouponFromCartInput?>,
) : Mutation<RemoveCouponFromCartMutation.Data> {
  /**
   * Returns the shared companion text, so every instance sends the same document and only the
   * variables differ.
   */
  public override fun document(): String = OPERATION_DOCUMENT

  public override fun name(): String = "removeCouponFromCart"

  /**
   * A fixed literal identifier reported for this operation; it does not depend on the input value.
   */
  public override fun id(): String = "32ef7c197910cacfc324a210d60921cf40e0ddce9a9cff5b99b0b5087c443266"

  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Writing is left to the generated variables adapter, which receives this instance;
    // withDefaultValues is passed through unchanged.
    RemoveCouponFromCartMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  /**
   * Gives the framework the root of the response as a field named data, typed as the schema's
   * Mutation type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the generated object adapter so that it reads a whole JSON object into Data.
   */
  public override fun adapter(): Adapter<Data> = RemoveCouponFromCartMutation_ResponseAdapter.Data.obj()

  public data class Data(
    public val removeCouponFromCart: RemoveCouponFromCart?,
  ) : Mutation.Data

  /**
   * cart is nullable here, so a reply with a null cart still parses and callers must check it
   * before use.
   */
  public data class RemoveCouponFromCart(
    public val cart: Cart?,
  )

  /**
   * Mirrors the selection cart { __typename ...CartFragment }: the typename is kept as a string,
   * and the fragment's fields are gathered into one CartFragment value.
   */
  public data class Cart(
    public val __typename: String,
    public val cartFragment: CartFragment,
  )

  public class Builder {
    /**
     * Starts as Absent, so calling build() without input() leaves the variable out rather than
     * sending null.
     */
    private var input: Optional<RemoveCouponFromCartInput?> = Optional.Absent

    /**
     * Sets the [input] argument
     */
    public fun input(input: RemoveCouponFromCartInput?): Builder {
      // Even a null argument is wrapped in Present, so input(null) sends an explicit null, which
      // differs from never calling input().
      this.input = Optional.Present(input)
      return this
    }

    public fun build(): RemoveCouponFromCartMutation = RemoveCouponFromCartMutation(
      input = input
    )
  }

  public companion object {
    /**
     * Holds the mutation followed by each fragment it reaches. CartFragment spreads
     * CartPricesFragment, its items spread ProductShortFragment, and its addresses spread
     * CartAddressFragment, so all four definitions must stay in the text for the spreads to
     * resolve.
     */
    public val OPERATION_DOCUMENT: String = "mutation removeCouponFromCart(\$input: RemoveCouponFromCartInput) { removeCouponFromCart(input: \$input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"
  }
}
