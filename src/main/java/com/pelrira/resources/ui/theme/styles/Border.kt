/*
 * Phone and tablet Border values, positional; each tablet value exceeds the phone value at its
 * place.
 */
package com.pelrira.resources.ui.theme.styles

import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.data.styles.Border

val defaultBorderPhone = Border(
        0.25.dp,
        0.5.dp,
        1.dp,
        2.dp,
        3.dp,
        4.dp)

val defaultBorderTablet = Border(
        0.5.dp,
        0.75.dp,
        1.25.dp,
        3.dp,
        4.dp,
        5.dp)
