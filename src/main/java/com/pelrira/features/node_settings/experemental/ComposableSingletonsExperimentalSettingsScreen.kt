/*
 * Keeps composable lambdas as properties of one object, so each is built once and the same
 * instance is reused on every read. Four draw a single Text label inside a RowScope. The fifth
 * calls ExperimentalSettingsContent with fixed literals, no-op callbacks, an empty string, a URL
 * and a dash.
 */
package com.pelrira.features.node_settings.experemental

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * ComposableSingletons pattern for ExperimentalSettingsScreen
 * Stabilizes composable instances to avoid recreation marking
 */
internal object ComposableSingletonsExperimentalSettingsScreen {
    
    // Stable lambda instances for repeated usage
    val breakCloudTokensLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "Break Cloud tokens",
        )
    }
    
    val breakSacTokensLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "Break SAC tokens",
        )
    }
    
    val breakStoreTokensLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "Break Store tokens",
        )
    }
    
    /**
     * The RowScope receiver means these label lambdas can only run in a slot that supplies a
     * RowScope, such as a Material3 button's content.
     */
    val restartLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "Restart",
        )
    }
    
    // Stable lambda component instances
    val settingsContentLambda: @Composable () -> Unit = {
        ExperimentalSettingsContent(
            false,
            {},
            true,
            {},
            false,
            {},
            false,
            {},
            false,
            {},
            "",
            {},
            "https://cloud.reader.example/api/v2.0/",
            false,
            {},
            "-"
        )
    }
}
