package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.IntAdapter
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

public object ProductDetailFragmentImpl_ResponseAdapter {
  public object ProductDetailFragment :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment> {
    /**
     * The order of these names sets the index that each when branch in fromJson matches on. It
     * does not need to match the field order in the JSON, since selectName looks names up wherever
     * they appear.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
      "id",
      "uid",
      "sku",
      "name",
      "description",
      "stock_status",
      "media_gallery",
      "thumbnail",
      "url_key",
      "book_type_name",
      "e_book_formats",
      "relate_products_author",
      "device_tier_prices",
      "price_tiers",
      "price_range",
      "attributes",
      "authors",
      "rating_summary",
      "review_count",
      "genres",
      "categories",
      "reviews",
      "promotion",
      "promo_label_with_key"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment {
      // Every field starts as null, so "absent from the response" and "explicitly null" look the
      // same once the loop ends. Only the fields passed through missingField below turn absence
      // into an error.
      var __typename: String? = null
      var id: Int? = null
      var uid: String? = null
      var sku: String? = null
      var name: String? = null
      var description: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Description? = null
      var stock_status: ProductStockStatus? = null
      var media_gallery: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Media_gallery?>? = null
      var thumbnail: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Thumbnail? = null
      var url_key: String? = null
      var book_type_name: String? = null
      var e_book_formats: List<String?>? = null
      var relate_products_author: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Relate_products_author?>? = null
      var device_tier_prices: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Device_tier_prices? = null
      var price_tiers: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_tier?>? = null
      var price_range: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Price_range? = null
      var attributes: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Attribute?>? = null
      var authors: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Author?>? = null
      var rating_summary: Double? = null
      var review_count: Int? = null
      var genres: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Genre?>? = null
      var categories: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Category?>? = null
      var reviews: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Reviews? = null
      var promotion: String? = null
      var promo_label_with_key: List<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Promo_label_with_key?>? = null
      var onBookProduct: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnBookProduct? = null
      var onDownloadableProduct: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.OnDownloadableProduct? = null
      // If a field appears twice, the later value overwrites the earlier one. A field that never
      // appears keeps its null.
      while (true) {
        // selectName returns the index of the current name in RESPONSE_NAMES. The numbers in the
        // when branches must stay in step with that list's order, so inserting or reordering a
        // name means renumbering every branch after it. Any other result, including the end of the
        // object, leaves the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> description = Description.obj().nullable().fromJson(reader, customScalarAdapters)
          6 -> stock_status = ProductStockStatus_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          7 -> media_gallery =
              Media_gallery.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          8 -> thumbnail = Thumbnail.obj().nullable().fromJson(reader, customScalarAdapters)
          9 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          10 -> book_type_name = NullableStringAdapter.fromJson(reader,
              customScalarAdapters)
          11 -> e_book_formats = NullableStringAdapter.list().nullable().fromJson(reader,
              customScalarAdapters)
          // obj(true) is used here and for categories, while the other object fields use obj().
          // The flag is passed to the nested adapter's construction and must match between
          // fromJson and toJson.
          12 -> relate_products_author =
              Relate_products_author.obj(true).nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          // device_tier_prices, price_range and reviews use obj() without nullable(). A JSON null
          // in one of these is therefore not accepted as a value. An absent field still reaches
          // missingField at construction time.
          13 -> device_tier_prices = Device_tier_prices.obj().fromJson(reader, customScalarAdapters)
          14 -> price_tiers =
              Price_tier.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          15 -> price_range = Price_range.obj().fromJson(reader, customScalarAdapters)
          16 -> attributes =
              Attribute.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          17 -> authors =
              Author.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          // rating_summary and review_count use the non-null scalar adapters, unlike id, which
          // uses the nullable int adapter. The response must carry real numbers for these two.
          18 -> rating_summary = DoubleAdapter.fromJson(reader, customScalarAdapters)
          19 -> review_count = IntAdapter.fromJson(reader, customScalarAdapters)
          20 -> genres =
              Genre.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          21 -> categories =
              Category.obj(true).nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          22 -> reviews = Reviews.obj().fromJson(reader, customScalarAdapters)
          23 -> promotion = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          24 -> promo_label_with_key =
              Promo_label_with_key.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // __typename is the only field checked with check() instead of missingField. The
      // type-condition tests below need it, so a response without it fails here with an
      // IllegalStateException before any rewind happens.
      check(__typename != null) {
        "__typename was not found"
      }
      // Type conditions are checked only once __typename is known, and it can appear anywhere in
      // the object. That is why the fragment branches run after the whole field loop rather than
      // inside it.
      if (possibleTypes("BookProduct").evaluate(
          customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // Rewind back to the object's first field, because the loop above has already read past
        // every known name. The inline-fragment adapter then reads the same fields again and picks
        // out its own. Without the rewind it would start at the end of the object and find
        // nothing.
        reader.rewind()
        onBookProduct = OnBookProduct.fromJson(reader, customScalarAdapters)
      }
      // This check is separate from the BookProduct check, not an else branch. If __typename
      // satisfies both possible-type sets, both onBookProduct and onDownloadableProduct are
      // filled, each after its own rewind.
      if (possibleTypes("DownloadableProduct").evaluate(
          customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onDownloadableProduct = OnDownloadableProduct.fromJson(reader, customScalarAdapters)
      }
      // missingField is reached only when a required field stayed null after the loop. It reports
      // the field name against the reader's current position instead of building an object with a
      // null required value.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment(
          __typename = __typename!!,
          id = id,
          uid = uid ?: missingField(reader, "uid"),
          sku = sku,
          name = name,
          description = description,
          stock_status = stock_status,
          media_gallery = media_gallery,
          thumbnail = thumbnail,
          url_key = url_key,
          book_type_name = book_type_name,
          e_book_formats = e_book_formats,
          relate_products_author = relate_products_author,
          device_tier_prices = device_tier_prices ?: missingField(reader, "device_tier_prices"),
          price_tiers = price_tiers,
          price_range = price_range ?: missingField(reader, "price_range"),
          attributes = attributes,
          authors = authors,
          rating_summary = rating_summary ?: missingField(reader, "rating_summary"),
          review_count = review_count ?: missingField(reader, "review_count"),
          genres = genres,
          categories = categories,
          reviews = reviews ?: missingField(reader, "reviews"),
          promotion = promotion,
          promo_label_with_key = promo_label_with_key,
          onBookProduct = onBookProduct,
          onDownloadableProduct = onDownloadableProduct
        )
    }

    /**
     * Fields are written in the same fixed order as RESPONSE_NAMES, and nullable fields are
     * written even when null. The output always has every key, unlike the input, where keys may be
     * missing.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment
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
      writer.name("description")
      Description.obj().nullable().toJson(writer, customScalarAdapters, value.description)
      writer.name("stock_status")
      ProductStockStatus_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.stock_status)
      writer.name("media_gallery")
      Media_gallery.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.media_gallery)
      writer.name("thumbnail")
      Thumbnail.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnail)
      writer.name("url_key")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url_key)
      writer.name("book_type_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)
      writer.name("e_book_formats")
      NullableStringAdapter.list().nullable().toJson(writer,
          customScalarAdapters, value.e_book_formats)
      writer.name("relate_products_author")
      Relate_products_author.obj(true).nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.relate_products_author)
      writer.name("device_tier_prices")
      Device_tier_prices.obj().toJson(writer, customScalarAdapters, value.device_tier_prices)
      writer.name("price_tiers")
      Price_tier.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.price_tiers)
      writer.name("price_range")
      Price_range.obj().toJson(writer, customScalarAdapters, value.price_range)
      writer.name("attributes")
      Attribute.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.attributes)
      writer.name("authors")
      Author.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.authors)
      writer.name("rating_summary")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.rating_summary)
      writer.name("review_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.review_count)
      writer.name("genres")
      Genre.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.genres)
      writer.name("categories")
      Category.obj(true).nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.categories)
      writer.name("reviews")
      Reviews.obj().toJson(writer, customScalarAdapters, value.reviews)
      writer.name("promotion")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.promotion)
      writer.name("promo_label_with_key")
      Promo_label_with_key.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.promo_label_with_key)
      // The inline-fragment adapters write their fields into the same JSON object, not under a
      // nested key. This mirrors fromJson, where they re-read the shared object after a rewind. A
      // null fragment adds nothing.
      if (value.onBookProduct != null) {
        OnBookProduct.toJson(writer, customScalarAdapters, value.onBookProduct)
      }
      if (value.onDownloadableProduct != null) {
        OnDownloadableProduct.toJson(writer, customScalarAdapters, value.onDownloadableProduct)
      }
    }
  }

  public object Promo_label_with_key :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Promo_label_with_key> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "key",
      "value"
    )

    /**
     * Both fields are optional, so an empty object parses to a Promo_label_with_key with both
     * fields null rather than failing.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Promo_label_with_key {
      var key: String? = null
      var value: String? = null
      // The loop ends on the first name not in RESPONSE_NAMES, which also covers reaching the end
      // of the object.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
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

  public object Regular_price :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Regular_price> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "currency",
      "value"
    )

    /**
     * Both currency and value are nullable. A price with no currency, or a currency with no
     * amount, is passed through as-is, and no default is filled in.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragment.Regular_price {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // currency goes through the generated CurrencyEnum adapter, wrapped in nullable() so
          // that a JSON null becomes a null currency and not an error.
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
}
