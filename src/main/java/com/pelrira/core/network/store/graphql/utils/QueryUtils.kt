/*
 * Turns app-level inputs into the store's GraphQL query objects and turns the query results back
 * into the app's own models. The builder functions take search text, category uids, a sort key and
 * selected filters, and map them onto generated builders; `setFilters` and
 * `productAttributeFromString` are the two places that turn plain strings into typed filter and
 * sort inputs. The mapping extensions read nested fragments, fill in defaults for missing optional
 * fields and use `!!` on fields they require. The resulting `StoreConfig` feeds back into the
 * product mappers, which use it for units.
 */
package com.pelrira.core.network.store.graphql.utils

import com.pelrira.core.network.store.graphql.data.AddProductsToWishlistMutation
import com.pelrira.core.network.store.graphql.data.AddressField
import com.pelrira.core.network.store.graphql.data.AddressFieldOption
import com.pelrira.core.network.store.graphql.data.AuthorQuery
import com.pelrira.core.network.store.graphql.data.CategoriesQuery
import com.pelrira.core.network.store.graphql.data.CategoriesTreeQuery
import com.pelrira.core.network.store.graphql.data.CustomerWishList
import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.network.store.graphql.data.IsProductInWishlistQuery
import com.pelrira.core.network.store.graphql.data.PageInfo
import com.pelrira.core.network.store.graphql.data.ProductPromo
import com.pelrira.core.network.store.graphql.data.ProductQuery
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.data.ProductsFiltersAndSortingQuery
import com.pelrira.core.network.store.graphql.data.ProductsQuery
import com.pelrira.core.network.store.graphql.data.RemoveProductsFromWishlistMutation
import com.pelrira.core.network.store.graphql.data.RootCategoryType
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery
import com.pelrira.core.network.store.graphql.data.WidgetInstanceType
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.WishListProduct
import com.pelrira.core.network.store.graphql.data.WishListProductStatus
import com.pelrira.core.network.store.graphql.data.WishListsQuery
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment
import com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment
import com.pelrira.core.network.store.graphql.data.fragment.WishListFragment
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorDetail
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.data.interfaces.IIncludedBoxItem
import com.pelrira.core.network.store.graphql.data.interfaces.IPrice
import com.pelrira.core.network.store.graphql.data.interfaces.IProductAttribute
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDownloadable
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.interfaces.IProductVariation
import com.pelrira.core.network.store.graphql.data.interfaces.IReview
import com.pelrira.core.network.store.graphql.data.interfaces.ISample
import com.pelrira.core.network.store.graphql.data.interfaces.IVariationAttribute
import com.pelrira.core.network.store.graphql.data.sap.AvailableBookStoresQuery
import com.pelrira.core.network.store.graphql.data.type.CategoryFilterInput
import com.pelrira.core.network.store.graphql.data.type.FilterEqualTypeInput
import com.pelrira.core.network.store.graphql.data.type.FilterMatchTypeInput
import com.pelrira.core.network.store.graphql.data.type.FilterRangeTypeInput
import com.pelrira.core.network.store.graphql.data.type.FilterTypeInput
import com.pelrira.core.network.store.graphql.data.type.PageType
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeFilterInput
import com.pelrira.core.network.store.graphql.data.type.ProductAttributeSortInput
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus
import com.pelrira.core.network.store.graphql.data.type.SortEnum
import com.pelrira.core.network.store.graphql.data.type.WidgetFilterInput
import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.core.tools.utils.AppUtils

/**
 * Stateless singleton of builders and extension mappers; apart from the constant `PP_STORES_MODE`,
 * nothing is stored, so calls can be made in any order.
 */
@Suppress("MemberVisibilityCanBePrivate")
object QueryUtils {

    /**
     * Builds the widgets query for one page type. With `dayAndSliderOnly` true only the BookDay
     * and Slider instance types are requested; otherwise TopAuthor, both TopCategories variants,
     * BookDay and Slider are all requested. A null `identifier` leaves that argument unset on the
     * builder.
     */
    fun widgetsDefaultParamsQuery(
        pageType: PageType = PageType.cms_index_index,
        dayAndSliderOnly: Boolean = false,
        identifier: String? = null
    ) : WidgetsQuery {
        // The builder is kept in a local because the identifier and filter are added in separate
        // statements and not as one chain.
        val builder = WidgetsQuery.builder()
            .pageType(pageType)
        // Only a non-null identifier is passed on, so a null leaves the builder's own default in
        // place.
        identifier?.let {
            builder.identifier(it)
        }
        // The instance types are sent as an `in` list of the enum keys, so any widget whose type
        // key is in the list matches.
        builder.filter(
            WidgetFilterInput.builder()
                .instance_type(
                    if (dayAndSliderOnly)
                        FilterTypeInput.builder().`in`(
                            listOf(
                                WidgetInstanceType.BookDay.key,
                                WidgetInstanceType.Slider.key
                            )
                        ).build()
                    else
                        FilterTypeInput.builder()
                            .`in`(
                                listOf(
                                    WidgetInstanceType.TopAuthor.key,
                                    WidgetInstanceType.TopCategories.key,
                                    WidgetInstanceType.TopCategoriesWithBackground.key,
                                    WidgetInstanceType.BookDay.key,
                                    WidgetInstanceType.Slider.key
                                )
                            ).build()
                ).build()
        )

        return builder.build()
    }

