package com.pelrira.core.tools.utils

import java.util.zip.ZipFile

object ZipUtils {
    /** The name of the first ".mp3" entry of the zip file, "" when it has none or can't be read. */
    @JvmStatic
    fun findFirstMp3File(zipPath: String): String = try {
        ZipFile(zipPath).use { zip ->
            zip.entries().asSequence().firstOrNull { !it.isDirectory && it.name.endsWith(".mp3", ignoreCase = true) }?.name ?: ""
        }
    } catch (e: Exception) {
        ""
    }
}
