/*
 * Describes a single GraphQL mutation that empties a customer cart, adds one item, validates the
 * cart, optionally sets a payment method and places the order, all in one request. The
 * MakeOrderMutation instance carries the variables, and MakeOrderMutation_VariablesAdapter writes
 * them out. The OPERATION_DOCUMENT text is sent to the server, and
 * MakeOrderMutation_ResponseAdapter parses the reply into the nested Data classes. Builder offers
 * a step-by-step way to create the instance, with the three required variables checked at build
 * time.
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
import com.pelrira.core.network.store.graphql.data.adapter.MakeOrderMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.MakeOrderMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment
import com.pelrira.core.network.store.graphql.data.type.CartItemInput
import com.pelrira.core.network.store.graphql.data.type.CartUserInputErrorType
import com.pelrira.core.network.store.graphql.data.type.ClearCustomerCartStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.SetPaymentMethodOnCartInput

/**
 * Mutation root fields run serially under the GraphQL spec, so the cart is cleared before the item
 * is added and the order is placed last, all using the same cartId.
 */
data class MakeOrderMutation(
  val cartId: String,
  val sourceDevice: String,
  val cartItem: CartItemInput,
  val setPayment: Optional<SetPaymentMethodOnCartInput?>,
) : Mutation<MakeOrderMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Delegates to the generated adapter, passing this instance so the adapter can read the four
    // properties as the operation's variables.
    MakeOrderMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * Uses the fully qualified schema Mutation type because the simple name Mutation here refers to
   * Apollo's imported interface.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> = MakeOrderMutation_ResponseAdapter.Data.obj()

  /**
   * Each nested class mirrors one selection set in OPERATION_DOCUMENT, and the response adapter
   * fills its fields from the matching JSON keys.
   */
  data class ClearCustomerCart(
    val status: ClearCustomerCartStatusesEnum,
  )

  data class AddProductsToCart(
    val user_errors: List<User_error>,
    val cart: Cart,
  )

  data class User_error(
    val code: CartUserInputErrorType,
    val message: String,
  )

  /**
   * The cart returned by addProductsToCart; items and their entries are nullable, so an empty or
   * missing list must be handled.
   */
  data class Cart(
    val id: String,
    val total_quantity: Double,
    val no_refund_consent_required: Boolean,
    val items: List<Item?>?,
  )

  data class ValidateCart(
    val result: Boolean,
    val messages: List<String?>?,
  )

  data class Item(
    val product: Product,
    val quantity: Double,
  )

  /**
   * Keeps __typename next to the ProductShortFragment data because the document spreads that
   * fragment on ProductInterface.
   */
  data class Product(
    val __typename: String,
    val productShortFragment: ProductShortFragment,
  )

  data class SetPaymentMethodOnCart(
    val cart: Cart1,
  )

  /**
   * A separate class from Cart because setPaymentMethodOnCart selects only selected_payment_method
   * on its cart.
   */
  data class Cart1(
    val selected_payment_method: Selected_payment_method?,
  )

  data class Selected_payment_method(
    val code: String,
    val title: String,
  )

  data class PlaceOrder(
    val order: Order,
  )

  data class Order(
    val order_number: String,
  )

  /**
   * Every root result is nullable, so callers must check each step, such as placeOrder, before
   * reading its fields.
   */
  data class Data(
    val clearCustomerCart: ClearCustomerCart?,
    val addProductsToCart: AddProductsToCart?,
    val validateCart: ValidateCart?,
    val setPaymentMethodOnCart: SetPaymentMethodOnCart?,
    val placeOrder: PlaceOrder?,
  ) : Mutation.Data

  companion object {
    /**
     * Fixed identifier returned by id() for this exact document.
     */
    const val OPERATION_ID: String =
        "83b941f245fea9d1ac14ff0c79262c650069da7ef9cd4821c1cfbb813e11917f"

    /**
     * In addProductsToCart, $cartItem is wrapped as [$cartItem], so exactly one item is added per
     * call.
     */
    val OPERATION_DOCUMENT: String
      get() =
          "mutation makeOrderMutation(\$cartId: String!, \$sourceDevice: String!, \$cartItem: CartItemInput!, \$setPayment: SetPaymentMethodOnCartInput) { clearCustomerCart(cartUid: \$cartId) { status } addProductsToCart(cartId: \$cartId, cartItems: [\$cartItem]) { user_errors { code message } cart { id total_quantity no_refund_consent_required items { product { __typename ...ProductShortFragment } quantity } } } validateCart(cart_id: \$cartId) { result messages } setPaymentMethodOnCart(input: \$setPayment) { cart { selected_payment_method { code title } } } placeOrder(input: { cart_id: \$cartId source_device: \$sourceDevice } ) { order { order_number } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }"

    const val OPERATION_NAME: String = "makeOrderMutation"
  }

  class Builder {
    private var cartId: String? = null

    private var sourceDevice: String? = null

    private var cartItem: CartItemInput? = null

    /**
     * Absent by default, which leaves the variable out entirely. This differs from Present(null),
     * which sends an explicit null.
     */
    private var setPayment: Optional<SetPaymentMethodOnCartInput?> = Optional.Absent

    fun cartId(cartId: String): Builder {
      this.cartId = cartId
      return this
    }

    fun sourceDevice(sourceDevice: String): Builder {
      this.sourceDevice = sourceDevice
      return this
    }

    fun cartItem(cartItem: CartItemInput): Builder {
      this.cartItem = cartItem
      return this
    }

    /**
     * Passing null still gives Present(null), so once this method is called the variable is always
     * sent, even if its value is null.
     */
    fun setPayment(setPayment: SetPaymentMethodOnCartInput?): Builder {
      this.setPayment = Optional.Present(setPayment)
      return this
    }

    /**
     * checkNotNull throws IllegalStateException with the shown message if cartId, sourceDevice or
     * cartItem was never set, while setPayment may stay Absent.
     */
    fun build(): MakeOrderMutation {
      return MakeOrderMutation(
        cartId = checkNotNull(cartId) { "missing value for cartId" },
        sourceDevice = checkNotNull(sourceDevice) { "missing value for sourceDevice" },
        cartItem = checkNotNull(cartItem) { "missing value for cartItem" },
        setPayment = setPayment,
      )
    }
  }
}
