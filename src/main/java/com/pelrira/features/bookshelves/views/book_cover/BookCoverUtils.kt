/*
 * Picks a cover background color for a book, from its id or else its title, among four brand
 * colors converted to Android color ints. The same inputs always give the same color. calc is the
 * public entry and delegates to calcOld, which also flags yellow as the only light color.
 */
package com.pelrira.features.bookshelves.views.book_cover

import com.pelrira.features.bookshelves.views.book_cover.data.CoverColor
import com.pelrira.resources.ui.theme.colors.defaultCustomLightColorScheme
import java.util.Locale

object BookCoverUtils {

    object BackGroundColor {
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

        private val coverColors: List<CoverColor> =
            listOf(
                CoverColor(
                    color = colorYellow,
                    isLightColor = true
                ),
                CoverColor(
                    color = colorRed,
                    isLightColor = false
                ),
                CoverColor(
                    color = colorGreen,
                    isLightColor = false
                ),
                CoverColor(
                    color = colorBlue,
                    isLightColor = false
                )
            )

        private fun calcOld(title: String?, id: String?): CoverColor {
            val color = if (id.isNullOrEmpty()) {
                if (title.isNullOrEmpty()) {
                    colorRed
                } else {
                    // Kotlin's remainder keeps the sign of the hash, so negative hashes give
                    // -99..-1 and fall to yellow; for example, hash 1234 gives 34, which is green.
                    val hashCode = (title.hashCode()) % 100
                    when {
                        hashCode in 0..24 -> {
                            colorRed
                        }

                        hashCode in 25..49 -> {
                            colorGreen
                        }

                        hashCode in 50..74 -> {
                            colorBlue
                        }

                        else -> {
                            colorYellow
                        }
                    }
                }
            } else {
                // Lowercasing makes 'A' and 'a' map to the same color.
                val uuid = id.lowercase(Locale.getDefault())
                // The last character's code picks the color: '0'-'3' (48..51) red, '4'-'7'
                // (52..55) green, 56..98 blue. The 56..98 range takes in '8', '9', 'a' and 'b'.
                // Any other character, such as 'c' or 'z', gives yellow; for example, an id ending
                // in "F" becomes 'f' (102), which is yellow.
                val lastChar = uuid[uuid.length - 1]
                when {
                    lastChar.code in 48..51 -> {
                        colorRed
                    }

                    lastChar.code in 52..55 -> {
                        colorGreen
                    }

                    lastChar.code in 56..98 -> {
                        colorBlue
                    }

                    else -> {
                        colorYellow
                    }
                }
            }
            // isLightColor is true only when the chosen color is yellow.
            return CoverColor(
                color = color,
                isLightColor = color == colorYellow
            )
        }

        @JvmStatic
        fun calc(title: String?, id: String? = ""): CoverColor {
            return calcOld(title, id)
        }
    }

}
