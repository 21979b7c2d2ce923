package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.IntAdapter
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
 * Each nested object holds the read and write rules for one object type in the fragment. Whether a
 * field is required is decided by the adapter chosen for it here: the non-null adapters plus
 * missingField checks reject a response that lacks the field.
 */
object ProductShortFragmentImpl_ResponseAdapter {
  object ProductShortFragment : Adapter<ProductShortFragmentModel> {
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
     * Fields that are never seen stay null. Only the six required ones cause a failure. Optional
     * ones such as sku or authors are simply passed on as null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel {
      var id: Int? = null
      var uid: String? = null
      var sku: String? = null
      var name: String? = null
      var campaign_id: String? = null
      var stock_status: ProductStockStatus? = null
      var __typename: String? = null
      var thumbnail: ProductShortFragmentModel.Thumbnail? = null
      var url_key: String? = null
      var url_rewrites: List<ProductShortFragmentModel.Url_rewrite?>? = null
      var book_type_name: String? = null
      var device_tier_prices: ProductShortFragmentModel.Device_tier_prices? = null
      var price_range: ProductShortFragmentModel.Price_range? = null
      var authors: List<ProductShortFragmentModel.Author?>? = null
      var attributes: List<ProductShortFragmentModel.Attribute?>? = null
      var rating_summary: Double? = null
      var review_count: Int? = null
      var short_description: ProductShortFragmentModel.Short_description? = null
      var categories: List<ProductShortFragmentModel.Category?>? = null
      var promo_label_with_key: List<ProductShortFragmentModel.Promo_label_with_key?>? = null
      while (true) {
        // Each branch index must match the position of its name in RESPONSE_NAMES. If a name is
        // inserted or reordered without renumbering the branches, values are silently stored in
        // the wrong variable. The loop ends on any result that has no branch.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // uid is read with the non-null StringAdapter. An explicit null is rejected while
          // reading, and an absent key is rejected after the loop.
          1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> campaign_id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> stock_status = ProductStockStatus_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          6 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          // obj() handles the surrounding begin and end of the nested object, and nullable() lets
          // a JSON null become a null thumbnail. The url inside a present thumbnail is still
          // required.
          7 -> thumbnail = ProductShortFragmentImpl_ResponseAdapter.Thumbnail.obj().nullable().fromJson(reader, customScalarAdapters)
          8 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // List fields allow both a null list and null entries, for example [{"url":"a"},null].
          // The inner nullable() keeps a null entry from failing the whole list.
          9 -> url_rewrites = ProductShortFragmentImpl_ResponseAdapter.Url_rewrite.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          10 -> book_type_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // device_tier_prices and price_range use the non-nullable obj() adapter, so a JSON null
          // for either fails while reading instead of reaching the missing-field check.
          11 -> device_tier_prices = ProductShortFragmentImpl_ResponseAdapter.Device_tier_prices.obj().fromJson(reader, customScalarAdapters)
          12 -> price_range = ProductShortFragmentImpl_ResponseAdapter.Price_range.obj().fromJson(reader, customScalarAdapters)
          13 -> authors = ProductShortFragmentImpl_ResponseAdapter.Author.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          14 -> attributes = ProductShortFragmentImpl_ResponseAdapter.Attribute.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          // rating_summary and review_count use the non-null adapters, so an explicit JSON null
          // fails here. A missing key fails at the checks below.
          15 -> rating_summary = DoubleAdapter.fromJson(reader, customScalarAdapters)
          16 -> review_count = IntAdapter.fromJson(reader, customScalarAdapters)
          17 -> short_description = ProductShortFragmentImpl_ResponseAdapter.Short_description.obj().nullable().fromJson(reader, customScalarAdapters)
          18 -> categories = ProductShortFragmentImpl_ResponseAdapter.Category.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          19 -> promo_label_with_key = ProductShortFragmentImpl_ResponseAdapter.Promo_label_with_key.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // These checks run only after the whole object is read, because the fields may arrive in any
      // order. missingField never returns, which is why uid and the other required values can be
      // passed below as non-null without !!.
      if (uid == null) {
        missingField(reader, "uid")
      }
      // __typename is required even though the model can get it from the type. Polymorphic
      // fragments rely on it, so a response that lacks it is rejected here instead of producing a
      // model with no concrete type.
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
      // By this point every required value has been checked, and the optional values may still be
      // null.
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
     * This writes every field in the order of RESPONSE_NAMES, including nulls as JSON null,
     * without the enclosing object braces. Callers wrap it with obj(), as the nested adapters here
     * do. The output can be read back by fromJson because the required fields are always present.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel) {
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
      ProductShortFragmentImpl_ResponseAdapter.Url_rewrite.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.url_rewrites)
      writer.name("book_type_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)
      writer.name("device_tier_prices")
      // value.device_tier_prices is non-null in the model, so the non-nullable obj() adapter is
      // used, matching the read side.
      ProductShortFragmentImpl_ResponseAdapter.Device_tier_prices.obj().toJson(writer, customScalarAdapters, value.device_tier_prices)
      writer.name("price_range")
      ProductShortFragmentImpl_ResponseAdapter.Price_range.obj().toJson(writer, customScalarAdapters, value.price_range)
      writer.name("authors")
      ProductShortFragmentImpl_ResponseAdapter.Author.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.authors)
      writer.name("attributes")
      ProductShortFragmentImpl_ResponseAdapter.Attribute.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.attributes)
      writer.name("rating_summary")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.rating_summary)
      writer.name("review_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.review_count)
      writer.name("short_description")
      ProductShortFragmentImpl_ResponseAdapter.Short_description.obj().nullable().toJson(writer, customScalarAdapters, value.short_description)
      writer.name("categories")
      ProductShortFragmentImpl_ResponseAdapter.Category.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.categories)
      writer.name("promo_label_with_key")
      ProductShortFragmentImpl_ResponseAdapter.Promo_label_with_key.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.promo_label_with_key)
    }
  }

  object Regular_price : Adapter<ProductShortFragmentModel.Regular_price> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "currency", 
      "value"
    )

    /**
     * currency and value are both optional, so {} yields a Regular_price with two nulls. No
     * missing-field check applies.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Regular_price {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The enum is decoded by CurrencyEnum_ResponseAdapter, and a JSON null is allowed
          // through nullable().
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
   * Both key and value are optional strings, so a label may have either one without the other.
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
   * Category keeps only an optional id. {} gives Category(id = null).
   */
  object Category : Adapter<ProductShortFragmentModel.Category> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Category {
      var id: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductShortFragmentModel.Category(
        id = id
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Category) {
      writer.name("id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  object Short_description : Adapter<ProductShortFragmentModel.Short_description> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "html"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Short_description {
      var html: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // html is required. A short_description object without it fails, while a null
          // short_description is allowed by the parent adapter.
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
   * Attribute holds an optional code and value pair. Neither is checked for presence.
   */
  object Attribute : Adapter<ProductShortFragmentModel.Attribute> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "code", 
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Attribute {
      var code: String? = null
      var value: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductShortFragmentModel.Attribute(
        code = code,
        value = value
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Attribute) {
      writer.name("code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.code)
      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  object Url_rewrite : Adapter<ProductShortFragmentModel.Url_rewrite> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "url"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Url_rewrite {
      var url: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A url_rewrites entry must contain url. A null entry is handled by the list adapter and
          // never reaches this code.
          0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (url == null) {
        missingField(reader, "url")
      }
      return ProductShortFragmentModel.Url_rewrite(
        url = url
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Url_rewrite) {
      writer.name("url")
      StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }

  /**
   * price_range carries a required minimum_price whose regular_price is read through
   * Regular_price_dt_curr. That gives a value-only price, for example
   * {"minimum_price":{"regular_price":{"value":4.99}}}.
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

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Price_range) {
      writer.name("minimum_price")
      ProductShortFragmentImpl_ResponseAdapter.Minimum_price1.obj().toJson(writer, customScalarAdapters, value.minimum_price)
    }
  }

  /**
   * This adapter serves device_tier_prices only. Its regular_price is required and is read with
   * Regular_price, which includes currency.
   */
  object Minimum_price : Adapter<ProductShortFragmentModel.Minimum_price> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "regular_price"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Minimum_price {
      var regular_price: ProductShortFragmentModel.Regular_price? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> regular_price = ProductShortFragmentImpl_ResponseAdapter.Regular_price.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (regular_price == null) {
        missingField(reader, "regular_price")
      }
      return ProductShortFragmentModel.Minimum_price(
        regular_price = regular_price
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Minimum_price) {
      writer.name("regular_price")
      ProductShortFragmentImpl_ResponseAdapter.Regular_price.obj().toJson(writer, customScalarAdapters, value.regular_price)
    }
  }

  /**
   * This adapter serves price_range only. Its regular_price is required and is read with the
   * value-only Regular_price_dt_curr.
   */
  object Minimum_price1 : Adapter<ProductShortFragmentModel.Minimum_price1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "regular_price"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Minimum_price1 {
      var regular_price: ProductShortFragmentModel.Regular_price_dt_curr? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> regular_price = ProductShortFragmentImpl_ResponseAdapter.Regular_price_dt_curr.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (regular_price == null) {
        missingField(reader, "regular_price")
      }
      return ProductShortFragmentModel.Minimum_price1(
        regular_price = regular_price
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Minimum_price1) {
      writer.name("regular_price")
      ProductShortFragmentImpl_ResponseAdapter.Regular_price_dt_curr.obj().toJson(writer, customScalarAdapters, value.regular_price)
    }
  }

  /**
   * device_tier_prices reads its minimum_price with the Minimum_price adapter, whose regular_price
   * carries both currency and value. price_range uses Minimum_price1, which carries only value.
   * Swapping the two adapters would not match the model types.
   */
  object Device_tier_prices : Adapter<ProductShortFragmentModel.Device_tier_prices> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "minimum_price"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Device_tier_prices {
      // The local is named minimum_price1, but it holds the JSON key "minimum_price" and the
      // Minimum_price model type. The error message and the written key use "minimum_price".
      var minimum_price1: ProductShortFragmentModel.Minimum_price? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> minimum_price1 = ProductShortFragmentImpl_ResponseAdapter.Minimum_price.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (minimum_price1 == null) {
        missingField(reader, "minimum_price")
      }
      return ProductShortFragmentModel.Device_tier_prices(
        minimum_price = minimum_price1
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Device_tier_prices) {
      writer.name("minimum_price")
      ProductShortFragmentImpl_ResponseAdapter.Minimum_price.obj().toJson(writer, customScalarAdapters, value.minimum_price)
    }
  }

  /**
   * The single value is optional, so {} and {"value":null} both give value = null.
   */
  object Regular_price_dt_curr : Adapter<ProductShortFragmentModel.Regular_price_dt_curr> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Regular_price_dt_curr {
      var value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductShortFragmentModel.Regular_price_dt_curr(
        value = value
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Regular_price_dt_curr) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * An author must have uid, while firstname and lastname may be null or absent. For example,
   * {"uid":"a1"} gives an Author with null names.
   */
  object Author : Adapter<ProductShortFragmentModel.Author> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "uid", 
      "firstname", 
      "lastname"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Author {
      var uid: String? = null
      var firstname: String? = null
      var lastname: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // uid is read with the non-null adapter, so an explicit null fails here before the check
          // below.
          0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> firstname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> lastname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (uid == null) {
        missingField(reader, "uid")
      }
      return ProductShortFragmentModel.Author(
        uid = uid,
        firstname = firstname,
        lastname = lastname
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Author) {
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)
      writer.name("firstname")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.firstname)
      writer.name("lastname")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.lastname)
    }
  }

  /**
   * Photo follows the same rule as Thumbnail: url is required, and the object is rejected without
   * it.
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
   * Thumbnail is reached only through the nullable wrapper in the fragment adapter, so only a
   * present thumbnail object needs url.
   */
  object Thumbnail : Adapter<ProductShortFragmentModel.Thumbnail> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "url"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductShortFragmentModel.Thumbnail {
      var url: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (url == null) {
        missingField(reader, "url")
      }
      return ProductShortFragmentModel.Thumbnail(
        url = url
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductShortFragmentModel.Thumbnail) {
      writer.name("url")
      StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }
}
