package com.pelrira.core.common.configs.groups

import com.pelrira.core.common.configs.ModelConfigs
import kotlinx.serialization.Serializable

@Serializable
data class UiConfigs(
    val animationEnabled: Boolean = ModelConfigs.isAnimationEnabled,
    val blurredBackgroundEnabled: Boolean = !ModelConfigs.isEInkDisplay,
    /** The day/night switch of the reader's theme; an e-ink display stays in day mode. */
    val isSupportedNightTheme: Boolean = !ModelConfigs.isEInkDisplay,
    /** The library's bottom navigation hides while the list scrolls; not on an e-ink display. */
    val bottomNavigationAutoClosing: Boolean = !ModelConfigs.isEInkDisplay,
)
