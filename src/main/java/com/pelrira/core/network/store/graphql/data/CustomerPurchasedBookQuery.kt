/*
 * Defines a query that fetches the customer's purchased books, optionally narrowed by a filter,
 * and returns each book's id, uid, sku and name together with its downloadable links. A caller
 * builds it either directly or through Builder. Apollo then calls serializeVariables to write the
 * filter, sends document() or id(), and uses adapter() to parse the reply into the nested Data
 * classes. Every class here compares and hashes by all of its fields, so two queries with equal
 * filters count as equal.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.CustomerPurchasedBookQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.CustomerPurchasedBookQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.type.PurchasedBooksFilterInput

/**
 * filter is an Optional, so Absent (the variable is left out) and Present(null) (an explicit null)
 * are two different states for the request and for equality.
 */
class CustomerPurchasedBookQuery(
  val filter: Optional<PurchasedBooksFilterInput?>
) : Query<CustomerPurchasedBookQuery.Data> {
  /**
   * Apollo can send this fixed identifier in place of document(), for example with persisted
   * queries, so it is expected to stay paired with the text in OPERATION_DOCUMENT.
   */
  override fun id(): String = "94b5865021fdd0683bf376047a884cf575357d9699aa0a9cde390bc7c59aa5ce"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "customerPurchasedBook"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Hands variable writing to the variables adapter, passing this query so the adapter can read
    // filter, along with the flag that says whether default values are written.
    CustomerPurchasedBookQuery_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  /**
   * Describes the root of the response as a field named data of the schema's Query type, which
   * Apollo uses when it walks the selected fields.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  /**
   * obj() wraps the response adapter as an object adapter, so the reply's data object is read into
   * Data.
   */
  override fun adapter(): com.apollographql.apollo.api.Adapter<Data> =
      CustomerPurchasedBookQuery_ResponseAdapter.Data.obj()

  /**
   * Only filter takes part in equality, so Optional.Absent and Optional.Present(null) give queries
   * that are not equal.
   */
  override fun equals(other: Any?): Boolean = this === other || other is CustomerPurchasedBookQuery
      && this.filter == other.filter

  override fun hashCode(): Int = filter.hashCode()

  override fun toString(): String = "CustomerPurchasedBookQuery(filter=$filter)"

  class Data(
    val customerPurchasedBooks: CustomerPurchasedBooks
  ) : Query.Data {
    override fun equals(other: Any?): Boolean = this === other || other is Data
        && this.customerPurchasedBooks == other.customerPurchasedBooks

    override fun hashCode(): Int = customerPurchasedBooks.hashCode()

    override fun toString(): String = "Data(customerPurchasedBooks=$customerPurchasedBooks)"
  }

  /**
   * items is a nullable list of nullable entries, so callers must handle both a missing list and
   * null elements.
   */
  class CustomerPurchasedBooks(
    val items: List<Item?>?
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is CustomerPurchasedBooks
        && this.items == other.items

    override fun hashCode(): Int = items.hashCode()

    override fun toString(): String = "CustomerPurchasedBooks(items=$items)"
  }

  class Item(
    val product: Product,
    val downloadable_links: List<Downloadable_link?>?
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is Item
        && this.product == other.product
        && this.downloadable_links == other.downloadable_links

    /**
     * A null downloadable_links hashes to 0 through Kotlin's nullable hashCode; for example, a
     * product hash of 5 gives 31 * 5 + 0 = 155.
     */
    override fun hashCode(): Int {
      var result = product.hashCode()
      result = 31 * result + downloadable_links.hashCode()
      return result
    }

    override fun toString(): String = "Item(product=$product, downloadable_links=$downloadable_links)"
  }

  /**
   * Only uid is non-null here, matching the selection id uid sku name in OPERATION_DOCUMENT.
   */
  class Product(
    val id: Int?,
    val uid: String,
    val sku: String?,
    val name: String?
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is Product
        && this.id == other.id
        && this.uid == other.uid
        && this.sku == other.sku
        && this.name == other.name

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + uid.hashCode()
      result = 31 * result + sku.hashCode()
      result = 31 * result + name.hashCode()
      return result
    }

    override fun toString(): String = "Product(id=$id, uid=$uid, sku=$sku, name=$name)"
  }

  class Downloadable_link(
    val link_id: String,
    val link: String,
    val link_title: String,
    val format: String?
  ) {
    override fun equals(other: Any?): Boolean = this === other || other is Downloadable_link
        && this.link_id == other.link_id
        && this.link == other.link
        && this.link_title == other.link_title
        && this.format == other.format

    override fun hashCode(): Int {
      var result = link_id.hashCode()
      result = 31 * result + link.hashCode()
      result = 31 * result + link_title.hashCode()
      result = 31 * result + format.hashCode()
      return result
    }

    override fun toString(): String = "Downloadable_link(link_id=$link_id, link=$link, link_title=$link_title, format=$format)"
  }

  companion object {
    /**
     * ${'$'} writes a literal dollar sign inside the Kotlin string template. The selection must
     * match the Data classes and the response adapter field for field.
     */
    val OPERATION_DOCUMENT: String
      get() = "query customerPurchasedBook(${'$'}filter: PurchasedBooksFilterInput) { customerPurchasedBooks(filter: ${'$'}filter) { items { product { id uid sku name } downloadable_links { link_id link link_title format } } } }"
  }

  class Builder {
    /**
     * Starts as Absent, so if filter() is never called the variable is left out of the request.
     */
    private var filter: Optional<PurchasedBooksFilterInput?> = Optional.Absent

    /**
     * Even a null argument is wrapped as Present(null), so it is sent as an explicit null rather
     * than being left out.
     */
    fun filter(filter: PurchasedBooksFilterInput?): Builder {
      this.filter = Optional.Present(filter)
      return this
    }

    fun build(): CustomerPurchasedBookQuery = CustomerPurchasedBookQuery(
      filter = filter
    )
  }
}
