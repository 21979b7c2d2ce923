/*
 * Performs a PelriRa Cloud sign-in for a FragmentActivity and updates the UI with the result.
 * execute runs onPreExecute on the caller's dispatcher and the network login in doInBackground on
 * Dispatchers.IO. It then runs onSuccessPostExecute, which registers the account, adds a library
 * widget and may activate Adobe DRM, followed by onPostExecute, which shows a toast and changes
 * fragments or finishes the activity. doInBackground leaves a failure reason in error, and
 * onPostExecute turns that into the toast text. The progress dialog is shared by these steps,
 * exists only for interactive logins and is dismissed at the end.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.common

import android.app.ProgressDialog
import android.text.Html
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.data.library.DataLocation
import com.cyvevo.bookshelf.ui.home.HomeActivity
import com.cyvevo.bookshelf.ui.settings.accounts.CloudAccountFragment
import com.cyvevo.cloud.PelriRaCloud
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import com.pelrira.core.tools.utils.IOnLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs one PelriRa Cloud login in one of two modes. The primary constructor uses provider,
 * email and password and shows progress. The secondary constructor logs in silently from stored
 * tokens.
 */
class LoginProviderUseCase(
    password: String?,
    email: String?,
    provider: PelriRaCloud.LoginProvider?,
    autoSync: Boolean,
    autoUpload: Boolean,
) : IOnLogger {
    // getting params
    private var password: String?
    private var email: String?
    private var provider: PelriRaCloud.LoginProvider?
    private val autoSync: Boolean
    private val autoUpload: Boolean

    // getting params for silent login
    private var accessToken: String? = null
    private var refreshToken: String? = null
    /**
     * Stays 0 unless the token constructor sets it.
     */
    private var expiresAt: Long = 0
    /**
     * When true, a finished login finishes the activity instead of changing fragments.
     */
    private var closeActivity = false
    private var silentLogin = false

    // others
    private var progress: ProgressDialog? = null
    /**
     * Holds the failure reason after doInBackground, and onPostExecute then overwrites it with the
     * text to show.
     */
    private var error: String? = null

    /**
     * Rebuilt on each read. It is only shown through the progress dialog, which exists only in
     * interactive mode, where email and provider are set.
     */
    private val message: String
        get() = "Login as $email to provider $provider"

    constructor(
        accessToken: String?,
        refreshToken: String?,
        expiresAt: Long,
        closeActivity: Boolean,
        autoSync: Boolean,
        autoUpload: Boolean,
    ) : this(null, null, null, autoSync, autoUpload) {
        // This body runs after the primary constructor's init block, so these assignments are the
        // final values.
        this.accessToken = accessToken
        this.refreshToken = refreshToken
        this.expiresAt = expiresAt
        this.closeActivity = closeActivity
        silentLogin = true
    }

    /**
     * onSuccessPostExecute must finish before onPostExecute dismisses the dialog and navigates. A
     * CancellationException is logged and not rethrown. The finally block dismisses the dialog on
     * every exit, including thrown exceptions.
     */
    suspend fun execute(activity: FragmentActivity) {
        try {
            onPreExecute(activity)
            val account = withContext(Dispatchers.IO) { doInBackground() }
            if (account != null) {
                onSuccessPostExecute(account, activity)
            }
            onPostExecute(account, activity)
        } catch (e: CancellationException) {
            onLog("CancellationException")
        } finally {
            progress?.dismiss()
        }
    }

    override fun onLog(text: String, count: Int) {
        super.onLog(text, count)
    }

    private fun onPreExecute(activity: FragmentActivity) {
        onLog("PreExecute")
        if (!silentLogin) {
            // progress show
            progress = ProgressDialog.show(
                activity, activity.getString(R.string.pbcloud_logining),
                message, false
            )
        }
        // Runs in both modes, before the background work starts.
        Utils.hideKeyboardFromFocusedView(activity)
    }

    private fun doInBackground(): PelriRaCloudAccount? {
        onLog("DoInBackground")
        // authorization
        val pbCloud = PelriRaCloud()
        // Interactive mode uses provider, email and password, while silent mode uses the stored
        // tokens and expiry.
        val account =
            if (!silentLogin) pbCloud.loginProvider(provider, email, password, autoSync, autoUpload)
            else pbCloud.silentLoginProvider(
                accessToken,
                refreshToken,
                expiresAt,
                autoSync,
                autoUpload
            )
        // A null account always leaves a non-null error, either the client's last error or a fixed
        // fallback.
        if (account == null) {
            error = pbCloud.lastError?.toString() ?: "Can't authorize"
        }
        return account
    }

    private suspend fun onSuccessPostExecute(
        account: PelriRaCloudAccount,
        activity: FragmentActivity
    ) {
        onLog("SuccessPostExecute")

        // register accounts
        RegisterAccountUseCase.execute(account)

        // add widget for the cloud library
        HomeActivity.startAddNewWidget(
            null, DataLocation(
                DataLocation.SourceType.pb_cloud,
                "/",
                "PelriRa Cloud",
                account.dbStoreName
            )
        )

        // activate adrm
        val adeptKey = "adept:" + account.userID + "@pelrira"
        // Per-user preference flag, so for userID 7 the key is "adept:7@pelrira". Activation runs
        // only when that flag is false or missing and the account allows it.
        if (!GlobalUtils.getAppSharedPreference().getBoolean(adeptKey, false)
            && account.canActivatedAdrm
        ) {
            // Only interactive logins have a dialog to update.
            if (progress != null) {
                val dialog = progress as ProgressDialog
                dialog.setMessage(message + "\nActivating Adobe DRM...")
            }
            ActivationAdrmUseCase(account)
                .execute(activity)
        }
    }

    private fun onPostExecute(account: PelriRaCloudAccount?, activity: FragmentActivity) {
        onLog("PostExecute")
        progress?.dismiss()
        // On success, error becomes the success text. On failure, one known server text maps to
        // the wrong-password message, and any other reason is inserted into the generic error
        // string.
        error = account?.let { activity.getString(R.string.pbcloud_authorization_success) }
            ?: error?.let {
                when {
                    "Authorization partner user failed" == it -> activity.getString(
                        R.string.pbcloud_error_authorization_wrong_password
                    )
                    else -> activity.getString(
                        R.string.pbcloud_error_authorization_error2, error
                    )
                }
            } ?: activity.getString(R.string.pbcloud_error_authorization_error)

        // show result toast
        if (!TextUtils.isEmpty(error)) {
            // The message is rendered as HTML.
            Toast.makeText(activity, Html.fromHtml(error), Toast.LENGTH_LONG).show()
        }
        // On success, closeActivity finishes the activity. Otherwise the "login" entry and
        // everything above it are popped, and interactive logins then show CloudAccountFragment
        // for the new account.
        if (account != null) {
            if (closeActivity) {
                activity.finish()
                return
            }
            // open cloud account manager fragment
            activity.supportFragmentManager.popBackStack(
                "login",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            if (!silentLogin) {
                activity.supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.settings_fragment_container,
                        CloudAccountFragment.newInstance(account, false)
                    )
                    .addToBackStack(null)
                    .commit()
            }
        } else if (closeActivity) {
            activity.finish()
        } else {
            // A failure without closeActivity only pops back out of the login screens.
            activity.supportFragmentManager.popBackStack(
                "login",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    /**
     * Runs after the property declarations above it, so it copies the primary constructor's
     * arguments into the fields before any secondary constructor body runs.
     */
    init {
        // retrieve params
        this.password = password
        this.email = email
        this.provider = provider
        this.autoSync = autoSync
        this.autoUpload = autoUpload
    }

}
