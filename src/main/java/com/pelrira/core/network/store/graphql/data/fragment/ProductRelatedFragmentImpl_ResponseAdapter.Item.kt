package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Reads and writes one item with four required fields. A missing key makes fromJson throw instead
 * of returning a partly filled Item.
 */
object `ProductRelatedFragmentImpl_ResponseAdapter$Item` : Adapter<ProductRelatedFragment.Item> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Item {
    var _created_at: String? = null
    var _nickname: String? = null
    var _text: String? = null
    // Stays null until its key is read. DoubleAdapter does not accept a JSON null, so only an
    // absent key reaches the missingField check below.
    var _average_rating: Double? = null

    while (true) {
      // Indices 0 to 3 match the order of RESPONSE_NAMES. Reordering that list without updating
      // these branches would send values to the wrong fields.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _created_at = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _nickname = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _average_rating = DoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Fields are checked in declaration order, so the first absent field is the one named in the
    // error.
    return ProductRelatedFragment.Item(
      created_at = _created_at ?: missingField(reader, "created_at"),
      nickname = _nickname ?: missingField(reader, "nickname"),
      text = _text ?: missingField(reader, "text"),
      average_rating = _average_rating ?: missingField(reader, "average_rating")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Item) {
    writer.name("created_at")
    StringAdapter.toJson(writer, customScalarAdapters, value.created_at)
    writer.name("nickname")
    StringAdapter.toJson(writer, customScalarAdapters, value.nickname)
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("average_rating")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.average_rating)
  }

  private val RESPONSE_NAMES = listOf(
    "created_at",
    "nickname",
    "text",
    "average_rating"
  )
}
