/*
 * Applies the dialog frame used by CollectAndShow. When the theme setup flag borderedDialogs is
 * on, it adds a 2dp primary-colored border with 15dp rounded corners and an onPrimary background;
 * otherwise it returns the receiver unchanged. It must be composable because it reads
 * MaterialTheme colors.
 */
package com.pelrira.features.common.dialogs.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelrira.resources.ui.theme.UI

@Composable
fun Modifier.configure(): Modifier {
    return  if(UI.styles.setup.borderedDialogs) {
        this
            .border(
                2.dp,
                MaterialTheme.colorScheme.primary,
                RoundedCornerShape(CornerSize(15.dp))
            )
            .background(MaterialTheme.colorScheme.onPrimary)
    } else this
}
