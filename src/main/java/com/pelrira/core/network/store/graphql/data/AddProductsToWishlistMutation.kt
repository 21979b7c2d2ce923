/*
 * Describes the GraphQL mutation that adds items to a wishlist, following the same Apollo pattern
 * as the cart mutation. The id and items variables go out through the generated variables adapter.
 * The reply is read into Data, then AddProductsToWishlist, then Wishlist, which carries the
 * wishlist as a WishListFragment. This mutation has no Builder, so instances are created only
 * through the constructor.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.AddProductsToWishlistMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.AddProductsToWishlistMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.WishListFragment
import com.pelrira.core.network.store.graphql.data.type.WishlistItemInput

/**
 * The id property is the wishlist id and is separate from id(), which returns OPERATION_ID. The
 * document binds it to the wishlistId argument and binds items to wishlistItems.
 */
data class AddProductsToWishlistMutation(
  val id: String,
  val items: List<WishlistItemInput>
) : Mutation<AddProductsToWishlistMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean
  ) = AddProductsToWishlistMutation_VariablesAdapter.serializeVariables(writer, this,
  customScalarAdapters, withDefaults)

  @Suppress("REDUNDANT_ELSE_IN_WHEN")
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> = AddProductsToWishlistMutation_ResponseAdapter.Data.obj()

  /**
   * The field is nullable, so callers must handle a reply in which addProductsToWishlist is null.
   */
  data class Data(
    val addProductsToWishlist: AddProductsToWishlist?
  ) : Mutation.Data

  /**
   * Unlike the cart mutation, no user_errors are selected, so the wishlist is the only thing
   * returned.
   */
  data class AddProductsToWishlist(
    val wishlist: Wishlist
  )

  data class Wishlist(
    val __typename: String,
    val wishListFragment: WishListFragment
  )

  companion object {
    const val OPERATION_ID: String =
        "e557db32b3a5fba07b3919a44aafe3fe2bd618d5b08a0f23d770ba27b0078d59"

    /**
     * Includes WishListFragment together with the ProductShortFragment and PageInfoFragment that
     * it spreads, with each dollar sign escaped to prevent Kotlin string templates.
     */
    val OPERATION_DOCUMENT: String = "mutation addProductsToWishlist(\$id: ID!, \$items: [WishlistItemInput!]!) { addProductsToWishlist(wishlistId: \$id, wishlistItems: \$items) { wishlist { __typename ...WishListFragment } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment PageInfoFragment on SearchResultPageInfo { current_page page_size total_pages }  fragment WishListFragment on Wishlist { id items_count sharing_code items_v2 { items { id quantity added_at product { __typename ...ProductShortFragment } } page_info { __typename ...PageInfoFragment } } }"

    const val OPERATION_NAME: String = "addProductsToWishlist"
  }
}
