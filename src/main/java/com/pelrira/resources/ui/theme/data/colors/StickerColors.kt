/*
 * Groups seven sticker Colors and gives the group value semantics. equals compares the fields
 * pairwise in declaration order and returns false at the first mismatch. hashCode folds the same
 * fields in the same order, and toString prints every field by name.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.ui.graphics.Color

class StickerColors(
    val stickerCyan: Color,
    val stickerYellow: Color,
    val stickerRed: Color,
    val stickerGreen: Color,
    val stickerGreenAccent: Color,
    val stickerBlue: Color,
    val stickerPurple: Color
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerColors) return false

        if (stickerCyan != other.stickerCyan) return false
        if (stickerYellow != other.stickerYellow) return false
        if (stickerRed != other.stickerRed) return false
        if (stickerGreen != other.stickerGreen) return false
        if (stickerGreenAccent != other.stickerGreenAccent) return false
        if (stickerBlue != other.stickerBlue) return false
        if (stickerPurple != other.stickerPurple) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeds with the cyan hash, then for each later field multiplies by 31 and adds that
        // field's hash, wrapping on Int overflow. For example, hashes 1 and 2 for the first two
        // fields give 31*1+2 = 33 before the third is folded in. Reordering these lines changes
        // every resulting hash.
        var result = stickerCyan.hashCode()
        result = 31 * result + stickerYellow.hashCode()
        result = 31 * result + stickerRed.hashCode()
        result = 31 * result + stickerGreen.hashCode()
        result = 31 * result + stickerGreenAccent.hashCode()
        result = 31 * result + stickerBlue.hashCode()
        result = 31 * result + stickerPurple.hashCode()
        return result
    }

    override fun toString(): String {
        return "StickerColors(" +
                "stickerCyan=$stickerCyan, " +
                "stickerYellow=$stickerYellow, " +
                "stickerRed=$stickerRed, " +
                "stickerGreen=$stickerGreen, " +
                "stickerGreenAccent=$stickerGreenAccent, " +
                "stickerBlue=$stickerBlue, " +
                "stickerPurple=$stickerPurple" +
                ")"
    }
}
