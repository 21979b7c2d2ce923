/*
 * Describes the GraphQL mutation that applies a gift card or coupon to a cart and returns the
 * updated cart, for use with Apollo Kotlin. A caller builds the operation from an optional input.
 * Apollo writes that input through the variables adapter and reads the reply through the response
 * adapter into Data, then ApplyGiftCardOrCouponToCart, then Cart, whose cartFragment carries the
 * cart fields. Each nested class compares and hashes by all of its properties, so two results with
 * the same content are equal. Instances of the mutation and its result classes hold no mutable
 * state, while Builder's field changes until build() is called.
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
import com.pelrira.core.network.store.graphql.data.adapter.ApplyGiftCardOrCouponToCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.ApplyGiftCardOrCouponToCartMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.type.ApplyGiftCardOrCouponToCartInput

/**
 * input is an Optional, so leaving it out (absent) differs from sending an explicit null
 * (Present(null)). equals and hashCode go by this wrapper, so those two cases are not equal
 * mutations.
 */
class ApplyGiftCardOrCouponToCartMutation(val input: Optional<ApplyGiftCardOrCouponToCartInput?>) : Mutation<ApplyGiftCardOrCouponToCartMutation.Data> {
  /**
   * Returns a fixed identifier for this operation that does not depend on the input value.
   */
  override fun id(): String = "dcc3ae011507e2fc0dd0c697df74c261ef055e1cabbecff5d46e087bcf7e921c"

  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Matches the operation name declared in OPERATION_DOCUMENT.
   */
  override fun name(): String = "applyGiftCardOrCouponToCart"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Delegates writing the input variable to the variables adapter and passes withDefaultValues
    // through unchanged.
    ApplyGiftCardOrCouponToCartMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  /**
   * Describes the response root as a field named data of the schema's Mutation type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * Adapter that turns the response's data object into Data, built from the response adapter's
   * Data with obj().
   */
  override fun adapter(): Adapter<Data> = ApplyGiftCardOrCouponToCartMutation_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ApplyGiftCardOrCouponToCartMutation) return false
    if (this.input != other.input) return false
    return true
  }

  /**
   * Hashes only input, the one property equals compares, so equal mutations get equal hashes.
   */
  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String = "ApplyGiftCardOrCouponToCartMutation(input=$input)"

  /**
   * applyGiftCardOrCouponToCart is nullable, so a response in which that field is null still
   * yields a Data.
   */
  class Data(
    val applyGiftCardOrCouponToCart: ApplyGiftCardOrCouponToCart?
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (this.applyGiftCardOrCouponToCart != other.applyGiftCardOrCouponToCart) return false
      return true
    }

    /**
     * Kotlin's hashCode on a null receiver returns 0, so a Data with a null field hashes to 0.
     */
    override fun hashCode(): Int = applyGiftCardOrCouponToCart.hashCode()

    override fun toString(): String = "Data(applyGiftCardOrCouponToCart=$applyGiftCardOrCouponToCart)"
  }

  /**
   * cart is non-null here, unlike the field that holds this object in Data.
   */
  class ApplyGiftCardOrCouponToCart(
    val cart: Cart
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ApplyGiftCardOrCouponToCart) return false
      if (this.cart != other.cart) return false
      return true
    }

    override fun hashCode(): Int = cart.hashCode()

    override fun toString(): String = "ApplyGiftCardOrCouponToCart(cart=$cart)"
  }

  /**
   * __typename holds the concrete type name the server returned, and cartFragment holds the fields
   * selected by the CartFragment spread in OPERATION_DOCUMENT.
   */
  class Cart(
    val __typename: String,
    val cartFragment: CartFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Cart) return false
      if (this.__typename != other.__typename) return false
      if (this.cartFragment != other.cartFragment) return false
      return true
    }

    /**
     * Combines both hashes as 31 * first + second. For example, hashes 2 and 5 give 67, and large
     * values wrap around Int without error.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + cartFragment.hashCode()
      return result
    }

    override fun toString(): String = "Cart(__typename=$__typename, cartFragment=$cartFragment)"
  }

  class Builder {
    /**
     * Starts absent, so calling build() without input() gives a mutation with no input value
     * rather than one with an explicit null.
     */
    private var input: Optional<ApplyGiftCardOrCouponToCartInput?> = Optional.absent()

    /**
     * Accepts only a non-null input and wraps it in Present. apply returns this Builder, so calls
     * can be chained.
     */
    fun input(input: ApplyGiftCardOrCouponToCartInput) = apply {
      this.input = Optional.Present(input)
    }

    fun build(): ApplyGiftCardOrCouponToCartMutation = ApplyGiftCardOrCouponToCartMutation(
      input = input
    )
  }

  companion object {
    /**
     * Selects cart with __typename and the CartFragment spread. The document also defines
     * CartFragment and the CartPricesFragment, ProductShortFragment and CartAddressFragment that
     * it spreads, because a GraphQL document must define every fragment it uses.
     */
    val OPERATION_DOCUMENT: String =
        "mutation applyGiftCardOrCouponToCart(${'$'}input: ApplyGiftCardOrCouponToCartInput) { applyGiftCardOrCouponToCart(input: ${'$'}input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"
  }
}
