package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Reads and writes the single "minimum_price" object of a related product's price range.
 */
internal object ProductRelatedFragmentImpl_ResponseAdapter_Price_range : Adapter<ProductRelatedFragment.Price_range> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "minimum_price"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Price_range {
        var minimum_price: ProductRelatedFragment.Minimum_price1? = null
        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The nested object goes through the Minimum_price1 adapter wrapped by obj(),
                // which handles the object's start and end tokens.
                0 -> minimum_price = ProductRelatedFragmentImpl_ResponseAdapter_Minimum_price1.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // minimum_price is not wrapped in nullable(), so the field must be present and non-null or
        // parsing fails here.
        if (minimum_price == null) missingField(reader, "minimum_price")
        return ProductRelatedFragment.Price_range(
            minimum_price = minimum_price
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Price_range) {
        writer.name("minimum_price")
        ProductRelatedFragmentImpl_ResponseAdapter_Minimum_price1.obj().toJson(writer, customScalarAdapters, value.minimum_price)
    }
}
