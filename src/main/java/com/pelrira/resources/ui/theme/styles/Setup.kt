package com.pelrira.resources.ui.theme.styles

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.theme.notoSansFamily
import com.pelrira.resources.ui.theme.data.styles.Setup
import com.pelrira.resources.ui.theme.data.styles.ToolBarStyles

/**
 * The phone and tablet top bars differ only in margin: 0 dp here, 8 dp on tablet.
 */
private val defaultTopBarStylesPhone = ToolBarStyles(
    textStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Normal, fontFamily = notoSansFamily),
    iconSize = 25.dp,
    margin = 0.dp,
    titlePadding = 4.dp,
    shadow = Modifier.shadow(elevation = 3.dp)
)

private val defaultTopBarStylesTablet = ToolBarStyles(
    textStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Normal, fontFamily = notoSansFamily),
    iconSize = 25.dp,
    margin = 8.dp,
    titlePadding = 4.dp,
    shadow = Modifier.shadow(elevation = 3.dp)
)

/**
 * Every type other than Phone, including TV and Desktop, gets the tablet top bar. The two flags
 * keep their defaults.
 */
fun defaultSetup(deviceType: DeviceType) = Setup(
    topbar = if (deviceType == DeviceType.Phone) defaultTopBarStylesPhone else defaultTopBarStylesTablet
)