    /**
     * Requests the direct children of the category `uid` by filtering on `parent_category_uid`
     * equal to it; the default page of 500 is meant to fetch all children in one call.
     */
    fun categoriesParamsQuery(uid: String, pageSize: Int = 500) =
        CategoriesQuery.builder()
            .filters(
                CategoryFilterInput.builder()
                    .parent_category_uid(
                        FilterEqualTypeInput.builder().eq(uid).build()
                    )
                    .build()
            )
            .pageSize(pageSize)
            .build()

    /**
     * Same parent filter and page size as `categoriesParamsQuery`, but it builds the tree-shaped
     * query type, so results come back as `CategoriesTreeQuery` data.
     */
    fun categoriesTreeParamsQuery(uid: String, pageSize: Int = 500) =
        CategoriesTreeQuery.builder()
            .filters(
                CategoryFilterInput.builder()
                    .parent_category_uid(
                        FilterEqualTypeInput.builder().eq(uid).build()
                    )
                    .build()
            )
            .pageSize(pageSize)
            .build()

    /**
     * Builds the paged product list query. The category is always sent as an equality filter, the
     * selected filters are added by `setFilters`, and search and sort are only set when they are
     * non-null.
     */
    fun productsParamsQuery(
        search: String?,
        categoryUid: String?,
        sort: String?,
        currentPage: Int,
        pageSize: Int,
        filters: List<Filter>
    ) =
        ProductsQuery.builder()
            .apply {
                // Search is optional, so an absent term leaves the argument unset instead of
                // sending an empty search.
                search?.let {
                    search(it)
                }
            }
            .filter(
                ProductAttributeFilterInput.builder()
                    .category_uid(
                        FilterEqualTypeInput.builder().eq(categoryUid).build()
                    )
                    .setFilters(filters)
                    .build()
            )
            .currentPage(currentPage)
            .apply {
                // The sort string is parsed by `productAttributeFromString`; a key it cannot parse
                // yields null, which is passed to `sort` as is.
                sort?.let {
                    sort(productAttributeFromString(it))
                }
            }
            .pageSize(pageSize)
            .build()

    /**
     * Builds the query that returns the available filters and sort options for a category. It uses
     * the same category, search and filter inputs as `productsParamsQuery`, so the facets offered
     * match the listing, but it sends no page or sort.
     */
    fun productsFiltersParamsQuery(
        search: String?,
        categoryUid: String,
        filters: List<Filter>
    ) =
        ProductsFiltersAndSortingQuery.builder()
            .apply {
                search?.let {
                    search(it)
                }
            }
            .filter(
                ProductAttributeFilterInput.builder()
                    .category_uid(
                        FilterEqualTypeInput.builder().eq(categoryUid).build()
                    )
                    .setFilters(filters)
                    .build()
            )
            .build()

    /**
     * Equality filter that matches when the attribute equals any of the given values, built with
     * `in`.
     */
    private fun filterEqual(list: List<String>) =
        FilterEqualTypeInput.builder()
            .`in`(list)
            .build()

    /**
     * Range filter built from the first selected value only, which must have the form `from_to`.
     * For example "10_25" gives from "10" and to "25". A value with no underscore has no second
     * part, and `values[1]` then throws.
     */
    private fun filterRange(list: List<String>): FilterRangeTypeInput {
        // Any further selected values for a range filter are ignored.
        val values = list.first().split("_")
        return FilterRangeTypeInput.builder()
            .from(values[0])
            .to(values[1])
            .build()
    }

    // Not implemented
    private fun filterMatch(list: List<String>): FilterMatchTypeInput =
        throw Throwable("not implemented yet")

    // Not implemented
    private fun filter(list: List<String>): FilterTypeInput =
        throw Throwable("not implemented yet")

