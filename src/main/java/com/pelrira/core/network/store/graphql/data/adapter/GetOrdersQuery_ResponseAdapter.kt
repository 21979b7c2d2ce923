/*
 * Turns the JSON response of the orders query into nested GetOrdersQuery model objects and writes
 * those objects back out as JSON. Reading starts at Data and goes through Customer and Orders to
 * one Item per order. From each order it branches into totals, shipments, payment methods,
 * addresses and the per-product Item1 entries, with each nested adapter wrapped by obj(),
 * nullable() and list() to match the shape of its field. Every fromJson pairs a RESPONSE_NAMES
 * list with a when whose branch numbers are positions in that list, fills local variables in
 * whatever order the keys arrive, then builds the model and calls missingField for required keys
 * that never came. The address, page info and item adapters read a type name first and then rewind
 * to read the same object again, which is why their callers wrap them in obj(true).
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragment
import com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

/**
 * Holds one adapter object per selected object type of the query. Apart from the constant name
 * lists, none of them keeps state, so a single instance of each serves every parse and every
 * write.
 */
object GetOrdersQuery_ResponseAdapter {
  /**
   * Adapter for the query root, whose only selected field is customer.
   */
  object Data : Adapter<GetOrdersQuery.Data> {
    /**
     * Position 0 here is the branch number that the when below maps to customer.
     */
    private val RESPONSE_NAMES: List<String> = listOf("customer")

    /**
     * Reads the root's keys until selectName reports the end of the object. Nothing here calls
     * missingField, so a response without a customer key still yields a Data, with customer null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Data {
      var customer: GetOrdersQuery.Customer? = null
      // selectName skips keys that are not in the list, so extra fields in the response do not end
      // the loop. At the end of the object it returns -1, which reaches the else branch and
      // breaks.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() consumes the braces of the customer object around Customer.fromJson, which
          // itself only reads names and values. nullable() turns a JSON null into a null customer
          // before Customer is reached.
          0 -> customer = GetOrdersQuery_ResponseAdapter.Customer.obj().nullable().fromJson(reader,
              customScalarAdapters)

          else -> break
        }
      }
      return GetOrdersQuery.Data(
        customer = customer
      )
    }

    /**
     * Writes only the customer name and value. No beginObject or endObject is called here, so the
     * root object must already be open on the writer when this runs.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Data
    ) {
      writer.name("customer")
      // The nullable wrapper writes a null customer as JSON null instead of calling
      // Customer.toJson.
      GetOrdersQuery_ResponseAdapter.Customer.obj().nullable().toJson(writer,
          customScalarAdapters, value.customer)
    }
  }

      /**
       * Reads one name and value pair from a payment method's additional_data list. Both strings
       * are optional, so an empty object gives a datum with two nulls.
       */
      public object Additional_datum : Adapter<GetOrdersQuery.Additional_datum> {
          private val RESPONSE_NAMES: List<String> = listOf("name", "value")

          override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                  GetOrdersQuery.Additional_datum {
              var name: String? = null
              var value: String? = null

              // A key that appears twice is read twice, and the later value wins because each
              // branch just reassigns its variable.
              while (true) {
                  when (reader.selectName(RESPONSE_NAMES)) {
                      0 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                      1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                      else -> break
                  }
              }

              return GetOrdersQuery.Additional_datum(
                      name = name,
                      value = value
  	    )
          }

          /**
           * Writes both keys every time, with JSON null for absent values, so a written datum
           * always carries name and value even when they were missing on input.
           */
          override fun toJson(
              writer: JsonWriter,
              customScalarAdapters: CustomScalarAdapters,
              `value`: GetOrdersQuery.Additional_datum
          ) {
              writer.name("name")
              NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
              writer.name("value")
              NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
          }
      }

      /**
       * Currency and value pair held by Discount for order-level discounts. Neither field is
       * required, so either may come back null without raising an error.
       */
      public object Amount : Adapter<GetOrdersQuery.Amount> {
          private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

          override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                  GetOrdersQuery.Amount {
              // Example: {"value": 4.5} gives an Amount with value 4.5 and currency null. {} gives
              // both null, since missingField is never called here.
              var currency: CurrencyEnum? = null
              var value: Double? = null

              while (true) {
                  when (reader.selectName(RESPONSE_NAMES)) {
                      // nullable() around the enum adapter turns a JSON null currency into Kotlin
                      // null before the enum adapter is asked to read it.
                      0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                      1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                      else -> break
                  }
              }

              return GetOrdersQuery.Amount(
                      currency = currency,
                      value = value
  	    )
          }

          /**
           * Writes currency before value, the same order as RESPONSE_NAMES. A null currency goes
           * out as JSON null through the nullable wrapper.
           */
          override fun toJson(
              writer: JsonWriter,
              customScalarAdapters: CustomScalarAdapters,
              `value`: GetOrdersQuery.Amount
          ) {
              writer.name("currency")
              CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                      value.currency)
              writer.name("value")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
          }
      }

      /**
       * Reads the same currency and value pair as Amount but builds Amount1, the type Discount1
       * holds for discounts on shipping costs.
       */
      public object Amount1 : Adapter<GetOrdersQuery.Amount1> {
          private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

          override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                  GetOrdersQuery.Amount1 {
              var currency: CurrencyEnum? = null
              var value: Double? = null

              // Key order in the input does not matter: value before currency lands in the same
              // variables, because each branch is picked by name.
              while (true) {
                  when (reader.selectName(RESPONSE_NAMES)) {
                      0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                      1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                      else -> break
                  }
              }

              return GetOrdersQuery.Amount1(
                      currency = currency,
                      value = value
  	    )
          }

