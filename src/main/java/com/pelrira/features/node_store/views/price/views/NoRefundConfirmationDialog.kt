/*
 * Shows a no-refund confirmation dialog, driven by a view model flag, with a checkbox that must be
 * ticked before confirming. The public overload reads the flag from the view model and sends the
 * user's answer back to it, while the private overload keeps the dialog's own saveable state:
 * whether it is still visible, whether the box is ticked, and whether the warning row is shown.
 */
package com.pelrira.features.node_store.views.price.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.pelrira.features.bookshelves.dialogs.BaseDialog
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.views.price.PriceViewModel
import com.pelrira.resources.ui.theme.UI

@Composable
private fun NoRefundConfirmationDialog(
    show: Boolean,
    initialWarningShown: Boolean = false,
    onResult: (confirmed: Boolean) -> Unit
) {
    // This is remembered before the early return on show, so it survives while the dialog is
    // hidden; a decline therefore leaves the warning visible the next time show turns true.
    var showWarning by rememberSaveable { mutableStateOf(initialWarningShown) }

    if (!show) return

    // Remembered after the show check, so this value and checked are dropped whenever show is
    // false and start fresh (visible, unticked) when show turns true again.
    var dialogVisible by rememberSaveable { mutableStateOf(show) }
    if (!dialogVisible) return

    var checked by rememberSaveable { mutableStateOf(false) }

    // The confirm button is enabled only while checked is true, so its click always reports true;
    // an empty onDismissRequest means a dismiss request does nothing here.
    BaseDialog(
        message = "",
        title = "-",
        // Declining hides the dialog and marks the warning to be shown
        onDismissButtonClick = {
            onResult(false)
            dialogVisible = false
            showWarning = true
        },
        onConfirmButtonClick = {
            onResult(checked)
        },
        confirmButtonEnabled = checked,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                // Making the whole row clickable lets a tap on the text toggle the box as well as
                // the checkbox itself.
                Row(
                    modifier = Modifier.clickable { checked = !checked },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A zero minimum touch size removes the checkbox's default padding, so it
                    // lines up with the top of the text.
                    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 0.dp) {
                        Checkbox(
                            checked = checked,
                            onCheckedChange = { checked = it },
                            modifier = Modifier.padding(top = UI.paddings.micro, end = UI.paddings.small)
                        )
                    }
                    Text(text = stringResource(R.string.store_no_refund_confirmation))
                }

                // Shown in the error color only after an earlier decline set showWarning.
                if (showWarning) {
                    Row(
                        modifier = Modifier.padding(top = UI.paddings.small),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.warning_triangle_solid),
                            contentDescription = null,
                            modifier = Modifier,
                            tint = UI.materialColors.error
                        )
                        Text(
                            text = stringResource(R.string.store_no_refund_confirmation_warning),
                            modifier = Modifier.padding(start = UI.paddings.small),
                            color = UI.materialColors.error
                        )
                    }
                }
            }
        },
        onDismissRequest = {}
    ).Show()
}

/**
 * Collects the view model's show flag with lifecycle awareness and forwards each result to
 * onNoRefundConfirm; in previews it renders nothing.
 */
@Composable
fun NoRefundConfirmationDialog(viewModel: PriceViewModel) {
    if (UI.isPreview) return

    val show by viewModel.noRefundDialogShow.collectAsStateWithLifecycle()
    NoRefundConfirmationDialog(
        show = show,
        onResult = { viewModel.onNoRefundConfirm(it) }
    )
}
