/*
 * Prepares download targets on the system filesystem. It creates a file's missing parent
 * directories, picks a path that does not yet exist by inserting a bracketed counter before the
 * extension, and cleans names for external storage. Directory-creation failures are recorded with
 * Reporter and then rethrown to the caller.
 */
package com.pelrira.core.tools.utils

import android.util.Log
import com.pelrira.core.reporting.Reporter
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

object FileUtils : IOnLogger {

    fun makeDirForFilePath(filePath: Path) {

        try {
            val parent = filePath.parent
            if (parent != null && !FileSystem.SYSTEM.exists(parent)) {
                FileSystem.SYSTEM.createDirectories(parent)
                onLog("CreateDirectory: $parent")
            }
        } catch (e: Throwable) {
            Reporter.addCrashInfo("Error: " + e.message)
            throw e
        }
    }

    fun getUniqueFilePathForDownload(fileDir: String, fileName: String): Path {
        return when {

            // Compound archive suffixes are matched case-insensitively and the last 8 characters
            // are cut off as the extension, so "Book.FB2.zip" gives base "Book" and extension
            // ".fb2.zip".
            fileName.lowercase().endsWith(".fb2.zip") ->
                generateUniqueDownloadFile(
                    fileDir,
                    fileName.substring(0, fileName.length - 8), ".fb2.zip"
                )

            fileName.lowercase().endsWith(".rtf.zip") ->
                generateUniqueDownloadFile(
                    fileDir,
                    fileName.substring(0, fileName.length - 8), ".rtf.zip"
                )

            fileName.lowercase().endsWith(".zip") ->
                generateUniqueDownloadFile(
                    fileDir,
                    fileName.substring(0, fileName.length - 4), ".zip"
                )

            // Otherwise the name splits at its last dot, so "a.b.txt" gives "a.b" and ".txt"; a
            // name without any dot gets an empty extension.
            fileName.indexOf(".") >= 0 ->
                generateUniqueDownloadFile(
                    fileDir,
                    fileName.substring(0, fileName.lastIndexOf(".")), fileName.substring(
                        fileName.lastIndexOf(".")
                    )
                )

            else ->
                generateUniqueDownloadFile(fileDir, fileName, "")
        }
    }

    /**
     * For (fileName with extension) or (fileName and extension separately)
     */
    private fun generateUniqueDownloadFile(
        downloadFolder: String,
        fileNameWithoutExtension: String,
        fileExtension: String
    ): Path {
        var fileName: Path
        var i = 0
        // The plain name is tried first, then counters from 1 upward until a path is free, e.g.
        // "doc.pdf", "doc[1].pdf", "doc[2].pdf".
        do {
            fileName = (downloadFolder +
                    "/" +
                    if (i > 0)
                        "$fileNameWithoutExtension[$i]$fileExtension"
                    else
                        fileNameWithoutExtension + fileExtension)
                .toPath()
            i++
        } while (FileSystem.SYSTEM.exists(fileName))

        return fileName
    }

    /**
     * Sanitize [name] for external storages.
     *
     * Swap invalid file name characters like \ / : * ? " < > |
     *
     * (also all control characters and DEL: (\x00-\x1F\x7F)
     *
     * Remove leading and trailing whitespaces and trailing dots `.`.
     *
     * @return Safe file name, or same string if [name] is correct
     */
    @JvmStatic
    fun sanitizeFileNameForExternalStorage(name: String): String {
        // Each backslash, slash, colon, star, question mark, quote, angle bracket, pipe, control
        // character or DEL becomes one underscore. Surrounding whitespace is then trimmed and
        // trailing dots dropped, so "a:b. " becomes "a_b".
        val invalidFileNameRegex = "[\\\\/:*?\"<>|\\x00-\\x1F\\x7F]"
        return name.replace(Regex(invalidFileNameRegex), "_")
            .trim()
            .trimEnd { it == ' ' || it == '.' }
            .also {
                if (it != name) {
                    onLog("Sanitized:\n$name\nto\n$it", Log.VERBOSE)
                }
            }
    }
}
