package com.pelrira.features.bookshelves.dialogs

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
    // When borderedDialogs is off, the empty Modifier is chained, so the receiver comes back
    // unchanged.
    return this then if (UI.styles.setup.borderedDialogs) {
        Modifier
            .border(
                2.dp,
                MaterialTheme.colorScheme.primary,
                RoundedCornerShape(CornerSize(15.dp))
            )
            .background(MaterialTheme.colorScheme.onPrimary)
    } else Modifier
}
