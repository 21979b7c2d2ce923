/*
 * Phone and tablet Menu values, passed positionally; each of the seven tablet values is larger
 * than its phone counterpart.
 */
package com.pelrira.resources.ui.theme.styles

import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.data.styles.Menu

val defaultMenuPhone = Menu(
        18.dp,
        48.dp,
        40.dp,
        26.dp,
        52.dp,
        20.dp,
        44.dp)

val defaultMenuTablet = Menu(
        21.dp,
        60.dp,
        52.dp,
        30.dp,
        71.dp,
        23.dp,
        68.dp)