    /**
     * Copies each filter's selected options onto the matching field of this builder and returns
     * the same builder, so it can be chained inside a builder expression. Filters with nothing
     * selected are skipped. An unrecognised `code` throws and aborts the whole query build, so any
     * new filter code from the backend needs a branch here.
     */
    fun ProductAttributeFilterInput.Builder.setFilters(filters: List<Filter>): ProductAttributeFilterInput.Builder {
        filters.forEach {
            // The inner lambdas shadow `it` only inside their own braces, so after this statement
            // `it` is again the current `Filter`. Only the values of selected options are kept.
            // For options a(selected), b, c(selected), values is [a, c].
            val values =
                it.options.filter { it.selected }.map { it.value }

            // Skip if list is empty
            if (values.isEmpty()) {
                // `return@forEach` only moves to the next filter, so an unselected filter adds
                // nothing to the query.
                return@forEach
            }

            // Each code picks one builder field and the filter kind that field takes. List
            // attributes use `filterEqual`, "price" uses `filterRange`, and free-text or date
            // fields go through `filterMatch` or `filter`.
            when (it.code) {
                "book_type" -> book_type(filterEqual(values))
                "publisher" -> publisher(filterEqual(values))
                "books_formats" -> books_formats(filterEqual(values))
                "drm_setting" -> drm_setting(filterEqual(values))
                "genres" -> genres(filterEqual(values))
                "news_from_date" -> news_from_date(filter(values))
                "news_to_date" -> news_to_date(filter(values))
                "author" -> author(filterEqual(values))
                "read_by" -> read_by(filterEqual(values))
                "isbn" -> isbn(filterMatch(values))
                "is_lcp_drm" -> is_lcp_drm(filterEqual(values))
                "name" -> name(filterMatch(values))
                "category_url_path" -> category_url_path(filterEqual(values))
                "price" -> price(filterRange(values))
                "e_notes" -> e_notes(filterEqual(values))
                "created_at" -> created_at(filter(values))
                "e_book_formats" -> e_book_formats(filterEqual(values))
                "product_language" -> product_language(filterEqual(values))
                "category_id" -> category_id(filterEqual(values))
                "url_key" -> url_key(filterEqual(values))
                "category_uid" -> category_uid(filterEqual(values))
                "waterproof" -> waterproof(filterEqual(values))
                "bluetooth" -> bluetooth(filterEqual(values))
                "wi_fi" -> wi_fi(filterEqual(values))
                "delivery_date" -> delivery_date(filterEqual(values))
                "short_description" -> short_description(filterMatch(values))
                "sku" -> sku(filterEqual(values))
                "type_id" -> type_id(filterEqual(values))
                "e_readers" -> e_readers(filterEqual(values))
                "touchscreen" -> touchscreen(filterEqual(values))
                "warranty" -> warranty(filterMatch(values))
                "external_memory_slot" -> external_memory_slot(filterEqual(values))
                "audio_out" -> audio_out(filterEqual(values))
                "color" -> color(filterEqual(values))
                "weight" -> weight(filterMatch(values))
                "flash_memory" -> flash_memory(filterEqual(values))
                "screen_size" -> screen_size(filterEqual(values))
                "operative_memory" -> operative_memory(filterEqual(values))
                "title_format" -> title_format(filterEqual(values))
                else -> throw Throwable("Unknown filter: ${it.code}")
            }
        }
        // The receiver is returned and not a copy, so the caller's chain keeps building on the
        // same builder.
        return this
    }

    /**
     * Parses a sort key of the form field or field_DIRECTION into a sort input; a null key returns
     * null.
     */
    fun productAttributeFromString(sort: String?): ProductAttributeSortInput? {
        if (sort == null) {
            return null
        }
        // Splitting on underscore means a field name that holds an underscore gives an extra part;
        // the three-part case below rebuilds it.
        val sorts = sort.split("_")
        val count = (sorts.size)
        // Keys with more than three parts are rejected with null, as they fit no supported
        // pattern.
        if (count !in 1..3) {
            return null
        }

        // With three parts the first two are joined back. For example "publication_date_DESC"
        // gives the field "publication_date", while "price_DESC" gives "price". A two-part key is
        // always read as field plus direction, so "created_at" on its own gives the field
        // "created", which matches no branch below.
        val field = if (sorts.size == 3) sorts[0] + "_" + sorts[1] else sorts[0]
        // Only the exact upper-case "DESC" as the last part gives descending; "price_ASC",
        // "price_desc" and a one-part key such as "relevance" all give ascending.
        val order =
            if ((sorts.size > 1) && (sorts.last() == "DESC")) {
                SortEnum.DESC
            } else {
                SortEnum.ASC
            }

       // At most one field is set, because each check compares against a different literal. A
       // field that matches none of them builds an input with no field set.
       return ProductAttributeSortInput.builder()
            .apply {
                if (field == "bestseller")
                    bestseller(order)

                if (field == "created_at")
                    created_at(order)

                if (field == "name")
                    name(order)

                if (field == "position")
                    position(order)

                if (field == "price")
                    price(order)

                if (field == "publication_date")
                    publication_date(order)

                if (field == "relevance")
                    relevance(order)
            }
            .build()
    }

