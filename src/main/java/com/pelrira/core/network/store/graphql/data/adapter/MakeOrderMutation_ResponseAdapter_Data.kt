package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.MakeOrderMutation

/**
 * Holds the results of the five fields of this mutation. Any of them may be null without failing
 * the parse.
 */
public object MakeOrderMutation_ResponseAdapter_Data : Adapter<MakeOrderMutation.Data> {
  /**
   * Branch numbers 0 to 4 below follow this list's order, so changing the order means renumbering
   * the branches.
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
    loop@ while (true) {
      // Keys may arrive in any order, and each goes to its own variable. Any result other than 0
      // to 4 ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> clearCustomerCart = MakeOrderMutation_ResponseAdapter_ClearCustomerCart.obj().nullable().fromJson(reader,
            customScalarAdapters)
        1 -> addProductsToCart = MakeOrderMutation_ResponseAdapter_AddProductsToCart.obj().nullable().fromJson(reader,
            customScalarAdapters)
        2 -> validateCart = MakeOrderMutation_ResponseAdapter_ValidateCart.obj().nullable().fromJson(reader,
            customScalarAdapters)
        3 -> setPaymentMethodOnCart = MakeOrderMutation_ResponseAdapter_SetPaymentMethodOnCart.obj().nullable().fromJson(reader,
            customScalarAdapters)
        4 -> placeOrder = MakeOrderMutation_ResponseAdapter_PlaceOrder.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // Nothing here calls missingField. An absent or null result leaves only that field null, and
    // the others are still returned.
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
    // All five keys are always written, null ones included, in the same order as RESPONSE_NAMES.
    // The enclosing object is opened by the caller.
    writer.name("clearCustomerCart")
    MakeOrderMutation_ResponseAdapter_ClearCustomerCart.obj().nullable().toJson(writer, customScalarAdapters,
        value.clearCustomerCart)
    writer.name("addProductsToCart")
    MakeOrderMutation_ResponseAdapter_AddProductsToCart.obj().nullable().toJson(writer, customScalarAdapters,
        value.addProductsToCart)
    writer.name("validateCart")
    MakeOrderMutation_ResponseAdapter_ValidateCart.obj().nullable().toJson(writer, customScalarAdapters,
        value.validateCart)
    writer.name("setPaymentMethodOnCart")
    MakeOrderMutation_ResponseAdapter_SetPaymentMethodOnCart.obj().nullable().toJson(writer, customScalarAdapters,
        value.setPaymentMethodOnCart)
    writer.name("placeOrder")
    MakeOrderMutation_ResponseAdapter_PlaceOrder.obj().nullable().toJson(writer, customScalarAdapters,
        value.placeOrder)
  }
}
