/*
 * Converts a cart-pricing GraphQL fragment between JSON and Kotlin objects, with one adapter per
 * object type in the fragment. Reading starts at the CartPricesFragment adapter. It dispatches
 * each known key to the adapter for that key's type, wrapping the adapter with obj(), nullable()
 * and list() so that it matches each field's shape. Those nested adapters in turn reach the
 * single-value leaf adapters that hold one nullable Double. Writing walks the same tree and emits
 * every key, writing null where a property is null. The adapters are stateless singletons, so any
 * thread or parse can share them.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * JSON adapters for [com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment]
 * and its nested types.
 */
object CartPricesFragmentImpl_ResponseAdapter {
  /**
   * Top-level adapter for the fragment. No obj() wrapper is applied here, so the caller must
   * already have the reader inside the enclosing JSON object for fromJson, and must already have
   * opened the writer's object for toJson.
   */
  public object CartPricesFragment :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment> {
    /**
     * selectName returns a position in this list, and the when branches below are keyed by those
     * positions. Reordering or inserting a name therefore silently routes values into the wrong
     * variable unless the branch numbers are changed to match.
     */
    private val RESPONSE_NAMES: List<String> = listOf("applied_coupons", "applied_store_credit",
        "applied_gift_cards", "prices")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment {
      var _applied_coupons: List<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_coupon?>? = null
      var _applied_store_credit: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_store_credit? = null
      var _applied_gift_cards: List<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_gift_card?>? = null
      var _prices: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Prices? = null
      // Each listed key is read into its own local. If a key appears twice, the later value
      // overwrites the earlier one. The loop ends at the first selectName result that is not 0 to
      // 3.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The wrappers read from the inside out: an object, which may be null, inside a list,
          // which itself may be null. For example, "applied_coupons": null gives a null list, and
          // [null, {"code":"A1"}] gives a two-element list whose first entry is null.
          0 -> _applied_coupons =
              Applied_coupon.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          1 -> _applied_store_credit =
              Applied_store_credit.obj().nullable().fromJson(reader, customScalarAdapters)
          2 -> _applied_gift_cards =
              Applied_gift_card.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          3 -> _prices =
              Prices.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Any of the four keys absent from the payload leaves its property null here rather than
      // raising, since none of them goes through missingField.
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment(
        applied_coupons = _applied_coupons,
        applied_store_credit = _applied_store_credit,
        applied_gift_cards = _applied_gift_cards,
        prices = _prices
      )
    }

