/*
 * Chooses the corner shape for store widgets from the screen orientation.
 */
package com.pelrira.features.node_store.views.widgets.tools

import android.content.res.Configuration

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape

import com.pelrira.resources.ui.theme.UI

object WidgetShape {

  @Composable
  fun fromOrientation(configuration: Configuration): Shape =
    when (configuration.orientation) {
      // Landscape keeps curved corners only on the start side; every other orientation value gets
      // the sharp shape.
      Configuration.ORIENTATION_LANDSCAPE ->
        UI.cornerShape.curved.copy(topEnd = CornerSize(0), bottomEnd = CornerSize(0))
      else -> UI.cornerShape.sharp
    }
}
