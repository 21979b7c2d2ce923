package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductStockStatus_ResponseAdapter

/**
 * Reads the product detail fragment. Only __typename, uid, device_tier_prices, price_range,
 * rating_summary, review_count and reviews are required. Every other field may be null or absent.
 */
object `ProductDetailFragmentImpl_ResponseAdapter$ProductDetailFragment` : Adapter<ProductDetailFragment> {
  /**
   * This order fixes the when indices below: 0 is "__typename" and 27 is "product_variations".
   * Inserting a name in the middle shifts every later branch.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "uid", "sku", "name",
      "short_description", "stock_status", "media_gallery", "thumbnail", "url_key", "book_type_name",
      "e_book_formats", "relate_products_author", "device_tier_prices", "price_tiers", "price_range",
      "attributes", "authors", "rating_summary", "review_count", "genres", "categories", "reviews",
      "promotion", "promo_label_with_key", "downloadable_files", "included_in_the_box", "product_variations")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductDetailFragment {
    var __typename: String? = null
    var id: Int? = null
    var uid: String? = null
    var sku: String? = null
    var name: String? = null
    var short_description: ProductDetailFragment.Short_description? = null
    var stock_status: ProductStockStatus? = null
    var media_gallery: List<ProductDetailFragment.Media_gallery?>? = null
    var thumbnail: ProductDetailFragment.Thumbnail? = null
    var url_key: String? = null
    var book_type_name: String? = null
    var e_book_formats: List<String?>? = null
    var relate_products_author: List<ProductDetailFragment.Relate_products_author?>? = null
    var device_tier_prices: ProductDetailFragment.Device_tier_prices? = null
    var price_tiers: List<ProductDetailFragment.Price_tier?>? = null
    var price_range: ProductDetailFragment.Price_range? = null
    var attributes: List<ProductDetailFragment.Attribute?>? = null
    var authors: List<ProductDetailFragment.Author?>? = null
    var rating_summary: Double? = null
    var review_count: Int? = null
    var genres: List<ProductDetailFragment.Genre?>? = null
    var categories: List<ProductDetailFragment.Category?>? = null
    var reviews: ProductDetailFragment.Reviews? = null
    var promotion: String? = null
    var promo_label_with_key: List<ProductDetailFragment.Promo_label_with_key?>? = null
    var downloadable_files: List<ProductDetailFragment.Downloadable_file?>? = null
    var included_in_the_box: ProductDetailFragment.Included_in_the_box? = null
    var product_variations: List<ProductDetailFragment.Product_variation?>? = null
    // Ends at the first result outside 0..27, which selectName gives once no more known keys
    // remain.
    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        2 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> short_description = `ProductDetailFragmentImpl_ResponseAdapter$Short_description`.obj().nullable().fromJson(reader,
            customScalarAdapters)
        6 -> stock_status = ProductStockStatus_ResponseAdapter.nullable().fromJson(reader,
            customScalarAdapters)
        7 -> media_gallery = `ProductDetailFragmentImpl_ResponseAdapter$Media_gallery`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        8 -> thumbnail = `ProductDetailFragmentImpl_ResponseAdapter$Thumbnail`.obj().nullable().fromJson(reader,
            customScalarAdapters)
        9 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        10 -> book_type_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        11 -> e_book_formats = NullableStringAdapter.list().nullable().fromJson(reader,
            customScalarAdapters)
        // obj(true) buffers the whole object in memory before its adapter reads it, so that
        // adapter can read the object more than once. Categories are read the same way.
        12 -> relate_products_author = `ProductDetailFragmentImpl_ResponseAdapter$Relate_products_author`.obj(
            true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
        // No nullable() here, so a JSON null fails during reading. An absent key fails at the
        // check below.
        13 -> device_tier_prices = `ProductDetailFragmentImpl_ResponseAdapter$Device_tier_prices`.obj().fromJson(reader,
            customScalarAdapters)
        14 -> price_tiers = `ProductDetailFragmentImpl_ResponseAdapter$Price_tier`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        15 -> price_range = `ProductDetailFragmentImpl_ResponseAdapter$Price_range`.obj().fromJson(reader, customScalarAdapters)
        16 -> attributes = `ProductDetailFragmentImpl_ResponseAdapter$Attribute`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        17 -> authors = `ProductDetailFragmentImpl_ResponseAdapter$Author`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        // DoubleAdapter and IntAdapter do not accept null. A JSON null for rating_summary or
        // review_count throws while reading, and an absent key throws below.
        18 -> rating_summary = DoubleAdapter.fromJson(reader, customScalarAdapters)
        19 -> review_count = IntAdapter.fromJson(reader, customScalarAdapters)
        20 -> genres = `ProductDetailFragmentImpl_ResponseAdapter$Genre`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        21 -> categories = `ProductDetailFragmentImpl_ResponseAdapter$Category`.obj(
            true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
        22 -> reviews = `ProductDetailFragmentImpl_ResponseAdapter$Reviews`.obj().fromJson(reader, customScalarAdapters)
        23 -> promotion = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        24 -> promo_label_with_key = `ProductDetailFragmentImpl_ResponseAdapter$Promo_label_with_key`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        25 -> downloadable_files = `ProductDetailFragmentImpl_ResponseAdapter$Downloadable_file`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        26 -> included_in_the_box = `ProductDetailFragmentImpl_ResponseAdapter$Included_in_the_box`.obj().nullable().fromJson(reader,
            customScalarAdapters)
        27 -> product_variations = `ProductDetailFragmentImpl_ResponseAdapter$Product_variation`.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // __typename must be known before the inline-fragment tests below, so it is checked first and
    // separately from the other required fields.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    // Inline fragments are read again from the start of the object when the typename matches
    var _onBookProduct: ProductDetailFragment.OnBookProduct? = null
    // True when __typename is "BookProduct". The false variables and deferred fragment ids are
    // passed in so that skip and defer conditions on the fragment are honoured.
    if (possibleTypes("BookProduct").evaluate(customScalarAdapters.falseVariables, __typename,
        customScalarAdapters.deferredFragmentIdentifiers, null)) {
      // rewind() moves back to the first key of this object, so OnBookProduct reads the same
      // fields already consumed by the loop above.
      reader.rewind()
      _onBookProduct = `ProductDetailFragmentImpl_ResponseAdapter$OnBookProduct`.fromJson(reader, customScalarAdapters)
    }
    var _onDownloadableProduct: ProductDetailFragment.OnDownloadableProduct? = null
    // Tested separately from BookProduct. For a typename matching neither, both fragment fields
    // stay null.
    if (possibleTypes("DownloadableProduct").evaluate(customScalarAdapters.falseVariables, __typename,
        customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      _onDownloadableProduct = `ProductDetailFragmentImpl_ResponseAdapter$OnDownloadableProduct`.fromJson(reader, customScalarAdapters)
    }
    // These checks run after the inline fragments are read. Their order decides which missing
    // field is reported when several are absent.
    if (uid == null) {
      throw missingField(reader, "uid")
    }
    if (device_tier_prices == null) {
      throw missingField(reader, "device_tier_prices")
    }
    if (price_range == null) {
      throw missingField(reader, "price_range")
    }
    if (rating_summary == null) {
      throw missingField(reader, "rating_summary")
    }
    if (review_count == null) {
      throw missingField(reader, "review_count")
    }
    if (reviews == null) {
      throw missingField(reader, "reviews")
    }
    // The two fragment fields come from the rewound reads above. Either is null when its type
    // condition did not match.
    return ProductDetailFragment(
      __typename = __typename,
      id = id,
      uid = uid,
      sku = sku,
      name = name,
      short_description = short_description,
      stock_status = stock_status,
      media_gallery = media_gallery,
      thumbnail = thumbnail,
      url_key = url_key,
      book_type_name = book_type_name,
      e_book_formats = e_book_formats,
      relate_products_author = relate_products_author,
      device_tier_prices = device_tier_prices,
      price_tiers = price_tiers,
      price_range = price_range,
      attributes = attributes,
      authors = authors,
      rating_summary = rating_summary,
      review_count = review_count,
      genres = genres,
      categories = categories,
      reviews = reviews,
      promotion = promotion,
      promo_label_with_key = promo_label_with_key,
      downloadable_files = downloadable_files,
      included_in_the_box = included_in_the_box,
      product_variations = product_variations,
      onBookProduct = _onBookProduct,
      onDownloadableProduct = _onDownloadableProduct
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductDetailFragment
  ) {
    // Keys are written in RESPONSE_NAMES order, inside an object the caller has already opened.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("id")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)
    writer.name("sku")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)
    writer.name("name")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("short_description")
    `ProductDetailFragmentImpl_ResponseAdapter$Short_description`.obj().nullable().toJson(writer, customScalarAdapters,
        value.short_description)
    writer.name("stock_status")
    ProductStockStatus_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
        value.stock_status)
    writer.name("media_gallery")
    `ProductDetailFragmentImpl_ResponseAdapter$Media_gallery`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.media_gallery)
    writer.name("thumbnail")
    `ProductDetailFragmentImpl_ResponseAdapter$Thumbnail`.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnail)
    writer.name("url_key")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url_key)
    writer.name("book_type_name")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)
    writer.name("e_book_formats")
    NullableStringAdapter.list().nullable().toJson(writer,
        customScalarAdapters, value.e_book_formats)
    writer.name("relate_products_author")
    `ProductDetailFragmentImpl_ResponseAdapter$Relate_products_author`.obj(true).nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.relate_products_author)
    writer.name("device_tier_prices")
    `ProductDetailFragmentImpl_ResponseAdapter$Device_tier_prices`.obj().toJson(writer, customScalarAdapters, value.device_tier_prices)
    writer.name("price_tiers")
    `ProductDetailFragmentImpl_ResponseAdapter$Price_tier`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.price_tiers)
    writer.name("price_range")
    `ProductDetailFragmentImpl_ResponseAdapter$Price_range`.obj().toJson(writer, customScalarAdapters, value.price_range)
    writer.name("attributes")
    `ProductDetailFragmentImpl_ResponseAdapter$Attribute`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.attributes)
    writer.name("authors")
    `ProductDetailFragmentImpl_ResponseAdapter$Author`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.authors)
    writer.name("rating_summary")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.rating_summary)
    writer.name("review_count")
    IntAdapter.toJson(writer, customScalarAdapters, value.review_count)
    writer.name("genres")
    `ProductDetailFragmentImpl_ResponseAdapter$Genre`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.genres)
    writer.name("categories")
    `ProductDetailFragmentImpl_ResponseAdapter$Category`.obj(true).nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.categories)
    writer.name("reviews")
    `ProductDetailFragmentImpl_ResponseAdapter$Reviews`.obj().toJson(writer, customScalarAdapters, value.reviews)
    writer.name("promotion")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.promotion)
    writer.name("promo_label_with_key")
    `ProductDetailFragmentImpl_ResponseAdapter$Promo_label_with_key`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.promo_label_with_key)
    writer.name("downloadable_files")
    `ProductDetailFragmentImpl_ResponseAdapter$Downloadable_file`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.downloadable_files)
    writer.name("included_in_the_box")
    `ProductDetailFragmentImpl_ResponseAdapter$Included_in_the_box`.obj().nullable().toJson(writer, customScalarAdapters,
        value.included_in_the_box)
    writer.name("product_variations")
    `ProductDetailFragmentImpl_ResponseAdapter$Product_variation`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.product_variations)
    // The fragment adapters are called without obj(), so their keys go into this same object. A
    // null fragment writes nothing, not a null key.
    if (value.onBookProduct != null) {
      `ProductDetailFragmentImpl_ResponseAdapter$OnBookProduct`.toJson(writer, customScalarAdapters, value.onBookProduct)
    }
    if (value.onDownloadableProduct != null) {
      `ProductDetailFragmentImpl_ResponseAdapter$OnDownloadableProduct`.toJson(writer, customScalarAdapters, value.onDownloadableProduct)
    }
  }
}
