package com.pelrira.features.navigation.interfaces

import android.text.Spanned
import androidx.activity.ComponentActivity

/** The start screen shown while the app initialises or migrates its database. */
interface IStartupLayout {
    fun setContent(activity: ComponentActivity)
    fun setHeaderStatus(resId: Int)
    fun setProgressStatus(text: Spanned, showDialog: Boolean)
    fun migrationDialogInit(isMigration: Boolean, alertMsg: CharSequence)
    fun migrationDialogDismiss()
}
