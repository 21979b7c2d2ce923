package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.pelrira.core.network.store.graphql.data.WidgetsQuery

/**
 * Reads a polymorphic widget. __typename decides which of the eight type-specific parts are
 * filled, and each matching part is read from this same object.
 */
object `WidgetsQuery_ResponseAdapter$Widget_parameters` : Adapter<WidgetsQuery.Widget_parameters> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.Widget_parameters {
    var __typename: String? = null
    // This pass only looks for __typename. Every other key is skipped here and read later by a
    // matching part after a rewind.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    var onAuthorWidget: WidgetsQuery.OnAuthorWidget? = null
    var onProductKitWidget: WidgetsQuery.OnProductKitWidget? = null
    var onTopCategoriesWidget: WidgetsQuery.OnTopCategoriesWidget? = null
    var onTopCategoriesWithBackgroundWidget: WidgetsQuery.OnTopCategoriesWithBackgroundWidget? =
        null
    var onBannerWidget: WidgetsQuery.OnBannerWidget? = null
    var onBookOfDayWidget: WidgetsQuery.OnBookOfDayWidget? = null
    var onSliderWidget: WidgetsQuery.OnSliderWidget? = null
    var onMultiCardContentWidget: WidgetsQuery.OnMultiCardContentWidget? = null
    // Without __typename no part can be chosen, so the parse fails here with IllegalStateException
    // instead of missingField.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    // True when __typename names this type. The checks are independent rather than else-if, so
    // every part that matches is filled.
    if (possibleTypes("AuthorWidget").evaluate(customScalarAdapters.falseVariables, __typename,
        customScalarAdapters.deferredFragmentIdentifiers, null)) {
      // Each part starts again from the object's first key. rewind needs a buffered reader, so
      // this adapter has to be read through obj(true).
      reader.rewind()
      onAuthorWidget =
          `WidgetsQuery_ResponseAdapter$OnAuthorWidget`.fromJson(reader, customScalarAdapters)
    }
    if (possibleTypes("ProductKitWidget").evaluate(customScalarAdapters.falseVariables, __typename,
        customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onProductKitWidget =
          `WidgetsQuery_ResponseAdapter$OnProductKitWidget`.fromJson(reader, customScalarAdapters)
    }
    if (possibleTypes("TopCategoriesWidget").evaluate(customScalarAdapters.falseVariables, __typename,
        customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onTopCategoriesWidget =
          `WidgetsQuery_ResponseAdapter$OnTopCategoriesWidget`.fromJson(reader, customScalarAdapters)
    }
    if (possibleTypes("TopCategoriesWithBackgroundWidget").evaluate(customScalarAdapters.falseVariables,
        __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onTopCategoriesWithBackgroundWidget =
          `WidgetsQuery_ResponseAdapter$OnTopCategoriesWithBackgroundWidget`.fromJson(reader, customScalarAdapters)
    }
    if (possibleTypes("BannerWidget").evaluate(customScalarAdapters.falseVariables, __typename,
        customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onBannerWidget =
          `WidgetsQuery_ResponseAdapter$OnBannerWidget`.fromJson(reader, customScalarAdapters)
    }
    if (possibleTypes("BookOfDayWidget").evaluate(customScalarAdapters.falseVariables, __typename,
        customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onBookOfDayWidget =
          `WidgetsQuery_ResponseAdapter$OnBookOfDayWidget`.fromJson(reader, customScalarAdapters)
    }
    if (possibleTypes("SliderWidget").evaluate(customScalarAdapters.falseVariables, __typename,
        customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onSliderWidget =
          `WidgetsQuery_ResponseAdapter$OnSliderWidget`.fromJson(reader, customScalarAdapters)
    }
    if (possibleTypes("MultiCardContentWidget").evaluate(customScalarAdapters.falseVariables,
        __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      onMultiCardContentWidget =
          `WidgetsQuery_ResponseAdapter$OnMultiCardContentWidget`.fromJson(reader, customScalarAdapters)
    }
    // Parts whose type did not match stay null. An unrecognised __typename gives a value with only
    // __typename set.
    return WidgetsQuery.Widget_parameters(
      __typename = __typename,
      onAuthorWidget = onAuthorWidget,
      onProductKitWidget = onProductKitWidget,
      onTopCategoriesWidget = onTopCategoriesWidget,
      onTopCategoriesWithBackgroundWidget = onTopCategoriesWithBackgroundWidget,
      onBannerWidget = onBannerWidget,
      onBookOfDayWidget = onBookOfDayWidget,
      onSliderWidget = onSliderWidget,
      onMultiCardContentWidget = onMultiCardContentWidget
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.Widget_parameters,
  ) {
    // __typename is written first, then the fields of each non-null part, all into the one object.
    // Null parts write nothing.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    if (value.onAuthorWidget != null) {
      `WidgetsQuery_ResponseAdapter$OnAuthorWidget`.toJson(writer, customScalarAdapters,
          value.onAuthorWidget)
    }
    if (value.onProductKitWidget != null) {
      `WidgetsQuery_ResponseAdapter$OnProductKitWidget`.toJson(writer, customScalarAdapters,
          value.onProductKitWidget)
    }
    if (value.onTopCategoriesWidget != null) {
      `WidgetsQuery_ResponseAdapter$OnTopCategoriesWidget`.toJson(writer, customScalarAdapters,
          value.onTopCategoriesWidget)
    }
    if (value.onTopCategoriesWithBackgroundWidget != null) {
      `WidgetsQuery_ResponseAdapter$OnTopCategoriesWithBackgroundWidget`.toJson(writer,
          customScalarAdapters, value.onTopCategoriesWithBackgroundWidget)
    }
    if (value.onBannerWidget != null) {
      `WidgetsQuery_ResponseAdapter$OnBannerWidget`.toJson(writer, customScalarAdapters,
          value.onBannerWidget)
    }
    if (value.onBookOfDayWidget != null) {
      `WidgetsQuery_ResponseAdapter$OnBookOfDayWidget`.toJson(writer, customScalarAdapters,
          value.onBookOfDayWidget)
    }
    if (value.onSliderWidget != null) {
      `WidgetsQuery_ResponseAdapter$OnSliderWidget`.toJson(writer, customScalarAdapters,
          value.onSliderWidget)
    }
    if (value.onMultiCardContentWidget != null) {
      `WidgetsQuery_ResponseAdapter$OnMultiCardContentWidget`.toJson(writer, customScalarAdapters,
          value.onMultiCardContentWidget)
    }
  }
}
