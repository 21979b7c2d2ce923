/*
 * Describes the "author" GraphQL query for the Apollo client, which fetches one author by uid or
 * url key along with a sorted, paged list of that author's books. The client reads id, document
 * and name to send the request and calls serializeVariables to write the five variables. It then
 * uses adapter to parse the reply into the nested Data, Author, Books, Item, Page_info and
 * Sort_fields holders. Builder assembles an instance, and value equality over the variables lets
 * two identical queries compare equal.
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
import com.pelrira.core.network.store.graphql.data.adapter.AuthorQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.AuthorQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment
import com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeSortInput

/**
 * Each Optional variable tells Absent, which leaves the variable out of the request, apart from
 * Present(null), which sends an explicit null; only urlKey is required, matching the String! in
 * the document.
 */
class AuthorQuery(
  val uid: Optional<*>,
  val urlKey: String,
  val sort: Optional<*>,
  val pageSize: Optional<*>,
  val currentPage: Optional<*>
) : Query<AuthorQuery.Data> {
  /**
   * The operation id is the constant held in operationDefinition, so it is the same for every
   * instance whatever its variables.
   */
  override fun id(): String = operationDefinition

  /**
   * Returns the full query text together with every fragment it spreads, so the server can parse
   * it with no other document.
   */
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Writing is handed to the generated variables adapter with withDefaultValues passed through
    // unchanged; when pageSize or currentPage is Absent, the defaults of 10 and 1 declared in the
    // document apply.
    AuthorQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * The root field is named data and typed as the schema's Query type, which gives the response
   * handling its starting point for the top-level selection.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  /**
   * obj() wraps the generated Data adapter so the top-level JSON object is read into a Data.
   */
  override fun adapter(): Adapter<Data> = AuthorQuery_ResponseAdapter.Data.obj()

  /**
   * Two queries are equal only when all five variables match, so Present(null) and Absent for the
   * same variable count as different.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AuthorQuery) return false
    if (uid != other.uid) return false
    if (urlKey != other.urlKey) return false
    if (sort != other.sort) return false
    if (pageSize != other.pageSize) return false
    if (currentPage != other.currentPage) return false
    return true
  }

  /**
   * Starts from 0 and folds each field in with a multiplier of 31, so the first step leaves only
   * uid's hash; with hashes u and k for uid and urlKey, the value after two steps is u*31 + k.
   */
  override fun hashCode(): Int = 0.let {
    var result = it
    result = result * 31 + uid.hashCode()
    result = result * 31 + urlKey.hashCode()
    result = result * 31 + sort.hashCode()
    result = result * 31 + pageSize.hashCode()
    result = result * 31 + currentPage.hashCode()
    result
  }

  override fun toString(): String =
      "AuthorQuery(uid=$uid, urlKey=$urlKey, sort=$sort, pageSize=$pageSize, currentPage=$currentPage)"

  /**
   * Holds the parsed response root; author is null when the response carries a null author.
   */
  class Data(
    val author: Author?
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (author != other.author) return false
      return true
    }

    /**
     * A null author hashes to 0, which agrees with equals treating two null authors as equal.
     */
    override fun hashCode(): Int = author?.hashCode() ?: 0

    override fun toString(): String = "Data(author=$author)"
  }

  /**
   * __typename is the concrete type name sent by the server, and authorDetailFragment carries the
   * fields that fragment selects: uid, full_name, url_key, short_bio, photo and categories.
   */
  class Author(
    val __typename: String,
    val books: Books,
    val authorDetailFragment: AuthorDetailFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Author) return false
      if (__typename != other.__typename) return false
      if (books != other.books) return false
      if (authorDetailFragment != other.authorDetailFragment) return false
      return true
    }

    override fun hashCode(): Int = 0.let {
      var result = it
      result = result * 31 + __typename.hashCode()
      result = result * 31 + books.hashCode()
      result = result * 31 + authorDetailFragment.hashCode()
      result
    }

    override fun toString(): String =
        "Author(__typename=$__typename, books=$books, authorDetailFragment=$authorDetailFragment)"
  }

  /**
   * items is nullable while page_info, total_count and sort_fields are non-null, mirroring the
   * books selection in the query text.
   */
  class Books(
    val items: List<Item>?,
    val page_info: Page_info,
    val total_count: Int,
    val sort_fields: Sort_fields
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Books) return false
      if (items != other.items) return false
      if (page_info != other.page_info) return false
      if (total_count != other.total_count) return false
      if (sort_fields != other.sort_fields) return false
      return true
    }

    override fun hashCode(): Int = 0.let {
      var result = it
      // Uses Kotlin's nullable hashCode extension, so a null items list adds 0 instead of
      // throwing.
      result = result * 31 + items.hashCode()
      result = result * 31 + page_info.hashCode()
      result = result * 31 + total_count.hashCode()
      result = result * 31 + sort_fields.hashCode()
      result
    }

    override fun toString(): String =
        "Books(items=$items, page_info=$page_info, total_count=$total_count, sort_fields=$sort_fields)"
  }

  /**
   * One book in the page, with its product fields carried by ProductShortFragment.
   */
  class Item(
    val __typename: String,
    val productShortFragment: ProductShortFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Item) return false
      if (__typename != other.__typename) return false
      if (productShortFragment != other.productShortFragment) return false
      return true
    }

    override fun hashCode(): Int = 0.let {
      var result = it
      result = result * 31 + __typename.hashCode()
      result = result * 31 + productShortFragment.hashCode()
      result
    }

    override fun toString(): String =
        "Item(__typename=$__typename, productShortFragment=$productShortFragment)"
  }

  /**
   * Paging details come through PageInfoFragment, which selects current_page, page_size and
   * total_pages.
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

    override fun hashCode(): Int = 0.let {
      var result = it
      result = result * 31 + __typename.hashCode()
      result = result * 31 + pageInfoFragment.hashCode()
      result
    }

    override fun toString(): String =
        "Page_info(__typename=$__typename, pageInfoFragment=$pageInfoFragment)"
  }

  /**
   * Sorting choices come through SortFieldsFragment: the default sort plus the available value and
   * label pairs.
   */
  class Sort_fields(
    val __typename: String,
    val sortFieldsFragment: SortFieldsFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Sort_fields) return false
      if (__typename != other.__typename) return false
      if (sortFieldsFragment != other.sortFieldsFragment) return false
      return true
    }

    override fun hashCode(): Int = 0.let {
      var result = it
      result = result * 31 + __typename.hashCode()
      result = result * 31 + sortFieldsFragment.hashCode()
      result
    }

    override fun toString(): String =
        "Sort_fields(__typename=$__typename, sortFieldsFragment=$sortFieldsFragment)"
  }

  /**
   * Collects variables one at a time, and each setter wraps its argument in Optional.Present. So
   * calling uid(null) sends an explicit null, while never calling uid keeps it Absent.
   */
  class Builder {
    private var uid: Optional<*> = Optional.Absent

    private var urlKey: String? = null

    private var sort: Optional<*> = Optional.Absent

    private var pageSize: Optional<*> = Optional.Absent

    private var currentPage: Optional<*> = Optional.Absent

    fun uid(uid: String?): Builder {
      this.uid = Optional.Present(uid)
      return this
    }

    fun urlKey(urlKey: String): Builder {
      this.urlKey = urlKey
      return this
    }

    fun sort(sort: ProductAttributeSortInput?): Builder {
      this.sort = Optional.Present(sort)
      return this
    }

    fun pageSize(pageSize: Int?): Builder {
      this.pageSize = Optional.Present(pageSize)
      return this
    }

    /**
     * checkNotNull throws IllegalStateException with "missing value for urlKey" when urlKey was
     * never set; every other variable passes through as held.
     */
    fun build(): AuthorQuery = AuthorQuery(
      uid = uid,
      urlKey = checkNotNull(urlKey) { "missing value for urlKey"},
      sort = sort,
      pageSize = pageSize,
      currentPage = currentPage
    )
  }

  companion object {
    /**
     * Matches the operation name in the query author header of OPERATION_DOCUMENT.
     */
    val OPERATION_NAME = "author"

    const val operationDefinition: String =
        "5d5564efbe0de130657f61bff843ea2c462fbe7f2070a437c4df3c6a694b5a90"

    /**
     * Declares $pageSize = 10 and $currentPage = 1 as defaults, and defines in the same string
     * every fragment the query spreads, including CategoryFragment, which is used inside
     * AuthorDetailFragment.
     */
    val OPERATION_DOCUMENT: String =
        "query author(\$uid: ID, \$urlKey: String!, \$sort: ProductAttributeSortInput, \$pageSize: Int = 10 , \$currentPage: Int = 1 ) { author(uid: \$uid, url_key: \$urlKey) { __typename ...AuthorDetailFragment books(sort: \$sort, pageSize: \$pageSize, currentPage: \$currentPage) { items { __typename ...ProductShortFragment } page_info { __typename ...PageInfoFragment } total_count sort_fields { __typename ...SortFieldsFragment } } } }  fragment CategoryFragment on CategoryInterface { id uid name level children_count display_mode }  fragment AuthorDetailFragment on Author { uid full_name url_key short_bio photo { url } categories { __typename ...CategoryFragment } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment PageInfoFragment on SearchResultPageInfo { current_page page_size total_pages }  fragment SortFieldsFragment on SortFields { default options { value label } }"
  }
}
