/*
 * Picks the account menu's element heights for the current device. Phones get one fixed set of dp
 * values, and every other DeviceType gets a larger set. Outside code obtains an instance only
 * through the composable factory, because the constructor is private.
 */
package com.pelrira.features.bookshelves.menu.data

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.theme.UI

/**
 * The private constructor leaves the two presets in factory as the only outside way to build one.
 */
internal data class MenuSizes private constructor(
    val headerIconHeight: Dp,
    val titleHeight: Dp,
    val accountIconHeight: Dp,
    val chipMainIconHeight: Dp,
    val chipSecondaryHeight: Dp,
    val chipSecondaryIconHeight: Dp,
    val signInBtnHeight: Dp
) {
    companion object {
        /**
         * Marked composable, so it can only be called from composable code.
         */
        @Composable
        fun factory(): MenuSizes {
            // Only DeviceType.Phone takes the smaller set, and any other type falls to the else
            // branch. For example, signInBtnHeight is 44.dp on a phone and 68.dp otherwise.
            return if (UI.styles.deviceType == DeviceType.Phone) {
                MenuSizes(
                    headerIconHeight = 18.dp,
                    titleHeight = 48.dp,
                    accountIconHeight = 40.dp,
                    chipMainIconHeight = 26.dp,
                    chipSecondaryHeight = 52.dp,
                    chipSecondaryIconHeight = 20.dp,
                    signInBtnHeight = 44.dp
                )
            } else {
                MenuSizes(
                    headerIconHeight = 21.dp,
                    titleHeight = 60.dp,
                    accountIconHeight = 52.dp,
                    chipMainIconHeight = 30.dp,
                    chipSecondaryHeight = 71.dp,
                    chipSecondaryIconHeight = 23.dp,
                    signInBtnHeight = 68.dp
                )
            }
        }
    }
}
