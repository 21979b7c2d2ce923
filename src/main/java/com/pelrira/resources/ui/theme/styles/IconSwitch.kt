/*
 * Phone and tablet IconSwitch sizes, positional; the tablet values are each larger.
 */
package com.pelrira.resources.ui.theme.styles

import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.data.styles.IconSwitch

val defaultIconSwitchPhone = IconSwitch(
        84.dp,
        44.dp,
        20.dp)

val defaultIconSwitchTablet = IconSwitch(
        114.dp,
        63.dp,
        23.dp)