    /**
     * Maps a short product fragment to `IProductShort`. It throws if `url_key` is null, and
     * defaults a missing name, description, sku or price value to empty or 0.0. The thumbnail is
     * only kept when `cover_exists` is true. A null `stock_status` counts as available, because
     * only OUT_OF_STOCK marks it unavailable. Attributes pass through `productAttributeCreate`,
     * which drops any with a blank code, label or value.
     */
    fun ProductShortFragment.toProductShort(config: StoreConfig) : IProductShort {
        return IProductShort.create(
            id = id,
            uid = uid,
            urlKey = url_key!!,
            name = name.orEmpty(),
            descriptionHtml = (short_description?.html).orEmpty(),
            rating = rating_summary,
            reviewCount = review_count,
            sku = sku.orEmpty(),
            productType = ProductType.fromName(book_type_name),
            thumbnailUrl = thumbnail?.takeIf { it.cover_exists == true }?.url,
            price = IPrice.create(
                final = price_range.minimum_price.final_price.value?.toDouble() ?: 0.0,
                regular = price_range.minimum_price.regular_price.value?.toDouble() ?: 0.0,
                currency = price_range.minimum_price.final_price.currency.toString(),
                finalTier = device_tier_prices.minimum_price.final_tier_price,
                regularTier = device_tier_prices.minimum_price.regular_tier_price
            ),
            discounts = emptyList(),
            authors = authors
                ?.filterNotNull()
                ?.map {
                    // Null author entries were removed above, so each wrapper gets a non-null
                    // fragment author.
                    ProductShortAuthor(it)
                }.orEmpty(),
            attributes = attributes
                ?.filterNotNull()
                ?.filter { !it.code.isNullOrBlank() }
                ?.mapNotNull { productAttributeCreate(config, it.code, it.label, it.value) }
                .orEmpty(),
            available = stock_status != ProductStockStatus.OUT_OF_STOCK,
            promos = promo_label_with_key.orEmpty().map {
                ProductPromo(it?.key.orEmpty(), it?.value.orEmpty())
            }
        )
    }

    /**
     * Unwraps the product details result. It throws if no product came back, then maps its detail
     * fragment.
     */
    fun ProductQuery.ProductDetails.toProductDetail(config: StoreConfig): IProductDetail {
        return this.product!!.productDetailFragment.toProductDetail(config)
    }

