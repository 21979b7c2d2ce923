/*
 * Defines the phone and tablet toolbar styles used by defaultStylesByDevice. The two share a 20sp
 * notoSansFamily title, 25dp icons, 4dp end padding and a 3dp divider shadow. They differ only in
 * drawer start padding: 0dp on phone and 8dp on tablet.
 */
@file:JvmName("ToolBarStylesKt")

package com.pelrira.resources.ui.theme.styles

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelrira.resources.ui.theme.notoSansFamily
import com.pelrira.resources.ui.theme.data.styles.ToolBarStyles

/**
 * Height stays null and the icon slots keep their defaults, so the menu icon draws at 25dp with
 * the onSurface tint.
 */
val defaultTopBarStylesPhone = ToolBarStyles(
    titleStyle = TextStyle(
        fontFamily = notoSansFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
    ),
    iconSize = 25.dp,
    drawerPaddingStart = 0.dp,
    drawerPaddingEnd = 4.dp,
    dividerModifier = Modifier.shadow(3.dp),
)
val defaultTopBarStylesTablet = ToolBarStyles(
    titleStyle = TextStyle(
        fontFamily = notoSansFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
    ),
    iconSize = 25.dp,
    drawerPaddingStart = 8.dp,
    drawerPaddingEnd = 4.dp,
    dividerModifier = Modifier.shadow(3.dp),
)
