/*
 * Defines the GraphQL mutation that removes items from a wishlist, given the wishlist id and a
 * list of item ids, and returns the updated wishlist. Apollo reads the document, name and id from
 * the operation and writes the two variables through the variables adapter. It parses the response
 * with the response adapter into nested Data, RemoveProductsFromWishlist and Wishlist objects. The
 * wishlist contents are held in WishListFragment, so changes to that fragment in the document
 * change what Wishlist carries.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.RemoveProductsFromWishlistMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.RemoveProductsFromWishlistMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.WishListFragment

@Suppress("NAME_SHADOWING")
class RemoveProductsFromWishlistMutation(
  val id: String,
  val items: List<String>
) : Mutation<RemoveProductsFromWishlistMutation.Data> {
  /**
   * Fixed string that Apollo uses as the operation identifier, for example with persisted queries;
   * it is not computed from the document at runtime.
   */
  override fun id(): String = "772b6c12f12b434e0b60b6420ab6d66db8c74f76c0341c38f7f49a63e82ce80c"

  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Must match the operation name "removeProductsFromWishlist" declared in OPERATION_DOCUMENT.
   */
  override fun name(): String = "removeProductsFromWishlist"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Writes id and items as the $id and $items variables; withDefaultValues is passed on
    // unchanged.
    RemoveProductsFromWishlistMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  /**
   * The root is read from the "data" key of the response, typed as the schema's Mutation type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the Data adapter so it reads a JSON object, the value found under "data".
   */
  override fun adapter(): Adapter<Data> =
      RemoveProductsFromWishlistMutation_ResponseAdapter.Data.obj()

  /**
   * Equality uses both variables; list equality depends on order, so items ["a","b"] and ["b","a"]
   * are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RemoveProductsFromWishlistMutation) return false
    if (id != other.id) return false
    if (items != other.items) return false
    return true
  }

  /**
   * Combines the same two fields as equals with the multiplier 31, so equal operations have equal
   * hashes.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + items.hashCode()
    return result
  }

  override fun toString(): String =
      "RemoveProductsFromWishlistMutation(id=$id, items=$items)"

  /**
   * The field is nullable, so a null removeProductsFromWishlist in the response is kept as null,
   * not treated as an error.
   */
  class Data(
    val removeProductsFromWishlist: RemoveProductsFromWishlist?
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (removeProductsFromWishlist != other.removeProductsFromWishlist) return false
      return true
    }

    /**
     * A null field hashes to 0.
     */
    override fun hashCode(): Int = removeProductsFromWishlist?.hashCode() ?: 0

    override fun toString(): String = "Data(removeProductsFromWishlist=$removeProductsFromWishlist)"
  }

  /**
   * Unlike its parent in Data, wishlist is non-null, matching the selection in the document.
   */
  class RemoveProductsFromWishlist(
    val wishlist: Wishlist
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is RemoveProductsFromWishlist) return false
      if (wishlist != other.wishlist) return false
      return true
    }

    override fun hashCode(): Int = wishlist.hashCode()

    override fun toString(): String = "RemoveProductsFromWishlist(wishlist=$wishlist)"
  }

  /**
   * Keeps __typename next to the fragment data because the document selects __typename together
   * with ...WishListFragment.
   */
  class Wishlist(
    val __typename: String,
    val wishListFragment: WishListFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Wishlist) return false
      if (__typename != other.__typename) return false
      if (wishListFragment != other.wishListFragment) return false
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + wishListFragment.hashCode()
      return result
    }

    override fun toString(): String =
        "Wishlist(__typename=$__typename, wishListFragment=$wishListFragment)"
  }

  /**
   * The getter builds the string again on each read; ${'$'} yields a literal $ because a bare $
   * starts a Kotlin string template. $items is [ID!]!, a non-null list of non-null ids, matching
   * List<String>.
   */
  companion object {
    /**
     * The GraphQL document of this operation, including the fragments it uses.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation removeProductsFromWishlist(${'$'}id: ID!, ${'$'}items: [ID!]!) { removeProductsFromWishlist(wishlistId: ${'$'}id, wishlistItemsIds: ${'$'}items) { wishlist { __typename ...WishListFragment } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment PageInfoFragment on SearchResultPageInfo { current_page page_size total_pages }  fragment WishListFragment on Wishlist { id items_count sharing_code items_v2 { items { id quantity added_at product { __typename ...ProductShortFragment } } page_info { __typename ...PageInfoFragment } } }"
  }
}
