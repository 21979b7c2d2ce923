/*
 * Keeps the one dialog to show in a state flow and draws it from Compose. Each show method builds
 * a BaseDialog whose onDismissRequest calls close, then passes it to the private show, which logs
 * it and replaces the flow value. close puts a NoneDialog in its place. CollectAndShow draws the
 * current value unless it is a NoneDialog, so a new dialog replaces the old one rather than
 * queueing behind it.
 */
package com.pelrira.features.bookshelves.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.pelrira.core.tools.utils.IOnLogger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.UI

class DialogsManager : IOnLogger {

    /**
     * Starts as NoneDialog, so nothing is drawn until a show method runs.
     */
    private val _dialog = MutableStateFlow<BaseDialog>(NoneDialog())

    // Never treat two emissions as equal, so every dialog passed to show() reaches the collector
    private val _dialogD = _dialog.distinctUntilChanged { _, _ -> false }

    /**
     * onConfirmButtonClick runs after close. A back press or outside tap closes the dialog without
     * calling it.
     */
    fun showInfo(message: String, title: String?=null, onConfirmButtonClick: () -> Unit = {}) {
        show(
            BaseDialog(
                message = message,
                title = title,

                onConfirmButtonClick = onConfirmButtonClick,
                onDismissRequest = { close() },
            )
        )
    }
    /**
     * Builds the same dialog as showInfo.
     */
    fun showWarning(message: String, title: String?=null, onConfirmButtonClick: () -> Unit = {}) {
        show(
            BaseDialog(
                message = message,
                title = title,

                onConfirmButtonClick = onConfirmButtonClick,
                onDismissRequest = { close() },
            )
        )
    }
    fun showError(message: String, title: String?=null, onConfirmButtonClick: () -> Unit = {}) {
        show(
            BaseDialog(
                message = message,
                title = title,

                onConfirmButtonClick = onConfirmButtonClick,
                onDismissRequest = { close() },
            )
        )
    }

    /**
     * The fixed message reaches only the log, because content replaces the body text.
     */
    fun showCustom(
        title: String?,
        onConfirmButtonClick: (() -> Unit)?,
        onDismissButtonClick: (() -> Unit)?,
        content: @Composable () -> Unit
    ) {
        show(
            BaseDialog(
                message = "custom",
                title = title,
                onConfirmButtonClick = onConfirmButtonClick,
                onDismissButtonClick = onDismissButtonClick,
                content = content,
                onDismissRequest = { close() },
            )
        )
    }

    /**
     * color tints only the positive label.
     */
    fun showConfirm(
        message: String,
        title: String?=null,
        onConfirmButtonClick: () -> Unit = {},
        onDismissButtonClick: () -> Unit = {},
        color: Color? = null,
        positiveButtonResId: Int = android.R.string.ok,
        negativeButtonResId: Int = android.R.string.cancel,
        ) {
        show(
            BaseDialog(
                message = message,
                title = title,

                positiveButtonColor = color,
                positiveButtonResId = positiveButtonResId,
                negativeButtonResId = negativeButtonResId,
                onConfirmButtonClick = onConfirmButtonClick,
                onDismissButtonClick = onDismissButtonClick,
                onDismissRequest = { close() },
            )
        )
    }

    /**
     * Replacing the value drops the current dialog without running its callbacks.
     */
    private fun show(dialog: BaseDialog) {
        onLog("Show: ${dialog.message}")
        _dialog.value = dialog
    }

    fun close() {
        show(NoneDialog())
    }

    @Composable
    fun CollectAndShow() {
        // initial matches the flow's starting value, so the first frame draws nothing.
        val content = _dialogD.collectAsState(initial = NoneDialog())
        // Logs on every recomposition, so one dialog can be logged more than once.
        onLog("CollectAndShow: ${content.value.message}")
        if (content.value !is NoneDialog) {
            content.value.Show(Modifier.configure())
        }
    }
}

/**
 * When borderedDialogs is set, adds a 2 dp primary border with 15 dp corners over an onPrimary
 * background. Otherwise it returns the receiver unchanged.
 */
@Composable
fun Modifier.configure(): Modifier {
    return this then if (UI.styles.setup.borderedDialogs) {
        Modifier
            .border(
                2.dp,
                MaterialTheme.colorScheme.primary,
                RoundedCornerShape(CornerSize(15.dp))
            )
            .background(MaterialTheme.colorScheme.onPrimary)
    } else Modifier
}
