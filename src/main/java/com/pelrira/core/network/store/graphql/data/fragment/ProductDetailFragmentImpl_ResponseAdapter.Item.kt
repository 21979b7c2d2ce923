package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object `ProductDetailFragmentImpl_ResponseAdapter$Item` : Adapter<ProductDetailFragment.Item> {
  /**
   * The four branches in fromJson rely on this order; reorder both together.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "created_at",
    "nickname",
    "text",
    "average_rating"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductDetailFragment.Item {
    var _created_at: String? = null
    var _nickname: String? = null
    var _text: String? = null
    var _average_rating: Double? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // These non-null adapters reject a JSON null value outright, unlike the Nullable ones in
        // other adapters.
        0 -> _created_at = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _nickname = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        // average_rating is read as a Double, so a JSON integer such as 4 gives 4.0.
        3 -> _average_rating = DoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field is required. A key absent from the object makes missingField throw, naming the
    // first missing field in this order.
    return ProductDetailFragment.Item(
      created_at = _created_at ?: missingField(reader, "created_at"),
      nickname = _nickname ?: missingField(reader, "nickname"),
      text = _text ?: missingField(reader, "text"),
      average_rating = _average_rating ?: missingField(reader, "average_rating")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductDetailFragment.Item) {
    writer.name("created_at")
    StringAdapter.toJson(writer, customScalarAdapters, value.created_at)
    writer.name("nickname")
    StringAdapter.toJson(writer, customScalarAdapters, value.nickname)
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("average_rating")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.average_rating)
  }
}
