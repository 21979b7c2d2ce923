/*
 * Holds one optional filter per product attribute as a GraphQL input object, using Apollo's
 * Optional so that a field left out of the request differs from a field sent as an explicit null.
 * Callers usually get a fresh Builder from builder(), call any of the per-attribute setters in any
 * order, and then call build(). Each setter records its argument as present, and build() copies
 * every builder field into the data class constructor. The filters come in four kinds: equality
 * filters for most attributes, match filters for the text-like ones, a range filter for price, and
 * a general filter type for the date fields.
 */
package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * Because it is a data class, equality, hashCode and copy() cover all thirty-nine fields. None of
 * the constructor parameters has a default, so constructing it directly means passing
 * Optional.absent() for every attribute that is not filtered on; the Builder below does that for
 * you.
 */
data class ProductAttributeFilterInput(
  val audio_out: Optional<FilterEqualTypeInput?>,
  val author: Optional<FilterEqualTypeInput?>,
  val bluetooth: Optional<FilterEqualTypeInput?>,
  val book_type: Optional<FilterEqualTypeInput?>,
  val books_formats: Optional<FilterEqualTypeInput?>,
  val category_id: Optional<FilterEqualTypeInput?>,
  val category_uid: Optional<FilterEqualTypeInput?>,
  val category_url_path: Optional<FilterEqualTypeInput?>,
  val color: Optional<FilterEqualTypeInput?>,
  val created_at: Optional<FilterTypeInput?>,
  val delivery_date: Optional<FilterEqualTypeInput?>,
  val drm_setting: Optional<FilterEqualTypeInput?>,
  val e_book_formats: Optional<FilterEqualTypeInput?>,
  val e_notes: Optional<FilterEqualTypeInput?>,
  val e_readers: Optional<FilterEqualTypeInput?>,
  val external_memory_slot: Optional<FilterEqualTypeInput?>,
  val flash_memory: Optional<FilterEqualTypeInput?>,
  val genres: Optional<FilterEqualTypeInput?>,
  val is_lcp_drm: Optional<FilterEqualTypeInput?>,
  val isbn: Optional<FilterMatchTypeInput?>,
  val name: Optional<FilterMatchTypeInput?>,
  val news_from_date: Optional<FilterTypeInput?>,
  val news_to_date: Optional<FilterTypeInput?>,
  val operative_memory: Optional<FilterEqualTypeInput?>,
  val price: Optional<FilterRangeTypeInput?>,
  val product_language: Optional<FilterEqualTypeInput?>,
  val publisher: Optional<FilterEqualTypeInput?>,
  val read_by: Optional<FilterEqualTypeInput?>,
  val screen_size: Optional<FilterEqualTypeInput?>,
  val short_description: Optional<FilterMatchTypeInput?>,
  val sku: Optional<FilterEqualTypeInput?>,
  val title_format: Optional<FilterEqualTypeInput?>,
  val touchscreen: Optional<FilterEqualTypeInput?>,
  val type_id: Optional<FilterEqualTypeInput?>,
  val url_key: Optional<FilterEqualTypeInput?>,
  val warranty: Optional<FilterMatchTypeInput?>,
  val waterproof: Optional<FilterEqualTypeInput?>,
  val weight: Optional<FilterMatchTypeInput?>,
  val wi_fi: Optional<FilterEqualTypeInput?>
) {
  // The Builder is mutable and build() does not reset it. Calling more setters after build() and
  // then building again gives a second instance that still includes the earlier settings. Setters
  // return the same Builder through apply, so calls can be chained.
  class Builder {
    /**
     * Every builder field starts as absent. When build() is called, absent is handed on for each
     * attribute that was never set, and Apollo leaves absent fields out of the serialized input
     * object.
     */
    private var audio_out: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var author: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var bluetooth: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var book_type: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var books_formats: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var category_id: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var category_uid: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var category_url_path: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var color: Optional<FilterEqualTypeInput?> = Optional.absent()

    /**
     * created_at, news_from_date and news_to_date are the only fields typed FilterTypeInput rather
     * than an equality, match or range filter.
     */
    private var created_at: Optional<FilterTypeInput?> = Optional.absent()

    private var delivery_date: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var drm_setting: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var e_book_formats: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var e_notes: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var e_readers: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var external_memory_slot: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var flash_memory: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var genres: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var is_lcp_drm: Optional<FilterEqualTypeInput?> = Optional.absent()

    /**
     * isbn, name, short_description, warranty and weight are the five fields typed
     * FilterMatchTypeInput; every other non-date field except price uses FilterEqualTypeInput.
     */
    private var isbn: Optional<FilterMatchTypeInput?> = Optional.absent()

    private var name: Optional<FilterMatchTypeInput?> = Optional.absent()

    private var news_from_date: Optional<FilterTypeInput?> = Optional.absent()

    private var news_to_date: Optional<FilterTypeInput?> = Optional.absent()

    private var operative_memory: Optional<FilterEqualTypeInput?> = Optional.absent()

    /**
     * price is the only field typed FilterRangeTypeInput, so it is the only attribute filtered by
     * a range here.
     */
    private var price: Optional<FilterRangeTypeInput?> = Optional.absent()

    private var product_language: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var publisher: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var read_by: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var screen_size: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var short_description: Optional<FilterMatchTypeInput?> = Optional.absent()

    private var sku: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var title_format: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var touchscreen: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var type_id: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var url_key: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var warranty: Optional<FilterMatchTypeInput?> = Optional.absent()

    private var waterproof: Optional<FilterEqualTypeInput?> = Optional.absent()

    private var weight: Optional<FilterMatchTypeInput?> = Optional.absent()

    private var wi_fi: Optional<FilterEqualTypeInput?> = Optional.absent()

    /**
     * Each setter wraps its argument in Optional.present, even when the argument is null. So
     * audio_out(null) produces present(null), which is sent as an explicit null, while never
     * calling the setter leaves the field absent. No setter sets a field back to absent, and
     * calling a setter twice keeps only the last value.
     */
    fun audio_out(audio_out: FilterEqualTypeInput?) = apply {
      this.audio_out = Optional.present(audio_out)
    }

    fun author(author: FilterEqualTypeInput?) = apply {
      this.author = Optional.present(author)
    }

    fun bluetooth(bluetooth: FilterEqualTypeInput?) = apply {
      this.bluetooth = Optional.present(bluetooth)
    }

    fun book_type(book_type: FilterEqualTypeInput?) = apply {
      this.book_type = Optional.present(book_type)
    }

    fun books_formats(books_formats: FilterEqualTypeInput?) = apply {
      this.books_formats = Optional.present(books_formats)
    }

    fun category_id(category_id: FilterEqualTypeInput?) = apply {
      this.category_id = Optional.present(category_id)
    }

    fun category_uid(category_uid: FilterEqualTypeInput?) = apply {
      this.category_uid = Optional.present(category_uid)
    }

    fun category_url_path(category_url_path: FilterEqualTypeInput?) = apply {
      this.category_url_path = Optional.present(category_url_path)
    }

    fun color(color: FilterEqualTypeInput?) = apply {
      this.color = Optional.present(color)
    }

    /**
     * The argument type differs from most setters: it is FilterTypeInput, matching the created_at
     * constructor parameter.
     */
    fun created_at(created_at: FilterTypeInput?) = apply {
      this.created_at = Optional.present(created_at)
    }

    fun delivery_date(delivery_date: FilterEqualTypeInput?) = apply {
      this.delivery_date = Optional.present(delivery_date)
    }

    fun drm_setting(drm_setting: FilterEqualTypeInput?) = apply {
      this.drm_setting = Optional.present(drm_setting)
    }

    fun e_book_formats(e_book_formats: FilterEqualTypeInput?) = apply {
      this.e_book_formats = Optional.present(e_book_formats)
    }

    fun e_notes(e_notes: FilterEqualTypeInput?) = apply {
      this.e_notes = Optional.present(e_notes)
    }

    fun e_readers(e_readers: FilterEqualTypeInput?) = apply {
      this.e_readers = Optional.present(e_readers)
    }

    fun external_memory_slot(external_memory_slot: FilterEqualTypeInput?) = apply {
      this.external_memory_slot = Optional.present(external_memory_slot)
    }

    fun flash_memory(flash_memory: FilterEqualTypeInput?) = apply {
      this.flash_memory = Optional.present(flash_memory)
    }

    fun genres(genres: FilterEqualTypeInput?) = apply {
      this.genres = Optional.present(genres)
    }

    fun is_lcp_drm(is_lcp_drm: FilterEqualTypeInput?) = apply {
      this.is_lcp_drm = Optional.present(is_lcp_drm)
    }

    /**
     * This takes a FilterMatchTypeInput, not the equality filter used by neighbouring setters such
     * as genres and is_lcp_drm.
     */
    fun isbn(isbn: FilterMatchTypeInput?) = apply {
      this.isbn = Optional.present(isbn)
    }

    fun name(name: FilterMatchTypeInput?) = apply {
      this.name = Optional.present(name)
    }

    fun news_from_date(news_from_date: FilterTypeInput?) = apply {
      this.news_from_date = Optional.present(news_from_date)
    }

    fun news_to_date(news_to_date: FilterTypeInput?) = apply {
      this.news_to_date = Optional.present(news_to_date)
    }

    fun operative_memory(operative_memory: FilterEqualTypeInput?) = apply {
      this.operative_memory = Optional.present(operative_memory)
    }

    /**
     * This takes a FilterRangeTypeInput, the only range-typed argument among the setters.
     */
    fun price(price: FilterRangeTypeInput?) = apply {
      this.price = Optional.present(price)
    }

    fun product_language(product_language: FilterEqualTypeInput?) = apply {
      this.product_language = Optional.present(product_language)
    }

    fun publisher(publisher: FilterEqualTypeInput?) = apply {
      this.publisher = Optional.present(publisher)
    }

    fun read_by(read_by: FilterEqualTypeInput?) = apply {
      this.read_by = Optional.present(read_by)
    }

    fun screen_size(screen_size: FilterEqualTypeInput?) = apply {
      this.screen_size = Optional.present(screen_size)
    }

    fun short_description(short_description: FilterMatchTypeInput?) = apply {
      this.short_description = Optional.present(short_description)
    }

    fun sku(sku: FilterEqualTypeInput?) = apply {
      this.sku = Optional.present(sku)
    }

    fun title_format(title_format: FilterEqualTypeInput?) = apply {
      this.title_format = Optional.present(title_format)
    }

    fun touchscreen(touchscreen: FilterEqualTypeInput?) = apply {
      this.touchscreen = Optional.present(touchscreen)
    }

    fun type_id(type_id: FilterEqualTypeInput?) = apply {
      this.type_id = Optional.present(type_id)
    }

    fun url_key(url_key: FilterEqualTypeInput?) = apply {
      this.url_key = Optional.present(url_key)
    }

    fun warranty(warranty: FilterMatchTypeInput?) = apply {
      this.warranty = Optional.present(warranty)
    }

    fun waterproof(waterproof: FilterEqualTypeInput?) = apply {
      this.waterproof = Optional.present(waterproof)
    }

    /**
     * weight takes a FilterMatchTypeInput, as warranty does, while the waterproof and wi_fi
     * setters around it take equality filters.
     */
    fun weight(weight: FilterMatchTypeInput?) = apply {
      this.weight = Optional.present(weight)
    }

    fun wi_fi(wi_fi: FilterEqualTypeInput?) = apply {
      this.wi_fi = Optional.present(wi_fi)
    }

    /**
     * Each builder field is passed by name into the constructor, so argument order does not
     * matter. Because the constructor has no defaults, a new attribute needs four matching
     * additions: a constructor parameter, a builder field, a setter, and an argument here. Leaving
     * out the argument here does not compile. For example, if only price and name were set, the
     * result holds present values for those two fields and absent for the other thirty-seven.
     */
    fun build(): ProductAttributeFilterInput = ProductAttributeFilterInput(
      audio_out = audio_out,
      author = author,
      bluetooth = bluetooth,
      book_type = book_type,
      books_formats = books_formats,
      category_id = category_id,
      category_uid = category_uid,
      category_url_path = category_url_path,
      color = color,
      created_at = created_at,
      delivery_date = delivery_date,
      drm_setting = drm_setting,
      e_book_formats = e_book_formats,
      e_notes = e_notes,
      e_readers = e_readers,
      external_memory_slot = external_memory_slot,
      flash_memory = flash_memory,
      genres = genres,
      is_lcp_drm = is_lcp_drm,
      isbn = isbn,
      name = name,
      news_from_date = news_from_date,
      news_to_date = news_to_date,
      operative_memory = operative_memory,
      price = price,
      product_language = product_language,
      publisher = publisher,
      read_by = read_by,
      screen_size = screen_size,
      short_description = short_description,
      sku = sku,
      title_format = title_format,
      touchscreen = touchscreen,
      type_id = type_id,
      url_key = url_key,
      warranty = warranty,
      waterproof = waterproof,
      weight = weight,
      wi_fi = wi_fi
    )
  }

    // builder() returns a new Builder on every call, so separately obtained builders never share
    // state.
    companion object {
        fun builder(): Builder = Builder()
    }
}
