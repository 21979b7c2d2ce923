/*
 * Hosts the experimental settings screen in a dialog fragment, and onStart stretches the dialog
 * window to full width and height.
 */
package com.pelrira.features.node_settings.experemental

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import com.pelrira.features.common.abstractions.AbstractComposeDialogFragment

class ExperimentalSettingsFragment : AbstractComposeDialogFragment() {

    @Composable
    override fun InitializeContent() {
        ExperimentalSettingsScreen()
    }

    override fun onStart() {
        super.onStart()
        // Resizing is skipped when dialog is null; the !! below throws if the dialog has no
        // window.
        dialog?.let {
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
