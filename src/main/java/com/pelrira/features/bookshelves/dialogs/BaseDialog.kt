/*
 * Wraps a Material 3 AlertDialog in a holder whose constructor fixes the message, title, icon,
 * colors, button labels and callbacks, and whose Show draws it. The buttons come from the click
 * callbacks, and the body is the content composable or else the message as text.
 */
package com.pelrira.features.bookshelves.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource

/**
 * message is the only public property, so a manager can read it, for example to log it.
 * onDismissRequest has no default and comes last, so callers can pass it as a trailing lambda.
 */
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
    private val confirmButtonEnabled: Boolean = true,
    private val content: (@Composable () -> Unit)? = null,

    private val onDismissRequest: () -> Unit
) {

    /**
     * Every button click starts with onDismissRequest, so any button closes the dialog, and a
     * dialog that its callback shows stays.
     */
    @Composable
    open fun Show(modifier: Modifier = Modifier) {
        // A back press or a tap outside calls onDismissRequest only, so neither button callback
        // runs then.
        AlertDialog(
            onDismissRequest = { onDismissRequest() },
            confirmButton = ifNullGetEmpty(onConfirmButtonClick) {
                // confirmButtonEnabled disables only this button; dismissal still works.
                TextButton(
                    onClick = {
                        onDismissRequest()
                        onConfirmButtonClick?.invoke()
                    },
                    enabled = confirmButtonEnabled,
                ) {
                    // A null color becomes Color.Unspecified, so the label keeps the button's
                    // themed color.
                    Text(
                        text = stringResource(id = positiveButtonResId),
                        color = positiveButtonColor ?: Color.Unspecified
                    )
                }
            },
            dismissButton = ifNullGetEmpty(onDismissButtonClick) {
                TextButton(
                    onClick = {
                        onDismissRequest()
                        onDismissButtonClick?.invoke()
                    }
                ) {
                    // Unlike the confirm label, this label takes no color.
                    Text(text = stringResource(id = negativeButtonResId))
                }
            },
            icon = ifNullGetNull(
                icon,
                onValue = {
                    Icon(imageVector = icon!!, contentDescription = title)
                }
            ),
            title = ifNullGetNull(
                title,
                onValue = {
                    Text(text = title!!)
                }
            ),
            text = content ?: {
                // message appears only when content is null.
                Text(text = message)
            },
            iconContentColor = iconColor ?: Color.Unspecified,
            modifier = modifier,
        )
    }
}
