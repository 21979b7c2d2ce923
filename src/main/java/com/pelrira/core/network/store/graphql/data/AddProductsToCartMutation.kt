/*
 * Describes the add-products-to-cart GraphQL mutation in the form the Apollo runtime consumes. The
 * constructor holds the two operation variables, which serializeVariables hands to a separate
 * variables adapter when the request is written. The reply is parsed by the adapter returned from
 * adapter() into the nested Data, AddProductsToCart, User_error and Cart classes. The companion
 * constants supply the id, text and name that the Apollo interface methods return. Builder is a
 * second way to assemble the same instance, and its build() throws unless both setters were called
 * first.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.AddProductsToCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.AddProductsToCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.CartItemInput

/**
 * Because this is a data class, two mutations with the same cartId and equal cartItems lists are
 * equal and share a hash code.
 */
data class AddProductsToCartMutation(
  val cartId: String,
  val cartItems: List<CartItemInput>
) : Mutation<AddProductsToCartMutation.Data> {
  /**
   * Returns the fixed OPERATION_ID constant for every instance, so it does not depend on cartId or
   * cartItems.
   */
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * All writing of cartId and cartItems is delegated to the generated variables adapter, which
   * receives this instance; withDefaults and the scalar adapters are passed through unchanged.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean
  ) = AddProductsToCartMutation_VariablesAdapter.serializeVariables(writer, this,
  customScalarAdapters, withDefaults)

  @Suppress("REDUNDANT_ELSE_IN_WHEN")
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the generated Data adapter so that it reads and writes the reply as a JSON object.
   */
  override fun adapter(): Adapter<Data> = AddProductsToCartMutation_ResponseAdapter.Data.obj()

  /**
   * addProductsToCart is nullable, so a reply with a null field still parses, and callers must
   * check it before reading user_errors or cart.
   */
  data class Data(
    val addProductsToCart: AddProductsToCart?
  ) : Mutation.Data

  /**
   * user_errors is a non-null list that may be empty, and it is delivered together with the cart.
   * Callers therefore see messages and a cart side by side rather than one in place of the other.
   */
  data class AddProductsToCart(
    val user_errors: List<User_error>,
    val cart: Cart
  )

  data class User_error(
    val message: String
  )

  /**
   * __typename is kept next to the fragment because the document selects it explicitly before
   * spreading CartFragment on cart.
   */
  data class Cart(
    val __typename: String,
    val cartFragment: CartFragment
  )

  /**
   * Holds each value as nullable until build() checks it. Calling a setter again overwrites the
   * earlier value, so the last call wins.
   */
  class Builder {
    private var cartId: String? = null

    private var cartItems: List<CartItemInput>? = null

    fun cartId(cartId: String) = apply {
      this.cartId = cartId
    }

    fun cartItems(cartItems: List<CartItemInput>) = apply {
      this.cartItems = cartItems
    }

    /**
     * Checks cartId before cartItems and throws IllegalStateException for the first one missing.
     * For example, setting only cartId fails with the message "missing value for cartItems".
     */
    fun build(): AddProductsToCartMutation = AddProductsToCartMutation(
      cartId = cartId ?: throw IllegalStateException("missing value for cartId"),
      cartItems = cartItems ?: throw IllegalStateException("missing value for cartItems")
    )
  }

  companion object {
    const val OPERATION_ID: String =
        "4ed5177c24062ebca89809854f09d501ba238430947db3fa2d52f413e3f0cbcd"

    /**
     * Sends the mutation followed by CartFragment and the three fragments it spreads,
     * CartPricesFragment, ProductShortFragment and CartAddressFragment. Each dollar sign is
     * escaped so Kotlin does not read the variable names as string templates.
     */
    val OPERATION_DOCUMENT: String = "mutation addProductsToCart(\$cartId: String!, \$cartItems: [CartItemInput!]!) { addProductsToCart(cartId: \$cartId, cartItems: \$cartItems) { user_errors { message } cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"

    const val OPERATION_NAME: String = "addProductsToCart"
  }
}
