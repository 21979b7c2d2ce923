package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Maps one key/value entry of a promo label list; both parts may be null.
 */
internal object ProductRelatedFragmentImpl_ResponseAdapter_Promo_label_with_key : Adapter<ProductRelatedFragment.Promo_label_with_key> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "key",
        "value"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Promo_label_with_key {
        var key: String? = null
        var value: String? = null
        // Unknown or missing keys are tolerated; the loop stops on the first result that is not 0
        // or 1.
        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> key = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // No missingField check: an object without key or value still yields an entry with null
        // members.
        return ProductRelatedFragment.Promo_label_with_key(
            key = key,
            value = value
        )
    }

    /**
     * Both keys are always written, with null when a member is absent, so a reread gives back the
     * same values.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Promo_label_with_key) {
        writer.name("key")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.key)
        writer.name("value")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
