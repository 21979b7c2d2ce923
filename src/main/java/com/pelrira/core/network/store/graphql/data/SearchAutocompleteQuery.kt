/*
 * Describes the GraphQL autocomplete search query in the form the Apollo runtime consumes. The
 * search, pageSize and currentPage variables are held as Optionals and written by the variables
 * adapter. The response adapter parses the data object into Data, an Autocomplete holding a list
 * of items and a total count. Each item carries its typename and a ProductDetailFragment. Builder
 * can set only search, and instances compare and hash by all three variables.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.SearchAutocompleteQuery_ResponseAdapter

/**
 * An Absent variable is left out of the request, so the document defaults apply: search "",
 * pageSize 10, currentPage 1. Present(null) instead sends an explicit null.
 */
public class SearchAutocompleteQuery(
  public val search: Optional<String?>,
  public val pageSize: Optional<Int?>,
  public val currentPage: Optional<Int?>
) : com.apollographql.apollo.api.Query<com.pelrira.core.network.store.graphql.data.SearchAutocompleteQuery.Data> {
  /**
   * Returns a fixed identifier string that is the same for every instance, whatever its variables.
   */
  public override fun id(): String = "ae6c678b84ffa82231f4dfe7fcc63bb18a4061e7191ecf00a19ca76d7e6e0301"

  public override fun document(): String = OPERATION_DOCUMENT

  public override fun name(): String = "searchAutocomplete"

  public override fun serializeVariables(
    writer: com.apollographql.apollo.api.json.JsonWriter,
    customScalarAdapters: com.apollographql.apollo.api.CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Delegates to the generated variables adapter, which reads the three Optionals from this
    // instance.
    com.pelrira.core.network.store.graphql.data.adapter.SearchAutocompleteQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
  }

  /**
   * Describes the root as a field named data of the schema Query type, building a new
   * CompiledField on every call.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  public override fun adapter(): com.apollographql.apollo.api.Adapter<Data> =
      SearchAutocompleteQuery_ResponseAdapter.Data.obj()

  /**
   * Compares the three variables in declared order; an Absent value and a Present(null) value
   * count as different.
   */
  public override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is SearchAutocompleteQuery) return false
    if (search != other.search) return false
    if (pageSize != other.pageSize) return false
    if (currentPage != other.currentPage) return false
    return true
  }

  /**
   * Folds the three hash codes with factor 31 in the same order as equals: hashes a, b and c give
   * 31 * (31 * a + b) + c, wrapping on Int overflow.
   */
  public override fun hashCode(): kotlin.Int {
    var result = search.hashCode()
    result = 31 * result + pageSize.hashCode()
    result = 31 * result + currentPage.hashCode()
    return result
  }

  public override fun toString(): String =
      "SearchAutocompleteQuery(search=$search, pageSize=$pageSize, currentPage=$currentPage)"

  public data class Data(
    public val autocomplete: Autocomplete?
  ) : com.apollographql.apollo.api.Query.Data

  /**
   * The list and its elements are both nullable, so callers must handle a null items value and
   * null entries; total_count may also be null.
   */
  public data class Autocomplete(
    public val items: List<Item?>?,
    public val total_count: Int?
  )

  /**
   * Keeps the item's __typename beside the ProductDetailFragment fields read from the same object.
   */
  public data class Item(
    public val __typename: String,
    public val productDetailFragment: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment
  )

  public class Builder {
    private var search: Optional<String?> = com.apollographql.apollo.api.Optional.Absent

    private var pageSize: Optional<Int?> = com.apollographql.apollo.api.Optional.Absent

    private var currentPage: Optional<Int?> = com.apollographql.apollo.api.Optional.Absent

    /**
     * Only search has a setter, so pageSize and currentPage stay Absent in build(). A built query
     * therefore uses page size 10 and page 1 from the document.
     */
    public fun search(search: String?): Builder = apply {
      this.search = com.apollographql.apollo.api.Optional.Present(search)
    }

    public fun build(): com.pelrira.core.network.store.graphql.data.SearchAutocompleteQuery =
        com.pelrira.core.network.store.graphql.data.SearchAutocompleteQuery(
      search = search,
      pageSize = pageSize,
      currentPage = currentPage
    )
  }

  public companion object {
    /**
     * Returns the query followed by every fragment it reaches. ProductDetailFragment spreads
     * ProductRelatedFragment and CategoryFragment, and ProductRelatedFragment spreads
     * CategoryFragment again, so all three must stay for the document to be valid GraphQL.
     */
    public val OPERATION_DOCUMENT: String
      get() = "query searchAutocomplete(\$search: String = \"\" , \$pageSize: Int = 10 , \$currentPage: Int = 1 ) { autocomplete(search: \$search, pageSize: \$pageSize, currentPage: \$currentPage) { items { __typename ...ProductDetailFragment } total_count } }  fragment CategoryFragment on CategoryInterface { id uid name level children_count display_mode base_type }  fragment ProductRelatedFragment on ProductInterface { __typename id uid sku name description { html } stock_status thumbnail { cover_exists url } url_key book_type_name e_book_formats device_tier_prices { minimum_price { regular_tier_price final_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } attributes { code label value } authors { id uid full_name url_key photo { url } } rating_summary review_count genres { label value } categories { __typename ...CategoryFragment } ... on BookProduct { is_coming_soon downloadable_product_samples { id title sample_url format } } ... on DownloadableProduct { downloadable_product_samples { id title sample_url format } } reviews { items { created_at nickname text average_rating } } stock_status promotion promo_label_with_key { key value } }  fragment ProductDetailFragment on ProductInterface { __typename id uid sku name short_description { html } stock_status media_gallery { url disabled } thumbnail { cover_exists url } url_key book_type_name e_book_formats relate_products_author { __typename ...ProductRelatedFragment } device_tier_prices { minimum_price { regular_tier_price final_tier_price } } price_tiers { final_price { currency value } quantity discount { percent_off amount_off } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } attributes { code label value } authors { id uid full_name url_key photo { url } } rating_summary review_count genres { label value } categories { __typename ...CategoryFragment } ... on BookProduct { is_coming_soon downloadable_product_samples { id title sample_url format } } ... on DownloadableProduct { downloadable_product_samples { id title sample_url format } } reviews { items { created_at nickname text average_rating } } stock_status promotion promo_label_with_key { key value } downloadable_files { uid name download_url } included_in_the_box { items { icon label } } product_variations { uid sku name url_key name is_current variation_attributes { label value attribute_code } } }"
  }
}
