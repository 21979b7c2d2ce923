/*
 * Converts sets of mount-point files to and from a comma-separated path string, and checks a
 * candidate path for overlap with existing roots. MountPoints stores its custom roots with these
 * helpers. It also uses the overlap check both to filter system roots and to validate user
 * additions.
 */
package com.pelrira.core.system.storage

import android.text.TextUtils
import java.io.File
import java.io.IOException

object MountPointsUtils {
    /**
     * Joins absolute paths with commas, e.g. {/a, /b} gives "/a,/b". A null or empty set gives an
     * empty string.
     */
    fun fromSetToString(set: Set<File>?): String {
        return StringBuilder().apply {
            set?.forEach {
                if(length > 0)
                    append(",")
                append(it.absolutePath)
            }
        }.toString()
    }

    /**
     * A null string leaves `to` untouched; otherwise `to` is cleared and refilled. Trailing empty
     * pieces are dropped and other empty pieces are skipped, so "/a,,/b," yields /a and /b.
     */
    fun fromStringToSet(string: String?, to: MutableSet<File>) {
        if(string != null) {
            to.clear()
            val localArray = string.split(",").toTypedArray().reversed().dropWhile{
                it.isEmpty()
            }.reversed()
            for (path in localArray)
                if(!TextUtils.isEmpty(path))
                    to.add(File(path))
        }
    }

    /**
     * Ищет в `checkIn` директорию, которая является родительской,
     * дочерней или совпадает с файлом, а также, опционально,
     * директорию в `excludedMap`, совпадающую с файлом.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun findConflictingMountPoint(file: File?, checkIn: Set<File>?, excludedMap: Set<File>?): String? {
        // Throws IllegalArgumentException when file or checkIn is null.
        require(file != null && checkIn != null)
        val canonicalFile: File = file.canonicalFile
        var filePath: String = canonicalFile.absolutePath
        // Both sides end with a slash, so /mnt/sd does not match /mnt/sdcard: /mnt/sd/ is not a
        // prefix of /mnt/sdcard/.
        if (!filePath.endsWith("/"))
            filePath += "/"
        for (mountPoint in checkIn) {
            var fileString = mountPoint.absolutePath
            if (!fileString.endsWith("/")) {
                fileString += "/"
            }
            if (fileString.startsWith(filePath) || filePath.startsWith(fileString)) {
                return fileString
            }
        }
        // Entries in excludedMap conflict only when equal to the file, not when nested.
        excludedMap?.forEach {
            val absoluteString = it.absolutePath
            val appendedPath = absoluteString + if (absoluteString.endsWith("/")) "" else "/"
            if (appendedPath == filePath) {
                return appendedPath
            }
        }
        return null
    }
}
