/*
 * Phone and tablet IconBadge values; they match except the second, 10dp on phone and 8dp on
 * tablet.
 */
package com.pelrira.resources.ui.theme.styles

import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.data.styles.IconBadge

val defaultIconBadgePhone = IconBadge(
        5.dp,
        10.dp,
        15.dp,
        5.dp)

val defaultIconBadgeTablet = IconBadge(
        5.dp,
        8.dp,
        15.dp,
        5.dp)
