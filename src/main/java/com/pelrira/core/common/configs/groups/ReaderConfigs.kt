/*
 * Reader settings nest as one serializable tree: a hint switch, plus option and legacy groups that
 * each default to a new instance. Two option defaults and borderedDialogs are read from
 * ModelConfigs at construction, so decoding input that lacks those keys takes the device's values.
 * @JvmField gives Java plain fields for the two groups.
 */
package com.pelrira.core.common.configs.groups

import com.pelrira.core.common.configs.ModelConfigs
import kotlinx.serialization.Serializable

@Serializable
data class ReaderConfigs(
    val showFirstOpenMenuHint: Boolean = true,
    @JvmField val options: ReaderOptionsConfigs = ReaderOptionsConfigs(),
    @JvmField val legacy: ReaderLegacyConfigs = ReaderLegacyConfigs(),
)

/** Which entries the reader's options screens show. */
@Serializable
data class ReaderOptionsConfigs(
    val autoScrollVisible: Boolean = true,
    val keysConfVisible: Boolean = true,
    val areasConfVisible: Boolean = true,
    val animationVisible: Boolean = ModelConfigs.isAnimationEnabled,
    val volumeKeysVisible: Boolean = true,
    val viewThemeVisible: Boolean = true,
    val viewBrightnessVisible: Boolean = true,
    val displayVisible: Boolean = ModelConfigs.isDisplayRefreshModeEnabled,
    val handwritingMainMenuButtonVisible: Boolean = false,
)

@Serializable
data class ReaderLegacyConfigs(
    val useFullScreenFixForCropStatusBar: Boolean = false,
    val showFirstTwoPageHint: Boolean = true,
    val mainMenuStretchButtons: Boolean = false,
    val correctContextPositionForFullScreenMode: Boolean = false,
    val borderedDialogs: Boolean = ModelConfigs.isEInkDisplay,
)
