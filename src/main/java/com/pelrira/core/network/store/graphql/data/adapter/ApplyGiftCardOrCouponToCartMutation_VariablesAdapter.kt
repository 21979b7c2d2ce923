/*
 * Serializes the gift card or coupon mutation's single "input" variable into a JSON object that
 * the caller has already opened. The field is written only when the caller supplied it.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.ApplyGiftCardOrCouponToCartMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.ApplyGiftCardOrCouponToCartInput_InputAdapter

public object ApplyGiftCardOrCouponToCartMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    value: ApplyGiftCardOrCouponToCartMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // An Optional.Absent input writes nothing, not even the name, so the variable is omitted. A
    // Present(null) input still reaches the next lines.
    if (value.input is Optional.Present) {
      writer.name("input")
      // present() unwraps the Optional and nullable() writes a null payload as JSON null. obj()
      // writes a non-null payload as an object through the input adapter.
      ApplyGiftCardOrCouponToCartInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.input)
    }
  }
}
