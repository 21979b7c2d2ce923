/*
 * Draws the icon that matches the shared visibility flag. It reads the MutableState during
 * composition, so Compose redraws it whenever the button toggles the flag.
 */
package com.pelrira.features.node_login.store_login.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PasswordVisibilityIcon(
    private val passwordVisible: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        Icon(
            imageVector = if (passwordVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff,
            contentDescription = null
        )
    }
}
