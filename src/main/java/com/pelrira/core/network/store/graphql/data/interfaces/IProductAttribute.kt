/*
 * Holds a product attribute as code, label and value, and splits the value into a main part and an
 * optional part in parentheses for display. Both description properties call splitValue on every
 * read, so the split is never cached. findPrimaryAttrs picks out attributes whose codes are in a
 * fixed list.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

interface IProductAttribute {
  companion object {
    fun create(code: String, label: String, value: String): IProductAttribute {
      return object: IProductAttribute {
        override val code: String = code
        override val label: String = label
        override val value: String = value
      }
    }

    val PRIMARY_ATTRIBUTES_CODES =
      listOf("screen_size", "display", "e_book_formats", "battery", "colour_depth", "usb_output")
  }

  val code: String
  val label: String
  val value: String

  val descriptionMain: String
    get() = splitValue().first

  val descriptionSecondary: String?
    get() = splitValue().second

  // Splits "main (secondary)" into its parts when the value has exactly one '(' (not at the start) and ends with ')'
  private fun splitValue(): Pair<String, String?> {
    val startIndexesSet = this.value.mapIndexedNotNull { index, char ->
      if (char == '(') index else null
    }.toMutableSet()

    if (startIndexesSet.size == 1
      && startIndexesSet.first() > 0
      && this.value.endsWith(")")
    ) {
      val descriptionMain = value.substring(0, startIndexesSet.first()).trim()
      // The substring starts at the '(' so the secondary part keeps its parentheses: "E Ink
      // (Carta)" gives "E Ink" and "(Carta)".
      val descriptionSecondary = value.substring(startIndexesSet.first()).trim()

      // A value such as " (x)" passes the index check but trims to an empty main part, so the
      // whole value is kept unsplit.
      return if (descriptionMain.isEmpty())
        value to null
      else
        descriptionMain to descriptionSecondary
    }
    return value to null
  }
}


fun List<IProductAttribute>.findPrimaryAttrs(): List<IProductAttribute> {
  // Blank codes are dropped, and when two attributes share a trimmed code, associateBy keeps the
  // later one.
  val attrsByCode = this.filter { it.code.isNotBlank() }
    .associateBy { it.code.trim() }
  // The result follows the order of PRIMARY_ATTRIBUTES_CODES, not the input order, and a match
  // with an empty label or value is left out.
  return IProductAttribute.PRIMARY_ATTRIBUTES_CODES.mapNotNull { code ->
    attrsByCode[code]?.takeIf { it.label.isNotEmpty() && it.value.isNotEmpty() }
  }
}
