/*
 * Holds a toolbar's look as one immutable value: title text style, icon size, drawer paddings,
 * divider settings and three composable slots for the divider, drawer icon and back icon. The
 * slots default to Material components, so callers pass a lambda only to replace one.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.res.stringResource
import com.pelrira.resources.ui.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * The default drawerIcon captures iconSize when the instance is built. A copy(iconSize = 30.dp)
 * therefore keeps the old lambda, and the menu icon stays at the old size unless drawerIcon is
 * passed as well.
 */
@Stable
data class ToolBarStyles(
    val height: Dp? = null,
    val titleStyle: TextStyle,
    val iconSize: Dp,
    val drawerPaddingStart: Dp,
    val drawerPaddingEnd: Dp,
    val dividerForceEnabled: Boolean = true,
    val dividerModifier: Modifier = Modifier,
    val dividerUnderline: @Composable () -> Unit = {
        HorizontalDivider()
    },
    // The menu icon follows the theme's icon size and onSurface tint; the back icon keeps the
    // default size and tint.
    val drawerIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = stringResource(R.string.menu_title),
            modifier = Modifier.size(iconSize),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    },
    val navBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.button_back))
    },
)
