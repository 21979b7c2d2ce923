package com.pelrira.core.system.storage

import android.content.Context
import android.os.Environment
import com.pelrira.core.common.configs.AppConfigs
import com.pelrira.core.common.preferences.AppPreferences
import java.io.File

/**
 * The app's folders on the chosen storage (the "SD card" dir): books, resources, database,
 * backups and downloads.
 */
class AppDirs(private val _context: Context, private val _preferences: AppPreferences) {

    /** The chosen storage root; the primary external storage unless the user picked another. */
    val sdCardDir: String?
        get() = _preferences.storage.sdCardDir ?: defaultSdCardDir()

    fun setSDCardDir(dir: File?) = setSDCardDir(dir?.absolutePath ?: "")

    /** An empty path goes back to the default storage. */
    fun setSDCardDir(path: String) {
        _preferences.storage.sdCardDir = path
    }

    /** Drops a chosen storage that is gone (card removed), falling back to the default one. */
    fun reSetSDCardDirIfNeeded() {
        val chosen = _preferences.storage.sdCardDir ?: return
        if (!File(chosen).isDirectory) setSDCardDir("")
    }

    val externalBooksDir: String
        get() = File(sdCardDir.orEmpty(), AppConfigs.externalBooksDirName).absolutePath

    /** Fonts, dictionaries, papers and the native library's profile. */
    val externalResourcesDir: String
        get() = File(sdCardDir.orEmpty(), "." + AppConfigs.externalBooksDirName.lowercase()).absolutePath

    val databaseDirectory: String
        get() = if (_preferences.storage.useNativeDatabaseDirectory) {
            File(_context.filesDir, "database").absolutePath
        } else {
            File(externalResourcesDir, "database").absolutePath
        }

    val backupDirectory: String
        get() = File(externalResourcesDir, "backup").absolutePath

    val defaultDownloadDirectory: String
        get() = externalBooksDir

    var downloadDirectory: String
        get() = _preferences.storage.downloadDirectory.ifEmpty { defaultDownloadDirectory }
        set(value) {
            _preferences.storage.downloadDirectory = value
        }

    private fun defaultSdCardDir(): String? =
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory()?.absolutePath
        } else {
            _context.getExternalFilesDir(null)?.absolutePath
        }
}
