/*
 * Turns the JSON object of a product fragment from a GraphQL response into a
 * ProductRelatedFragment value, and writes such a value back as JSON, using one Apollo Adapter
 * object per nested selection. The top adapter first reads the product's own keys. It then rewinds
 * the reader once for each inline fragment whose type matches __typename (BookProduct or
 * DownloadableProduct) and reads the same object again with OnBookProduct or
 * OnDownloadableProduct. Nested objects such as price_range, device_tier_prices, reviews, authors
 * and categories go to the matching nested adapters, wrapped with obj(), list() and nullable() to
 * mirror each field's shape and nullability. Every fromJson gathers values into locals as keys
 * arrive in any order and checks required ones only once the object ends. Every toJson writes keys
 * in a fixed order without opening or closing the object itself.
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
 * Groups one stateless adapter object per selection set of the fragment. The adapters refer to
 * each other by name inside obj() chains, in both fromJson and toJson, so renaming or reshaping
 * one of them means updating every chain that points at it in both directions.
 */
object ProductRelatedFragmentImpl_ResponseAdapter {
  /**
   * Maps the whole com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment object, including its BookProduct and DownloadableProduct
   * inline fragments, to and from JSON.
   */
  object ProductRelatedFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment> {
      /**
       * The position of each name is the index that selectName returns, so __typename is 0,
       * stock_status is 6 and promo_label_with_key is 21. Inserting, removing or moving a name
       * here shifts every branch number in the when of fromJson, which must then be changed to
       * match.
       */
      private val RESPONSE_NAMES: List<String> = listOf(
          "__typename",
          "id",
          "uid",
          "sku",
          "name",
          "description",
          "stock_status",
          "thumbnail",
          "url_key",
          "book_type_name",
          "e_book_formats",
          "device_tier_prices",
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

      /**
       * Gathers every key into a local, then reads the inline fragments that match __typename,
       * then rejects the object if a required key never arrived. Required keys are checked only
       * after all reading is done, so the order of keys in the JSON does not matter.
       */
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment {
          // Every local starts as null, so after the loop a null means the key was either absent
          // or sent as JSON null. For the required fields below, a non-null adapter is used, so a
          // null left after the loop can only mean the key was absent.
          var __typename: String? = null
          var id: Int? = null
          var uid: String? = null
          var sku: String? = null
          var name: String? = null
          var description: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Description? = null
          var stock_status: ProductStockStatus? = null
          var thumbnail: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Thumbnail? = null
          var url_key: String? = null
          var book_type_name: String? = null
          // Both the list and its entries may be null, matching the
          // NullableStringAdapter.list().nullable() chain used for this key.
          var e_book_formats: List<String?>? = null
          var device_tier_prices: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Device_tier_prices? = null
          var price_range: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Price_range? = null
          // A nullable list of nullable entries, so both null and [null, {...}] are accepted for
          // attributes; authors below has the same shape.
          var attributes: List<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Attribute?>? = null
          var authors: List<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Author?>? = null
          // Required in the result; the local is nullable only until the missingField check after
          // the loop.
          var rating_summary: Double? = null
          var review_count: Int? = null
          // The list may be null but its entries may not, unlike attributes and authors above.
          var genres: List<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Genre>? = null
          var categories: List<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Category>? = null
          var reviews: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Reviews? = null
          var promotion: String? = null
          var promo_label_with_key: List<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Promo_label_with_key>? = null
          // Each pass reads one key through selectName and hands its value to the adapter picked
          // by the returned index. The else branch ends the loop, which is how reading stops at
          // the end of the object's keys.
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // The non-null StringAdapter is used because the inline-fragment tests after the
                  // loop need a typename string.
                  0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  // Optional here, while Author.id uses IntAdapter and is required.
                  1 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                  2 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  4 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  // obj() opens the nested JSON object around Description.fromJson and closes it
                  // afterwards; nullable() turns a JSON null into a null description without
                  // entering Description at all.
                  5 -> description = ProductRelatedFragmentImpl_ResponseAdapter.Description.obj().nullable().fromJson(reader, customScalarAdapters)
                  // The enum is decoded by ProductStockStatus_ResponseAdapter; nullable() lets the
                  // key carry JSON null.
                  6 -> stock_status = ProductStockStatus_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                  7 -> thumbnail = ProductRelatedFragmentImpl_ResponseAdapter.Thumbnail.obj().nullable().fromJson(reader, customScalarAdapters)
                  8 -> url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  9 -> book_type_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  10 -> e_book_formats = NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                  // No nullable() wrapper here or on price_range, so the local stays null only
                  // when the key is absent, and the check after the loop then throws through
                  // missingField.
                  11 -> device_tier_prices = ProductRelatedFragmentImpl_ResponseAdapter.Device_tier_prices.obj().fromJson(reader, customScalarAdapters)
                  12 -> price_range = ProductRelatedFragmentImpl_ResponseAdapter.Price_range.obj().fromJson(reader, customScalarAdapters)
                  // Two nullable() layers: the inner one lets single entries be null, the outer
                  // one lets the whole list be null.
                  13 -> attributes = ProductRelatedFragmentImpl_ResponseAdapter.Attribute.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                  14 -> authors = ProductRelatedFragmentImpl_ResponseAdapter.Author.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                  // rating_summary and review_count use non-null adapters and are both checked
                  // after the loop.
                  15 -> rating_summary = DoubleAdapter.fromJson(reader, customScalarAdapters)
                  16 -> review_count = IntAdapter.fromJson(reader, customScalarAdapters)
                  // Entries go through Genre.obj() with no nullable(), so a null entry inside the
                  // genres array is not accepted, while the whole list may be null.
                  17 -> genres = ProductRelatedFragmentImpl_ResponseAdapter.Genre.obj().list().nullable().fromJson(reader, customScalarAdapters)
                  // obj(true) asks the object wrapper to buffer each category. Category.fromJson
                  // relies on that buffer, because it rewinds and reads the same category keys a
                  // second time for its CategoryFragment.
                  18 -> categories = ProductRelatedFragmentImpl_ResponseAdapter.Category.obj(true).list().nullable().fromJson(reader, customScalarAdapters)
                  // Required and not nullable, like device_tier_prices and price_range.
                  19 -> reviews = ProductRelatedFragmentImpl_ResponseAdapter.Reviews.obj().fromJson(reader, customScalarAdapters)
                  20 -> promotion = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  // Nullable list whose entries are not nullable, the same shape as genres.
                  21 -> promo_label_with_key = ProductRelatedFragmentImpl_ResponseAdapter.Promo_label_with_key.obj().list().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // __typename is checked first because both inline-fragment tests below depend on it. A
          // missing __typename throws IllegalStateException directly, unlike the other required
          // keys, which go through missingField.
          if (__typename == null) {
          throw IllegalStateException("__typename was not found")
          }
          // Both stay null unless their test below matches. For a given typename at most one can
          // match, since each test names a single type.
          var onBookProduct: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnBookProduct? = null
          var onDownloadableProduct: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnDownloadableProduct? = null
          // Non-null from here on, because the check above throws when __typename is null.
          val typename = __typename
          // Inline fragments are read again from the start of the object when the typename matches
          if (
            possibleTypes("BookProduct").evaluate(
                    customScalarAdapters.falseVariables,
                    typename,
                    customScalarAdapters.deferredFragmentIdentifiers,
                    null
           )
        ) {
              // After the loop the reader sits at the end of the object, so it must go back before
              // OnBookProduct.fromJson. Example: with typename "BookProduct" the test is true, the
              // reader rewinds, and OnBookProduct picks is_coming_soon and
              // downloadable_product_samples out of the keys already seen.
              reader.rewind()
              // Only the two keys listed in OnBookProduct's RESPONSE_NAMES are taken from this
              // second read.
              onBookProduct = ProductRelatedFragmentImpl_ResponseAdapter.OnBookProduct.fromJson(reader, customScalarAdapters)
          }

          // This test runs independently of the BookProduct one. With typename
          // "DownloadableProduct" the first test is false, onBookProduct stays null, and only this
          // block rewinds and reads the object again.
          if (
            possibleTypes("DownloadableProduct").evaluate(
                    customScalarAdapters.falseVariables,
                    typename,
                    customScalarAdapters.deferredFragmentIdentifiers,
                    null
           )
        ) {
              // The reader is again wherever the previous read stopped, so without this rewind
              // OnDownloadableProduct would start past the object's keys.
              reader.rewind()
              // This adapter builds Downloadable_product_sample entries, while OnBookProduct
              // builds Downloadable_product_sample1 entries.
              onDownloadableProduct = ProductRelatedFragmentImpl_ResponseAdapter.OnDownloadableProduct.fromJson(reader, customScalarAdapters)
          }

          // missingField returns Nothing because it always throws. After each of these checks the
          // compiler therefore treats the local as non-null, which lets the constructor below take
          // uid, device_tier_prices, price_range, rating_summary, review_count and reviews as
          // non-null arguments.
          if (uid == null) missingField(reader, "uid")
          if (device_tier_prices == null) missingField(reader, "device_tier_prices")
          if (price_range == null) missingField(reader, "price_range")
          // A missing rating_summary is reported only if uid, device_tier_prices and price_range
          // were present, since these checks run in order and the first failure throws.
          if (rating_summary == null) missingField(reader, "rating_summary")
          if (review_count == null) missingField(reader, "review_count")
          if (reviews == null) missingField(reader, "reviews")
          // The inline-fragment values go in as they are, which is null for every fragment whose
          // type did not match.
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment(
              __typename = __typename,
              id = id,
              uid = uid,
              sku = sku,
              name = name,
              description = description,
              stock_status = stock_status,
              thumbnail = thumbnail,
              url_key = url_key,
              book_type_name = book_type_name,
              e_book_formats = e_book_formats,
              device_tier_prices = device_tier_prices,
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
              onBookProduct = onBookProduct,
              onDownloadableProduct = onDownloadableProduct
          )
      }

      /**
       * Writes the keys in the same order as RESPONSE_NAMES, including those whose value is null,
       * because each nullable() adapter writes a JSON null rather than leaving the key out. The
       * inline-fragment keys are then added to the same object.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment) {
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
          // This chain must match the one fromJson uses for the same key, or writing and then
          // reading the field would disagree on its shape.
          ProductRelatedFragmentImpl_ResponseAdapter.Description.obj().nullable().toJson(writer, customScalarAdapters, value.description)
          writer.name("stock_status")
          ProductStockStatus_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.stock_status)
          writer.name("thumbnail")
          ProductRelatedFragmentImpl_ResponseAdapter.Thumbnail.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnail)
          writer.name("url_key")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.url_key)
          writer.name("book_type_name")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)
          writer.name("e_book_formats")
          NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.e_book_formats)
          writer.name("device_tier_prices")
          // Written with no null handling, because the type of device_tier_prices in the value
          // passed in is used as non-null.
          ProductRelatedFragmentImpl_ResponseAdapter.Device_tier_prices.obj().toJson(writer, customScalarAdapters, value.device_tier_prices)
          writer.name("price_range")
          ProductRelatedFragmentImpl_ResponseAdapter.Price_range.obj().toJson(writer, customScalarAdapters, value.price_range)
          writer.name("attributes")
          // The same nullable() layering as branch 13 of fromJson, so a null list and null entries
          // are both written as JSON null.
          ProductRelatedFragmentImpl_ResponseAdapter.Attribute.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.attributes)
          writer.name("authors")
          ProductRelatedFragmentImpl_ResponseAdapter.Author.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.authors)
          writer.name("rating_summary")
          DoubleAdapter.toJson(writer, customScalarAdapters, value.rating_summary)
          writer.name("review_count")
          IntAdapter.toJson(writer, customScalarAdapters, value.review_count)
          writer.name("genres")
          ProductRelatedFragmentImpl_ResponseAdapter.Genre.obj().list().nullable().toJson(writer, customScalarAdapters, value.genres)
          writer.name("categories")
          // Same obj(true) chain as in fromJson. Each category is written by Category.toJson,
          // which puts its __typename and its CategoryFragment keys in one object.
          ProductRelatedFragmentImpl_ResponseAdapter.Category.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.categories)
          writer.name("reviews")
          // Reviews writes its items list inside the nested reviews object that obj() opens and
          // closes.
          ProductRelatedFragmentImpl_ResponseAdapter.Reviews.obj().toJson(writer, customScalarAdapters, value.reviews)
          writer.name("promotion")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.promotion)
          writer.name("promo_label_with_key")
          ProductRelatedFragmentImpl_ResponseAdapter.Promo_label_with_key.obj().list().nullable().toJson(writer, customScalarAdapters, value.promo_label_with_key)
          // Inline-fragment fields are written directly into the current product object after
          // promo_label_with_key, with no nested key. A BookProduct value thus adds is_coming_soon
          // and downloadable_product_samples next to the product's own keys.
          if (value.onBookProduct != null) {
            ProductRelatedFragmentImpl_ResponseAdapter.OnBookProduct.toJson(writer, customScalarAdapters, value.onBookProduct)
          }
          // This is checked separately from onBookProduct. When both are null, as for a typename
          // that matched neither test, nothing is added after promo_label_with_key.
          if (value.onDownloadableProduct != null) {
            ProductRelatedFragmentImpl_ResponseAdapter.OnDownloadableProduct.toJson(writer, customScalarAdapters, value.onDownloadableProduct)
          }
      }
  }

  /**
   * Reads one entry of the attributes list. All three keys are optional, and an absent key leaves
   * its field null.
   */
  object Attribute : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Attribute> {
      /**
       * Indexes 0 to 2 map to code, label and value in the when below.
       */
      private val RESPONSE_NAMES: List<String> = listOf("code", "label", "value")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Attribute {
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
          // There are no missingField checks because code, label and value are all nullable.
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Attribute(
              code = code,
              label = label,
              value = value
          )
      }

      /**
       * Writes all three keys every time, using JSON null for absent values.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Attribute) {
          writer.name("code")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.code)
          writer.name("label")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
          writer.name("value")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
      }
  }

  /**
   * Reads one entry of the authors list. id, uid, full_name and url_key are required and photo is
   * optional.
   */
  object Author : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Author> {
      private val RESPONSE_NAMES: List<String> = listOf("id", "uid", "full_name", "url_key", "photo")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Author {
          var id: Int? = null
          var uid: String? = null
          var full_name: String? = null
          var url_key: String? = null
          var photo: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Photo? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
                  1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
                  2 -> full_name = StringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> url_key = StringAdapter.fromJson(reader, customScalarAdapters)
                  // Photo here is the sibling adapter object in the same outer object. nullable()
                  // lets an author come without a photo.
                  4 -> photo = Photo.obj().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // The arguments are evaluated in order, so an author lacking both id and uid reports id,
          // the first failing missingField.
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Author(
              id = id ?: missingField(reader, "id"),
              uid = uid ?: missingField(reader, "uid"),
              full_name = full_name ?: missingField(reader, "full_name"),
              url_key = url_key ?: missingField(reader, "url_key"),
              photo = photo
          )
      }

      /**
       * Key order matches RESPONSE_NAMES; photo is written as JSON null when absent.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Author) {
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
   * Reads one category whose only own key is __typename. The rest of the category is read as a
   * CategoryFragment in a second pass over the same object.
   */
  object Category : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Category> {
      private val RESPONSE_NAMES: List<String> = listOf("__typename")

      /**
       * Depends on the category object being buffered by the obj(true) wrapper in the parent
       * adapter, because the rewind below goes back into it.
       */
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Category {
          var __typename: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // The fragment fields are read from the same object again
          reader.rewind()
          // This read happens before __typename is checked, so a category without __typename is
          // reported only after CategoryFragment has read the object.
          val categoryFragment = CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader, customScalarAdapters)
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Category(
              __typename = __typename ?: missingField(reader, "__typename"),
              categoryFragment = categoryFragment
          )
      }

      /**
       * Writes __typename and then the fragment's keys into the same JSON object, with no nested
       * key for the fragment.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Category) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
          CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(writer, customScalarAdapters, value.categoryFragment)
      }
  }

  /**
   * Reads the description object, whose single key html is required. The description field is
   * wrapped with nullable() in the parent, so a JSON null for it never reaches this adapter.
   */
  object Description : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Description> {
      private val RESPONSE_NAMES: List<String> = listOf("html")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Description {
          var html: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> html = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // A description object without html throws even though the description itself is
          // optional.
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Description(
              html = html ?: missingField(reader, "html")
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Description) {
          writer.name("html")
          StringAdapter.toJson(writer, customScalarAdapters, value.html)
      }
  }

  /**
   * Wraps one required minimum_price object read by Minimum_price, which holds tier prices as two
   * strings rather than the currency and amount objects used under price_range.
   */
  object Device_tier_prices : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Device_tier_prices> {
      private val RESPONSE_NAMES: List<String> = listOf("minimum_price")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Device_tier_prices {
          var minimum_price: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // No nullable() wrapper, so only an absent key leaves the local null, and that
                  // case throws below.
                  0 -> minimum_price = Minimum_price.obj().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Device_tier_prices(
              minimum_price = minimum_price ?: missingField(reader, "minimum_price")
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Device_tier_prices) {
          writer.name("minimum_price")
          Minimum_price.obj().toJson(writer, customScalarAdapters, value.minimum_price)
      }
  }

  /**
   * Reads one sample entry for the DownloadableProduct inline fragment. All four keys are
   * optional, so an empty object gives a sample whose fields are all null.
   */
  object Downloadable_product_sample : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample> {
      private val RESPONSE_NAMES: List<String> = listOf("id", "title", "sample_url", "format")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample {
          var id: Int? = null
          var title: String? = null
          var sample_url: String? = null
          var format: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                  1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  2 -> sample_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> format = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample(
              id = id,
              title = title,
              sample_url = sample_url,
              format = format
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample) {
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
   * Has the same four keys and adapters as Downloadable_product_sample but builds the
   * Downloadable_product_sample1 type used by the BookProduct inline fragment. A change to one
   * sample shape has to be made in both if they are to stay alike.
   */
  object Downloadable_product_sample1 : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample1> {
      private val RESPONSE_NAMES: List<String> = listOf("id", "title", "sample_url", "format")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample1 {
          var id: Int? = null
          var title: String? = null
          var sample_url: String? = null
          var format: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                  1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  2 -> sample_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> format = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample1(
              id = id,
              title = title,
              sample_url = sample_url,
              format = format
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample1) {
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
   * Reads one price as a currency enum and a number, both optional. RESPONSE_NAMES is declared at
   * the bottom, which works because an object's properties are initialised before any of its
   * methods can run.
   */
  object Final_price : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Final_price> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Final_price {
      var _currency: CurrencyEnum? = null
      var _value: Double? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Index 0 is currency because currency comes first in RESPONSE_NAMES at the bottom of
          // this object.
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // No required keys, so an empty final_price object yields currency and value both null.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Final_price(
        currency = _currency,
        value = _value
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Final_price) {
      writer.name("currency")
      // Writes JSON null when currency is null, through the nullable() wrapper around the enum
      // adapter.
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    private val RESPONSE_NAMES = listOf(
      "currency",
      "value"
    )
  }

  /**
   * Reads one genre entry. label and value are both required strings.
   */
  object Genre : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Genre> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Genre {
      var _label: String? = null
      var _value: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _label = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _value = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // An absent label throws before value is checked, since the arguments are evaluated in
      // order.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Genre(
        label = _label ?: missingField(reader, "label"),
        value = _value ?: missingField(reader, "value")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Genre) {
      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("value")
      StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    private val RESPONSE_NAMES = listOf(
      "label",
      "value"
    )
  }

  /**
   * Reads one entry of reviews.items. All four keys are required, and average_rating is read as a
   * Double.
   */
  object Item : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Item> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Item {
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

      // The first absent key, in the listed order, is the one missingField reports.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Item(
        created_at = _created_at ?: missingField(reader, "created_at"),
        nickname = _nickname ?: missingField(reader, "nickname"),
        text = _text ?: missingField(reader, "text"),
        average_rating = _average_rating ?: missingField(reader, "average_rating")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Item) {
      writer.name("created_at")
      StringAdapter.toJson(writer, customScalarAdapters, value.created_at)
      writer.name("nickname")
      StringAdapter.toJson(writer, customScalarAdapters, value.nickname)
      writer.name("text")
      StringAdapter.toJson(writer, customScalarAdapters, value.text)
      writer.name("average_rating")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.average_rating)
    }

    private val RESPONSE_NAMES = listOf(
      "created_at",
      "nickname",
      "text",
      "average_rating"
    )
  }

  /**
   * Holds the tier prices under device_tier_prices as two required strings.
   */
  object Minimum_price : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price {
      var _regular_tier_price: String? = null
      var _final_tier_price: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _regular_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _final_tier_price = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // With only final_tier_price present, regular_tier_price is missing and is the one reported.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price(
        regular_tier_price = _regular_tier_price ?: missingField(reader,
            "regular_tier_price"),
        final_tier_price = _final_tier_price ?: missingField(reader, "final_tier_price")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price) {
      writer.name("regular_tier_price")
      StringAdapter.toJson(writer, customScalarAdapters, value.regular_tier_price)
      writer.name("final_tier_price")
      StringAdapter.toJson(writer, customScalarAdapters, value.final_tier_price)
    }

    private val RESPONSE_NAMES = listOf(
      "regular_tier_price",
      "final_tier_price"
    )
  }

  /**
   * Holds the minimum price under price_range as two required objects, final_price and
   * regular_price, each read by its own adapter.
   */
  object Minimum_price1 : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price1 {
      var _final_price: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Final_price? = null
      var _regular_price: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Regular_price? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both objects are required, but their own currency and value keys are optional, so {}
          // is accepted for either one.
          0 -> _final_price = ProductRelatedFragmentImpl_ResponseAdapter.Final_price.obj().fromJson(reader, customScalarAdapters)
          1 -> _regular_price = ProductRelatedFragmentImpl_ResponseAdapter.Regular_price.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Both objects must be present; either one missing throws, with final_price checked first.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price1(
        final_price = _final_price ?: missingField(reader, "final_price"),
        regular_price = _regular_price ?: missingField(reader, "regular_price")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price1) {
      writer.name("final_price")
      ProductRelatedFragmentImpl_ResponseAdapter.Final_price.obj().toJson(writer, customScalarAdapters, value.final_price)
      writer.name("regular_price")
      ProductRelatedFragmentImpl_ResponseAdapter.Regular_price.obj().toJson(writer, customScalarAdapters, value.regular_price)
    }

    private val RESPONSE_NAMES = listOf(
      "final_price",
      "regular_price"
    )
  }

  /**
   * Reads the BookProduct inline fragment from the same product object the main adapter has
   * already read, after a rewind. It takes only these two keys, and both are optional.
   */
  object OnBookProduct : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnBookProduct> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnBookProduct {
      var _is_coming_soon: Boolean? = null
      var _downloadable_product_samples: List<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample1?>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _is_coming_soon = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          // Uses Downloadable_product_sample1, not Downloadable_product_sample. The list and its
          // entries may each be null.
          1 -> _downloadable_product_samples =
              ProductRelatedFragmentImpl_ResponseAdapter.Downloadable_product_sample1.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnBookProduct(
        is_coming_soon = _is_coming_soon,
        downloadable_product_samples = _downloadable_product_samples
      )
    }

    /**
     * Writes into the product object itself, since ProductRelatedFragment.toJson calls this
     * directly rather than through obj().
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnBookProduct) {
      writer.name("is_coming_soon")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_coming_soon)
      writer.name("downloadable_product_samples")
      ProductRelatedFragmentImpl_ResponseAdapter.Downloadable_product_sample1.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.downloadable_product_samples)
    }

    private val RESPONSE_NAMES = listOf(
      "is_coming_soon",
      "downloadable_product_samples"
    )
  }

  /**
   * Reads the DownloadableProduct inline fragment from the rewound product object. It takes only
   * downloadable_product_samples, which may be absent.
   */
  object OnDownloadableProduct : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnDownloadableProduct> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnDownloadableProduct {
      var _downloadable_product_samples: List<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Downloadable_product_sample?>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Uses Downloadable_product_sample entries; the list and its entries may each be null.
          0 -> _downloadable_product_samples =
              ProductRelatedFragmentImpl_ResponseAdapter.Downloadable_product_sample.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnDownloadableProduct(
        downloadable_product_samples = _downloadable_product_samples
      )
    }

    /**
     * Like OnBookProduct.toJson, adds its key to the product object rather than to a nested one.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.OnDownloadableProduct) {
      writer.name("downloadable_product_samples")
      ProductRelatedFragmentImpl_ResponseAdapter.Downloadable_product_sample.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.downloadable_product_samples)
    }

    private val RESPONSE_NAMES = listOf(
      "downloadable_product_samples"
    )
  }

  /**
   * Reads and writes the "url" field of a related product's photo, mapping it to and from
   * com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Photo.
   */
  object Photo : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Photo> {
      /**
       * A single-name list, so the only branch index selectName can match is 0, for url.
       */
      private val RESPONSE_NAMES: List<String> = listOf(
          "url"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Photo {
          var url: String? = null
          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // missingField throws, so url is non-null when it reaches the constructor below.
          if (url == null) missingField(reader, "url")
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Photo(
              url = url
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Photo) {
          writer.name("url")
          StringAdapter.toJson(writer, customScalarAdapters, value.url)
      }
  }

  /**
   * Wraps the required minimum_price object read by Minimum_price1 (final and regular price
   * objects), not the Minimum_price used under device_tier_prices.
   */
  object Price_range : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Price_range> {
      private val RESPONSE_NAMES: List<String> = listOf(
          "minimum_price"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Price_range {
          var minimum_price: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Minimum_price1? = null
          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> minimum_price = ProductRelatedFragmentImpl_ResponseAdapter.Minimum_price1.obj().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // missingField throws, so minimum_price is non-null in the constructor call below.
          if (minimum_price == null) missingField(reader, "minimum_price")
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Price_range(
              minimum_price = minimum_price
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Price_range) {
          writer.name("minimum_price")
          ProductRelatedFragmentImpl_ResponseAdapter.Minimum_price1.obj().toJson(writer, customScalarAdapters, value.minimum_price)
      }
  }

  /**
   * Reads one key/value label pair. Both parts are optional, though the parent list does not
   * accept null entries.
   */
  object Promo_label_with_key : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Promo_label_with_key> {
      private val RESPONSE_NAMES: List<String> = listOf(
          "key",
          "value"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Promo_label_with_key {
          var key: String? = null
          var value: String? = null
          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // An empty object yields a pair with key and value both null.
          return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Promo_label_with_key(
              key = key,
              value = value
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Promo_label_with_key) {
          writer.name("key")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.key)
          writer.name("value")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
      }
  }

  /**
   * Same shape as Final_price: an optional currency and an optional number. kotlin.Double is the
   * same type as Double elsewhere in the file.
   */
  object Regular_price : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Regular_price> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Regular_price {
      var _currency: CurrencyEnum? = null
      var _value: kotlin.Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Neither key is required, so the price object can be empty.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Regular_price(
        currency = _currency,
        value = _value
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Regular_price) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable()
          .toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Wraps the required items list. Neither the list nor its entries may be null, so an empty array
   * gives an empty list, while a missing items key throws.
   */
  object Reviews : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Reviews> {
    private val RESPONSE_NAMES: List<String> = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Reviews {
      var _items: List<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Item>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each entry goes through Item, which requires all four of its keys, so one incomplete
          // review fails the whole product.
          0 -> _items = ProductRelatedFragmentImpl_ResponseAdapter.Item.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Reviews(
        items = _items ?: missingField(reader, "items")
      )
    }

    /**
     * Writes the items array inside the reviews object that the parent's obj() wrapper opens.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Reviews) {
      writer.name("items")
      ProductRelatedFragmentImpl_ResponseAdapter.Item.obj().list()
          .toJson(writer, customScalarAdapters, value.items)
    }
  }

  /**
   * Reads cover_exists and url, both optional. The thumbnail field itself is also wrapped with
   * nullable() in the parent adapter.
   */
  object Thumbnail : Adapter<com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Thumbnail> {
    private val RESPONSE_NAMES: List<String> = listOf("cover_exists", "url")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Thumbnail {
      var _cover_exists: kotlin.Boolean? = null
      var _url: kotlin.String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _cover_exists = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // With no required keys, an empty thumbnail object gives both fields null.
      return com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Thumbnail(
        cover_exists = _cover_exists,
        url = _url
      )
    }

    /**
     * Both keys are always written, as JSON null when absent.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.ProductRelatedFragment.Thumbnail) {
      writer.name("cover_exists")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.cover_exists)
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }
}
