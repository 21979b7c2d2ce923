/*
 * Draws the given text as a small label in the theme's error color and labelSmall typography.
 */
package com.pelrira.features.node_login.store_login.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelrira.resources.ui.theme.UI

@Composable
fun TextFieldErrorView(
    modifier: Modifier = Modifier,
    text: String,
) {
    // The caller's modifier is applied first, so the 16 dp start and 4 dp top padding sit inside
    // whatever it sets.
    Text(
        text = text,
        modifier = modifier
            .padding(
                start = 16.dp,
                top = 4.dp,
            ),
        color = UI.materialColors.error,
        style = UI.typography.labelSmall
    )
}
