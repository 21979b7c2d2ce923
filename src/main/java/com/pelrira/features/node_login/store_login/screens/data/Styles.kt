/*
 * Shared widths and text field colors for the store login screens; the fields use the theme
 * background in every container state.
 */
package com.pelrira.features.node_login.store_login.screens.data

import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.pelrira.resources.ui.theme.UI

object Styles {

    val storeLoginContentWidth = 300.dp

    val textFieldsWidth = 400.dp

    @Composable
    fun textFieldsColors(): TextFieldColors {
        val defaults = TextFieldDefaults.colors()
        // Copying the defaults keeps every other color, such as text and indicator, and replaces
        // only the four container colors.
        return defaults.copy(
            unfocusedContainerColor = UI.materialColors.background,
            focusedContainerColor =  UI.materialColors.background,
            errorContainerColor = UI.materialColors.background,
            disabledContainerColor = UI.materialColors.background
        )
    }
}
