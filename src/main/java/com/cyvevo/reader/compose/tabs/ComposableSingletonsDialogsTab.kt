/*
 * Holds the composable lambdas for the dialogs tab: a root that shows DialogsTab inside a
 * Scaffold, and a "Show Dialog" label.
 */
package com.cyvevo.reader.compose.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsDialogsTabKt {
    var lambda_142457920: @Composable () -> Unit = {
        Scaffold(content = { paddingValues ->
            Box(modifier = Modifier.padding(paddingValues)) {
                // The Box applies the Scaffold's content padding, so DialogsTab is laid out inside
                // that padding.
                DialogsTab()
            }
        })
    }

    /**
     * The RowScope receiver means this label can only fill row-scoped slots, such as a button's
     * content.
     */
    var lambda692598764: @Composable RowScope.() -> Unit = {
        Text("Show Dialog")
    }
}
