/*
 * Defines the Apollo GraphQL mutation that sets a payment method on a cart and reads back the
 * updated cart. Apollo gets the operation text, name and identifier from this class, writes the
 * single input variable through the generated variables adapter, and parses the reply with the
 * generated response adapter into Data, then SetPaymentMethodOnCart, then Cart. The Builder is the
 * other way to make an instance, and it leaves the input absent unless input() is called.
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
import com.pelrira.core.network.store.graphql.data.adapter.SetPaymentMethodOnCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.SetPaymentMethodOnCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.SetPaymentMethodOnCartInput

class SetPaymentMethodOnCartMutation(
  val input: Optional<SetPaymentMethodOnCartInput?>
) : Mutation<SetPaymentMethodOnCartMutation.Data> {
  /**
   * Fixed identifier string handed to Apollo as the operation id; it is a literal, so nothing
   * recomputes it when OPERATION_DOCUMENT is edited.
   */
  override fun id(): String = "8b08517b1f43589e6debde0e06aa0e34c612c7181a43c75af05b7bf5153c7535"

  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Matches the operation name declared at the start of OPERATION_DOCUMENT.
   */
  override fun name(): String = "setPaymentMethodOnCart"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters:
      CustomScalarAdapters, withDefaults: Boolean) {
    // All variable writing is delegated, with withDefaults passed through unchanged, so this class
    // holds no serialization logic of its own.
    SetPaymentMethodOnCartMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaults)
  }

  /**
   * The response root is the field named data, typed as the schema's Mutation type, which the Data
   * class below mirrors.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * Response JSON is read by the generated Data adapter wrapped with obj(), producing the Data,
   * SetPaymentMethodOnCart and Cart tree.
   */
  override fun adapter(): Adapter<Data> = SetPaymentMethodOnCartMutation_ResponseAdapter.Data.obj()

  /**
   * Equality depends only on input, so two mutations built with equal inputs compare equal and
   * share a hash code.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SetPaymentMethodOnCartMutation) return false

    if (input != other.input) return false

    return true
  }

  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String {
    return "SetPaymentMethodOnCartMutation(input=$input)"
  }

  class Builder {
    /**
     * Starts as Absent, which is a different Optional value from Present(null); calling
     * input(null) therefore gives a mutation that does not equal one built without calling
     * input().
     */
    private var input: Optional<SetPaymentMethodOnCartInput?> = Optional.Absent

    fun input(input: SetPaymentMethodOnCartInput?): Builder {
      // Wraps even a null argument as present, so after this call the input is never Absent.
      this.input = Optional.present(input)
      return this
    }

    fun build(): SetPaymentMethodOnCartMutation = SetPaymentMethodOnCartMutation(
      input = input
    )
  }

  /**
   * The data returned after setting payment method on cart
   */
  data class Data(
    /**
     * Result of setting the payment method for the cart
     */
    val setPaymentMethodOnCart: SetPaymentMethodOnCart?
  ) : Mutation.Data

  /**
   * The output of the setPaymentMethodOnCart mutation
   */
  data class SetPaymentMethodOnCart(
    /**
     * The cart after setting the payment method
     */
    val cart: Cart
  )

  /**
   * Holds __typename next to the fragment data because the document asks for __typename right
   * before spreading CartFragment on the cart.
   */
  data class Cart(
    val __typename: String,
    val cartFragment: CartFragment
  )

  companion object {
    /**
     * The mutation is followed by CartPricesFragment, ProductShortFragment, CartAddressFragment
     * and CartFragment; CartFragment spreads the other three, so all four must stay in this one
     * string for the document to resolve.
     */
    val OPERATION_DOCUMENT: String =
        "mutation setPaymentMethodOnCart(\$input: SetPaymentMethodOnCartInput) { setPaymentMethodOnCart(input: \$input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"
  }
}
