/*
 * Builds the set of storage roots the app treats as mount points, and maps paths onto those roots.
 * Device volumes come from StorageManager: through the public API on Android R and above, and
 * through reflection below it. deviceMountPoints refreshes the shared _cacheMountPoints list,
 * which getAlias reuses. systemMountPoints merges the external storage directory, those volumes
 * and the app's external books directory, and drops any root that nests inside or contains one
 * already kept. User-added roots are stored as a comma-joined string in preferences, and each read
 * removes entries that have since become system roots.
 */
package com.pelrira.core.system.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.system.R
import com.pelrira.core.tools.utils.IOnLogger
import java.io.File
import java.io.IOException
import java.util.TreeSet

class MountPoints(
    private val _appContext: Context,
    private val _userPrefs: UserPreferences,
    private val _appDirs: AppDirs
) : IOnLogger {

    companion object {

    }
    /**
     * path is the mount directory. uuid holds the volume UUID, or "primary" for the primary
     * volume. label is the user-facing name that getAlias substitutes for path.
     */
    class Volume(@JvmField val path: String, @JvmField val uuid: String?, val label: String)

    /**
     * Holds the last result of deviceMountPoints and stays null until the first read. getAlias
     * fills it lazily and may append a fallback internal-storage entry to it.
     */
    private var _cacheMountPoints: MutableList<Volume>? = null

    fun systemMountPoints(): Set<File> {
        val externalDir = Environment.getExternalStorageDirectory()

        // Puts a file equal to Environment.getExternalStorageDirectory() before every other file
        // and orders the rest by File.compareTo. Because of this, the later loop visits that
        // directory first and it wins any nesting conflict.
        val treeSet = TreeSet<File>(Comparator { path1, path2 ->
            when {
                path1 == path2 -> {
                    0
                }
                path1 == Environment.getExternalStorageDirectory() -> {
                    -1
                }
                path2 == Environment.getExternalStorageDirectory() -> {
                    1
                }
                else -> {
                    path1.compareTo(path2)
                }
            }
        })

        try {
            // If canonicalizing fails, only the external directory is skipped; volumes are still
            // collected below.
            treeSet.add(externalDir.canonicalFile)
        } catch (e: IOException) {
            Reporter.logWarning(e)
            e.printStackTrace()
        }

        for (mountPoint in deviceMountPoints()) {
            val path = File(mountPoint.path)
            // A volume whose path matches the external directory, ignoring case, is skipped
            // because that directory was already added above.
            if (!mountPoint.path.equals(
                    externalDir.absolutePath,
                    ignoreCase = true
                )
            )
                treeSet.add(path)
        }

        val systemSet = TreeSet<File>(Comparator { path1, path2 ->
            when {
                path1 == path2 -> {
                    0
                }
                path1 == Environment.getExternalStorageDirectory() -> {
                    -1
                }
                path2 == Environment.getExternalStorageDirectory() -> {
                    1
                }
                else -> {
                    path1.compareTo(path2)
                }
            }
        })

        // Sorted order visits a parent before its children, e.g. /storage before
        // /storage/emulated, so a child whose slash-terminated path starts with an accepted root
        // is rejected and logged. No exclusion set is passed here.
        for (path in treeSet) {
            try {
                if (MountPointsUtils.findConflictingMountPoint(
                        path, systemSet, null
                    ) == null
                ) {
                    systemSet.add(path)
                } else {
                    onLog("conflict point: $path", Log.WARN)
                }

            } catch (e: IOException) {
                Reporter.logWarning(e)
                e.printStackTrace()
            }
        }

        try {
            // The books directory is added after conflict filtering, so it is kept even when it
            // lies inside another root.
            systemSet.add(File(_appDirs.externalBooksDir).canonicalFile)
        } catch (e: Exception) {
            Reporter.logWarning(e)
            e.printStackTrace()
        }

        return systemSet
    }

    /**
     * Re-queries the volumes on every call and replaces the cache, so each caller gets a fresh
     * list.
     */
    fun deviceMountPoints(): MutableList<Volume> {
        _cacheMountPoints = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> allVolumesNewVersion()
            else -> allVolumesOldVersion()
        }
        return _cacheMountPoints!!
    }

    fun customMountPoints(): MutableSet<File> {
        // Holds the comma-joined path string written by saveCustomMountPoints.
        val json = _userPrefs.scanner.customMountPoints
        val customSet = TreeSet<File>()
        MountPointsUtils.fromStringToSet(json, customSet)
        // Убираем из пользовательских точек монтирования те,
        // что уже стали системными
        for (mountPoint in customSet.toList()) {
            if (systemMountPoints().contains(mountPoint)) {
                customSet.remove(mountPoint)
                saveCustomMountPoints(customSet)
            }
        }
        return customSet
    }

    /**
     * Returns null when the point was accepted and saved. Otherwise it returns the conflicting
     * root with a trailing slash, or "/" if the check or canonicalization threw. For example,
     * adding /mnt/usb/data while /mnt/usb is a custom root returns "/mnt/usb/". A system root
     * conflicts only when it is equal to the point.
     */
    fun tryCustomMountPoint(mountPoint: File): String? {
        val customSet = customMountPoints()
        val systemSet = systemMountPoints()
        return try {
            var result: String? =
                MountPointsUtils.findConflictingMountPoint(mountPoint, customSet, systemSet)
            if (result == null) {
                val canonicalFile = mountPoint.canonicalFile
                customSet.add(canonicalFile)
                saveCustomMountPoints(customSet)
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            "/"
        }
    }

    /**
     * Matches by canonical path, so a path given through a symlink still removes the stored entry.
     * Returns false when the entry was absent or canonicalization failed.
     */
    fun removeCustomMountPoint(mountPoint: File): Boolean {
        val customSet = customMountPoints()
        try {
            val file = mountPoint.canonicalFile
            if (customSet.remove(file)) {
                saveCustomMountPoints(customSet)
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    private fun saveCustomMountPoints(set: Set<File>) {
        _userPrefs.scanner.customMountPoints = MountPointsUtils.fromSetToString(set)
    }

    /**
     * Replaces a leading volume path with that volume's label. For example, with volume
     * /storage/emulated/0 labelled Internal storage, /storage/emulated/0/Books/a.fb2 becomes
     * Internal storage/Books/a.fb2. The first matching volume in list order wins, and names that
     * match no volume are returned unchanged.
     */
    fun getAlias(filename: String): String {
        if (_cacheMountPoints == null) _cacheMountPoints = deviceMountPoints()
        val _mountPoints = _cacheMountPoints!!
        // When no volume was found, a primary entry for the external storage directory is added to
        // the cached list so that aliases still resolve.
        if (_mountPoints.isEmpty()) {
            _mountPoints.add(
                Volume(
                    path = Environment.getExternalStorageDirectory().absolutePath,
                    uuid = "primary",
                    label = _appContext.getString(R.string.internal_storage)
                )
            )
        }
        for (mountPoint in _mountPoints) {
            if (TextUtils.isEmpty(mountPoint.label))
                continue
            if (filename.startsWith(mountPoint.path))
                return mountPoint.label + filename.substring(mountPoint.path.length)
        }

        return filename
    }

    /**
     * Returns the first volume, in StorageManager order, whose path is a string prefix of path;
     * otherwise null.
     */
    fun findVolumeByPath(path: String): Volume? {
        deviceMountPoints().forEach {
            if (path.startsWith(it.path)) return it
        }
        return null
    }

    /**
     * Returns null at a mount point so that upward navigation stops at a storage root; a null file
     * also gives null.
     */
    fun getParent(file: File?): File? {
        return if (file != null && !isMountPoint(file))
            file.parentFile
        else null

    }

    private fun isMountPoint(file: File?): Boolean {
        if (file == null)
            return false

        // Falls back to the given path when canonicalizing fails. IO and security errors are
        // ignored silently, while any other error is reported.
        var localFile: File = file
        try {
            localFile = file.canonicalFile
        } catch (e: Exception) {
            when (e) {
                is IOException, is SecurityException -> {
                }
                else -> {
                    Reporter.logWarning(e)
                }
            }
        }
        if (customMountPoints().contains(localFile))
            return true

        return systemMountPoints().contains(localFile)
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun allVolumesNewVersion(): MutableList<Volume> {
        val volumes = ArrayList<Volume>()
        try {
            val storageManager = _appContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val storagesList = storageManager.storageVolumes
            for (i in 0 until storagesList.size) {
                try {
                    val volume = storagesList[i]
                    if (Environment.MEDIA_MOUNTED != volume.state)
                        continue

                    val path = volume.directory?.absolutePath
                    var label: String? = volume.uuid
                    var description = volume.getDescription(_appContext)

                    if (path.isNullOrEmpty())
                        continue
                    if (volume.isPrimary)
                        label = "primary"
                    if (label.isNullOrEmpty())
                        continue
                    // An unnamed volume at the external storage directory gets the
                    // internal-storage string; any other unnamed volume gets its key.
                    if ((description.isNullOrEmpty()) && path == Environment.getExternalStorageDirectory().absolutePath)
                        description = _appContext.getString(R.string.internal_storage)
                    else if (description.isNullOrEmpty())
                        description = label

                    val directory = File(path)
                    onLog("Volume: $label; label: $description; path: $path", Log.VERBOSE)
                    // A path that is not a directory is logged but not added.
                    if (directory.isDirectory)
                        volumes.add(Volume(path, label, description))
                } catch (e: Throwable) {
                    Reporter.logWarning(e)
                    e.printStackTrace()
                    onLog("Error: ${e.message}", Log.ERROR)
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            Reporter.logWarning(e)
            e.printStackTrace()
            onLog("Error: ${e.message}", Log.ERROR)
            e.printStackTrace()
        }
        return volumes
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @Suppress("UNCHECKED_CAST")
    private fun allVolumesOldVersion(): MutableList<Volume> {
        val volumes = ArrayList<Volume>()
        try {
            val mStorageManager = _appContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val cls = Class.forName("android.os.storage.StorageVolume")
            val getPath = cls.getMethod("getPath")
            val getUuid = cls.getMethod("getUuid")
            val getState = cls.getMethod("getState")
            val getLabel = cls.getMethod("getUserLabel")
            val isPrimary = cls.getMethod("isPrimary")
            val storagesList = mStorageManager.storageVolumes
            for (i in storagesList.indices) {
                try {
                    val volume = storagesList[i]
                    val state = getState.invoke(volume) as String
                    if (Environment.MEDIA_MOUNTED != state)
                        continue
                    val path = getPath.invoke(volume) as String
                    var uuid = getUuid.invoke(volume) as String?
                    if (uuid == null)
                        uuid = ""
                    // A null user label is treated as empty, so the fallback below applies.
                    var label = getLabel.invoke(volume) as String? ?: ""
                    if (TextUtils.isEmpty(path))
                        continue

                    val primary = isPrimary.invoke(volume) as Boolean
                    // The label is the user label if one is set. Otherwise it is the UUID, except
                    // at the external storage directory, which gets the internal-storage string.
                    // Example: no label, UUID 1A2B, path /storage/1A2B gives label 1A2B.
                    if (!TextUtils.isEmpty(label) || path != Environment.getExternalStorageDirectory().absolutePath)
                        label = if (TextUtils.isEmpty(label)) uuid else label
                    else
                        label = _appContext.getString(R.string.internal_storage)
                    // The primary key is set after the label has been chosen, so the label keeps
                    // the value picked above.
                    if (primary)
                        uuid = "primary"
                    // A non-primary volume with no UUID is dropped.
                    if (TextUtils.isEmpty(uuid))
                        continue

                    val directory = File(path)
                    onLog("Volume: $uuid; label: $label; path: $path", Log.VERBOSE)
                    if (directory.isDirectory)
                        volumes.add(Volume(path, uuid, label))
                } catch (th: Throwable) {
                    th.printStackTrace()
                    onLog("STORAGE_SERVICE_VOLUME: ${th.message}", Log.ERROR)
                    th.printStackTrace()
                }
            }
        }catch (th: Throwable){
            th.printStackTrace()
            onLog("STORAGE_SERVICE: ${th.message}", Log.ERROR)
            th.printStackTrace()
        }
        return volumes
    }
}
