package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.BooleanExpressions
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.WidgetsQuery

object WidgetsQuery_ResponseAdapter {
  /**
   * Reads and writes the polymorphic widget parameters by __typename. Each On*Widget field is set
   * only when the object's type matches that fragment.
   */
  object Widget_parameters : Adapter<WidgetsQuery.Widget_parameters> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    /**
     * The reader must support rewind(), because one JSON object may be read several times, once
     * per matching fragment.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Widget_parameters {
      var __typename: String? = null
      var onAuthorWidget: WidgetsQuery.OnAuthorWidget? = null
      var onProductKitWidget: WidgetsQuery.OnProductKitWidget? = null
      var onTopCategoriesWidget: WidgetsQuery.OnTopCategoriesWidget? = null
      var onTopCategoriesWithBackgroundWidget: WidgetsQuery.OnTopCategoriesWithBackgroundWidget? =
          null
      var onBannerWidget: WidgetsQuery.OnBannerWidget? = null
      var onBookOfDayWidget: WidgetsQuery.OnBookOfDayWidget? = null
      var onSliderWidget: WidgetsQuery.OnSliderWidget? = null
      while (true) {
        // Only "__typename" is in RESPONSE_NAMES, so any other key ends the loop at once.
        // __typename is expected to be the first key in the object.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Fragment selection depends on __typename, so an object without it fails here with an
      // IllegalStateException rather than yielding a value with every fragment null.
      check(__typename != null) {
        "__typename was not found"
      }
      // Each matching fragment is read again from the start of the object
      if (BooleanExpressions.evaluate(BooleanExpressions.possibleTypes("AuthorWidget"), customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // rewind() returns the reader to the start of this object, so the fragment adapter can
        // read fields the __typename loop above left behind. Without it the fragment would start
        // mid-object and miss fields.
        reader.rewind()
        onAuthorWidget = OnAuthorWidget.fromJson(reader, customScalarAdapters)
      }
      if (BooleanExpressions.evaluate(BooleanExpressions.possibleTypes("ProductKitWidget"), customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onProductKitWidget = OnProductKitWidget.fromJson(reader, customScalarAdapters)
      }
      if (BooleanExpressions.evaluate(BooleanExpressions.possibleTypes("TopCategoriesWidget"), customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onTopCategoriesWidget = OnTopCategoriesWidget.fromJson(reader, customScalarAdapters)
      }
      if (BooleanExpressions.evaluate(BooleanExpressions.possibleTypes("TopCategoriesWithBackgroundWidget"), customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onTopCategoriesWithBackgroundWidget = OnTopCategoriesWithBackgroundWidget.fromJson(reader,
            customScalarAdapters)
      }
      if (BooleanExpressions.evaluate(BooleanExpressions.possibleTypes("BannerWidget"), customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onBannerWidget = OnBannerWidget.fromJson(reader, customScalarAdapters)
      }
      if (BooleanExpressions.evaluate(BooleanExpressions.possibleTypes("BookOfDayWidget"), customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onBookOfDayWidget = OnBookOfDayWidget.fromJson(reader, customScalarAdapters)
      }
      if (BooleanExpressions.evaluate(BooleanExpressions.possibleTypes("SliderWidget"), customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onSliderWidget = OnSliderWidget.fromJson(reader, customScalarAdapters)
      }
      return WidgetsQuery.Widget_parameters(
        __typename = __typename,
        onAuthorWidget = onAuthorWidget,
        onProductKitWidget = onProductKitWidget,
        onTopCategoriesWidget = onTopCategoriesWidget,
        onTopCategoriesWithBackgroundWidget = onTopCategoriesWithBackgroundWidget,
        onBannerWidget = onBannerWidget,
        onBookOfDayWidget = onBookOfDayWidget,
        onSliderWidget = onSliderWidget
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: WidgetsQuery.Widget_parameters,
    ) {
      // __typename is written first, so reading the output back finds it as the first key.
      writer.name("__typename")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // Fragments that were not read are left out. Each matching fragment writes its own fields
      // into the same object after __typename.
      if (value.onAuthorWidget !== null) {
        OnAuthorWidget.toJson(writer, customScalarAdapters, value.onAuthorWidget)
      }
      if (value.onProductKitWidget !== null) {
        OnProductKitWidget.toJson(writer, customScalarAdapters, value.onProductKitWidget)
      }
      if (value.onTopCategoriesWidget !== null) {
        OnTopCategoriesWidget.toJson(writer, customScalarAdapters, value.onTopCategoriesWidget)
      }
      if (value.onTopCategoriesWithBackgroundWidget !== null) {
        OnTopCategoriesWithBackgroundWidget.toJson(writer, customScalarAdapters, value.onTopCategoriesWithBackgroundWidget)
      }
      if (value.onBannerWidget !== null) {
        OnBannerWidget.toJson(writer, customScalarAdapters, value.onBannerWidget)
      }
      if (value.onBookOfDayWidget !== null) {
        OnBookOfDayWidget.toJson(writer, customScalarAdapters, value.onBookOfDayWidget)
      }
      if (value.onSliderWidget !== null) {
        OnSliderWidget.toJson(writer, customScalarAdapters, value.onSliderWidget)
      }
    }
  }
}
