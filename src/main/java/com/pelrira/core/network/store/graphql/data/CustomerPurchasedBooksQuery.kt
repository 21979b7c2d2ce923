/*
 * Defines a paged query for the customer's purchased books, with an optional page number, page
 * size and sort. It returns each item's product and downloadable links, plus page info and a total
 * count. Product and page info are read through the shared ProductShortFragment and
 * PageInfoFragment, and each is kept next to the __typename the response carries. As with the
 * single-filter query, the constructor or Builder sets Optional variables, serializeVariables
 * writes them, and adapter() parses the reply into the nested classes, all of which compare and
 * hash by every field.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.CustomerPurchasedBooksQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerPurchasedBooksQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment
import com.pelrira.core.network.store.graphql.data.type.PurchasedBooksSortInput

/**
 * Absent variables let the defaults declared in the document apply. A query built with no setters
 * therefore asks for currentPage 1 with pageSize 10. Present(null) sends an explicit null instead.
 */
class CustomerPurchasedBooksQuery(
  val currentPage: Optional<Int?>,
  val pageSize: Optional<Int?>,
  val sort: Optional<PurchasedBooksSortInput?>
) : Query<CustomerPurchasedBooksQuery.Data> {
  override fun id(): String = "3412d6a6e8732eaf389968447e0db0db5d70fa3651d9cb20d9b51b0a9c63984a"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "customerPurchasedBooks"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Hands writing of currentPage, pageSize and sort to the variables adapter, along with the
    // flag for including default values.
    CustomerPurchasedBooksQuery_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): com.apollographql.apollo.api.Adapter<Data> =
      CustomerPurchasedBooksQuery_ResponseAdapter.Data.obj()

  /**
   * All three variables take part in equality, so Present(1) and Absent for currentPage give
   * unequal queries even though both request page 1.
   */
  override fun equals(other: Any?): Boolean = this === other || other is CustomerPurchasedBooksQuery
      && this.currentPage == other.currentPage
      && this.pageSize == other.pageSize
      && this.sort == other.sort

  /**
   * Each field's hash is folded in by multiplying by 31; for example, hashes 1, 2 and 3 give 31 *
   * 1 + 2 = 33, then 31 * 33 + 3 = 1026.
   */
  override fun hashCode(): Int {
    var result = currentPage.hashCode()
    result = 31 * result + pageSize.hashCode()
    result = 31 * result + sort.hashCode()
    return result
  }

  override fun toString(): String = "CustomerPurchasedBooksQuery(currentPage=$currentPage, pageSize=$pageSize, sort=$sort)"

  class Data(
    val customerPurchasedBooks: CustomerPurchasedBooks
  ) : Query.Data {
    override fun equals(other: Any?): Boolean = this === other || other is Data
        && this.customerPurchasedBooks == other.customerPurchasedBooks

    override fun hashCode(): Int = customerPurchasedBooks.hashCode()

    override fun toString(): String = "Data(customerPurchasedBooks=$customerPurchasedBooks)"
  }

  /**
   * Unlike items, which may be null or contain nulls, page_info and total_count are non-null, so
   * paging data is always present when parsing succeeds.
   */
  class CustomerPurchasedBooks(
    val items: List<Item?>?,
    val page_info: Page_info,
    val total_count: Int
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is CustomerPurchasedBooks
        && this.items == other.items
        && this.page_info == other.page_info
        && this.total_count == other.total_count

    override fun hashCode(): Int {
      var result = items.hashCode()
      result = 31 * result + page_info.hashCode()
      result = 31 * result + total_count.hashCode()
      return result
    }

    override fun toString(): String = "CustomerPurchasedBooks(items=$items, page_info=$page_info, total_count=$total_count)"
  }

  class Item(
    val product: Product,
    val downloadable_links: List<Downloadable_link?>?
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is Item
        && this.product == other.product
        && this.downloadable_links == other.downloadable_links

    override fun hashCode(): Int {
      var result = product.hashCode()
      result = 31 * result + downloadable_links.hashCode()
      return result
    }

    override fun toString(): String = "Item(product=$product, downloadable_links=$downloadable_links)"
  }

  /**
   * Product fields are not copied here but read through productShortFragment. __typename is kept
   * because the fragment is declared on ProductInterface, and the concrete type comes from the
   * response.
   */
  class Product(
    val __typename: String,
    val productShortFragment: ProductShortFragment
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is Product
        && this.__typename == other.__typename
        && this.productShortFragment == other.productShortFragment

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + productShortFragment.hashCode()
      return result
    }

    override fun toString(): String = "Product(__typename=$__typename, productShortFragment=$productShortFragment)"
  }

  class Downloadable_link(
    val link_id: String,
    val link: String,
    val link_title: String,
    val format: String?
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is Downloadable_link
        && this.link_id == other.link_id
        && this.link == other.link
        && this.link_title == other.link_title
        && this.format == other.format

    override fun hashCode(): Int {
      var result = link_id.hashCode()
      result = 31 * result + link.hashCode()
      result = 31 * result + link_title.hashCode()
      // A null format contributes 0, the same result as calling Kotlin's nullable hashCode.
      result = 31 * result + (format?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Downloadable_link(link_id=$link_id, link=$link, link_title=$link_title, format=$format)"
  }

  /**
   * Holds the page's current_page, page_size and total_pages through pageInfoFragment, which is
   * declared on SearchResultPageInfo.
   */
  class Page_info(
    val __typename: String,
    val pageInfoFragment: PageInfoFragment
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is Page_info
        && this.__typename == other.__typename
        && this.pageInfoFragment == other.pageInfoFragment

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + pageInfoFragment.hashCode()
      return result
    }

    override fun toString(): String = "Page_info(__typename=$__typename, pageInfoFragment=$pageInfoFragment)"
  }

  companion object {
    /**
     * The text holds the operation followed by both fragment definitions. The defaults currentPage
     * = 1 and pageSize = 10 apply only when those variables are left out. The fragment selections
     * must stay in step with ProductShortFragment and PageInfoFragment.
     */
    val OPERATION_DOCUMENT: String
      get() = "query customerPurchasedBooks(${'$'}currentPage: Int = 1 , ${'$'}pageSize: Int = 10 , ${'$'}sort: PurchasedBooksSortInput) { customerPurchasedBooks(currentPage: ${'$'}currentPage, pageSize: ${'$'}pageSize, sort: ${'$'}sort) { items { product { __typename ...ProductShortFragment } downloadable_links { link_id link link_title format } } page_info { __typename ...PageInfoFragment } total_count } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment PageInfoFragment on SearchResultPageInfo { current_page page_size total_pages }"
  }

  class Builder {
    /**
     * Every Builder field starts as Absent, so an unset variable is left out of the request and
     * falls back to the document's default, if it has one.
     */
    private var currentPage: Optional<Int?> = Optional.Absent

    private var pageSize: Optional<Int?> = Optional.Absent

    private var sort: Optional<PurchasedBooksSortInput?> = Optional.Absent

    /**
     * Passing null stores Present(null), which sends an explicit null instead of letting the
     * default of 1 apply.
     */
    fun currentPage(currentPage: Int?): Builder {
      this.currentPage = Optional.Present(currentPage)
      return this
    }

    /**
     * As with currentPage, null becomes Present(null) and bypasses the declared default of 10.
     */
    fun pageSize(pageSize: Int?): Builder {
      this.pageSize = Optional.Present(pageSize)
      return this
    }

    /**
     * Copies the Builder's current values into a new query; if a setter was called more than once,
     * only its last value is used.
     */
    fun build(): CustomerPurchasedBooksQuery = CustomerPurchasedBooksQuery(
      currentPage = currentPage,
      pageSize = pageSize,
      sort = sort
    )
  }
}
