/*
 * Builds a GraphQL mutation that removes a gift card from a cart and returns the updated cart for
 * Apollo to send and parse. The single optional input variable goes out through the generated
 * variables adapter, and the reply comes back through the response adapter as Data. Data holds a
 * nullable result, but that result's cart is declared non-null, and the cart carries its typename
 * plus a parsed CartFragment. The Builder creates the same operation and leaves input absent until
 * input() sets it.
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
import com.pelrira.core.network.store.graphql.data.adapter.RemoveGiftCardFromCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.RemoveGiftCardFromCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.RemoveGiftCardFromCartInput

/**
 * As a data class, instances built from equal inputs are equal and hash alike.
 */
public data class RemoveGiftCardFromCartMutation(
  public val input: Optional<RemoveGiftCardFromCartInput?>,
) : Mutation<RemoveGiftCardFromCartMutation.Data> {
  /**
   * Every instance returns the same companion text; only the serialized variables change between
   * requests.
   */
  public override fun document(): String = OPERATION_DOCUMENT

  public override fun name(): String = "removeGiftCardFromCart"

  /**
   * A fixed literal identifier for this operation, unaffected by the input.
   */
  public override fun id(): String = "d00e23762e793640750d0512962fd35d4ed50094871306a0bc67e8bf8b664e93"

  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Delegates to the generated variables adapter with this instance, passing withDefaultValues
    // through as given.
    RemoveGiftCardFromCartMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  /**
   * Describes the response root to the framework as a field named data of the schema's Mutation
   * type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() turns the generated object adapter into one that reads a full JSON object into Data.
   */
  public override fun adapter(): Adapter<Data> =
      RemoveGiftCardFromCartMutation_ResponseAdapter.Data.obj()

  /**
   * The result itself is nullable, so a reply with a null removeGiftCardFromCart parses to Data
   * with null here.
   */
  public data class Data(
    public val removeGiftCardFromCart: RemoveGiftCardFromCart?,
  ) : Mutation.Data

  /**
   * Unlike the coupon mutation, cart is non-null, so code reading a present result can use it
   * without a null check.
   */
  public data class RemoveGiftCardFromCart(
    public val cart: Cart,
  )

  /**
   * Mirrors cart { __typename ...CartFragment }: the typename stays a string and the fragment's
   * fields form one CartFragment value.
   */
  public data class Cart(
    public val __typename: String,
    public val cartFragment: CartFragment,
  )

  public class Builder {
    /**
     * Absent by default, so build() alone omits the variable from the request instead of sending
     * null.
     */
    private var input: Optional<RemoveGiftCardFromCartInput?> = Optional.Absent

    /**
     * Sets the [input] argument
     */
    public fun input(input: RemoveGiftCardFromCartInput?): Builder {
      // A null argument still becomes Present(null), which sends an explicit null and is not the
      // same as leaving input unset.
      this.input = Optional.Present(input)
      return this
    }

    /**
     * Copies whatever input state the builder holds, Absent or Present, into a new immutable
     * operation.
     */
    public fun build(): RemoveGiftCardFromCartMutation = RemoveGiftCardFromCartMutation(
      input = input
    )
  }

  public companion object {
    /**
     * The mutation text is followed by every fragment it uses, directly or indirectly.
     * CartFragment spreads CartPricesFragment, ProductShortFragment on items, and
     * CartAddressFragment on shipping and billing addresses, so removing any definition leaves a
     * spread unresolved. The same cart selection appears in the coupon mutation.
     */
    public val OPERATION_DOCUMENT: String = "mutation removeGiftCardFromCart(\$input: RemoveGiftCardFromCartInput) { removeGiftCardFromCart(input: \$input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"
  }
}
