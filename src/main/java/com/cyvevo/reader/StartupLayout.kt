/*
 * Drives the startup screen: setContent must run first, because every other method reads the
 * lateinit activity. Status text always goes to one progress label. migrationDialogInit replaces
 * any open alert. In migration mode that alert cannot be cancelled and keeps a growing message
 * buffer. Otherwise the alert offers a button that exits the process. setProgressStatus adds each
 * status to that buffer and can reopen the dialog as cancelable, and migrationDialogDismiss closes
 * it.
 */
package com.cyvevo.reader

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import com.pelrira.features.navigation.interfaces.IStartupLayout
import kotlin.system.exitProcess

class StartupLayout: IStartupLayout {
    private lateinit var activity: ComponentActivity
    /**
     * Non-null only after a migration-mode init, and it holds every message shown so far in that
     * dialog.
     */
    private var dialogMsg: SpannableStringBuilder? = null
    private var migrationDialog: AlertDialog? = null

    override fun setContent(activity: ComponentActivity) {
        this.activity = activity
        activity.setContentView(R.layout.startup_layout)
    }
    override fun setHeaderStatus(resId: Int) {
        activity.findViewById<TextView>(R.id.tv_load_progress_label)!!.setText(resId)
    }

    override fun setProgressStatus(text: Spanned, showDialog: Boolean) {
        activity.findViewById<TextView>(R.id.tv_load_progress_label)!!.let { tv ->
            tv.text = text
        }
        // Each status goes on a new line, so an alert of "Migrating" followed by "Step 1" shows
        // both lines.
        dialogMsg?.let { msg ->
            msg.append('\n')
            msg.append(text)
            migrationDialog?.setMessage(msg)
        }
        // Only works in migration mode, where it makes the dialog closable and brings it back if
        // it was hidden.
        if (showDialog && dialogMsg != null) {
            migrationDialog?.let { dialog ->
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
            }
        }
    }

    override fun migrationDialogInit(isMigration: Boolean, alertMsg: CharSequence) {
        AlertDialog.Builder(activity).apply {
            setIcon(android.R.drawable.ic_dialog_alert)
            setTitle(if (isMigration) R.string.init_migrate_title else R.string.init_error_title)
            setMessage(alertMsg)
            if (!isMigration) {
                setNeutralButton(R.string.init_error_button) { _, _ -> exitProcess(1) }
            }
        }.run {
            // Closes the previous dialog first, so a second init never leaves two alerts stacked.
            migrationDialog?.dismiss()
            create().apply {
                // A migration alert stays up until code dismisses it, while an error alert can be
                // cancelled by the user.
                setCanceledOnTouchOutside(!isMigration)
                setCancelable(!isMigration)
                show()
            }
        }.also { migrationDialog = it }
        // The buffer starts from the alert text, so later statuses appear beneath it.
        dialogMsg = if (isMigration) SpannableStringBuilder(alertMsg) else null
    }
    override fun migrationDialogDismiss() {
        migrationDialog?.dismiss()
        migrationDialog = null
    }
}
