/*
 * Keeps the single dialog currently on screen in a state flow and renders it from Compose. Every
 * show variant builds a BaseDialog whose onDismissRequest is close and publishes it through show.
 * close publishes a NoneDialog, which CollectAndShow treats as nothing to draw. Publishing a new
 * dialog replaces the old one, so at most one is shown at a time.
 */
package com.pelrira.features.common.dialogs.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.pelrira.core.tools.utils.IOnLogger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class DialogsManager : IOnLogger {
    private var _dialog = MutableStateFlow<BaseDialog>(NoneDialog())
    // Never treat two dialogs as equal, so every new value is delivered
    private val _dialogD = _dialog.distinctUntilChanged { _, _ -> false }

    override fun onLog(message: String, level: Int) {
        super.onLog(message, level)
    }

    /**
     * Info, warning and error dialogs are built identically, with only a confirm handler because
     * no dismiss-button callback is passed.
     */
    fun showInfo(message: String, title: String? = null, onConfirm: () -> Unit = {}) {
        show(
            BaseDialog(
                message = message,
                title = title,
                onConfirmButtonClick = onConfirm,
                onDismissRequest = ::close
            )
        )
    }

    fun showWarning(message: String, title: String? = null, onConfirm: () -> Unit = {}) {
        show(
            BaseDialog(
                message = message,
                title = title,
                onConfirmButtonClick = onConfirm,
                onDismissRequest = ::close
            )
        )
    }
    fun showError(message: String, title: String? = null, onConfirm: () -> Unit = {}) {
        show(
            BaseDialog(
                message = message,
                title = title,
                onConfirmButtonClick = onConfirm,
                onDismissRequest = ::close
            )
        )
    }

    /**
     * Both callbacks may be null. message is seen only in log lines, because content replaces the
     * text.
     */
    fun showCustom(
        title: String?,
        onConfirm: (() -> Unit)?,
        onDismissButton: (() -> Unit)?,
        content: @Composable () -> Unit
    ) {
        show(
            BaseDialog(
                message = "custom",
                title = title,
                onDismissButtonClick = onDismissButton,
                onConfirmButtonClick = onConfirm,
                content = content,
                onDismissRequest = ::close
            )
        )
    }

    /**
     * The callbacks default to empty lambdas rather than null, so both button handlers are always
     * set; color tints only the positive button label.
     */
    fun showConfirm(
        message: String,
        title: String? = null,
        onConfirm: () -> Unit = {},
        onDismissButton: () -> Unit = {},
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
                onDismissButtonClick = onDismissButton,
                onConfirmButtonClick = onConfirm,
                onDismissRequest = ::close
            )
        )
    }

    private fun show(dialog: BaseDialog) {
        onLog("Show: ${dialog.message}")
        // Overwrites any dialog still showing without calling its callbacks. For example,
        // showError during an open showConfirm discards the confirm dialog.
        _dialog.value = dialog
    }

    fun close() {
        show(NoneDialog())
    }

    @Composable
    fun CollectAndShow() {
        // The NoneDialog initial value lasts only until the first collection, which yields the
        // state flow's current value.
        val dialog = _dialogD.collectAsState(NoneDialog())
        onLog("CollectAndShow: ${dialog.value.message}")
        if(dialog.value !is NoneDialog) {
            dialog.value.Show(
                modifier = Modifier.configure()
            )
        }
    }
}
