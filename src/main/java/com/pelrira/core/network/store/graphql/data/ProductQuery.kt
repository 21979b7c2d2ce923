/*
 * Describes a GraphQL query that loads one product's details by its uid. The uid is the only
 * variable and is written by the generated variables adapter. The response adapter parses the
 * reply into Data, which nests ProductDetails and then Product. Product keeps the returned
 * __typename next to a ProductDetailFragment that holds the actual product fields, so this file
 * defines only the wrapping layers. id(), document() and name() return the companion constants,
 * and rootField() roots the response at the schema's Query type.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.ProductQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.ProductQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment

/**
 * uid is non-null, which matches the ID! type declared for the variable in the document; equality
 * and hashCode depend on uid alone.
 */
class ProductQuery(
  val uid: String
) : Query<ProductQuery.Data> {
  /**
   * __typename is kept because the query requests it beside the fragment spread, and the fragment
   * object carries every other product field.
   */
  class Product(
    val __typename: String,
    val productDetailFragment: ProductDetailFragment
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Product) return false
      if (__typename != other.__typename) return false
      if (productDetailFragment != other.productDetailFragment) return false
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + productDetailFragment.hashCode()
      return result
    }

    override fun toString(): String =
        "Product(__typename=$__typename, productDetailFragment=$productDetailFragment)"
  }

  /**
   * product may be null, so callers must handle a ProductDetails that has no product, as well as a
   * null ProductDetails inside Data.
   */
  class ProductDetails(
    val product: Product?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ProductDetails) return false
      if (product != other.product) return false
      return true
    }

    override fun hashCode(): Int = product?.hashCode() ?: 0

    override fun toString(): String = "ProductDetails(product=$product)"
  }

  class Data(
    val productDetails: ProductQuery.ProductDetails?
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (productDetails != other.productDetails) return false
      return true
    }

    override fun hashCode(): Int = productDetails?.hashCode() ?: 0

    override fun toString(): String = "Data(productDetails=$productDetails)"
  }

  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  @Suppress("UNCHECKED_CAST")
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean
  ) {
    // Hands this operation to the generated adapter, which reads uid from it; withDefaults is
    // passed through unchanged.
    ProductQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaults)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  /**
   * Parses through the generated Data adapter, which obj() wraps to read and write a JSON object.
   */
  override fun adapter(): Adapter<Data> = ProductQuery_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ProductQuery) return false
    if (uid != other.uid) return false
    return true
  }

  override fun hashCode(): Int = uid.hashCode()

  override fun toString(): String = "ProductQuery(uid=$uid)"

  companion object {
    /**
     * This fixed identifier is returned by id() and is not computed from the document at runtime.
     */
    const val OPERATION_ID: String =
        "34488559dcc02665031cfa25bd5637cd340e4ef83baee76027e33ad8c1b08d0f"

    /**
     * The text ends with the definition of every fragment it uses, because a GraphQL document must
     * define each fragment it spreads. ProductDetailFragment covers the product,
     * ProductRelatedFragment is reached through relate_products_author, and both use
     * CategoryFragment for categories. Both product fragments also contain inline ... on
     * BookProduct and ... on DownloadableProduct selections, which apply only when __typename
     * names one of those types.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query product(\$uid: ID!) { productDetails(uid: \$uid) { product { __typename ...ProductDetailFragment } } }  fragment CategoryFragment on CategoryInterface { id uid name level children_count display_mode }  fragment ProductRelatedFragment on ProductInterface { __typename id uid sku name description { html } stock_status thumbnail { cover_exists url } url_key book_type_name e_book_formats device_tier_prices { minimum_price { regular_tier_price final_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } attributes { code label value } authors { id uid full_name url_key photo { url } } rating_summary review_count genres { label value } categories { __typename ...CategoryFragment } ... on BookProduct { is_coming_soon downloadable_product_samples { id title sample_url format } } ... on DownloadableProduct { downloadable_product_samples { id title sample_url format } } reviews { items { created_at nickname text average_rating } } stock_status promotion promo_label_with_key { key value } }  fragment ProductDetailFragment on ProductInterface { __typename id uid sku name description { html } stock_status media_gallery { url disabled } thumbnail { cover_exists url } url_key book_type_name e_book_formats relate_products_author { __typename ...ProductRelatedFragment } device_tier_prices { minimum_price { regular_tier_price final_tier_price } } price_tiers { final_price { currency value } quantity discount { percent_off amount_off } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } attributes { code label value } authors { id uid full_name url_key photo { url } } rating_summary review_count genres { label value } categories { __typename ...CategoryFragment } ... on BookProduct { is_coming_soon downloadable_product_samples { id title sample_url format } } ... on DownloadableProduct { downloadable_product_samples { id title sample_url format } } reviews { items { created_at nickname text average_rating } } stock_status promotion promo_label_with_key { key value } }"

    /**
     * Returned by name(); it equals the operation name written after the query keyword in the
     * document.
     */
    const val OPERATION_NAME: String = "product"
  }
}
