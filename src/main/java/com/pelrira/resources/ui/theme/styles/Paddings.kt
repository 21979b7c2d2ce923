/*
 * Phone and tablet paddings: a LayoutPaddings group of four values followed by ten steps.
 */
package com.pelrira.resources.ui.theme.styles

import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.data.styles.Paddings

/**
 * The ten steps run from 0dp to 36dp in 4dp increments.
 */
val defaultPaddingsPhone = Paddings(
        Paddings.LayoutPaddings(
                20.dp,
                12.dp,
                24.dp,
                16.dp),
        0.dp,
        4.dp,
        8.dp,
        12.dp,
        16.dp,
        20.dp,
        24.dp,
        28.dp,
        32.dp,
        36.dp)

/**
 * After 0dp the tablet steps start at 8dp and rise by 4dp to 40dp.
 */
val defaultPaddingsTablet = Paddings(
        Paddings.LayoutPaddings(
                32.dp,
                20.dp,
                40.dp,
                20.dp),
        0.dp,
        8.dp,
        12.dp,
        16.dp,
        20.dp,
        24.dp,
        28.dp,
        32.dp,
        36.dp,
        40.dp)
