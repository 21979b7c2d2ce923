package com.cyvevo.bookshelf.ui.settings.accounts.common

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Helpers of the sign-in screens. */
object Utils {
    /** Hides the soft keyboard of the view that has the focus, if any. */
    @JvmStatic
    fun hideKeyboardFromFocusedView(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
