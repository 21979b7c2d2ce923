package com.pelrira.features.bookshelves.views.topbar

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.pelrira.resources.ui.theme.UI

@Stable
sealed class TopBarItemDrawer {

    @Composable
    abstract fun Draw()

    internal data class DrawerButton(
        private val onMenuOpen: () -> Unit,
    ): TopBarItemDrawer() {

        @Composable
        override fun Draw() {
            // wrapContentSize comes before the drawer padding, so the padding sits around the
            // wrapped button size.
            val modifier = Modifier.wrapContentSize()
            val contentPadding = modifier.padding(
                start = UI.styles.topbar.drawerPaddingStart,
                end = UI.styles.topbar.drawerPaddingEnd
            )
            // Keyed on this data class, so an equal instance keeps the same lambda across
            // recompositions and IconButton sees a stable onClick.
            val onClick = remember(this) { { onMenuOpen() } }

            IconButton(
                onClick = onClick,
                modifier = contentPadding,
                content = { UI.styles.topbar.drawerIcon() }
            )
        }
    }

    internal data class NavBackButton(
        private val onBack: () -> Unit,
    ): TopBarItemDrawer() {

        @Composable
        override fun Draw() {
            // Same keying as the drawer button: equal instances reuse the remembered click lambda.
            val onClick = remember(this) { { onBack() } }

            IconButton(
                onClick = onClick,
                content = { UI.styles.topbar.navBackIcon() }
            )
        }
    }
}
