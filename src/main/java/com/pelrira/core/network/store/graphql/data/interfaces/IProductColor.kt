/*
 * Wraps a product colour's id and hex code, and turns the code into a Compose Color each time
 * color is read.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

import androidx.compose.ui.graphics.Color

interface IProductColor {
  companion object {
    fun create(id: Int, htmlCode: String, value: String): IProductColor {
      return object: IProductColor {
        override val id: Int = id
        override val htmlCode: String = htmlCode
        private val value: String = value
      }
    }
  }

  val id: Int
  val htmlCode: String

  val color: Color
    get() =
      try {
        val hexValue = htmlCode.removePrefix("#")
        // After the '#' is removed, "#FF0000" gives 0xFFFF0000. An 8-digit code is read with alpha
        // first, and any other length or non-hex text gives Color.Unspecified.
        when(hexValue.length) {
          // 6-digit codes carry no alpha, so they are made fully opaque
          6 -> Color(hexValue.toLong(16) or 0xFF000000)
          8 -> Color(hexValue.toLong(16))
          else -> Color.Unspecified
        }
      }
      catch(e: NumberFormatException) {
        Color.Unspecified
      }
}
