/*
 * Defines a GraphQL query with no variables that fetches the customerCart field for Apollo. Apollo
 * reads the text from document(), has no variables to write and parses the reply into Data through
 * the response adapter. Data holds one non-null CustomerCart, which pairs the reply's __typename
 * with the CartFragment fields. The document carries CartFragment together with every fragment it
 * spreads, covering prices, short product data and addresses, so one request brings the whole
 * cart.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.CustomerCartQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment

/**
 * There are no constructor parameters, so every instance stands for exactly the same request.
 */
class CustomerCartQuery : Query<CustomerCartQuery.Data> {
  override fun id(): String = "356d7f35d6609b723b285bfad870d387c534e0c67a06466fbf7cbbf78a091031"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "customerCart"

  /**
   * The body is left empty because the document declares no variables, so there is nothing to
   * write.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean
  ) {
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = CustomerCartQuery_ResponseAdapter.Data.obj()

  /**
   * Any CustomerCartQuery equals any other, which fits the lack of state and the class-wide hash
   * below.
   */
  override fun equals(other: Any?): Boolean = other != null && other is CustomerCartQuery

  /**
   * Every instance returns the same hash, taken from the class object, which keeps hashCode
   * consistent with equals.
   */
  override fun hashCode(): Int = CustomerCartQuery::class.hashCode()

  /**
   * customerCart is declared non-null, so every Data built from a reply holds a cart. In contrast,
   * CategoriesTreeQuery.Data allows null.
   */
  class Data(
    val customerCart: CustomerCart
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (this.customerCart != other.customerCart) {
        return false
      }

      return true
    }

    override fun hashCode(): Int = customerCart.hashCode()

    override fun toString(): String = "Data(customerCart=$customerCart)"
  }

  /**
   * __typename is kept because CartFragment is spread on Cart and the reply names its concrete
   * type. All other cart fields are reached through cartFragment.
   */
  class CustomerCart(
    val __typename: String,
    val cartFragment: CartFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CustomerCart) return false

      if (this.__typename != other.__typename) {
        return false
      }

      if (this.cartFragment != other.cartFragment) {
        return false
      }

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + cartFragment.hashCode()
      return result
    }

    override fun toString(): String = "CustomerCart(__typename=$__typename, cartFragment=$cartFragment)"
  }

  companion object {
    /**
     * Fragment definitions may appear in any order in the text. Items select extra fields only
     * when they are a GiftCardCartItem, through an inline fragment. Shipping and billing addresses
     * share CartAddressFragment, so a change to it affects both.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query customerCart { customerCart { __typename ...CartFragment } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"
  }
}
