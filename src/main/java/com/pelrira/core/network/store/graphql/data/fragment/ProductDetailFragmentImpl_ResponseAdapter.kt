/*
 * Converts a product-detail response object, and the nested objects it contains, between Apollo's
 * streaming JsonReader and JsonWriter and the ProductDetailFragment model classes. The
 * ProductDetailFragment adapter drives a read. It makes one pass over the object's fields and
 * hands nested values to the sibling adapters through the obj(), list() and nullable() wrappers.
 * It then rewinds and reads the same object again for each inline fragment whose type matches
 * __typename. Category and Relate_products_author also read __typename, rewind, and pass the whole
 * object to another fragment's adapter. Writing mirrors reading field by field, and no toJson here
 * opens or closes the object itself, because the caller's wrapper does that.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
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
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductStockStatus_ResponseAdapter

/**
 * Holds one adapter object per model class of ProductDetailFragment. The only field any nested
 * adapter holds is a constant RESPONSE_NAMES list, so the same instances serve every parse and
 * every write.
 */
object ProductDetailFragmentImpl_ResponseAdapter {
  /**
   * Top-level adapter for the fields that all product types share, plus the optional BookProduct
   * and DownloadableProduct parts. Those parts live in the same JSON object rather than under a
   * key of their own, which is why fromJson rewinds and toJson writes them without a name.
   */
  object ProductDetailFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment> {
    /**
     * A name's position in this list is the number its branch matches in fromJson's when. Adding,
     * removing or reordering names must therefore be mirrored there. Index 28 is routed to the
     * same branch as index 5.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "uid", "sku", "name",
        "short_description", "stock_status", "media_gallery", "thumbnail", "url_key", "book_type_name",
        "e_book_formats", "relate_products_author", "device_tier_prices", "price_tiers", "price_range",
        "attributes", "authors", "rating_summary", "review_count", "genres", "categories", "reviews",
        "promotion", "promo_label_with_key", "downloadable_files", "included_in_the_box", "product_variations",
        // The product query asks for "description", the autocomplete for "short_description": the same field.
        "description")

    /**
     * Fills one local per field during a single pass, checks __typename, and re-reads the object
     * for whichever inline fragment matches. It then throws if any of the six required fields is
     * still null, and otherwise builds the model. Fields read through a nullable adapter may end
     * as null, which means either an absent key or an explicit JSON null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment {
      // Every local starts as null. After the loop, null on a required field therefore means the
      // key never arrived. On optional fields, an absent key and a JSON null both end up as null
      // and cannot be told apart.
      var __typename: String? = null
      var id: Int? = null
      var uid: String? = null
      var sku: String? = null
      var name: String? = null
      var short_description: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Short_description? = null
      var stock_status: ProductStockStatus? = null
      var media_gallery: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Media_gallery>? = null
      var thumbnail: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Thumbnail? = null
      var url_key: String? = null
      var book_type_name: String? = null
      var e_book_formats: List<String?>? = null
      var relate_products_author: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Relate_products_author>? = null
      var device_tier_prices: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Device_tier_prices? = null
      var price_tiers: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_tier>? = null
      var price_range: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_range? = null
      var attributes: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Attribute>? = null
      var authors: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Author>? = null
      var rating_summary: Double? = null
      var review_count: Int? = null
      var genres: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Genre>? = null
      var categories: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Category>? = null
      var reviews: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Reviews? = null
      var promotion: String? = null
      var promo_label_with_key: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Promo_label_with_key>? = null
      var downloadable_files: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_file>? = null
      var included_in_the_box: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Included_in_the_box? = null
      var product_variations: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Product_variation>? = null
      // Each pass handles one field whose name is in RESPONSE_NAMES. A key that appears twice is
      // simply assigned again, so the later value wins. The loop ends on the first selectName
      // result outside 0 to 28.
      loop@ while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // __typename uses the non-null StringAdapter, so a JSON null is not accepted as its
          // value, unlike id, sku and name just below.
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Both keys fill the same local. For example, {"description":{"html":"<p>A</p>"}} yields
          // short_description.html equal to "<p>A</p>". If both keys arrive, whichever comes later
          // in the JSON overwrites the other.
          5, 28 -> short_description = ProductDetailFragmentImpl_ResponseAdapter.Short_description.obj().nullable().fromJson(reader,
              customScalarAdapters)
          6 -> stock_status = ProductStockStatus_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          // The element adapter is not wrapped in nullable(). The list as a whole may be absent or
          // null, but each element must be an object.
          7 -> media_gallery = ProductDetailFragmentImpl_ResponseAdapter.Media_gallery.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          8 -> thumbnail = ProductDetailFragmentImpl_ResponseAdapter.Thumbnail.obj().nullable().fromJson(reader,
              customScalarAdapters)
          9 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          10 -> book_type_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Unlike media_gallery, both the list and its entries may be null here. For example,
          // ["a", null] is kept as a two-entry list with its null entry.
          11 -> e_book_formats = NullableStringAdapter.list().nullable().fromJson(reader,
              customScalarAdapters)
          // obj(true) asks for a buffered object reader. It is paired with
          // Relate_products_author.fromJson, which rewinds the reader to read the same object a
          // second time.
          12 -> relate_products_author = ProductDetailFragmentImpl_ResponseAdapter.Relate_products_author.obj(
              true).list().nullable().fromJson(reader, customScalarAdapters)
          // There is no nullable() wrapper because device_tier_prices is required. A JSON null is
          // not accepted, and an absent key is caught by the presence check after the loop.
          13 -> device_tier_prices = ProductDetailFragmentImpl_ResponseAdapter.Device_tier_prices.obj().fromJson(reader,
              customScalarAdapters)
          14 -> price_tiers = ProductDetailFragmentImpl_ResponseAdapter.Price_tier.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          // price_range, like device_tier_prices and reviews, is read without nullable() and is
          // checked for presence after the loop.
          15 -> price_range = ProductDetailFragmentImpl_ResponseAdapter.Price_range.obj().fromJson(reader, customScalarAdapters)
          16 -> attributes = ProductDetailFragmentImpl_ResponseAdapter.Attribute.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          // Author requires id, uid, full_name and url_key inside each entry. One incomplete
          // author therefore makes the whole product read fail, even though the authors list
          // itself is optional.
          17 -> authors = ProductDetailFragmentImpl_ResponseAdapter.Author.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          // rating_summary and review_count use the non-null DoubleAdapter and IntAdapter, and
          // both are among the required fields checked after the loop.
          18 -> rating_summary = DoubleAdapter.fromJson(reader, customScalarAdapters)
          19 -> review_count = IntAdapter.fromJson(reader, customScalarAdapters)
          20 -> genres = ProductDetailFragmentImpl_ResponseAdapter.Genre.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          // Category also rewinds inside its fromJson, so it gets the same buffered obj(true)
          // reader as relate_products_author.
          21 -> categories = ProductDetailFragmentImpl_ResponseAdapter.Category.obj(
              true).list().nullable().fromJson(reader, customScalarAdapters)
          // reviews is required at this level. Inside it, the Reviews adapter further requires an
          // items list.
          22 -> reviews = ProductDetailFragmentImpl_ResponseAdapter.Reviews.obj().fromJson(reader, customScalarAdapters)
          23 -> promotion = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          24 -> promo_label_with_key = ProductDetailFragmentImpl_ResponseAdapter.Promo_label_with_key.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          25 -> downloadable_files = ProductDetailFragmentImpl_ResponseAdapter.Downloadable_file.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          26 -> included_in_the_box = ProductDetailFragmentImpl_ResponseAdapter.Included_in_the_box.obj().nullable().fromJson(reader,
              customScalarAdapters)
          // product_variations is the last distinct field of the pass. Index 28 is already handled
          // together with index 5.
          27 -> product_variations = ProductDetailFragmentImpl_ResponseAdapter.Product_variation.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      // __typename has to be known before the inline-fragment checks below, because they test it.
      // Its absence surfaces as an IllegalStateException with this message, not through
      // missingField.
      if (__typename == null) {
        throw IllegalStateException("__typename was not found")
      }
      // Inline fragments are read again from the start of the object when the typename matches
      var _onBookProduct: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnBookProduct? = null
      // evaluate is true when __typename is "BookProduct". The false variables and deferred
      // fragment identifiers carried by customScalarAdapters are also fed into the condition. For
      // example, a __typename of "DownloadableProduct" skips this block, and onBookProduct stays
      // null.
      if (possibleTypes("BookProduct").evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // The first loop has already consumed the whole object. Without this rewind, OnBookProduct
        // would start at the object's end and find none of its fields.
        reader.rewind()
        _onBookProduct = ProductDetailFragmentImpl_ResponseAdapter.OnBookProduct.fromJson(reader, customScalarAdapters)
      }
      var _onDownloadableProduct: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnDownloadableProduct? = null
      // Each check names a single type, so one __typename value can satisfy at most one of the two
      // blocks and fill at most one fragment.
      if (possibleTypes("DownloadableProduct").evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        _onDownloadableProduct = ProductDetailFragmentImpl_ResponseAdapter.OnDownloadableProduct.fromJson(reader, customScalarAdapters)
      }
      // These presence checks run only after the inline fragments have been read, and they run in
      // this order: uid, device_tier_prices, price_range, rating_summary, review_count, reviews.
      // An object missing both uid and reviews therefore reports uid. missingField does not return
      // normally, as its use after ?: for both Int and String values in Author requires.
      if (uid == null) {
        throw missingField(reader, "uid")
      }
      if (device_tier_prices == null) {
        throw missingField(reader, "device_tier_prices")
      }
      if (price_range == null) {
        throw missingField(reader, "price_range")
      }
      // A product without rating_summary or review_count is rejected outright. No default such as
      // 0 is filled in.
      if (rating_summary == null) {
        throw missingField(reader, "rating_summary")
      }
      if (review_count == null) {
        throw missingField(reader, "review_count")
      }
      if (reviews == null) {
        throw missingField(reader, "reviews")
      }
      // By here every required local has passed its null check, so Kotlin smart-casts them to
      // non-null for the constructor. The two fragment parts are null unless their type matched.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment(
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

    /**
     * Writes a name/value pair for each field in RESPONSE_NAMES order, except "description". It
     * then writes the inline fragments' fields into the same object. The surrounding beginObject
     * and endObject come from the caller.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment
    ) {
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
      // Always written under "short_description", so a value read from "description" comes back
      // renamed. For example, {"description":{"html":"x"}} round-trips to
      // {"short_description":{"html":"x"}}.
      writer.name("short_description")
      ProductDetailFragmentImpl_ResponseAdapter.Short_description.obj().nullable().toJson(writer, customScalarAdapters,
          value.short_description)
      writer.name("stock_status")
      ProductStockStatus_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.stock_status)
      writer.name("media_gallery")
      ProductDetailFragmentImpl_ResponseAdapter.Media_gallery.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.media_gallery)
      writer.name("thumbnail")
      // A null optional value is passed to the nullable wrapper, which writes the key with a JSON
      // null rather than leaving the key out.
      ProductDetailFragmentImpl_ResponseAdapter.Thumbnail.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnail)
      writer.name("url_key")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url_key)
      writer.name("book_type_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)
      writer.name("e_book_formats")
      NullableStringAdapter.list().nullable().toJson(writer,
          customScalarAdapters, value.e_book_formats)
      writer.name("relate_products_author")
      // obj(true) here matches the wrapper used for relate_products_author on the read side.
      ProductDetailFragmentImpl_ResponseAdapter.Relate_products_author.obj(true).list().nullable().toJson(writer,
          customScalarAdapters, value.relate_products_author)
      writer.name("device_tier_prices")
      // value.device_tier_prices is non-null in the model, so the plain obj() adapter is enough,
      // with no nullable() layer.
      ProductDetailFragmentImpl_ResponseAdapter.Device_tier_prices.obj().toJson(writer, customScalarAdapters, value.device_tier_prices)
      writer.name("price_tiers")
      ProductDetailFragmentImpl_ResponseAdapter.Price_tier.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.price_tiers)
      writer.name("price_range")
      ProductDetailFragmentImpl_ResponseAdapter.Price_range.obj().toJson(writer, customScalarAdapters, value.price_range)
      writer.name("attributes")
      ProductDetailFragmentImpl_ResponseAdapter.Attribute.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.attributes)
      writer.name("authors")
      ProductDetailFragmentImpl_ResponseAdapter.Author.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.authors)
      writer.name("rating_summary")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.rating_summary)
      writer.name("review_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.review_count)
      writer.name("genres")
      ProductDetailFragmentImpl_ResponseAdapter.Genre.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.genres)
      writer.name("categories")
      ProductDetailFragmentImpl_ResponseAdapter.Category.obj(true).list().nullable().toJson(writer,
          customScalarAdapters, value.categories)
      writer.name("reviews")
      ProductDetailFragmentImpl_ResponseAdapter.Reviews.obj().toJson(writer, customScalarAdapters, value.reviews)
      writer.name("promotion")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.promotion)
      writer.name("promo_label_with_key")
      ProductDetailFragmentImpl_ResponseAdapter.Promo_label_with_key.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.promo_label_with_key)
      writer.name("downloadable_files")
      ProductDetailFragmentImpl_ResponseAdapter.Downloadable_file.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.downloadable_files)
      writer.name("included_in_the_box")
      ProductDetailFragmentImpl_ResponseAdapter.Included_in_the_box.obj().nullable().toJson(writer, customScalarAdapters,
          value.included_in_the_box)
      writer.name("product_variations")
      ProductDetailFragmentImpl_ResponseAdapter.Product_variation.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.product_variations)
      // The fragment adapters write no key of their own. is_coming_soon and
      // downloadable_product_samples therefore appear as plain fields of the product object, the
      // same place fromJson found them after rewinding.
      if (value.onBookProduct != null) {
        ProductDetailFragmentImpl_ResponseAdapter.OnBookProduct.toJson(writer, customScalarAdapters, value.onBookProduct)
      }
      if (value.onDownloadableProduct != null) {
        ProductDetailFragmentImpl_ResponseAdapter.OnDownloadableProduct.toJson(writer, customScalarAdapters, value.onDownloadableProduct)
      }
    }
  }

  /**
   * Attribute has three optional strings. fromJson never fails on a missing key, and an empty
   * object yields an Attribute whose code, label and value are all null.
   */
  public object Attribute : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Attribute> {
    private val RESPONSE_NAMES: List<String> = listOf("code", "label", "value")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Attribute {
      var code: String? = null
      var label: String? = null
      var value: String? = null
      // The same loop shape as the top-level adapter, except that selectName results outside 0, 1
      // and 2 stop it.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Attribute(
          code = code,
          label = label,
          value = value
      )
    }

