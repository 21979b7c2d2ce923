/*
 * Each button label and the preview content is created once, when this object is first loaded, and
 * kept as a shared lambda instance, so composition code can reuse these fixed pieces of UI rather
 * than build new lambdas.
 */
package com.pelrira.features.node_settings.experemental

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas for the button labels and the preview of the experimental settings screen.
object ComposableSingletonsExperimentalSettingsScreenKt {
    /**
     * The integer is the key the composer uses for this lambda's group, and false marks the lambda
     * as untracked; the RowScope receiver is ignored, so the label is just a fixed Text.
     */
    internal val restartButtonLabel: Function3<Any?, Composer, Int, Any?> = composableLambdaInstance(
        -1047169574, false,
        @Composable { _: RowScope ->
            Text(text = "Restart")
        }
    )

    /**
     * Built the same way as the restart label, with its own key.
     */
    internal val breakSacTokensButtonLabel: Function3<Any?, Composer, Int, Any?> = composableLambdaInstance(
        823351047, false,
        @Composable { _: RowScope ->
            Text(text = "Break SAC tokens")
        }
    )

    internal val breakStoreTokensButtonLabel: Function3<Any?, Composer, Int, Any?> = composableLambdaInstance(
        -682093058, false,
        @Composable { _: RowScope ->
            Text(text = "Break Store tokens")
        }
    )

    internal val breakCloudTokensButtonLabel: Function3<Any?, Composer, Int, Any?> = composableLambdaInstance(
        -985950593, false,
        @Composable { _: RowScope ->
            Text(text = "Break Cloud tokens")
        }
    )

    /**
     * ExperimentalSettingsContent gets fixed positional values and empty callbacks, so the preview
     * shows one static state that no click can change.
     */
    private val settingsScreenPreview: Function2<Composer, Int, Any?> = composableLambdaInstance(
        -8090961, false,
        @Composable { ExperimentalSettingsContent(
            false,
            { },
            true,
            { },
            false,
            { },
            false,
            { },
            false,
            { },
            "",
            { },
            "https://cloud.reader.example/api/v2.0/",
            false,
            { },
            "-",
        ) }
    )
}
