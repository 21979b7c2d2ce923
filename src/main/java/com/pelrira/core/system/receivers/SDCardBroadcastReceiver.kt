/*
 * Handles broadcasts whose data URI carries a storage path. It decides whether a newly mounted
 * path must be added to the scan list and whether to force a book scan. onReceive checks a config
 * switch and app initialization, pulls the path out, then passes it to handleEvent with the
 * injected MountPoints and ScanList. handleEvent keeps the last event key in companion state
 * shared by all receiver instances and drops repeats. Only an accepted event with auto-scan
 * enabled records the request time and launches the scanner.
 */
package com.pelrira.core.system.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.system.scanner.ScanList
import com.pelrira.core.system.storage.MountPoints
import com.pelrira.core.tools.utils.IOnLogger
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SDCardBroadcastReceiver : BroadcastReceiver(), KoinComponent, IOnLogger {

    companion object : IOnLogger {
        private var lastState = ""

        fun handleEvent(path: String, mountPoints: MountPoints, scanList: ScanList): Boolean {
            // A path counts as mounted only if it exactly equals a device mount point's path; a
            // subdirectory won't match.
            val isMounted = mountPoints.deviceMountPoints().any { it.path == path }

            onLog("Path: $path; isMounted: $isMounted")

            // Events within the same second for the same path and state are treated as duplicates
            val state = (System.currentTimeMillis() / 1000 * 1000).toString() + "_" + path + "_" + isMounted
            if (state == lastState) {
                onLog("Ignore: by same state $state")
                return false
            } else {
                lastState = state
            }

            // Unmount events also pass the filter and return true, so they can still trigger a
            // forced scan.
            if (isMounted) {
                val dir = File(path)
                val scanType = scanList.getScanType(dir)
                onLog("ScanType: $scanType for $dir")
                // An unknown mounted dir triggers update, which adds any system mount points not
                // yet in the list.
                if (scanType == null) {
                    scanList.update()
                }
            }

            return true
        }
    }

    private val _legacyImpl: ILegacyImplementation by inject()
    private val _mountPoints: MountPoints by inject()
    private val _userPref: UserPreferences by inject()
    private val _scanList: ScanList by inject()

    override fun onReceive(context: Context?, intent: Intent) {
        if (ModelConfigs.isSDCardReceiverDisabled) return

        onLog("Receive: $intent")
        if (!_legacyImpl.appIsInitialized()) {
            onLog("Ignore: app not init")
            return
        }

        val path: String
        try {
            // A missing data URI or a URI without a path throws here; the warning is reported and
            // the broadcast is dropped.
            path = intent.data!!.path!!
        } catch (t: Throwable) {
            Reporter.logWarning(t)
            onLog("${t.message}", Log.ERROR)
            return
        }

        // handleEvent runs first, so its duplicate state updates even when auto-scan is off.
        if (handleEvent(path, _mountPoints, _scanList) && _userPref.scanner.isAutoScanEnabled) {
            onLog("TryRun Scanner")
            _userPref.scanner.lastAutoScanRequestTime = System.currentTimeMillis()
            _legacyImpl.launchBookScannerServiceForce()
        }
    }

}
