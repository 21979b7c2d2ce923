package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Each adapter reads keys in any order, keeps the last value seen for a repeated key, and checks
 * required fields only after the object ends. Writing always emits every field in RESPONSE_NAMES
 * order, with null written for absent nullable values.
 */
object ProductRelatedFragmentImpl_ResponseAdapter {
    object Category : Adapter<ProductRelatedFragment.Category> {
        private val RESPONSE_NAMES: List<String> = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Category {
            var __typename: String? = null
            while (true) {
                // selectName returns the index of the next key found in RESPONSE_NAMES, so the
                // when branches must stay in the same order as that list. Any other result,
                // including the end of the object, ends the loop.
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // The fragment fields are read from the same object again
            reader.rewind()
            // Rewinding is needed because the loop above consumed the object's keys; without it
            // the fragment adapter would start at the end of the object and find none of its
            // fields, so its required fields would fail as missing.
            val categoryFragment = CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader, customScalarAdapters)
            return ProductRelatedFragment.Category(
                __typename = __typename ?: missingField(reader, "__typename"),
                categoryFragment = categoryFragment
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Category) {
            writer.name("__typename")
            Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            // The fragment's fields are written into the same JSON object as __typename, so the
            // caller must have begun the object and will close it after this returns.
            CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(writer, customScalarAdapters, value.categoryFragment)
        }
    }

    /**
     * id, uid, full_name and url_key are required and photo may be null, so a missing photo key
     * gives a null photo while a missing required key fails after the whole object has been read.
     */
    object Author : Adapter<ProductRelatedFragment.Author> {
        private val RESPONSE_NAMES: List<String> = listOf("id", "uid", "full_name", "url_key", "photo")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Author {
            var id: Int? = null
            var uid: String? = null
            var full_name: String? = null
            var url_key: String? = null
            var photo: ProductRelatedFragment.Photo? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> id = Adapters.IntAdapter.fromJson(reader, customScalarAdapters)
                    1 -> uid = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> full_name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                    3 -> url_key = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                    // The nullable wrapper lets an explicit JSON null become a null photo; without
                    // it a null value would be handed to the Photo object adapter.
                    4 -> photo = Photo.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return ProductRelatedFragment.Author(
                id = id ?: missingField(reader, "id"),
                uid = uid ?: missingField(reader, "uid"),
                full_name = full_name ?: missingField(reader, "full_name"),
                url_key = url_key ?: missingField(reader, "url_key"),
                photo = photo
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Author) {
            writer.name("id")
            // IntAdapter takes a non-null Int; id is required on Author, unlike the nullable id on
            // the sample adapters.
            Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("uid")
            Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.uid)
            writer.name("full_name")
            Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.full_name)
            writer.name("url_key")
            Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.url_key)
            writer.name("photo")
            Photo.obj().nullable().toJson(writer, customScalarAdapters, value.photo)
        }
    }

    /**
     * Every field is nullable, so an empty object {} reads as an Attribute with code, label and
     * value all null.
     */
    object Attribute : Adapter<ProductRelatedFragment.Attribute> {
        private val RESPONSE_NAMES: List<String> = listOf("code", "label", "value")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Attribute {
            var code: String? = null
            var label: String? = null
            var value: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // NullableStringAdapter accepts both a missing key and an explicit null,
                    // giving null in either case.
                    0 -> code = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> label = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> value = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return ProductRelatedFragment.Attribute(
                code = code,
                label = label,
                value = value
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Attribute) {
            writer.name("code")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.code)
            writer.name("label")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
            writer.name("value")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
        }
    }

    /**
     * html is required; an object without it, or with an explicit null, fails instead of producing
     * empty text.
     */
    object Description : Adapter<ProductRelatedFragment.Description> {
        private val RESPONSE_NAMES: List<String> = listOf("html")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Description {
            var html: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // StringAdapter expects a non-null string, so a JSON null for html fails here,
                    // before missingField is reached.
                    0 -> html = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return ProductRelatedFragment.Description(
                html = html ?: missingField(reader, "html")
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Description) {
            writer.name("html")
            Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.html)
        }
    }

    object Device_tier_prices : Adapter<ProductRelatedFragment.Device_tier_prices> {
        private val RESPONSE_NAMES: List<String> = listOf("minimum_price")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Device_tier_prices {
            var minimum_price: ProductRelatedFragment.Minimum_price? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // minimum_price is read with obj() and without nullable, so an explicit null
                    // fails here instead of resulting in a missing-field error.
                    0 -> minimum_price = Minimum_price.obj().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // A Device_tier_prices without minimum_price is rejected, since the field is not
            // nullable.
            return ProductRelatedFragment.Device_tier_prices(
                minimum_price = minimum_price ?: missingField(reader, "minimum_price")
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Device_tier_prices) {
            writer.name("minimum_price")
            Minimum_price.obj().toJson(writer, customScalarAdapters, value.minimum_price)
        }
    }

    /**
     * Every field is nullable, so a sample with no keys reads as one with all four values null.
     */
    object Downloadable_product_sample : Adapter<ProductRelatedFragment.Downloadable_product_sample> {
        private val RESPONSE_NAMES: List<String> = listOf("id", "title", "sample_url", "format")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Downloadable_product_sample {
            var id: Int? = null
            var title: String? = null
            var sample_url: String? = null
            var format: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> id = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
                    1 -> title = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> sample_url = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    3 -> format = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return ProductRelatedFragment.Downloadable_product_sample(
                id = id,
                title = title,
                sample_url = sample_url,
                format = format
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Downloadable_product_sample) {
            writer.name("id")
            Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("title")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
            writer.name("sample_url")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.sample_url)
            writer.name("format")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.format)
        }
    }

    /**
     * Same field list and rules as Downloadable_product_sample, but it builds the separate
     * Downloadable_product_sample1 type, so changes to one do not carry over to the other.
     */
    object Downloadable_product_sample1 : Adapter<ProductRelatedFragment.Downloadable_product_sample1> {
        private val RESPONSE_NAMES: List<String> = listOf("id", "title", "sample_url", "format")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Downloadable_product_sample1 {
            var id: Int? = null
            var title: String? = null
            var sample_url: String? = null
            var format: String? = null
            while (true) {
                // The branch indexes match the RESPONSE_NAMES order id, title, sample_url, format;
                // reordering one without the other would store values in the wrong fields.
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> id = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
                    1 -> title = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> sample_url = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    3 -> format = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return ProductRelatedFragment.Downloadable_product_sample1(
                id = id,
                title = title,
                sample_url = sample_url,
                format = format
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Downloadable_product_sample1) {
            // Null fields are still written as explicit nulls, so the output always holds all four
            // keys.
            writer.name("id")
            Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("title")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
            writer.name("sample_url")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.sample_url)
            writer.name("format")
            Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.format)
        }
    }
}
