/*
 * Describes one GraphQL mutation that sets a cart's billing address and reads back the updated
 * cart. Callers build the mutation from an optional input, either directly or through Builder. The
 * runtime then writes the variables with the variables adapter and sends either the document text
 * or the fixed id. It parses the response into Data through the response adapter, which goes from
 * Data to SetBillingAddressOnCart to Cart, where the cart fields live in CartFragment.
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
import com.pelrira.core.network.store.graphql.data.adapter.SetBillingAddressOnCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.SetBillingAddressOnCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.SetBillingAddressOnCartInput

/**
 * Input is an Optional of a nullable value. Absent and Present(null) are therefore separate
 * states, which the variables adapter can tell apart when writing the variables.
 */
data class SetBillingAddressOnCartMutation(
  val input: Optional<SetBillingAddressOnCartInput?>
) :
    Mutation<SetBillingAddressOnCartMutation.Data>
    {
  /**
   * Fixed identifier string for this operation, returned as is and never derived from the fields
   * at runtime.
   */
  override fun id(): String = "5dbb02ae9b1d1cde56ad4ed643816c21b97869af90f1154cae0dcf7d96ff0909"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "setBillingAddressOnCart"

  /**
   * Delegates all variable writing to the shared variables adapter. withDefaultValues is passed
   * through unchanged, so this method adds no rules of its own.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    SetBillingAddressOnCartMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters,
        withDefaultValues)
  }

  /**
   * The root field is named "data" and typed as the schema's Mutation root type, which is the
   * entry point for parsing the response.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the Data adapter for object parsing, so responses decode into the nested Data,
   * SetBillingAddressOnCart and Cart classes.
   */
  override fun adapter(): Adapter<Data> =
    SetBillingAddressOnCartMutation_ResponseAdapter.Data.obj()

  class Builder internal constructor() {
    // Starts as Absent, so calling build() without ever calling input() leaves the variable unset
    // rather than null.
    private var input: Optional<SetBillingAddressOnCartInput?> = Optional.Absent

    // Any call, even input(null), gives Optional.Present. For example, input(null) yields
    // Present(null), which differs from the initial Absent.
    fun input(input: SetBillingAddressOnCartInput?): Builder {
      this.input = Optional.Present(input)

      return this
    }

    // Each call creates a new immutable mutation from the builder's current input. Later builder
    // changes do not alter mutations that were already built.
    fun build(): SetBillingAddressOnCartMutation = SetBillingAddressOnCartMutation(input)
  }

  /**
   * The result is nullable, so code reading the updated cart must handle a missing
   * setBillingAddressOnCart.
   */
  data class Data(val setBillingAddressOnCart: SetBillingAddressOnCart?) :
      Mutation.Data

  /**
   * Sets the billing address on a specified shopping cart
   */
  data class SetBillingAddressOnCart(
    val cart: Cart
  )

  /**
   * __typename and cartFragment come from the same cart object in the response. The fragment holds
   * every field the document selects under the cart.
   */
  data class Cart(
    val __typename: String,
    val cartFragment: CartFragment
  )

  companion object {
    /**
     * The text is the mutation followed by every fragment it reaches. CartFragment in turn spreads
     * CartPricesFragment, ProductShortFragment and CartAddressFragment, so removing any of these
     * definitions would leave a spread with no matching fragment.
     */
    val OPERATION_DOCUMENT: String
      get() =
          "mutation setBillingAddressOnCart(\$input: SetBillingAddressOnCartInput) { setBillingAddressOnCart(input: \$input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"
  }
}
