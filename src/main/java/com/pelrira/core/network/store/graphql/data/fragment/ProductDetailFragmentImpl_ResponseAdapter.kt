package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
public object ProductDetailFragmentImpl_ResponseAdapter {
  /**
   * Each adapter here pairs fromJson and toJson over the same keys, so a value written by toJson
   * reads back into an equal object.
   */
  public object Attribute : Adapter<ProductDetailFragment.Attribute> {
    private val RESPONSE_NAMES: List<String> = listOf("code", "label", "value")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductDetailFragment.Attribute {
      var code: String? = null
      var label: String? = null
      var value: String? = null
      while (true) {
        // selectName returns the index of the next key in RESPONSE_NAMES, so cases 0, 1 and 2 must
        // keep the same order as that list; any other result, including the end of the object,
        // leaves the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // All three fields are nullable, so an absent key and an explicit null both end up as null,
      // and no field is required.
      return ProductDetailFragment.Attribute(
          code = code,
          label = label,
          value = value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductDetailFragment.Attribute,
    ) {
      // toJson writes every key, including nulls, in the same order as RESPONSE_NAMES.
      writer.name("code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.code)

      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)

      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  public object Author : Adapter<ProductDetailFragment.Author> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "uid", "full_name", "url_key", "photo")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ProductDetailFragment.Author {
      var id: Int? = null
      var uid: String? = null
      var full_name: String? = null
      var url_key: String? = null
      var photo: ProductDetailFragment.Photo? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // IntAdapter is not nullable, so a JSON null here fails during the read itself, before
          // the missingField check.
          0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> full_name = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> url_key = StringAdapter.fromJson(reader, customScalarAdapters)
          // nullable() lets "photo": null through as null, and obj() reads any other value as a
          // nested Photo object.
          4 -> photo =
              Photo.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The four non-null fields throw through missingField if the key never came, naming the
      // field and the reader's path; photo may stay null.
      return ProductDetailFragment.Author(
          id = id ?: missingField(reader, "id"),
          uid = uid ?: missingField(reader, "uid"),
          full_name = full_name ?: missingField(reader, "full_name"),
          url_key = url_key ?: missingField(reader, "url_key"),
          photo = photo
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductDetailFragment.Author,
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

  public object Category : Adapter<ProductDetailFragment.Category> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ProductDetailFragment.Category {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Only __typename is matched here; every other key ends this loop, and the rewind below
          // hands those keys to the fragment adapter.
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Read the same object again for the fragment's fields
      reader.rewind()
      val categoryFragment = CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader,
          customScalarAdapters)
      return ProductDetailFragment.Category(
          __typename = __typename ?: missingField(reader, "__typename"),
          categoryFragment = categoryFragment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductDetailFragment.Category,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment writes its fields into the same JSON object right after __typename, with no
      // name or nesting of its own, so the output matches the flat shape that fromJson reads.
      CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(writer, customScalarAdapters,
          value.categoryFragment)
    }
  }

  public object Description : Adapter<ProductDetailFragment.Description> {
    private val RESPONSE_NAMES: List<String> = listOf("html")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ProductDetailFragment.Description {
      var html: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> html = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // html is required; a description object that has no html key fails the whole read.
      return ProductDetailFragment.Description(
          html = html ?: missingField(reader, "html")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductDetailFragment.Description,
    ) {
      writer.name("html")
      StringAdapter.toJson(writer, customScalarAdapters, value.html)
    }
  }

  public object Device_tier_prices : Adapter<ProductDetailFragment.Device_tier_prices> {
    private val RESPONSE_NAMES: List<String> = listOf("minimum_price")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ProductDetailFragment.Device_tier_prices {
      var minimum_price: ProductDetailFragment.Minimum_price? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // minimum_price is required and not nullable: a JSON null fails inside obj(), and an
          // absent key fails in missingField below.
          0 -> minimum_price =
              Minimum_price.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductDetailFragment.Device_tier_prices(
          minimum_price = minimum_price ?: missingField(reader, "minimum_price")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductDetailFragment.Device_tier_prices,
    ) {
      writer.name("minimum_price")
      Minimum_price.obj().toJson(writer, customScalarAdapters, value.minimum_price)
    }
  }

  public object Discount : Adapter<ProductDetailFragment.Discount> {
    private val RESPONSE_NAMES: List<String> = listOf("percent_off", "amount_off")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ProductDetailFragment.Discount {
      var percent_off: Double? = null
      var amount_off: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> percent_off = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          1 -> amount_off = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Either discount may be null on its own, so callers cannot assume that a percentage or an
      // amount is present.
      return ProductDetailFragment.Discount(
          percent_off = percent_off,
          amount_off = amount_off
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductDetailFragment.Discount,
    ) {
      writer.name("percent_off")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.percent_off)

      writer.name("amount_off")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.amount_off)
    }
  }

  public object Downloadable_product_sample : Adapter<ProductDetailFragment.Downloadable_product_sample> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "title", "sample_url", "format")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ProductDetailFragment.Downloadable_product_sample {
      var id: Int? = null
      var title: String? = null
      var sample_url: String? = null
      var format: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Every sample field is nullable, so a sample with no id still parses, and id alone
          // cannot be relied on to tell samples apart.
          0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> sample_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> format = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductDetailFragment.Downloadable_product_sample(
          id = id,
          title = title,
          sample_url = sample_url,
          format = format
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ProductDetailFragment.Downloadable_product_sample,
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

}
