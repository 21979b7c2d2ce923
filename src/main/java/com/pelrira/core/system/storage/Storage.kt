package com.pelrira.core.system.storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment

object Storage {
    /**
     * Whether the app may write anywhere on shared storage: all-files access from Android 11,
     * the write permission before.
     */
    @JvmStatic
    fun hasWriteExtStoragePermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}