    /**
     * All four names are written in a fixed order even when their values are null. A fragment
     * parsed from a payload that omitted a key therefore re-serializes with that key present and
     * set to null.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment,
    ) {
      writer.name("applied_coupons")
      // The adapter chain must mirror the one used in fromJson, so that a written value reads back
      // into the same nullable list of nullable coupons.
      Applied_coupon.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.applied_coupons)

      writer.name("applied_store_credit")
      Applied_store_credit.obj().nullable().toJson(writer, customScalarAdapters, value.applied_store_credit)

      writer.name("applied_gift_cards")
      Applied_gift_card.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.applied_gift_cards)

      writer.name("prices")
      Prices.obj().nullable().toJson(writer, customScalarAdapters, value.prices)
    }
  }

  /**
   * Leaf adapter used only by Applied_tax for its amount object, which carries a single optional
   * number.
   */
  public object Amount :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // NullableDoubleAdapter accepts a JSON number or null. For example, {"value": 12.5}
          // yields Amount(value = 12.5), while {"value": null} or {} both yield value = null.
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount,
    ) {
      // The key is always written, so a null value comes out as "value": null rather than being
      // left out.
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Same one-field shape as Amount, but it builds a distinct type that only Discount uses. The two
   * are not interchangeable when passed to the Applied_tax and Discount constructors.
   */
  public object Amount1 :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount1> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount1 {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // An absent or null "value" leaves the Double null, because nothing here calls
          // missingField.
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount1(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount1,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Leaf adapter for the applied balance inside Applied_store_credit. The gift-card counterpart is
   * Applied_balance1.
   */
  public object Applied_balance :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Reads the number, or null, into value. Any other key ends the loop.
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * One-field adapter like Applied_balance, but bound to the gift-card type that Applied_gift_card
   * builds.
   */
  public object Applied_balance1 :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance1> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance1 {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance1(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance1,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Adapter for each entry of the fragment's applied_coupons list. Unlike most objects here, it
   * has a required field.
   */
  public object Applied_coupon :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_coupon> {
    private val RESPONSE_NAMES: List<String> = listOf("code")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_coupon {
      var _code: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Uses the non-null StringAdapter, in contrast to NullableStringAdapter for the
          // gift-card code.
          0 -> _code = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // code is the only required field in this object: if the key never appeared, or was read as
      // nothing, missingField fails the whole parse instead of building a coupon with
      // no code.
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_coupon(
        code = _code ?: missingField(reader, "code")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_coupon,
    ) {
      writer.name("code")
      // value.code is a non-null property here, so the written object always carries a code.
      StringAdapter.toJson(writer, customScalarAdapters, value.code)
    }
  }

  /**
   * Gift-card entry with two optional keys. Unlike Applied_coupon, a missing code is allowed here
   * and leaves the code null instead of failing the parse.
   */
  public object Applied_gift_card :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_gift_card> {
    private val RESPONSE_NAMES: List<String> = listOf("applied_balance", "code")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_gift_card {
      var _applied_balance: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance1? = null
      var _code: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The balance may be a JSON object or null. Either way it goes through the
          // Applied_balance1 leaf adapter.
          0 -> _applied_balance = Applied_balance1.obj().nullable().fromJson(reader, customScalarAdapters)
          1 -> _code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields may be null. For example, {"code": "G7"} alone yields
      // Applied_gift_card(applied_balance = null, code = "G7").
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_gift_card(
        applied_balance = _applied_balance,
        code = _code
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_gift_card,
    ) {
      writer.name("applied_balance")
      Applied_balance1.obj().nullable().toJson(writer, customScalarAdapters, value.applied_balance)

      writer.name("code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.code)
    }
  }

  /**
   * Store-credit object pairing the amount applied to the cart with the remaining current balance.
   * Each is an optional object holding one optional number.
   */
  public object Applied_store_credit :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_store_credit> {
    private val RESPONSE_NAMES: List<String> = listOf("applied_balance", "current_balance")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_store_credit {
      var _applied_balance: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_balance? = null
      var _current_balance: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Current_balance? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _applied_balance = Applied_balance.obj().nullable().fromJson(reader, customScalarAdapters)
          // Current_balance is its own one-field adapter. It is reached only through this branch.
          1 -> _current_balance = Current_balance.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_store_credit(
        applied_balance = _applied_balance,
        current_balance = _current_balance
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_store_credit,
    ) {
      writer.name("applied_balance")
      // The adapter chains here match those in fromJson, so a written store credit reads back
      // field for field.
      Applied_balance.obj().nullable().toJson(writer, customScalarAdapters, value.applied_balance)

      writer.name("current_balance")
      Current_balance.obj().nullable().toJson(writer, customScalarAdapters, value.current_balance)
    }
  }

  /**
   * Tax line adapter. Both keys are required, and the amount object is read without a nullable()
   * wrapper.
   */
  public object Applied_tax :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_tax> {
    private val RESPONSE_NAMES: List<String> = listOf("amount", "label")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_tax {
      var _amount: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount? = null
      var _label: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() without nullable() expects a JSON object here, so a null amount is not turned
          // into a Kotlin null the way the optional fields elsewhere are.
          0 -> _amount =
              Amount.obj().fromJson(reader, customScalarAdapters)
          1 -> _label = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Unlike Prices or CartPricesFragment, this constructor refuses gaps: a tax entry lacking
      // either "amount" or "label" makes missingField fail the parse. Inside the amount, the
      // number itself may still be null.
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_tax(
        amount = _amount ?: missingField(reader, "amount"),
        label = _label ?: missingField(reader, "label")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_tax,
    ) {
      writer.name("amount")
      // Writing mirrors reading: a non-null Amount wrapped in an object, followed by the label
      // string.
      Amount.obj().toJson(writer, customScalarAdapters, value.amount)

      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }

  /**
   * Leaf adapter holding one optional number. Only Applied_store_credit reaches it.
   */
  public object Current_balance :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Current_balance> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Current_balance {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Current_balance(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Current_balance,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Discount entry with the same required-amount-and-label rules as Applied_tax, but its amount is
   * built by Amount1.
   */
  public object Discount :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Discount> {
    private val RESPONSE_NAMES: List<String> = listOf("amount", "label")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Discount {
      var _amount: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Amount1? = null
      var _label: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _amount =
              Amount1.obj().fromJson(reader, customScalarAdapters)
          // Label is read with the non-null StringAdapter, so the constructor below can demand it
          // through missingField.
          1 -> _label = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // For example, {"amount": {"value": 5.0}, "label": "Promo"} yields Discount(Amount1(5.0),
      // "Promo"). Dropping "label" fails the parse instead.
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Discount(
        amount = _amount ?: missingField(reader, "amount"),
        label = _label ?: missingField(reader, "label")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Discount,
    ) {
      writer.name("amount")
      // Amount1.obj() matches the type of value.amount. Passing the Amount adapter here would not
      // accept this property's type.
      Amount1.obj().toJson(writer, customScalarAdapters, value.amount)

      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }

  /**
   * Leaf adapter for the grand total. Prices reads it through an obj().nullable() chain, so both
   * the object and its number may be null.
   */
  public object Grand_total :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Grand_total> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Grand_total {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Grand_total(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Grand_total,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Adapter for the nested prices object: six single-number subtotal and total objects plus two
   * lists, taxes and discounts, all optional.
   */
  public object Prices :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Prices> {
    /**
     * Branch indices 0 to 7 in fromJson correspond to these positions in order. For example, index
     * 3 is "applied_taxes" and index 5 is "grand_total".
     */
    private val RESPONSE_NAMES: List<String> =
        listOf("subtotal_with_discount_excluding_tax", "subtotal_excluding_tax",
        "subtotal_including_tax", "applied_taxes", "discounts", "grand_total",
        "subtotal_with_discount_including_tax", "regular_grand_total")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Prices {
      var _subtotal_with_discount_excluding_tax: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_excluding_tax?
          = null
      var _subtotal_excluding_tax: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_excluding_tax? = null
      var _subtotal_including_tax: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_including_tax? = null
      var _applied_taxes: List<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Applied_tax?>? = null
      var _discounts: List<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Discount?>? = null
      var _grand_total: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Grand_total? = null
      var _subtotal_with_discount_including_tax: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_including_tax?
          = null
      var _regular_grand_total: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Regular_grand_total? = null
      // Every branch stores into a nullable local, and none of them goes through missingField. An
      // empty object {} therefore yields a Prices value with all eight fields null.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _subtotal_with_discount_excluding_tax =
              Subtotal_with_discount_excluding_tax.obj().nullable().fromJson(reader, customScalarAdapters)
          1 -> _subtotal_excluding_tax =
              Subtotal_excluding_tax.obj().nullable().fromJson(reader, customScalarAdapters)
          2 -> _subtotal_including_tax =
              Subtotal_including_tax.obj().nullable().fromJson(reader, customScalarAdapters)
          // Both list fields use the nullable list of nullable objects chain. Each non-null entry
          // must still carry both amount and label, or the whole parse fails inside that entry's
          // adapter.
          3 -> _applied_taxes =
              Applied_tax.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          4 -> _discounts =
              Discount.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          5 -> _grand_total =
              Grand_total.obj().nullable().fromJson(reader, customScalarAdapters)
          6 -> _subtotal_with_discount_including_tax =
              Subtotal_with_discount_including_tax.obj().nullable().fromJson(reader, customScalarAdapters)
          7 -> _regular_grand_total =
              Regular_grand_total.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No field is required at this level. A missing key and an explicit JSON null both end up as
      // null here.
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Prices(
        subtotal_with_discount_excluding_tax = _subtotal_with_discount_excluding_tax,
        subtotal_excluding_tax = _subtotal_excluding_tax,
        subtotal_including_tax = _subtotal_including_tax,
        applied_taxes = _applied_taxes,
        discounts = _discounts,
        grand_total = _grand_total,
        subtotal_with_discount_including_tax = _subtotal_with_discount_including_tax,
        regular_grand_total = _regular_grand_total
      )
    }

    /**
     * Keys are written in the same order as RESPONSE_NAMES. Each one is written even when its
     * value is null, with the same adapter chain its fromJson branch uses.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Prices,
    ) {
      writer.name("subtotal_with_discount_excluding_tax")
      Subtotal_with_discount_excluding_tax.obj().nullable().toJson(writer, customScalarAdapters, value.subtotal_with_discount_excluding_tax)

      writer.name("subtotal_excluding_tax")
      Subtotal_excluding_tax.obj().nullable().toJson(writer, customScalarAdapters, value.subtotal_excluding_tax)

      writer.name("subtotal_including_tax")
      Subtotal_including_tax.obj().nullable().toJson(writer, customScalarAdapters, value.subtotal_including_tax)

      writer.name("applied_taxes")
      // A null taxes list is written as null. Null elements inside a non-null list are written as
      // null entries.
      Applied_tax.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.applied_taxes)

      writer.name("discounts")
      Discount.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.discounts)

      writer.name("grand_total")
      Grand_total.obj().nullable().toJson(writer, customScalarAdapters, value.grand_total)

      writer.name("subtotal_with_discount_including_tax")
      Subtotal_with_discount_including_tax.obj().nullable().toJson(writer, customScalarAdapters, value.subtotal_with_discount_including_tax)

      writer.name("regular_grand_total")
      Regular_grand_total.obj().nullable().toJson(writer, customScalarAdapters, value.regular_grand_total)
    }
  }

  /**
   * Leaf adapter for the regular grand total. It is read and written through Prices like the other
   * single-number totals.
   */
  public object Regular_grand_total :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Regular_grand_total> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Regular_grand_total {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Missing and null both leave the total null.
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Regular_grand_total(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Regular_grand_total,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Leaf adapter for the subtotal excluding tax, read through Prices at index 1.
   */
  public object Subtotal_excluding_tax :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_excluding_tax> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_excluding_tax {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A JSON number becomes the Double. A JSON null or an absent key leaves the value null.
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_excluding_tax(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_excluding_tax,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Leaf adapter for the subtotal including tax, reached through Prices at index 2.
   */
  public object Subtotal_including_tax :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_including_tax> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_including_tax {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Same nullable single-number read as the other leaf adapters, so a payload of {} parses
          // without error.
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_including_tax(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_including_tax,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Leaf adapter for the discounted subtotal excluding tax, reached through Prices at index 0.
   */
  public object Subtotal_with_discount_excluding_tax :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_excluding_tax> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_excluding_tax {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_excluding_tax(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_excluding_tax,
    ) {
      // Always writes the "value" key, using null when the subtotal has no number.
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }

  /**
   * Leaf adapter for the discounted subtotal including tax, reached through Prices at index 6.
   */
  public object Subtotal_with_discount_including_tax :
    Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_including_tax> {
    private val RESPONSE_NAMES: List<String> = listOf("value")
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_including_tax {
      var _value: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // For example, {"value": 80.0} gives value = 80.0. A response without the key gives a
          // null value, with no failure.
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_including_tax(
        value = _value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment.Subtotal_with_discount_including_tax,
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }
}
