/*
 * Converts the widgets query's JSON response into WidgetsQuery model objects and writes those
 * objects back to JSON, with one adapter object per nested selection. Parsing enters at Data,
 * which reads the widget list; each Widget passes its widget_parameters to Widget_parameters,
 * which picks a type-specific adapter by __typename, and those adapters descend into blocks,
 * slides, images, products, categories and authors. Every fromJson loops over reader.selectName
 * with that object's RESPONSE_NAMES, holds the matched values in locals and calls missingField for
 * required ones. Every toJson writes the same keys in the same order and leaves the object braces
 * to the obj() wrapper the caller applies. Adapters that read a shared fragment or a
 * type-dependent branch call reader.rewind, which works only because their callers wrap them with
 * obj(true) so the object is buffered first.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.NullableBooleanAdapter
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.AuthorDetailFragmentImpl_ResponseAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.fragment.BannerItemImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

/**
 * Holds the adapters as stateless singletons; each keeps only an immutable RESPONSE_NAMES list, so
 * one instance serves every parse and all per-call state lives in locals and in the reader passed
 * in.
 */
object WidgetsQuery_ResponseAdapter {
  /**
   * Reads one entry of a multi-card widget's blocks array; all three fields are required, and
   * image is a nested object handled by Image1.
   */
  object Block : Adapter<WidgetsQuery.Block> {
    /**
     * The when branches below match on the index into this list, so 0, 1 and 2 mean title,
     * description and image; reordering the list without the branches would put values into the
     * wrong locals.
     */
    private val RESPONSE_NAMES: List<String> = listOf("title", "description", "image")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.Block {
      var title: String? = null
      var description: String? = null
      var image: WidgetsQuery.Image1? = null
      // selectName skips keys not in RESPONSE_NAMES and returns -1 once the object has no more
      // fields, which the else branch turns into the loop exit; a key that appears twice simply
      // overwrites the earlier value.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
          // A plain obj() is enough here because Image1 reads its fields in a single pass and
          // never rewinds.
          2 -> image =
              WidgetsQuery_ResponseAdapter.Image1.obj().fromJson(reader,
                  customScalarAdapters)
          else -> break
        }
      }
      // missingField throws, so after these three checks the locals are non-null and the
      // constructor accepts them; for {"title":"A","image":{}} parsing stops at description before
      // image is ever checked.
      if (title == null) {
        missingField(reader, "title")
      }
      if (description == null) {
        missingField(reader, "description")
      }
      if (image == null) {
        missingField(reader, "image")
      }
      return WidgetsQuery.Block(
        title = title,
        description = description,
        image = image
      )
    }

    /**
     * Writes only names and values; the surrounding braces come from the obj() wrapper that
     * OnMultiCardContentWidget puts around this adapter, so calling it bare would emit fields
     * outside any object.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Block,
    ) {
      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)

      writer.name("description")
      StringAdapter.toJson(writer, customScalarAdapters, value.description)

      writer.name("image")
      WidgetsQuery_ResponseAdapter.Image1.obj().toJson(writer,
          customScalarAdapters, value.image)
    }
  }

  /**
   * Reads the desktop variant of an image: its __typename from a first pass, then the banner
   * fragment's fields, which live in the same JSON object.
   */
  object Desktop : Adapter<WidgetsQuery.Desktop> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.Desktop {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Returns to the object's first field so BannerItem can scan every key, including those the
      // loop above skipped; this needs the buffered object that Image provides by wrapping this
      // adapter with obj(true).
      reader.rewind()
      val bannerItem =
          BannerItemImpl_ResponseAdapter.BannerItem.fromJson(reader, customScalarAdapters)
      // This check runs after the fragment read, so an error raised inside BannerItem surfaces
      // before a missing __typename is reported.
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      return WidgetsQuery.Desktop(
        __typename = __typename,
        bannerItem = bannerItem
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Desktop,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment writes its own keys right after __typename, into the same object, with no key
      // of its own.
      BannerItemImpl_ResponseAdapter.BannerItem.toJson(writer, customScalarAdapters,
          value.bannerItem)
    }
  }

  /**
   * Groups one image per screen size; each size is optional, and either an absent key or a JSON
   * null leaves that size null.
   */
  object Image : Adapter<WidgetsQuery.Image> {
    private val RESPONSE_NAMES: List<String> = listOf("desktop", "mobile", "tablet")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.Image {
      var desktop: WidgetsQuery.Desktop? = null
      var mobile: WidgetsQuery.Mobile? = null
      var tablet: WidgetsQuery.Tablet? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers each size's object because Desktop, Mobile and Tablet rewind to
          // reread it for the banner fragment; nullable() then lets the key hold JSON null.
          0 -> desktop =
              WidgetsQuery_ResponseAdapter.Desktop.obj(true).nullable().fromJson(reader,
                  customScalarAdapters)
          1 -> mobile =
              WidgetsQuery_ResponseAdapter.Mobile.obj(true).nullable().fromJson(reader,
                  customScalarAdapters)
          2 -> tablet =
              WidgetsQuery_ResponseAdapter.Tablet.obj(true).nullable().fromJson(reader,
                  customScalarAdapters)
          else -> break
        }
      }
      // There are no missingField checks here, so an empty object yields Image(desktop = null,
      // mobile = null, tablet = null).
      return WidgetsQuery.Image(
        desktop = desktop,
        mobile = mobile,
        tablet = tablet
      )
    }

    /**
     * Always writes all three keys, emitting null for an absent size, so the output can contain
     * keys that the parsed input lacked.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Image,
    ) {
      writer.name("desktop")
      WidgetsQuery_ResponseAdapter.Desktop.obj(true).nullable().toJson(writer,
          customScalarAdapters, value.desktop)

      writer.name("mobile")
      WidgetsQuery_ResponseAdapter.Mobile.obj(true).nullable().toJson(writer,
          customScalarAdapters, value.mobile)

      writer.name("tablet")
      WidgetsQuery_ResponseAdapter.Tablet.obj(true).nullable().toJson(writer,
          customScalarAdapters, value.tablet)
    }
  }

  /**
   * Both fields go through NullableStringAdapter, so an empty object gives Image1(url = null, name
   * = null) and no field can fail as missing.
   */
  object Image1 : Adapter<WidgetsQuery.Image1> {
    private val RESPONSE_NAMES: List<String> = listOf("url", "name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.Image1 {
      var url: String? = null
      var name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return WidgetsQuery.Image1(
        url = url,
        name = name
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Image1,
    ) {
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)

      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Same two-pass read as Desktop, for the mobile image; the rewind again depends on the obj(true)
   * wrapper that Image applies.
   */
  object Mobile : Adapter<WidgetsQuery.Mobile> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.Mobile {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Without this rewind BannerItem would start after the fields the first loop consumed and
      // could miss keys it needs.
      reader.rewind()
      val bannerItem =
          BannerItemImpl_ResponseAdapter.BannerItem.fromJson(reader, customScalarAdapters)
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      return WidgetsQuery.Mobile(
        __typename = __typename,
        bannerItem = bannerItem
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Mobile,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      BannerItemImpl_ResponseAdapter.BannerItem.toJson(writer, customScalarAdapters,
          value.bannerItem)
    }
  }

  /**
   * Holds the fields read when the parameters object's __typename is MultiCardContentWidget; label
   * and blocks are required, while background may be null or absent.
   */
  object OnMultiCardContentWidget :
      Adapter<WidgetsQuery.OnMultiCardContentWidget> {
    private val RESPONSE_NAMES: List<String> = listOf("label", "background", "blocks")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.OnMultiCardContentWidget {
      var label: String? = null
      var background: String? = null
      var blocks: List<WidgetsQuery.Block>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> background = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Each element goes through Block inside a plain obj(); unlike most lists in this file
          // this one has no nullable() wrapper, so the value has to be a JSON array.
          2 -> blocks =
              WidgetsQuery_ResponseAdapter.Block.obj().list().fromJson(reader,
                  customScalarAdapters)
          else -> break
        }
      }
      // label is checked before blocks, so a response lacking both reports label.
      if (label == null) {
        missingField(reader, "label")
      }
      if (blocks == null) {
        missingField(reader, "blocks")
      }
      return WidgetsQuery.OnMultiCardContentWidget(
        label = label,
        background = background,
        blocks = blocks
      )
    }

    /**
     * Writes background even when it is null, so the key is always present in the output.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.OnMultiCardContentWidget,
    ) {
      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)

      writer.name("background")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.background)

      writer.name("blocks")
      WidgetsQuery_ResponseAdapter.Block.obj().list().toJson(writer,
          customScalarAdapters, value.blocks)
    }
  }

  /**
   * Holds the fields read when __typename is SliderWidget; all four are optional and start as null
   * if their key never appears.
   */
  object OnSliderWidget : Adapter<WidgetsQuery.OnSliderWidget> {
    private val RESPONSE_NAMES: List<String> = listOf("url", "background", "eink_category_uid", "sliderItems")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnSliderWidget {
      var url: String? = null
      var background: String? = null
      var eink_category_uid: String? = null
      var sliderItems: List<WidgetsQuery.SliderItem>? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> background = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> eink_category_uid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers each slider item because SliderItem rewinds up to twice, once for
          // the grouped-product branch and once for the product fragment.
          3 -> sliderItems = SliderItem.obj(true).list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return WidgetsQuery.OnSliderWidget(
        url = url,
        background = background,
        eink_category_uid = eink_category_uid,
        sliderItems = sliderItems
      )
    }

    /**
     * The key order matches RESPONSE_NAMES, so output written here reads back through fromJson
     * with the branches hit in order.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.OnSliderWidget) {
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("background")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.background)
      writer.name("eink_category_uid")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.eink_category_uid)
      writer.name("sliderItems")
      SliderItem.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.sliderItems)
    }
  }

  /**
   * Holds the fields read when __typename is TopCategoriesWidget; a null or absent topCategories
   * gives OnTopCategoriesWidget(topCategories = null).
   */
  object OnTopCategoriesWidget : Adapter<WidgetsQuery.OnTopCategoriesWidget> {
    private val RESPONSE_NAMES: List<String> = listOf("topCategories")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnTopCategoriesWidget {
      var topCategories: List<WidgetsQuery.TopCategory>? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // Each element is buffered with obj(true) because TopCategory rewinds to read the
          // category fragment from the same object.
          0 -> topCategories = TopCategory.obj(true).list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return WidgetsQuery.OnTopCategoriesWidget(
        topCategories = topCategories
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.OnTopCategoriesWidget) {
      writer.name("topCategories")
      TopCategory.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.topCategories)
    }
  }

  /**
   * Holds the fields read when __typename is TopCategoriesWithBackgroundWidget; its only field is
   * an optional list.
   */
  object OnTopCategoriesWithBackgroundWidget :
      Adapter<WidgetsQuery.OnTopCategoriesWithBackgroundWidget> {
    private val RESPONSE_NAMES: List<String> = listOf("topCategoriesBackground")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.OnTopCategoriesWithBackgroundWidget {
      var topCategoriesBackground: List<WidgetsQuery.TopCategoriesBackground>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Plain obj() suffices here, since TopCategoriesBackground reads uid, background, title
          // and url_key in one pass without rewinding.
          0 -> topCategoriesBackground =
              WidgetsQuery_ResponseAdapter.TopCategoriesBackground.obj().list().nullable().fromJson(reader,
                  customScalarAdapters)
          else -> break
        }
      }
      return WidgetsQuery.OnTopCategoriesWithBackgroundWidget(
        topCategoriesBackground = topCategoriesBackground
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.OnTopCategoriesWithBackgroundWidget,
    ) {
      writer.name("topCategoriesBackground")
      WidgetsQuery_ResponseAdapter.TopCategoriesBackground.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.topCategoriesBackground)
    }
  }

  /**
   * Reads one product of a kit item: __typename plus the short product fragment; the obj(true)
   * wrapper applied in Kit_item makes the rewind below possible.
   */
  object Product : Adapter<WidgetsQuery.Product> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Product {
      var __typename: String? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The fragment reads its fields from the same object, so start over
      reader.rewind()
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      // missingField throws, so __typename reaches the constructor as non-null; the check runs
      // only after the fragment has been read.
      if (__typename == null) missingField(reader, "__typename")

      return WidgetsQuery.Product(
        __typename = __typename,
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.Product) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment writes its keys into the same object right after __typename.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
  }

  /**
   * Reads the book-of-day product: __typename and an optional description object, then the short
   * product fragment from the same object; BookOfDay supplies the buffering with obj(true).
   */
  object Product1 : Adapter<WidgetsQuery.Product1> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "description")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Product1 {
      var __typename: String? = null
      var description: WidgetsQuery.Description? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          // Description never rewinds, so its object needs no buffering; nullable() turns a JSON
          // null into a null description.
          1 -> description = Description.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The fragment reads its fields from the same object, so start over
      reader.rewind()
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      if (__typename == null) missingField(reader, "__typename")

      return WidgetsQuery.Product1(
        __typename = __typename,
        description = description,
        productShortFragment = productShortFragment
      )
    }

    /**
     * Writes __typename and description first, then the fragment's keys into the same object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: WidgetsQuery.Product1) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("description")
      Description.obj().nullable().toJson(writer, customScalarAdapters, value.description)

      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
  }

  /**
   * Reads only the sku of a product inside a grouped product; an absent or null sku gives
   * Product2(sku = null).
   */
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

  /**
   * Reads a product kit; all four fields are optional, kit_id is read as a nullable Int and
   * kit_items as a nullable list.
   */
  object ProductKit : Adapter<WidgetsQuery.ProductKit> {
    private val RESPONSE_NAMES: List<String> = listOf("name", "description", "kit_id", "kit_items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.ProductKit {
      var name: String? = null
      var description: String? = null
      var kit_id: Int? = null
      var kit_items: List<WidgetsQuery.Kit_item>? = null

      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> kit_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // Kit_item does not rewind itself, so plain obj() suffices; the buffering it needs for
          // its products is applied one level down, in Kit_item.
          3 -> kit_items = Kit_item.obj().list().nullable().fromJson(reader, customScalarAdapters)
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
      Kit_item.obj().list().nullable().toJson(writer, customScalarAdapters, value.kit_items)
    }
  }

  /**
   * Reads one banner slide: a nullable list of per-size images plus an optional url and title.
   */
  object Slide : Adapter<WidgetsQuery.Slide> {
    private val RESPONSE_NAMES: List<String> = listOf("images", "url", "title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.Slide {
      var images: List<WidgetsQuery.Image>? = null
      var url: String? = null
      var title: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Image reads its fields in one pass, so its elements use a plain obj(); the per-size
          // objects inside it get their buffering from Image.
          0 -> images =
              WidgetsQuery_ResponseAdapter.Image.obj().list().nullable().fromJson(reader,
                  customScalarAdapters)
          1 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No field is required, so an empty slide object gives Slide(images = null, url = null,
      // title = null).
      return WidgetsQuery.Slide(
        images = images,
        url = url,
        title = title
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Slide,
    ) {
      writer.name("images")
      WidgetsQuery_ResponseAdapter.Image.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.images)

      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)

      writer.name("title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
  }

  /**
   * Same two-pass read as Desktop, for the tablet image, again buffered by Image's obj(true)
   * wrapper.
   */
  object Tablet : Adapter<WidgetsQuery.Tablet> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.Tablet {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      reader.rewind()
      val bannerItem =
          BannerItemImpl_ResponseAdapter.BannerItem.fromJson(reader, customScalarAdapters)
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      return WidgetsQuery.Tablet(
        __typename = __typename,
        bannerItem = bannerItem
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Tablet,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      BannerItemImpl_ResponseAdapter.BannerItem.toJson(writer, customScalarAdapters,
          value.bannerItem)
    }
  }

  /**
   * Reads one entry of a categories-with-background list; uid, title and url_key are required,
   * while background may be null or absent.
   */
  object TopCategoriesBackground :
      Adapter<WidgetsQuery.TopCategoriesBackground> {
    private val RESPONSE_NAMES: List<String> = listOf("uid", "background", "title", "url_key")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.TopCategoriesBackground {
      var uid: String? = null
      var background: String? = null
      var title: String? = null
      var url_key: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> background = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> url_key = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The checks run in the order uid, title, url_key, so {"uid":"u","title":"t"} fails on
      // url_key, and a response lacking all three reports uid.
      if (uid == null) {
        missingField(reader, "uid")
      }
      if (title == null) {
        missingField(reader, "title")
      }
      if (url_key == null) {
        missingField(reader, "url_key")
      }
      return WidgetsQuery.TopCategoriesBackground(
        uid = uid,
        background = background,
        title = title,
        url_key = url_key
      )
    }

    /**
     * background is written even when null, so all four keys always appear in the output.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.TopCategoriesBackground,
    ) {
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)

      writer.name("background")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.background)

      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)

      writer.name("url_key")
      StringAdapter.toJson(writer, customScalarAdapters, value.url_key)
    }
  }

  /**
   * Reads a widget's polymorphic parameters: a first pass finds __typename, then each
   * type-specific adapter whose type name matches rereads the whole object from its start.
   */
  object Widget_parameters : Adapter<WidgetsQuery.Widget_parameters> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        WidgetsQuery.Widget_parameters {
      // Only __typename is selected here, so every other key is skipped during this pass and read
      // later by the matching type's adapter.
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // All eight start null, and because the eight type names below are distinct a given
      // __typename fills at most one; "BannerWidget" fills only onBannerWidget, and an unknown
      // type name leaves all eight null.
      var onAuthorWidget: WidgetsQuery.OnAuthorWidget? = null
      var onProductKitWidget: WidgetsQuery.OnProductKitWidget? = null
      var onTopCategoriesWidget: WidgetsQuery.OnTopCategoriesWidget? = null
      var onTopCategoriesWithBackgroundWidget: WidgetsQuery.OnTopCategoriesWithBackgroundWidget? =
          null
      var onBannerWidget: WidgetsQuery.OnBannerWidget? = null
      var onBookOfDayWidget: WidgetsQuery.OnBookOfDayWidget? = null
      var onSliderWidget: WidgetsQuery.OnSliderWidget? = null
      var onMultiCardContentWidget: WidgetsQuery.OnMultiCardContentWidget? = null
      // A branch cannot be chosen without __typename, so a missing one throws
      // IllegalStateException here instead of going through missingField.
      if (__typename == null) {
        throw IllegalStateException("__typename was not found")
      }
      // For a possibleTypes condition the result depends on whether __typename is the listed type;
      // falseVariables and deferredFragmentIdentifiers are passed along because evaluate takes
      // them for every kind of condition.
      if (possibleTypes("AuthorWidget").evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // The first pass left the reader past the object's fields, so each branch rewinds before
        // reading; Widget's obj(true) wrapper buffered this object, and since at most one branch
        // matches, at most one rewind happens.
        reader.rewind()
        onAuthorWidget =
            WidgetsQuery_ResponseAdapter.OnAuthorWidget.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("ProductKitWidget").evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onProductKitWidget =
            WidgetsQuery_ResponseAdapter.OnProductKitWidget.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("TopCategoriesWidget").evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onTopCategoriesWidget =
            WidgetsQuery_ResponseAdapter.OnTopCategoriesWidget.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("TopCategoriesWithBackgroundWidget").evaluate(customScalarAdapters.falseVariables,
          __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onTopCategoriesWithBackgroundWidget =
            WidgetsQuery_ResponseAdapter.OnTopCategoriesWithBackgroundWidget.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("BannerWidget").evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onBannerWidget =
            WidgetsQuery_ResponseAdapter.OnBannerWidget.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("BookOfDayWidget").evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onBookOfDayWidget =
            WidgetsQuery_ResponseAdapter.OnBookOfDayWidget.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("SliderWidget").evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onSliderWidget =
            WidgetsQuery_ResponseAdapter.OnSliderWidget.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("MultiCardContentWidget").evaluate(customScalarAdapters.falseVariables,
          __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onMultiCardContentWidget =
            WidgetsQuery_ResponseAdapter.OnMultiCardContentWidget.fromJson(reader, customScalarAdapters)
      }
      // Branches whose type did not match stay null in the result, which is how a caller tells the
      // widget type apart beyond __typename itself.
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

    /**
     * Writes __typename, then only the non-null branches, whose keys merge into this same object;
     * with onSliderWidget set the output is __typename followed by url, background,
     * eink_category_uid and sliderItems.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Widget_parameters,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      if (value.onAuthorWidget != null) {
        WidgetsQuery_ResponseAdapter.OnAuthorWidget.toJson(writer, customScalarAdapters,
            value.onAuthorWidget)
      }
      if (value.onProductKitWidget != null) {
        WidgetsQuery_ResponseAdapter.OnProductKitWidget.toJson(writer, customScalarAdapters,
            value.onProductKitWidget)
      }
      if (value.onTopCategoriesWidget != null) {
        WidgetsQuery_ResponseAdapter.OnTopCategoriesWidget.toJson(writer, customScalarAdapters,
            value.onTopCategoriesWidget)
      }
      if (value.onTopCategoriesWithBackgroundWidget != null) {
        WidgetsQuery_ResponseAdapter.OnTopCategoriesWithBackgroundWidget.toJson(writer,
            customScalarAdapters, value.onTopCategoriesWithBackgroundWidget)
      }
      if (value.onBannerWidget != null) {
        WidgetsQuery_ResponseAdapter.OnBannerWidget.toJson(writer, customScalarAdapters,
            value.onBannerWidget)
      }
      if (value.onBookOfDayWidget != null) {
        WidgetsQuery_ResponseAdapter.OnBookOfDayWidget.toJson(writer, customScalarAdapters,
            value.onBookOfDayWidget)
      }
      if (value.onSliderWidget != null) {
        WidgetsQuery_ResponseAdapter.OnSliderWidget.toJson(writer, customScalarAdapters,
            value.onSliderWidget)
      }
      if (value.onMultiCardContentWidget != null) {
        WidgetsQuery_ResponseAdapter.OnMultiCardContentWidget.toJson(writer, customScalarAdapters,
            value.onMultiCardContentWidget)
      }
    }
  }

  /**
   * Reads the author of an author widget: __typename and books from a first pass, then the
   * author-detail fragment from the same object, which OnAuthorWidget buffers with obj(true).
   */
  object Author : Adapter<WidgetsQuery.Author> {
    val RESPONSE_NAMES: List<String> = listOf("__typename", "books")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Author {
      var ___typename: String? = null
      var _books: WidgetsQuery.Books? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> ___typename = StringAdapter.fromJson(reader, customScalarAdapters)
          // Books reads its single field in one pass, so a plain obj() is enough, and it has no
          // nullable() wrapper, so a JSON null here is not turned into null.
          1 -> _books = Books.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      reader.rewind()
      val _authorDetailFragment = AuthorDetailFragmentImpl_ResponseAdapter.AuthorDetailFragment.fromJson(reader, customScalarAdapters)

      // Each elvis falls through to missingField, which throws; arguments are evaluated left to
      // right, so a missing __typename is reported before missing books, and both only after the
      // fragment read.
      return WidgetsQuery.Author(
        __typename = ___typename ?: missingField(reader, "__typename"),
        books = _books ?: missingField(reader, "books"),
        authorDetailFragment = _authorDetailFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Author,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      writer.name("books")
      Books.obj().toJson(writer, customScalarAdapters, value.books)

      // The fragment's keys follow books inside the same object.
      AuthorDetailFragmentImpl_ResponseAdapter.AuthorDetailFragment.toJson(writer, customScalarAdapters, value.authorDetailFragment)
    }
  }

  /**
   * Wraps an optional product; a null or absent product key gives BookOfDay(product = null).
   */
  object BookOfDay : Adapter<WidgetsQuery.BookOfDay> {
    val RESPONSE_NAMES: List<String> = listOf("product")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.BookOfDay {
      var _product: WidgetsQuery.Product1? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Product1 rewinds for its fragment, so its object is buffered with obj(true) before it
          // is read.
          0 -> _product = Product1.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.BookOfDay(
        product = _product
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.BookOfDay,
    ) {
      writer.name("product")
      Product1.obj(true).nullable().toJson(writer, customScalarAdapters, value.product)
    }
  }

  /**
   * Holds the author's books as a nullable list; null, absent and empty arrays give null, null and
   * an empty list respectively.
   */
  object Books : Adapter<WidgetsQuery.Books> {
    val RESPONSE_NAMES: List<String> = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Books {
      var _items: List<WidgetsQuery.Item>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each element is buffered with obj(true) because Item rewinds to read the product
          // fragment.
          0 -> _items = Item.obj(true).list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.Books(
        items = _items
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Books,
    ) {
      writer.name("items")
      Item.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.items)
    }
  }

  /**
   * Root of the response data; only the widget key is read, and any other top-level key is skipped
   * by selectName.
   */
  object Data : Adapter<WidgetsQuery.Data> {
    val RESPONSE_NAMES: List<String> = listOf("widget")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Data {
      var _widget: List<WidgetsQuery.Widget>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Elements use plain obj() because Widget reads its own keys in one pass; the buffering
          // its parameters need is applied inside Widget.
          0 -> _widget = Widget.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.Data(
        widget = _widget
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Data,
    ) {
      writer.name("widget")
      Widget.obj().list().nullable().toJson(writer, customScalarAdapters, value.widget)
    }
  }

  /**
   * Wraps a product description's html, which is required; {"html":"<p>x</p>"} gives
   * Description(html = "<p>x</p>") and {} throws through missingField.
   */
  object Description : Adapter<WidgetsQuery.Description> {
    val RESPONSE_NAMES: List<String> = listOf("html")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Description {
      var _html: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _html = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.Description(
        html = _html ?: missingField(reader, "html")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Description,
    ) {
      writer.name("html")
      StringAdapter.toJson(writer, customScalarAdapters, value.html)
    }
  }

  /**
   * Reads one book of an author: __typename, then the short product fragment from the same object
   * after a rewind that Books makes possible with obj(true).
   */
  object Item : Adapter<WidgetsQuery.Item> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Item {
      var ___typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> ___typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      reader.rewind()
      val _productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      // missingField is reached only after the fragment read has finished.
      return WidgetsQuery.Item(
        __typename = ___typename ?: missingField(reader, "__typename"),
        productShortFragment = _productShortFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Item,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
  }

  /**
   * Reads one entry of a grouped product's items; its only field is an optional product.
   */
  object Item1 : Adapter<WidgetsQuery.Item1> {
    val RESPONSE_NAMES: List<String> = listOf("product")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Item1 {
      var _product: WidgetsQuery.Product2? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Product2 reads its single field in one pass, so its object is not buffered.
          0 -> _product = Product2.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.Item1(
        product = _product
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Item1,
    ) {
      writer.name("product")
      Product2.obj().nullable().toJson(writer, customScalarAdapters, value.product)
    }
  }

  /**
   * Reads one kit item; all seven fields are optional, and the list order fixes the branch indices
   * 0 to 6 used below.
   */
  object Kit_item : Adapter<WidgetsQuery.Kit_item> {
    val RESPONSE_NAMES: List<String> = listOf("item_id", "kit_id", "product_id", "position", "is_option", "is_primary", "products")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Kit_item {
      var _item_id: Int? = null
      var _kit_id: Int? = null
      var _product_id: Int? = null
      var _position: Int? = null
      var _is_option: Boolean? = null
      var _is_primary: Boolean? = null
      var _products: List<WidgetsQuery.Product>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _item_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _kit_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _product_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          3 -> _position = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // Both flags use NullableBooleanAdapter, so an absent key and a JSON null both leave
          // them null instead of false.
          4 -> _is_option = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          5 -> _is_primary = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          // Each product is buffered with obj(true) because Product rewinds to read its fragment.
          6 -> _products = Product.obj(true).list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.Kit_item(
        item_id = _item_id,
        kit_id = _kit_id,
        product_id = _product_id,
        position = _position,
        is_option = _is_option,
        is_primary = _is_primary,
        products = _products
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Kit_item,
    ) {
      writer.name("item_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.item_id)

      writer.name("kit_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.kit_id)

      writer.name("product_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.product_id)

      writer.name("position")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.position)

      writer.name("is_option")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_option)

      writer.name("is_primary")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_primary)

      writer.name("products")
      Product.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.products)
    }
  }

  /**
   * Holds the field read when __typename is AuthorWidget; author is required.
   */
  object OnAuthorWidget : Adapter<WidgetsQuery.OnAuthorWidget> {
    val RESPONSE_NAMES: List<String> = listOf("author")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnAuthorWidget {
      var _author: WidgetsQuery.Author? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Author rewinds for its fragment, so its object is buffered; there is no nullable()
          // wrapper, and an absent author key fails through missingField below.
          0 -> _author = Author.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.OnAuthorWidget(
        author = _author ?: missingField(reader, "author")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.OnAuthorWidget,
    ) {
      writer.name("author")
      Author.obj(true).toJson(writer, customScalarAdapters, value.author)
    }
  }

  /**
   * Holds the fields read when __typename is BannerWidget; autoplay is read as a nullable string
   * and slides as a nullable list.
   */
  object OnBannerWidget : Adapter<WidgetsQuery.OnBannerWidget> {
    val RESPONSE_NAMES: List<String> = listOf("autoplay", "slides")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnBannerWidget {
      var _autoplay: String? = null
      var _slides: List<WidgetsQuery.Slide>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _autoplay = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Slide never rewinds, so its elements use plain obj(); the buffering needed for images
          // happens inside Image.
          1 -> _slides = Slide.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.OnBannerWidget(
        autoplay = _autoplay,
        slides = _slides
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.OnBannerWidget,
    ) {
      writer.name("autoplay")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.autoplay)

      writer.name("slides")
      Slide.obj().list().nullable().toJson(writer, customScalarAdapters, value.slides)
    }
  }

  /**
   * Holds the field read when __typename is BookOfDayWidget; a null or absent bookOfDay gives
   * OnBookOfDayWidget(bookOfDay = null).
   */
  object OnBookOfDayWidget : Adapter<WidgetsQuery.OnBookOfDayWidget> {
    val RESPONSE_NAMES: List<String> = listOf("bookOfDay")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnBookOfDayWidget {
      var _bookOfDay: WidgetsQuery.BookOfDay? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // BookOfDay reads its single key in one pass, so its object is not buffered here; it
          // buffers its own product instead.
          0 -> _bookOfDay = BookOfDay.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.OnBookOfDayWidget(
        bookOfDay = _bookOfDay
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.OnBookOfDayWidget,
    ) {
      writer.name("bookOfDay")
      BookOfDay.obj().nullable().toJson(writer, customScalarAdapters, value.bookOfDay)
    }
  }

  /**
   * Holds the items read by SliderItem when a slider item's __typename is GroupedProduct.
   */
  object OnGroupedProduct : Adapter<WidgetsQuery.OnGroupedProduct> {
    val RESPONSE_NAMES: List<String> = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnGroupedProduct {
      var _items: List<WidgetsQuery.Item1>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Item1 never rewinds, so its elements use plain obj(); null gives a null list.
          0 -> _items = Item1.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.OnGroupedProduct(
        items = _items
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.OnGroupedProduct,
    ) {
      writer.name("items")
      Item1.obj().list().nullable().toJson(writer, customScalarAdapters, value.items)
    }
  }

  /**
   * Holds the field read when __typename is ProductKitWidget; the productKit object is optional.
   */
  object OnProductKitWidget : Adapter<WidgetsQuery.OnProductKitWidget> {
    val RESPONSE_NAMES: List<String> = listOf("productKit")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.OnProductKitWidget {
      var _productKit: WidgetsQuery.ProductKit? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _productKit = ProductKit.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.OnProductKitWidget(
        productKit = _productKit
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.OnProductKitWidget,
    ) {
      writer.name("productKit")
      ProductKit.obj().nullable().toJson(writer, customScalarAdapters, value.productKit)
    }
  }

  /**
   * Reads one slider item: __typename, an optional grouped-product branch and the short product
   * fragment, all from the same object; OnSliderWidget's obj(true) wrapper allows the up to two
   * rewinds this needs.
   */
  object SliderItem : Adapter<WidgetsQuery.SliderItem> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.SliderItem {
      var ___typename: String? = null
      var _onGroupedProduct: WidgetsQuery.OnGroupedProduct? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> ___typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // check throws IllegalStateException when __typename is absent, so the code below always
      // works with a non-null type name.
      check(___typename != null) {
        "__typename was not found"
      }

      // The branch is read only when __typename is GroupedProduct; for any other type name
      // _onGroupedProduct stays null while the fragment below is still read.
      if (possibleTypes("GroupedProduct").evaluate(customScalarAdapters.falseVariables, ___typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        _onGroupedProduct = OnGroupedProduct.fromJson(reader, customScalarAdapters)
      }

      // This rewind is needed whether or not the branch ran, because the reader sits past the
      // fields read so far and the fragment must start at the object's first field.
      reader.rewind()
      val _productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)

      return WidgetsQuery.SliderItem(
        __typename = ___typename ?: missingField(reader, "__typename"),
        onGroupedProduct = _onGroupedProduct,
        productShortFragment = _productShortFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.SliderItem,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // items is written only for grouped products, then the fragment's keys follow in the same
      // object.
      if (value.onGroupedProduct != null) {
        OnGroupedProduct.toJson(writer, customScalarAdapters, value.onGroupedProduct)
      }

      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
  }

  /**
   * Reads one top category: __typename, then the category fragment from the same object after a
   * rewind that OnTopCategoriesWidget's obj(true) makes possible.
   */
  object TopCategory : Adapter<WidgetsQuery.TopCategory> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.TopCategory {
      var ___typename: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> ___typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      reader.rewind()
      val _categoryFragment = CategoryFragmentImpl_ResponseAdapter.CategoryFragment.fromJson(reader, customScalarAdapters)

      // missingField runs only after the fragment read, so a fragment error surfaces first.
      return WidgetsQuery.TopCategory(
        __typename = ___typename ?: missingField(reader, "__typename"),
        categoryFragment = _categoryFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.TopCategory,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      CategoryFragmentImpl_ResponseAdapter.CategoryFragment.toJson(writer, customScalarAdapters, value.categoryFragment)
    }
  }

  /**
   * Reads one widget entry; all seven fields are optional, so an empty object gives a Widget with
   * every field null.
   */
  object Widget : Adapter<WidgetsQuery.Widget> {
    val RESPONSE_NAMES: List<String> = listOf("title", "instance_type", "uid", "id", "sort_order", "priority", "widget_parameters")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetsQuery.Widget {
      var _title: String? = null
      var _instance_type: String? = null
      var _uid: String? = null
      var _id: String? = null
      var _sort_order: Int? = null
      var _priority: Int? = null
      var _widget_parameters: WidgetsQuery.Widget_parameters? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _instance_type = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _uid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _sort_order = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          5 -> _priority = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers the parameters because Widget_parameters rewinds when its __typename
          // matches one of its eight types; nullable() lets the key hold JSON null.
          6 -> _widget_parameters = Widget_parameters.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return WidgetsQuery.Widget(
        title = _title,
        instance_type = _instance_type,
        uid = _uid,
        id = _id,
        sort_order = _sort_order,
        priority = _priority,
        widget_parameters = _widget_parameters
      )
    }

    /**
     * Writes all seven keys in RESPONSE_NAMES order, emitting null for absent values, so the
     * output always has every key.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: WidgetsQuery.Widget,
    ) {
      writer.name("title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)

      writer.name("instance_type")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.instance_type)

      writer.name("uid")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.uid)

      writer.name("id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("sort_order")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.sort_order)

      writer.name("priority")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.priority)

      writer.name("widget_parameters")
      Widget_parameters.obj(true).nullable().toJson(writer, customScalarAdapters, value.widget_parameters)
    }
  }
}