    /**
     * Maps the full product detail fragment. `id`, `url_key` and each non-null list element are
     * required through `!!`. Samples come from both the downloadable and the book type fragments
     * and are merged into one list. Related products are mapped one level deep with their own
     * related list left empty, so the mapping never recurses.
     */
    fun ProductDetailFragment.toProductDetail(config: StoreConfig): IProductDetail {
        return IProductDetail.create(
            id = id!!,
            uid = uid,
            urlKey = url_key!!,
            name = name,
            sku = sku,
            authors = authors
                ?.filterNotNull()
                ?.map {
                    // Each detail author is wrapped so all three author fragment types can be
                    // handed on through the same `ProductAuthor` constructor.
                    ProductDetailAuthor(it)
                }.orEmpty(),
            productType = ProductType.fromName(book_type_name),
            thumbnailUrl = thumbnail?.takeIf { it.cover_exists == true }?.url,
            mediaGallery = media_gallery
                ?.filterNotNull()
                ?.filter { it.url != null && it.disabled == false }
                ?.map { it.url!! }
                .orEmpty(),
            descriptionHtml = short_description?.html.orEmpty(),
            ratingSummary = rating_summary,
            reviewCount = review_count,
            priceRange = IPrice.create(
                final = price_range.minimum_price.final_price.value?.toDouble() ?: 0.0,
                regular = price_range.minimum_price.regular_price.value?.toDouble() ?: 0.0,
                currency = price_range.minimum_price.final_price.currency.toString(),
                finalTier = device_tier_prices.minimum_price.final_tier_price,
                regularTier = device_tier_prices.minimum_price.regular_tier_price
            ),
            attributes = attributes
                ?.filterNotNull()
                ?.filter { !it.code.isNullOrBlank() }
                ?.mapNotNull { productAttributeCreate(config, it.code, it.label, it.value) }
                .orEmpty(),
            downloadableProduct = listOf(
                onDownloadableProduct?.downloadable_product_samples
                    ?.map {
                        // Samples of a downloadable product require title, format and url; a null
                        // in any of them throws and fails the whole product mapping.
                        ISample.create(
                            id = it!!.id,
                            title = it.title!!,
                            format = it.format!!,
                            url = it.sample_url!!
                        )
                    }.orEmpty(),
                onBookProduct?.downloadable_product_samples
                    ?.map {
                        // Book product samples are built the same way; the two lists are flattened
                        // into one, so a product with both fragments gets all its samples.
                        ISample.create(
                            id = it!!.id,
                            title = it.title,
                            format = it.format!!,
                            url = it.sample_url!!
                        )
                    }.orEmpty()
            ).flatten(),
            genres = genres?.map { it!!.label }.orEmpty(),
            categories = categories
                ?.map { it!!.categoryFragment.toCategory() }
                .orEmpty(),
            reviews = reviews.items.map {
                // Every review entry must be non-null; missing fields are passed on unchanged from
                // the fragment.
                IReview.create(
                    createdAt = it!!.created_at,
                    nickname = it.nickname,
                    reviewRating = it.average_rating,
                    text = it.text
                )
            },
            relatedProducts = relate_products_author
                ?.map {
                    // A related entry is read through its related fragment, which has fewer fields
                    // than the detail fragment, so several target fields are filled with empty
                    // lists below.
                    val prod = it!!.productRelatedFragment
                    // The related product's description comes from `description` and not from
                    // `short_description` as for the main product, and its media gallery,
                    // downloads, box contents and variations are left empty.
                    IProductDetail.create(
                        id = prod.id!!,
                        uid = prod.uid,
                        urlKey = prod.url_key!!,
                        name = prod.name,
                        sku = prod.sku,
                        authors = prod.authors
                            ?.filterNotNull()
                            ?.map {
                                // Related authors use their own wrapper type because their
                                // fragment author type differs from the detail one.
                                RelatedProductAuthor(it)
                            }.orEmpty(),
                        productType = ProductType.fromName(prod.book_type_name),
                        thumbnailUrl = prod.thumbnail?.takeIf { it.cover_exists == true }?.url,
                        mediaGallery = emptyList(),
                        descriptionHtml = prod.description?.html.orEmpty(),
                        ratingSummary = prod.rating_summary,
                        reviewCount = prod.review_count,
                        priceRange = IPrice.create(
                            final = prod.price_range.minimum_price.final_price.value?.toDouble() ?: 0.0,
                            regular = prod.price_range.minimum_price.regular_price.value?.toDouble() ?: 0.0,
                            currency = prod.price_range.minimum_price.final_price.currency.toString(),
                            finalTier = prod.device_tier_prices.minimum_price.final_tier_price,
                            regularTier = prod.device_tier_prices.minimum_price.regular_tier_price
                        ),
                        attributes = prod.attributes
                            ?.filterNotNull()
                            ?.filter { !it.code.isNullOrBlank() }
                            ?.mapNotNull { productAttributeCreate(config, it.code, it.label, it.value) }
                            .orEmpty(),
                        downloadableProduct = listOf(
                            prod.onDownloadableProduct?.downloadable_product_samples
                                ?.map {
                                    // Same required sample fields as for the main product; a null
                                    // here throws while the whole detail is being mapped.
                                    ISample.create(
                                        id = it!!.id,
                                        title = it.title!!,
                                        format = it.format!!,
                                        url = it.sample_url!!
                                    )
                                }.orEmpty(),
                            prod.onBookProduct?.downloadable_product_samples
                                ?.map {
                                    // For related book products the sample title is also required
                                    // through `!!`.
                                    ISample.create(
                                        id = it!!.id,
                                        title = it.title!!,
                                        format = it.format!!,
                                        url = it.sample_url!!
                                    )
                                }.orEmpty()
                        ).flatten(),
                        genres = prod.genres?.map { it!!.label }.orEmpty(),
                        categories = prod.categories
                            ?.map { it!!.categoryFragment.toCategory() }
                            .orEmpty(),
                        reviews = prod.reviews.items.map {
                            // Reviews of related products are mapped like the main reviews and
                            // need non-null entries.
                            IReview.create(
                                createdAt = it!!.created_at,
                                nickname = it.nickname,
                                reviewRating = it.average_rating,
                                text = it.text
                            )
                        },
                        relatedProducts = emptyList(),
                        discounts = emptyList<Any>(),
                        available = prod.stock_status != ProductStockStatus.OUT_OF_STOCK,
                        promotion = prod.promotion.orEmpty(),
                        promos = prod.promo_label_with_key.orEmpty().map {
                            // A null promo entry gives a promo with empty key and value instead of
                            // being dropped.
                            ProductPromo(it?.key.orEmpty(), it?.value.orEmpty())
                        },
                        downloadable = emptyList(),
                        includedInTheBox = emptyList(),
                        variations = emptyList()
                    )
                }
                .orEmpty(),
            discounts = emptyList<Any>(),
            available = stock_status != ProductStockStatus.OUT_OF_STOCK,
            promotion = promotion.orEmpty(),
            promos = promo_label_with_key.orEmpty().map {
                // Promos keep their order, and null entries become empty pairs, so the list has as
                // many promos as the response has entries.
                ProductPromo(it?.key.orEmpty(), it?.value.orEmpty())
            },
            downloadable = downloadable_files.orEmpty().map { it!!.toDownloadable() },
            includedInTheBox = included_in_the_box?.items
                ?.map { IIncludedBoxItem.create(it!!.icon, it.label) }
                .orEmpty(),
            variations = product_variations.orEmpty().map { it!!.toVariation() }
        )
    }

