/*
 * Carries out the core module's app-level hooks by passing each call to this app's helpers. These
 * cover the TTS notification, the user and app SharedPreferences, recent-book covers, the
 * initialization check and restarts of the book scanner service. No state is kept between calls.
 */
package com.cyvevo.reader

import android.app.Service
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.glide.BookCoversLoader
import com.cyvevo.bookshelf.launcher.ReaderDatabaseProvider
import com.cyvevo.bookshelf.launcher.ScannerUtils
import com.cyvevo.bookviewer.TTSPlayerServiceLegacy
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.tools.utils.IOnLogger
import org.koin.core.component.KoinComponent

internal class LegacyImplementation : ILegacyImplementation, IOnLogger, KoinComponent {

    override fun updateTTSNotification(service: Service) {
        TTSPlayerServiceLegacy.updateNotification(service)
    }

    override fun userSharedPreference(): SharedPreferences {
        return GlobalUtils.getUserSharedPreference()
    }

    override fun appSharedPreference(): SharedPreferences {
        return GlobalUtils.getAppSharedPreference()
    }

    override fun launcherUpdateCoversOfRecentBooks() {
        // When loadRecentBooks returns null, no covers load; otherwise every book's cover load
        // starts first.
        ReaderDatabaseProvider.loadRecentBooks(0, 6)?.let { books ->
            val coversLoader = BookCoversLoader(10000)
            books.forEach { book ->
                coversLoader.startLoadingCover(book, 6)
            }
            // Blocks until the loader's cover updates finish, so this call should not run on the
            // main thread.
            coversLoader.waitUpdateCovers()
        }
    }

    override fun appIsInitialized(): Boolean {
        // The app counts as initialized only when GlobalUtils has recorded no initialization
        // error.
        return GlobalUtils.getInitializationError() == null
    }

    override fun launchBookScannerServiceForce() {
        GlobalUtils.launchBookscannerServiceForce()
    }

    override fun relaunchBookScannerServiceForeground(context: Context) {
        // On versions below Android 12 (API S) this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ScannerUtils.relaunchBookScannerServiceForeground(context)
        }
    }
}
