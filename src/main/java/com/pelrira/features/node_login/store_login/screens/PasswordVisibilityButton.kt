/*
 * Shows an icon button that flips the shared visibility flag on each click and draws the matching
 * icon through PasswordVisibilityIcon.
 */
package com.pelrira.features.node_login.store_login.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class PasswordVisibilityButton(
    private val passwordVisible: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // The lambda is remembered across recompositions and reads the flag only when clicked, so
        // it always toggles the current value.
        IconButton(onClick = remember { { passwordVisible.value = !passwordVisible.value } }) {
            PasswordVisibilityIcon(passwordVisible).Content()
        }
    }
}
