/*
 * Holds one product's detail, as read from a GraphQL response, in a tree of immutable data classes
 * that mirrors the selected fields one for one. The outer class is the root, and each nested class
 * is the shape of one of its properties. Nothing here computes or changes values, so callers only
 * read the tree. A few fields are non-null, among them uid, price_range, device_tier_prices,
 * reviews, rating_summary and review_count, while most others may be null. Two properties hold
 * fields that apply only to certain product kinds, and two nested types wrap fragment classes
 * declared elsewhere.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus

/**
 * Implementing Executable.Data lets Apollo use this as parsed response data. As a data class, two
 * instances are equal when every property is equal, nested lists included.
 */
public data class ProductDetailFragment(
  public val __typename: String,
  public val id: Int?,
  public val uid: String,
  public val sku: String?,
  public val name: String?,
  public val short_description: Short_description?,
  public val stock_status: ProductStockStatus?,
  public val media_gallery: List<Media_gallery>?,
  public val thumbnail: Thumbnail?,
  public val url_key: String?,
  public val book_type_name: String?,
  public val e_book_formats: List<String?>?,
  public val relate_products_author: List<Relate_products_author>?,
  public val device_tier_prices: Device_tier_prices,
  public val price_tiers: List<Price_tier>?,
  public val price_range: Price_range,
  public val attributes: List<Attribute>?,
  public val authors: List<Author>?,
  public val rating_summary: Double,
  public val review_count: Int,
  public val genres: List<Genre>?,
  public val categories: List<Category>?,
  public val reviews: Reviews,
  public val promotion: String?,
  public val promo_label_with_key: List<Promo_label_with_key>?,
  public val downloadable_files: List<Downloadable_file>?,
  public val included_in_the_box: Included_in_the_box?,
  public val product_variations: List<Product_variation>?,
  public val onBookProduct: OnBookProduct?,
  public val onDownloadableProduct: OnDownloadableProduct?,
) : Executable.Data {
  /**
   * Holds fields selected only for book products, so callers must null-check onBookProduct before
   * reading is_coming_soon or its samples.
   */
  public data class OnBookProduct(
    public val is_coming_soon: Boolean?,
    public val downloadable_product_samples: List<Downloadable_product_sample>?,
  )

  /**
   * Its samples have the same fields as OnBookProduct's but are typed
   * Downloadable_product_sample1, so a list of one type cannot be assigned to the other without
   * mapping each item.
   */
  public data class OnDownloadableProduct(
    public val downloadable_product_samples: List<Downloadable_product_sample1>?,
  )

  public data class Short_description(
    public val html: String,
  )

  public data class Media_gallery(
    public val url: String?,
    public val disabled: Boolean?,
  )

  public data class Thumbnail(
    public val cover_exists: Boolean?,
    public val url: String?,
  )

  /**
   * Pairs __typename with the shared ProductRelatedFragment, so each related item uses that
   * fragment's fields instead of a shape defined here.
   */
  public data class Relate_products_author(
    public val __typename: String,
    public val productRelatedFragment: ProductRelatedFragment,
  )

  /**
   * Device tier prices arrive as two non-null strings, not as a currency and a number, so any
   * arithmetic needs parsing first.
   */
  public data class Device_tier_prices(
    public val minimum_price: Minimum_price,
  )

  public data class Price_tier(
    public val final_price: Final_price?,
    public val quantity: Double?,
    public val discount: Discount?,
  )

  /**
   * Unlike Device_tier_prices, this gives final and regular price as currency plus Double. With
   * regular 20.0 and final 15.0, a caller can compute a 5.0 saving.
   */
  public data class Price_range(
    public val minimum_price: Minimum_price1,
  )

  public data class Attribute(
    public val code: String?,
    public val label: String?,
    public val value: String?,
  )

  public data class Author(
    public val id: Int,
    public val uid: String,
    public val full_name: String,
    public val url_key: String,
    public val photo: Photo?,
  )

  public data class Genre(
    public val label: String,
    public val value: String,
  )

  /**
   * Category entries wrap the shared CategoryFragment alongside __typename, in the same way as
   * related products.
   */
  public data class Category(
    public val __typename: String,
    public val categoryFragment: CategoryFragment,
  )

  /**
   * Both Reviews and its items list are non-null, so a product with no reviews carries an empty
   * list. Each item's created_at stays a raw string.
   */
  public data class Reviews(
    public val items: List<Item>,
  )

  public data class Promo_label_with_key(
    public val key: String?,
    public val value: String?,
  )

  public data class Downloadable_file(
    public val uid: String,
    public val name: String,
    public val download_url: String,
  )

  /**
   * The box section may be null as a whole, but when present its items list and each item's icon
   * and label are non-null.
   */
  public data class Included_in_the_box(
    public val items: List<Item1>,
  )

  /**
   * Because is_current is nullable, a null value marks a variation as neither current nor not
   * current.
   */
  public data class Product_variation(
    public val uid: String,
    public val sku: String?,
    public val name: String?,
    public val url_key: String?,
    public val is_current: Boolean?,
    public val variation_attributes: List<Variation_attribute>?,
  )

  public data class Downloadable_product_sample(
    public val id: Int?,
    public val title: String?,
    public val sample_url: String?,
    public val format: String?,
  )

  public data class Downloadable_product_sample1(
    public val id: Int?,
    public val title: String?,
    public val sample_url: String?,
    public val format: String?,
  )

  public data class Minimum_price(
    public val regular_tier_price: String,
    public val final_tier_price: String,
  )

  public data class Final_price(
    public val currency: CurrencyEnum?,
    public val value: Double?,
  )

  public data class Discount(
    public val percent_off: Double?,
    public val amount_off: Double?,
  )

  public data class Minimum_price1(
    public val final_price: Final_price1,
    public val regular_price: Regular_price,
  )

  public data class Photo(
    public val url: String,
  )

  public data class Item(
    public val created_at: String,
    public val nickname: String,
    public val text: String,
    public val average_rating: Double,
  )

  public data class Item1(
    public val icon: String,
    public val label: String,
  )

  public data class Variation_attribute(
    public val label: String?,
    public val value: String?,
    public val attribute_code: String?,
  )

  /**
   * Final_price1 has the same fields as Final_price but is a separate type, since it belongs to
   * price_range and not to price_tiers.
   */
  public data class Final_price1(
    public val currency: CurrencyEnum?,
    public val value: Double?,
  )

  public data class Regular_price(
    public val currency: CurrencyEnum?,
    public val value: Double?,
  )
}
