/*
 * Shows the library screen as a dialog fragment whose window is stretched to fill the screen once
 * the fragment starts.
 */
package com.cyvevo.reader.compose

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.compose.runtime.Composable
import com.pelrira.features.common.abstractions.AbstractComposeDialogFragment

class ComposeUILibraryFragment : AbstractComposeDialogFragment() {
	@Composable
    override fun InitializeContent() {
        ComposeUILibraryScreen()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // The window is sized in onStart, after the dialog exists. The double-bang throws if
            // the dialog has no window.
            val dialogWindow = it.window!!
            dialogWindow.setLayout(
                MATCH_PARENT,
                MATCH_PARENT,
            )
        }
    }
}
