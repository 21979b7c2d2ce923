/*
 * Wraps AlertDialog.Builder to show a two-button prompt, an error notice with a single OK button,
 * an OK/cancel confirmation and a one-line text input. Overloads that take string resource IDs
 * resolve the text through the context and pass it to the String-based versions. Callbacks are
 * Kotlin lambdas or Runnable/RunnableString, so Java callers can pass them as well. showInput has
 * to show the dialog before it looks up the input views, because the layout given to setView is
 * only inflated at that point.
 */
package com.pelrira.features.common.dialogs

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelrira.features.common.R

object Dialogs {
    fun showDefault(
        context: Context,
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positiveButtonText: Int,
        @StringRes negativeButtonText: Int,
        positiveButtonClickListener: () -> Unit,
        negativeButtonClickListener: () -> Unit,
        onCancelListener: () -> Unit,
        onDismissListener: () -> Unit,
    ) {
        // Cancelling by back press or an outside touch runs onCancelListener and then dismisses.
        // Button clicks also dismiss, so onDismissListener runs however the dialog closes.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText) { _, _ -> positiveButtonClickListener() }
            .setNegativeButton(negativeButtonText) { _, _ -> negativeButtonClickListener() }
            .setOnCancelListener { onCancelListener() }
            .setOnDismissListener { onDismissListener() }
            .show()
    }

    fun showError(context: Context, @StringRes message: Int, @StringRes title: Int) =
        showError(context, context.getString(message), title)

    fun showError(
        context: Context,
        message: String,
        @StringRes title: Int,
        onDismissListener: () -> Unit = {}
    ) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(title))
            .setMessage(message)
            .setPositiveButton(context.getString(android.R.string.ok)) { _, _ -> }
            .setOnDismissListener { onDismissListener() }
            .show()
    }

    fun showConfirm(
        context: Context,
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes okText: Int,
        onOkClick: Runnable
    ) {
        showConfirm(context, title, context.resources.getString(message), okText, onOkClick)
    }

    fun showConfirm(
        context: Context,
        @StringRes title: Int,
        message: String,
        @StringRes okText: Int,
        onOkClick: Runnable
    ) {
        val ab = AlertDialog.Builder(context)

        // A title of 0 means no resource, so the dialog is shown without a title.
        if (title != 0) {
            ab.setTitle(title)
        }

        // Cancel only closes the dialog; onOkClick runs for the positive button alone.
        ab.setMessage(message)
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .setPositiveButton(okText) { _, _ -> onOkClick.run() }
            .show()
    }

    /**
     * A fun interface lets both Kotlin lambdas and Java callers pass the callback that receives
     * the entered text.
     */
    fun interface RunnableString {
        fun run(it: String)
    }

    @JvmStatic
    fun showInput(
        context: Context, title: String, defaultText: String, hint: String = "",
        onOkClick: RunnableString, onCanceledClick: Runnable? = null,
        onCancelListener: Runnable? = null, inputType: Int = 0
    ) {
        val ad = AlertDialog.Builder(context).apply {
            if (title.isNotEmpty()) {
                setTitle(title)
            }
        }.setView(R.layout.view_dialog_input_text)
            .setNegativeButton(context.getString(android.R.string.cancel)) { _, _ ->
                onCanceledClick?.run()
            }
            .setPositiveButton(context.getString(android.R.string.ok)) { d, _ ->
                onOkClick.run((d as AlertDialog).findViewById<TextInputEditText>(R.id.eText)!!.text.toString())
            }
            .setOnCancelListener {
                onCancelListener?.run()
            }
            .create()

        // The view set with setView exists only after show(), so the findViewById calls below
        // would return null if they ran first.
        ad.show()

        ad.findViewById<TextInputEditText>(R.id.eText)?.apply {
            // The default of 0 keeps the input type defined in the layout.
            if (inputType > 0) {
                this.inputType = inputType
            }
            setText(defaultText)
            requestFocus()
            // Give the dialog time to attach before requesting the keyboard
            postDelayed({
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }

        // The hint appears as helper text under the field, and an empty hint leaves the layout's
        // own helper text unchanged.
        if (hint.isNotEmpty()) {
            ad.findViewById<TextInputLayout>(R.id.tiText)?.apply {
                helperText = hint
            }
        }
    }
}
