/*
 * Holds two theme switches, defaulting to no dialog borders and a visible bottom panel divider,
 * with value equality over both flags.
 */
package com.pelrira.resources.ui.theme.data.styles

class CustomStyles(
    val borderedDialogs: Boolean = false,
    val showBottomPanelDivider: Boolean = true
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomStyles) return false

        if (borderedDialogs != other.borderedDialogs) return false
        if (showBottomPanelDivider != other.showBottomPanelDivider) return false

        return true
    }

    override fun hashCode(): Int {
        // Boolean hashes are 1231 for true and 1237 for false, so the defaults give 31*1237 + 1231
        // = 39578.
        var result = borderedDialogs.hashCode()
        result = 31 * result + showBottomPanelDivider.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomStyles(borderedDialogs=$borderedDialogs, showBottomPanelDivider=$showBottomPanelDivider)"
    }
}
