/*
 * Declares the hooks through which core code opens legacy screens; most take the Activity to start
 * from, a few take a plain Context.
 */
package com.pelrira.core.common.interfaces

import android.app.Activity
import android.content.Context

/** Opens the legacy app's screens from the new UI. */
interface ILegacyNavigationImplementation {
    fun startNewsActivity(context: Activity, url: String)
    /**
     * Returns a class instead of opening a screen; the caller decides what to do with it.
     */
    fun storeActivityClass(): Class<*>
    fun loginToStore(context: Context, showFeedback: Boolean = false)
    fun showQRCodeLoginAlert(activity: Activity)
    fun scanQRCode(activity: Activity)
    fun startFilesActivity(context: Activity)
    fun startCollectionsActivity(context: Activity)
    fun startCloudActivity(context: Activity)
    fun startGDriveActivity(context: Activity)
    fun startDropboxActivity(context: Activity)
    fun startNetworkLibraryActivity(context: Activity)
    fun startFAQActivity(context: Activity)
    fun startSupportActivity(context: Activity)
    /**
     * Every argument is nullable, so an implementation must cope with a missing context, error
     * text or path.
     */
    fun addAdobeDRMAccount(context: Context?, error: String?, ebookPathToRedownload: String?)
}
