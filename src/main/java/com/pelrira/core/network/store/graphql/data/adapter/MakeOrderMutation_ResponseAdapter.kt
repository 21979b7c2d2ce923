/*
 * Turns the JSON response of the order mutation into nested MakeOrderMutation objects and writes
 * them back out in the same shape. Data is the entry point: it reads up to five top-level results
 * and hands each object value to the adapter of that nested type. That adapter in turn hands its
 * own object values further down, ending at Product, which rereads its object through a product
 * fragment adapter. Every fromJson collects fields into local variables in whatever order the keys
 * arrive and builds the object only after its loop ends, while each toJson writes its fields in a
 * fixed order. The adapters are singletons whose only state is a private list of names, so one
 * instance serves every call.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.MakeOrderMutation
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.CartUserInputErrorType
import com.pelrira.core.network.store.graphql.data.type.ClearCustomerCartStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CartUserInputErrorType_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.ClearCustomerCartStatusesEnum_ResponseAdapter

object MakeOrderMutation_ResponseAdapter {
  /**
   * Reads the top-level data object. All five results are nullable here, so a response that
   * carries only some of them still parses, with the rest left null.
   */
  object Data : Adapter<MakeOrderMutation.Data> {
    /**
     * The position of each name is the index selectName returns, so the order here must match the
     * branches of the when in fromJson.
     */
    private val RESPONSE_NAMES: List<String> = listOf("clearCustomerCart", "addProductsToCart",
        "validateCart", "setPaymentMethodOnCart", "placeOrder")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MakeOrderMutation.Data {
      var clearCustomerCart: MakeOrderMutation.ClearCustomerCart? = null
      var addProductsToCart: MakeOrderMutation.AddProductsToCart? = null
      var validateCart: MakeOrderMutation.ValidateCart? = null
      var setPaymentMethodOnCart: MakeOrderMutation.SetPaymentMethodOnCart? = null
      var placeOrder: MakeOrderMutation.PlaceOrder? = null
      // Keys may arrive in any order, and a key that repeats simply overwrites the earlier value.
      // The loop stops at the first selectName result that matches no branch.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each branch wraps the nested adapter in obj() so it reads a whole JSON object, and in
          // nullable() so an explicit null is accepted; for example "placeOrder": null leaves
          // placeOrder null.
          0 -> clearCustomerCart = MakeOrderMutation_ResponseAdapter.ClearCustomerCart.obj().nullable().fromJson(reader,
              customScalarAdapters)
          1 -> addProductsToCart = MakeOrderMutation_ResponseAdapter.AddProductsToCart.obj().nullable().fromJson(reader,
              customScalarAdapters)
          2 -> validateCart = MakeOrderMutation_ResponseAdapter.ValidateCart.obj().nullable().fromJson(reader,
              customScalarAdapters)
          3 -> setPaymentMethodOnCart = MakeOrderMutation_ResponseAdapter.SetPaymentMethodOnCart.obj().nullable().fromJson(reader,
              customScalarAdapters)
          4 -> placeOrder = MakeOrderMutation_ResponseAdapter.PlaceOrder.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      return MakeOrderMutation.Data(
        clearCustomerCart = clearCustomerCart,
        addProductsToCart = addProductsToCart,
        validateCart = validateCart,
        setPaymentMethodOnCart = setPaymentMethodOnCart,
        placeOrder = placeOrder
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MakeOrderMutation.Data
    ) {
      // Every name is written even when its value is null, so the output always has all five keys,
      // each holding an object or null.
      writer.name("clearCustomerCart")
      MakeOrderMutation_ResponseAdapter.ClearCustomerCart.obj().nullable().toJson(writer, customScalarAdapters,
          value.clearCustomerCart)
      writer.name("addProductsToCart")
      MakeOrderMutation_ResponseAdapter.AddProductsToCart.obj().nullable().toJson(writer, customScalarAdapters,
          value.addProductsToCart)
      writer.name("validateCart")
      MakeOrderMutation_ResponseAdapter.ValidateCart.obj().nullable().toJson(writer, customScalarAdapters,
          value.validateCart)
      writer.name("setPaymentMethodOnCart")
      MakeOrderMutation_ResponseAdapter.SetPaymentMethodOnCart.obj().nullable().toJson(writer, customScalarAdapters,
          value.setPaymentMethodOnCart)
      writer.name("placeOrder")
      MakeOrderMutation_ResponseAdapter.PlaceOrder.obj().nullable().toJson(writer, customScalarAdapters,
          value.placeOrder)
    }
  }

  /**
   * Reads the result of adding products. Both the error list and the cart are required, unlike the
   * top-level results.
   */
  object AddProductsToCart: Adapter<MakeOrderMutation.AddProductsToCart> {
    private val RESPONSE_NAMES = listOf("user_errors", "cart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.AddProductsToCart {
      var _user_errors: List<MakeOrderMutation.User_error>? = null
      var _cart: MakeOrderMutation.Cart? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Neither the list nor its entries get a nullable() wrapper, unlike Cart items; an empty
          // array still gives an empty list.
          0 -> _user_errors =
                  User_error.obj().list().fromJson(reader,
              customScalarAdapters)
          1 -> _cart = Cart.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws, which also lets the compiler treat both variables as non-null in the
      // constructor call below. A response without user_errors fails even if cart is present.
      if (_user_errors == null) {
        missingField(reader, "user_errors")
      }
      if (_cart == null) {
        missingField(reader, "cart")
      }
      return MakeOrderMutation.AddProductsToCart(
        user_errors = _user_errors,
        cart = _cart
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.AddProductsToCart,
    ) {
      writer.name("user_errors")
      // Both fields are written without a nullable() wrapper, matching the required checks in
      // fromJson.
      User_error.obj().list().toJson(writer,
          customScalarAdapters, value.user_errors)
      writer.name("cart")
      Cart.obj().toJson(writer, customScalarAdapters, value.cart)
    }
  }

  /**
   * Cart as returned by addProductsToCart. The id, the quantity and the consent flag are required,
   * while items may be absent or null.
   */
  object Cart : Adapter<MakeOrderMutation.Cart> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "total_quantity",
        "no_refund_consent_required", "items")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MakeOrderMutation.Cart {
      var id: String? = null
      var total_quantity: Double? = null
      var no_refund_consent_required: Boolean? = null
      var items: List<MakeOrderMutation.Item?>? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> total_quantity = DoubleAdapter.fromJson(reader, customScalarAdapters)
          2 -> no_refund_consent_required = BooleanAdapter.fromJson(reader,
              customScalarAdapters)
          // There are two nullable() layers: the outer lets items be null or absent, and the inner
          // lets single entries be null. So [null, {...}] gives a two-element list whose first
          // entry is null.
          3 -> items = MakeOrderMutation_ResponseAdapter.Item.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      // The elvis form calls missingField only for required fields that stayed null. So
      // {"id":"a","total_quantity":2} fails on no_refund_consent_required even though items is
      // missing too, since items has no such check.
      return MakeOrderMutation.Cart(
        id = id ?: missingField(reader, "id"),
        total_quantity = total_quantity ?: missingField(reader, "total_quantity"),
        no_refund_consent_required = no_refund_consent_required ?: missingField(reader,
            "no_refund_consent_required"),
        items = items
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MakeOrderMutation.Cart
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("total_quantity")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.total_quantity)
      writer.name("no_refund_consent_required")
      BooleanAdapter.toJson(writer, customScalarAdapters,
          value.no_refund_consent_required)
      writer.name("items")
      MakeOrderMutation_ResponseAdapter.Item.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.items)
    }
  }

  /**
   * A second, smaller cart shape used under setPaymentMethodOnCart. It carries only the selected
   * payment method, which may be null or absent.
   */
  object Cart1: Adapter<MakeOrderMutation.Cart1> {
    private val RESPONSE_NAMES = listOf("selected_payment_method")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.Cart1 {
      var _selected_payment_method: MakeOrderMutation.Selected_payment_method? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 ->
                  _selected_payment_method =
                          Selected_payment_method.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return MakeOrderMutation.Cart1(
        selected_payment_method = _selected_payment_method
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.Cart1,
    ) {
      writer.name("selected_payment_method")
      Selected_payment_method.obj().nullable().toJson(writer,
          customScalarAdapters, value.selected_payment_method)
    }
  }

  /**
   * Reads the status of clearing the cart. Status is required and is converted by the enum adapter
   * rather than read as a string.
   */
  object ClearCustomerCart: Adapter<MakeOrderMutation.ClearCustomerCart> {
    private val RESPONSE_NAMES = listOf("status")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.ClearCustomerCart {
      var _status: ClearCustomerCartStatusesEnum? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _status = ClearCustomerCartStatusesEnum_ResponseAdapter.fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      if (_status == null) {
        missingField(reader, "status")
      }
      return MakeOrderMutation.ClearCustomerCart(
        status = _status
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.ClearCustomerCart,
    ) {
      writer.name("status")
      ClearCustomerCartStatusesEnum_ResponseAdapter.toJson(writer, customScalarAdapters, value.status)
    }
  }

  /**
   * One cart line, in which product and quantity are both required. Quantity is read as a Double,
   * so a fractional value such as 1.5 passes through unchanged.
   */
  object Item: Adapter<MakeOrderMutation.Item> {
    private val RESPONSE_NAMES = listOf("product", "quantity")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.Item {
      var _product: MakeOrderMutation.Product? = null
      var _quantity: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) gives Product a buffered reader for this object. That buffering is what
          // allows Product.fromJson to rewind and read the object a second time through the
          // fragment adapter.
          0 -> _product = Product.obj(true).fromJson(reader, customScalarAdapters)
          1 -> _quantity = DoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (_product == null) {
        missingField(reader, "product")
      }
      if (_quantity == null) {
        missingField(reader, "quantity")
      }
      return MakeOrderMutation.Item(
        product = _product,
        quantity = _quantity
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.Item,
    ) {
      writer.name("product")
      Product.obj(true).toJson(writer, customScalarAdapters, value.product)
      writer.name("quantity")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.quantity)
    }
  }

  /**
   * Holds only the required order number, read as a plain string.
   */
  object Order: Adapter<MakeOrderMutation.Order> {
    private val RESPONSE_NAMES = listOf("order_number")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.Order {
      var _order_number: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _order_number = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (_order_number == null) {
        missingField(reader, "order_number")
      }
      return MakeOrderMutation.Order(
        order_number = _order_number
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.Order,
    ) {
      writer.name("order_number")
      StringAdapter.toJson(writer, customScalarAdapters, value.order_number)
    }
  }

  /**
   * Wraps the placed order. The order object itself is required here, though PlaceOrder as a whole
   * may be null in Data.
   */
  object PlaceOrder: Adapter<MakeOrderMutation.PlaceOrder> {
    private val RESPONSE_NAMES = listOf("order")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.PlaceOrder {
      var _order: MakeOrderMutation.Order? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _order = Order.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (_order == null) {
        missingField(reader, "order")
      }
      return MakeOrderMutation.PlaceOrder(
        order = _order
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.PlaceOrder,
    ) {
      writer.name("order")
      Order.obj().toJson(writer, customScalarAdapters, value.order)
    }
  }

  /**
   * Reads a product in two passes over the same object: first only __typename, then the fragment
   * fields. The reader must therefore support rewind, which is why Item reads it with obj(true).
   */
  object Product: Adapter<MakeOrderMutation.Product> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.Product {
      var _typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewind so the fragment adapter reads the same object from the start
      reader.rewind()
      // Fragment fields live in the same JSON object as __typename rather than under a key of
      // their own, so no name is selected for them.
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)
      // This check runs only after the fragment pass, so a missing __typename is reported after
      // the fragment adapter has already read the object.
      if (_typename == null) {
        missingField(reader, "__typename")
      }
      return MakeOrderMutation.Product(
        __typename = _typename,
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.Product,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment writes its fields into the same object right after __typename, producing one
      // flat object rather than a nested one.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer,
          customScalarAdapters, value.productShortFragment)
    }
  }

  /**
   * The payment method chosen on the cart. Code and title are both required strings.
   */
  object Selected_payment_method: Adapter<MakeOrderMutation.Selected_payment_method> {
    private val RESPONSE_NAMES = listOf("code", "title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.Selected_payment_method {
      var _code: String? = null
      var _title: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _code = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _title = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (_code == null) {
        missingField(reader, "code")
      }
      if (_title == null) {
        missingField(reader, "title")
      }
      return MakeOrderMutation.Selected_payment_method(
        code = _code,
        title = _title
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.Selected_payment_method,
    ) {
      writer.name("code")
      StringAdapter.toJson(writer, customScalarAdapters, value.code)
      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
  }

  /**
   * Result of setting the payment method. Its cart uses the Cart1 shape, not the Cart shape read
   * under addProductsToCart.
   */
  object SetPaymentMethodOnCart: Adapter<MakeOrderMutation.SetPaymentMethodOnCart> {
    private val RESPONSE_NAMES = listOf("cart")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.SetPaymentMethodOnCart {
      var _cart: MakeOrderMutation.Cart1? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _cart = Cart1.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (_cart == null) {
        missingField(reader, "cart")
      }
      return MakeOrderMutation.SetPaymentMethodOnCart(
        cart = _cart
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.SetPaymentMethodOnCart,
    ) {
      writer.name("cart")
      Cart1.obj().toJson(writer, customScalarAdapters, value.cart)
    }
  }

  /**
   * One entry of user_errors, made of an enum code and a required message.
   */
  object User_error: Adapter<MakeOrderMutation.User_error> {
    private val RESPONSE_NAMES = listOf("code", "message")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            MakeOrderMutation.User_error {
      var _code: CartUserInputErrorType? = null
      var _message: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The code goes through the enum adapter for CartUserInputErrorType instead of
          // StringAdapter.
          0 -> _code = CartUserInputErrorType_ResponseAdapter.fromJson(reader, customScalarAdapters)
          1 -> _message = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (_code == null) {
        missingField(reader, "code")
      }
      if (_message == null) {
        missingField(reader, "message")
      }
      return MakeOrderMutation.User_error(
        code = _code,
        message = _message
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MakeOrderMutation.User_error,
    ) {
      writer.name("code")
      CartUserInputErrorType_ResponseAdapter.toJson(writer, customScalarAdapters, value.code)
      writer.name("message")
      StringAdapter.toJson(writer, customScalarAdapters, value.message)
    }
  }

  /**
   * Result of validating the cart. Result is required, while messages may be null or absent.
   */
  object ValidateCart : Adapter<MakeOrderMutation.ValidateCart> {
    private val RESPONSE_NAMES: List<String> = listOf("result", "messages")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MakeOrderMutation.ValidateCart {
      var result: Boolean? = null
      var messages: List<String?>? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> result = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // Both the list and each message may be null, so ["a", null] gives a two-element list
          // whose second entry is null.
          1 -> messages = NullableStringAdapter.list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      // A response with messages but no result fails here; for example, {"messages": []} ends in
      // missingField for result.
      return MakeOrderMutation.ValidateCart(
        result = result ?: missingField(reader, "result"),
        messages = messages
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: MakeOrderMutation.ValidateCart
    ) {
      writer.name("result")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.result)
      writer.name("messages")
      NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters,
          value.messages)
    }
  }
}
