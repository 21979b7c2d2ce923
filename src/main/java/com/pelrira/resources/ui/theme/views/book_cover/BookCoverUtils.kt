/*
 * Picks a book cover background color from a file path or an author string. Four brand colors from
 * the light scheme are turned into opaque packed Android color ints; `calc` is the public entry
 * point and hands off to `calcOld`. The file path is checked first, then the authors, then red is
 * the fallback. The returned `CoverColor` carries the color plus a flag that is true only for
 * yellow.
 */
package com.pelrira.resources.ui.theme.views.book_cover

import com.pelrira.resources.ui.theme.colors.defaultCustomLightColorScheme
import com.pelrira.resources.ui.theme.views.book_cover.data.CoverColor

import java.util.Locale

object BookCoverUtils {

    object BackGroundColor {
        /**
         * Exposed to Java as a plain static field. It is also the value `calcOld` compares against
         * to set the `CoverColor` flag.
         */
        @JvmField
        val colorYellow = android.graphics.Color.rgb(
            defaultCustomLightColorScheme.brand.yellowEverAfter.red,
            defaultCustomLightColorScheme.brand.yellowEverAfter.green,
            defaultCustomLightColorScheme.brand.yellowEverAfter.blue
        )
        private val colorBlue = android.graphics.Color.rgb(
            defaultCustomLightColorScheme.brand.blueCrime.red,
            defaultCustomLightColorScheme.brand.blueCrime.green,
            defaultCustomLightColorScheme.brand.blueCrime.blue
        )
        private val colorRed = android.graphics.Color.rgb(
            defaultCustomLightColorScheme.brand.redSuspense.red,
            defaultCustomLightColorScheme.brand.redSuspense.green,
            defaultCustomLightColorScheme.brand.redSuspense.blue
        )
        private val colorGreen = android.graphics.Color.rgb(
            defaultCustomLightColorScheme.brand.emeraldGreenAccent.red,
            defaultCustomLightColorScheme.brand.emeraldGreenAccent.green,
            defaultCustomLightColorScheme.brand.emeraldGreenAccent.blue
        )

        private val coverColors = listOf(
            CoverColor(
                colorYellow,
                true
            ),
            CoverColor(
                colorRed,
                false
            ),
            CoverColor(
                colorGreen,
                false
            ),
            CoverColor(
                colorBlue,
                false
            )
        )

        /**
         * The branches are checked in order, so a non-empty path always wins, even when authors
         * are present.
         */
        private fun calcOld(authors: String?, filePath: String?): CoverColor {
            val color: Int = if (!filePath.isNullOrEmpty()) {
                // (handle the case where filename is valid)
                val lastChar = filePath.lowercase(Locale.getDefault()).last()
                // The last character is lowercased, so upper and lower case pick the same color.
                // For example, '5' gives green, 'a' gives blue, and 'f' gives yellow.
                when (lastChar) {
                    in '0'..'3' -> colorRed
                    in '4'..'7' -> colorGreen
                    in '8'..'b' -> colorBlue
                    else -> colorYellow
                }
            } else if (!authors.isNullOrEmpty()) {
                // `hashCode` can be negative, and Kotlin's `%` keeps the sign. A result of -37
                // matches no range and falls through to yellow, so yellow takes every negative
                // remainder plus 75..99.
                val sum = authors.hashCode() % 100
                when (sum) {
                    in 0..24 -> colorRed
                    in 25..49 -> colorGreen
                    in 50..74 -> colorBlue
                    else -> colorYellow
                }
            } else {
                // A null or empty path with null or empty authors always gives red.
                colorRed
            }

            // The flag is decided by comparing the color value, not by which branch was taken.
            return CoverColor(color, color == colorYellow)
        }

        /**
         * `filePath` defaults to empty, so a call with only authors is decided by the author hash.
         */
        @JvmStatic
        fun calc(authors: String?, filePath: String? = ""): CoverColor {
            return calcOld(authors, filePath)
        }
    }
}
