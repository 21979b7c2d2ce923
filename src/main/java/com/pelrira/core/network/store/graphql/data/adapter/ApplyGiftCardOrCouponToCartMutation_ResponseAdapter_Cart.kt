package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.ApplyGiftCardOrCouponToCartMutation
import com.pelrira.core.network.store.graphql.data.fragment.CartFragmentImpl_ResponseAdapter_CartFragment

public object ApplyGiftCardOrCouponToCartMutation_ResponseAdapter_Cart : Adapter<ApplyGiftCardOrCouponToCartMutation.Cart> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "__typename",
  )

  /**
   * Two passes over the same object: the loop takes "__typename", and the fragment adapter then
   * reads from the start.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApplyGiftCardOrCouponToCartMutation.Cart {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The loop breaks on the first key that is not "__typename", leaving the rest for the
        // fragment pass.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from the start
    reader.rewind()
    // Rewinding needs a buffered reader, which the caller's obj(true) provides.
    val cartFragment = CartFragmentImpl_ResponseAdapter_CartFragment.fromJson(reader, customScalarAdapters)
    return ApplyGiftCardOrCouponToCartMutation.Cart(
      __typename = __typename ?: missingField(reader, "__typename"),
      cartFragment = cartFragment
    )
  }

  /**
   * The fragment's fields are written flat into the object already holding "__typename", with no
   * nested wrapper.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ApplyGiftCardOrCouponToCartMutation.Cart,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    CartFragmentImpl_ResponseAdapter_CartFragment.toJson(writer, customScalarAdapters, value.cartFragment)
  }
}
