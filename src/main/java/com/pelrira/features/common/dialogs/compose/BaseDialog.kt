/*
 * Renders a Material 3 AlertDialog whose text, title, icon, button labels, colors and click
 * callbacks are all fixed at construction. Show is the only entry point. It folds the caller's
 * onDismissRequest into each button's click handler, so every way out of the dialog goes through
 * that one callback. When content is given, it is drawn in place of the plain message text.
 */
package com.pelrira.features.common.dialogs.compose

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource

open class BaseDialog(
    val message: String,
    private val title: String? = null,
    private val icon: ImageVector? = null,
    private val iconColor: Color? = null,
    private val positiveButtonColor: Color? = null,
    private val positiveButtonResId: Int = android.R.string.ok,
    private val negativeButtonResId: Int = android.R.string.cancel,
    private val onDismissButtonClick: (() -> Unit)? = null,
    private val onConfirmButtonClick: (() -> Unit)? = null,
    private val content: (@Composable () -> Unit)? = null,
    private val onDismissRequest: () -> Unit,
) {
    @Composable
    open fun Show(modifier: Modifier) {
        // Keyed on this dialog instance, so recompositions of the same dialog reuse one lambda
        // while a new BaseDialog gets a fresh one.
        val onLocalDismissRequest = remember(this) {{ onDismissRequest() }}

        AlertDialog(
            onDismissRequest = onLocalDismissRequest,
            confirmButton = onConfirmButtonClick.ifNullGetEmpty {
                // Dismisses first and then runs the caller's action, so every button click also
                // closes the dialog and a dialog that the action shows stays.
                val onConfirm: () -> Unit = remember(this) {{
                    onDismissRequest()
                    onConfirmButtonClick?.invoke()
                }}
                TextButton(onClick = onConfirm) {
                    // With no positiveButtonColor, Color.Unspecified makes Text fall back to its
                    // style and the local content color.
                    Text(stringResource(positiveButtonResId), color = positiveButtonColor ?: Color.Unspecified)
                }
            },
            modifier = modifier,
            dismissButton = onDismissButtonClick.ifNullGetEmpty {
                val onDismiss: () -> Unit = remember(this) {{
                    onDismissRequest()
                    onDismissButtonClick?.invoke()
                }}
                TextButton(onClick = onDismiss) {
                    Text(stringResource(negativeButtonResId))
                }
            },
            icon = icon.ifNullGetNull {
                Icon(icon!!, title)
            },
            title = title.ifNullGetNull {
                Text(text = title!!)
            },
            text = content ?: {
                Text(message)
            },
            iconContentColor = iconColor ?: Color.Unspecified,
        )
    }
}