    /**
     * Maps one variation of a product. `variation_attributes` must be present and each of its
     * entries non-null, otherwise the mapping throws.
     */
    fun ProductDetailFragment.Product_variation.toVariation() =
        IProductVariation.create(
            uid = this.uid,
            sku = this.sku,
            urlKey = this.url_key,
            name = this.name,
            isCurrent = this.is_current,
            attributes = this.variation_attributes!!.map {
                // The constructor arguments are positional: attribute code, then value, then
                // label.
                IVariationAttribute.create(
                    it!!.attribute_code,
                    it.value,
                    it.label
                )
            }
        )

    /**
     * Copies a downloadable file's url, uid and name onto the app model with no checks.
     */
    fun ProductDetailFragment.Downloadable_file.toDownloadable(): IProductDownloadable {
        return IProductDownloadable.create(
            url = this.download_url,
            fileUid = this.uid,
            fileName = this.name
        )
    }

    /**
     * Maps a category fragment with defaults for missing data: level 2, name "?", mode empty and
     * children count 0. The count arrives as a string and is parsed with `toInt`, so for example
     * "12" gives 12, while a non-numeric value throws NumberFormatException.
     */
    fun CategoryFragment.toCategory(): ICategory {
        return ICategory.create(
            uid = this.uid,
            level = this.level ?: 2,
            name = this.name ?: "?",
            mode = this.display_mode.orEmpty(),
            childrenCount = (this.children_count ?: "0").toInt(),
            id = this.id
        )
    }

    /**
     * Wraps a widget author in a live view, not a copy. Every property is a getter that reads the
     * fragment again, so `categories` and `books` build new lists on each access.
     */
    fun WidgetsQuery.Author.toAuthorDetail(config: StoreConfig): IAuthorDetail {
        return object :
            IAuthorDetail {
            override val uid: String
                get() = this@toAuthorDetail.authorDetailFragment.uid
            override val urlKey: String
                get() = this@toAuthorDetail.authorDetailFragment.url_key
            override val fullName: String
                get() = this@toAuthorDetail.authorDetailFragment.full_name
            override val photoUrl: String
                get() = this@toAuthorDetail.authorDetailFragment.photo?.url.orEmpty()
            override val shortBio: String
                get() = this@toAuthorDetail.authorDetailFragment.short_bio.orEmpty()
            /**
             * Each access maps all categories again; callers that read this often may want to
             * store the result.
             */
            override val categories: List<ICategory>
                get() = this@toAuthorDetail.authorDetailFragment.categories?.map {
                    it!!.categoryFragment.toCategory()
                }.orEmpty()
            /**
             * Books are mapped with the `config` captured from the call, so they use that call's
             * store settings.
             */
            override val books: List<IProductShort>
                get() = this@toAuthorDetail.books.items?.map {
                    it!!.productShortFragment.toProductShort(config)
                }.orEmpty()
        }
    }

    /**
     * Same view as the widget author mapping, written again for the author query's own generated
     * types; the two must be kept in step when fields change.
     */
    fun AuthorQuery.Author.toAuthorDetail(config: StoreConfig): IAuthorDetail {
        return object :
            IAuthorDetail {
            override val uid: String
                get() = this@toAuthorDetail.authorDetailFragment.uid
            override val urlKey: String
                get() = this@toAuthorDetail.authorDetailFragment.url_key
            override val fullName: String
                get() = this@toAuthorDetail.authorDetailFragment.full_name
            override val photoUrl: String
                get() = this@toAuthorDetail.authorDetailFragment.photo?.url.orEmpty()
            override val shortBio: String
                get() = this@toAuthorDetail.authorDetailFragment.short_bio.orEmpty()
            override val categories: List<ICategory>
                get() = this@toAuthorDetail.authorDetailFragment.categories?.map {
                    it!!.categoryFragment.toCategory()
                }.orEmpty()
            override val books: List<IProductShort>
                get() = this@toAuthorDetail.books.items?.map {
                    it!!.productShortFragment.toProductShort(config)
                }.orEmpty()
        }
    }

    /**
     * Missing paging values default to page 1 and size 0; `total_pages` is passed through as
     * received.
     */
    fun PageInfoFragment.toPageInfo() : PageInfo = PageInfo(
        currentPage = current_page ?: 1,
        pageSize = page_size ?: 0,
        totalPages = total_pages
    )

    /**
     * Shorthand that maps the item's embedded category fragment.
     */
    fun CategoriesQuery.Item.toCategory(): ICategory {
        return this.categoryFragment.toCategory()
    }

