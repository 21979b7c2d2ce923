package com.pelrira.resources.ui.theme.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Icon sizes of the theme; regular is the Material icon size. */
data class IconSizes(val regular: Dp = 24.dp)

/** The theme's icon sets. */
object AppIcons {
    val default = DefaultIcons

    object DefaultIcons {
        val minus: Painter
            @Composable get() = rememberVectorPainter(Icons.Filled.Remove)
    }
}
