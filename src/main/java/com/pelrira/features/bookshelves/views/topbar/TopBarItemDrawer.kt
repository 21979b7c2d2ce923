/*
 * Defines the items a top bar can show, each drawing itself through Draw() as an IconButton styled
 * from UI.setup.topbar. MainMenuButton reads the menu-open callback from LocalMainMenuToggle while
 * composing and hands it to a DrawerButton, which draws the drawer icon. NavBackButton draws the
 * back icon and calls its own click lambda.
 */
package com.pelrira.features.bookshelves.views.topbar

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.pelrira.features.bookshelves.views.topbar.tools.LocalMainMenuToggle
import com.pelrira.resources.ui.theme.UI

@Stable
sealed class TopBarItemDrawer {

    @Composable
    abstract fun Draw()

    /** Opens the burger menu through the host's [LocalMainMenuToggle]. */
    class MainMenuButton : TopBarItemDrawer() {
        @Composable
        override fun Draw() {
            DrawerButton(LocalMainMenuToggle.current).Draw()
        }

        // Equality is by type alone, so any two MainMenuButton instances compare equal.
        override fun equals(other: Any?): Boolean = other is MainMenuButton

        // A hash taken from the class keeps hashCode consistent with the type-only equals.
        override fun hashCode(): Int = MainMenuButton::class.hashCode()
    }

    internal data class DrawerButton(
        private val onMenuOpen: () -> Unit,
    ): TopBarItemDrawer() {

        @Composable
        override fun Draw() {
            val modifier = Modifier.wrapContentSize()
            // The start and end padding from the theme is added after wrapContentSize.
            val contentPadding = modifier.padding(
                start = UI.setup.topbar.drawerPaddingStart,
                end = UI.setup.topbar.drawerPaddingEnd
            )
            // Keyed on this, so the click wrapper is rebuilt only when a DrawerButton with a
            // different callback arrives.
            val onClick = remember(this) { { onMenuOpen() } }

            IconButton(
                onClick = onClick,
                modifier = contentPadding,
                content = { UI.setup.topbar.drawerIcon() }
            )
        }
    }

    data class NavBackButton(
        private val onClick: () -> Unit,
    ): TopBarItemDrawer() {

        @Composable
        override fun Draw() {
            val click = remember(this) { { onClick() } }

            IconButton(
                onClick = click,
                content = { UI.setup.topbar.navBackIcon() }
            )
        }
    }
}
