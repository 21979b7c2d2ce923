/*
 * Keeps a map from directories to ScanType, stored as JSON in user preferences and loaded on
 * construction. Callers add, remove or look up exact directories through canonical paths.
 * getShowType walks up parents via MountPoints to the nearest configured ancestor and defaults to
 * SKIP. update seeds the map with system mount points not yet present: the external books dir
 * becomes BOOK and the rest SCAN, and it saves only if entries were added. addDirectory and
 * delDirectory change only memory, so save must be called to persist them.
 */
package com.pelrira.core.system.scanner

import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.core.system.storage.MountPoints
import com.pelrira.core.tools.utils.IOnLogger
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.SortedMap
import java.util.TreeMap
import org.json.JSONException
import org.json.JSONObject

class ScanList internal constructor(
    private val _mountPoints: MountPoints,
    private val _userPref: UserPreferences,
    private val _appDirs: AppDirs
) : IOnLogger {

    /**
     * The TreeMap orders keys by path, which also fixes the order of dumpToJSON and
     * getSortedScanList.
     */
    private val _map = TreeMap<File, ScanType>()

    init {
        load()
    }

    fun addDirectory(dir: File?, scanType: ScanType) {
        if (dir == null) return
        try {
            // canonicalFile resolves symlinks and dot segments, so different spellings of one
            // directory share a key; it may throw IOException.
            _map[dir.canonicalFile] = scanType
        } catch (ex: Exception) {
            checkNotCanonicalExceptions(ex)
            ex.printStackTrace()
        }
    }

    fun delDirectory(dir: File?) {
        if (dir == null) return
        try {
            _map.remove(dir.canonicalFile)
        } catch (ex: Exception) {
            checkNotCanonicalExceptions(ex)
            ex.printStackTrace()
        }
    }

    fun getScanType(dir: File?): ScanType? {
        if (dir == null) return null
        return try {
            _map[dir.canonicalFile]
        } catch (ex: Exception) {
            checkNotCanonicalExceptions(ex)
            ex.printStackTrace()
            null
        }
    }

    fun getShowType(dir: File?): ScanType {
        if (dir == null) return ScanType.SKIP

        try {
            var curDir = dir.canonicalFile
            while (curDir != null) {
                // Example: with /storage/sd mapped to SCAN and no entry for /storage/sd/Books, the
                // first pass misses and the parent returns SCAN; a nearer entry wins.
                _map[curDir]?.let { return it }
                // The walk ends when getParent returns null, and then SKIP is returned.
                curDir = _mountPoints.getParent(curDir)
            }
        } catch (ex: Exception) {
            checkNotCanonicalExceptions(ex)
            ex.printStackTrace()
        }
        return ScanType.SKIP
    }

    fun load() {
        loadFromJSON(_userPref.scanner.prefList)
        // An empty map, from no saved prefs or an unparseable string, is seeded from mount points,
        // and update saves if it added anything.
        if (_map.isEmpty()) update()
        onLog("Load: ${dumpToJSON()}")
    }

    fun update(): Boolean {
        val before = _map.size

        for (mpd in _mountPoints.systemMountPoints()) {
            val scanType = if (mpd.path == _appDirs.externalBooksDir) ScanType.BOOK else ScanType.SCAN
            // Existing entries keep their current type; only missing mount points are added.
            if (getScanType(mpd) == null) {
                addDirectory(mpd, scanType)
            }
        }

        val after = _map.size
        // The result is true only when the size grew, so a repeated call with no new mounts
        // neither saves nor reports a change.
        if (before < after) {
            onLog("Updated to ${after - before} elements")
            save()
        }
        return before < after
    }

    fun save() {
        _userPref.scanner.prefList = dumpToJSON()
        onLog("Save: ${_userPref.scanner.prefList}")
    }

    fun dumpToJSON(): String {
        try {
            val jobj = JSONObject()
            _map.forEach { (k, v) ->
                jobj.put(k.absolutePath, v.name)
            }
            return jobj.toString(2)
        } catch (t: JSONException) {
            Reporter.logWarning(t)
            return "{}"
        }
    }

    fun getSortedScanList(): SortedMap<File, ScanType> {
        // This is a read-only view backed by the live map, so later changes show through it.
        return Collections.unmodifiableSortedMap(_map)
    }

    private fun loadFromJSON(json: String?) {
        // The map is cleared first, so a parse error partway leaves only the entries read before
        // it.
        _map.clear()
        if (json.isNullOrEmpty()) return
        try {
            val jobj = JSONObject(json)
            for (path in jobj.keys()) {
                // Only absolute paths are accepted; other keys are skipped.
                if (path[0] != '/') continue
                val scanTypeName = jobj.getString(path)
                val scanType = ScanType.valueOf(scanTypeName)
                _map[File(path)] = scanType
            }
        } catch (e: JSONException) {
            Reporter.logWarning(e)
        }
    }

    private fun checkNotCanonicalExceptions(ex: Exception) {
        // IO and security errors from canonicalization are only printed by the caller; any other
        // exception is also reported as a warning.
        if (ex is IOException || ex is SecurityException) return
        Reporter.logWarning(ex)
    }

}
