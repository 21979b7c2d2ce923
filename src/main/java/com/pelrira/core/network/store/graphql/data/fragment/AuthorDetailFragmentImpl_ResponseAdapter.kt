/*
 * Converts author-detail JSON to and from the AuthorDetailFragment model, one field at a time. The
 * top adapter reads named fields in any order and then fails through missingField if a required
 * one is absent. Nested objects go to the Photo and Category adapters. Category reads its
 * __typename, then rewinds the reader so the shared category-fragment adapter can parse the same
 * object a second time.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object AuthorDetailFragmentImpl_ResponseAdapter {
  // The nested adapter names shadow the model classes, so the models are referenced by their full names.
  object AuthorDetailFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment> {
    /**
     * The position of each name is the index that selectName returns and that the when branches
     * match, so uid is 0 and categories is 5. Reordering this list without changing the branches
     * would store values in the wrong fields.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "uid",
      "full_name",
      "url_key",
      "short_bio",
      "photo",
      "categories"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment {
      // Every local starts as null, so a field that never appears in the JSON can be detected
      // after the loop.
      var uid: String? = null
      var full_name: String? = null
      var url_key: String? = null
      var short_bio: String? = null
      var photo: com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Photo? = null
      var categories: List<com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Category?>? = null

      // The loop ends once selectName returns an index outside the list.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> full_name = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> url_key = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> short_bio = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // nullable() lets a JSON null photo become null instead of being passed to the Photo
          // adapter.
          4 -> photo = AuthorDetailFragmentImpl_ResponseAdapter.Photo.obj().nullable().fromJson(reader, customScalarAdapters)
          // Read the chain from the inside out: obj(true) buffers each category object, which
          // Category.fromJson needs for its rewind. The inner nullable() allows null entries,
          // list() reads the array, and the outer nullable() allows the whole list to be null.
          5 -> categories = AuthorDetailFragmentImpl_ResponseAdapter.Category.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // missingField throws for an absent required field, so a response without url_key fails even
      // when every other field is present. Optional fields pass through as null.
      return com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment(
        uid = uid ?: missingField(reader, "uid"),
        full_name = full_name ?: missingField(reader, "full_name"),
        url_key = url_key ?: missingField(reader, "url_key"),
        short_bio = short_bio,
        photo = photo,
        categories = categories
      )
    }

    /**
     * Writes only the six fields, in a fixed order, with null for empty optional fields. The
     * enclosing object braces come from the obj() wrapper.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment) {
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)

      writer.name("full_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.full_name)

      writer.name("url_key")
      StringAdapter.toJson(writer, customScalarAdapters, value.url_key)

      writer.name("short_bio")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.short_bio)

      writer.name("photo")
      AuthorDetailFragmentImpl_ResponseAdapter.Photo.obj().nullable().toJson(writer, customScalarAdapters, value.photo)

      writer.name("categories")
      AuthorDetailFragmentImpl_ResponseAdapter.Category.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.categories)
    }
  }

  object Category : Adapter<com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Category> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Category {
      var __typename: String? = null

      // Only __typename is collected here, and the first other name stops the scan.
      var readerHasNext = true
      while (readerHasNext) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> readerHasNext = false
        }
      }
      // Moves the buffered reader back to the start of the object so the fragment adapter sees
      // every field, including __typename again.
      reader.rewind()

      val categoryFragment = CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader, customScalarAdapters)

      return com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Category(
        __typename = __typename ?: missingField(reader, "__typename"),
        categoryFragment = categoryFragment
      )
    }

    /**
     * The typename and the fragment's fields are written into the same object, so they merge
     * rather than nest.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Category) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(
        writer = writer,
        customScalarAdapters = customScalarAdapters,
        value = value.categoryFragment
      )
    }
  }

  object Photo : Adapter<com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Photo> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "url"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Photo {
      var url: String? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // url is required, so a photo object without it fails here.
      return com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Photo(
        url = url ?: missingField(reader, "url")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragment.Photo) {
      writer.name("url")
      StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }
}