    /**
     * Categories at level 2 are the root sections and are accepted only if `RootCategoryType`
     * supports the section; every other level is always supported.
     */
    fun CategoriesQuery.Item.isSupported(sectionName: String?, sortByToMenu: Boolean): Boolean {
        return if (categoryFragment.level != 2) {
            true
        } else {
            RootCategoryType.isSupportedBaseCatalog(sectionName, sortByToMenu)
        }
    }

    /**
     * Collects sort options in response order, with null entries or fields becoming empty strings,
     * and records `sortKey` as the current choice unchanged, even when it is null.
     */
    fun SortFieldsFragment.toSortFields(sortKey: String?): SortFields {
        val options: MutableList<SortFields.Option> = mutableListOf()
        // A null options list leaves `options` empty and does not throw.
        this.options?.forEach { s: SortFieldsFragment.Option? ->
            options += SortFields.Option(
                value = s?.value.orEmpty(),
                label = s?.label.orEmpty()
            )
        }
        return SortFields(
            default = this.default.orEmpty(),
            options = options,
            current = sortKey
        )
    }

    /**
     * Turns filter aggregations into `Filter` models, skipping null aggregations and null options.
     * Option labels are trimmed, missing counts become 0, and the given currency is copied into
     * each option.
     */
    fun ProductsFiltersAndSortingQuery.Products.toFilters(currency: String): List<Filter> {
        return mutableListOf<Filter>().apply {
            // Filter order follows the aggregation order of the response.
            aggregations?.forEach { aggr ->
                if (aggr != null) {
                    val frag = aggr.filtersFragment
                    add(
                        Filter(
                            code = frag.attribute_code,
                            label = frag.label.orEmpty(),
                            options = mutableListOf<Filter.Option>().apply {
                                // Options start out unselected, as no selection data is read here;
                                // `setFilters` later sends only the ones the UI marks as selected.
                                frag.options?.forEach { opt ->
                                    if (opt != null) {
                                        add(
                                            Filter.Option(
                                                value = opt.value,
                                                label = opt.label.orEmpty().trim(),
                                                count = opt.count ?: 0,
                                                currency = currency
                                            )
                                        )
                                    }
                                }
                            },
                            count = frag.count ?: 0
                        )
                    )
                }
            }
        }
    }

    /**
     * Maps wishlist status per product, skipping null entries, so the result can be shorter than
     * the list it was built from.
     */
    fun IsProductInWishlistQuery.IsProductInWishlist.toStatuses(): List<WishListProductStatus> {
        return mutableListOf<WishListProductStatus>().apply {
            productStatuses.forEach {
                if (it != null) {
                    add(
                        WishListProductStatus(
                            itemId = it.wishlistItemId,
                            uid = it.uid,
                            isAdded = it.inWishlist
                        )
                    )
                }
            }
        }
    }

    /**
     * Reads the updated wishlist returned by the add mutation through the shared wishlist mapping.
     */
    fun AddProductsToWishlistMutation.AddProductsToWishlist.toWishListItems(config: StoreConfig): List<WishListProduct> {
        return wishlist.wishListFragment.toWishListItems(config)
    }

    /**
     * The remove mutation returns the same wishlist fragment, so it is mapped the same way.
     */
    fun RemoveProductsFromWishlistMutation.RemoveProductsFromWishlist.toWishListItems(config: StoreConfig): List<WishListProduct> {
        return wishlist.wishListFragment.toWishListItems(config)
    }

