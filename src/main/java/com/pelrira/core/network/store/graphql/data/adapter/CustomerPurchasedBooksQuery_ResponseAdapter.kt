/*
 * Converts the JSON response of the purchased-books query into its model objects and back, with
 * one nested adapter per object level. Parsing starts in Data, goes down into
 * CustomerPurchasedBooks, then into Item for each list entry, and from there into Product and
 * Downloadable_link, while Page_info handles the paging object. Each fromJson collects matched
 * values in local nullables and then builds the object, calling missingField for any required
 * field that never arrived. Page_info and Product read only __typename themselves and leave the
 * rest to fragment adapters on a rewound reader. Every toJson writes its fields in the same fixed
 * order.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBooksQuery
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

object CustomerPurchasedBooksQuery_ResponseAdapter {
  /**
   * Top-level adapter, and its only field is required, so a response without
   * customerPurchasedBooks ends in missingField.
   */
  object Data : Adapter<CustomerPurchasedBooksQuery.Data> {
    /**
     * The position of each name here is the index that selectName returns and that the when
     * branches match on.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "customerPurchasedBooks"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksQuery.Data {
      var _customerPurchasedBooks: CustomerPurchasedBooksQuery.CustomerPurchasedBooks? = null
      // Keeps reading names until selectName gives an index not handled below; the value of a name
      // is consumed only by the branch that matches it.
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _customerPurchasedBooks = CustomerPurchasedBooks.obj().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return CustomerPurchasedBooksQuery.Data(
        customerPurchasedBooks = _customerPurchasedBooks ?: missingField(reader, "customerPurchasedBooks")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CustomerPurchasedBooksQuery.Data,
    ) {
      writer.name("customerPurchasedBooks")
      // writer.name must come before the value call, because the nested adapter writes only the
      // value.
      CustomerPurchasedBooks.obj().toJson(writer, customScalarAdapters,
          value.customerPurchasedBooks)
    }
  }

  /**
   * Here items may be absent or null, while page_info and total_count are required.
   */
  object CustomerPurchasedBooks : Adapter<CustomerPurchasedBooksQuery.CustomerPurchasedBooks> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "items",
      "page_info",
      "total_count"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksQuery.CustomerPurchasedBooks {
      var _items: List<CustomerPurchasedBooksQuery.Item?>? = null
      var _page_info: CustomerPurchasedBooksQuery.Page_info? = null
      var _total_count: Int? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // Both the list and each entry may be null, so a JSON array like [null, {...}] gives a
          // two-element list whose first element is null.
          0 -> _items =
              Item.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          // Page_info is wrapped with obj(true), and its fromJson rewinds the reader; Item uses
          // plain obj() and does not rewind.
          1 -> _page_info = Page_info.obj(true).fromJson(reader, customScalarAdapters)
          // IntAdapter reads a non-null Int, so a JSON null here does not count as an accepted
          // value.
          2 -> _total_count = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing items field is passed on as null; only page_info and total_count fail when
      // absent.
      return CustomerPurchasedBooksQuery.CustomerPurchasedBooks(
        items = _items,
        page_info = _page_info ?: missingField(reader, "page_info"),
        total_count = _total_count ?: missingField(reader, "total_count")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CustomerPurchasedBooksQuery.CustomerPurchasedBooks,
    ) {
      // items is always written, as JSON null when the value is null, because the adapter chain
      // ends in nullable().
      writer.name("items")
      Item.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.items)
      writer.name("page_info")
      Page_info.obj(true).toJson(writer, customScalarAdapters, value.page_info)
      writer.name("total_count")
      IntAdapter.toJson(writer, customScalarAdapters, value.total_count)
    }
  }

  /**
   * link_id, link and link_title are required strings, while format is optional.
   */
  object Downloadable_link : Adapter<CustomerPurchasedBooksQuery.Downloadable_link> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "link_id",
      "link",
      "link_title",
      "format"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksQuery.Downloadable_link {
      var _link_id: String? = null
      var _link: String? = null
      var _link_title: String? = null
      var _format: String? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _link_id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _link = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _link_title = StringAdapter.fromJson(reader, customScalarAdapters)
          // NullableStringAdapter accepts JSON null, so a null format and a missing format both
          // end up as null.
          3 -> _format = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CustomerPurchasedBooksQuery.Downloadable_link(
        link_id = _link_id ?: missingField(reader, "link_id"),
        link = _link ?: missingField(reader, "link"),
        link_title = _link_title ?: missingField(reader, "link_title"),
        format = _format
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CustomerPurchasedBooksQuery.Downloadable_link,
    ) {
      writer.name("link_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.link_id)
      writer.name("link")
      StringAdapter.toJson(writer, customScalarAdapters, value.link)
      writer.name("link_title")
      StringAdapter.toJson(writer, customScalarAdapters, value.link_title)
      writer.name("format")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.format)
    }
  }

  /**
   * Each purchased entry pairs a required product with an optional, possibly sparse list of
   * download links.
   */
  object Item : Adapter<CustomerPurchasedBooksQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "product",
      "downloadable_links"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksQuery.Item {
      var _product: CustomerPurchasedBooksQuery.Product? = null
      var _downloadable_links: List<CustomerPurchasedBooksQuery.Downloadable_link?>? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // Product is read with obj(true) because its fromJson rewinds, the same pairing as
          // Page_info.
          0 -> _product = Product.obj(true).fromJson(reader, customScalarAdapters)
          1 -> _downloadable_links =
              Downloadable_link.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return CustomerPurchasedBooksQuery.Item(
        product = _product ?: missingField(reader, "product"),
        downloadable_links = _downloadable_links
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CustomerPurchasedBooksQuery.Item,
    ) {
      writer.name("product")
      Product.obj(true).toJson(writer, customScalarAdapters, value.product)
      writer.name("downloadable_links")
      Downloadable_link.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.downloadable_links)
    }
  }

  /**
   * Holds the __typename together with a full PageInfoFragment that is parsed from the same JSON
   * object.
   */
  object Page_info : Adapter<CustomerPurchasedBooksQuery.Page_info> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksQuery.Page_info {
      var _typename: String? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // Names other than __typename are not kept here; the fragment adapter picks up its own
          // fields after the rewind.
          0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment adapter reads the same object again from the start.
      reader.rewind()
      val pageInfoFragment = PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.fromJson(reader,
          customScalarAdapters)
      // The __typename check runs only after the fragment has been parsed, so a missing __typename
      // fails after that work is done.
      val __typename = _typename ?: missingField(reader, "__typename")
      return CustomerPurchasedBooksQuery.Page_info(
        __typename,
        pageInfoFragment)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CustomerPurchasedBooksQuery.Page_info,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment writes its fields straight into the current object without a name of its own,
      // so the output is one flat object that starts with __typename.
      PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.toJson(writer, customScalarAdapters,
          value.pageInfoFragment)
    }
  }

  /**
   * Same two-pass shape as Page_info, using ProductShortFragment as the fragment that reads the
   * rest of the object.
   */
  object Product : Adapter<CustomerPurchasedBooksQuery.Product> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CustomerPurchasedBooksQuery.Product {
      var _typename: String? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment adapter reads the same object again from the start.
      reader.rewind()
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader,
          customScalarAdapters)
      // A missing __typename is reported only after the fragment read has finished.
      val __typename = _typename ?: missingField(reader, "__typename")
      return CustomerPurchasedBooksQuery.Product(
        __typename,
        productShortFragment)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CustomerPurchasedBooksQuery.Product,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are written into the same product object, after __typename.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer,
          customScalarAdapters, value.productShortFragment)
    }
  }
}
