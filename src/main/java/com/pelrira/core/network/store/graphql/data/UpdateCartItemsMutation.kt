/*
 * Describes the GraphQL mutation that updates cart items and reads back the full cart, for an
 * Apollo client. The client serializes the single input variable through the generated variables
 * adapter and sends either the document text or its identifier. It then parses the reply through
 * the response adapter into Data, then UpdateCartItems, then Cart, where Cart holds the typename
 * and a CartFragment. Builder offers a step-by-step way to make the same instance. The companion
 * constants must stay in step with those adapters.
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
import com.pelrira.core.network.store.graphql.data.adapter.UpdateCartItemsMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.UpdateCartItemsMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.UpdateCartItemsInput

/**
 * Absent and Present(null) are separate states of input; the variables adapter decides how each
 * one is written.
 */
data class UpdateCartItemsMutation(
  val input: Optional<UpdateCartItemsInput?>
) : Mutation<UpdateCartItemsMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaults: Boolean) {
    // Passes this instance so the adapter can read input from it.
    UpdateCartItemsMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaults)
  }

  /**
   * Describes the top-level response selection as a field named data of the schema's Mutation
   * type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the Data adapter so it reads and writes a JSON object; every response is parsed
   * through it.
   */
  override fun adapter(): Adapter<Data> = UpdateCartItemsMutation_ResponseAdapter.Data.obj()

  /**
   * input starts as Absent, so build() with no call leaves the variable unset, while input(null)
   * yields Present(null).
   */
  class Builder {
    private var input: Optional<UpdateCartItemsInput?> = Optional.Absent

    fun input(input: UpdateCartItemsInput?) = apply {
      this.input = Optional.Present(input)
    }

    fun build(): UpdateCartItemsMutation = UpdateCartItemsMutation(
        input = input
    )
  }

  /**
   * updateCartItems is nullable, so callers must handle a reply without a result.
   */
  data class Data(
    val updateCartItems: UpdateCartItems?
  ) : Mutation.Data

  data class UpdateCartItems(
    val cart: Cart
  )

  /**
   * The cart object's fields are read into cartFragment, matching the "__typename ...CartFragment"
   * selection in the document.
   */
  data class Cart(
    val __typename: String,
    val cartFragment: CartFragment
  )

  companion object {
    const val OPERATION_ID: String = "e64f46f7612c7a8f31eb5c1c877a837bfc417920cd49351f02c0e8adfc2014cc"

    /**
     * The text defines every fragment that CartFragment spreads, directly or through others,
     * because a GraphQL document must define all fragments it uses; editing the selection here
     * without matching adapters breaks parsing.
     */
    val OPERATION_DOCUMENT: String = "mutation updateCartItems(\$input: UpdateCartItemsInput) { updateCartItems(input: \$input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"

    /**
     * Must match the operation name given in the document text.
     */
    const val OPERATION_NAME: String = "updateCartItems"
  }
}
