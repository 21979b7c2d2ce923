package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.GetOrdersQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.GetOrdersQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragment
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.CustomerOrdersFilterInput

/**
 * Holds one request for the signed-in customer's orders. Each variable is an Optional, so "not
 * sent" (Absent) and "sent as null" (Present(null)) stay distinct. Absent lets the server apply
 * the defaults declared in OPERATION_DOCUMENT: currentPage 1, filter {}, and pageSize 10.
 * Present(null) sends an explicit null instead.
 */
public class GetOrdersQuery(
  public val currentPage: Optional<Int?>,
  public val filter: Optional<CustomerOrdersFilterInput?>,
  public val pageSize: Optional<Int?>,
) : Query<GetOrdersQuery.Data> {
  /**
   * Apollo uses this as the operation's identifier alongside document(). It must describe the same
   * query text as OPERATION_DOCUMENT. If the document is edited and this string is not, the id and
   * the text disagree.
   */
  override fun id(): String = "000d20a989d3ef3b61ebc29fe67db2b4884145829dd0d0d7fc4d32a9ca0b6138"

  /**
   * Returns the full query text, including the two fragment definitions it spreads. The server
   * needs those definitions to resolve ...OrderAddressFragment and ...PageInfoFragment.
   */
  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Must match the operation name inside OPERATION_DOCUMENT ("query getOrders").
   */
  override fun name(): String = "getOrders"

  /**
   * Writes only the variables that are Present, through the variables adapter. withDefaultValues
   * is passed through unchanged, and it decides whether defaults are written out as well.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    GetOrdersQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * The response adapter builds Data from the JSON and follows the same field selection as
   * OPERATION_DOCUMENT. A field added here without being added to the document, or the reverse,
   * will not round-trip.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = GetOrdersQuery_ResponseAdapter.Data.obj()

  /**
   * Equality covers all three Optionals. So Absent and Present(null) for the same variable make
   * two queries unequal, because they send different requests.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetOrdersQuery) return false

    if (currentPage != other.currentPage) return false
    if (filter != other.filter) return false
    if (pageSize != other.pageSize) return false

    return true
  }

  /**
   * Uses the usual 31-multiplier combination over the same fields equals compares, so equal
   * queries hash equally. Example: if every Optional hashes to 0, the result is 0.
   */
  override fun hashCode(): Int {
    var result = currentPage.hashCode()
    result = 31 * result + filter.hashCode()
    result = 31 * result + pageSize.hashCode()
    return result
  }

  override fun toString(): String = "GetOrdersQuery(currentPage=$currentPage, filter=$filter,"+
      " pageSize=$pageSize)"

  /**
   * Root of the response. customer is nullable, so callers must handle a response that carries no
   * customer object.
   */
  public class Data(
    public val customer: Customer?,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (customer != other.customer) return false

      return true
    }

    /**
     * Kotlin's hashCode on a nullable receiver yields 0 for null, so a null customer is safe here.
     */
    override fun hashCode(): Int = customer.hashCode()

    override fun toString(): String = "Data(customer=$customer)"
  }

  /**
   * Wraps the orders connection for the customer. orders is nullable, independent of customer
   * being present.
   */
  public class Customer(
    public val orders: Orders?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Customer) return false

      if (orders != other.orders) return false

      return true
    }

    override fun hashCode(): Int = orders.hashCode()

    override fun toString(): String = "Customer(orders=$orders)"
  }

  /**
   * One page of orders. The items list itself is never null, but any element in it may be.
   * page_info describes paging for this page, and total_count is the count across all pages as
   * reported.
   */
  public class Orders(
    public val items: List<Item?>,
    public val page_info: Page_info?,
    public val total_count: Int?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Orders) return false

      if (items != other.items) return false
      if (page_info != other.page_info) return false
      if (total_count != other.total_count) return false

      return true
    }

    override fun hashCode(): Int {
      var result = items.hashCode()
      result = 31 * result + page_info.hashCode()
      // A null total_count contributes 0, the same as an actual count of 0. Equality still tells
      // the two apart.
      result = 31 * result + (total_count ?: 0)
      return result
    }

    override fun toString(): String = "Orders(items=$items, page_info=$page_info,"+
        " total_count=$total_count)"
  }

  /**
   * One order. order_number, id, invoices and status are non-null. Every nested list other than
   * invoices may be null, and the elements inside any list may be null too.
   */
  public class Item(
    public val order_number: String,
    public val id: String,
    public val can_request_refund: Boolean?,
    public val created_at: String?,
    public val grand_total: Double?,
    public val applied_store_credit: Applied_store_credit?,
    public val invoices: List<Invoice?>,
    public val total: Total?,
    public val status: String,
    public val items: List<Item1?>?,
    public val payment_methods: List<Payment_method?>?,
    public val shipments: List<Shipment?>?,
    public val billing_address: Billing_address?,
    public val shipping_address: Shipping_address?,
    public val shipping_method: String?,
    public val payment_url: String?,
    public val tracking_urls: List<Tracking_url?>?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Item) return false

      if (order_number != other.order_number) return false
      if (id != other.id) return false
      if (can_request_refund != other.can_request_refund) return false
      if (created_at != other.created_at) return false
      if (grand_total != other.grand_total) return false
      if (applied_store_credit != other.applied_store_credit) return false
      if (invoices != other.invoices) return false
      if (total != other.total) return false
      if (status != other.status) return false
      if (items != other.items) return false
      if (payment_methods != other.payment_methods) return false
      if (shipments != other.shipments) return false
      if (billing_address != other.billing_address) return false
      if (shipping_address != other.shipping_address) return false
      if (shipping_method != other.shipping_method) return false
      if (payment_url != other.payment_url) return false
      if (tracking_urls != other.tracking_urls) return false

      return true
    }

    /**
     * Nullable fields fold in as 0 when null. This keeps hashCode consistent with equals, which
     * treats two nulls as equal.
     */
    override fun hashCode(): Int {
      var result = order_number.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + (can_request_refund?.hashCode() ?: 0)
      result = 31 * result + (created_at?.hashCode() ?: 0)
      result = 31 * result + (grand_total?.hashCode() ?: 0)
      result = 31 * result + (applied_store_credit?.hashCode() ?: 0)
      result = 31 * result + invoices.hashCode()
      result = 31 * result + (total?.hashCode() ?: 0)
      result = 31 * result + status.hashCode()
      result = 31 * result + (items?.hashCode() ?: 0)
      result = 31 * result + (payment_methods?.hashCode() ?: 0)
      result = 31 * result + (shipments?.hashCode() ?: 0)
      result = 31 * result + (billing_address?.hashCode() ?: 0)
      result = 31 * result + (shipping_address?.hashCode() ?: 0)
      result = 31 * result + (shipping_method?.hashCode() ?: 0)
      result = 31 * result + (payment_url?.hashCode() ?: 0)
      result = 31 * result + (tracking_urls?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Item(order_number=$order_number, id=$id,"+
        " can_request_refund=$can_request_refund, created_at=$created_at, grand_total=$grand_total,"+
        " applied_store_credit=$applied_store_credit, invoices=$invoices, total=$total,"+
        " status=$status, items=$items, payment_methods=$payment_methods,"+
        " shipments=$shipments, billing_address=$billing_address,"+
        " shipping_address=$shipping_address, shipping_method=$shipping_method,"+
        " payment_url=$payment_url, tracking_urls=$tracking_urls)"
  }

  /**
   * Nested object holding only a value and no currency, unlike most money objects in this query.
   */
  public class Applied_store_credit(
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Applied_store_credit) return false

      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = "Applied_store_credit(value=$value)"
  }

  /**
   * Order totals. base_grand_total, subtotal, total_shipping, total_tax and grand_total are
   * required objects. Their inner currency and value may still be null.
   */
  public class Total(
    public val subtotal_with_discount_excluding_tax:
        Subtotal_with_discount_excluding_tax?,
    public val total_giftcard: Total_giftcard?,
    public val discounts: List<Discount?>?,
    public val base_grand_total: Base_grand_total,
    public val shipping_handling: Shipping_handling?,
    public val subtotal: Subtotal,
    public val taxes: List<Tax1?>?,
    public val total_shipping: Total_shipping,
    public val total_tax: Total_tax,
    public val grand_total: Grand_total,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Total) return false

      if (subtotal_with_discount_excluding_tax !=
          other.subtotal_with_discount_excluding_tax) return false
      if (total_giftcard != other.total_giftcard) return false
      if (discounts != other.discounts) return false
      if (base_grand_total != other.base_grand_total) return false
      if (shipping_handling != other.shipping_handling) return false
      if (subtotal != other.subtotal) return false
      if (taxes != other.taxes) return false
      if (total_shipping != other.total_shipping) return false
      if (total_tax != other.total_tax) return false
      if (grand_total != other.grand_total) return false

      return true
    }

    override fun hashCode(): Int {
      // subtotal_with_discount_excluding_tax is nullable. Kotlin's nullable hashCode gives 0 for
      // null, the same as the explicit ?: 0 used for the other fields.
      var result = subtotal_with_discount_excluding_tax.hashCode()
      result = 31 * result + (total_giftcard?.hashCode() ?: 0)
      result = 31 * result + (discounts?.hashCode() ?: 0)
      result = 31 * result + base_grand_total.hashCode()
      result = 31 * result + (shipping_handling?.hashCode() ?: 0)
      result = 31 * result + subtotal.hashCode()
      result = 31 * result + (taxes?.hashCode() ?: 0)
      result = 31 * result + total_shipping.hashCode()
      result = 31 * result + total_tax.hashCode()
      result = 31 * result + grand_total.hashCode()
      return result
    }

    override fun toString(): String = "Total(subtotal_with_discount_excluding_tax=$subtotal_with_discount_excluding_tax,"+
        " total_giftcard=$total_giftcard, discounts=$discounts, base_grand_total=$base_grand_total,"+
        " shipping_handling=$shipping_handling, subtotal=$subtotal, taxes=$taxes,"+
        " total_shipping=$total_shipping, total_tax=$total_tax, grand_total=$grand_total)"
  }

  /**
   * pdf_link may be null even when the invoice id is present.
   */
  public class Invoice(
    public val id: String,
    public val pdf_link: String?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Invoice) return false

      if (id != other.id) return false
      if (pdf_link != other.pdf_link) return false

      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + (pdf_link?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Invoice(id=$id, pdf_link=$pdf_link)"
  }

  public class Tracking_url(
    public val url: String?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Tracking_url) return false

      if (url != other.url) return false

      return true
    }

    override fun hashCode(): Int = url?.hashCode() ?: 0

    override fun toString(): String = "Tracking_url(url=$url)"
  }

  /**
   * The same currency/value shape appears under many distinct class names in this file. Instances
   * of different classes never compare equal, even when they hold identical numbers, because each
   * equals checks its own type.
   */
  public class Subtotal_with_discount_excluding_tax(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Subtotal_with_discount_excluding_tax) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Subtotal_with_discount_excluding_tax(currency=$currency,"+
        " value=$value)"
  }

  /**
   * Like Applied_store_credit, this carries only a value, with no currency.
   */
  public class Total_giftcard(
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Total_giftcard) return false

      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = "Total_giftcard(value=$value)"
  }

  /**
   * Shipping-handling discount. It selects amount only, with no label. The order-level Discount
   * carries a label, so the two are not interchangeable.
   */
  public class Discount1(
    public val amount: Amount1,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Discount1) return false

      if (amount != other.amount) return false

      return true
    }

    override fun hashCode(): Int = amount.hashCode()

    override fun toString(): String = "Discount1(amount=$amount)"
  }

  public class Amount1(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Amount1) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Amount1(currency=$currency, value=$value)"
  }

  public class Base_grand_total(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Base_grand_total) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Base_grand_total(currency=$currency, value=$value)"
  }

  /**
   * Shipping and handling breakdown. total_amount is required, while the tax-inclusive and
   * tax-exclusive amounts and both lists may be null.
   */
  public class Shipping_handling(
    public val amount_excluding_tax: Amount_excluding_tax?,
    public val amount_including_tax: Amount_including_tax?,
    public val discounts: List<Discount1?>?,
    public val taxes: List<Tax?>?,
    public val total_amount: Total_amount,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Shipping_handling) return false

      if (amount_excluding_tax != other.amount_excluding_tax) return false
      if (amount_including_tax != other.amount_including_tax) return false
      if (discounts != other.discounts) return false
      if (taxes != other.taxes) return false
      if (total_amount != other.total_amount) return false

      return true
    }

    override fun hashCode(): Int {
      // amount_excluding_tax is nullable. The nullable hashCode extension returns 0 for null,
      // matching the ?: 0 used on the lines that follow.
      var result = amount_excluding_tax.hashCode()
      result = 31 * result + (amount_including_tax?.hashCode() ?: 0)
      result = 31 * result + (discounts?.hashCode() ?: 0)
      result = 31 * result + (taxes?.hashCode() ?: 0)
      result = 31 * result + total_amount.hashCode()
      return result
    }

    override fun toString(): String = "Shipping_handling(amount_excluding_tax=$amount_excluding_tax,"+
        " amount_including_tax=$amount_including_tax, discounts=$discounts, taxes=$taxes,"+
        " total_amount=$total_amount)"
  }

  public class Amount_excluding_tax(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Amount_excluding_tax) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Amount_excluding_tax(currency=$currency, value=$value)"
  }

  public class Amount_including_tax(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Amount_including_tax) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Amount_including_tax(currency=$currency, value=$value)"
  }

  /**
   * Order-level discount with a required label. Compare Discount1 under shipping_handling, which
   * has no label.
   */
  public class Discount(
    public val amount: Amount,
    public val label: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Discount) return false

      if (amount != other.amount) return false
      if (label != other.label) return false

      return true
    }

    override fun hashCode(): Int {
      var result = amount.hashCode()
      result = 31 * result + label.hashCode()
      return result
    }

    override fun toString(): String = "Discount(amount=$amount, label=$label)"
  }

  public class Amount(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Amount) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Amount(currency=$currency, value=$value)"
  }

  /**
   * Tax line under shipping_handling. It has the same shape as Tax1, which sits under the order
   * total, but it is a separate type.
   */
  public class Tax(
    public val amount: Amount2,
    public val rate: Double,
    public val title: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Tax) return false

      if (amount != other.amount) return false
      // rate is a non-null Double, so it is compared with compareTo rather than ==. That agrees
      // with Double.hashCode: NaN equals NaN, while 0.0 and -0.0 count as different. Example:
      // rates 0.0 and -0.0 are unequal here and also hash differently.
      if (rate.compareTo(other.rate) != 0) return false
      if (title != other.title) return false

      return true
    }

    override fun hashCode(): Int {
      var result = amount.hashCode()
      // Must stay paired with the compareTo check in equals, so that equal taxes hash equally.
      result = 31 * result + rate.hashCode()
      result = 31 * result + title.hashCode()
      return result
    }

    override fun toString(): String = "Tax(amount=$amount, rate=$rate, title=$title)"
  }

  public class Amount2(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Amount2) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Amount2(currency=$currency, value=$value)"
  }

  public class Total_amount(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Total_amount) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Total_amount(currency=$currency, value=$value)"
  }

  public class Subtotal(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Subtotal) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Subtotal(currency=$currency, value=$value)"
  }

  /**
   * Order-level tax line. Its fields match Tax, but it is a separate class, so a Tax never equals
   * a Tax1.
   */
  public class Tax1(
    public val amount: Amount3,
    public val rate: Double,
    public val title: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Tax1) return false

      if (amount != other.amount) return false
      // Same reasoning as Tax.equals: compareTo keeps equality consistent with Double.hashCode for
      // NaN and signed zero.
      if (rate.compareTo(other.rate) != 0) return false
      if (title != other.title) return false

      return true
    }

    override fun hashCode(): Int {
      var result = amount.hashCode()
      result = 31 * result + rate.hashCode()
      result = 31 * result + title.hashCode()
      return result
    }

    override fun toString(): String = "Tax1(amount=$amount, rate=$rate, title=$title)"
  }

  public class Amount3(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Amount3) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Amount3(currency=$currency, value=$value)"
  }

  public class Total_shipping(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Total_shipping) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Total_shipping(currency=$currency, value=$value)"
  }

  public class Total_tax(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Total_tax) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Total_tax(currency=$currency, value=$value)"
  }

  public class Grand_total(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Grand_total) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Grand_total(currency=$currency, value=$value)"
  }

  /**
   * One ordered product line. __typename carries the concrete item type returned by the server.
   * onGiftCardOrderItem holds the fields from the "... on GiftCardOrderItem" inline fragment, so
   * other item types leave it null.
   */
  public class Item1(
    public val __typename: String,
    public val can_request_refund: Boolean?,
    public val refund_deadline: String?,
    public val refund_label: String?,
    public val uid: String?,
    public val publisher: String?,
    public val econda_product_category: String?,
    public val thumbnail: Thumbnail?,
    public val book_type_name: String?,
    public val discounts: List<Discount2?>?,
    public val entered_options: List<Entered_option?>?,
    public val id: String,
    public val product_name: String?,
    public val product_sale_price_incl_tax: Product_sale_price_incl_tax,
    public val product_sku: String,
    public val product_type: String?,
    public val product_url_key: String?,
    public val quantity_canceled: Double?,
    public val quantity_invoiced: Double?,
    public val quantity_ordered: Double?,
    public val quantity_refunded: Double?,
    public val quantity_returned: Double?,
    public val quantity_shipped: Double?,
    public val selected_options: List<Selected_option?>?,
    public val status: String?,
    public val trusted_shop: Trusted_shop,
    public val onGiftCardOrderItem: OnGiftCardOrderItem?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Item1) return false

      if (__typename != other.__typename) return false
      if (can_request_refund != other.can_request_refund) return false
      if (refund_deadline != other.refund_deadline) return false
      if (refund_label != other.refund_label) return false
      if (uid != other.uid) return false
      if (publisher != other.publisher) return false
      if (econda_product_category != other.econda_product_category) return false
      if (thumbnail != other.thumbnail) return false
      if (book_type_name != other.book_type_name) return false
      if (discounts != other.discounts) return false
      if (entered_options != other.entered_options) return false
      if (id != other.id) return false
      if (product_name != other.product_name) return false
      if (product_sale_price_incl_tax != other.product_sale_price_incl_tax) return false
      if (product_sku != other.product_sku) return false
      if (product_type != other.product_type) return false
      if (product_url_key != other.product_url_key) return false
      if (quantity_canceled != other.quantity_canceled) return false
      if (quantity_invoiced != other.quantity_invoiced) return false
      if (quantity_ordered != other.quantity_ordered) return false
      if (quantity_refunded != other.quantity_refunded) return false
      if (quantity_returned != other.quantity_returned) return false
      if (quantity_shipped != other.quantity_shipped) return false
      if (selected_options != other.selected_options) return false
      if (status != other.status) return false
      if (trusted_shop != other.trusted_shop) return false
      if (onGiftCardOrderItem != other.onGiftCardOrderItem) return false

      return true
    }

    /**
     * Folds all 27 fields, in declaration order, in the same order equals compares them. Nullable
     * fields contribute 0 when null.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (can_request_refund?.hashCode() ?: 0)
      result = 31 * result + (refund_deadline?.hashCode() ?: 0)
      result = 31 * result + (refund_label?.hashCode() ?: 0)
      result = 31 * result + (uid?.hashCode() ?: 0)
      result = 31 * result + (publisher?.hashCode() ?: 0)
      result = 31 * result + (econda_product_category?.hashCode() ?: 0)
      result = 31 * result + (thumbnail?.hashCode() ?: 0)
      result = 31 * result + (book_type_name?.hashCode() ?: 0)
      result = 31 * result + (discounts?.hashCode() ?: 0)
      result = 31 * result + (entered_options?.hashCode() ?: 0)
      result = 31 * result + id.hashCode()
      result = 31 * result + (product_name?.hashCode() ?: 0)
      result = 31 * result + product_sale_price_incl_tax.hashCode()
      result = 31 * result + product_sku.hashCode()
      result = 31 * result + (product_type?.hashCode() ?: 0)
      result = 31 * result + (product_url_key?.hashCode() ?: 0)
      result = 31 * result + (quantity_canceled?.hashCode() ?: 0)
      result = 31 * result + (quantity_invoiced?.hashCode() ?: 0)
      result = 31 * result + (quantity_ordered?.hashCode() ?: 0)
      result = 31 * result + (quantity_refunded?.hashCode() ?: 0)
      result = 31 * result + (quantity_returned?.hashCode() ?: 0)
      result = 31 * result + (quantity_shipped?.hashCode() ?: 0)
      result = 31 * result + (selected_options?.hashCode() ?: 0)
      result = 31 * result + (status?.hashCode() ?: 0)
      result = 31 * result + trusted_shop.hashCode()
      result = 31 * result + (onGiftCardOrderItem?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Item1(__typename=$__typename,"+
        " can_request_refund=$can_request_refund, refund_deadline=$refund_deadline,"+
        " refund_label=$refund_label, uid=$uid, publisher=$publisher,"+
        " econda_product_category=$econda_product_category, thumbnail=$thumbnail,"+
        " book_type_name=$book_type_name, discounts=$discounts,"+
        " entered_options=$entered_options, id=$id, product_name=$product_name,"+
        " product_sale_price_incl_tax=$product_sale_price_incl_tax,"+
        " product_sku=$product_sku, product_type=$product_type,"+
        " product_url_key=$product_url_key, quantity_canceled=$quantity_canceled,"+
        " quantity_invoiced=$quantity_invoiced, quantity_ordered=$quantity_ordered,"+
        " quantity_refunded=$quantity_refunded, quantity_returned=$quantity_returned,"+
        " quantity_shipped=$quantity_shipped, selected_options=$selected_options,"+
        " status=$status, trusted_shop=$trusted_shop,"+
        " onGiftCardOrderItem=$onGiftCardOrderItem)"
  }

  public class Thumbnail(
    public val url: String?,
    public val label: String?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Thumbnail) return false

      if (url != other.url) return false
      if (label != other.label) return false

      return true
    }

    override fun hashCode(): Int {
      var result = url?.hashCode() ?: 0
      result = 31 * result + (label?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Thumbnail(url=$url, label=$label)"
  }

  public class Discount2(
    public val amount: Amount4,
    public val label: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Discount2) return false

      if (amount != other.amount) return false
      if (label != other.label) return false

      return true
    }

    override fun hashCode(): Int {
      var result = amount.hashCode()
      result = 31 * result + label.hashCode()
      return result
    }

    override fun toString(): String = "Discount2(amount=$amount, label=$label)"
  }

  public class Amount4(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Amount4) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Amount4(currency=$currency, value=$value)"
  }

  public class Entered_option(
    public val label: String,
    public val `value`: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Entered_option) return false

      if (label != other.label) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = label.hashCode()
      result = 31 * result + value.hashCode()
      return result
    }

    override fun toString(): String = "Entered_option(label=$label, value=$value)"
  }

  public class Product_sale_price_incl_tax(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Product_sale_price_incl_tax) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Product_sale_price_incl_tax(currency=$currency,"+
        " value=$value)"
  }

  public class Selected_option(
    public val label: String,
    public val `value`: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Selected_option) return false

      if (label != other.label) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = label.hashCode()
      result = 31 * result + value.hashCode()
      return result
    }

    override fun toString(): String = "Selected_option(label=$label, value=$value)"
  }

  public class Trusted_shop(
    public val gtin: String?,
    public val mnp: String?,
    public val brand: String?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Trusted_shop) return false

      if (gtin != other.gtin) return false
      if (mnp != other.mnp) return false
      if (brand != other.brand) return false

      return true
    }

    override fun hashCode(): Int {
      var result = gtin?.hashCode() ?: 0
      result = 31 * result + (mnp?.hashCode() ?: 0)
      result = 31 * result + (brand?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Trusted_shop(gtin=$gtin, mnp=$mnp, brand=$brand)"
  }

  /**
   * Holder for the gift-card-only selection. gift_card itself may still be null even when this
   * object is present.
   */
  public class OnGiftCardOrderItem(
    public val gift_card: Gift_card?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is OnGiftCardOrderItem) return false

      if (gift_card != other.gift_card) return false

      return true
    }

    /**
     * gift_card is nullable, and the nullable hashCode extension returns 0 for null.
     */
    override fun hashCode(): Int = gift_card.hashCode()

    override fun toString(): String = "OnGiftCardOrderItem(gift_card=$gift_card)"
  }

  public class Gift_card(
    public val sender_name: String?,
    public val recipient_email: String?,
    public val message: String?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Gift_card) return false

      if (sender_name != other.sender_name) return false
      if (recipient_email != other.recipient_email) return false
      if (message != other.message) return false

      return true
    }

    override fun hashCode(): Int {
      var result = sender_name?.hashCode() ?: 0
      result = 31 * result + (recipient_email?.hashCode() ?: 0)
      result = 31 * result + (message?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Gift_card(sender_name=$sender_name,"+
        " recipient_email=$recipient_email, message=$message)"
  }

  /**
   * name and type are required. additional_data is an optional list of name/value pairs, both
   * sides nullable.
   */
  public class Payment_method(
    public val name: String,
    public val type: String,
    public val additional_data: List<Additional_datum?>?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Payment_method) return false

      if (name != other.name) return false
      if (type != other.type) return false
      if (additional_data != other.additional_data) return false

      return true
    }

    override fun hashCode(): Int {
      var result = name.hashCode()
      result = 31 * result + type.hashCode()
      result = 31 * result + (additional_data?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Payment_method(name=$name, type=$type,"+
        " additional_data=$additional_data)"
  }

  public class Additional_datum(
    public val name: String?,
    public val `value`: String?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Additional_datum) return false

      if (name != other.name) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = name?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Additional_datum(name=$name, value=$value)"
  }

  /**
   * A shipment of the order. id and number are required, while comments, tracking and items may
   * each be null.
   */
  public class Shipment(
    public val comments: List<Comment?>?,
    public val id: String,
    public val number: String,
    public val tracking: List<Tracking?>?,
    public val items: List<Item2?>?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Shipment) return false

      if (comments != other.comments) return false
      if (id != other.id) return false
      if (number != other.number) return false
      if (tracking != other.tracking) return false
      if (items != other.items) return false

      return true
    }

    override fun hashCode(): Int {
      var result = comments?.hashCode() ?: 0
      result = 31 * result + id.hashCode()
      result = 31 * result + number.hashCode()
      result = 31 * result + (tracking?.hashCode() ?: 0)
      result = 31 * result + (items?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Shipment(comments=$comments, id=$id,"+
        " number=$number, tracking=$tracking, items=$items)"
  }

  public class Comment(
    public val message: String,
    public val timestamp: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Comment) return false

      if (message != other.message) return false
      if (timestamp != other.timestamp) return false

      return true
    }

    override fun hashCode(): Int {
      var result = message.hashCode()
      result = 31 * result + timestamp.hashCode()
      return result
    }

    override fun toString(): String = "Comment(message=$message, timestamp=$timestamp)"
  }

  /**
   * carrier and title are required, but the tracking number may be null.
   */
  public class Tracking(
    public val carrier: String,
    public val number: String?,
    public val title: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Tracking) return false

      if (carrier != other.carrier) return false
      if (number != other.number) return false
      if (title != other.title) return false

      return true
    }

    override fun hashCode(): Int {
      var result = carrier.hashCode()
      result = 31 * result + (number?.hashCode() ?: 0)
      result = 31 * result + title.hashCode()
      return result
    }

    override fun toString(): String = "Tracking(carrier=$carrier, number=$number, title=$title)"
  }

  /**
   * Shipped line. Unlike Item1, quantity_shipped here is a non-null Double.
   */
  public class Item2(
    public val id: String,
    public val product_name: String?,
    public val product_sale_price: Product_sale_price,
    public val product_sku: String,
    public val quantity_shipped: Double,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Item2) return false

      if (id != other.id) return false
      if (product_name != other.product_name) return false
      if (product_sale_price != other.product_sale_price) return false
      if (product_sku != other.product_sku) return false
      // Non-null Double, so compareTo is used, for the same NaN and signed-zero consistency with
      // hashCode as in Tax.
      if (quantity_shipped.compareTo(other.quantity_shipped) != 0) return false

      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + (product_name?.hashCode() ?: 0)
      result = 31 * result + product_sale_price.hashCode()
      result = 31 * result + product_sku.hashCode()
      result = 31 * result + quantity_shipped.hashCode()
      return result
    }

    override fun toString(): String = "Item2(id=$id, product_name=$product_name,"+
        " product_sale_price=$product_sale_price, product_sku=$product_sku,"+
        " quantity_shipped=$quantity_shipped)"
  }

  public class Product_sale_price(
    public val currency: CurrencyEnum?,
    public val `value`: Double?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Product_sale_price) return false

      if (currency != other.currency) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = currency?.hashCode() ?: 0
      result = 31 * result + (value?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Product_sale_price(currency=$currency, value=$value)"
  }

  /**
   * Address objects embed the shared OrderAddressFragment instead of repeating its fields.
   * __typename is selected alongside so the fragment's type condition (OrderAddress) can be
   * checked.
   */
  public class Billing_address(
    public val __typename: String,
    public val orderAddressFragment: OrderAddressFragment,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Billing_address) return false

      if (__typename != other.__typename) return false
      if (orderAddressFragment != other.orderAddressFragment) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + orderAddressFragment.hashCode()
      return result
    }

    override fun toString(): String = "Billing_address(__typename=$__typename,"+
        " orderAddressFragment=$orderAddressFragment)"
  }

  /**
   * Same structure as Billing_address, but a distinct type, so the two never compare equal.
   */
  public class Shipping_address(
    public val __typename: String,
    public val orderAddressFragment: OrderAddressFragment,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Shipping_address) return false

      if (__typename != other.__typename) return false
      if (orderAddressFragment != other.orderAddressFragment) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + orderAddressFragment.hashCode()
      return result
    }

    override fun toString(): String = "Shipping_address(__typename=$__typename,"+
        " orderAddressFragment=$orderAddressFragment)"
  }

  /**
   * Paging data comes from PageInfoFragment: current_page, page_size and total_pages. That is what
   * a caller needs to decide whether to request another page.
   */
  public class Page_info(
    public val __typename: String,
    public val pageInfoFragment: PageInfoFragment,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Page_info) return false

      if (__typename != other.__typename) return false
      if (pageInfoFragment != other.pageInfoFragment) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + pageInfoFragment.hashCode()
      return result
    }

    override fun toString(): String = "Page_info(__typename=$__typename,"+
        " pageInfoFragment=$pageInfoFragment)"
  }

  /**
   * Builds a GetOrdersQuery where any setter that is never called leaves its variable Absent.
   * Absent means the server default applies. Calling a setter with null instead sends an explicit
   * null.
   */
  public class Builder {
    /**
     * Absent rather than Present(null), so an unset page falls back to the document default of 1.
     */
    private var currentPage: Optional<Int?> = Optional.Absent

    private var filter: Optional<CustomerOrdersFilterInput?> = Optional.Absent

    /**
     * Absent by default, so an unset size falls back to the document default of 10.
     */
    private var pageSize: Optional<Int?> = Optional.Absent

    /**
     * Wraps even a null argument in Present, so the null is sent to the server rather than
     * omitted.
     */
    public fun currentPage(currentPage: Int?): Builder {
      this.currentPage = Optional.Present(currentPage)
      return this
    }

    public fun filter(filter: CustomerOrdersFilterInput?): Builder {
      this.filter = Optional.Present(filter)
      return this
    }

    public fun pageSize(pageSize: Int?): Builder {
      this.pageSize = Optional.Present(pageSize)
      return this
    }

    /**
     * Copies the three Optionals as they stand. Nothing here is validated, such as a page below 1
     * or a size of 0. Those values go to the server as given.
     */
    public fun build(): GetOrdersQuery = GetOrdersQuery(
      currentPage = currentPage,
      filter = filter,
      pageSize = pageSize,
    )
  }

  public companion object {
    /**
     * Exact query text sent to the server. Its variable defaults (currentPage 1, filter {},
     * pageSize 10) are what Absent variables resolve to. Its field selection must match the
     * classes above and the response adapter. Any change here also has to be reflected in id().
     */
    public val OPERATION_DOCUMENT: String
      get() = "query getOrders(\$currentPage: Int = 1 , \$filter: CustomerOrdersFilterInput = {  } , \$pageSize: Int = 10 ) { customer { orders(currentPage: \$currentPage, filter: \$filter, pageSize: \$pageSize) { items { order_number id can_request_refund created_at grand_total applied_store_credit { value } invoices { id pdf_link } total { subtotal_with_discount_excluding_tax { currency value } total_giftcard { value } discounts { amount { currency value } label } base_grand_total { currency value } shipping_handling { amount_excluding_tax { currency value } amount_including_tax { currency value } discounts { amount { currency value } } taxes { amount { currency value } rate title } total_amount { currency value } } subtotal { currency value } taxes { amount { currency value } rate title } total_shipping { currency value } total_tax { currency value } grand_total { currency value } } status items { __typename can_request_refund refund_deadline refund_label uid publisher econda_product_category thumbnail { url label } ... on GiftCardOrderItem { gift_card { sender_name recipient_email message } } book_type_name discounts { amount { currency value } label } entered_options { label value } id product_name product_sale_price_incl_tax { currency value } product_sku product_type product_url_key quantity_canceled quantity_invoiced quantity_ordered quantity_refunded quantity_returned quantity_shipped selected_options { label value } status trusted_shop { gtin mnp brand } } payment_methods { name type additional_data { name value } } shipments { comments { message timestamp } id number tracking { carrier number title } items { id product_name product_sale_price { currency value } product_sku quantity_shipped } } billing_address { __typename ...OrderAddressFragment } shipping_address { __typename ...OrderAddressFragment } shipping_method payment_url tracking_urls { url } } page_info { __typename ...PageInfoFragment } total_count } } }  fragment OrderAddressFragment on OrderAddress { firstname lastname street city company region postcode telephone country_code }  fragment PageInfoFragment on SearchResultPageInfo { current_page page_size total_pages }"
  }
}
