package com.pelrira.resources.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalInspectionMode
import com.pelrira.resources.ui.theme.colors.LocalCustomColors
import com.pelrira.resources.ui.theme.data.colors.CustomColors
import com.pelrira.resources.ui.theme.data.styles.CornerShape
import com.pelrira.resources.ui.theme.data.styles.Paddings
import com.pelrira.resources.ui.theme.data.styles.Setup
import com.pelrira.resources.ui.theme.data.styles.Styles
import com.pelrira.resources.ui.theme.icons.AppIcons
import com.pelrira.resources.ui.theme.icons.IconSizes
import com.pelrira.resources.ui.theme.styles.LocalStyles

/**
 * A single shared accessor for theme values. Every property reads the composition, so it only
 * works during composition and returns whatever the nearest enclosing provider supplies.
 */
object UI {
    val materialColors: ColorScheme
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme

    /** With no provider of LocalCustomColors above, this is the light default. */
    val customColors: CustomColors
        @Composable @ReadOnlyComposable get() = LocalCustomColors.current

    val styles: Styles
        @Composable @ReadOnlyComposable get() = LocalStyles.current

    /** Paddings, corner shapes and setup are read from LocalStyles on every call, not cached. */
    val paddings: Paddings
        @Composable @ReadOnlyComposable get() = LocalStyles.current.paddings

    val cornerShape: CornerShape
        @Composable @ReadOnlyComposable get() = LocalStyles.current.cornerShape

    val typography: Typography
        @Composable @ReadOnlyComposable get() = MaterialTheme.typography

    val setup: Setup
        @Composable @ReadOnlyComposable get() = LocalStyles.current.setup

    /** The older name of [setup] (bordered dialogs, bottom panel divider). */
    val customStyles: Setup
        @Composable @ReadOnlyComposable get() = LocalStyles.current.setup

    val iconSizes: IconSizes
        get() = IconSizes()

    val icons: AppIcons
        get() = AppIcons

    /** True while the UI renders in a preview or inspection tool. */
    val isPreview: Boolean
        @Composable @ReadOnlyComposable get() = LocalInspectionMode.current
}
