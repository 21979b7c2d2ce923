/*
 * Converts the wish list GraphQL fragment between JSON and its Kotlin model. WishListFragment
 * reads its scalar fields directly and passes items_v2 to Items_v2, which reads a list of Item
 * objects and a Page_info. Each Item passes its product to Product. Page_info and Product read
 * only __typename, then rewind the reader so that a separate fragment adapter parses the same
 * object again from its start. Writing follows the same nesting and emits each name just before
 * its value.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object WishListFragmentImpl_ResponseAdapter {
  object WishListFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.WishListFragment> {
    /**
     * The index that selectName returns is a position in this list, so the branches of the when in
     * fromJson must stay in the same order as these names.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "items_count",
      "sharing_code",
      "items_v2"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.WishListFragment {
      // Every field of the outer fragment is nullable, and none is checked with missingField. An
      // object with none of these keys therefore yields a fragment whose four fields are all null,
      // with no error.
      var id: String? = null
      var items_count: Int? = null
      var sharing_code: String? = null
      var items_v2: com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Items_v2? = null

      // The loop stops at the else branch, once selectName finds no further name it can match. If
      // a key appears twice, the later value overwrites the earlier one.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> items_count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> sharing_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // The nested object is nullable, so a JSON null here yields a null items_v2 rather than
          // a call into Items_v2.
          3 -> items_v2 = Items_v2.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The model is built only after the loop ends, so it holds whichever values the keys present
      // in the object supplied.
      return com.pelrira.core.network.store.graphql.data.fragment.WishListFragment(
        id = id,
        items_count = items_count,
        sharing_code = sharing_code,
        items_v2 = items_v2
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.WishListFragment
    ) {
      // Fields are written in the same order as RESPONSE_NAMES, and every name is written even
      // when its value is null.
      writer.name("id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("items_count")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.items_count)
      writer.name("sharing_code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sharing_code)
      writer.name("items_v2")
      Items_v2.obj().nullable().toJson(writer, customScalarAdapters, value.items_v2)
    }
  }

  object Item : Adapter<com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Item> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "quantity",
      "added_at",
      "product"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Item {
      var id: String? = null
      // quantity is read with DoubleAdapter, so a JSON integer such as 2 is stored as 2.0.
      var quantity: Double? = null
      var added_at: String? = null
      var product: com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Product? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> quantity = DoubleAdapter.fromJson(reader, customScalarAdapters)
          2 -> added_at = StringAdapter.fromJson(reader, customScalarAdapters)
          // The true argument asks obj to buffer the product object. Product.fromJson depends on
          // that buffer when it rewinds the reader to hand the same object to the short product
          // fragment.
          3 -> product = Product.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // id, quantity and added_at are required. If any of them is absent, missingField fails the
      // whole parse, while product may stay null.
      return com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Item(
        id = id ?: missingField(reader, "id"),
        quantity = quantity ?: missingField(reader, "quantity"),
        added_at = added_at ?: missingField(reader, "added_at"),
        product = product
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Item
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("quantity")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.quantity)
      writer.name("added_at")
      StringAdapter.toJson(writer, customScalarAdapters, value.added_at)
      writer.name("product")
      Product.obj(true).nullable().toJson(writer, customScalarAdapters, value.product)
    }
  }

  object Items_v2 : Adapter<com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Items_v2> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "items",
      "page_info"
    )

    /**
     * A list element may be null, but the list itself may not be absent. For example, "items":
     * [{...}, null] gives two entries, the second of them null, while a missing "items" key fails
     * through missingField.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Items_v2 {
      var items: List<com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Item?>? = null
      var page_info: com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Page_info? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> items = Item.obj().nullable().list().fromJson(reader, customScalarAdapters)
          // Like product, page_info is buffered because Page_info.fromJson rewinds the reader to
          // parse the same object a second time.
          1 -> page_info = Page_info.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Items_v2(
        items = items ?: missingField(reader, "items"),
        page_info = page_info
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Items_v2
    ) {
      writer.name("items")
      Item.obj().nullable().list().toJson(writer, customScalarAdapters, value.items)
      writer.name("page_info")
      Page_info.obj(true).nullable().toJson(writer, customScalarAdapters, value.page_info)
    }
  }

  object Page_info : Adapter<com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Page_info> {
    /**
     * This first pass looks only for __typename. Any other key is passed over here and read later
     * by the page info fragment after the rewind.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Page_info {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The fragment reads its fields from the start of the same object
      reader.rewind()
      // The fragment adapter consumes the object from the rewound position, so it sees every key,
      // including those the first pass skipped.
      val pageInfoFragment = PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.fromJson(reader, customScalarAdapters)

      // __typename is checked only after the fragment has parsed, so an object without it fails at
      // this point even when the fragment read successfully.
      return com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Page_info(
        __typename = __typename ?: missingField(reader, "__typename"),
        pageInfoFragment = pageInfoFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Page_info
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment writes its fields straight into the object that is already open, after
      // __typename, with no enclosing name of its own.
      PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.toJson(writer, customScalarAdapters,
          value.pageInfoFragment)
    }
  }

  object Product : Adapter<com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Product> {
    /**
     * The same two-pass scheme as Page_info applies here: first __typename, then the whole object
     * again for the short product fragment.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Product {
      var __typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The fragment reads its fields from the start of the same object
      reader.rewind()
      // The fragment adapter reads the product object from its start, after the rewind just above
      // it.
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      return com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Product(
        __typename = __typename ?: missingField(reader, "__typename"),
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.WishListFragment.Product
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The short product fragment's fields are written after __typename, into the same JSON
      // object and not a nested one.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer,
          customScalarAdapters, value.productShortFragment)
    }
  }
}
