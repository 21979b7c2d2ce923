/*
 * Stores composable lambdas as fixed values in one object, so the library screen can pass the same
 * instances on each composition. The public lambda builds a full-width, top-aligned column of
 * three labelled StyleSwitcher rows. Each row gets a private lambda that draws the switcher for
 * device type, color scheme or typography.
 */
package com.cyvevo.reader.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object ComposableSingletonsComposeUILibraryScreenKt {
  private val lambda_728072403: @Composable () -> Unit = {
    ComposeUILibraryScreen(true)
  }

  private val lambda_828184321: @Composable ColumnScope.() -> Unit = {
    DeviceTypeSwitcher()
  }

  private val lambda_1367670602: @Composable ColumnScope.() -> Unit = {
    ColorSchemeSwitcher()
  }

  private val lambda_576301303: @Composable ColumnScope.() -> Unit = {
    TypographySwitcher()
  }

  val lambda_2020667469: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start) {
      // The row content is passed as a lambda, so StyleSwitcher decides where and when to compose
      // it.
      StyleSwitcher("Device Type", lambda_828184321)
      StyleSwitcher("Color Scheme", lambda_1367670602)
      StyleSwitcher("Typography", lambda_576301303)
    }
  }
}
