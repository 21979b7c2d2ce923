package com.cyvevo.bookshelf.launcher

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.Log
import com.cyvevo.books.dataholder.ReaderDataService

/** Starts the book scanner from places that may run in the background (the launcher's calls). */
object ScannerUtils {

    /**
     * Asks the data service for a forced rescan as a foreground service, which Android 12 and
     * later require of a service started from the background.
     */
    @JvmStatic
    fun relaunchBookScannerServiceForeground(context: Context) {
        val intent = Intent(GlobalUtils.ACTION_SCANNER_RESCAN_FORCE)
            .setClass(context, ReaderDataService::class.java)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .putExtra(GlobalUtils.EXTRA_START_FEREGROUND, true)
        try {
            ContextCompat.startForegroundService(context, intent)
        } catch (ex: Exception) {
            Log.e("ScannerUtils", ex, "Can't start book scanner service")
        }
    }
}
