package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

/**
 * Each nested object converts one selection-set type of GetOrdersQuery between JSON and its model
 * class; every field is nullable, so a missing key and an explicit JSON null both leave the field
 * as null.
 */
public object GetOrdersQuery_ResponseAdapter {
    public object Additional_datum : Adapter<GetOrdersQuery.Additional_datum> {
        private val RESPONSE_NAMES: List<String> = listOf("name", "value")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                GetOrdersQuery.Additional_datum {
            var name: String? = null
            var value: String? = null

            while (true) {
                // selectName returns the index of the next key in RESPONSE_NAMES; any other value
                // ends the loop, so the index order here must match the order of the when
                // branches.
                when (reader.selectName(RESPONSE_NAMES)) {
                    // A key that appears twice is read twice, and the later value overwrites the
                    // earlier one.
                    0 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            // Nothing is required, so an empty object such as {} yields a datum with both name and
            // value null.
            return GetOrdersQuery.Additional_datum(
                    name = name,
                    value = value
	    )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            `value`: GetOrdersQuery.Additional_datum
        ) {
            // Null properties are still written as explicit JSON nulls rather than being omitted,
            // so the output always carries both keys.
            writer.name("name")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
            writer.name("value")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
        }
    }

    /**
     * Amount through Amount4 and the two tax variants share identical code; they exist separately
     * only because each maps to its own model class, and a change to one usually belongs in all of
     * them.
     */
    public object Amount : Adapter<GetOrdersQuery.Amount> {
        private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                GetOrdersQuery.Amount {
            var currency: CurrencyEnum? = null
            var value: Double? = null

            while (true) {
                // When the JSON key order is {"value": 9.5, "currency": "EUR"}, both fields are
                // still filled, because the loop matches by name, not by position.
                when (reader.selectName(RESPONSE_NAMES)) {
                    // nullable() wraps the enum adapter so that a JSON null becomes a null
                    // currency instead of being passed to the enum conversion.
                    0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                    // The amount is read as a Double, so a decimal price like 19.99 is kept only
                    // as its nearest binary value.
                    1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            // An amount missing either key is still built, with that part null; callers must cope
            // with a value that has no currency or a currency that has no value.
            return GetOrdersQuery.Amount(
                    currency = currency,
                    value = value
	    )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            `value`: GetOrdersQuery.Amount
        ) {
            // The written order is currency then value, matching RESPONSE_NAMES, so reading this
            // output back hits the names in the order the list expects.
            writer.name("currency")
            // This mirrors the nullable() read, so a null currency round-trips as JSON null.
            CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
                    value.currency)
            writer.name("value")
            NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
        }
    }

    public object Amount1 : Adapter<GetOrdersQuery.Amount1> {
        private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                GetOrdersQuery.Amount1 {
            var currency: CurrencyEnum? = null
            var value: Double? = null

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

    public object Amount2 : Adapter<GetOrdersQuery.Amount2> {
        private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
                GetOrdersQuery.Amount2 {
            var currency: CurrencyEnum? = null
            var value: Double? = null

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
     * The amount without tax has the same shape as the plain amounts; nothing here relates it to
     * the amount with tax or checks one against the other.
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
}
