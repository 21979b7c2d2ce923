package com.pelrira.core.common.configs.groups

import kotlinx.serialization.Serializable

/** The Compose UI library screen (colour schemes, typography) reachable from About. */
@Serializable
data class ComposeUILibrary(
    val isAvailableFromAbout: Boolean = false,
)
