/*
 * Describes one GraphQL query that fetches the widgets of a page, chosen by page type and
 * optionally narrowed by identifier and filter, along with the nested models its response is read
 * into. WidgetsQuery holds the variables and gives the Apollo runtime the query text, a variables
 * writer and a response adapter, both adapters coming from the adapter package. Data is the top of
 * a tree of nested classes that mirrors the selection set, with shared fragments embedded as
 * fragment-typed fields. Builder collects the variables step by step, and build() refuses to
 * create a query until pageType is set.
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
import com.pelrira.core.network.store.graphql.data.adapter.WidgetsQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.WidgetsQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment
import com.pelrira.core.network.store.graphql.data.fragment.BannerItem
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment
import com.pelrira.core.network.store.graphql.data.type.PageType
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeSortInput
import com.pelrira.core.network.store.graphql.data.type.WidgetFilterInput

/**
 * The three Optional variables separate "not supplied" (Absent) from "supplied, possibly as null"
 * (Present), while pageType is required because the document declares it as PageType!. In the
 * query text, identifier and filter go to the widget field, but sort is passed only to the
 * author's books list, so it changes nothing except AuthorWidget results.
 */
data class WidgetsQuery(
    val pageType: PageType,
    val identifier: Optional<String?>,
    val sort: Optional<ProductAttributeSortInput?>,
    val filter: Optional<WidgetFilterInput?>
) : Query<WidgetsQuery.Data> {
  override fun id(): String = "90771f33beb64edadfd2ef73bb1095844463ca3b61269062d204a17d3358c5ae"

  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Matches the operation name declared in the document text, query widgets.
   */
  override fun name(): String = "widgets"

  /**
   * Delegates to the generated variables adapter and passes withDefaultValues through unchanged.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    WidgetsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * Names the response root "data" and gives it the schema's Query type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  /**
   * obj() turns the Data response adapter into the adapter Apollo uses for the top-level response
   * object.
   */
  override fun adapter(): Adapter<Data> = WidgetsQuery_ResponseAdapter.Data.obj()

  /**
   * widget is nullable, so a null list has to be handled apart from an empty one.
   */
  data class Data(
    val widget: List<Widget>?
  ) : Query.Data

  data class Widget(
    val title: String?,
    val instance_type: String?,
    val uid: String?,
    val id: String?,
    val sort_order: Int?,
    val priority: Int?,
    val widget_parameters: Widget_parameters?
  )

  /**
   * __typename names the concrete widget type, and each inline fragment in the query applies only
   * when the runtime type satisfies its type condition, so the fields for the other widget types
   * stay null.
   */
  data class Widget_parameters(
    val __typename: String,
    val onAuthorWidget: OnAuthorWidget?,
    val onProductKitWidget: OnProductKitWidget?,
    val onTopCategoriesWidget: OnTopCategoriesWidget?,
    val onTopCategoriesWithBackgroundWidget: OnTopCategoriesWithBackgroundWidget?,
    val onBannerWidget: OnBannerWidget?,
    val onBookOfDayWidget: OnBookOfDayWidget?,
    val onSliderWidget: OnSliderWidget?,
    val onMultiCardContentWidget: OnMultiCardContentWidget?
  )

  data class OnAuthorWidget(
    val author: Author
  )

  data class OnProductKitWidget(
    val productKit: ProductKit?
  )

  data class OnTopCategoriesWidget(
    val topCategories: List<TopCategory>?
  )

  /**
   * Filled from topCategories under the alias topCategoriesBackground, so it reads the same server
   * field as OnTopCategoriesWidget but uses a flat selection of uid, background, title and url_key
   * instead of CategoryFragment.
   */
  data class OnTopCategoriesWithBackgroundWidget(
    val topCategoriesBackground: List<TopCategoriesBackground>?
  )

  /**
   * autoplay is the alias for autoplay_timer and slides is the alias for items, so these property
   * names follow the aliases rather than the schema fields.
   */
  data class OnBannerWidget(
    val autoplay: String?,
    val slides: List<Slide>?
  )

  /**
   * bookOfDay is the alias for book_of_day.
   */
  data class OnBookOfDayWidget(
    val bookOfDay: BookOfDay?
  )

  /**
   * sliderItems is the alias for slider_items.
   */
  data class OnSliderWidget(
    val url: String?,
    val background: String?,
    val eink_category_uid: String?,
    val sliderItems: List<SliderItem>?
  )

  data class OnMultiCardContentWidget(
    val label: String,
    val background: String?,
    val blocks: List<Block>
  )

  /**
   * Combines AuthorDetailFragment with the author's books, which are the only place in the query
   * where the sort variable is applied.
   */
  data class Author(
    val __typename: String,
    val books: Books,
    val authorDetailFragment: AuthorDetailFragment
  )

  data class ProductKit(
    val name: String?,
    val description: String?,
    val kit_id: Int?,
    val kit_items: List<Kit_item>?
  )

  data class TopCategory(
    val __typename: String,
    val categoryFragment: CategoryFragment
  )

  data class TopCategoriesBackground(
    val uid: String,
    val background: String?,
    val title: String,
    val url_key: String
  )

  data class Slide(
    val images: List<Image>?,
    val url: String?,
    val title: String?
  )

  data class BookOfDay(
    val product: Product1?
  )

  /**
   * Every slider item carries ProductShortFragment, while onGroupedProduct applies only when the
   * item is a GroupedProduct and then lists the SKUs of its member products.
   */
  data class SliderItem(
    val __typename: String,
    val onGroupedProduct: OnGroupedProduct?,
    val productShortFragment: ProductShortFragment
  )

  data class Block(
    val title: String,
    val description: String,
    val image: Image1
  )

  data class Books(
    val items: List<Item>?
  )

  data class Kit_item(
    val item_id: Int?,
    val kit_id: Int?,
    val product_id: Int?,
    val position: Int?,
    val is_option: Boolean?,
    val is_primary: Boolean?,
    val products: List<Product>?
  )

  /**
   * All three breakpoints reuse the BannerItem fragment, so Desktop, Mobile and Tablet have the
   * same shape.
   */
  data class Image(
    val desktop: Desktop?,
    val mobile: Mobile?,
    val tablet: Tablet?
  )

  /**
   * Unlike Item and Product, the book of the day also selects description.html next to
   * ProductShortFragment.
   */
  data class Product1(
    val __typename: String,
    val description: Description?,
    val productShortFragment: ProductShortFragment
  )

  data class OnGroupedProduct(
    val items: List<Item1>?
  )

  data class Item(
    val __typename: String,
    val productShortFragment: ProductShortFragment
  )

  data class Desktop(
    val __typename: String,
    val bannerItem: BannerItem
  )

  data class Product(
    val __typename: String,
    val productShortFragment: ProductShortFragment
  )

  data class Description(
    val html: String
  )

  data class Image1(
    val url: String?,
    val name: String?
  )

  data class Item1(
    val product: Product2?
  )

  data class Mobile(
    val __typename: String,
    val bannerItem: BannerItem
  )

  data class Tablet(
    val __typename: String,
    val bannerItem: BannerItem
  )

  /**
   * Represents a member of a grouped product and selects only sku, not the full
   * ProductShortFragment.
   */
  data class Product2(
    val sku: String?
  )

  class Builder {
    // pageType starts as null rather than Absent because it is required, and build() rejects a
    // builder where it was never set.
    private var pageType: PageType? = null

    // Absent leaves the variable out, and each setter below switches it to Present even when
    // passed null, so identifier(null) sends an explicit null instead of omitting the variable.
    private var identifier: Optional<String?> = Optional.Absent

    private var sort: Optional<ProductAttributeSortInput?> = Optional.Absent

    private var filter: Optional<WidgetFilterInput?> = Optional.Absent

    fun pageType(pageType: PageType): Builder {
      this.pageType = pageType
      return this
    }

    fun identifier(identifier: String?): Builder {
      this.identifier = Optional.Present(identifier)
      return this
    }

    fun sort(sort: ProductAttributeSortInput?): Builder {
      this.sort = Optional.Present(sort)
      return this
    }

    fun filter(filter: WidgetFilterInput?): Builder {
      this.filter = Optional.Present(filter)
      return this
    }

    // For example, builder().pageType(x).build() yields identifier, sort and filter all Absent,
    // while builder().build() throws IllegalStateException with "missing value for pageType".
    fun build(): WidgetsQuery = WidgetsQuery(
      pageType = checkNotNull(pageType) { "missing value for pageType" },
      identifier = identifier,
      sort = sort,
      filter = filter
    )
  }

  companion object {

    fun builder(): Builder = Builder()

    /**
     * This is a getter rather than a stored property and returns the same literal on every access.
     * The text holds the operation followed by the four fragment definitions it spreads, and
     * AuthorDetailFragment itself spreads CategoryFragment.
     */
    val OPERATION_DOCUMENT: String
      get() = "query widgets(\$pageType: PageType!, \$identifier: String, \$sort: ProductAttributeSortInput, \$filter: WidgetFilterInput) { widget(page_type: \$pageType, identifier: \$identifier, filter: \$filter) { title instance_type uid id sort_order priority widget_parameters { __typename ... on AuthorWidget { author { __typename ...AuthorDetailFragment books(sort: \$sort) { items { __typename ...ProductShortFragment } } } } ... on ProductKitWidget { productKit { name description kit_id kit_items { item_id kit_id product_id position is_option is_primary products { __typename ...ProductShortFragment } } } } ... on TopCategoriesWidget { topCategories { __typename ...CategoryFragment } } ... on TopCategoriesWithBackgroundWidget { topCategoriesBackground: topCategories { uid background title url_key } } ... on BannerWidget { autoplay: autoplay_timer slides: items { images { desktop { __typename ...BannerItem } mobile { __typename ...BannerItem } tablet { __typename ...BannerItem } } url title } } ... on BookOfDayWidget { bookOfDay: book_of_day { product { __typename ...ProductShortFragment description { html } } } } ... on SliderWidget { url background eink_category_uid sliderItems: slider_items { __typename ...ProductShortFragment ... on GroupedProduct { items { product { sku } } } } } ... on MultiCardContentWidget { label background blocks { title description image { url name } } } } } }  fragment CategoryFragment on CategoryInterface { id uid name level children_count display_mode base_type }  fragment AuthorDetailFragment on Author { uid full_name url_key short_bio photo { url } categories { __typename ...CategoryFragment } }  fragment ProductShortFragment on ProductInterface { id uid sku name campaign_id stock_status __typename thumbnail { cover_exists url } url_key url_rewrites { url } book_type_name device_tier_prices { minimum_price { final_tier_price regular_tier_price } } price_range { minimum_price { final_price { currency value } regular_price { currency value } } } authors { id uid full_name url_key photo { url } } attributes { code label value } rating_summary review_count short_description { html } categories { uid name meta_title } promo_label_with_key { key value } }  fragment BannerItem on WidgetImage { id name url file path size type preview_type }"
  }
}
