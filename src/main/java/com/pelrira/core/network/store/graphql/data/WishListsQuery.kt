/*
 * Defines an Apollo GraphQL query that reads the wishlists under the `customer` field, each with
 * one page of items, and the typed tree its response is parsed into. The query object holds two
 * optional paging variables. `serializeVariables` hands them to `WishListsQuery_VariablesAdapter`,
 * and `adapter()` supplies the response adapter that builds `Data` → `Customer` → `Wishlist` →
 * `Items_v2` → `Item`/`Page_info` in that nesting. The operation text comes from the companion,
 * and its two spread fragments fill `ProductShortFragment` and `PageInfoFragment`.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.WishListsQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.WishListsQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment

/**
 * `Optional` keeps an unset variable (`Absent`) apart from an explicit `Present(null)`. The
 * operation text declares defaults of 1 for `currentPage` and 20 for `pageSize`, which GraphQL
 * uses when a variable is not provided.
 */
class WishListsQuery(
  val currentPage: Optional<Int?>,
  val pageSize: Optional<Int?>
) : Query<WishListsQuery.Data> {
  override fun id(): String = "e503863c6a2697e8a82e4bd66418c4cc84c8a937a1f118520e9adc47ec12a2a8"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "wishLists"

  /**
   * `withDefaultValues` is passed through unchanged, and the adapter decides how each variable is
   * written.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    WishListsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * The root field is named "data" and typed with the schema's `Query` type, matching the top
   * level of the response.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  /**
   * `obj()` wraps the generated `Data` adapter as an object adapter, so parsing follows the
   * nesting of the classes below.
   */
  override fun adapter(): Adapter<Data> = WishListsQuery_ResponseAdapter.Data.obj()

  /**
   * Equality depends only on the two variables, so queries with the same paging values compare
   * equal. For example, `Present(2)` and `Absent` for `currentPage` differ, while two `Present(2)`
   * values match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WishListsQuery) return false

    if (currentPage != other.currentPage) return false
    if (pageSize != other.pageSize) return false

    return true
  }

  override fun hashCode(): Int {
    // The values are folded with the usual 31 multiplier, `currentPage` first, and must stay in
    // step with `equals`.
    var result = currentPage.hashCode()
    result = 31 * result + pageSize.hashCode()
    return result
  }

  override fun toString() =
      "WishListsQuery(currentPage=$currentPage, pageSize=$pageSize)"

  /**
   * Both variables start `Absent`. Each setter wraps its argument in `Present` even when it is
   * null, so `pageSize(null)` sends an explicit null instead of leaving the default to apply.
   * Setters return the builder for chaining, and `build` copies whatever has been set.
   */
  class Builder {
    private var currentPage: Optional<Int?> = Optional.Absent

    private var pageSize: Optional<Int?> = Optional.Absent

    fun currentPage(integer: Int?) = this.apply {
      this.currentPage = Optional.Present(integer)
    }

    fun pageSize(integer: Int?) = this.apply {
      this.pageSize = Optional.Present(integer)
    }

    fun build() = WishListsQuery(
        currentPage = currentPage,
        pageSize = pageSize
    )
  }

  /**
   * `customer` is nullable, so a response with a null `customer` still gives a `Data` whose hash
   * is 0.
   */
  class Data(
    val customer: Customer?
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (customer != other.customer) return false

      return true
    }

    override fun hashCode(): Int {
      var result = customer?.hashCode() ?: 0
      return result
    }

    override fun toString() =
        "Data(customer=$customer)"
  }

  /**
   * The list itself is non-null but may be empty when the customer has no wishlists.
   */
  class Customer(
    val wishlists: List<Wishlist>
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Customer) return false

      if (wishlists != other.wishlists) return false

      return true
    }

    override fun hashCode(): Int {
      var result = wishlists.hashCode()
      return result
    }

    override fun toString() =
        "Customer(wishlists=$wishlists)"
  }

  /**
   * Every field is nullable, so a wishlist may arrive without an id, a count or items. The hash
   * uses 0 for each null field.
   */
  class Wishlist(
    val id: String?,
    val items_count: Int?,
    val sharing_code: String?,
    val items_v2: Items_v2?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Wishlist) return false

      if (id != other.id) return false
      if (items_count != other.items_count) return false
      if (sharing_code != other.sharing_code) return false
      if (items_v2 != other.items_v2) return false

      return true
    }

    override fun hashCode(): Int {
      var result = id?.hashCode() ?: 0
      result = 31 * result + (items_count?.hashCode() ?: 0)
      result = 31 * result + (sharing_code?.hashCode() ?: 0)
      result = 31 * result + (items_v2?.hashCode() ?: 0)
      return result
    }

    override fun toString() =
        "Wishlist(id=$id, items_count=$items_count, sharing_code=$sharing_code, items_v2=$items_v2)"
  }

  /**
   * The document passes the same `currentPage` and `pageSize` to `items_v2` on every wishlist, so
   * each wishlist returns the same page number of its own items. `page_info` may be null while
   * `items` is always a list.
   */
  class Items_v2(
    val items: List<Item>,
    val page_info: Page_info?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Items_v2) return false

      if (items != other.items) return false
      if (page_info != other.page_info) return false

      return true
    }

    override fun hashCode(): Int {
      var result = items.hashCode()
      result = 31 * result + (page_info?.hashCode() ?: 0)
      return result
    }

    override fun toString() =
        "Items_v2(items=$items, page_info=$page_info)"
  }

  /**
   * `quantity` is a `Double` compared with `compareTo`, which treats NaN as equal to NaN and 0.0
   * as different from -0.0. `Double.hashCode` agrees with that. `added_at` stays an unparsed
   * string.
   */
  class Item(
    val id: String,
    val quantity: Double,
    val added_at: String,
    val product: Product?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Item) return false

      if (id != other.id) return false
      if (quantity.compareTo(other.quantity) != 0) return false
      if (added_at != other.added_at) return false
      if (product != other.product) return false

      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + quantity.hashCode()
      result = 31 * result + added_at.hashCode()
      result = 31 * result + (product?.hashCode() ?: 0)
      return result
    }

    override fun toString() =
        "Item(id=$id, quantity=$quantity, added_at=$added_at, product=$product)"
  }

  /**
   * `__typename` is requested beside the fragment spread and kept as its own field. The product
   * data itself lives in `ProductShortFragment`, which is declared on `ProductInterface`.
   */
  class Product(
    val __typename: String,
    val productShortFragment: ProductShortFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Product) return false

      if (__typename != other.__typename) return false
      if (productShortFragment != other.productShortFragment) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + productShortFragment.hashCode()
      return result
    }

    override fun toString() =
        "Product(__typename=$__typename, productShortFragment=$productShortFragment)"
  }

  /**
   * The paging numbers (`current_page`, `page_size`, `total_pages`) are read from
   * `pageInfoFragment`, not from this class.
   */
  class Page_info(
    val __typename: String,
    val pageInfoFragment: PageInfoFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Page_info) return false

      if (__typename != other.__typename) return false
      if (pageInfoFragment != other.pageInfoFragment) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + pageInfoFragment.hashCode()
      return result
    }

    override fun toString() =
        "Page_info(__typename=$__typename, pageInfoFragment=$pageInfoFragment)"
  }

  companion object {
    /**
     * The string holds the operation followed by both fragment definitions it spreads. Its
     * selections must match the response adapter and the classes above, or parsing will not line
     * up with the response.
     */
    val OPERATION_DOCUMENT: String
      get() = "query wishLists(\$currentPage: Int = 1 , \$pageSize: Int = 20 ) { customer { wishlists { id items_count sharing_code items_v2(currentPage: \$currentPage, pageSize: \$pageSize) { items { id quantity added_at product { __typename ...ProductShortFragment } } page_info { __typename ...PageInfoFragment } } } } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment PageInfoFragment on SearchResultPageInfo { current_page page_size total_pages }"
  }
}
