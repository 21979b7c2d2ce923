/*
 * Turns the legacy navigation calls into Android intents that open the news web view, the store,
 * settings screens, library sections, a feedback message and the Adobe DRM settings. Which store
 * activity class is returned depends on the GraphQL availability flag in the injected configs at
 * the moment of the call. All library sections go through one private helper that starts
 * LibraryActivity with a fragment name extra. That helper brings an already running instance
 * forward instead of stacking a new one. The DRM entry point also works without a context by
 * starting from the application in a new task.
 */
package com.cyvevo.reader

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.cyvevo.adobeDrm.AdobeDrmError
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookshelf.ui.settings.QrCodeUtil
import com.cyvevo.bookshelf.ui.settings.SettingsActivity
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager
import com.cyvevo.bookshelf.ui.store.StoreActivity
import com.cyvevo.bookshelf.ui.store.graphql.StoreGraphQLActivity
import com.cyvevo.bookviewer.WebViewActivity
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper
import com.pelrira.core.reporting.Events.Login.Open
import java.io.File

class LegacyNavigationImplementation(private val _configs: Configs) : ILegacyNavigationImplementation {

    override fun startNewsActivity(context: Activity, url: String) {
        context.startActivity(
            Intent(context, WebViewActivity::class.java).setData(Uri.parse(url))
        )
    }

    override fun storeActivityClass(): Class<*> {
        // Only the class is returned and the caller starts it, so switching the config flag
        // changes the store target from the next call on.
        if (_configs.store.legacy.isGraphQLAvailable()) {
            return StoreGraphQLActivity::class.java
        } else {
            return StoreActivity::class.java
        }
    }

    override fun loginToStore(context: Context, showFeedback: Boolean) {
        LoginManager(context).loginToStore(true, showFeedback)
    }

    override fun showQRCodeLoginAlert(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.please_login).setPositiveButton(R.string.yes) { dialogInterface, i ->
                val arguments = Bundle()
                // These keys are plain strings that the settings screen reads under the same
                // spelling, so renaming one here breaks the link without any compile error.
                arguments.putBoolean("EXTRA_AUTOSTART", true)
                arguments.putBoolean(
                    "showSkipButton",
                    false
                )
                arguments.putBoolean("closeSettingsActivity", true)
                SettingsActivity.startWithScreen(
                    activity,
                    "book_store",
                    arguments,
                    Open.Action.Dialog
                )
            }
            .setNegativeButton(R.string.no) { dialogInterface, i -> dialogInterface.cancel() }
            .show()
    }

    override fun scanQRCode(activity: Activity) {
        // The QR scan is tied to the GraphQL store account taken from shared cloud account
        // storage.
        // With no store account there is nothing to tie the scan to.
        val cloudAccount: StoreGraphQLCloudAccount = CloudAccountsHelper.getGraphQLStoreAccount(
            CloudAccountsStorage.getInstance()
        ) ?: return
        QrCodeUtil(activity, cloudAccount).requestQrCodeScan("menu")
    }

    override fun startFilesActivity(context: Activity) {
        // Each section name becomes the ui.activity.fr1 extra in the helper below, and
        // LibraryActivity picks the section from it.
        startActivity(context, "files")
    }

    override fun startCollectionsActivity(context: Activity) {
        startActivity(context, "collections")
    }

    override fun startCloudActivity(context: Activity) {
        startActivity(context, "pb_cloud")
    }

    override fun startGDriveActivity(context: Activity) {
        startActivity(context, "gdrive")
    }

    override fun startDropboxActivity(context: Activity) {
        startActivity(context, "dropbox")
    }

    override fun startNetworkLibraryActivity(context: Activity) {
        startActivity(context, "opds")
    }

    override fun startFAQActivity(context: Activity) {
        val intent = Intent(context, SettingsActivity::class.java)
        // Unlike the QR login dialog, which uses startWithScreen, the FAQ screen is chosen only
        // through the start.screen extra.
        intent.putExtra("start.screen", "faq")
        context.startActivity(intent)
    }

    override fun startSupportActivity(context: Activity) {
        // The feedback body starts with two blank lines followed by the localized version label, a
        // colon and the version name.
        GlobalUtils.sendFeedBack(
            context,
            "\n\n" + context.getString(R.string.about_version) + ": " + GlobalUtils.getVersionName()
        )
    }

    private fun startActivity(activity: Activity, fragmentName: String) {
        val intent = Intent()
        intent.putExtra("ui.activity.fr1", fragmentName)
        // With SINGLE_TOP and REORDER_TO_FRONT, a LibraryActivity that already exists in the task
        // is moved to the front. When it is on top, it receives the new extra through onNewIntent
        // rather than being recreated.
        intent.setClass(activity, LibraryActivity::class.java)
            .addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            )
        activity.startActivity(intent)
        // Passing zero for both animations turns off the transition, so switching sections looks
        // like it happens in place.
        activity.overridePendingTransition(0, 0)
    }

    override fun addAdobeDRMAccount(context: Context?, error: String?, ebookPathToRedownload: String?) {
        val intent = Intent()
        // The settings activity is named by its class name string, so that class must exist under
        // exactly this name in the application package.
        intent.setComponent(ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmSettingsActivity"))
        AdobeDrmError.addErrorMessage(intent, error)
        // A null or empty path leaves a plain intent. A path is attached as a file URI, and the
        // flags reuse a running settings instance and clear the activities above it.
        if (!TextUtils.isEmpty(ebookPathToRedownload)) {
            intent.setData(Uri.fromFile(File(ebookPathToRedownload)))
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            )
        }
        if (context != null) {
            context.startActivity(intent)
        } else {
            // Starting an activity from the application context rather than an activity needs
            // NEW_TASK, otherwise Android refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            GlobalUtils.getApplication().startActivity(intent)
        }
    }
}
