package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

/**
 * Each nested object converts one response shape of WidgetsQuery to and from JSON. fromJson and
 * toJson use the same field names, so a value written by toJson reads back with the same fields.
 */
object WidgetsQuery_ResponseAdapter {
  object OnSliderWidget : Adapter<WidgetsQuery.OnSliderWidget> {
    private val RESPONSE_NAMES: List<String> = listOf("url", "background", "eink_category_uid", "sliderItems")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnSliderWidget {
      var url: String? = null
      var background: String? = null
      var eink_category_uid: String? = null
      var sliderItems: List<WidgetsQuery.SliderItem?>? = null

      while(true) {
        // selectName returns the index of the next field's name in RESPONSE_NAMES, so the branch
        // numbers must follow that list's order. Any other result ends the loop, and every field
        // not seen stays null.
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> background = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> eink_category_uid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // The list and each element are nullable on their own, so a null list and a list such as
          // [obj, null] both parse. obj(true) marks the element adapter as buffered, unlike
          // TopCategory1 below.
          3 -> sliderItems = SliderItem.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Fields never present in the response come through as null, so a response with no known
      // fields still builds an object with all fields null.
      return WidgetsQuery.OnSliderWidget(
        url = url,
        background = background,
        eink_category_uid = eink_category_uid,
        sliderItems = sliderItems
      )
    }

    /**
     * Fields are written in RESPONSE_NAMES order and nulls are written out explicitly, so every
     * key is always present in the output.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.OnSliderWidget) {
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("background")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.background)
      writer.name("eink_category_uid")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.eink_category_uid)
      writer.name("sliderItems")
      SliderItem.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.sliderItems)
    }
  }

  object OnTopCategoriesWidget : Adapter<WidgetsQuery.OnTopCategoriesWidget> {
    private val RESPONSE_NAMES: List<String> = listOf("topCategories")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnTopCategoriesWidget {
      var topCategories: List<WidgetsQuery.TopCategory?>? = null

      while(true) {
        // Only one field is expected; any other index ends the read and leaves topCategories null.
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> topCategories = TopCategory.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return WidgetsQuery.OnTopCategoriesWidget(
        topCategories = topCategories
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.OnTopCategoriesWidget) {
      writer.name("topCategories")
      TopCategory.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.topCategories)
    }
  }

  object OnTopCategoriesWithBackgroundWidget : Adapter<WidgetsQuery.OnTopCategoriesWithBackgroundWidget> {
    private val RESPONSE_NAMES: List<String> = listOf("topCategories")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnTopCategoriesWithBackgroundWidget {
      var topCategories: List<WidgetsQuery.TopCategory1?>? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // obj() without buffering, unlike the TopCategory adapter used for the plain
          // top-categories widget.
          0 -> topCategories = TopCategory1.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return WidgetsQuery.OnTopCategoriesWithBackgroundWidget(
        topCategories = topCategories
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.OnTopCategoriesWithBackgroundWidget) {
      writer.name("topCategories")
      TopCategory1.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.topCategories)
    }
  }

  object Product : Adapter<WidgetsQuery.Product> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Product {
      var __typename: String? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // StringAdapter, not the nullable one: a JSON null here fails at once instead of
          // reaching the missingField check.
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The fragment reads its fields from the same object, so start over
      reader.rewind()
      // Runs after the rewind, so the fragment adapter sees the whole object from its first field,
      // including fields the loop above already consumed or skipped.
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      // Checked only after the fragment is read, so a missing __typename fails here rather than
      // inside the loop; missingField throws, so the constructor below never gets a null
      // __typename.
      if (__typename == null) missingField(reader, "__typename")

      return WidgetsQuery.Product(
        __typename = __typename,
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.Product) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment writes its fields into the same JSON object after __typename, without a name
      // of its own, so the output is one flat object as the server sent it.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
  }

  object Product1 : Adapter<WidgetsQuery.Product1> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "description")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Product1 {
      var __typename: String? = null
      var description: WidgetsQuery.Description? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> description = Description.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The fragment reads its fields from the same object, so start over
      reader.rewind()
      // Same rewind-then-read order as in Product: description has already been taken by the loop,
      // and the fragment reads the object again from the start.
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      // __typename is required; description is allowed to be absent or null and stays null.
      if (__typename == null) missingField(reader, "__typename")

      return WidgetsQuery.Product1(
        __typename = __typename,
        description = description,
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.Product1) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("description")
      Description.obj().nullable().toJson(writer, customScalarAdapters, value.description)

      // Fragment fields follow __typename and description in the same object; a field present in
      // both would be written twice.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
  }

  object Product2 : Adapter<WidgetsQuery.Product2> {
    private val RESPONSE_NAMES: List<String> = listOf("sku")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Product2 {
      var sku: String? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> sku = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return WidgetsQuery.Product2(
        sku = sku
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.Product2) {
      writer.name("sku")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sku)
    }
  }

  object ProductKit : Adapter<WidgetsQuery.ProductKit> {
    private val RESPONSE_NAMES: List<String> = listOf("name", "description", "kit_id", "kit_items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.ProductKit {
      var name: String? = null
      var description: String? = null
      var kit_id: Int? = null
      var kit_items: List<WidgetsQuery.Kit_item?>? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // kit_id is read as a nullable Int; a JSON null gives null here instead of failing.
          2 -> kit_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // Same nullable shape as sliderItems: the list may be null and any entry may be null.
          3 -> kit_items = Kit_item.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return WidgetsQuery.ProductKit(
        name = name,
        description = description,
        kit_id = kit_id,
        kit_items = kit_items
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.ProductKit) {
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
      writer.name("kit_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.kit_id)
      writer.name("kit_items")
      Kit_item.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.kit_items)
    }
  }
}