    /**
     * Writes all three keys in list order, using JSON null for any value that is null.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Attribute,
    ) {
      writer.name("code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.code)

      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)

      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Author requires id, uid, full_name and url_key. photo is the only field that may be absent or
   * null.
   */
  public object Author : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Author> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "uid", "full_name", "url_key", "photo")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Author {
      var id: Int? = null
      var uid: String? = null
      var full_name: String? = null
      var url_key: String? = null
      var photo: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Photo? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> full_name = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> url_key = StringAdapter.fromJson(reader, customScalarAdapters)
          // Photo is the sibling adapter in this object, referenced without qualification. Only
          // photo takes the nullable() layer.
          4 -> photo =
              Photo.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // With ?: and missingField, the first null in argument order (id, uid, full_name, url_key)
      // is the one reported.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Author(
          id = id ?: missingField(reader, "id"),
          uid = uid ?: missingField(reader, "uid"),
          full_name = full_name ?: missingField(reader, "full_name"),
          url_key = url_key ?: missingField(reader, "url_key"),
          photo = photo
      )
    }

    /**
     * Writes the four required fields with non-null adapters, then photo, which may be written as
     * JSON null.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Author,
    ) {
      writer.name("id")
      IntAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)

      writer.name("full_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.full_name)

      writer.name("url_key")
      StringAdapter.toJson(writer, customScalarAdapters, value.url_key)

      writer.name("photo")
      Photo.obj().nullable().toJson(writer, customScalarAdapters, value.photo)
    }
  }

  /**
   * Category keeps only __typename itself and leaves every other category field to
   * CategoryFragmentImpl_ResponseAdapter. It reads the same JSON object twice, and the parent
   * supplies it through obj(true).
   */
  public object Category : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Category> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Category {
      var __typename: String? = null
      // Only __typename is taken in this pass. The object's other fields are left for the fragment
      // read after the rewind.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Read the same object again for the fragment's fields
      reader.rewind()
      // The whole fragment result is stored as one value. Callers therefore reach category fields
      // through categoryFragment, not through Category itself.
      val categoryFragment = CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader,
          customScalarAdapters)
      // The __typename check comes after the fragment has already been parsed, so a category
      // without __typename fails only after that second read.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Category(
          __typename = __typename ?: missingField(reader, "__typename"),
          categoryFragment = categoryFragment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Category,
    ) {
      // __typename is written first. The fragment adapter then adds its own fields to the same
      // object, without a key.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(writer, customScalarAdapters,
          value.categoryFragment)
    }
  }


  /**
   * Device_tier_prices wraps a single required minimum_price object of type Minimum_price. Its
   * prices are strings, not the currency/value pairs that Price_range carries.
   */
  public object Device_tier_prices : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Device_tier_prices> {
    private val RESPONSE_NAMES: List<String> = listOf("minimum_price")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Device_tier_prices {
      var minimum_price: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // There is no nullable() wrapper, so minimum_price must be a JSON object when its key is
          // present.
          0 -> minimum_price =
              Minimum_price.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Device_tier_prices(
          minimum_price = minimum_price ?: missingField(reader, "minimum_price")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Device_tier_prices,
    ) {
      writer.name("minimum_price")
      Minimum_price.obj().toJson(writer, customScalarAdapters, value.minimum_price)
    }
  }

  /**
   * Discount holds two optional doubles, read and written as they are. No relation between them is
   * enforced.
   */
  public object Discount : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Discount> {
    private val RESPONSE_NAMES: List<String> = listOf("percent_off", "amount_off")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Discount {
      var percent_off: Double? = null
      var amount_off: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> percent_off = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          1 -> amount_off = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields pass through as read. A discount with neither key present yields two nulls
      // rather than an error.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Discount(
          percent_off = percent_off,
          amount_off = amount_off
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Discount,
    ) {
      writer.name("percent_off")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.percent_off)

      writer.name("amount_off")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.amount_off)
    }
  }

  /**
   * Downloadable_file requires all three strings. The explicit null-then-throw checks fail the
   * same way as the ?: missingField form used elsewhere, and they smart-cast the locals for the
   * constructor.
   */
  object Downloadable_file : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_file> {
    private val RESPONSE_NAMES: List<String> = listOf("uid", "name", "download_url")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_file {
      var uid: String? = null
      var name: String? = null
      var download_url: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> download_url = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The checks run in the order uid, name, download_url, so an empty object reports uid.
      if (uid == null) {
        throw missingField(reader, "uid")
      }
      if (name == null) {
        throw missingField(reader, "name")
      }
      if (download_url == null) {
        throw missingField(reader, "download_url")
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_file(
        uid = uid,
        name = name,
        download_url = download_url
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_file
    ) {
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("download_url")
      StringAdapter.toJson(writer, customScalarAdapters, value.download_url)
    }
  }

  /**
   * Used by OnBookProduct. Downloadable_product_sample1 below reads the same four keys into a
   * separate model type for OnDownloadableProduct.
   */
  public object Downloadable_product_sample : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "title", "sample_url", "format")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample {
      var id: Int? = null
      var title: String? = null
      var sample_url: String? = null
      var format: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // id is nullable here, unlike Author.id, so a sample without an id is still accepted.
          0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> sample_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> format = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample(
          id = id,
          title = title,
          sample_url = sample_url,
          format = format
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample,
    ) {
      writer.name("id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)

      writer.name("sample_url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sample_url)

      writer.name("format")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.format)
    }
  }

  /**
   * Reads the same four optional keys as Downloadable_product_sample, but builds the type that
   * OnDownloadableProduct holds. The two adapters must be changed together to keep both fragments
   * reading samples alike.
   */
  object Downloadable_product_sample1 : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "title",
      "sample_url",
      "format"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample1 {
      var _id: Int? = null
      var _title: String? = null
      var _sample_url: String? = null
      var _format: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _sample_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _format = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample1(
        id = _id,
        title = _title,
        sample_url = _sample_url,
        format = _format
      )
    }

    /**
     * Writes the same four keys in the same order as Downloadable_product_sample.toJson.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample1) {
      writer.name("id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
      writer.name("sample_url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sample_url)
      writer.name("format")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.format)
    }
  }

  /**
   * Final_price is used by Price_tier. Final_price1 below has the same currency/value shape but is
   * used by Minimum_price1.
   */
  object Final_price : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "currency",
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price {
      var _currency: CurrencyEnum? = null
      var _value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // currency goes through CurrencyEnum_ResponseAdapter, wrapped to accept null. value is
          // an optional double.
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price(
        currency = _currency,
        value = _value
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Final_price1 has the same fields as Final_price, in a separate type, on the Minimum_price1
   * path under price_range.
   */
  object Final_price1 : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "currency",
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price1 {
      var _currency: CurrencyEnum? = null
      var _value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price1(
        currency = _currency,
        value = _value
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price1) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Genre requires both label and value as strings, so an entry lacking either makes the whole
   * genres list, and the product, fail.
   */
  object Genre : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Genre> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "label",
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Genre {
      var _label: String? = null
      var _value: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _label = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _value = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // label is checked before value, so an empty object reports label.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Genre(
        label = _label ?: missingField(reader, "label"),
        value = _value ?: missingField(reader, "value")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Genre) {
      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("value")
      StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Included_in_the_box requires items, which may not be null. An empty list [] passes, while null
   * or a missing key fails.
   */
  object Included_in_the_box : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Included_in_the_box> {
    private val RESPONSE_NAMES: List<String> = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Included_in_the_box {
      var items: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item1>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // list() is used without nullable(), both around the list and around the element
          // adapter, so neither the list nor its entries may be null.
          0 -> items = ProductDetailFragmentImpl_ResponseAdapter.Item1.obj().list().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      if (items == null) {
        throw missingField(reader, "items")
      }
      // The smart-cast after the throw lets items be passed as a non-null List of Item1.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Included_in_the_box(
        items = items
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Included_in_the_box
    ) {
      writer.name("items")
      ProductDetailFragmentImpl_ResponseAdapter.Item1.obj().list().toJson(writer, customScalarAdapters,
          value.items)
    }
  }

  /**
   * Item is one review entry, with all four fields required. created_at is kept as the string
   * received, and average_rating is kept as a double.
   */
  object Item : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "created_at",
      "nickname",
      "text",
      "average_rating"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item {
      var _created_at: String? = null
      var _nickname: String? = null
      var _text: String? = null
      var _average_rating: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _created_at = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _nickname = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _average_rating = DoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Missing fields are reported in argument order, so created_at is reported first.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item(
        created_at = _created_at ?: missingField(reader, "created_at"),
        nickname = _nickname ?: missingField(reader, "nickname"),
        text = _text ?: missingField(reader, "text"),
        average_rating = _average_rating ?: missingField(reader, "average_rating")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item) {
      writer.name("created_at")
      StringAdapter.toJson(writer, customScalarAdapters, value.created_at)
      writer.name("nickname")
      StringAdapter.toJson(writer, customScalarAdapters, value.nickname)
      writer.name("text")
      StringAdapter.toJson(writer, customScalarAdapters, value.text)
      writer.name("average_rating")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.average_rating)
    }
  }

  /**
   * Item1 is one entry of included_in_the_box, with a required icon and a required label.
   */
  object Item1 : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item1> {
    private val RESPONSE_NAMES: List<String> = listOf("icon", "label")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item1 {
      var icon: String? = null
      var label: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> icon = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (icon == null) {
        throw missingField(reader, "icon")
      }
      if (label == null) {
        throw missingField(reader, "label")
      }
      // Reached only after icon and then label have passed their checks.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item1(
        icon = icon,
        label = label
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item1
    ) {
      writer.name("icon")
      StringAdapter.toJson(writer, customScalarAdapters, value.icon)
      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }

  /**
   * Media_gallery has two optional fields, url and disabled. Entries whose disabled is true are
   * not filtered out here; they are kept with the rest.
   */
  object Media_gallery : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Media_gallery> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "url",
      "disabled"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Media_gallery {
      var _url: String? = null
      var _disabled: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _disabled = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Either field may be null. An entry with neither key still becomes a Media_gallery object
      // in the list.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Media_gallery(
        url = _url,
        disabled = _disabled
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Media_gallery) {
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("disabled")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.disabled)
    }
  }

  /**
   * Minimum_price requires both tier prices as strings, which are passed through without being
   * parsed into numbers.
   */
  object Minimum_price : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "regular_tier_price",
      "final_tier_price"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price {
      var _regular_tier_price: String? = null
      var _final_tier_price: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _regular_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _final_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // regular_tier_price is checked before final_tier_price.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price(
        regular_tier_price = _regular_tier_price ?: missingField(reader, "regular_tier_price"),
        final_tier_price = _final_tier_price ?: missingField(reader, "final_tier_price")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price) {
      writer.name("regular_tier_price")
      StringAdapter.toJson(writer, customScalarAdapters, value.regular_tier_price)
      writer.name("final_tier_price")
      StringAdapter.toJson(writer, customScalarAdapters, value.final_tier_price)
    }
  }

  /**
   * Minimum_price1 is the price_range variant. It holds final_price and regular_price as
   * currency/value objects (Final_price1 and Regular_price) instead of strings.
   */
  object Minimum_price1 : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "final_price",
      "regular_price"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price1 {
      var final_price: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price1? = null
      var regular_price: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Regular_price? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Neither nested price is wrapped in nullable(), so each must be a JSON object when its
          // key is present.
          0 -> final_price =
              Final_price1.obj().fromJson(reader, customScalarAdapters)
          1 -> regular_price =
              Regular_price.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (final_price == null) {
        missingField(reader, "final_price")
      }
      if (regular_price == null) {
        missingField(reader, "regular_price")
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price1(
        final_price = final_price,
        regular_price = regular_price
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price1
    ) {
      writer.name("final_price")
      // Writes final_price, then regular_price, each through the plain obj() adapter.
      Final_price1.obj().toJson(writer, customScalarAdapters, value.final_price)
      writer.name("regular_price")
      Regular_price.obj().toJson(writer, customScalarAdapters, value.regular_price)
    }
  }

  /**
   * OnBookProduct reads from the rewound product object, which still holds every product field.
   * Only these two names are assigned here.
   */
  object OnBookProduct : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnBookProduct> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "is_coming_soon",
      "downloadable_product_samples"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnBookProduct {
      var is_coming_soon: Boolean? = null
      var downloadable_product_samples: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample>? =
          null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> is_coming_soon = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          // The list may be null, but each entry must be an object read by
          // Downloadable_product_sample.
          1 -> downloadable_product_samples =
              Downloadable_product_sample.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields are optional, so a BookProduct that has neither still yields a non-null
      // OnBookProduct whose fields are null.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnBookProduct(
        is_coming_soon = is_coming_soon,
        downloadable_product_samples = downloadable_product_samples
      )
    }

    /**
     * Writes its two keys without opening an object, so they land beside the product's own fields.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnBookProduct
    ) {
      writer.name("is_coming_soon")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_coming_soon)
      writer.name("downloadable_product_samples")
      Downloadable_product_sample.obj().list().nullable().toJson(writer, customScalarAdapters,
          value.downloadable_product_samples)
    }
  }

  /**
   * OnDownloadableProduct uses the same rewound read as OnBookProduct, but takes only
   * downloadable_product_samples, built from Downloadable_product_sample1.
   */
  object OnDownloadableProduct : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnDownloadableProduct> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "downloadable_product_samples"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnDownloadableProduct {
      var downloadable_product_samples: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Downloadable_product_sample1>? =
          null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> downloadable_product_samples =
              Downloadable_product_sample1.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An absent samples key yields an OnDownloadableProduct holding null rather than an error.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnDownloadableProduct(
        downloadable_product_samples = downloadable_product_samples
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnDownloadableProduct
    ) {
      writer.name("downloadable_product_samples")
      Downloadable_product_sample1.obj().list().nullable().toJson(writer, customScalarAdapters,
          value.downloadable_product_samples)
    }
  }

  /**
   * Photo is an author's photo, with a single url field read through the non-null StringAdapter.
   */
  object Photo : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Photo> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "url"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Photo {
      // Stays null unless a "url" key arrives with a string value.
      var url: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (url == null) {
        missingField(reader, "url")
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Photo(
        url = url
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Photo
    ) {
      writer.name("url")
      StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }

  /**
   * Price_range wraps one minimum_price object, read by Minimum_price1.
   */
  object Price_range : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_range> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "minimum_price"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_range {
      var minimum_price: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Minimum_price1? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Minimum_price1.obj() has no nullable() layer, so a JSON null for minimum_price is not
          // accepted as an object.
          0 -> minimum_price =
              Minimum_price1.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (minimum_price == null) {
        missingField(reader, "minimum_price")
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_range(
        minimum_price = minimum_price
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_range
    ) {
      writer.name("minimum_price")
      Minimum_price1.obj().toJson(writer, customScalarAdapters, value.minimum_price)
    }
  }

  /**
   * Price_tier is one entry of price_tiers. All three fields are optional, and quantity is read as
   * a double rather than an integer.
   */
  object Price_tier : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_tier> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "final_price",
      "quantity",
      "discount"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_tier {
      var final_price: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Final_price? = null
      var quantity: Double? = null
      var discount: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Discount? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // final_price and discount accept JSON null here, unlike the nested prices of
          // Minimum_price1.
          0 -> final_price = Final_price.obj().nullable().fromJson(reader,
              customScalarAdapters)
          // A quantity such as 5 in the JSON arrives as 5.0 in the model.
          1 -> quantity = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          2 -> discount = Discount.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Every field may be null, so an empty object still becomes a Price_tier entry.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_tier(
        final_price = final_price,
        quantity = quantity,
        discount = discount
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_tier
    ) {
      writer.name("final_price")
      Final_price.obj().nullable().toJson(writer, customScalarAdapters,
          value.final_price)
      writer.name("quantity")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity)
      writer.name("discount")
      Discount.obj().nullable().toJson(writer, customScalarAdapters, value.discount)
    }
  }

  /**
   * In Product_variation, uid is the only required field. The rest, including the
   * variation_attributes list, may be absent or null.
   */
  object Product_variation : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Product_variation> {
    private val RESPONSE_NAMES: List<String> = listOf("uid", "sku", "name", "url_key", "is_current",
        "variation_attributes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Product_variation {
      var uid: String? = null
      var sku: String? = null
      var name: String? = null
      var url_key: String? = null
      var is_current: Boolean? = null
      var variation_attributes: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Variation_attribute>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          // sku, name and url_key use the nullable adapter, unlike uid on the line above.
          1 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> is_current = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          5 -> variation_attributes =
              ProductDetailFragmentImpl_ResponseAdapter.Variation_attribute.obj().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Only uid is checked. Every other field is passed to the constructor even when null.
      if (uid == null) {
        throw missingField(reader, "uid")
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Product_variation(
        uid = uid,
        sku = sku,
        name = name,
        url_key = url_key,
        is_current = is_current,
        variation_attributes = variation_attributes
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Product_variation
    ) {
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)
      writer.name("sku")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("url_key")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url_key)
      writer.name("is_current")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_current)
      writer.name("variation_attributes")
      // Variation_attribute entries are written through a nullable list, matching the read side.
      ProductDetailFragmentImpl_ResponseAdapter.Variation_attribute.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.variation_attributes)
    }
  }

  /**
   * Promo_label_with_key is a pair of optional strings, one per entry of promo_label_with_key.
   */
  public object Promo_label_with_key :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Promo_label_with_key> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "key",
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Promo_label_with_key {
      var key: String? = null
      var value: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both branches use the nullable adapter, so JSON null is accepted for key and for
          // value.
          0 -> key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Promo_label_with_key(
          key = key,
          value = value
        )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Promo_label_with_key
    ) {
      writer.name("key")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.key)
      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Regular_price has the same currency/value shape as Final_price1, and is read by Minimum_price1
   * alongside it.
   */
  public object Regular_price :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Regular_price> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "currency",
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Regular_price {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The currency enum is read through CurrencyEnum_ResponseAdapter, with a nullable()
          // layer so that JSON null yields null.
          0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Regular_price(
          currency = currency,
          value = value
        )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Regular_price
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Relate_products_author follows the same two-read pattern as Category, but hands the rest of
   * the object to ProductRelatedFragmentImpl_ResponseAdapter. The parent reads it through
   * obj(true).
   */
  object Relate_products_author : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Relate_products_author> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Relate_products_author {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Read the same object again for the embedded fragment
      reader.rewind()
      // The whole related-product fragment is kept as one value in productRelatedFragment.
      val productRelatedFragment = ProductRelatedFragmentImpl_ResponseAdapter.ProductRelatedFragment.fromJson(reader, customScalarAdapters)

      // The presence of __typename is checked only after the fragment read has run.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Relate_products_author(
          __typename = __typename ?: missingField(reader, "__typename"),
          productRelatedFragment = productRelatedFragment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Relate_products_author,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are written into the same object, after __typename and without a
      // key.
      ProductRelatedFragmentImpl_ResponseAdapter.ProductRelatedFragment.toJson(writer, customScalarAdapters, value.productRelatedFragment)
    }
  }

  /**
   * Reviews requires items, a non-null list whose entries are full review records read by Item.
   */
  object Reviews : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Reviews> {
    private val RESPONSE_NAMES: List<String> = listOf("items")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Reviews {
      var items: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Item>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> items = ProductDetailFragmentImpl_ResponseAdapter.Item.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // An object without items fails here. An empty list [] is accepted.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Reviews(
          items = items ?: missingField(reader, "items")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Reviews,
    ) {
      writer.name("items")
      // Writes items with a list adapter that has no nullable() layer, matching the read side.
      ProductDetailFragmentImpl_ResponseAdapter.Item.obj().list().toJson(writer, customScalarAdapters, value.items)
    }
  }

  /**
   * Short_description is reached from both the "short_description" and the "description" keys of
   * the product. Its html field is required.
   */
  object Short_description : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Short_description> {
    private val RESPONSE_NAMES: List<String> = listOf("html")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Short_description {
      var html: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // html uses the non-null StringAdapter, so JSON null is not accepted as its value.
          0 -> html = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (html == null) {
        throw missingField(reader, "html")
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Short_description(
        html = html
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Short_description
    ) {
      writer.name("html")
      // Writes only html. The key under which this object sits is chosen by the parent adapter.
      StringAdapter.toJson(writer, customScalarAdapters, value.html)
    }
  }

  /**
   * Thumbnail has two optional fields, cover_exists and url, neither of which depends on the
   * other.
   */
  object Thumbnail : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Thumbnail> {
    private val RESPONSE_NAMES: List<String> = listOf("cover_exists", "url")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Thumbnail {
      var cover_exists: Boolean? = null
      var url: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // cover_exists is read as a nullable boolean, so JSON null and a missing key both leave
          // it null.
          0 -> cover_exists = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // No presence checks are made, so an empty object yields a Thumbnail whose fields are both
      // null.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Thumbnail(
          cover_exists = cover_exists,
          url = url
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Thumbnail,
    ) {
      writer.name("cover_exists")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.cover_exists)
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }

  /**
   * Variation_attribute has three optional strings: label, value and attribute_code.
   */
  object Variation_attribute : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Variation_attribute> {
    private val RESPONSE_NAMES: List<String> = listOf("label", "value", "attribute_code")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Variation_attribute {
      var label: String? = null
      var value: String? = null
      var attribute_code: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // All three branches use NullableStringAdapter, so no entry is ever rejected for a
          // missing or null field.
          0 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> attribute_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Variation_attribute(
        label = label,
        value = value,
        attribute_code = attribute_code
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Variation_attribute
    ) {
      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
      // attribute_code is written last, in the same position it holds in RESPONSE_NAMES.
      writer.name("attribute_code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.attribute_code)
    }
  }
}