          override fun toJson(
              writer: JsonWriter,
              customScalarAdapters: CustomScalarAdapters,
              `value`: GetOrdersQuery.Amount1
          ) {
              writer.name("currency")
              CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                      value.currency)
              writer.name("value")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
          }
      }

      /**
       * Currency and value pair for Tax, the tax entries of Shipping_handling. Tax requires this
       * object, but not the two fields inside it.
       */
      public object Amount2 : Adapter<GetOrdersQuery.Amount2> {
          private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

          override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                  GetOrdersQuery.Amount2 {
              var currency: CurrencyEnum? = null
              var value: Double? = null

              // Keys outside "currency" and "value" are skipped by selectName and never reach a
              // branch.
              while (true) {
                  when (reader.selectName(RESPONSE_NAMES)) {
                      0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                      1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                      else -> break
                  }
              }

              return GetOrdersQuery.Amount2(
                      currency = currency,
                      value = value
  	    )
          }

          override fun toJson(
              writer: JsonWriter,
              customScalarAdapters: CustomScalarAdapters,
              `value`: GetOrdersQuery.Amount2
          ) {
              writer.name("currency")
              CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                      value.currency)
              writer.name("value")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
          }
      }

      /**
       * Currency and value pair for Tax1, the tax entries of Total. Its reading is the same as
       * Amount2, but its model type is separate.
       */
      public object Amount3 : Adapter<GetOrdersQuery.Amount3> {
          private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

          override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                  GetOrdersQuery.Amount3 {
              var currency: CurrencyEnum? = null
              var value: Double? = null

              while (true) {
                  when (reader.selectName(RESPONSE_NAMES)) {
                      0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                      1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                      else -> break
                  }
              }

              return GetOrdersQuery.Amount3(
                      currency = currency,
                      value = value
  	    )
          }

          override fun toJson(
              writer: JsonWriter,
              customScalarAdapters: CustomScalarAdapters,
              `value`: GetOrdersQuery.Amount3
          ) {
              writer.name("currency")
              CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                      value.currency)
              writer.name("value")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
          }
      }

      /**
       * Currency and value pair for Discount2, the per-product discounts that Item1 reads.
       */
      public object Amount4 : Adapter<GetOrdersQuery.Amount4> {
          private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

          override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                  GetOrdersQuery.Amount4 {
              var currency: CurrencyEnum? = null
              var value: Double? = null

              while (true) {
                  when (reader.selectName(RESPONSE_NAMES)) {
                      0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                      1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                      else -> break
                  }
              }

              return GetOrdersQuery.Amount4(
                      currency = currency,
                      value = value
  	    )
          }

          override fun toJson(
              writer: JsonWriter,
              customScalarAdapters: CustomScalarAdapters,
              `value`: GetOrdersQuery.Amount4
          ) {
              writer.name("currency")
              CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                      value.currency)
              writer.name("value")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
          }
      }

      /**
       * Shipping cost before tax, read by Shipping_handling as an optional object with optional
       * fields.
       */
      public object Amount_excluding_tax : Adapter<GetOrdersQuery.Amount_excluding_tax> {
          private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

          override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                  GetOrdersQuery.Amount_excluding_tax {
              var currency: CurrencyEnum? = null
              var value: Double? = null

              while (true) {
                  when (reader.selectName(RESPONSE_NAMES)) {
                      0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                      1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                      else -> break
                  }
              }

              return GetOrdersQuery.Amount_excluding_tax(
                      currency = currency,
                      value = value
  	    )
          }

          override fun toJson(
              writer: JsonWriter,
              customScalarAdapters: CustomScalarAdapters,
              `value`: GetOrdersQuery.Amount_excluding_tax
          ) {
              writer.name("currency")
              CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                      value.currency)
              writer.name("value")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
          }
      }

      /**
       * Shipping cost including tax, the counterpart of Amount_excluding_tax with the same
       * optional currency and value.
       */
      public object Amount_including_tax : Adapter<GetOrdersQuery.Amount_including_tax> {
          private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

          override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                  GetOrdersQuery.Amount_including_tax {
              var currency: CurrencyEnum? = null
              var value: Double? = null

              while (true) {
                  when (reader.selectName(RESPONSE_NAMES)) {
                      0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                      1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                      else -> break
                  }
              }

              return GetOrdersQuery.Amount_including_tax(
                      currency = currency,
                      value = value
  	    )
          }

          override fun toJson(
              writer: JsonWriter,
              customScalarAdapters: CustomScalarAdapters,
              `value`: GetOrdersQuery.Amount_including_tax
          ) {
              writer.name("currency")
              CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                      value.currency)
              writer.name("value")
              NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
          }
      }

  /**
   * Store credit applied to an order, read as a single optional number. This selection has no
   * currency field.
   */
  object Applied_store_credit : Adapter<GetOrdersQuery.Applied_store_credit> {
    private val RESPONSE_NAMES: List<String> = listOf("value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Applied_store_credit {
      // value stays null both when the key is missing and when it is JSON null, so callers cannot
      // tell these two cases apart.
      var value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetOrdersQuery.Applied_store_credit(
        value = value
      )
    }

    /**
     * Writes the single value key. A null value is written as JSON null rather than left out.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Applied_store_credit
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Currency and amount of the base grand total. Total reads it without nullable(), so the object
   * itself is required there, though both fields inside may be null.
   */
  object Base_grand_total : Adapter<GetOrdersQuery.Base_grand_total> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Base_grand_total {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // let only hands the enum adapter to nullable(). The result is the same as calling
          // nullable() directly, as the other currency branches do.
          0 -> currency =
              CurrencyEnum_ResponseAdapter.let {
              it.nullable().fromJson(reader, customScalarAdapters) }
          1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetOrdersQuery.Base_grand_total(
        currency = currency,
        value = value
      )
    }

    /**
     * Writes currency and value in list order. The pair written this way is accepted again by
     * fromJson above.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Base_grand_total
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer,
          customScalarAdapters, value.currency)

      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Reads a billing address as a type name plus the fields of OrderAddressFragment, both taken
   * from the same JSON object.
   */
  object Billing_address : Adapter<GetOrdersQuery.Billing_address> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Billing_address {
      var __typename: String? = null
      // This first pass keeps only __typename. Every other key of the address is skipped here and
      // read by the fragment adapter afterwards.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // rewind moves the reader back to the start of this address object so that the fragment
      // adapter sees every key again. Item reads this field through obj(true), which buffers the
      // object first and so makes the rewind possible.
      reader.rewind()
      val orderAddressFragment =
          OrderAddressFragmentImpl_ResponseAdapter.OrderAddressFragment.fromJson(reader,
          customScalarAdapters)

      // __typename is checked only after the fragment pass, so an address without a type name
      // fails after the fragment has already been read.
      return GetOrdersQuery.Billing_address(
        __typename = __typename ?: missingField(reader, "__typename"),
        orderAddressFragment = orderAddressFragment
      )
    }

    /**
     * Writes __typename, then lets the fragment adapter write its fields into the same object with
     * no key of its own. This mirrors the two passes over one object in fromJson.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Billing_address
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      OrderAddressFragmentImpl_ResponseAdapter.OrderAddressFragment.toJson(writer,
          customScalarAdapters, value.orderAddressFragment)
    }
  }

  /**
   * Shipment comment whose message and timestamp are both required. The timestamp stays a plain
   * string and is not parsed into a date here.
   */
  object Comment : Adapter<GetOrdersQuery.Comment> {
    private val RESPONSE_NAMES: List<String> = listOf("message", "timestamp")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Comment {
      var message: String? = null
      var timestamp: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> message = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> timestamp = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField raises an error that names the absent key. The error propagates out through
      // every enclosing adapter, so one comment without a message stops the whole parse instead of
      // producing a partial comment.
      return GetOrdersQuery.Comment(
        message = message ?: missingField(reader, "message"),
        timestamp = timestamp ?: missingField(reader, "timestamp")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Comment
    ) {
      writer.name("message")
      StringAdapter.toJson(writer, customScalarAdapters, value.message)

      writer.name("timestamp")
      StringAdapter.toJson(writer, customScalarAdapters, value.timestamp)
    }
  }

  /**
   * Wraps a customer's orders. orders is optional, so a customer object without that key parses
   * with orders null.
   */
  object Customer : Adapter<GetOrdersQuery.Customer> {
    private val RESPONSE_NAMES: List<String> = listOf("orders")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Customer {
      var orders: GetOrdersQuery.Orders? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() is what consumes the braces of the orders object, because Orders.fromJson only
          // reads the names and values inside it.
          0 -> orders = GetOrdersQuery_ResponseAdapter.Orders.obj().nullable().fromJson(reader,
              customScalarAdapters)

          else -> break
        }
      }
      return GetOrdersQuery.Customer(
        orders = orders
      )
    }

    /**
     * Writes the orders key. Through the nullable wrapper, a null orders is written as JSON null.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Customer
    ) {
      writer.name("orders")
      GetOrdersQuery_ResponseAdapter.Orders.obj().nullable().toJson(writer,
          customScalarAdapters, value.orders)
    }
  }

  /**
   * Order-level discount from Total.discounts. amount and label are both required, unlike the
   * optional currency and value inside the amount.
   */
  object Discount : Adapter<GetOrdersQuery.Discount> {
    private val RESPONSE_NAMES: List<String> = listOf("amount", "label")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Discount {
      var amount: GetOrdersQuery.Amount? = null
      var label: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // amount has no nullable() wrapper, so this chain does not map a JSON null to Kotlin
          // null. An absent key falls through to missingField below.
          0 -> amount = GetOrdersQuery_ResponseAdapter.Amount.obj().fromJson(reader, customScalarAdapters)
          1 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Example: {"label": "x"} without an amount fails on "amount", even though the label was
      // read.
      return GetOrdersQuery.Discount(
        amount = amount ?: missingField(reader, "amount"),
        label = label ?: missingField(reader, "label")
      )
    }

    /**
     * Writes amount as a nested object through Amount, then the label string.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Discount
    ) {
      writer.name("amount")
      GetOrdersQuery_ResponseAdapter.Amount.obj().toJson(writer, customScalarAdapters, value.amount)

      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }

  /**
   * Discount on shipping costs, from Shipping_handling.discounts. It selects only amount, and that
   * amount is required.
   */
  object Discount1 : Adapter<GetOrdersQuery.Discount1> {
    private val RESPONSE_NAMES: List<String> = listOf("amount")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Discount1 {
      var amount: GetOrdersQuery.Amount1? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The amount is read through Amount1, which leaves currency and value inside optional.
          0 -> amount = GetOrdersQuery_ResponseAdapter.Amount1.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetOrdersQuery.Discount1(
        amount = amount ?: missingField(reader, "amount")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Discount1
    ) {
      writer.name("amount")
      GetOrdersQuery_ResponseAdapter.Amount1.obj().toJson(writer, customScalarAdapters, value.amount)
    }
  }

  /**
   * Per-product discount from Item1.discounts, read through Amount4. amount and label are both
   * required.
   */
  public object Discount2 : Adapter<GetOrdersQuery.Discount2> {
    private val RESPONSE_NAMES: List<String> = listOf("amount", "label")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Discount2 {
      var amount: GetOrdersQuery.Amount4? = null
      var label: String? = null
      // The label only names this while loop for the break. The loop ends the same way as the
      // unlabeled loops elsewhere: when selectName returns -1 at the end of the object.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> amount = Amount4.obj().fromJson(reader, customScalarAdapters)
          1 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return GetOrdersQuery.Discount2(
        amount = amount ?: missingField(reader, "amount"),
        label = label ?: missingField(reader, "label")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Discount2
    ) {
      writer.name("amount")
      Amount4.obj().toJson(writer, customScalarAdapters, value.amount)
      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }

  /**
   * Option text that was typed in for a product, kept as a required label and value pair.
   */
  public object Entered_option : Adapter<GetOrdersQuery.Entered_option> {
    private val RESPONSE_NAMES: List<String> = listOf("label", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Entered_option {
      var label: String? = null
      var value: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Example: {"label": "a", "value": ""} passes, because an empty string is still a non-null
      // value. A JSON object with only label fails on "value".
      return GetOrdersQuery.Entered_option(
        label = label ?: missingField(reader, "label"),
        value = value ?: missingField(reader, "value")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Entered_option
    ) {
      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("value")
      StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Gift card details that OnGiftCardOrderItem reads. Sender name, recipient email and message are
   * all optional strings.
   */
  public object Gift_card : Adapter<GetOrdersQuery.Gift_card> {
    private val RESPONSE_NAMES: List<String> = listOf("sender_name", "recipient_email", "message")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Gift_card {
      var sender_name: String? = null
      var recipient_email: String? = null
      var message: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> sender_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> recipient_email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // None of the three goes through missingField, so an empty gift_card object gives a
      // Gift_card whose fields are all null.
      return GetOrdersQuery.Gift_card(
        sender_name = sender_name,
        recipient_email = recipient_email,
        message = message
      )
    }

    /**
     * Writes all three keys, with JSON null for absent values.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Gift_card
    ) {
      writer.name("sender_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sender_name)
      writer.name("recipient_email")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.recipient_email)
      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
    }
  }

  /**
   * Grand total inside Total. Total requires the object itself, but currency and value inside may
   * each be null.
   */
  public object Grand_total : Adapter<GetOrdersQuery.Grand_total> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Grand_total {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return GetOrdersQuery.Grand_total(
        currency = currency,
        value = value
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Grand_total
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * One invoice of an order: id is required, while pdf_link may be null.
   */
  public object Invoice : Adapter<GetOrdersQuery.Invoice> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "pdf_link")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Invoice {
      var id: String? = null
      var pdf_link: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> pdf_link = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Example: {"id": "7"} gives an Invoice whose pdf_link is null. {"pdf_link": null} alone
      // fails on "id".
      return GetOrdersQuery.Invoice(
        id = id ?: missingField(reader, "id"),
        pdf_link = pdf_link
      )
    }

    /**
     * id is written as a plain string and pdf_link through the nullable adapter, mirroring how
     * each was read.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Invoice
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("pdf_link")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.pdf_link)
    }
  }

  /**
   * One order in the orders list. Identifiers, invoices and status are required; every other field
   * is optional, and nested objects go through their own adapters.
   */
  object Item : Adapter<GetOrdersQuery.Item> {
    /**
     * Fills seventeen locals, one per name in RESPONSE_NAMES at the bottom of this object, in
     * whatever order the keys arrive, then checks the four required ones while building the Item.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Item {
      var _order_number: String? = null
      var _id: String? = null
      var can_request_refund: Boolean? = null
      var created_at: String? = null
      var grand_total: Double? = null
      var applied_store_credit: GetOrdersQuery.Applied_store_credit? = null
      var _invoices: List<GetOrdersQuery.Invoice?>? = null
      var total: GetOrdersQuery.Total? = null
      var _status: String? = null
      var items: List<GetOrdersQuery.Item1?>? = null
      var payment_methods: List<GetOrdersQuery.Payment_method?>? = null
      var shipments: List<GetOrdersQuery.Shipment?>? = null
      var billing_address: GetOrdersQuery.Billing_address? = null
      var shipping_address: GetOrdersQuery.Shipping_address? = null
      var shipping_method: String? = null
      var payment_url: String? = null
      var tracking_urls: List<GetOrdersQuery.Tracking_url?>? = null
      // Branch numbers are positions in RESPONSE_NAMES: index 4 is "grand_total" and index 16 is
      // "tracking_urls". Inserting a name into that list shifts every later index, so the
      // branches, the list and the constructor call have to change together.
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _order_number = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> can_request_refund = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          3 -> created_at = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // grand_total here is a bare number, separate from the currency-bearing Grand_total
          // object inside total.
          4 -> grand_total = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          5 -> applied_store_credit = Applied_store_credit.obj().nullable().fromJson(reader, customScalarAdapters)
          // invoices must be a list and not null, while each entry may be null. nullable() sits
          // inside list(), so it applies to the elements rather than to the list.
          6 -> _invoices = Invoice.obj().nullable().list().fromJson(reader, customScalarAdapters)
          7 -> total = Total.obj().nullable().fromJson(reader, customScalarAdapters)
          8 -> _status = StringAdapter.fromJson(reader, customScalarAdapters)
          // Item1 rewinds to read gift card fields, so obj(true) buffers each product object
          // before Item1 sees it. Both the list and its entries may be null.
          9 -> items = Item1.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          10 -> payment_methods = Payment_method.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          11 -> shipments = Shipment.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          // Billing and shipping addresses also rewind for their fragment, hence obj(true). A JSON
          // null address becomes null without reaching that adapter.
          12 -> billing_address = Billing_address.obj(true).nullable().fromJson(reader, customScalarAdapters)
          13 -> shipping_address = Shipping_address.obj(true).nullable().fromJson(reader, customScalarAdapters)
          14 -> shipping_method = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          15 -> payment_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          16 -> tracking_urls = Tracking_url.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Only order_number, id, invoices and status go through missingField; the rest pass through
      // as null when absent. Example: an order with just those four keys and "invoices": []
      // parses, with an empty invoice list and every other field null.
      return GetOrdersQuery.Item(
        order_number = _order_number ?: missingField(reader, "order_number"),
        id = _id ?: missingField(reader, "id"),
        can_request_refund = can_request_refund,
        created_at = created_at,
        grand_total = grand_total,
        applied_store_credit = applied_store_credit,
        invoices = _invoices ?: missingField(reader, "invoices"),
        total = total,
        status = _status ?: missingField(reader, "status"),
        items = items,
        payment_methods = payment_methods,
        shipments = shipments,
        billing_address = billing_address,
        shipping_address = shipping_address,
        shipping_method = shipping_method,
        payment_url = payment_url,
        tracking_urls = tracking_urls
      )
    }

    /**
     * Writes the seventeen fields in list order, using the same adapter chains as fromJson, so the
     * output has the shape this adapter reads.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Item
    ) {
      writer.name("order_number")
      StringAdapter.toJson(writer, customScalarAdapters, value.order_number)

      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("can_request_refund")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.can_request_refund)

      writer.name("created_at")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.created_at)

      writer.name("grand_total")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.grand_total)

      writer.name("applied_store_credit")
      Applied_store_credit.obj().nullable().toJson(writer, customScalarAdapters, value.applied_store_credit)

      writer.name("invoices")
      Invoice.obj().nullable().list().toJson(writer, customScalarAdapters, value.invoices)

      writer.name("total")
      Total.obj().nullable().toJson(writer, customScalarAdapters, value.total)

      writer.name("status")
      StringAdapter.toJson(writer, customScalarAdapters, value.status)

      writer.name("items")
      // The same obj(true) chain as in fromJson is used, so one adapter shape serves both
      // directions for the product list.
      Item1.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)

      writer.name("payment_methods")
      Payment_method.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.payment_methods)

      writer.name("shipments")
      Shipment.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.shipments)

      writer.name("billing_address")
      Billing_address.obj(true).nullable().toJson(writer, customScalarAdapters, value.billing_address)

      writer.name("shipping_address")
      Shipping_address.obj(true).nullable().toJson(writer, customScalarAdapters, value.shipping_address)

      writer.name("shipping_method")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.shipping_method)

      writer.name("payment_url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.payment_url)

      writer.name("tracking_urls")
      Tracking_url.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.tracking_urls)
    }

    /**
     * Although it is declared after the methods, this property of the object is initialized when
     * Item is first used, before either method can run. The when branches above depend on its
     * order.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "order_number",
      "id",
      "can_request_refund",
      "created_at",
      "grand_total",
      "applied_store_credit",
      "invoices",
      "total",
      "status",
      "items",
      "payment_methods",
      "shipments",
      "billing_address",
      "shipping_address",
      "shipping_method",
      "payment_url",
      "tracking_urls"
    )
  }

  /**
   * One product line inside an order. It reads the fields every item type shares, then, for gift
   * card items, reads the same object again to get the gift card block.
   */
  object Item1 : Adapter<GetOrdersQuery.Item1> {
    /**
     * Twenty-six names are selected and the locals mirror them one to one. onGiftCardOrderItem is
     * the only local set after the loop rather than in it.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Item1 {
      var __typename: String? = null
      var _can_request_refund: Boolean? = null
      var _refund_deadline: String? = null
      var _refund_label: String? = null
      var uid: String? = null
      var publisher: String? = null
      var econda_product_category: String? = null
      var thumbnail: GetOrdersQuery.Thumbnail? = null
      var book_type_name: String? = null
      var discounts: List<GetOrdersQuery.Discount2?>? = null
      var entered_options: List<GetOrdersQuery.Entered_option?>? = null
      var _id: String? = null
      var product_name: String? = null
      var _product_sale_price_incl_tax: GetOrdersQuery.Product_sale_price_incl_tax? = null
      var _product_sku: String? = null
      var product_type: String? = null
      var product_url_key: String? = null
      var _quantity_canceled: Double? = null
      var _quantity_invoiced: Double? = null
      var _quantity_ordered: Double? = null
      var _quantity_refunded: Double? = null
      var _quantity_returned: Double? = null
      var _quantity_shipped: Double? = null
      var _selected_options: List<GetOrdersQuery.Selected_option?>? = null
      var _status: String? = null
      var _trusted_shop: GetOrdersQuery.Trusted_shop? = null
      var onGiftCardOrderItem: GetOrdersQuery.OnGiftCardOrderItem? = null
      // Branch 13 is "product_sale_price_incl_tax" and branch 25 is "trusted_shop", matching their
      // positions in RESPONSE_NAMES at the end of this object.
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _can_request_refund = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          2 -> _refund_deadline = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _refund_label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> uid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> publisher = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          6 -> econda_product_category = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          7 -> thumbnail = Thumbnail.obj().nullable().fromJson(reader, customScalarAdapters)
          8 -> book_type_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          9 -> discounts = Discount2.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          10 -> entered_options = Entered_option.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          11 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          12 -> product_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // This price and trusted_shop in branch 25 are read without nullable(), and both are
          // required in the constructor call below.
          13 -> _product_sale_price_incl_tax = Product_sale_price_incl_tax.obj().fromJson(reader, customScalarAdapters)
          14 -> _product_sku = StringAdapter.fromJson(reader, customScalarAdapters)
          15 -> product_type = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          16 -> product_url_key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Quantities are read as nullable doubles, so fractional values pass through unchanged
          // and absent ones stay null.
          17 -> _quantity_canceled = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          18 -> _quantity_invoiced = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          19 -> _quantity_ordered = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          20 -> _quantity_refunded = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          21 -> _quantity_returned = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          22 -> _quantity_shipped = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          23 -> _selected_options = Selected_option.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          24 -> _status = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          25 -> _trusted_shop = Trusted_shop.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Copying into a val lets Kotlin smart-cast it to non-null after the check below.
      val __typename_ = __typename

      // Unlike the other required fields, a missing __typename throws IllegalStateException
      // directly, and before id and the other checks, because the type decides whether the gift
      // card pass runs.
      if (__typename_ == null) {
        throw IllegalStateException("__typename was not found")
      }
      // The gift card fragment is read from the same object again when the type matches
      if (possibleTypes("GiftCardOrderItem").evaluate(customScalarAdapters.falseVariables, __typename_, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // rewind needs the item object to be buffered, which Item arranges with obj(true).
        // OnGiftCardOrderItem then selects only gift_card and skips every shared field.
        reader.rewind()
        // For any type name other than "GiftCardOrderItem", this stays null and a gift_card key in
        // the object is ignored. With that type name, it becomes non-null even when gift_card
        // itself is absent.
        onGiftCardOrderItem = OnGiftCardOrderItem.fromJson(reader, customScalarAdapters)
      }
      val _onGiftCardOrderItem = onGiftCardOrderItem
      // Among the fields here, id, product_sale_price_incl_tax, product_sku and trusted_shop are
      // checked with missingField, in that argument order.
      return GetOrdersQuery.Item1(
        __typename = __typename_,
        can_request_refund = _can_request_refund,
        refund_deadline = _refund_deadline,
        refund_label = _refund_label,
        uid = uid,
        publisher = publisher,
        econda_product_category = econda_product_category,
        thumbnail = thumbnail,
        book_type_name = book_type_name,
        discounts = discounts,
        entered_options = entered_options,
        id = _id ?: missingField(reader, "id"),
        product_name = product_name,
        product_sale_price_incl_tax = _product_sale_price_incl_tax ?: missingField(reader, "product_sale_price_incl_tax"),
        product_sku = _product_sku ?: missingField(reader, "product_sku"),
        product_type = product_type,
        product_url_key = product_url_key,
        quantity_canceled = _quantity_canceled,
        quantity_invoiced = _quantity_invoiced,
        quantity_ordered = _quantity_ordered,
        quantity_refunded = _quantity_refunded,
        quantity_returned = _quantity_returned,
        quantity_shipped = _quantity_shipped,
        selected_options = _selected_options,
        status = _status,
        trusted_shop = _trusted_shop ?: missingField(reader, "trusted_shop"),
        onGiftCardOrderItem = _onGiftCardOrderItem
      )
    }

    /**
     * Writes the shared fields in list order, then the gift card block when there is one.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Item1
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      writer.name("can_request_refund")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.can_request_refund)

      writer.name("refund_deadline")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.refund_deadline)

      writer.name("refund_label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.refund_label)

      writer.name("uid")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.uid)

      writer.name("publisher")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.publisher)

      writer.name("econda_product_category")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.econda_product_category)

      writer.name("thumbnail")
      Thumbnail.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnail)

      writer.name("book_type_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.book_type_name)

      writer.name("discounts")
      Discount2.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.discounts)

      writer.name("entered_options")
      Entered_option.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.entered_options)

      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("product_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.product_name)

      writer.name("product_sale_price_incl_tax")
      Product_sale_price_incl_tax.obj().toJson(writer, customScalarAdapters, value.product_sale_price_incl_tax)

      writer.name("product_sku")
      StringAdapter.toJson(writer, customScalarAdapters, value.product_sku)

      writer.name("product_type")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.product_type)

      writer.name("product_url_key")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.product_url_key)

      writer.name("quantity_canceled")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_canceled)

      writer.name("quantity_invoiced")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_invoiced)

      writer.name("quantity_ordered")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_ordered)

      writer.name("quantity_refunded")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_refunded)

      writer.name("quantity_returned")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_returned)

      writer.name("quantity_shipped")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_shipped)

      writer.name("selected_options")
      Selected_option.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.selected_options)

      writer.name("status")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.status)

      writer.name("trusted_shop")
      Trusted_shop.obj().toJson(writer, customScalarAdapters, value.trusted_shop)

      // Gift card fields are written into the item object with no key of their own, matching the
      // single object that fromJson reads twice. Nothing extra is written for other item types.
      if (value.onGiftCardOrderItem != null) {
        OnGiftCardOrderItem.toJson(writer, customScalarAdapters, value.onGiftCardOrderItem)
      }
    }

    /**
     * Index 0 is __typename. The loop reads it like any other field, and the type check after the
     * loop then uses it.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
      "can_request_refund",
      "refund_deadline",
      "refund_label",
      "uid",
      "publisher",
      "econda_product_category",
      "thumbnail",
      "book_type_name",
      "discounts",
      "entered_options",
      "id",
      "product_name",
      "product_sale_price_incl_tax",
      "product_sku",
      "product_type",
      "product_url_key",
      "quantity_canceled",
      "quantity_invoiced",
      "quantity_ordered",
      "quantity_refunded",
      "quantity_returned",
      "quantity_shipped",
      "selected_options",
      "status",
      "trusted_shop"
    )
  }

  /**
   * Product line inside a shipment. It is a smaller selection than Item1, with no type name and no
   * gift card pass, so no rewind is needed.
   */
  @Suppress("NAME_SHADOWING")
  object Item2 : Adapter<GetOrdersQuery.Item2> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Item2 {
        var id: String? = null
        var product_name: String? = null
        var product_sale_price: GetOrdersQuery.Product_sale_price? = null
        var product_sku: String? = null
        var quantity_shipped: Double? = null

        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
            1 -> product_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            2 -> product_sale_price = Product_sale_price.obj().fromJson(reader, customScalarAdapters)
            3 -> product_sku = StringAdapter.fromJson(reader, customScalarAdapters)
            // quantity_shipped uses the non-nullable DoubleAdapter, unlike the nullable quantities
            // on Item1, and missingField below also requires the key.
            4 -> quantity_shipped = DoubleAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // id, product_sale_price, product_sku and quantity_shipped are required; only product_name
        // may be missing.
        return GetOrdersQuery.Item2(
          id = id ?: missingField(reader, "id"),
          product_name = product_name,
          product_sale_price = product_sale_price ?: missingField(reader, "product_sale_price"),
          product_sku = product_sku ?: missingField(reader, "product_sku"),
          quantity_shipped = quantity_shipped ?: missingField(reader, "quantity_shipped")
        )
      }

      /**
       * Writes the five fields in list order with the same non-nullable adapters used for reading.
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetOrdersQuery.Item2
      ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("product_name")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.product_name)
        writer.name("product_sale_price")
        Product_sale_price.obj().toJson(writer, customScalarAdapters, value.product_sale_price)
        writer.name("product_sku")
        StringAdapter.toJson(writer, customScalarAdapters, value.product_sku)
        writer.name("quantity_shipped")
        DoubleAdapter.toJson(writer, customScalarAdapters, value.quantity_shipped)
      }

      /**
       * Positions 0 to 4 of this list are the branch numbers in fromJson.
       */
      private val RESPONSE_NAMES = listOf("id", "product_name", "product_sale_price", "product_sku", "quantity_shipped")
  }

  /**
   * Reads the gift card block from an item object that Item1 has already rewound. It selects only
   * gift_card, so every shared item field is skipped on this pass.
   */
  @Suppress("NAME_SHADOWING")
  object OnGiftCardOrderItem : Adapter<GetOrdersQuery.OnGiftCardOrderItem> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.OnGiftCardOrderItem {
        var gift_card: GetOrdersQuery.Gift_card? = null

        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> gift_card = Gift_card.obj().nullable().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // Without a gift_card key the result is still non-null, with gift_card null. That differs
        // from onGiftCardOrderItem itself being null, which Item1 produces for other item types.
        return GetOrdersQuery.OnGiftCardOrderItem(
          gift_card = gift_card
        )
      }

      /**
       * Writes only the gift_card key and opens no object, because Item1.toJson calls it inside
       * the item object it is already writing.
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetOrdersQuery.OnGiftCardOrderItem
      ) {
        writer.name("gift_card")
        Gift_card.obj().nullable().toJson(writer, customScalarAdapters, value.gift_card)
      }

      private val RESPONSE_NAMES = listOf("gift_card")
  }

  /**
   * One page of a customer's orders: the items list is required, while page_info and total_count
   * are optional.
   */
  @Suppress("NAME_SHADOWING")
  object Orders : Adapter<GetOrdersQuery.Orders> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Orders {
        var items: List<GetOrdersQuery.Item?>? = null
        var page_info: GetOrdersQuery.Page_info? = null
        var total_count: Int? = null

        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            // The list must be present and not null, but its entries may be null. An empty array
            // gives an empty list, which passes the missingField check.
            0 -> items = Item.obj().nullable().list().fromJson(reader, customScalarAdapters)
            // Page_info rewinds for its fragment, so it is buffered with obj(true).
            1 -> page_info = Page_info.obj(true).nullable().fromJson(reader, customScalarAdapters)
            // total_count is a nullable Int and is not compared with the size of items here.
            2 -> total_count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return GetOrdersQuery.Orders(
          items = items ?: missingField(reader, "items"),
          page_info = page_info,
          total_count = total_count
        )
      }

      /**
       * Writes items, page_info and total_count in list order, with page_info through the same
       * buffered chain used for reading.
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetOrdersQuery.Orders
      ) {
        writer.name("items")
        Item.obj().nullable().list().toJson(writer, customScalarAdapters, value.items)
        writer.name("page_info")
        Page_info.obj(true).nullable().toJson(writer, customScalarAdapters, value.page_info)
        writer.name("total_count")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_count)
      }

      private val RESPONSE_NAMES = listOf("items", "page_info", "total_count")
  }

  /**
   * Reads paging data as a type name plus PageInfoFragment from the same object, using the same
   * two passes as the address adapters.
   */
  @Suppress("NAME_SHADOWING")
  object Page_info : Adapter<GetOrdersQuery.Page_info> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Page_info {
        var __typename: String? = null

        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // The fragment adapter reads the same object again from the start
        reader.rewind()

        // The fragment adapter reads from the rewound position, and its result is stored as it is,
        // with no further checks here.
        val pageInfoFragment = PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.fromJson(reader, customScalarAdapters)

        // As with the addresses, a missing __typename is reported only after the fragment pass has
        // finished.
        return GetOrdersQuery.Page_info(
          __typename = __typename ?: missingField(reader, "__typename"),
          pageInfoFragment = pageInfoFragment
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetOrdersQuery.Page_info
      ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // The fragment's fields share the page_info object with __typename rather than sitting
        // under a key of their own.
        PageInfoFragmentImpl_ResponseAdapter.PageInfoFragment.toJson(writer, customScalarAdapters, value.pageInfoFragment)
      }

      private val RESPONSE_NAMES = listOf("__typename")
  }

  /**
   * Payment method of an order: name and type are required strings, and additional_data is an
   * optional list of name and value pairs.
   */
  @Suppress("NAME_SHADOWING")
  object Payment_method : Adapter<GetOrdersQuery.Payment_method> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Payment_method {
        var name: String? = null
        var type: String? = null
        var additional_data: List<GetOrdersQuery.Additional_datum?>? = null

        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
            1 -> type = StringAdapter.fromJson(reader, customScalarAdapters)
            // Both the list and its entries may be null, so an entry of null in the array is kept
            // as a null element.
            2 -> additional_data = Additional_datum.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // Example: {"name": "n", "type": "t"} parses with additional_data null. A method without
        // type fails on "type".
        return GetOrdersQuery.Payment_method(
          name = name ?: missingField(reader, "name"),
          type = type ?: missingField(reader, "type"),
          additional_data = additional_data
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetOrdersQuery.Payment_method
      ) {
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("type")
        StringAdapter.toJson(writer, customScalarAdapters, value.type)
        writer.name("additional_data")
        Additional_datum.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.additional_data)
      }

      private val RESPONSE_NAMES = listOf("name", "type", "additional_data")
  }

  /**
   * Price of a shipped product, used by Item2, which requires the object while currency and value
   * inside may be null.
   */
  @Suppress("NAME_SHADOWING")
  object Product_sale_price : Adapter<GetOrdersQuery.Product_sale_price> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Product_sale_price {
        var currency: CurrencyEnum? = null
        var value: Double? = null

        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
            1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return GetOrdersQuery.Product_sale_price(
          currency = currency,
          value = value
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetOrdersQuery.Product_sale_price
      ) {
        writer.name("currency")
        CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }

      private val RESPONSE_NAMES = listOf("currency", "value")
  }

  /**
   * Tax-inclusive price of an ordered product, used by Item1, which requires the object though its
   * currency and value may be null.
   */
  @Suppress("NAME_SHADOWING")
  object Product_sale_price_incl_tax : Adapter<GetOrdersQuery.Product_sale_price_incl_tax> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Product_sale_price_incl_tax {
        var currency: CurrencyEnum? = null
        var value: Double? = null

        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
            1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return GetOrdersQuery.Product_sale_price_incl_tax(
          currency = currency,
          value = value
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetOrdersQuery.Product_sale_price_incl_tax
      ) {
        writer.name("currency")
        CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }

      private val RESPONSE_NAMES = listOf("currency", "value")
  }

  /**
   * Option chosen for a product, held as a required label and value pair in the same shape as
   * Entered_option.
   */
  object Selected_option : Adapter<GetOrdersQuery.Selected_option> {
    private val RESPONSE_NAMES: List<String> = listOf("label", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Selected_option {
      var label: String? = null
      var value: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing label is reported before a missing value, following argument order.
      return GetOrdersQuery.Selected_option(
          label = label ?: missingField(reader, "label"),
          value = value ?: missingField(reader, "value"),
        )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Selected_option,
    ) {
      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)

      writer.name("value")
      StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * One shipment of an order: id and number are required, while comments, tracking entries and
   * shipped items are optional lists with optional entries.
   */
  object Shipment : Adapter<GetOrdersQuery.Shipment> {
    private val RESPONSE_NAMES: List<String> = listOf("comments", "id", "number", "tracking", "items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Shipment {
      var comments: List<GetOrdersQuery.Comment?>? = null
      var id: String? = null
      var number: String? = null
      var tracking: List<GetOrdersQuery.Tracking?>? = null
      var items: List<GetOrdersQuery.Item2?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> comments =
              GetOrdersQuery_ResponseAdapter.Comment.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

          1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> number = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> tracking =
              GetOrdersQuery_ResponseAdapter.Tracking.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

          // Shipped products go through Item2, not Item1, so no rewind happens here and plain
          // obj() is enough.
          4 -> items =
              GetOrdersQuery_ResponseAdapter.Item2.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

          else -> break
        }
      }
      // Example: {"id": "1", "number": "2"} yields a shipment whose three lists are null. An empty
      // array would give an empty list instead.
      return GetOrdersQuery.Shipment(
        comments = comments,
        id = id ?: missingField(reader, "id"),
        number = number ?: missingField(reader, "number"),
        tracking = tracking,
        items = items,
      )
    }

    /**
     * Writes the five fields in list order. Null lists are written as JSON null by the outer
     * nullable wrapper.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Shipment,
    ) {
      writer.name("comments")
      GetOrdersQuery_ResponseAdapter.Comment.obj().nullable().list().nullable()
          .toJson(writer, customScalarAdapters, value.comments)

      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("number")
      StringAdapter.toJson(writer, customScalarAdapters, value.number)

      writer.name("tracking")
      GetOrdersQuery_ResponseAdapter.Tracking.obj().nullable().list().nullable()
          .toJson(writer, customScalarAdapters, value.tracking)

      writer.name("items")
      GetOrdersQuery_ResponseAdapter.Item2.obj().nullable().list().nullable()
          .toJson(writer, customScalarAdapters, value.items)
    }
  }

  /**
   * Reads a shipping address with the same two passes over one object as Billing_address: the type
   * name first, then OrderAddressFragment.
   */
  object Shipping_address : Adapter<GetOrdersQuery.Shipping_address> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Shipping_address {
      var __typename: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> {
            break@loop
          }
        }
      }
      // The fragment reads the same object again from the start
      reader.rewind()
      // Going back to the start works only because Item wraps this adapter in obj(true), which
      // buffers the address object.
      val orderAddressFragment: OrderAddressFragment = OrderAddressFragmentImpl_ResponseAdapter.OrderAddressFragment.fromJson(reader, customScalarAdapters)
      // A missing __typename is reported after the fragment has been read, as in Billing_address.
      return GetOrdersQuery.Shipping_address(
        __typename = __typename ?: missingField(reader, "__typename"),
        orderAddressFragment = orderAddressFragment
      )
    }

    /**
     * Writes __typename, then the fragment's fields into the same address object.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Shipping_address,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      OrderAddressFragmentImpl_ResponseAdapter.OrderAddressFragment.toJson(writer, customScalarAdapters, value.orderAddressFragment)
    }
  }

  /**
   * Shipping costs of an order: amounts excluding and including tax, shipping discounts, shipping
   * taxes, and a required total_amount.
   */
  object Shipping_handling : Adapter<GetOrdersQuery.Shipping_handling> {
    private val RESPONSE_NAMES: List<String> = listOf("amount_excluding_tax", "amount_including_tax",
        "discounts", "taxes", "total_amount")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Shipping_handling {
      var amount_excluding_tax: GetOrdersQuery.Amount_excluding_tax? = null
      var amount_including_tax: GetOrdersQuery.Amount_including_tax? = null
      var discounts: List<GetOrdersQuery.Discount1?>? = null
      // These taxes are read through Tax and Amount2, while the taxes list in Total uses Tax1 and
      // Amount3.
      var taxes: List<GetOrdersQuery.Tax?>? = null
      var total_amount: GetOrdersQuery.Total_amount? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> amount_excluding_tax = GetOrdersQuery_ResponseAdapter.Amount_excluding_tax.obj().nullable()
              .fromJson(reader, customScalarAdapters)

          1 -> amount_including_tax = GetOrdersQuery_ResponseAdapter.Amount_including_tax.obj().nullable()
              .fromJson(reader, customScalarAdapters)

          2 -> discounts =
              GetOrdersQuery_ResponseAdapter.Discount1.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

          3 -> taxes =
              GetOrdersQuery_ResponseAdapter.Tax.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

          // total_amount has no nullable() wrapper and is the only field here that goes through
          // missingField.
          4 -> total_amount = GetOrdersQuery_ResponseAdapter.Total_amount.obj()
              .fromJson(reader, customScalarAdapters)

          else -> break
        }
      }
      // Example: an object holding only total_amount parses, with the two amounts and both lists
      // null.
      return GetOrdersQuery.Shipping_handling(
        amount_excluding_tax = amount_excluding_tax,
        amount_including_tax = amount_including_tax,
        discounts = discounts,
        taxes = taxes,
        total_amount = total_amount ?: missingField(reader, "total_amount"),
      )
    }

    /**
     * Writes the five fields in list order, with total_amount through the non-nullable chain.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Shipping_handling,
    ) {
      writer.name("amount_excluding_tax")
      GetOrdersQuery_ResponseAdapter.Amount_excluding_tax.obj().nullable().toJson(writer,
          customScalarAdapters, value.amount_excluding_tax)

      writer.name("amount_including_tax")
      GetOrdersQuery_ResponseAdapter.Amount_including_tax.obj().nullable().toJson(writer,
          customScalarAdapters, value.amount_including_tax)

      writer.name("discounts")
      GetOrdersQuery_ResponseAdapter.Discount1.obj().nullable().list().nullable()
          .toJson(writer, customScalarAdapters, value.discounts)

      writer.name("taxes")
      GetOrdersQuery_ResponseAdapter.Tax.obj().nullable().list().nullable()
          .toJson(writer, customScalarAdapters, value.taxes)

      writer.name("total_amount")
      GetOrdersQuery_ResponseAdapter.Total_amount.obj().toJson(writer, customScalarAdapters,
          value.total_amount)
    }
  }

  /**
   * Subtotal of an order inside Total. Total requires the object, but not its currency or value.
   */
  object Subtotal : Adapter<GetOrdersQuery.Subtotal> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Subtotal {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 ->
              currency =
                  CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
                      customScalarAdapters)

          1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Neither field is checked, so an empty object gives a Subtotal with both fields null.
      return GetOrdersQuery.Subtotal(
        currency = currency,
        value = value,
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Subtotal,
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.currency)

      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Subtotal after discounts and without tax. Total reads it as optional, so the whole object may
   * be null.
   */
  object Subtotal_with_discount_excluding_tax : Adapter<GetOrdersQuery.Subtotal_with_discount_excluding_tax> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetOrdersQuery.Subtotal_with_discount_excluding_tax {
      var currency: CurrencyEnum? = null
      var value: Double? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 ->
              currency =
                  CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
                      customScalarAdapters)

          1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetOrdersQuery.Subtotal_with_discount_excluding_tax(
        currency = currency,
        value = value,
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Subtotal_with_discount_excluding_tax,
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.currency)

      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Response adapter for [GetOrdersQuery.Tax].
   */
  object Tax : Adapter<GetOrdersQuery.Tax> {
    private val RESPONSE_NAMES: List<String> = listOf("amount", "rate", "title")

    /**
     * Reads a tax line of the shipping costs. amount, rate and title are all required, and rate
     * uses the non-nullable DoubleAdapter.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Tax {
      var amount: GetOrdersQuery.Amount2? = null
      var rate: Double? = null
      var title: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> amount = GetOrdersQuery_ResponseAdapter.Amount2.obj().fromJson(reader, customScalarAdapters)
          1 -> rate = DoubleAdapter.fromJson(reader, customScalarAdapters)
          2 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // The checks run in argument order: a tax object without amount and title reports "amount"
      // first.
      return GetOrdersQuery.Tax(
        amount = amount ?: throw missingField(reader, "amount"),
        rate = rate ?: throw missingField(reader, "rate"),
        title = title ?: throw missingField(reader, "title")
      )
    }

    /**
     * Writes amount as a nested object, then rate and title.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Tax,
    ) {
      writer.name("amount")
      GetOrdersQuery_ResponseAdapter.Amount2.obj().toJson(writer, customScalarAdapters,
          value.amount)
      writer.name("rate")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.rate)
      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
  }

  /**
   * Response adapter for [GetOrdersQuery.Tax1].
   */
  object Tax1 : Adapter<GetOrdersQuery.Tax1> {
    private val RESPONSE_NAMES: List<String> = listOf("amount", "rate", "title")

    /**
     * Reads a tax line of the order total like Tax, but its amount goes through Amount3.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Tax1 {
      var amount: GetOrdersQuery.Amount3? = null
      var rate: Double? = null
      var title: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> amount = GetOrdersQuery_ResponseAdapter.Amount3.obj().fromJson(reader, customScalarAdapters)
          1 -> rate = DoubleAdapter.fromJson(reader, customScalarAdapters)
          2 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // All three fields are required. An absent rate fails even when amount and title are
      // present.
      return GetOrdersQuery.Tax1(
        amount = amount ?: throw missingField(reader, "amount"),
        rate = rate ?: throw missingField(reader, "rate"),
        title = title ?: throw missingField(reader, "title")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Tax1,
    ) {
      writer.name("amount")
      GetOrdersQuery_ResponseAdapter.Amount3.obj().toJson(writer, customScalarAdapters,
          value.amount)
      writer.name("rate")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.rate)
      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
  }

  /**
   * Response adapter for [GetOrdersQuery.Thumbnail].
   */
  object Thumbnail : Adapter<GetOrdersQuery.Thumbnail> {
    private val RESPONSE_NAMES: List<String> = listOf("url", "label")

    /**
     * Product image for Item1, with optional url and label. Item1 also reads the whole thumbnail
     * as optional.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Thumbnail {
      var url: String? = null
      var label: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // An empty thumbnail object gives both fields null rather than an error.
      return GetOrdersQuery.Thumbnail(
        url = url,
        label = label
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Thumbnail,
    ) {
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }

  /**
   * Response adapter for [GetOrdersQuery.Total].
   */
  object Total : Adapter<GetOrdersQuery.Total> {
    private val RESPONSE_NAMES: List<String> = listOf("subtotal_with_discount_excluding_tax",
        "total_giftcard", "discounts", "base_grand_total", "shipping_handling", "subtotal", "taxes",
        "total_shipping", "total_tax", "grand_total")

    /**
     * Reads the order totals. Five objects are required: base_grand_total, subtotal,
     * total_shipping, total_tax and grand_total. The discounted subtotal, gift card total,
     * discount list, shipping handling and tax list may be missing or null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Total {
      var subtotal_with_discount_excluding_tax: GetOrdersQuery.Subtotal_with_discount_excluding_tax?
          = null
      var total_giftcard: GetOrdersQuery.Total_giftcard? = null
      var discounts: List<GetOrdersQuery.Discount?>? = null
      var base_grand_total: GetOrdersQuery.Base_grand_total? = null
      var shipping_handling: GetOrdersQuery.Shipping_handling? = null
      var subtotal: GetOrdersQuery.Subtotal? = null
      var taxes: List<GetOrdersQuery.Tax1?>? = null
      var total_shipping: GetOrdersQuery.Total_shipping? = null
      var total_tax: GetOrdersQuery.Total_tax? = null
      var grand_total: GetOrdersQuery.Grand_total? = null
      // Branch numbers follow RESPONSE_NAMES: 3 is "base_grand_total" and 9 is "grand_total".
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> subtotal_with_discount_excluding_tax = GetOrdersQuery_ResponseAdapter.Subtotal_with_discount_excluding_tax.obj().nullable().fromJson(reader, customScalarAdapters)
          1 -> total_giftcard = GetOrdersQuery_ResponseAdapter.Total_giftcard.obj().nullable().fromJson(reader, customScalarAdapters)
          2 -> discounts =
              GetOrdersQuery_ResponseAdapter.Discount.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          // The required objects have no nullable() wrapper, so their chains do not map a JSON
          // null to Kotlin null.
          3 -> base_grand_total = GetOrdersQuery_ResponseAdapter.Base_grand_total.obj().fromJson(reader, customScalarAdapters)
          4 -> shipping_handling = GetOrdersQuery_ResponseAdapter.Shipping_handling.obj().nullable()
              .fromJson(reader, customScalarAdapters)
          5 -> subtotal = GetOrdersQuery_ResponseAdapter.Subtotal.obj().fromJson(reader, customScalarAdapters)
          6 -> taxes =
              GetOrdersQuery_ResponseAdapter.Tax1.obj().nullable().list().nullable()
              .fromJson(reader, customScalarAdapters)
          7 -> total_shipping = GetOrdersQuery_ResponseAdapter.Total_shipping.obj().fromJson(reader, customScalarAdapters)
          8 -> total_tax = GetOrdersQuery_ResponseAdapter.Total_tax.obj().fromJson(reader, customScalarAdapters)
          9 -> grand_total = GetOrdersQuery_ResponseAdapter.Grand_total.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Required fields are checked in argument order, so when several are missing, the error
      // names base_grand_total first.
      return GetOrdersQuery.Total(
        subtotal_with_discount_excluding_tax = subtotal_with_discount_excluding_tax,
        total_giftcard = total_giftcard,
        discounts = discounts,
        base_grand_total = base_grand_total ?: throw missingField(reader, "base_grand_total"),
        shipping_handling = shipping_handling,
        subtotal = subtotal ?: throw missingField(reader, "subtotal"),
        taxes = taxes,
        total_shipping = total_shipping ?: throw missingField(reader, "total_shipping"),
        total_tax = total_tax ?: throw missingField(reader, "total_tax"),
        grand_total = grand_total ?: throw missingField(reader, "grand_total")
      )
    }

    /**
     * Writes all ten fields in list order, with the five required objects through non-nullable
     * chains.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Total,
    ) {
      writer.name("subtotal_with_discount_excluding_tax")
      GetOrdersQuery_ResponseAdapter.Subtotal_with_discount_excluding_tax.obj().nullable().toJson(writer,
          customScalarAdapters, value.subtotal_with_discount_excluding_tax)
      writer.name("total_giftcard")
      GetOrdersQuery_ResponseAdapter.Total_giftcard.obj().nullable().toJson(writer,
          customScalarAdapters, value.total_giftcard)
      writer.name("discounts")
      GetOrdersQuery_ResponseAdapter.Discount.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.discounts)
      writer.name("base_grand_total")
      GetOrdersQuery_ResponseAdapter.Base_grand_total.obj().toJson(writer,
          customScalarAdapters, value.base_grand_total)
      writer.name("shipping_handling")
      GetOrdersQuery_ResponseAdapter.Shipping_handling.obj().nullable().toJson(writer,
          customScalarAdapters, value.shipping_handling)
      writer.name("subtotal")
      GetOrdersQuery_ResponseAdapter.Subtotal.obj().toJson(writer, customScalarAdapters,
          value.subtotal)
      writer.name("taxes")
      GetOrdersQuery_ResponseAdapter.Tax1.obj().nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.taxes)
      writer.name("total_shipping")
      GetOrdersQuery_ResponseAdapter.Total_shipping.obj().toJson(writer, customScalarAdapters,
          value.total_shipping)
      writer.name("total_tax")
      GetOrdersQuery_ResponseAdapter.Total_tax.obj().toJson(writer, customScalarAdapters,
          value.total_tax)
      writer.name("grand_total")
      GetOrdersQuery_ResponseAdapter.Grand_total.obj().toJson(writer, customScalarAdapters,
          value.grand_total)
    }
  }

  /**
   * Response adapter for [GetOrdersQuery.Total_amount].
   */
  object Total_amount : Adapter<GetOrdersQuery.Total_amount> {
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    /**
     * Total shipping amount for Shipping_handling. The object is required there, but its fields
     * are not.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Total_amount {
      var currency: CurrencyEnum? = null
      // The backticks only quote the name value and do not change its meaning.
      var `value`: Double? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          1 -> `value` = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return GetOrdersQuery.Total_amount(
        currency = currency,
        `value` = `value`
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Total_amount,
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.currency)
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.`value`)
    }
  }

  /**
   * Gift card amount applied to the order total, read as a single optional number like
   * Applied_store_credit.
   */
  object Total_giftcard : Adapter<GetOrdersQuery.Total_giftcard> {
    val RESPONSE_NAMES: List<String> = listOf("value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Total_giftcard {
      var _value: Double? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // value is null both when the key is missing and when it is JSON null.
      return GetOrdersQuery.Total_giftcard(
        value = _value
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Total_giftcard,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.`value`)
    }
  }

  /**
   * Shipping total inside Total, which requires the object while its currency and value stay
   * optional.
   */
  object Total_shipping : Adapter<GetOrdersQuery.Total_shipping> {
    val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Total_shipping {
      var _currency: CurrencyEnum? = null
      var _value: Double? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Neither field is checked, so {} gives a Total_shipping with both fields null.
      return GetOrdersQuery.Total_shipping(
        currency = _currency,
        value = _value
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Total_shipping,
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)

      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.`value`)
    }
  }

  /**
   * Tax total inside Total, read in the same way as Total_shipping.
   */
  object Total_tax : Adapter<GetOrdersQuery.Total_tax> {
    val RESPONSE_NAMES: List<String> = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Total_tax {
      var _currency: CurrencyEnum? = null
      var _value: Double? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return GetOrdersQuery.Total_tax(
        currency = _currency,
        value = _value
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Total_tax,
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)

      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.`value`)
    }
  }

  /**
   * Tracking entry of a shipment: carrier and title are required, and the tracking number may be
   * null.
   */
  object Tracking : Adapter<GetOrdersQuery.Tracking> {
    val RESPONSE_NAMES: List<String> = listOf("carrier", "number", "title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Tracking {
      var _carrier: String? = null
      var _number: String? = null
      var _title: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _carrier = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _number = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _title = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Example: {"carrier": "c", "title": "t"} parses with number null. Without title, it fails
      // on "title".
      return GetOrdersQuery.Tracking(
        carrier = _carrier ?: missingField(reader, "carrier"),
        number = _number,
        title = _title ?: missingField(reader, "title")
      )
    }

    /**
     * carrier and title are written with the non-nullable adapter and number with the nullable
     * one, mirroring how each was read.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Tracking,
    ) {
      writer.name("carrier")
      StringAdapter.toJson(writer, customScalarAdapters, value.carrier)

      writer.name("number")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.number)

      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
  }

  /**
   * Single optional url from an order's tracking_urls list. An object without url gives a
   * Tracking_url with url null.
   */
  object Tracking_url : Adapter<GetOrdersQuery.Tracking_url> {
    val RESPONSE_NAMES: List<String> = listOf("url")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Tracking_url {
      var _url: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return GetOrdersQuery.Tracking_url(
        url = _url
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Tracking_url,
    ) {
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
  }

  /**
   * Product identifiers that Item1 requires as an object. gtin, mnp and brand inside it are all
   * optional.
   */
  object Trusted_shop : Adapter<GetOrdersQuery.Trusted_shop> {
    val RESPONSE_NAMES: List<String> = listOf("gtin", "mnp", "brand")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Trusted_shop {
      var _gtin: String? = null
      var _mnp: String? = null
      var _brand: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _gtin = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _mnp = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _brand = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // No missingField here, so an empty object gives all three fields null, which still
      // satisfies Item1's check on trusted_shop.
      return GetOrdersQuery.Trusted_shop(
        gtin = _gtin,
        mnp = _mnp,
        brand = _brand
      )
    }

    /**
     * Writes gtin, mnp and brand in list order, with JSON null for absent values.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetOrdersQuery.Trusted_shop,
    ) {
      writer.name("gtin")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.gtin)

      writer.name("mnp")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.mnp)

      writer.name("brand")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.brand)
    }
  }
}
