/*
 * Starts LCPLActivity as a new task and passes on only the data Uri of the given intent. The
 * intent's extras and action are not copied.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl.utils

import android.app.Activity
import android.content.Intent
import com.cyvevo.bookshelf.ui.settings.lcpl.LCPLActivity

object LCPLUtils {
    fun startLcplActivity(context: Activity, i: Intent) {
        context.startActivity(
            Intent(context, LCPLActivity::class.java)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    data = i.data
                }
        )
    }
}
