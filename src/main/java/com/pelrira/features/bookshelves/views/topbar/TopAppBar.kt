/*
 * Draws a Material top app bar from a TopBarContent, or nothing when the content is empty. The
 * global UI setup can force the divider on and can fix the bar height. The bar and the optional
 * divider line are stacked in a Column, so the underline sits directly below the bar.
 */
package com.pelrira.features.bookshelves.views.topbar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.bookshelves.views.topbar.tools.LocalHomeAsUpEnabled
import com.pelrira.features.bookshelves.views.topbar.utils.TopAppBarUtils
import com.pelrira.features.common.tools.SDKUtils
import com.pelrira.resources.ui.theme.UI

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppToolBar(
    content:TopBarContent,
){
    // Returning here skips the whole Column, so empty content also draws no divider.
    if(content.isEmpty()) return

    val dividerVisible = content.dividerEnabled || UI.setup.topbar.dividerForceEnabled

    // The same dividerVisible flag picks both this modifier and the underline below, so the two
    // always appear together.
    val topBarDividerModifier = if (dividerVisible)
        UI.setup.topbar.dividerModifier else Modifier

    // A configured height takes priority. Only when it is null is the height computed from the
    // current context and density.
    val toolBarHeight = UI.setup.topbar.height ?: TopAppBarUtils.asToolBarHeight(LocalContext.current,LocalDensity.current)

    val modifier = Modifier
        .then(topBarDividerModifier)
        .height(toolBarHeight)

    val insets = SDKUtils.zeroWindowInsets()
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = UI.materialColors.surfaceContainer,
        titleContentColor = if (content.mainTitle) UI.materialColors.onSurface else UI.materialColors.onSecondaryContainer,
    )

    Column(verticalArrangement = Arrangement.Top,
        modifier = Modifier,
        horizontalAlignment = Alignment.Start) {
        TopAppBar(
            title = { content.titleItem.Draw() },
            modifier = modifier,
            actions = {
                content.actionMenuItems.forEach { menuItem ->
                    menuItem.Draw()
                }
            },
            navigationIcon = {
                if (LocalHomeAsUpEnabled.current)
                    content.navUpItem?.Draw()
            },
            windowInsets = insets,
            scrollBehavior = null,
            colors = colors
        )
        // čára pod appbarem
        if (dividerVisible)
            UI.setup.topbar.dividerUnderline()
    }
}
