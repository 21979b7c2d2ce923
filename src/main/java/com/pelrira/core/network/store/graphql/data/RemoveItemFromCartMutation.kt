/*
 * Describes the GraphQL mutation that removes an item from the cart and returns the updated cart,
 * in the form the Apollo runtime consumes. The single input variable is held as an Optional and
 * written by the variables adapter. The response's data object is parsed by the response adapter
 * into Data, whose nested RemoveItemFromCart and Cart carry the cart's typename and its
 * CartFragment. Builder starts input as Absent, and only input() changes it. Instances compare and
 * hash by input alone.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.RemoveItemFromCartMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.RemoveItemFromCartInput

/**
 * The input field keeps three states apart: Absent leaves the variable out, Present(null) sends an
 * explicit null, and Present(value) sends the value.
 */
public class RemoveItemFromCartMutation(
  public val `input`: Optional<RemoveItemFromCartInput?>
) : com.apollographql.apollo.api.Mutation<com.pelrira.core.network.store.graphql.data.RemoveItemFromCartMutation.Data> {
  /**
   * Returns a fixed identifier string that is the same for every instance, whatever its input.
   */
  public override fun id(): String = "5021dc347c35b84964804483e1e7c32904b96114a7f2d06d3a44351ceb979b38"

  public override fun document(): String = OPERATION_DOCUMENT

  public override fun name(): String = "removeItemFromCart"

  public override fun serializeVariables(
    writer: com.apollographql.apollo.api.json.JsonWriter,
    customScalarAdapters: com.apollographql.apollo.api.CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Delegates writing the variables object to the generated variables adapter, passing this
    // instance and withDefaultValues through unchanged.
    com.pelrira.core.network.store.graphql.data.adapter.RemoveItemFromCartMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
  }

  /**
   * Describes the root as a field named data of the schema Mutation type, building a new
   * CompiledField on every call.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the Data adapter for a JSON object, so the response's data object is parsed into
   * Data.
   */
  public override fun adapter(): com.apollographql.apollo.api.Adapter<Data> =
      RemoveItemFromCartMutation_ResponseAdapter.Data.obj()

  /**
   * Equality rests on input alone, the only constructor value, which keeps it consistent with
   * hashCode; an Absent input and a Present(null) input count as different.
   */
  public override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is RemoveItemFromCartMutation) return false
    if (input != other.input) return false
    return true
  }

  public override fun hashCode(): kotlin.Int = input.hashCode()

  public override fun toString(): String = "RemoveItemFromCartMutation(input=$input)"

  /**
   * A null removeItemFromCart in the response maps to null here.
   */
  public data class Data(
    public val removeItemFromCart: RemoveItemFromCart?
  ) : com.apollographql.apollo.api.Mutation.Data

  public data class RemoveItemFromCart(
    public val cart: Cart
  )

  /**
   * Pairs the __typename selected beside the spread with the CartFragment fields read from the
   * same cart object.
   */
  public data class Cart(
    public val __typename: String,
    public val cartFragment: com.pelrira.core.network.store.graphql.data.fragment.CartFragment
  )

  public class Builder {
    private var input: Optional<RemoveItemFromCartInput?> = com.apollographql.apollo.api.Optional.Absent

    public fun input(input: RemoveItemFromCartInput?): Builder = apply {
      this.input = com.apollographql.apollo.api.Optional.Present(input)
    }

    public fun build(): com.pelrira.core.network.store.graphql.data.RemoveItemFromCartMutation =
        com.pelrira.core.network.store.graphql.data.RemoveItemFromCartMutation(
      input = input
    )
  }

  public companion object {
    /**
     * Returns the operation followed by every fragment it reaches. CartFragment spreads
     * CartPricesFragment, ProductShortFragment and CartAddressFragment, so all four must stay in
     * the text for the document to be valid GraphQL.
     */
    public val OPERATION_DOCUMENT: String
      get() = "mutation removeItemFromCart(\$input: RemoveItemFromCartInput) { removeItemFromCart(input: \$input) { cart { __typename ...CartFragment } } }  fragment CartPricesFragment on Cart { applied_coupons { code } applied_store_credit { applied_balance { value } current_balance { value } } applied_gift_cards { applied_balance { value } code } prices { subtotal_with_discount_excluding_tax { value } subtotal_excluding_tax { value } subtotal_including_tax { value } applied_taxes { amount { value } label } discounts { amount { value } label } grand_total { value } subtotal_with_discount_including_tax { value } regular_grand_total { value } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment CartAddressFragment on CartAddressInterface { uid vat_id firstname lastname street city company region { code region_id label } postcode telephone country { code label } }  fragment CartFragment on Cart { __typename id email is_virtual is_billing_require free_shipping_hints_message allow_paypal_express no_refund_consent_required brief_information_messages { title body } ...CartPricesFragment items { __typename uid product { __typename ...ProductShortFragment } ... on GiftCardCartItem { amount { value } sender_name recipient_email message } prices { row_total { value } row_total_including_tax { value } total_item_discount { value } row_total_including_tax_with_discount { value } } quantity } total_quantity shipping_addresses { __typename ...CartAddressFragment selected_shipping_method { carrier_image carrier_code carrier_title method_code method_title custom_price_message amount { value currency } } available_shipping_methods { amount { currency value } custom_price_message available carrier_image carrier_code carrier_title error_message method_code method_title price_excl_tax { currency value } price_incl_tax { currency value } } } available_payment_methods { code title is_deferred additional_data { image is_preselected is_active_payment_token_enabler } } selected_payment_method { code title } billing_address { __typename ...CartAddressFragment } }"
  }
}
