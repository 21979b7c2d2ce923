/*
 * Maps the store's product type names to an enum and derives from each value its grouping flags,
 * its cover type and an optional string resource. fromName is the entry point for text that comes
 * from the server; the other members only read the constant it chose.
 */
package com.pelrira.core.network.store.graphql.data

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.core.network.R

@Keep
enum class ProductType(internal val typeName: String) {
  Unknown(""),
  Book("E-book"),
  Reader("E-readers"),
  ENote("E-note"),
  Audiobook("Audiobook"),
  Accessories("Accessories");

  val isAudio: Boolean
    get() = this == Audiobook

  val isAnyBook: Boolean
    get() = this == Book || this == Audiobook

  val isProduct: Boolean
    get() = this == Reader || this == ENote || this == Accessories

  val isAllowedPurchaseViaCart: Boolean
    get() = this == Reader || this == ENote || this == Accessories

  /**
   * Unknown falls through to the else branch and gets the Book cover type.
   */
  fun toCoverType(): ICoverBook.Type = when (this) {
    Accessories, Reader, ENote -> ICoverBook.Type.Device
    Audiobook -> ICoverBook.Type.AudioBook
    else -> ICoverBook.Type.Book
  }

  @StringRes
  fun asStringId(): Int? = when (this) {
    Unknown -> null
    Book -> R.string.store_product_type_book
    Reader -> R.string.store_product_type_e_readers
    ENote -> R.string.store_product_type_e_note
    Audiobook -> R.string.store_product_type_audiobook
    Accessories -> R.string.store_product_type_accessories
  }

  companion object {
    /**
     * Requires an exact, case-sensitive match with typeName, so a null or unrecognised name such
     * as "E-books" gives Unknown.
     */
    fun fromName(name: String?): ProductType = entries.find { it.typeName == name } ?: Unknown
  }
}
