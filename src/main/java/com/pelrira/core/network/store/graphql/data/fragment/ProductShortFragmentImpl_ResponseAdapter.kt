/*
 * Converts the product-summary GraphQL fragment between Apollo's streaming JSON and the
 * ProductShortFragment model, in both directions. The outer adapter reads the top-level keys and
 * passes each nested object or array to a sibling adapter defined here, built up with obj(),
 * list() and nullable(): price_range descends into Minimum_price1 and then into Final_price and
 * Regular_price, device_tier_prices into Minimum_price, and authors into Author and Photo. Each
 * fromJson gathers values in local nullable variables through a selectName loop. It then stops on
 * missing required values through missingField before it builds the model. Each toJson writes name
 * and value pairs in RESPONSE_NAMES order, and no adapter keeps state beyond that fixed list.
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
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment as ProductShortFragmentModel
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.ProductStockStatus
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductStockStatus_ResponseAdapter

/**
 * Groups one stateless Adapter for each model type of the fragment. The nested adapters have
 * default public visibility, so the outer adapter and the other adapters reach them by qualified
 * name.
 */
object ProductShortFragmentImpl_ResponseAdapter {
  /**
   * Entry point for the whole fragment. Neither method calls beginObject or endObject, so the
   * caller must open and close the surrounding JSON object.
   */
  object ProductShortFragment : Adapter<ProductShortFragmentModel> {
    /**
     * The position of each name is the index that selectName returns for it, and the when branches
     * in fromJson are keyed by those positions. Reordering, inserting or removing a name without
     * renumbering the branches would store values in the wrong variables. For example, swapping
     * "sku" and "name" would put the name text into sku.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "id", 
      "uid", 
      "sku", 
      "name", 
      "campaign_id", 
      "stock_status", 
      "__typename", 
      "thumbnail", 
      "url_key", 
      "url_rewrites", 
      "book_type_name", 
      "device_tier_prices",
      "price_range", 
      "authors", 
      "attributes", 
      "rating_summary", 
      "review_count", 
      "short_description", 
      "categories", 
      "promo_label_with_key"
    )

    /**
     * Builds the model in one pass over the object's keys, in whatever order they arrive. A key
     * that appears twice overwrites the earlier value, because each branch simply reassigns its
     * variable. Required values are checked only after the loop, so the whole object is consumed
     * before a missing field is reported.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel {
      // Every field starts as null, which is how the checks after the loop detect a required key
      // that never appeared.
      var id: Int? = null
      var uid: String? = null
      var sku: String? = null
      var name: String? = null
      var campaign_id: String? = null
      var stock_status: ProductStockStatus? = null
      var __typename: String? = null
      var thumbnail: ProductShortFragmentModel.Thumbnail? = null
      var url_key: String? = null
      var url_rewrites: List<ProductShortFragmentModel.Url_rewrite>? = null
      var book_type_name: String? = null
      var device_tier_prices: ProductShortFragmentModel.Device_tier_prices? = null
      var price_range: ProductShortFragmentModel.Price_range? = null
      var authors: List<ProductShortFragmentModel.Author>? = null
      var attributes: List<ProductShortFragmentModel.Attribute>? = null
      var rating_summary: Double? = null
      var review_count: Int? = null
      var short_description: ProductShortFragmentModel.Short_description? = null
      var categories: List<ProductShortFragmentModel.Category>? = null
      var promo_label_with_key: List<ProductShortFragmentModel.Promo_label_with_key>? = null
      while (true) {
        // selectName matches the next key against RESPONSE_NAMES and returns its index. Each
        // matched branch consumes exactly one value. Any result without a branch, which includes
        // reaching the end of the object, leaves the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          // id goes through the nullable Int adapter, so an explicit JSON null and an absent key
          // both leave it null, and neither is an error.
          0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // uid uses the non-null String adapter. When the key is absent, the variable stays null
          // and the check after the loop stops parsing.
          1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> campaign_id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // stock_status is decoded by the generated enum adapter, wrapped in nullable() so that a
          // JSON null is accepted as null.
          5 -> stock_status = ProductStockStatus_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          6 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          // obj() reads thumbnail as a nested JSON object through the Thumbnail adapter below, and
          // nullable() lets the key hold null instead.
          7 -> thumbnail = ProductShortFragmentImpl_ResponseAdapter.Thumbnail.obj().nullable().fromJson(reader, customScalarAdapters)
          8 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // url_rewrites is an array of objects. list() walks the array and applies the
          // Url_rewrite object adapter to each element, while the outer nullable() allows the
          // whole array to be null. An empty array yields an empty list, not null.
          9 -> url_rewrites = ProductShortFragmentImpl_ResponseAdapter.Url_rewrite.obj().list().nullable().fromJson(reader, customScalarAdapters)
          10 -> book_type_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // device_tier_prices and price_range have no nullable() layer, unlike the other nested
          // objects, and both are among the required values checked after the loop.
          11 -> device_tier_prices = ProductShortFragmentImpl_ResponseAdapter.Device_tier_prices.obj().fromJson(reader, customScalarAdapters)
          12 -> price_range = ProductShortFragmentImpl_ResponseAdapter.Price_range.obj().fromJson(reader, customScalarAdapters)
          13 -> authors = ProductShortFragmentImpl_ResponseAdapter.Author.obj().list().nullable().fromJson(reader, customScalarAdapters)
          14 -> attributes = ProductShortFragmentImpl_ResponseAdapter.Attribute.obj().list().nullable().fromJson(reader, customScalarAdapters)
          // rating_summary and review_count use the non-null Double and Int adapters and are also
          // required below.
          15 -> rating_summary = DoubleAdapter.fromJson(reader, customScalarAdapters)
          16 -> review_count = IntAdapter.fromJson(reader, customScalarAdapters)
          17 -> short_description = ProductShortFragmentImpl_ResponseAdapter.Short_description.obj().nullable().fromJson(reader, customScalarAdapters)
          18 -> categories = ProductShortFragmentImpl_ResponseAdapter.Category.obj().list().nullable().fromJson(reader, customScalarAdapters)
          19 -> promo_label_with_key = ProductShortFragmentImpl_ResponseAdapter.Promo_label_with_key.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The required checks run in this fixed order, and missingField never returns, so only the
      // first absent field is reported. With both uid and review_count absent, the error names
      // uid. Because missingField does not return, the compiler treats each checked variable as
      // non-null in the constructor call.
      if (uid == null) {
        missingField(reader, "uid")
      }
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      if (device_tier_prices == null) {
        missingField(reader, "device_tier_prices")
      }
      if (price_range == null) {
        missingField(reader, "price_range")
      }
      if (rating_summary == null) {
        missingField(reader, "rating_summary")
      }
      if (review_count == null) {
        missingField(reader, "review_count")
      }
      // Optional fields pass through as read, so a key that was absent and one that held null both
      // reach the model as null.
      return ProductShortFragmentModel(
        id = id,
        uid = uid,
        sku = sku,
        name = name,
        campaign_id = campaign_id,
        stock_status = stock_status,
        __typename = __typename,
        thumbnail = thumbnail,
        url_key = url_key,
        url_rewrites = url_rewrites,
        book_type_name = book_type_name,
        device_tier_prices = device_tier_prices,
        price_range = price_range,
        authors = authors,
        attributes = attributes,
        rating_summary = rating_summary,
        review_count = review_count,
        short_description = short_description,
        categories = categories,
        promo_label_with_key = promo_label_with_key
      )
    }

    /**
     * Writes the fields in the same order as RESPONSE_NAMES and writes every key each time. Null
     * optional values are emitted as JSON null rather than omitted, because each nullable adapter
     * writes the null itself.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel) {
      // Each name call must come directly before the value written for it. Splitting a pair would
      // attach the value to the wrong key.
      writer.name("id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)
      writer.name("sku")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("campaign_id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.campaign_id)
      writer.name("stock_status")
      ProductStockStatus_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.stock_status)
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("thumbnail")
      ProductShortFragmentImpl_ResponseAdapter.Thumbnail.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnail)
      writer.name("url_key")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url_key)
      writer.name("url_rewrites")
      ProductShortFragmentImpl_ResponseAdapter.Url_rewrite.obj().list().nullable().toJson(writer, customScalarAdapters, value.url_rewrites)
      writer.name("book_type_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)
      writer.name("device_tier_prices")
      // value.device_tier_prices and value.price_range go through adapters without nullable(),
      // matching the fields that fromJson requires.
      ProductShortFragmentImpl_ResponseAdapter.Device_tier_prices.obj().toJson(writer, customScalarAdapters, value.device_tier_prices)
      writer.name("price_range")
      ProductShortFragmentImpl_ResponseAdapter.Price_range.obj().toJson(writer, customScalarAdapters, value.price_range)
      writer.name("authors")
      ProductShortFragmentImpl_ResponseAdapter.Author.obj().list().nullable().toJson(writer, customScalarAdapters, value.authors)
      writer.name("attributes")
      ProductShortFragmentImpl_ResponseAdapter.Attribute.obj().list().nullable().toJson(writer, customScalarAdapters, value.attributes)
      writer.name("rating_summary")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.rating_summary)
      writer.name("review_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.review_count)
      writer.name("short_description")
      ProductShortFragmentImpl_ResponseAdapter.Short_description.obj().nullable().toJson(writer, customScalarAdapters, value.short_description)
      writer.name("categories")
      ProductShortFragmentImpl_ResponseAdapter.Category.obj().list().nullable().toJson(writer, customScalarAdapters, value.categories)
      writer.name("promo_label_with_key")
      ProductShortFragmentImpl_ResponseAdapter.Promo_label_with_key.obj().list().nullable().toJson(writer, customScalarAdapters, value.promo_label_with_key)
    }
  }

  /**
   * Reads one element of the attributes array. All three keys are optional, so an empty object {}
   * becomes an Attribute whose code, label and value are all null. Nothing here can call
   * missingField.
   */
  object Attribute : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Attribute> {
    private val RESPONSE_NAMES: List<String> = listOf("code", "label", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Attribute {
      var code: String? = null
      var label: String? = null
      var value: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Attribute(
      code = code,
      label = label,
      value = value
      )
    }

    /**
     * Writes all three keys whether or not they are null, so an Attribute read from {} is written
     * back as three JSON nulls.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Attribute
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
   * Reads one element of the authors array. Unlike the top-level adapter, this one checks required
   * values inline with the elvis operator while building the model. id, uid, full_name and url_key
   * must all be present, and only photo may be missing or null.
   */
  object Author : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Author> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "uid", "full_name", "url_key", "photo")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Author {
      var id: Int? = null
      var uid: String? = null
      var full_name: String? = null
      var url_key: String? = null
      var photo: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Photo? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // This id uses the non-null Int adapter, while the top-level product id is nullable.
          0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> full_name = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> url_key = StringAdapter.fromJson(reader, customScalarAdapters)
          4 -> photo = ProductShortFragmentImpl_ResponseAdapter.Photo.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The elvis checks run in argument order, so with both id and url_key absent, the reported
      // field is id.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Author(
      id = id ?: missingField(reader, "id"),
      uid = uid ?: missingField(reader, "uid"),
      full_name = full_name ?: missingField(reader, "full_name"),
      url_key = url_key ?: missingField(reader, "url_key"),
      photo = photo
      )
    }