    /**
     * Lists wishlist items, skipping null entries. Each item must carry a product, or `!!` throws.
     */
    fun WishListFragment.toWishListItems(config: StoreConfig): List<WishListProduct> {
        return mutableListOf<WishListProduct>().apply {
            items_v2?.items?.forEach {
                if (it != null) {
                    add(
                        WishListProduct(
                            id = it.id,
                            addedAt = it.added_at,
                            product = it.product!!.productShortFragment.toProductShort(
                                config
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Only the customer's first wishlist is read. The call throws if the list is empty or the
     * first wishlist or its id is null.
     */
    fun WishListsQuery.Customer.toCustomer(config: StoreConfig): CustomerWishList {
        return CustomerWishList(
            id = wishlists[0]?.id!!,
            wishListItems = mutableListOf<WishListProduct>().apply {
                // The items are mapped the same way as in `WishListFragment.toWishListItems`, with
                // a required product on each non-null item.
                wishlists[0]?.items_v2?.items?.forEach {
                    if (it != null) {
                        add(
                            WishListProduct(
                                id = it.id,
                                addedAt = it.added_at,
                                product = it.product!!.productShortFragment.toProductShort(
                                    config
                                )
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Maps an address option and its dependent fields. Only one level deep is kept: options of a
     * dependent field get an empty `dependentFields` list. A null dependent field or option throws
     * through `!!`.
     */
    fun StoreConfigQuery.Option.toAddressFieldOption(): AddressFieldOption {
        return AddressFieldOption(
            excludedFromShipping = this.excluded_from_shipping,
            label = this.label.orEmpty(),
            value = this.value.orEmpty(),
            dependentFields = dependent_field?.map { dep ->
                AddressField(
                    code = dep!!.code,
                    options = dep.options?.map { op ->
                        AddressFieldOption(
                            excludedFromShipping = op!!.excluded_from_shipping,
                            label = op.label.orEmpty(),
                            value = op.value.orEmpty(),
                            dependentFields = emptyList()
                        )
                    } ?: emptyList(),
                    required = dep.required,
                    title = dep.title,
                    type = dep.type
                )
            } ?: emptyList()
        )
    }

    /**
     * Builds the app's store config. The root category uid, base url and display currency are
     * required and throw if missing, while store code and weight unit fall back to empty. Address
     * fields and their options default to empty lists.
     */
    fun StoreConfigQuery.StoreConfig.toStoreConfig(): StoreConfig {
        return StoreConfig(
            storeCode = store_code.orEmpty(),
            rootCategoryUID = root_category_uid!!,
            baseUrl = base_url!!,
            currency = default_display_currency_code!!,
            weightUnit = weight_unit.orEmpty(),
            addressFields = address_fields?.map { itF ->
                AddressField(
                    code = itF!!.code,
                    options = itF.options?.map {
                        // Each option also brings its dependent fields through
                        // `toAddressFieldOption`.
                        it!!.toAddressFieldOption()
                    } ?: emptyList(),
                    required = itF.required,
                    title = itF.title,
                    type = itF.type
                )
            } ?: emptyList()
        )
    }

    /**
     * These three wrappers let `toProductShort`, `toProductDetail` and the related products step
     * pass their differing fragment author types to `ProductAuthor`, each keeping the original as
     * `author`.
     */
    private class ProductShortAuthor(val author: ProductShortFragment.Author) :
        ProductAuthor(author)

    private class ProductDetailAuthor(val author: ProductDetailFragment.Author) :
        ProductAuthor(author)

    private class RelatedProductAuthor(val author: ProductRelatedFragment.Author) :
        ProductAuthor(author)

    /**
     * Builds an attribute only when code, label and value are all non-blank, otherwise returns
     * null, so callers using `mapNotNull` drop it. For "weight" only the text before the first dot
     * is kept, followed by the store's unit. For example "1.250" with unit "kg" gives "1 kg"; a
     * value with no dot is kept whole.
     */
    private fun productAttributeCreate(
        config: StoreConfig,
        code: String?,
        label: String?,
        value: String?
    ): IProductAttribute? {
        if (!code.isNullOrBlank() && !label.isNullOrBlank() && !value.isNullOrBlank()) {
            // The value is passed through `htmlInText` and then turned into a plain string before
            // any weight handling.
            val inText = value.htmlInText().toString()
            val attrValue = if (code == "weight") {
                "${inText.substringBefore(".")} ${config.weightUnit}"
            } else {
                inText
            }
            return IProductAttribute.create(code, label, attrValue)
        }
        return null
    }

    val PP_STORES_MODE = AppUtils.isDebugBuild && false

    /**
     * Returns a new mutable list of four fixed store entries on each call. The constructor
     * arguments are positional, so their order has to match the generated `AvailableBookStore`
     * constructor.
     */
    fun AvailableBookStoresQuery.Companion.asPreviewTemplate(): List<AvailableBookStoresQuery.AvailableBookStore> {
        return mutableListOf(
            AvailableBookStoresQuery.AvailableBookStore(
                "https://store-one.example/",
                "https://api-one.example/graphql/",
                "Spanish",
                "es",
                "PP Español",
                "es_es",
                "EUR",
                true,
                "YOUR_STORE_TOKEN_1",
                "pelrira_es"
            ),
            AvailableBookStoresQuery.AvailableBookStore(
                "https://store-two.example/",
                "https://api-two.example/graphql/",
                "English",
                "en",
                "PP United Kingdom",
                "uk_en",
                "GBP",
                true,
                "YOUR_STORE_TOKEN_2",
                "pelrira_uk"
            ),
            AvailableBookStoresQuery.AvailableBookStore(
                "https://store-three.example/",
                "https://api-three.example/graphql",
                "Deutsch",
                "de",
                "PP Deutsch",
                "de_de",
                "EUR",
                true,
                "YOUR_STORE_TOKEN_3",
                "pp_pelrira_de"
            ),
            AvailableBookStoresQuery.AvailableBookStore(
                "https://store-three.example/en",
                "https://api-three.example/graphql",
                "English",
                "en",
                "PP Deutsch EN",
                "de_en",
                "EUR",
                true,
                "YOUR_STORE_TOKEN_3",
                "pp24_pelrira_de"
            )
        )
    }

}
