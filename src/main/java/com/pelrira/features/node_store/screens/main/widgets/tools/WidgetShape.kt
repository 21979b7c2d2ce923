/*
 * Picks a store widget's corner shape by orientation. Landscape uses the curved shape with its end
 * corners squared; any other orientation uses the sharp shape.
 */
package com.pelrira.features.node_store.screens.main.widgets.tools

import android.content.res.Configuration
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import com.pelrira.resources.ui.theme.UI

object WidgetShape {
    @Composable
    fun fromOrientation(configuration: Configuration): Shape {
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        return if (isLandscape) {
            // copy keeps the curved start corners and sets both end corners to zero, so the
            // widget's end edge is straight.
            UI.cornerShape.curved.copy(topEnd = CornerSize(0), bottomEnd = CornerSize(0))
        } else {
            UI.cornerShape.sharp
        }
    }
}