    /**
     * Emits the four required keys with non-null adapters, and writes photo through the same
     * obj().nullable() chain that fromJson used, keeping reading and writing symmetric.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Author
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
      ProductShortFragmentImpl_ResponseAdapter.Photo.obj().nullable().toJson(writer, customScalarAdapters, value.photo)
    }
  }

  /**
   * Reads one element of the categories array. uid is the only required key, checked by the elvis
   * operator in the constructor call, while name and meta_title may be absent or null.
   */
  object Category : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Category> {
    private val RESPONSE_NAMES: List<String> = listOf("uid", "name", "meta_title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Category {
      var uid: String? = null
      var name: String? = null
      var meta_title: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> meta_title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Category(
      uid = uid ?: missingField(reader, "uid"),
      name = name,
      meta_title = meta_title
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Category
    ) {
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("meta_title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.meta_title)
    }
  }

  /**
   * Wraps a single required minimum_price object. It is read with the Minimum_price adapter, whose
   * prices are strings, not with Minimum_price1, which price_range uses.
   */
  object Device_tier_prices : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Device_tier_prices> {
    private val RESPONSE_NAMES: List<String> = listOf("minimum_price")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Device_tier_prices {
      var minimum_price: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // There is no nullable() here, so the nested value is read as an object, and its absence
          // is reported as minimum_price by the elvis operator below.
          0 ->
              minimum_price =
                  ProductShortFragmentImpl_ResponseAdapter.Minimum_price.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Device_tier_prices(
      minimum_price = minimum_price ?: missingField(reader, "minimum_price")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Device_tier_prices
    ) {
      writer.name("minimum_price")
      ProductShortFragmentImpl_ResponseAdapter.Minimum_price.obj().toJson(writer, customScalarAdapters, value.minimum_price)
    }
  }

  /**
   * Reads a currency and amount pair used as Minimum_price1.final_price. Both keys are optional,
   * so {"value": 9.5} makes selectName return 1 only, giving currency null and value 9.5.
   */
  object Final_price : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Final_price> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Final_price {
      var currency: CurrencyEnum? = null
      var value: Double? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // currency is decoded by the generated CurrencyEnum adapter, wrapped in nullable().
          0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Final_price(
      currency = currency,
      value = value
      )
    }

    /**
     * Writes currency before value, matching RESPONSE_NAMES. A null amount is written as JSON
     * null.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Final_price
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Holds the two tier prices under device_tier_prices as Strings, not numbers, and requires both.
   * Keys may come in either order: for {"regular_tier_price":"10","final_tier_price":"8"},
   * selectName returns 1 and then 0, and both variables are filled before the constructor runs.
   */
  object Minimum_price : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price> {
    private val RESPONSE_NAMES: List<String> = listOf("final_tier_price", "regular_tier_price")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price {
      var final_tier_price: String? = null
      var regular_tier_price: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> final_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> regular_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If either key is absent, the elvis operator calls missingField. final_tier_price is
      // checked first.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price(
      final_tier_price = final_tier_price ?: missingField(reader, "final_tier_price"),
      regular_tier_price = regular_tier_price ?: missingField(reader, "regular_tier_price")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price
    ) {
      writer.name("final_tier_price")
      StringAdapter.toJson(writer, customScalarAdapters, value.final_tier_price)
      writer.name("regular_tier_price")
      StringAdapter.toJson(writer, customScalarAdapters, value.regular_tier_price)
    }
  }

  /**
   * The price_range variant of the minimum price, holding nested Final_price and Regular_price
   * objects instead of strings. Both are required and are read through obj() without nullable().
   */
  object Minimum_price1 : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price1> {
    private val RESPONSE_NAMES: List<String> = listOf("final_price", "regular_price")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price1 {
      var final_price: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Final_price? = null
      var regular_price: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Regular_price? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> final_price = ProductShortFragmentImpl_ResponseAdapter.Final_price.obj().fromJson(reader, customScalarAdapters)
          1 -> regular_price = ProductShortFragmentImpl_ResponseAdapter.Regular_price.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // With both keys absent, final_price is the one reported, because it is checked first.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price1(
      final_price = final_price ?: missingField(reader, "final_price"),
      regular_price = regular_price ?: missingField(reader, "regular_price")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragment.Minimum_price1
    ) {
      writer.name("final_price")
      ProductShortFragmentImpl_ResponseAdapter.Final_price.obj().toJson(writer, customScalarAdapters, value.final_price)
      writer.name("regular_price")
      ProductShortFragmentImpl_ResponseAdapter.Regular_price.obj().toJson(writer, customScalarAdapters, value.regular_price)
    }
  }

  /**
   * Reads an author's photo, whose url is required. It checks with an if statement before the
   * constructor, the same pattern as the top-level adapter, which gives the same result as the
   * elvis form used by Author.
   */
  object Photo : Adapter<ProductShortFragmentModel.Photo> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "url"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Photo {
      var url: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An empty photo object {} stops here, with url reported missing.
      if (url == null) {
        missingField(reader, "url")
      }
      return ProductShortFragmentModel.Photo(
        url = url
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Photo) {
      writer.name("url")
      StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }

  /**
   * Wraps the required minimum_price object, decoded by Minimum_price1 rather than Minimum_price.
   * A change to either nested shape must use the right adapter for each parent.
   */
  object Price_range : Adapter<ProductShortFragmentModel.Price_range> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "minimum_price"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Price_range {
      var minimum_price: ProductShortFragmentModel.Minimum_price1? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> minimum_price = ProductShortFragmentImpl_ResponseAdapter.Minimum_price1.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (minimum_price == null) {
        missingField(reader, "minimum_price")
      }
      return ProductShortFragmentModel.Price_range(
        minimum_price = minimum_price
      )
    }

    /**
     * Writing mirrors reading: the same Minimum_price1 adapter, without nullable().
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Price_range) {
      writer.name("minimum_price")
      ProductShortFragmentImpl_ResponseAdapter.Minimum_price1.obj().toJson(writer, customScalarAdapters, value.minimum_price)
    }
  }

  /**
   * Reads one key and value entry of the promo_label_with_key array. Both keys are optional
   * strings, so a partial entry such as {"key":"a"} produces value null rather than an error.
   */
  object Promo_label_with_key : Adapter<ProductShortFragmentModel.Promo_label_with_key> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "key", 
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Promo_label_with_key {
      var key: String? = null
      var value: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductShortFragmentModel.Promo_label_with_key(
        key = key,
        value = value
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Promo_label_with_key) {
      writer.name("key")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.key)
      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Has the same shape as Final_price, a currency and an amount, but is a separate model type used
   * as Minimum_price1.regular_price. A change to one of these two adapters is not picked up by the
   * other.
   */
  object Regular_price : Adapter<ProductShortFragmentModel.Regular_price> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "currency", 
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Regular_price {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductShortFragmentModel.Regular_price(
        currency = currency,
        value = value
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Regular_price) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Reads the short_description object. The html string is required, so an object without it stops
   * parsing, while the parent may still hold null for the whole object through nullable().
   */
  object Short_description : Adapter<ProductShortFragmentModel.Short_description> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "html"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Short_description {
      var html: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> html = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (html == null) {
        missingField(reader, "html")
      }
      return ProductShortFragmentModel.Short_description(
        html = html
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Short_description) {
      writer.name("html")
      StringAdapter.toJson(writer, customScalarAdapters, value.html)
    }
  }

  /**
   * Reads the thumbnail object. cover_exists and url are both optional, so {} yields a Thumbnail
   * with both values null, and nothing here calls missingField.
   */
  object Thumbnail : Adapter<ProductShortFragmentModel.Thumbnail> {
    private val RESPONSE_NAMES: List<String> = listOf("cover_exists", "url")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Thumbnail {
      var cover_exists: Boolean? = null
      var url: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> cover_exists = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductShortFragmentModel.Thumbnail(
        cover_exists = cover_exists,
        url = url
      )
    }

    /**
     * Writes both keys even when they are null, so the output always contains cover_exists and
     * url.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Thumbnail) {
      writer.name("cover_exists")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.cover_exists)
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }


  /**
   * Reads one element of the url_rewrites array. url is read with the nullable adapter, so unlike
   * Photo, an absent or null url is accepted.
   */
  object Url_rewrite : Adapter<ProductShortFragmentModel.Url_rewrite> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "url"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Url_rewrite {
      var url: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
            return ProductShortFragmentModel.Url_rewrite(
        url = url
      )
    }

    /**
     * Writes url through the nullable adapter, emitting JSON null when the model holds none.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Url_rewrite) {
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }
}
